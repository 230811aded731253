package cl.solnoria.pdf.publishers;

/**
 * Base of every publisher of PDF documents.
 */
public abstract class Publisher
{

   /**
    * The publisher's class.
    */
   public Class getType()
   {
      return getClass();
   }

}
