/*
 * Checked exception that publishers throw, carrying a message and, where one exists, the
 * underlying cause.
 */
package cl.solnoria.pdf.publishers;

/**
 * Error of a publisher.
 */
public class PDFPublisherException
   extends Exception
{

   public PDFPublisherException( String message )
   {
      super( message );
   }

   public PDFPublisherException( String message, Throwable cause )
   {
      super( message, cause );
   }

}
