package cl.solnoria.core.integration.DAO;

/**
 * Error de acceso a datos de un DAO.
 */
public class DAOException
   extends Exception
{

   public DAOException( String message )
   {
      super( message );
   }

   public DAOException( String message, Throwable cause )
   {
      super( message, cause );
   }

}
