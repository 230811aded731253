package cl.solnoria.fpg;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.PDF417Writer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One compiled page type of a PDFTemplate: its size, the static content of its FG form and the
 * dynamic instructions that render a document model's page.
 */
public class PDFPage
{

   static final int FIELD  = 0;
   static final int MARK   = 1;
   static final int PDF417 = 2;
   static final int CALL   = 3;
   static final int LOOP   = 4;
   static final int IF     = 5;

   private static final double COURIER_WIDTH = 0.6;
   private static final int MARK_SIZE = 10;

   private int number;
   private double width;
   private double height;
   private int prologObjID;
   private int fgObjID;
   private ByteArrayOutputStream fgContent = new ByteArrayOutputStream();
   private List instructions = new ArrayList();

   PDFPage( int number, double width, double height )
   {
      this.number = number;
      setSize( width, height );
   }

   void setSize( double width, double height )
   {
      this.width = width;
      this.height = height;
   }

   void addText( double x, double y, double size, String literal )
      throws IOException
   {
      writeText( fgContent, "F1", size, x, y, literal );
   }

   void addLine( double x1, double y1, double x2, double y2 )
      throws IOException
   {
      fgContent.write( PDFTemplate.ascii( "0.5 w "+ format( x1 ) +" "+ format( y1 ) +" m "+
                                          format( x2 ) +" "+ format( y2 ) +" l S\n" ) );
   }

   List getInstructions()
   {
      return instructions;
   }

   byte[] getFGContent()
   {
      return fgContent.toByteArray();
   }

   void setPrologObjID( int prologObjID )
   {
      this.prologObjID = prologObjID;
   }

   void setFGObjID( int fgObjID )
   {
      this.fgObjID = fgObjID;
   }

   public int getNumber()
   {
      return number;
   }

   public double getWidth()
   {
      return width;
   }

   public double getHeight()
   {
      return height;
   }

   public int getPrologObjID()
   {
      return prologObjID;
   }

   public int getFGObjID()
   {
      return fgObjID;
   }

   public int getNInstructions()
   {
      return instructions.size();
   }

   /**
    * The start of this page type's page dictionary: type, media box and resources. PDFDocument
    * completes it with the parent and the contents.
    */
   public byte[] getHeader()
   {
      return PDFTemplate.ascii( "<< /Type /Page /MediaBox [0 0 "+ format( width ) +" "+ format( height ) +
                                "] /Resources "+ prologObjID +" 0 R" );
   }

   /**
    * Runs the dynamic instructions on the model and returns the page's content stream (without
    * the FG).
    */
   public byte[] render( DocumentModel model )
      throws IOException
   {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      run( instructions, model, out, new double[1] );
      return out.toByteArray();
   }

   private void run( List list, DocumentModel model, ByteArrayOutputStream out, double[] cursor )
      throws IOException
   {
      for( int i=0; i < list.size(); i++ )
      {
         Instruction ins = (Instruction)list.get( i );
         double y = ins.y - cursor[0];
         switch( ins.kind )
         {
            case FIELD:
            {
               Object value = invoke( ins.method, model );
               if( value != null )
               {
                  String s = String.valueOf( value );
                  double x = ins.a2 == 1 ? ins.x - s.length() * COURIER_WIDTH * ins.a1 : ins.x;
                  writeText( out, "F2", ins.a1, x, y, s );
               }
               break;
            }
            case MARK:
            {
               Object value = invoke( ins.method, model );
               if( value != null && String.valueOf( value ).equals( ins.value ) )
               {
                  writeText( out, "F2", MARK_SIZE, ins.x, y, "X" );
               }
               break;
            }
            case PDF417:
            {
               Object value = invoke( ins.method, model );
               if( value != null && String.valueOf( value ).length() > 0 )
               {
                  writeBarcode( out, String.valueOf( value ), ins.x, y, ins.a1, ins.a2 );
               }
               break;
            }
            case CALL:
               invoke( ins.method, model );
               break;
            case LOOP:
               while( ((Boolean)invoke( ins.method, model )).booleanValue() )
               {
                  run( ins.block, model, out, cursor );
                  cursor[0] += ins.y;
               }
               break;
            default: // IF
               if( ((Boolean)invoke( ins.method, model )).booleanValue() )
               {
                  run( ins.block, model, out, cursor );
               }
         }
      }
   }

   private static Object invoke( Method method, DocumentModel model )
      throws IOException
   {
      try
      {
         return method.invoke( model, new Object[0] );
      }
      catch( InvocationTargetException e )
      {
         IOException ioe = new IOException( "Method '"+ method.getName() +"' failed: "+ e.getTargetException() );
         ioe.initCause( e.getTargetException() );
         throw ioe;
      }
      catch( IllegalAccessException e )
      {
         throw new IOException( "Method '"+ method.getName() +"' is not accessible." );
      }
   }

   private static void writeText( ByteArrayOutputStream out, String font, double size, double x, double y, String s )
      throws IOException
   {
      out.write( PDFTemplate.ascii( "BT /"+ font +" "+ format( size ) +" Tf "+ format( x ) +" "+ format( y ) +" Td (" ) );
      out.write( winAnsi( s ) );
      out.write( PDFTemplate.ascii( ") Tj ET\n" ) );
   }

   private static byte[] winAnsi( String s )
   {
      try
      {
         return s.getBytes( "Cp1252" );
      }
      catch( UnsupportedEncodingException e )
      {
         throw new RuntimeException( e.getMessage() );
      }
   }

   /**
    * The barcode is drawn as a 1 bit inline image scaled into the box (x, y, w, h).
    */
   private static void writeBarcode( ByteArrayOutputStream out, String text, double x, double y, double w, double h )
      throws IOException
   {
      BitMatrix matrix;
      try
      {
         Map hints = new HashMap();
         hints.put( EncodeHintType.MARGIN, new Integer( 0 ) );
         matrix = new PDF417Writer().encode( text, BarcodeFormat.PDF_417, 0, 0, hints );
      }
      catch( WriterException e )
      {
         throw new IOException( "Cannot encode PDF417: "+ e.getMessage() );
      }
      int cols = matrix.getWidth();
      int rows = matrix.getHeight();
      StringBuffer hex = new StringBuffer();
      for( int r=0; r < rows; r++ )
      {
         for( int c=0; c < cols; c += 8 )
         {
            int b = 0;
            for( int k=0; k < 8; k++ )
            {
               // bit 1 is white, black modules are 0
               b = ( b << 1 ) | ( c + k < cols && matrix.get( c + k, r ) ? 0 : 1 );
            }
            hex.append( Character.forDigit( b >> 4, 16 ) ).append( Character.forDigit( b & 15, 16 ) );
         }
         hex.append( '\n' );
      }
      out.write( PDFTemplate.ascii( "q "+ format( w ) +" 0 0 "+ format( h ) +" "+ format( x ) +" "+ format( y ) +
                                    " cm BI /W "+ cols +" /H "+ rows +" /BPC 1 /CS /G /F /AHx ID\n"+
                                    hex +">\nEI Q\n" ) );
   }

   /**
    * A number as PDF writes it: no exponent, at most two decimals.
    */
   static String format( double d )
   {
      long l = Math.round( d * 100 );
      String s = ( l < 0 ? "-" : "" ) + Math.abs( l ) / 100;
      long decimals = Math.abs( l ) % 100;
      if( decimals != 0 )
      {
         s += decimals % 10 == 0 ? "."+ decimals / 10 : ( decimals < 10 ? ".0" : "." ) + decimals;
      }
      return s;
   }

   /**
    * A compiled dynamic instruction; loop and if hold their block.
    */
   static class Instruction
   {
      int kind;
      Method method;
      String value;
      double x;
      double y;     // loop: dy
      double a1;    // field: size; pdf417: w
      double a2;    // field: 1 = right aligned; pdf417: h
      List block = new ArrayList();

      Instruction( int kind, Method method, String value, double x, double y, double a1, double a2 )
      {
         this.kind = kind;
         this.method = method;
         this.value = value;
         this.x = x;
         this.y = y;
         this.a1 = a1;
         this.a2 = a2;
      }
   }

}
