package cl.solnoria.pdfservice;

/**
 * Error of the PDF service; the message of an option error is the usage text.
 */
public class PDFServiceException
   extends Exception
{

   public PDFServiceException( String message )
   {
      super( message );
   }

   public PDFServiceException( String message, Throwable cause )
   {
      super( message, cause );
   }

}
