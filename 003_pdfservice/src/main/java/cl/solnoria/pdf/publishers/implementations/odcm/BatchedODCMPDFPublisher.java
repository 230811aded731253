package cl.solnoria.pdf.publishers.implementations.odcm;

import cl.solnoria.pdf.publishers.PDFPublisherException;
import cl.solnoria.pdf.publishers.PublishOptions;

/**
 * ODCM publisher whose replace mode works batch by batch: the subclass turns the document IDs
 * into batch texts through prepareBatches, addBatch and closeBatches.
 */
public abstract class BatchedODCMPDFPublisher
   extends ODCMPDFPublisher
{

   public BatchedODCMPDFPublisher( String docType, int docVersion, PublishOptions options )
      throws PDFPublisherException
   {
      super( docType, docVersion, options );
   }

   public abstract void prepareBatches( String replaceModeScope, int maxBatchLength );

   public abstract String addBatch( String[] docIDComponents );

   public abstract String closeBatches();

}
