package cl.solnoria.core.util;

import java.util.Calendar;

/**
 * Fecha del calendario (dia, mes y anno), sin hora ni zona.
 */
public class AbsoluteDate
{

   public static final String[] monthNames =
   {
      "Enero", "Febrero", "Marzo", "Abril", "Mayo", "Junio",
      "Julio", "Agosto", "Septiembre", "Octubre", "Noviembre", "Diciembre"
   };

   public static final String[] shortMonthNames =
   {
      "Ene", "Feb", "Mar", "Abr", "May", "Jun",
      "Jul", "Ago", "Sep", "Oct", "Nov", "Dic"
   };

   private int year;
   private int month;
   private int day;

   /**
    * Today.
    */
   public AbsoluteDate()
   {
      Calendar calendar = Calendar.getInstance();
      year  = calendar.get( Calendar.YEAR );
      month = calendar.get( Calendar.MONTH ) + 1;
      day   = calendar.get( Calendar.DAY_OF_MONTH );
   }

   /**
    * Parses the first nFields fields of yyyymmdd: 1 = yyyy, 2 = yyyymm, 3 = yyyymmdd; missing
    * fields are 1. Throws IllegalArgumentException (NumberFormatException for non-digits) when
    * the text has another length or is not a calendar date.
    */
   public AbsoluteDate( String date, int nFields )
   {
      if( nFields < 1 || nFields > 3 || date == null || date.length() != 2 + 2 * nFields )
      {
         throw new IllegalArgumentException( "Invalid date '"+ date +"'." );
      }
      year  = parse( date, 0, 4 );
      month = nFields > 1 ? parse( date, 4, 6 ) : 1;
      day   = nFields > 2 ? parse( date, 6, 8 ) : 1;

      if( year < 1 || month < 1 || month > 12 || day < 1 || day > daysInMonth( year, month ) )
      {
         throw new IllegalArgumentException( "Invalid date '"+ date +"'." );
      }
   }

   private AbsoluteDate( int year, int month, int day )
   {
      this.year = year;
      this.month = month;
      this.day = day;
   }

   private static int parse( String s, int from, int to )
   {
      for( int i=from; i < to; i++ )
      {
         if( !Character.isDigit( s.charAt( i ) ) )
         {
            throw new NumberFormatException( "Invalid date '"+ s +"'." );
         }
      }
      return Integer.parseInt( s.substring( from, to ) );
   }

   private static int daysInMonth( int year, int month )
   {
      Calendar calendar = Calendar.getInstance();
      calendar.clear();
      calendar.set( year, month - 1, 1 );
      return calendar.getActualMaximum( Calendar.DAY_OF_MONTH );
   }

   /**
    * A new date n months later (earlier when n is negative); the day is cut to the last day of
    * the resulting month, e.g. 20090331 plus -1 gives 20090228.
    */
   public AbsoluteDate addMonths( int n )
   {
      int months = year * 12 + ( month - 1 ) + n;
      int newYear = months / 12;
      int newMonth = months % 12 + 1;
      return new AbsoluteDate( newYear, newMonth, Math.min( day, daysInMonth( newYear, newMonth ) ) );
   }

   /**
    * yyyymm, e.g. 200908.
    */
   public int getPeriod()
   {
      return year * 100 + month;
   }

}
