/*
 * Turns each document model from the produce queue into a PDF document, page by page, and forwards
 * it on the consume queue. init() compiles the document type's template for the process's version
 * and wraps each template page in a PageType, which subclasses complete. run() asks the model for
 * page types until it has no more pages, passes the request on with the document as parameter 1,
 * and finally forwards the null end marker.
 */
package cl.solnoria.pdfservice.producers;

import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.fpg.PDFPage;
import cl.solnoria.fpg.PDFTemplate;
import cl.solnoria.pdfservice.DocumentType;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFProducer;
import cl.solnoria.pdfservice.PDFRequest;
import cl.solnoria.pdfservice.PDFServiceException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Producer that lays each document model out through the document type's template: while
 * hasMorePages() is true, the page of type pageType() is rendered. Its parameter map holds the
 * template under "template". Subclasses prepare the page types in initPageTypes.
 */
public abstract class GenericPDFProducer
   implements PDFProducer
{

   private static Logger logger = LogManager.getLogger();

   private PDFProcess process;
   private Map parameterMap;
   private PDFTemplate template;
   private PageType[] pageTypes;

   public abstract void initPageTypes( PageType[] pageTypes )
      throws PDFServiceException;

   public void init( PDFProcess process )
      throws PDFServiceException
   {
      logger.info( "["+ process.getPID() +"] Initializing ..." );
      this.process = process;
      // This producer takes no options; any option given is a usage error.
      if( process.getProducerOptions().length > 0 )
      {
         throw new PDFServiceException( "\nInvalid syntax for producer. Usage:\n"
                                        +"    -producer <class>   (no options)\n" );
      }
      DocumentType docType = process.getDocumentType();
      try
      {
         template = PDFTemplate.getTemplate( docType.getTemplate(), process.getDocVersion(),
                                             docType.getDocumentModelClass() );
      }
      catch( IOException e )
      {
         throw new PDFServiceException( "Cannot compile template: "+ e.getMessage(), e );
      }
      PDFPage[] pages = template.getPages();
      // pageTypes follows the template's page order, so a model's page type is an index into the
      // template pages.
      pageTypes = new PageType[pages.length];
      for( int i=0; i < pages.length; i++ )
      {
         pageTypes[i] = new PageType( pages[i] );
      }
      initPageTypes( pageTypes );

      parameterMap = new HashMap();
      // The consumer reads the template from here during its own init, which runs after this one.
      parameterMap.put( "template", template );
      logger.info( "["+ process.getPID() +"] Initialized: template "+ template.getDocType() +
                   " version "+ template.getDocVersion() +", "+ pageTypes.length +" page types." );
   }

   public Map getParameterMap()
   {
      return parameterMap;
   }

   public void run()
   {
      logger.info( "["+ process.getPID() +"] Running ..." );
      try
      {
         PDFRequest request;
         while( ( request = process.getProduceRequest() ) != null )
         {
            DocumentModel docModel = (DocumentModel)request.getParameter( 0 );
            PDFDocument document = new PDFDocument( template );
            // Only the model decides when the document is complete; nothing in this loop advances
            // it.
            while( docModel.hasMorePages() )
            {
               int pageType = docModel.pageType();
               // Example: with a 3-page template, page type 3 or -1 is rejected; the IOException
               // reaches the catch below and aborts the process.
               if( pageType < 0 || pageType >= pageTypes.length )
               {
                  throw new IOException( "Document '"+ docModel.docID() +"' asks for page type "+
                                         pageType +", the template has "+ pageTypes.length +"." );
               }
               document.addPage( pageTypes[pageType].getHeader(), pageTypes[pageType].getContent( docModel ) );
            }
            // Slot 1 carries the finished document next to its model in slot 0, and the consumer
            // reads both back.
            request.setParameter( 1, document );
            process.putConsumeRequest( request );
         }
         // The end marker is forwarded only after a normal end; after an interrupt or failure,
         // abort() stops the consumer instead.
         process.putConsumeRequest( null );
         logger.info( "["+ process.getPID() +"] Ended." );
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

   public void destroy()
   {
      process = null;
   }

}
