/*
 * Writes each produced document to a file in an output directory, can sign it, and can hand it to
 * a publisher. init() parses the consumer options, prepares the directory, takes the compiled
 * template from the producer's parameter map and builds the signer and publisher. run() then
 * drains the consume queue until its null end marker. The publisher is committed with close(true)
 * only after the whole stream is written; if run() ends any other way, destroy() closes it with
 * false. Subclasses supply the file names and the replace-mode scope.
 */
package cl.solnoria.pdfservice.consumers;

import cl.solnoria.core.util.DirectoryCleaner;
import cl.solnoria.core.util.XClass;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.fpg.PDFTemplate;
import cl.solnoria.pdf.publishers.PublishOptions;
import cl.solnoria.pdf.publishers.Publisher;
import cl.solnoria.pdfservice.PDFConsumer;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFRequest;
import cl.solnoria.pdfservice.PDFServiceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Consumer that writes each document to &lt;outputDir&gt;/&lt;getDocBaseName()&gt;.pdf.
 * Options: -outputDir &lt;dir&gt; (mandatory), -clean (empties the directory first),
 * -sign &lt;pkcs12 file&gt; &lt;password&gt; (signs each PDF, see PDFSigner) and
 * -publisher &lt;class&gt; &lt;dataSource&gt; [-replace] (hands each document to the publisher).
 * Subclasses name the documents and give the replace-mode scope of their selection.
 */
public abstract class AdvancedPDFConsumer
   implements PDFConsumer
{

   private static Logger logger = LogManager.getLogger();

   /**
    * Set by init and cleared by destroy; run() needs it for the queue and for progress reports.
    */
   protected PDFProcess process;
   protected String outputDir;
   protected PDFTemplate template;
   protected Map parameterMap;
   /**
    * signTitle and signReason stay null unless their setters are called before run(); they are
    * passed to the signer unchanged.
    */
   protected String signTitle;
   protected String signReason;
   protected PDFSigner signer;
   protected Publisher publisher;

   protected abstract String getDocBaseName( PDFDocument document, DocumentModel docModel );

   protected abstract String[] getNamesForReplaceModeScope( PDFProcess process )
      throws PDFServiceException;

   protected abstract Object[] getValuesForReplaceModeScope( PDFProcess process )
      throws PDFServiceException;

   private String usage()
      throws PDFServiceException
   {
      // Always throws, so a call ends option parsing with the usage text as the error message.
      throw new PDFServiceException( "\nInvalid syntax for consumer. Usage:\n"
                                     +"    -consumer <class>  -outputDir <outputDir>\n"
                                     +"                     [ -clean ]\n"
                                     +"                     [ -sign <pkcs12 file> <password> ]\n"
                                     +"                     [ -publisher <class> <dataSource> [ -replace ] ]\n" );
   }

   public void init( PDFProcess process )
      throws PDFServiceException
   {
      logger.info( "["+ process.getPID() +"] Initializing ..." );
      this.process = process;
      boolean clean = false;
      String signKeyStore = null;
      String signPassword = null;
      String publisherClassName = null;
      String publisherDataSource = null;
      boolean replaceMode = false;
      String[] options = process.getConsumerOptions();
      for( int i=0; i < options.length; i++ )
      {
         // Each option first checks that its arguments are present, so "-outputDir" given as the
         // last word falls through to usage() instead of reading past the end. A repeated option
         // keeps its last value.
         if( options[i].equals( "-outputDir" ) && i + 1 < options.length )
         {
            outputDir = options[++i];
         }
         else if( options[i].equals( "-clean" ) )
         {
            clean = true;
         }
         else if( options[i].equals( "-sign" ) && i + 2 < options.length )
         {
            signKeyStore = options[++i];
            signPassword = options[++i];
         }
         else if( options[i].equals( "-publisher" ) && i + 2 < options.length )
         {
            publisherClassName = options[++i];
            publisherDataSource = options[++i];
         }
         else if( options[i].equals( "-replace" ) && publisherClassName != null )
         {
            replaceMode = true;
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
      // A missing directory is created and is not cleaned; -clean acts only on a directory that
      // already exists.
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
      // Relies on the producer's init having run first and stored its template under "template".
      template = (PDFTemplate)process.getPDFProducer().getParameterMap().get( "template" );
      if( template == null )
      {
         throw new PDFServiceException( "unknown document type/version to consume." );
      }
      parameterMap = new HashMap();
      if( signKeyStore != null )
      {
         signer = new PDFSigner( signKeyStore, signPassword );
      }
      if( publisherClassName != null )
      {
         // Only in replace mode are the subclass hooks called for the scope names and values.
         PublishOptions publishOptions = new PublishOptions( publisherDataSource, replaceMode );
         if( replaceMode )
         {
            publishOptions.setReplaceModeScope( getNamesForReplaceModeScope( process ),
                                                getValuesForReplaceModeScope( process ) );
         }
         try
         {
            Class publisherClass = new XClass( Publisher.class ).getSubClass( publisherClassName );
            // The class is looked up through XClass with Publisher as the base. It needs a public
            // (String, int, PublishOptions) constructor and receives the template's doc type and
            // version.
            publisher = (Publisher)publisherClass.getConstructor(
                           new Class[]{ String.class, int.class, PublishOptions.class } ).newInstance(
                           new Object[]{ template.getDocType(), new Integer( template.getDocVersion() ),
                                         publishOptions } );
         }
         catch( InvocationTargetException e )
         {
            // A constructor failure is unwrapped, so the message shows the publisher's own error
            // rather than the reflection wrapper.
            throw new PDFServiceException( "cannot build publisher: "+ e.getTargetException().getMessage(),
                                           e.getTargetException() );
         }
         catch( Exception e )
         {
            throw new PDFServiceException( "cannot build publisher '"+ publisherClassName +"'.", e );
         }
         // Exposed under "publisher" through getParameterMap(); the map stays empty when no
         // publisher is configured.
         parameterMap.put( "publisher", publisher );
      }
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
            // The document is closed before it is written and released only after signing and
            // publishing, the last steps that use it.
            document.close();
            // The subclass names the files, and FileOutputStream replaces an existing file, so two
            // documents with the same base name overwrite each other.
            File file = new File( outputDir, getDocBaseName( document, docModel ) +".pdf" );
            writeDocument( document, file );
            if( signer != null )
            {
               // Signing rewrites the file just written, so the signed version takes its place.
               signer.sign( file, signTitle, signReason );
            }
            if( publisher != null )
            {
               publisher.publish( template, document, docModel );
            }
            document.release();
            // Progress counts one work unit per consumed document.
            process.setProcessedWorkUnits( ++consumedDocuments );
         }
         if( publisher != null )
         {
            // Reached only after the end marker, so the publication is committed only once the
            // whole stream has been written.
            publisher.close( true );
            // Committed: destroy has nothing left to undo.
            publisher = null;
         }
         logger.info( "["+ process.getPID() +"] Ended: "+ consumedDocuments +" documents written." );
      }
      catch( InterruptedException e )
      {
         // Interrupts come from abort(). The publisher is left open here, so destroy() closes it
         // with false.
         logger.warning( "["+ process.getPID() +"] Aborted." );
      }
      catch( Exception e )
      {
         logger.log( Level.SEVERE, "["+ process.getPID() +"] Unexpected exception:", e );
         // Any failure aborts the whole process, so the provider and producer stop instead of
         // blocking on full queues.
         process.abort( "Caught exception" );
      }
   }

   protected void writeDocument( PDFDocument document, File file )
      throws IOException
   {
      // The stream is closed in finally, so a failed write still releases the file handle; the
      // partial file stays in place.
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
      // publisher is still set only when run() did not reach its commit, so this is the undo path.
      // A failure here is only logged, because destroy cannot throw.
      if( publisher != null )
      {
         try
         {
            publisher.close( false );
         }
         catch( Exception e )
         {
            logger.log( Level.SEVERE, "Publication not undone:", e );
         }
      }
      process = null;
   }

}
