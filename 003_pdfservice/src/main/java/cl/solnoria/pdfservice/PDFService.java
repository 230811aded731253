package cl.solnoria.pdfservice;

import java.util.ArrayList;
import java.util.List;

/**
 * Start of the batch PDF service:
 * <pre>
 * PDFService -docType &lt;docType&gt; [-docVersion &lt;n&gt;]
 *            -provider &lt;class&gt; &lt;provider options&gt;
 *            -producer &lt;class&gt; &lt;producer options&gt;
 *            -consumer &lt;class&gt; &lt;consumer options&gt;
 * </pre>
 * Each section's options run up to the next section keyword.
 */
public class PDFService
{

   private static final String USAGE =
      "\nUsage: PDFService -docType <docType> [ -docVersion <n> ]\n"
      +"                  -provider <class> [ <provider options> ]\n"
      +"                  -producer <class> [ <producer options> ]\n"
      +"                  -consumer <class> [ <consumer options> ]\n";

   private static final String[] SECTIONS =
      { "-docType", "-docVersion", "-provider", "-producer", "-consumer" };

   public static void main( String[] args )
   {
      System.exit( run( args ) );
   }

   /**
    * Runs the service and returns its exit status: 0 when the process ended, 1 when it was
    * aborted or could not start (the message, e.g. a usage text, is printed).
    */
   public static int run( String[] args )
   {
      try
      {
         return newProcess( args ).execute() ? 0 : 1;
      }
      catch( PDFServiceException e )
      {
         System.err.println( e.getMessage() );
         return 1;
      }
   }

   private static PDFProcess newProcess( String[] args )
      throws PDFServiceException
   {
      String docType = null;
      int docVersion = 1;
      String[] classes = new String[3];
      String[][] options = new String[3][];

      int i = 0;
      while( i < args.length )
      {
         int section = section( args[i] );
         if( section < 0 || i + 1 >= args.length )
         {
            throw new PDFServiceException( USAGE );
         }
         String value = args[i+1];
         i += 2;
         if( section == 0 )
         {
            docType = value;
         }
         else if( section == 1 )
         {
            try
            {
               docVersion = Integer.parseInt( value );
            }
            catch( NumberFormatException e )
            {
               throw new PDFServiceException( USAGE );
            }
         }
         else
         {
            classes[section-2] = value;
            List list = new ArrayList();
            while( i < args.length && section( args[i] ) < 0 )
            {
               list.add( args[i++] );
            }
            options[section-2] = (String[])list.toArray( new String[list.size()] );
         }
      }
      if( docType == null || classes[0] == null || classes[1] == null || classes[2] == null )
      {
         throw new PDFServiceException( USAGE );
      }
      return new PDFProcess( docType, docVersion, classes[0], options[0], classes[1], options[1],
                             classes[2], options[2] );
   }

   private static int section( String arg )
   {
      for( int i=0; i < SECTIONS.length; i++ )
      {
         if( SECTIONS[i].equals( arg ) )
         {
            return i;
         }
      }
      return -1;
   }

}
