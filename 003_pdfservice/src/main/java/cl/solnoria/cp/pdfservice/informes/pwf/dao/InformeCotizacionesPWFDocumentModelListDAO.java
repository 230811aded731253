/*
 * Configures and builds the report lists. init() reads the data source, schema, period, issue date
 * and report type from properties. The public selectors only map a selection kind and up to two
 * numbers onto the abstract getDocumentModelList. newDocumentModelList receives the count, header
 * and detail statements together with fixODCM. getClause, getTimeConditionString and
 * getSelectFieldsClause return SQL fragments, and the order of the select list is the column order
 * the document list reads by index.
 */
package cl.solnoria.cp.pdfservice.informes.pwf.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.Padder;
import cl.solnoria.cp.pdfservice.informes.Constants;
import cl.solnoria.cp.pdfservice.informes.dao.InformeCotizacionesDocumentModelListDAO;
import cl.solnoria.fpg.DocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

public abstract class InformeCotizacionesPWFDocumentModelListDAO 
		extends InformeCotizacionesDocumentModelListDAO implements Constants {
	
	/**
	 * Property keys read by init().
	 */
	public static final String DATA_SOURCE = "dataSource";
	
	public static final String SCHEMA_NAME = "schemaName";
	
	public static final String PERIOD = "period";
	
	public static final String DATE_ISSUED = "dateIssued";
	
	public static final String INFO_TYPE = "infoType";
	
	/**
	 * Ruts are left-padded to 9 characters before they are quoted into clauses.
	 */
	private static final int RUT_WIDTH = 9;
	
	/** DataSource para conexion a la base de datos. */
	protected DataSource dataSource;
	
	protected String schemaName;
	
	/** Período de cotización. */
	protected int period;
	
	/** FechaEmision de cotización. */
	protected int dateIssued;
	
	private boolean initialized;
	
	protected char infoType;
	
	/**
	 * Set only through setFixODCM, not by init().
	 */
	protected boolean fixODCM;
	
	/**
	 * Configura los atributos con las propiedades disponibles.
	 * @throws DAOException para detallar el problema detectado.
	 */
	public void init() throws DAOException {
		/**
		 * Configuro el pool de conexiones.
		 */
		try {
			// Every property is required: a missing one raises a DAOException, and so does one of
			// the wrong type, through the caught ClassCastException.
			this.dataSource = (DataSource) getProperty(DATA_SOURCE);
			if (this.dataSource == null) {
				throw new DAOException("Missed 'dataSource' property.");
			}
		} catch (ClassCastException e) {
			throw new DAOException("Property 'dataSource' must be a " + "javax.sql.DataSource instance.");
		}
		try {
			this.schemaName = (String) getProperty(SCHEMA_NAME);
			if (this.schemaName == null) {
				throw new DAOException("Missed 'schemaName' property.");
			}
		} catch (ClassCastException e) {
			throw new DAOException("Property 'schemaName' must be a " + "javax.sql.DataSource instance.");
		}
		try {
			Integer iPeriod = (Integer) getProperty(PERIOD);
			if (iPeriod == null) {
				throw new DAOException("Missed 'period' property.");
			}
			this.period = iPeriod.intValue();
		} catch (ClassCastException e) {
			throw new DAOException("Property 'period' must be an int value.");
		}
		try {
			Integer iDateIssued = (Integer) getProperty(DATE_ISSUED);
			if (iDateIssued == null) {
				throw new DAOException("Missed 'dateIssued' property.");
			}
			this.dateIssued = iDateIssued.intValue();
		} catch (ClassCastException e) {
			throw new DAOException("Property 'dateIssued' must be an int value.");
		}
		try {
			Character cInfoType = (Character) getProperty(INFO_TYPE);
			if (cInfoType == null) {
				throw new DAOException("Missed 'infoType' property.");
			}
			this.infoType = cInfoType.charValue();
		} catch (ClassCastException e) {
			throw new DAOException("Property 'infoType' must be an char value.");
		}
		// Set only after all five properties were read; any failure leaves it false.
		this.initialized = true;
	}
	
	/**
	 * Indica si el DAO fué ya cargado con las configuraciones.
	 * @return <code>true</code> si el DAO ya fué cargado.
	 */
	public boolean isInitialized() {
		return this.initialized;
	}
	
	public void setFixODCM(boolean fix) {
	  fixODCM = fix;
	}
	
	protected abstract DocumentModelList newDocumentModelList(
			PreparedStatement documentCountStmt, 
			PreparedStatement documentHeaderStmt, 
			PreparedStatement documentDetailStmt,
			boolean fixODCM)
		throws SQLException;
	
	/**
	 * value1 and value2 carry what the calling selector passes (empresa, convenio, holding or
	 * trabajador numbers), with 0 where a value is unused.
	 */
	protected abstract DocumentModelList getDocumentModelList(int selection, int value1, int value2)
		throws DAOException;
	
	public DocumentModelList getAllDocumentModelList() throws DAOException {
		return getDocumentModelList(SELECTION_ALL, 0, 0);
	}
	
	public DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException {
		return getDocumentModelList(SELECTION_BY_EMPRESA, empresa, 0);
	}
	
	public DocumentModelList getDocumentModelListByConvenio(int empresa, int convenio) throws DAOException {
		return getDocumentModelList(SELECTION_BY_CONVENIO, empresa, convenio);
	}
	
	public DocumentModelList getDocumentModelListByHolding(int holding) throws DAOException {
		return getDocumentModelList(SELECTION_BY_HOLDING, holding, 0);
	}
	
	public DocumentModelList getDocumentModelListByTrabajador(int trabajador, int empresa) throws DAOException {
		return getDocumentModelList(SELECTION_BY_TRABAJADOR, trabajador, empresa);
	}
	
	/**
	 * Returns an AND fragment to append to a WHERE clause, or an empty string for SELECTION_ALL.
	 */
	protected String getClause(int selection, int value1, int value2) {
		switch(selection) {
		case SELECTION_ALL :
			return "";
		case SELECTION_BY_EMPRESA :
			// The employer number is padded to 9 characters and quoted as a string comparison.
			return new StringBuffer("   AND pwccrutem = '")
													.append( formatRut(value1) )
													.append("'")
													.toString();
		case SELECTION_BY_CONVENIO :
			return new StringBuffer("   AND pwccrutem = '")
									.append( formatRut(value1) )
									.append("'")
									.append("   AND pwccconve = ")
									.append(value2)
									.toString();
		case SELECTION_BY_HOLDING :
			return new StringBuffer("   AND pwcccdhol = ").append(value1)
													.toString();
		// Any other selection filters by worker rut; a nonzero value2 also filters by employer
		// rut.
		default :
			if( value2 == 0 )
				return new StringBuffer("   AND pwccrutaf = '")
														.append( formatRut(value1) )
														.append("'")
														.toString();
			else
				return new StringBuffer("   AND pwccrutaf = '")
													.append( formatRut(value1) )
													.append("'")
													.append("   AND pwccrutem = '")
													.append( formatRut(value2) )
													.append("'")
													.toString();
		}
	} // getClause
	
	protected String formatRut(int rut) {
		return Padder.lpad(rut, RUT_WIDTH);
	} // formatRut
	
	protected String getTimeConditionString(String year, String month) {
		AbsoluteDate aDateActual = new AbsoluteDate();
		int periodoActual = aDateActual.getPeriod();
		String condition = "";
		if ( this.period > 0) {
				condition = new StringBuffer(" pwcccopro BETWEEN ")
														.append(year)
														.append(month)
														.append("                 AND ")
														.append(periodoActual)
														.toString();
		} else {
			condition = new StringBuffer(" pwccfecem = ").append(this.dateIssued)
																									.toString();
		}
		return condition;
	} // getTimeConditionString
	
	/**
	 * The order of these fifteen columns fixes the indexes setDocumentModel reads: 1 worker rut, 2
	 * check digit, 3 and 4 name parts, 5 and 6 year and month, 7 entity type, 8 entity, 9
	 * remuneration, 10 amount, 11 the fechaTimbre date, 12 convenio, 13 sucursal, 14 holding, 15
	 * address.
	 */
	protected String getSelectFieldsClause() {
		return new StringBuffer("   TRIM(pwdcrutaf) rut, pwdcdigaf, pwccapeaf,")
																	.append("   pwccnomaf, pwdcanore, pwdcmesre,")
																	.append("   pwdctipen, pwdcentid, pwdcremim,")
																	.append("   pwdcmonco, pwdcfecpa, pwccconve,")
																	.append("   pwccsucur, pwcccdhol, pwccdirec")
																	.toString();
	} // getSelectFieldsClause
	
	/**
	 * Turns a 0-based month into a two-digit 1-based string: 0 gives '01' and 11 gives '12'.
	 */
	protected String fixMesPeriodo(int month) {
		month++;
		String mesString = String.valueOf(month);
		String mes;
		if( mesString.length() == 2 )
			mes = mesString;
		else
			mes = new StringBuffer("0").append(mesString)
																	.toString();
		return mes;
	} // fixMesPeriodo
	
}
