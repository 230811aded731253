/*
 * Maps implementation names to DAO classes read from a properties resource and hands out one
 * factory per name, which creates DAO instances by reflection. getFactory loads the mapping on
 * first use, returns a cached factory when one exists, and otherwise builds one, whose constructor
 * registers it in the shared cache. The static maps are reached only through the synchronized
 * getFactory.
 */
package cl.solnoria.cp.pdfservice.informes.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.PropertiesLoader;
import cl.solnoria.core.util.PropertiesLoaderException;
import cl.solnoria.core.util.XClass;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class InformeCotizacionesDocumentModelListDAOFactory {
    /**
     * Each key is an implementation name and each value a class name; the file is loaded through
     * PropertiesLoader with this class as anchor.
     */
    public static final String IMPLEMENTATIONS_RESOURCE_NAME="/etc/cp/informes/implementations.properties";
    /**
     * Wraps the DAO interface type; configured class names are resolved against it in
     * getDAOSubClass.
     */
    private static final XClass daoXClass = new XClass(InformeCotizacionesDocumentModelListDAO.class);

    /**
     * Null until the first successful load; maps each name to its Class.
     */
    private static Map implementations;
    /**
     * Cache of factories by implementation name, filled only by the private constructor.
     */
    private static Map factories = new HashMap();

    private String implementation;
    private Class daoClass;

    public static synchronized InformeCotizacionesDocumentModelListDAOFactory getFactory(String implementation)
        throws DAOException
    {
        InformeCotizacionesDocumentModelListDAOFactory factory;
        Class daoClass;

        if (implementations == null)
            loadImplementations();

        factory = (InformeCotizacionesDocumentModelListDAOFactory) factories.get(implementation);
 
        if (factory != null)
            return factory;

        // An unknown name fails here and nothing is cached, so a later call with the same name
        // fails again.
        daoClass = (Class) implementations.get(implementation);

        if (daoClass == null)
            throw new DAOException("Unknown implementation '"+implementation+"'.");
        
        // The constructor adds the new factory to factories, so the next call for this name
        // returns this same object.
        return new InformeCotizacionesDocumentModelListDAOFactory(implementation, daoClass);
    }//end getFactory

        
    private static void loadImplementations() throws DAOException {
        PropertiesLoader pl = new PropertiesLoader();
        Properties p = null;
        try {
          p = pl.load(IMPLEMENTATIONS_RESOURCE_NAME, InformeCotizacionesDocumentModelListDAOFactory.class);
        } catch (PropertiesLoaderException ex) {
            throw new DAOException("Cannot load resource '"+IMPLEMENTATIONS_RESOURCE_NAME+"'.");
        }
        Map loaded = new HashMap();
        // A single class name that cannot be resolved aborts the whole load with a DAOException.
        String[] aImplementations = (String[]) p.keySet().toArray(new String[0]);
        for (int i=0; i<aImplementations.length; i++) {
            String className = p.getProperty(aImplementations[i]);
            Class clazz = getDAOSubClass(className);
            loaded.put(aImplementations[i], clazz);
        }
        // Assigned only once every class resolved, so a failed load is retried by the next call.
        implementations = loaded;
    }//end loadImplementations
        

    private static Class getDAOSubClass(String className)
        throws DAOException
    {
        try {
            return daoXClass.getSubClass(className);
        } catch (ClassNotFoundException cnfe) {
            // Only the message is carried over, not the ClassNotFoundException as cause.
            throw new DAOException(cnfe.getMessage());
        }
    }//end getDAOSubClass

        
    private InformeCotizacionesDocumentModelListDAOFactory(String implementation,
                                                         Class daoClass)
    {
        this.implementation=implementation;
        this.daoClass=daoClass;

        factories.put(implementation, this);
    }//end InformeCotizacionesDocumentModelListDAOFactory


    public String getImplementation() {
        return implementation;
    }//end getImplementation

        
    public Class getDAOClass() {
        return daoClass;
    }//end getDAOClass

        
    /**
     * Each call builds a new object through the no-argument constructor; any reflection failure,
     * and a failed cast to the DAO type, are wrapped in a DAOException.
     */
    public InformeCotizacionesDocumentModelListDAO newInstance() throws DAOException {
        try {
            return (InformeCotizacionesDocumentModelListDAO) daoClass.newInstance();
        } catch (Exception e) {
            throw new DAOException("Cannot create new DAO instance",e );
        }
    }//end newInstance


}//end InformeCotizacionesDocumentModelListDAOFactory
