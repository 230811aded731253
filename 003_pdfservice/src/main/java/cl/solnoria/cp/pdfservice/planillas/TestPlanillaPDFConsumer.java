/*
 * Test consumer that stores generated planillas in a local Derby database instead of files. init
 * parses the -clean and -outputDir options, prepares the output directory, and reads the period
 * from the model provider and the template from the producer. run inserts the template's fixed
 * content as one version row, then one document row per consumed request carrying its variable
 * content. All of this happens in a single transaction, committed in the finally block.
 */
package cl.solnoria.cp.pdfservice.planillas;

import cl.solnoria.core.util.DirectoryCleaner;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.core.util.sql.BasicBlob;
import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.fpg.PDFTemplate;
import cl.solnoria.pdfservice.PDFConsumer;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFRequest;
import cl.solnoria.pdfservice.PDFServiceException;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TestPlanillaPDFConsumer
   implements PDFConsumer, Constants
{

   /**
    * One static logger shared by every instance.
    */
   private static Logger logger = LogManager.getLogger();
   private PDFProcess process;
   private String outputDir;
   private Map parameterMap;
   private PDFTemplate template;
   private int period;
   private String docType;
   private int docVersion;

   /**
    * Always throws, so callers use it as a statement that ends init; the String return type is
    * never produced.
    */
   private String usage()
      throws PDFServiceException
   {
      String usage = "\nInvalid syntax for consumer. Usage:\n"
                     +"   -consumer [ -clean ]\n"
                     +"               -outputDir <outputDir>\n";

      throw new PDFServiceException( usage );
   }

   public void init( PDFProcess process )
      throws PDFServiceException
   {
      logger.info( "["+ process.getPID() +"] Initializing ..." );

      this.process = process;

      boolean cleanupOutputDir = false;

      String[] options = process.getConsumerOptions();
      // Example: {"-clean", "-outputDir", "out"} sets cleanup on and outputDir to "out"; any other
      // token throws the usage error.
      for( int i=0; i < options.length; i++ )
      {
         if( options[i].equals("-clean") )
         {
            cleanupOutputDir = true;
         }
         else if( options[i].equals("-outputDir") )
         {
            // Checked before ++i so a trailing -outputDir cannot read past the array.
            if( ( i+1 ) >= options.length )
            {
               throw new PDFServiceException( "missed output directory in consumer." );
            }
           outputDir = options[++i];
         }
         else
         {
            usage();
         }
      }

      if( outputDir == null )
      {
         usage();
      }

      logger.info( "["+ process.getPID() +"] options:" );
      logger.info( "    outputDir = "+ outputDir );

      //
      // Output directory handling
      ///////////////////////////

      File dir = new File( outputDir );
      // A freshly created directory is empty, so cleanup is turned off for it.
      if( !dir.exists() )
      {
         if( !dir.mkdirs() )
         {
            throw new PDFServiceException( "outputDir '"+ outputDir +
                                           "' cannot be created." );
         }
         logger.info( "["+ process.getPID() +"] outputDir "+
                      "'"+ outputDir +"' was created."
                    );
         cleanupOutputDir = false;
      }

      if( cleanupOutputDir )
      {
         if( !DirectoryCleaner.renameAndCleanup( outputDir ) )
         {
            throw new PDFServiceException( "cannot clean up output directory in consumer." );
         }
         logger.info( "["+ process.getPID() +"] "+
                      "cleaning up directory '"+ outputDir +"' ..."
                    );
      }

      // This local map shadows the field; the field is only assigned later, to a new empty map.
      Map parameterMap = process.getDocumentModelProvider().getParameterMap();
      Integer iPeriod = (Integer)parameterMap.get( "period" );
      if( iPeriod == null )
      {
         throw new PDFServiceException( "unknown period to consume." );
      }
      period = iPeriod.intValue();

      // The local variable is reused for the producer's map, which must hold the template; its
      // type and version tag every row written in run.
      parameterMap = process.getPDFProducer().getParameterMap();
      template = (PDFTemplate)parameterMap.get( "template" );
      if( template == null )
      {
         throw new PDFServiceException( "unknown document type/version to consume." );
      }
      docType    = template.getDocType();
      docVersion = template.getDocVersion();

      logger.info( "    period     = "+ period );
      logger.info( "    docType    = "+ docType );
      logger.info( "    docVersion = "+ docVersion );

      //
      // Prepare our ParameterMap
      /////////////////////////

      this.parameterMap = new HashMap();

      logger.info( "["+ process.getPID() +"] Initialized." );
   }

   /**
    * Returns the empty map built at the end of init, or null before init.
    */
   public Map getParameterMap()
   {
      return parameterMap;
   }

   public void run()
   {
      logger.info( "["+ process.getPID() +"] Running ..." );

      int consumedDocuments = 0;
      PDFRequest request;
      PDFDocument document;
      PlanillaDocumentModel docModel;
      Connection connection = null;

      // Fixed connection settings for a local Derby network server; none come from the consumer
      // options.
      String url       = "jdbc:derby://localhost:6755/testDB";
      String userName  = "app";
      String password  = "app";
      PreparedStatement stmt = null;
      // Never changed in run, so the finally block takes the commit branch on normal end, on
      // interrupt and on other exceptions alike.
      boolean commit   = true;
      int publicationID = 1; // First Publication.
      // Starts at 0 and is incremented by the test below, so the version row is inserted at most
      // once per run call.
      int versionInserts = 0;

      try
      {
         loadDriver("org.apache.derby.jdbc.ClientDriver");
         logger.info( "["+ process.getPID() +"] Connecting to '"+ url +"' "+
                      "as user '"+ userName +"' ..."
                    );
         connection = DriverManager.getConnection(url, userName, password);
         logger.info( "["+ process.getPID() +"] Connected to '"+ url +"'." );

         // With auto-commit off, the version row and every document row wait for the single commit
         // in finally.
         connection.setAutoCommit( false );
         String sqlCommand;

         // Insert initial version
         ////////////////////////

         if( versionInserts++ == 0 )
         {
            sqlCommand = "insert into PLANILLA_ISAPRE_VERSION "
               + "  (idVersion, idPublisher, foc, fmc) "
               + " values(?, ?, ?, ?)";
   
            stmt = connection.prepareStatement( sqlCommand );
            stmt.setInt( 1, docVersion );
            stmt.setInt( 2, publicationID );
   
            stmt.setBlob( 3, new BasicBlob( template.getFixedObjectsContent() ) );
            stmt.setBlob( 4, new BasicBlob( template.getFixedXRefContent() ) );

            // Any SQLException from the version insert is printed and swallowed, so document
            // inserts still go ahead.
            try
            {
               int rowCount = stmt.executeUpdate();
               System.out.println( "rowCount = "+ rowCount );
            }
            catch( SQLException e )
            {
               System.out.println( ">< "+ e.getMessage() );
            }
            // Closed here because stmt is reassigned to the document insert just below.
            stmt.close();
         }

         // Insert documents
         //////////////////

         sqlCommand = "insert into PLANILLA_ISAPRE_DOCUMENT "
         + "  (FechaProceso, Holding, RutEmpresa, RazonSocial, "
         + "  Convenio, TipoProceso, Sucursal, NombreIsapre, "
         + "  FolioPlanilla, idPublication, idVersion,"
         + "voc, vmc) "
         + " values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

         // One prepared statement serves every document; each loop pass overwrites all 13
         // parameters before executing.
         stmt = connection.prepareStatement( sqlCommand );

         // Runs until getConsumeRequest returns null; parameter 0 is the model and parameter 1 the
         // generated document.
         while( ( request = process.getConsumeRequest() ) != null )
         {
            document = (PDFDocument)request.getParameter( 1 );
            docModel = (PlanillaDocumentModel)request.getParameter( 0 );

            // The document is closed before its variable content is read, and released only after
            // its row is inserted.
            document.close();

            // First part
            stmt.setInt( 1, Integer.parseInt( docModel.getPeriodo() ) );
            // Periodo, holding, RUT and convenio go through Integer.parseInt; non-numeric text
            // throws NumberFormatException, which the general catch turns into a process abort.
            stmt.setInt( 2, Integer.parseInt( docModel.getHolding() ) );
            stmt.setInt( 3, Integer.parseInt( docModel.getNumeroRutEmpresa() ) );
            stmt.setString( 4, docModel.getRazonSocialEmpresa() );
            stmt.setInt( 5, Integer.parseInt( docModel.getConvenio() ) );
            stmt.setString( 6, docModel.getTipoProceso() );
            stmt.setString( 7, docModel.getSucursal() );
            stmt.setString( 8, docModel.getNombreEntidad() );
            stmt.setString( 9, docModel.getPrimerFolio() );

            // Second part
            stmt.setInt( 10, publicationID );
            stmt.setInt( 11, docVersion );

            // Variable objects
            stmt.setBlob( 12, new BasicBlob( document.getVariableObjectsContent() ) );

            // Variable metadata
            stmt.setBlob( 13, new BasicBlob( document.getVariableMetaDataContent() ) );

            // Anything other than exactly one inserted row is raised as an SQLException and stops
            // the loop.
            int rowCount = stmt.executeUpdate();
            if( rowCount != 1 )
            {
               throw new SQLException( "Unexpected rowCount="+ rowCount +"." );
            }

            document.release();

            // Progress counts only documents whose row was inserted.
            process.setProcessedWorkUnits( ++consumedDocuments );
         }

         logger.info( "["+ process.getPID() +"] Ended." );

      }
      catch( InterruptedException e )
      {
         // An interrupt is logged as an abort without calling process.abort, and rows inserted so
         // far are still committed in finally.
         logger.warning( "["+ process.getPID() +"] Aborted." );
      }
      catch( Exception e )
      {
         e.printStackTrace();
         logger.log( Level.SEVERE, ">< ["+ process.getPID() +"] "+
                                   "Unexpected exception:", e
                   );

         // The process is aborted, but the finally block still commits the rows already inserted.
         process.abort( "Caught exception" );
      }
      finally
      {
         if( connection != null )
         {
            try
            {
               // Commit comes before closing the statement and connection; if commit throws, the
               // catch below logs it and both closes in this try are skipped.
               if( commit )
               {
                  connection.commit();
               }
               else
               {
                  connection.rollback();
               }
               if( stmt != null )
                 {
                  stmt.close();
               }
               connection.close();
            }
            catch( SQLException e )
            {
               logger.log( Level.SEVERE, ">< ["+ process.getPID() +"] "+
                                         "Unexpected exception:", e
                         );
            }
         }
      }

   }

   /**
    * Loads the driver class by name and wraps ClassNotFoundException in an SQLException so run's
    * general catch handles it.
    */
   private static void loadDriver( String driverName )
      throws SQLException
   {
      try
      {
         Class.forName( driverName );
      }
      catch( ClassNotFoundException e )
      {
         throw new SQLException( "Cannot load JDBC driver. "+
                                 "[" + e.getMessage() +"]"
                               );
      }
   }

   /**
    * Drops the process and template references; the connection and statement were already closed
    * by run.
    */
   public void destroy()
   {
      process = null;
      template = null;
   }

}
