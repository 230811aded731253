package cl.solnoria.cp.pdfservice.planillas.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.fpg.DocumentModelList;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the DAOs that list the planilla documents of a selection. The provider sets the
 * properties the implementation needs and then calls init().
 */
public abstract class PlanillaDocumentModelListDAO
{

   private Map properties = new HashMap();

   public void setProperty( String name, Object value )
   {
      properties.put( name, value );
   }

   /**
    * Null when the property was not set.
    */
   public Object getProperty( String name )
   {
      return properties.get( name );
   }

   public abstract void init()
      throws DAOException;

   public abstract DocumentModelList getAllDocumentModelList()
      throws DAOException;

   public abstract DocumentModelList getDocumentModelListByEmpresa( int empresa )
      throws DAOException;

   public abstract DocumentModelList getDocumentModelListByConvenio( int empresa, int convenio )
      throws DAOException;

   public abstract DocumentModelList getDocumentModelListByHolding( int holding )
      throws DAOException;

}
