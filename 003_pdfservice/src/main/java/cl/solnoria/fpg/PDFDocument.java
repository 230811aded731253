package cl.solnoria.fpg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The variable objects of one document of a template: its pages and their content streams, the
 * page tree and the catalog, numbered after the template's fixed objects. Once closed,
 * header + fixed objects + variable objects + variable metadata (xref and trailer) is the PDF.
 */
public class PDFDocument
{

   private PDFTemplate template;
   private List pageHeaders = new ArrayList();
   private List pageContents = new ArrayList();
   private byte[] variableObjectsContent;
   private byte[] variableMetaDataContent;

   public PDFDocument( PDFTemplate template )
   {
      this.template = template;
   }

   /**
    * Adds a page: the start of its page dictionary (see PDFPage.getHeader) and its content.
    */
   public void addPage( byte[] header, byte[] content )
   {
      if( variableObjectsContent != null )
      {
         throw new IllegalStateException( "Document closed." );
      }
      pageHeaders.add( header );
      pageContents.add( content );
   }

   /**
    * Writes the variable objects and metadata; objects: catalog, page tree, then a page and its
    * contents for each page.
    */
   public void close()
      throws IOException
   {
      if( variableObjectsContent != null )
      {
         return;
      }
      int first = template.getNFixedObjects() + 1;
      int nPages = pageHeaders.size();
      long base = PDFTemplate.HEADER.length + template.getFixedObjectsContent().length;

      StringBuffer kids = new StringBuffer();
      for( int i=0; i < nPages; i++ )
      {
         kids.append( first + 2 + 2 * i ).append( " 0 R " );
      }
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      StringBuffer xref = new StringBuffer();
      xref.append( first ).append( ' ' ).append( 2 + 2 * nPages ).append( '\n' );

      xref.append( PDFTemplate.xrefEntry( base + out.size() ) );
      PDFTemplate.writeObject( out, first, PDFTemplate.ascii( "<< /Type /Catalog /Pages "+ ( first + 1 ) +" 0 R >>" ) );
      xref.append( PDFTemplate.xrefEntry( base + out.size() ) );
      PDFTemplate.writeObject( out, first + 1, PDFTemplate.ascii( "<< /Type /Pages /Kids [ "+ kids +"] /Count "+ nPages +" >>" ) );
      for( int i=0; i < nPages; i++ )
      {
         int pageID = first + 2 + 2 * i;
         ByteArrayOutputStream page = new ByteArrayOutputStream();
         page.write( (byte[])pageHeaders.get( i ) );
         page.write( PDFTemplate.ascii( " /Parent "+ ( first + 1 ) +" 0 R /Contents "+ ( pageID + 1 ) +" 0 R >>" ) );
         xref.append( PDFTemplate.xrefEntry( base + out.size() ) );
         PDFTemplate.writeObject( out, pageID, page.toByteArray() );

         byte[] content = (byte[])pageContents.get( i );
         ByteArrayOutputStream stream = new ByteArrayOutputStream();
         stream.write( PDFTemplate.ascii( "<< /Length "+ content.length +" >>\nstream\n" ) );
         stream.write( content );
         stream.write( PDFTemplate.ascii( "\nendstream" ) );
         xref.append( PDFTemplate.xrefEntry( base + out.size() ) );
         PDFTemplate.writeObject( out, pageID + 1, stream.toByteArray() );
      }
      variableObjectsContent = out.toByteArray();

      ByteArrayOutputStream meta = new ByteArrayOutputStream();
      meta.write( PDFTemplate.ascii( "xref\n" ) );
      meta.write( template.getFixedXRefContent() );
      meta.write( PDFTemplate.ascii( xref.toString() ) );
      meta.write( PDFTemplate.ascii( "trailer\n<< /Size "+ ( first + 2 + 2 * nPages ) +" /Root "+ first +
                                     " 0 R >>\nstartxref\n"+ ( base + variableObjectsContent.length ) +
                                     "\n%%EOF\n" ) );
      variableMetaDataContent = meta.toByteArray();
      pageHeaders = null;
      pageContents = null;
   }

   public byte[] getVariableObjectsContent()
   {
      return variableObjectsContent;
   }

   public byte[] getVariableMetaDataContent()
   {
      return variableMetaDataContent;
   }

   /**
    * Writes the whole PDF of the closed document: header, fixed objects, variable objects and
    * metadata.
    */
   public void writeTo( OutputStream out )
      throws IOException
   {
      out.write( PDFTemplate.HEADER );
      out.write( template.getFixedObjectsContent() );
      out.write( variableObjectsContent );
      out.write( variableMetaDataContent );
   }

   /**
    * Frees the content once it has been written.
    */
   public void release()
   {
      variableObjectsContent = null;
      variableMetaDataContent = null;
      pageHeaders = null;
      pageContents = null;
   }

}
