/*
 * Builds filter fragments of the form " AND FolioPlanilla IN ('a', 'b')" (or NumeroSerie) from
 * document ID components, splitting them so no fragment grows past a given length. Calls must
 * follow the order prepareBatches, then addBatch per document, then closeBatches. addBatch returns
 * a finished fragment only when the next value would not fit, and closeBatches returns the
 * remainder. All three share one buffer and a document counter, which newBatch resets.
 */
package cl.solnoria.cp.pdfservice.planillas;

import cl.solnoria.pdf.publishers.PDFPublisherException;
import cl.solnoria.pdf.publishers.PublishOptions;
import cl.solnoria.pdf.publishers.implementations.odcm.BatchedODCMPDFPublisher;

public class PlanillaBatchedODCMPDFPublisher
   extends BatchedODCMPDFPublisher
{

   private static final int FOLIO_PLANILLA_INDEX  = 2;
   private static final int NUMERO_SERIE_INDEX    = 1;

   private int groupingIndex;
   private String groupingFieldName;

   private int maxBatchLength;
   private StringBuffer buffer;
   private int nDocuments;

   public PlanillaBatchedODCMPDFPublisher( String docType, int docVersion, PublishOptions options )
      throws PDFPublisherException
   {
      super(docType, docVersion, options);
   }

   /*
    * @overide
    */
   public void prepareBatches( String replaceModeScope, int maxBatchLength )
   {
      // A scope whose text contains "Nombre" groups by component 2 (FolioPlanilla); any other
      // scope groups by component 1 (NumeroSerie).
      if( replaceModeScope.indexOf("Nombre") >= 0 )
      {
         groupingIndex = FOLIO_PLANILLA_INDEX;
         groupingFieldName = "FolioPlanilla";
      }
      else
      {
         groupingIndex = NUMERO_SERIE_INDEX;
         groupingFieldName = "NumeroSerie";
      }
      this.maxBatchLength = maxBatchLength;
      this.buffer = new StringBuffer( maxBatchLength );
      newBatch();
   }

   /*
    * @overide
    */
   public String addBatch( String[] docIDComponents )
   {
      String groupingValue = docIDComponents[ groupingIndex ];
      String flushed = null;

      // The 4 covers the two quotes and the trailing ", " added below. Example: max 100, buffer
      // 95, value "123" gives 95+3+4=102 > 100, so the current batch is returned and the value
      // starts a new one.
      if( buffer.length() + groupingValue.length() + 4 > maxBatchLength )
      {
         flushed = flushBatch();
         newBatch();
      }
      buffer.append( "'" );
      buffer.append( groupingValue );
      buffer.append( "', " );
      nDocuments++;

      // Null unless this call completed a batch, so callers must handle both outcomes on every
      // add.
      return flushed;
   }

   /*
    * @overide
    */
   public String closeBatches()
   {
      // With no pending values nothing is returned, so an empty run produces no "IN ()" fragment.
      if( nDocuments > 0 )
      {
         return flushBatch();
      }
      return null;
   }

   private String flushBatch()
   {
      if( nDocuments > 0 )
      {
         // Remove ', ' substring
         //
         buffer.setLength( buffer.length()-2 );
      }
      // After this the buffer ends in ")", so newBatch must run before any further value is
      // appended.
      buffer.append( ")" );
      return buffer.toString();
   }

   private void newBatch()
   {
      buffer.setLength( 0 );
      nDocuments = 0;
      buffer.append( " AND " );
      buffer.append( groupingFieldName );
      buffer.append( " IN (" );
   }

}
