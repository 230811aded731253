package cl.solnoria.cp.pdfservice.comprobantes.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.PropertiesLoader;
import cl.solnoria.core.util.PropertiesLoaderException;
import cl.solnoria.core.util.XClass;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Holds one factory per implementation name. Names are mapped to DAO subclass names by the
 * properties resource, which is read on the first getFactory call.
 */
public class ComprobanteCotizacionesDocumentModelListDAOFactory {

	//
	// Data members
	//
	/**
	 * Resource name conteniendo la lista de implementaciones.
	 */
	public static final String IMPLEMENTATIONS_RESOURCE_NAME =
		"/etc/cp/comprobantes/implementations.properties";
	
	private static final XClass daoXClass = new XClass(ComprobanteCotizacionesDocumentModelListDAO.class);

    static Class cachedFactoryClass;

	/**
	 * Lista de implementaciones disponibles.
	 */
	private static Map implementations;

	/**
	 * Factories creadas, por implementacion.
	 */
	private static Map factories = new HashMap();
	
	private String implementation;
	private Class daoClass;
	
	//
	// Implementation
	//
	
	/**
	 * Obtiene la factory del DAO solicitado. Si no ha sido creada,
	 * se crea.
	 * @param factoryName Nombre de las implementaciones, tal como consta en el
	 *   archivo '/etc/cp/comprobantes/implementations.properties'.
	 * @return ComprobanteCotizacionesDocumentModelListDAOFactory
	 * @throws DAOException
	 */
	public static synchronized ComprobanteCotizacionesDocumentModelListDAOFactory getFactory(String factoryName)
	throws DAOException {
		
		// getFactory is synchronized, so the map is loaded and each factory registered under the
		// class lock.
		if (implementations == null) {
			loadImplementations();
		}
		
		ComprobanteCotizacionesDocumentModelListDAOFactory factory = (ComprobanteCotizacionesDocumentModelListDAOFactory)factories.get(factoryName);
		if (factory != null) {
			return factory;
		}
		
		Class daoClass = (Class)implementations.get(factoryName);
		if (daoClass == null) {
			throw new DAOException("Unknown implementation '" + factoryName + "'.");
		}
		
		// The constructor registers the new factory in factories, so later calls for the same name
		// return this instance.
		return new ComprobanteCotizacionesDocumentModelListDAOFactory(factoryName, daoClass);
	}
	
	private static void loadImplementations()
	throws DAOException {
		
		PropertiesLoader loader = new PropertiesLoader();
		Properties p = null;
		try {
            // The Class object is looked up once, kept in cachedFactoryClass, and passed to the
            // loader together with the resource name.
            Class cls = ComprobanteCotizacionesDocumentModelListDAOFactory.cachedFactoryClass;
            if (cls == null) try {
                cls = ComprobanteCotizacionesDocumentModelListDAOFactory.cachedFactoryClass = Class.forName("cl.solnoria.cp.pdfservice.comprobantes.dao.ComprobanteCotizacionesDocumentModelListDAOFactory");
            } catch (ClassNotFoundException e) {
                // Failing to find this class is reported as an Error, not as a DAOException.
                throw new NoClassDefFoundError(e.getMessage());
            }
            p = loader.load(IMPLEMENTATIONS_RESOURCE_NAME, cls);
		}
		catch (PropertiesLoaderException e) {
			throw new DAOException("Cannot load resource '" + IMPLEMENTATIONS_RESOURCE_NAME + "'.");
		}
		
		Map loaded = new HashMap();
		// Each key is an implementation name and its value a class name. A value that cannot be
		// resolved as a subclass of the DAO stops the load with a DAOException.
		String[] keys = (String[])p.keySet().toArray(new String[0]);
		for (int i = 0; i < keys.length; ++i) {
			String daoClassName = p.getProperty(keys[i]);
			Class daoClass = getDAOSubClass(daoClassName);
			loaded.put(keys[i], daoClass);
		}
		// Assigned only once every class resolved, so a failed load is retried by the next call.
		implementations = loaded;
		
	}
	
	//
	// Returns the subclass of ComprobanteCotizacionesDocumentModelListDAO of name = className
	//
	private static Class getDAOSubClass(String className)
	throws DAOException {
		
		try {
			return daoXClass.getSubClass(className);
		}
		catch (ClassNotFoundException e) {
			throw new DAOException(e.getMessage());
		}
		
	}
	
	/**
	 * Private; instances are created only through getFactory.
	 */
	private ComprobanteCotizacionesDocumentModelListDAOFactory(String implementation, Class daoClass) { 
		this.implementation = implementation;
		this.daoClass = daoClass;
		factories.put(implementation, this);
	}

	/**
	 * Getter para 'implementation'
	 * 
	 * @return String 
	 */
	public String getImplementation() {
		return implementation;
	}

	/**
	 * Getter para 'daoClass'
	 *
	 * @return Class 
	 */
	public Class getDAOClass() {
		return daoClass;
	}

	public ComprobanteCotizacionesDocumentModelListDAO newInstance()
	throws DAOException {
		
		try {
			// Every call gives a new DAO built with its no-argument constructor; any failure is
			// wrapped in a DAOException.
			return (ComprobanteCotizacionesDocumentModelListDAO)daoClass.newInstance();
		}
		catch (Exception e) {
			throw new DAOException("Cannot create new DAO instance", e);
		}
		
	}
	
}
