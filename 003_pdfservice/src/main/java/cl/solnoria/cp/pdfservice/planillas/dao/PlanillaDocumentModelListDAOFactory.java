/*
 * Resolves named implementations of PlanillaDocumentModelListDAO from a properties resource and
 * hands out one factory per name, which then builds DAO objects by reflection. The first
 * getFactory call loads the whole resource into implementations, mapping each key to the class
 * named by its value through daoXClass.getSubClass; later calls reuse that map. Factories are
 * cached in factories by name, and the constructor registers itself there, so repeated names get
 * the same factory. newInstance creates a fresh DAO on every call.
 */
package cl.solnoria.cp.pdfservice.planillas.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.PropertiesLoader;
import cl.solnoria.core.util.PropertiesLoaderException;
import cl.solnoria.core.util.XClass;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Esta clase se encarga de proporcionar los DAOs para el proceso
 * de generación de PDFs.
 *
 */
public class PlanillaDocumentModelListDAOFactory {

    /**
     * Loaded through PropertiesLoader with this class; each key is an implementation name and each
     * value a class name.
     */
    public static final String IMPLEMENTATIONS_RESOURCE_NAME =
        "/etc/cp/planillas/implementations.properties";

    /**
     * Class names read from the resource are resolved against the DAO interface through this
     * wrapper.
     */
    private static final XClass daoXClass =
        new XClass(PlanillaDocumentModelListDAO.class);

    /**
     * Stays null until a getFactory call loads every implementation. It then maps each
     * implementation name to its resolved Class.
     */
    private static Map implementations;

    // Cache de objetos Factory
    private static Map factories;

    /**
     * Both instance fields are set once in the constructor and never changed.
     */
    private String implementation;
    private Class daoClass;

    static {
        // The cache is created at class load, so it is never null, while implementations stays
        // null until a load succeeds.
        factories = new HashMap();
    }

    /**
     * Obtiene una referencia a un DAOFactory para una implementación dada.
     *
     * @param implementation Nombre de la implementación.
     * @return DAOFactory para la implementación dada.
     */
    public static synchronized PlanillaDocumentModelListDAOFactory getFactory(String implementation)
        throws DAOException {
        // Loading runs under the class lock held by this synchronized method, so concurrent first
        // calls read the resource once; if loading throws, implementations stays null and the next
        // call tries again.
        if (implementations == null) {
            loadImplementations();
        }

        PlanillaDocumentModelListDAOFactory factory = (PlanillaDocumentModelListDAOFactory) factories.get(implementation);
        if (factory != null) {
            return factory;
        }

        // A name that is not a key in the resource, including null, gives null here and ends in a
        // DAOException.
        Class daoClass = (Class) implementations.get(implementation);
        if (daoClass == null) {
            throw new DAOException(
                "Unknown implementation '" + implementation + "'.");
        }

        // The constructor already put this factory into the cache, so the next call for the same
        // name returns it at the check above.
        factory = new PlanillaDocumentModelListDAOFactory(implementation, daoClass);
        return factory;

    }

    private static void loadImplementations() throws DAOException {

        PropertiesLoader loader = new PropertiesLoader();
        Properties properties = null;
        try {
            properties =
                loader.load(
                    IMPLEMENTATIONS_RESOURCE_NAME,
                    PlanillaDocumentModelListDAOFactory.class);
        }
        catch (PropertiesLoaderException e) {
            // Only the resource path goes into the message; the loader's exception is not
            // attached.
            throw new DAOException(
                "Cannot load resource '" + IMPLEMENTATIONS_RESOURCE_NAME + "'.");
        }

        Map loaded = new HashMap();
        String[] aImplementations =
            (String[]) properties.keySet().toArray(new String[0]);

        for (int i = 0; i < aImplementations.length; i++) {
            Class clazz =
                getDAOSubClass(properties.getProperty(aImplementations[i]));
            loaded.put(aImplementations[i], clazz);
        }
        // Assigned only after every class name resolved, so one bad entry throws from
        // getDAOSubClass and leaves no partial map behind.
        implementations = loaded;

    }

    private static Class getDAOSubClass(String className)
        throws DAOException {

        try {
            return daoXClass.getSubClass(className);
        }
        catch (ClassNotFoundException e) {
            // Only the message of the ClassNotFoundException is kept.
            throw new DAOException(e.getMessage());
        }

    }

    /**
     * Putting the factory into the shared cache here relies on being called from getFactory while
     * its lock is held.
     */
    private PlanillaDocumentModelListDAOFactory(String implementation, Class daoClass) {

        this.implementation = implementation;
        this.daoClass = daoClass;
        factories.put(implementation, this);

    }

    public String getImplementation() {
        return implementation;
    }

    public Class getDAOClass() {
        return daoClass;
    }

    /**
     * Obtiene un DAO especifico para la implementaciÛn dada.
     */
    public PlanillaDocumentModelListDAO newInstance() throws DAOException {
        try {
            // Needs an accessible no-argument constructor; any Exception here, including a failed
            // cast, comes back as a DAOException carrying the cause.
            return (PlanillaDocumentModelListDAO) daoClass.newInstance();
        }
        catch (Exception e) {
            throw new DAOException("Cannot create new DAO instance", e);
        }
    }

}
