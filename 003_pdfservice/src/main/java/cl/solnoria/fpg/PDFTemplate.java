package cl.solnoria.fpg;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * A template compiled from the resource /etc/fpg/&lt;docType&gt;.&lt;docVersion&gt;.fpg into the
 * fixed objects every document of it shares: the fonts (F1 Helvetica for static text, F2 Courier
 * for values, both WinAnsiEncoding), the page prolog (resources) and one FG form XObject per page
 * type with its static text and rules. The dynamic instructions of each page type are kept in
 * its PDFPage.
 * <p>
 * Language, one instruction a line, '#' starts a comment line; units are points, the origin is
 * the lower left corner of the page and y is the text baseline:
 * <pre>
 * page &lt;w&gt; &lt;h&gt;                      size of this and the following page types
 * pagetype &lt;n&gt;                       starts page type n (0, 1, 2 ... in order)
 * text &lt;x&gt; &lt;y&gt; &lt;size&gt; &lt;literal&gt;       static Helvetica text (rest of the line)
 * line &lt;x1&gt; &lt;y1&gt; &lt;x2&gt; &lt;y2&gt;             static rule
 * field &lt;method&gt; &lt;x&gt; &lt;y&gt; &lt;size&gt; [r]     Courier value of a getter (null: nothing; r: right aligned at x)
 * mark &lt;method&gt; &lt;value&gt; &lt;x&gt; &lt;y&gt;        an X (Courier 10) when the getter's value equals value
 * pdf417 &lt;method&gt; &lt;x&gt; &lt;y&gt; &lt;w&gt; &lt;h&gt;    PDF417 barcode of the getter's text in that box
 * call &lt;method&gt;                       calls the method
 * loop &lt;method&gt; &lt;dy&gt; ... end          repeats while the boolean method returns true
 * if &lt;method&gt; ... end                 runs the block when the boolean method returns true
 * </pre>
 * text and line are static (drawn on every page of the type), so they may not stand inside a
 * loop or if. Every turn of a loop moves the page's cursor down dy after the block; dynamic
 * instructions are drawn at y minus the cursor, which starts at 0 on each page, so fixed values
 * go before the first loop. A field shows String.valueOf of the getter's value (an int as its
 * decimal digits), its text exactly as the model gives it.
 */
public class PDFTemplate
{

   static final byte[] HEADER = { '%', 'P', 'D', 'F', '-', '1', '.', '4', '\n',
                                  '%', (byte)0xE2, (byte)0xE3, (byte)0xCF, (byte)0xD3, '\n' };

   static final int PROLOG_OBJ_ID = 3;
   static final int FIRST_FG_OBJ_ID = 4;

   private static Map templates = new HashMap();

   private String docType;
   private int docVersion;
   private PDFPage[] pages;
   private byte[] fixedObjectsContent;
   private byte[] fixedXRefContent;
   private int nFixedObjects;

   /**
    * The compiled template of that type and version, compiled once per model class.
    */
   public static synchronized PDFTemplate getTemplate( String docType, int docVersion, Class modelClass )
      throws IOException
   {
      String key = docType +"."+ docVersion +"/"+ modelClass.getName();
      PDFTemplate template = (PDFTemplate)templates.get( key );
      if( template == null )
      {
         template = new PDFTemplate( docType, docVersion, modelClass );
         templates.put( key, template );
      }
      return template;
   }

   public PDFTemplate( String docType, int docVersion, Class modelClass )
      throws IOException
   {
      this.docType = docType;
      this.docVersion = docVersion;
      String resource = "/etc/fpg/"+ docType +"."+ docVersion +".fpg";
      InputStream in = PDFTemplate.class.getResourceAsStream( resource );
      if( in == null )
      {
         throw new IOException( "Template '"+ resource +"' not found." );
      }
      try
      {
         compile( new BufferedReader( new InputStreamReader( in, "UTF-8" ) ), resource, modelClass );
      }
      finally
      {
         in.close();
      }
   }

   private void compile( BufferedReader reader, String name, Class modelClass )
      throws IOException
   {
      List pageList = new ArrayList();
      List blocks = new ArrayList();   // open loop/if blocks of the current page type
      PDFPage page = null;
      double width = 0, height = 0;
      String line;
      int lineNumber = 0;
      while( ( line = reader.readLine() ) != null )
      {
         lineNumber++;
         String trimmed = line.trim();
         if( trimmed.length() == 0 || trimmed.startsWith( "#" ) )
         {
            continue;
         }
         String where = name +" line "+ lineNumber +": ";
         StringTokenizer st = new StringTokenizer( trimmed );
         String op = st.nextToken();
         String[] args = new String[st.countTokens()];
         for( int i=0; i < args.length; i++ )
         {
            args[i] = st.nextToken();
         }
         try
         {
            if( op.equals( "page" ) )
            {
               checkArgs( args, 2, 2 );
               width = number( args[0] );
               height = number( args[1] );
               if( page != null )
               {
                  page.setSize( width, height );
               }
               continue;
            }
            if( op.equals( "pagetype" ) )
            {
               checkArgs( args, 1, 1 );
               if( !blocks.isEmpty() )
               {
                  throw new IOException( "missed 'end'" );
               }
               if( (int)number( args[0] ) != pageList.size() )
               {
                  throw new IOException( "page types must be numbered 0, 1, 2 ... in order" );
               }
               if( width <= 0 || height <= 0 )
               {
                  throw new IOException( "missed 'page <w> <h>'" );
               }
               page = new PDFPage( pageList.size(), width, height );
               pageList.add( page );
               continue;
            }
            if( page == null )
            {
               throw new IOException( "'"+ op +"' before 'pagetype'" );
            }
            List target = blocks.isEmpty() ? page.getInstructions()
                          : ((PDFPage.Instruction)blocks.get( blocks.size()-1 )).block;
            if( ( op.equals( "text" ) || op.equals( "line" ) ) && !blocks.isEmpty() )
            {
               throw new IOException( "static '"+ op +"' inside 'loop' or 'if'" );
            }
            if( op.equals( "text" ) )
            {
               if( args.length < 4 )
               {
                  throw new IOException( "usage: text <x> <y> <size> <literal>" );
               }
               page.addText( number( args[0] ), number( args[1] ), number( args[2] ),
                             literal( trimmed, 4 ) );
            }
            else if( op.equals( "line" ) )
            {
               checkArgs( args, 4, 4 );
               page.addLine( number( args[0] ), number( args[1] ), number( args[2] ), number( args[3] ) );
            }
            else if( op.equals( "field" ) )
            {
               checkArgs( args, 4, 5 );
               if( args.length == 5 && !args[4].equals( "r" ) )
               {
                  throw new IOException( "usage: field <method> <x> <y> <size> [r]" );
               }
               target.add( new PDFPage.Instruction( PDFPage.FIELD, method( modelClass, args[0], false ),
                                                    null, number( args[1] ), number( args[2] ),
                                                    number( args[3] ), args.length == 5 ? 1 : 0 ) );
            }
            else if( op.equals( "mark" ) )
            {
               checkArgs( args, 4, 4 );
               target.add( new PDFPage.Instruction( PDFPage.MARK, method( modelClass, args[0], false ),
                                                    args[1], number( args[2] ), number( args[3] ), 0, 0 ) );
            }
            else if( op.equals( "pdf417" ) )
            {
               checkArgs( args, 5, 5 );
               target.add( new PDFPage.Instruction( PDFPage.PDF417, method( modelClass, args[0], false ),
                                                    null, number( args[1] ), number( args[2] ),
                                                    number( args[3] ), number( args[4] ) ) );
            }
            else if( op.equals( "call" ) )
            {
               checkArgs( args, 1, 1 );
               target.add( new PDFPage.Instruction( PDFPage.CALL, method( modelClass, args[0], false ),
                                                    null, 0, 0, 0, 0 ) );
            }
            else if( op.equals( "loop" ) || op.equals( "if" ) )
            {
               boolean loop = op.equals( "loop" );
               checkArgs( args, loop ? 2 : 1, loop ? 2 : 1 );
               PDFPage.Instruction block =
                  new PDFPage.Instruction( loop ? PDFPage.LOOP : PDFPage.IF, method( modelClass, args[0], true ),
                                           null, 0, loop ? number( args[1] ) : 0, 0, 0 );
               target.add( block );
               blocks.add( block );
            }
            else if( op.equals( "end" ) )
            {
               checkArgs( args, 0, 0 );
               if( blocks.isEmpty() )
               {
                  throw new IOException( "'end' without 'loop' or 'if'" );
               }
               blocks.remove( blocks.size()-1 );
            }
            else
            {
               throw new IOException( "unknown instruction '"+ op +"'" );
            }
         }
         catch( IOException e )
         {
            throw new IOException( where + e.getMessage() );
         }
      }
      if( !blocks.isEmpty() )
      {
         throw new IOException( name +": missed 'end' at the end of the template" );
      }
      if( pageList.isEmpty() )
      {
         throw new IOException( name +": no 'pagetype' in the template" );
      }
      pages = (PDFPage[])pageList.toArray( new PDFPage[pageList.size()] );
      writeFixedObjects();
   }

   private static void checkArgs( String[] args, int min, int max )
      throws IOException
   {
      if( args.length < min || args.length > max )
      {
         throw new IOException( "wrong number of arguments" );
      }
   }

   private static double number( String s )
      throws IOException
   {
      try
      {
         return Double.parseDouble( s );
      }
      catch( NumberFormatException e )
      {
         throw new IOException( "'"+ s +"' is not a number" );
      }
   }

   /**
    * The rest of the line after n tokens.
    */
   private static String literal( String line, int n )
   {
      int i = 0;
      for( int k=0; k <= n; k++ )
      {
         while( i < line.length() && Character.isWhitespace( line.charAt( i ) ) ) i++;
         if( k == n ) break;
         while( i < line.length() && !Character.isWhitespace( line.charAt( i ) ) ) i++;
      }
      return line.substring( i );
   }

   private static Method method( Class modelClass, String name, boolean condition )
      throws IOException
   {
      try
      {
         Method method = modelClass.getMethod( name, new Class[0] );
         if( condition && method.getReturnType() != boolean.class )
         {
            throw new IOException( "method '"+ name +"' does not return boolean" );
         }
         return method;
      }
      catch( NoSuchMethodException e )
      {
         throw new IOException( "unknown method '"+ name +"' in "+ modelClass.getName() );
      }
   }

   /**
    * Objects: 1 F1 Helvetica, 2 F2 Courier, 3 the page prolog (resources), 4.. the FG of each
    * page type.
    */
   private void writeFixedObjects()
      throws IOException
   {
      String fonts = "/Font << /F1 1 0 R /F2 2 0 R >>";
      StringBuffer xobjects = new StringBuffer();
      for( int i=0; i < pages.length; i++ )
      {
         xobjects.append( " /FG" ).append( i ).append( ' ' ).append( FIRST_FG_OBJ_ID + i ).append( " 0 R" );
      }
      List objects = new ArrayList();
      objects.add( ascii( "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>" ) );
      objects.add( ascii( "<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>" ) );
      objects.add( ascii( "<< /ProcSet [/PDF /Text /ImageB] "+ fonts +" /XObject <<"+ xobjects +" >> >>" ) );
      for( int i=0; i < pages.length; i++ )
      {
         pages[i].setPrologObjID( PROLOG_OBJ_ID );
         pages[i].setFGObjID( FIRST_FG_OBJ_ID + i );
         byte[] stream = pages[i].getFGContent();
         ByteArrayOutputStream fg = new ByteArrayOutputStream();
         fg.write( ascii( "<< /Type /XObject /Subtype /Form /BBox [0 0 "+ PDFPage.format( pages[i].getWidth() ) +
                          " "+ PDFPage.format( pages[i].getHeight() ) +"] /Resources << "+ fonts +
                          " >> /Length "+ stream.length +" >>\nstream\n" ) );
         fg.write( stream );
         fg.write( ascii( "\nendstream" ) );
         objects.add( fg.toByteArray() );
      }
      nFixedObjects = objects.size();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      StringBuffer xref = new StringBuffer();
      xref.append( "0 " ).append( nFixedObjects + 1 ).append( "\n0000000000 65535 f \n" );
      for( int i=0; i < nFixedObjects; i++ )
      {
         xref.append( xrefEntry( HEADER.length + out.size() ) );
         writeObject( out, i + 1, (byte[])objects.get( i ) );
      }
      fixedObjectsContent = out.toByteArray();
      fixedXRefContent = ascii( xref.toString() );
   }

   static void writeObject( ByteArrayOutputStream out, int id, byte[] content )
      throws IOException
   {
      out.write( ascii( id +" 0 obj\n" ) );
      out.write( content );
      out.write( ascii( "\nendobj\n" ) );
   }

   static String xrefEntry( long offset )
   {
      String s = "000000000"+ offset;
      return s.substring( s.length() - 10 ) +" 00000 n \n";
   }

   static byte[] ascii( String s )
   {
      try
      {
         return s.getBytes( "US-ASCII" );
      }
      catch( java.io.UnsupportedEncodingException e )
      {
         throw new RuntimeException( e.getMessage() );
      }
   }

   public String getDocType()
   {
      return docType;
   }

   public int getDocVersion()
   {
      return docVersion;
   }

   /**
    * The page types, indexed by their number.
    */
   public PDFPage[] getPages()
   {
      return pages;
   }

   public int getNFixedObjects()
   {
      return nFixedObjects;
   }

   /**
    * The fixed objects, written right after the header.
    */
   public byte[] getFixedObjectsContent()
   {
      return fixedObjectsContent;
   }

   /**
    * The xref subsection of the fixed objects (object 0 to the last fixed object), without the
    * "xref" keyword; PDFDocument's metadata repeats it.
    */
   public byte[] getFixedXRefContent()
   {
      return fixedXRefContent;
   }

}
