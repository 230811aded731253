/*
 * Stores each rendered PDF document in the ODCM database in two parts: the template's fixed part
 * goes to <docType>_VERSION once per version, and the document's variable objects and metadata go
 * to <docType>_DOCUMENT under its index columns. The constructor loads the column mapping, opens
 * one connection in a single transaction and numbers the publication. publish then calls
 * storeVersion and storeDocument for each document, and close commits or rolls back everything
 * written. BatchedODCMPDFPublisher reuses the protected connection, columns and options, and calls
 * storeVersion and storeDocument itself after its batch deletes.
 */
package cl.solnoria.pdf.publishers.implementations.odcm;

import cl.solnoria.core.util.JDBCUtils;
import cl.solnoria.core.util.PropertiesLoader;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.fpg.PDFTemplate;
import cl.solnoria.pdf.publishers.PDFPublisherException;
import cl.solnoria.pdf.publishers.PublishOptions;
import cl.solnoria.pdf.publishers.Publisher;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Publisher of PDF documents into the ODCM store, a database with two tables per document type:
 * &lt;docType&gt;_VERSION (the template's fixed objects and xref, one row per version) and
 * &lt;docType&gt;_DOCUMENT (the index columns, the publication, the version and the document's
 * variable objects and metadata). The resource /etc/pdfservice/odcm/&lt;docType&gt;.properties
 * names the index columns ("index", in docIndex() order) and the column of each replace-mode
 * scope name.
 */
public class ODCMPDFPublisher
   extends Publisher
{

   private static Logger logger = LogManager.getLogger();

   protected String docType;
   protected int docVersion;
   protected PublishOptions options;

   /**
    * Loaded from the properties resource. Besides "index", it maps each replace-mode scope name to
    * a column, which BatchedODCMPDFPublisher reads.
    */
   protected Properties columns;
   /**
    * Runs in manual-commit mode, so every version row, document row and batched delete stays
    * pending until close commits or rolls back.
    */
   protected Connection connection;
   protected int publicationID;

   /**
    * The index column names, in the order docIndex() lists its "/"-separated values. They give the
    * first parameters of insertStmt.
    */
   private String[] indexColumns;
   /**
    * Prepared once and reused for every document; each storeDocument call overwrites all of its
    * parameters.
    */
   private PreparedStatement insertStmt;
   private boolean versionStored;

   public ODCMPDFPublisher( String docType, int docVersion, PublishOptions options )
      throws PDFPublisherException
   {
      this.docType = docType;
      this.docVersion = docVersion;
      this.options = options;

      try
      {
         columns = new PropertiesLoader().load( "/etc/pdfservice/odcm/"+ docType +".properties",
                                                ODCMPDFPublisher.class );
         // A missing "index" key makes this line throw, and the catch below reports it as a store
         // that cannot be opened.
         indexColumns = columns.getProperty( "index" ).split( "," );

         connection = JDBCUtils.getDataSource( options.getDataSourceName() ).getConnection();
         // Turning auto-commit off makes the whole run a single transaction, ended by close.
         connection.setAutoCommit( false );

         // Each run is a new publication, numbered after the last one stored.
         PreparedStatement stmt = connection.prepareStatement( "SELECT MAX(idPublication) FROM "+
                                                               docType +"_DOCUMENT" );
         ResultSet rs = stmt.executeQuery();
         rs.next();
         // On an empty table MAX returns SQL NULL, which getInt reads as 0, so the first
         // publication gets ID 1.
         publicationID = rs.getInt( 1 ) + 1;
         stmt.close();

         StringBuffer sql = new StringBuffer( "INSERT INTO " ).append( docType ).append( "_DOCUMENT (" );
         StringBuffer values = new StringBuffer();
         for( int i=0; i < indexColumns.length; i++ )
         {
            sql.append( indexColumns[i] ).append( ", " );
            values.append( "?, " );
         }
         // With index "a,b" this builds "INSERT INTO T_DOCUMENT (a, b, idPublication, idVersion,
         // voc, vmc) VALUES (?, ?, ?, ?, ?, ?)".
         sql.append( "idPublication, idVersion, voc, vmc) VALUES (" ).append( values ).append( "?, ?, ?, ?)" );
         insertStmt = connection.prepareStatement( sql.toString() );
      }
      catch( Exception e )
      {
         throw new PDFPublisherException( "Cannot open the ODCM store '"+ options.getDataSourceName() +
                                          "' for "+ docType +": "+ e.getMessage(), e );
      }
      logger.info( "ODCM store '"+ options.getDataSourceName() +"': publication "+ publicationID +
                   " of "+ docType +" version "+ docVersion );
   }

   public void publish( PDFTemplate template, PDFDocument document, DocumentModel docModel )
      throws PDFPublisherException
   {
      storeVersion( template );
      storeDocument( docModel.docIndex(), document.getVariableObjectsContent(),
                     document.getVariableMetaDataContent() );
   }

   /**
    * Stores the version row, unless this run or an earlier one already did.
    */
   protected void storeVersion( PDFTemplate template )
      throws PDFPublisherException
   {
      // After the first successful check the database is not queried again for the rest of the
      // run.
      if( versionStored )
      {
         return;
      }
      try
      {
         PreparedStatement stmt = connection.prepareStatement( "SELECT COUNT(*) FROM "+ docType +
                                                               "_VERSION WHERE idVersion = ?" );
         stmt.setInt( 1, docVersion );
         ResultSet rs = stmt.executeQuery();
         rs.next();
         int count = rs.getInt( 1 );
         stmt.close();
         if( count == 0 )
         {
            stmt = connection.prepareStatement( "INSERT INTO "+ docType +"_VERSION "+
                                                "(idVersion, idPublisher, foc, fmc) VALUES (?, ?, ?, ?)" );
            stmt.setInt( 1, docVersion );
            stmt.setInt( 2, publicationID );
            stmt.setBytes( 3, template.getFixedObjectsContent() );
            stmt.setBytes( 4, template.getFixedXRefContent() );
            stmt.executeUpdate();
            stmt.close();
         }
         // Set whether the row was inserted now or already existed, so a version stored by an
         // earlier publication is left as it is.
         versionStored = true;
      }
      catch( SQLException e )
      {
         throw new PDFPublisherException( "Cannot store version "+ docVersion +" of "+ docType +".", e );
      }
   }

   /**
    * Stores a document row: the index columns from docIndex split on "/", then the publication,
    * the version and the variable parts.
    */
   protected void storeDocument( String docIndex, byte[] voc, byte[] vmc )
      throws PDFPublisherException
   {
      try
      {
         // The -1 limit keeps trailing empty values, so "x//" still yields three positions. A
         // docIndex with fewer values than index columns fails here and is wrapped below.
         String[] values = docIndex.split( "/", -1 );
         for( int i=0; i < indexColumns.length; i++ )
         {
            insertStmt.setString( i+1, values[i].trim() );
         }
         // Parameters follow the column order of insertStmt: index values at 1..n, then
         // publication, version, voc and vmc at n+1..n+4.
         insertStmt.setInt( indexColumns.length+1, publicationID );
         insertStmt.setInt( indexColumns.length+2, docVersion );
         insertStmt.setBytes( indexColumns.length+3, voc );
         insertStmt.setBytes( indexColumns.length+4, vmc );
         insertStmt.executeUpdate();
      }
      catch( Exception e )
      {
         throw new PDFPublisherException( "Cannot store document '"+ docIndex +"' in "+ docType +
                                          ": "+ e.getMessage(), e );
      }
   }

   public void close( boolean commit )
      throws PDFPublisherException
   {
      try
      {
         if( commit )
         {
            connection.commit();
         }
         else
         {
            connection.rollback();
         }
         // The connection is closed in both cases, so the publisher cannot be used after close.
         connection.close();
      }
      catch( SQLException e )
      {
         throw new PDFPublisherException( "Cannot close the ODCM store.", e );
      }
   }

}
