/*
 * Prepares page types for planilla generation by making every page type reuse the first one's
 * prolog object ID and page header. It then loads each page type's compiled content, and prints
 * them all when the cp.planillas.showPageTypes system property is set.
 */
package cl.solnoria.cp.pdfservice.planillas;

import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.producers.GenericPDFProducer;
import cl.solnoria.pdfservice.producers.PageType;

import java.io.IOException;

public class PlanillaPDFProducer
   extends GenericPDFProducer
{

    /*
     * If set, displays PageTypes
     */
   public static final boolean
      showPageTypes = Boolean.getBoolean( "cp.planillas.showPageTypes" );

   /**
    * Expects at least one page type; an empty array fails at pageTypes[0]. Sharing the first
    * prolog and header is correct only while each planilla form has a single page layout.
    */
   public void initPageTypes( PageType[] pageTypes )
      throws PDFServiceException
   {
      //
      // We assume all planillas FG has one PageType,
      // so we can reuse common objects
      // (PDFPageProlog and PDFPage).
      //
      int commonPagePrologObjID = pageTypes[0].getPrologObjID();
      byte[] commonPageHeader   = pageTypes[0].getPage().getHeader();

      for( int i=0; i < pageTypes.length; i++ )
      {
         PageType pageType = pageTypes[i];
         pageType.setPrologObjID( commonPagePrologObjID );

         pageType.setHeader( commonPageHeader );

         //
         // Read/parse compiled PDF object content
         ////////////////////////////////////////

         try
         {
            // An IOException becomes a PDFServiceException naming the object ID; the original
            // exception's message is not carried over.
            pageType.setFG();
         }
         catch( IOException e )
         {
            throw new PDFServiceException("Cannot read compiled PDF object '"+ 
                                          pageType.getFGObjID() +
                                          "'.");
         }
      }
      // Read once when the class loads via Boolean.getBoolean, so it is true only if the property
      // is "true" (any case) at that point.
      if( showPageTypes )
      {
         System.out.println( "PageTypes:" );
         for( int i=0; i < pageTypes.length; i++ )
         {
            System.out.println( "    "+ pageTypes[i] );
         }
         return;
      }
   }

}
