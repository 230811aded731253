/*
 * Maps implementation names to DAO classes read from a properties resource, and hands out one
 * shared factory per name that builds DAO instances by reflection. The first getFactory call loads
 * the whole name-to-class table. Later calls return the cached factory, or create and register a
 * new one. Both static maps are touched only from the synchronized getFactory, the loader it calls
 * and the private constructor it calls.
 */
package cl.solnoria.cp.pdfservice.certificados.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.PropertiesLoader;
import cl.solnoria.core.util.PropertiesLoaderException;
import cl.solnoria.core.util.XClass;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/** Creates DAO instances that provide CAPF certificate document model lists,
 * by implementation name. The implementations are read from
 * the IMPLEMENTATIONS_RESOURCE_NAME properties resource.
 */

public class CertificadoCotizacionesDocumentModelListDAOFactory 
{
    
    public static final String IMPLEMENTATIONS_RESOURCE_NAME = 
                               "/etc/cp/certificados/implementations.properties";
    
    // Static
    
    private static final XClass daoXClass = 
            new XClass(CertificadoCotizacionesDocumentModelListDAO.class);
    
    /**
     * The name-to-Class table. It stays null until a complete load succeeds.
     */
    private static Map implementations;
    /**
     * The name-to-factory cache, filled by the constructor.
     */
    private static Map factories;
    
    static { factories = new HashMap(); }

    // Instance
    
    private  String implementation;
    private Class daoClass;
    
    // Public static interface
    
    public static synchronized CertificadoCotizacionesDocumentModelListDAOFactory 
                                    getFactory(String implementation) throws DAOException
    {
        if (implementations == null) loadImplementations();
        
        CertificadoCotizacionesDocumentModelListDAOFactory factory = 
            (CertificadoCotizacionesDocumentModelListDAOFactory)factories.get(implementation); 
        
        // A cached factory is returned as is, so each name yields the same instance on every call.
        if (factory != null) return factory;
        
        Class daoClass = (Class)implementations.get(implementation);
        // A name absent from the resource throws a DAOException naming it, and nothing is cached
        // for that name.
        if (daoClass == null)
            throw new DAOException("Unknown implementation '"+implementation+"'.");
        else
            return new CertificadoCotizacionesDocumentModelListDAOFactory(implementation, daoClass);
    }
    private static void loadImplementations() throws DAOException
    {
        PropertiesLoader loader = new PropertiesLoader();
        Properties properties = null;
        try
        {
            properties = loader.load(IMPLEMENTATIONS_RESOURCE_NAME, CertificadoCotizacionesDocumentModelListDAOFactory.class);
        }
        catch (PropertiesLoaderException e)
        {
            throw new DAOException("Cannot load resource '"+IMPLEMENTATIONS_RESOURCE_NAME+"'.");
        }
        
        Map loaded = new HashMap();
        
        // Each property key is an implementation name and its value is a class name to resolve.
        String[] aImplementations = (String[])properties.keySet().toArray(new String[0]);
        for (int i=0; i<aImplementations.length; i++)
        {
            String className = properties.getProperty(aImplementations[i]);
            // One class that cannot be resolved throws and abandons the whole load, leaving
            // implementations null.
            Class clazz = getDAOSubClass(className);
            loaded.put(aImplementations[i], clazz);
        }
        // Assigned only once every class resolved, so a failed load is retried by the next call.
        implementations = loaded;
    }
    private static Class getDAOSubClass(String className) throws DAOException
    {
        try
        {
            return daoXClass.getSubClass(className);
        } 
        catch (ClassNotFoundException e)
        {
            throw new DAOException(e.getMessage());
        }
    }
    
    // Private instance interface
    
    private CertificadoCotizacionesDocumentModelListDAOFactory(String implementation,
                                                               Class daoClass)
    {
        this.implementation = implementation;
        this.daoClass = daoClass;
        
        // Registering here is what makes the next getFactory call for this name hit the cache.
        factories.put(implementation, this);
    }

    // Public instance interface

    public String getImplementation() { return implementation; }
    
    public Class getDAOClass() { return daoClass; }
    
    public CertificadoCotizacionesDocumentModelListDAO newInstance() throws DAOException
    {
        try
        {
            // Requires a no-argument constructor the caller can reach. Any reflective failure is
            // wrapped in a DAOException with the cause attached.
            return (CertificadoCotizacionesDocumentModelListDAO)daoClass.newInstance();
        }
        catch (Exception e)
        {
            throw new DAOException("Cannot create new DAO instance", e);
        }
    }
}
