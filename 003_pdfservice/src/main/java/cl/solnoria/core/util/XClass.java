package cl.solnoria.core.util;

/**
 * Carga clases que deben ser subclases (o implementaciones) de una clase base.
 */
public class XClass
{

   private Class baseClass;

   public XClass( Class baseClass )
   {
      this.baseClass = baseClass;
   }

   /**
    * Same as getSubClass(className, false): the base class itself is not accepted.
    */
   public Class getSubClass( String className )
      throws ClassNotFoundException
   {
      return getSubClass( className, false );
   }

   /**
    * Loads className and checks that it is a subtype of the base class; with includeBase the
    * base class itself is accepted too. Otherwise throws ClassNotFoundException.
    */
   public Class getSubClass( String className, boolean includeBase )
      throws ClassNotFoundException
   {
      Class clazz = Class.forName( className );
      if( !baseClass.isAssignableFrom( clazz ) ||
          ( !includeBase && clazz == baseClass ) )
      {
         throw new ClassNotFoundException( "Class '"+ className +"' is not a subclass of '"+
                                           baseClass.getName() +"'." );
      }
      return clazz;
   }

}
