package cl.solnoria.core.util;

import java.io.File;

/**
 * Vacia un directorio: lo renombra y borra la copia renombrada, dejando en su lugar un
 * directorio nuevo y vacio con el nombre original.
 */
public class DirectoryCleaner
{

   /**
    * Returns false when the directory cannot be renamed or recreated. Files that cannot be
    * deleted from the renamed copy are left there.
    */
   public static boolean renameAndCleanup( String directory )
   {
      File dir = new File( directory );
      File renamed = new File( dir.getAbsolutePath() +".old."+ System.currentTimeMillis() );
      if( !dir.renameTo( renamed ) || !dir.mkdirs() )
      {
         return false;
      }
      delete( renamed );
      return true;
   }

   private static void delete( File file )
   {
      File[] files = file.listFiles();
      for( int i=0; files != null && i < files.length; i++ )
      {
         delete( files[i] );
      }
      file.delete();
   }

}
