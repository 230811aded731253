package cl.solnoria.pdf.publishers;

import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.fpg.PDFTemplate;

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

   /**
    * Publishes a closed document of the template.
    */
   public abstract void publish( PDFTemplate template, PDFDocument document, DocumentModel docModel )
      throws PDFPublisherException;

   /**
    * Ends the publication: it is committed, or undone when commit is false.
    */
   public abstract void close( boolean commit )
      throws PDFPublisherException;

}
