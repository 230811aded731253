package cl.solnoria.pdf.publishers;

/**
 * Options a publisher is built with.
 */
public class PublishOptions
{
}
