/*
 * Reads and checks the configuration for database-backed document list DAOs through the inherited
 * getProperty(). init() fetches a DataSource, schema name, entity name, period and filter, in that
 * order. A missing value or one of the wrong type stops with a DAOException naming that property.
 * Only a full pass sets the initialized flag, and subclasses build their table names from
 * schemaName.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.cp.pdfservice.planillas.dao.PlanillaDocumentModelListDAO;

import javax.sql.DataSource;

public abstract class PlanillaPWFDocumentModelListDAO 
  extends PlanillaDocumentModelListDAO {
  
  /**
   * These keys are the property names that init() passes to getProperty().
   */
  public static final String DATA_SOURCE = "dataSource";
  public static final String SCHEMA_NAME = "schemaName";
  public static final String ENTITY_NAME = "entityName";
  public static final String PERIOD = "period";
  public static final String FILTER = "filter";
  
  protected DataSource dataSource;
  protected String schemaName;
  protected String entityName;
  protected int period;
  protected int filter;
  /**
   * Set by each subclass's init(), from schemaName.
   */
  protected String headerTableName;
  protected String detailTableName;
  
  private boolean initialized;
  
  /**
   * A failure partway leaves initialized false, but fields read before the failing property keep
   * their new values.
   */
  public void init() throws DAOException {
    try {
      dataSource = (DataSource)getProperty(DATA_SOURCE);
      if (dataSource == null) {
        throw new DAOException("Missed 'dataSource' property.");
      }
    }
    catch (ClassCastException cce) {
      throw new DAOException("Property 'dataSource' must be a javax.sql.DataSource instance.");
    }
    try {
      schemaName = (String)getProperty(SCHEMA_NAME);
      if (schemaName == null) {
        throw new DAOException("Missed 'schemaName' property.");
      }
    }
    catch (ClassCastException cce) {
      throw new DAOException("Property 'schemaName' must be a java.lang.String instance.");
    }
    try {
      entityName = (String)getProperty(ENTITY_NAME);
      if (entityName == null) {
        throw new DAOException("Missed 'entityName' property.");
      }
    }
    catch (ClassCastException cce) {
      throw new DAOException("Property 'entityName' must be a java.lang.String instance.");
    }
    try {
      // The value must be an Integer object, so a Long or a String such as "202401" hits the
      // ClassCastException branch.
      Integer iPeriod = (Integer)getProperty(PERIOD);
      if (iPeriod == null) {
        throw new DAOException("Missed 'period' property.");
      }
      period = iPeriod.intValue();
    }
    catch (ClassCastException cce) {
      throw new DAOException("Property 'period' must be an int value.");
    }
    try {
      Integer iFilter = (Integer)getProperty(FILTER);
      if (iFilter == null) {
        throw new DAOException("Missed 'filter' property.");
      }
      filter = iFilter.intValue();
    }
    catch (ClassCastException cce) {
      throw new DAOException("Property 'filter' must be an int value.");
    }
    initialized = true;
  }

  /**
   * Stays false until init() has validated all five properties.
   */
  public boolean isInitialized() {
    return initialized;
  }
  
}
