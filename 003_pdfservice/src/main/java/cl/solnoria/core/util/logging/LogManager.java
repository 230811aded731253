package cl.solnoria.core.util.logging;

import java.util.logging.Logger;

/**
 * Entrega el Logger (java.util.logging) de la clase que lo pide.
 */
public class LogManager
{

   /**
    * The logger is named after the calling class.
    */
   public static Logger getLogger()
   {
      StackTraceElement[] stack = new Throwable().getStackTrace();
      return Logger.getLogger( stack.length > 1 ? stack[1].getClassName() : "cl.solnoria" );
   }

}
