package cl.solnoria.pdfservice.producers;

import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFPage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A page type of the producer's template: the compiled page, the prolog (resources) object and
 * page header its pages use, and the FG form drawn first on each of its pages.
 */
public class PageType
{

   private PDFPage page;
   private int prologObjID;
   private byte[] header;
   private byte[] fg;

   public PageType( PDFPage page )
   {
      this.page = page;
      this.prologObjID = page.getPrologObjID();
      this.header = page.getHeader();
   }

   public PDFPage getPage()
   {
      return page;
   }

   public int getPrologObjID()
   {
      return prologObjID;
   }

   public void setPrologObjID( int prologObjID )
   {
      this.prologObjID = prologObjID;
   }

   public byte[] getHeader()
   {
      return header;
   }

   public void setHeader( byte[] header )
   {
      this.header = header;
   }

   public int getFGObjID()
   {
      return page.getFGObjID();
   }

   /**
    * Prepares the drawing of the page type's compiled FG form object; fails when the template
    * has no FG object for it.
    */
   public void setFG()
      throws IOException
   {
      if( page.getFGObjID() <= 0 )
      {
         throw new IOException( "No FG object for page type "+ page.getNumber() +"." );
      }
      fg = ( "q /FG"+ page.getNumber() +" Do Q\n" ).getBytes( "US-ASCII" );
   }

   /**
    * The content stream of a page of this type for the model's current page.
    */
   public byte[] getContent( DocumentModel model )
      throws IOException
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      if( fg != null )
      {
         out.write( fg );
      }
      out.write( page.render( model ) );
      return out.toByteArray();
   }

   public String toString()
   {
      return "PageType "+ page.getNumber() +": FG object "+ page.getFGObjID() +", prolog object "+
             prologObjID +", "+ page.getWidth() +"x"+ page.getHeight() +" pt, "+
             page.getNInstructions() +" dynamic instructions";
   }

}
