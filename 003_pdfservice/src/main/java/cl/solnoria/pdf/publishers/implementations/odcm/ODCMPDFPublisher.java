package cl.solnoria.pdf.publishers.implementations.odcm;

import cl.solnoria.pdf.publishers.PDFPublisherException;
import cl.solnoria.pdf.publishers.PublishOptions;
import cl.solnoria.pdf.publishers.Publisher;

/**
 * Publisher of PDF documents into the ODCM store.
 */
public class ODCMPDFPublisher
   extends Publisher
{

   protected String docType;
   protected int docVersion;
   protected PublishOptions options;

   public ODCMPDFPublisher( String docType, int docVersion, PublishOptions options )
      throws PDFPublisherException
   {
      this.docType = docType;
      this.docVersion = docVersion;
      this.options = options;
   }

}
