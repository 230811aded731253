package cl.solnoria.pdfservice.consumers;

import cl.solnoria.core.util.DirectoryCleaner;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.fpg.PDFTemplate;
import cl.solnoria.pdfservice.PDFConsumer;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFRequest;
import cl.solnoria.pdfservice.PDFServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Consumer that writes each document to &lt;outputDir&gt;/&lt;getDocBaseName()&gt;.pdf.
 * Options: -outputDir &lt;dir&gt; (mandatory) and -clean (empties the directory first).
 * Subclasses name the documents and give the replace-mode scope of their selection.
 */
public abstract class AdvancedPDFConsumer
   implements PDFConsumer
{

   private static Logger logger = LogManager.getLogger();

   protected PDFProcess process;
   protected String outputDir;
   protected PDFTemplate template;
   protected Map parameterMap;
   protected String signTitle;
   protected String signReason;

   protected abstract String getDocBaseName( PDFDocument document, DocumentModel docModel );

   protected abstract String[] getNamesForReplaceModeScope( PDFProcess process )
      throws PDFServiceException;

   protected abstract Object[] getValuesForReplaceModeScope( PDFProcess process )
      throws PDFServiceException;

   private String usage()
      throws PDFServiceException
   {
      throw new PDFServiceException( "\nInvalid syntax for consumer. Usage:\n"
                                     +"    -consumer <class>  -outputDir <outputDir>\n"
                                     +"                     [ -clean ]\n" );
   }

   public void init( PDFProcess process )
      throws PDFServiceException
   {
      logger.info( "["+ process.getPID() +"] Initializing ..." );
      this.process = process;
      boolean clean = false;
      String[] options = process.getConsumerOptions();
      for( int i=0; i < options.length; i++ )
      {
         if( options[i].equals( "-outputDir" ) && i + 1 < options.length )
         {
            outputDir = options[++i];
         }
         else if( options[i].equals( "-clean" ) )
         {
            clean = true;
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
      File dir = new File( outputDir );
      if( !dir.exists() )
      {
         if( !dir.mkdirs() )
         {
            throw new PDFServiceException( "outputDir '"+ outputDir +"' cannot be created." );
         }
      }
      else if( clean )
      {
         logger.info( "["+ process.getPID() +"] cleaning up directory '"+ outputDir +"' ..." );
         if( !DirectoryCleaner.renameAndCleanup( outputDir ) )
         {
            throw new PDFServiceException( "cannot clean up output directory '"+ outputDir +"'." );
         }
      }
      template = (PDFTemplate)process.getPDFProducer().getParameterMap().get( "template" );
      if( template == null )
      {
         throw new PDFServiceException( "unknown document type/version to consume." );
      }
      parameterMap = new HashMap();
      logger.info( "["+ process.getPID() +"] Initialized: outputDir = "+ outputDir );
   }

   public Map getParameterMap()
   {
      return parameterMap;
   }

   public void setSignTitle( String signTitle )
   {
      this.signTitle = signTitle;
   }

   public void setSignReason( String signReason )
   {
      this.signReason = signReason;
   }

   public void run()
   {
      logger.info( "["+ process.getPID() +"] Running ..." );
      int consumedDocuments = 0;
      try
      {
         PDFRequest request;
         while( ( request = process.getConsumeRequest() ) != null )
         {
            DocumentModel docModel = (DocumentModel)request.getParameter( 0 );
            PDFDocument document = (PDFDocument)request.getParameter( 1 );
            document.close();
            writeDocument( document, new File( outputDir, getDocBaseName( document, docModel ) +".pdf" ) );
            document.release();
            process.setProcessedWorkUnits( ++consumedDocuments );
         }
         logger.info( "["+ process.getPID() +"] Ended: "+ consumedDocuments +" documents written." );
      }
      catch( InterruptedException e )
      {
         logger.warning( "["+ process.getPID() +"] Aborted." );
      }
      catch( Exception e )
      {
         logger.log( Level.SEVERE, "["+ process.getPID() +"] Unexpected exception:", e );
         process.abort( "Caught exception" );
      }
   }

   protected void writeDocument( PDFDocument document, File file )
      throws IOException
   {
      OutputStream out = new FileOutputStream( file );
      try
      {
         document.writeTo( out );
      }
      finally
      {
         out.close();
      }
   }

   public void destroy()
   {
      process = null;
   }

}
