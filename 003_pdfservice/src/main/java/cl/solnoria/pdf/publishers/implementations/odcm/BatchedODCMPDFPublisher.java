package cl.solnoria.pdf.publishers.implementations.odcm;

import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.fpg.PDFTemplate;
import cl.solnoria.pdf.publishers.PDFPublisherException;
import cl.solnoria.pdf.publishers.PublishOptions;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * ODCM publisher whose replace mode works batch by batch: the subclass turns the document IDs
 * into batch texts through prepareBatches, addBatch and closeBatches. For each batch text the
 * stored documents of the replace-mode scope narrowed by that text are deleted, and then the
 * batch's documents are stored. Without replace mode, documents are stored as they come.
 */
public abstract class BatchedODCMPDFPublisher
   extends ODCMPDFPublisher
{

   private static Logger logger = LogManager.getLogger();

   /**
    * The longest batch text.
    */
   private static final int MAX_BATCH_LENGTH = 2000;

   private String replaceModeScope;
   private List batchDocuments;

   public BatchedODCMPDFPublisher( String docType, int docVersion, PublishOptions options )
      throws PDFPublisherException
   {
      super( docType, docVersion, options );

      if( options.isReplaceMode() )
      {
         // The scope names become their columns, e.g. "FechaProceso = ? AND NombreIsapre = ?".
         String[] names = options.getReplaceModeScopeNames();
         StringBuffer scope = new StringBuffer();
         for( int i=0; i < names.length; i++ )
         {
            String column = columns.getProperty( names[i] );
            if( column == null )
            {
               throw new PDFPublisherException( "No ODCM column for the replace mode scope '"+
                                                names[i] +"' of "+ docType +"." );
            }
            scope.append( i == 0 ? "" : " AND " ).append( column ).append( " = ?" );
         }
         replaceModeScope = scope.toString();
      }
   }

   public abstract void prepareBatches( String replaceModeScope, int maxBatchLength );

   public abstract String addBatch( String[] docIDComponents );

   public abstract String closeBatches();

   public void publish( PDFTemplate template, PDFDocument document, DocumentModel docModel )
      throws PDFPublisherException
   {
      if( replaceModeScope == null )
      {
         super.publish( template, document, docModel );
         return;
      }
      storeVersion( template );
      if( batchDocuments == null )
      {
         prepareBatches( replaceModeScope, MAX_BATCH_LENGTH );
         batchDocuments = new ArrayList();
      }
      // A batch text closes the batch of the documents kept so far; this one starts the next.
      String batch = addBatch( docModel.docID().split( "/" ) );
      if( batch != null )
      {
         replaceBatch( batch );
      }
      batchDocuments.add( new Object[]{ docModel.docIndex(), document.getVariableObjectsContent(),
                                        document.getVariableMetaDataContent() } );
   }

   public void close( boolean commit )
      throws PDFPublisherException
   {
      if( commit && batchDocuments != null )
      {
         String batch = closeBatches();
         if( batch != null )
         {
            replaceBatch( batch );
         }
      }
      super.close( commit );
   }

   private void replaceBatch( String batch )
      throws PDFPublisherException
   {
      Object[] values = options.getReplaceModeScopeValues();
      try
      {
         PreparedStatement stmt = connection.prepareStatement( "DELETE FROM "+ docType +"_DOCUMENT WHERE "+
                                                               replaceModeScope + batch );
         for( int i=0; i < values.length; i++ )
         {
            stmt.setObject( i+1, values[i] );
         }
         int deleted = stmt.executeUpdate();
         stmt.close();
         logger.info( "ODCM "+ docType +": "+ deleted +" stored documents replaced where "+
                      replaceModeScope + batch );
      }
      catch( SQLException e )
      {
         throw new PDFPublisherException( "Cannot delete the stored documents of batch '"+ batch +
                                          "' in "+ docType +": "+ e.getMessage(), e );
      }
      for( int i=0; i < batchDocuments.size(); i++ )
      {
         Object[] doc = (Object[])batchDocuments.get( i );
         storeDocument( (String)doc[0], (byte[])doc[1], (byte[])doc[2] );
      }
      batchDocuments.clear();
   }

}
