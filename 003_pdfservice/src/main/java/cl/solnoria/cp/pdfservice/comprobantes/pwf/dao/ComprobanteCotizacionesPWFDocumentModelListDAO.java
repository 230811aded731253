/*
 * Builds, for one period and selection, the three prepared statements that feed a
 * DocumentModelList: a row count, a header query, and a join of header rows with their detail
 * rows. init reads the data source, schema, period and type from properties and must run before
 * any getter. Concrete subclasses call super.init(), then set headerTableName and detailTableName,
 * and supply the type filter and the list factory through the two abstract methods. The four
 * public getters all route into getDocumentModelList, which appends the time, selection and type
 * clauses to each query and passes the open statements to newDocumentModelList.
 */
package cl.solnoria.cp.pdfservice.comprobantes.pwf.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.cp.pdfservice.comprobantes.Constants;
import cl.solnoria.cp.pdfservice.comprobantes.dao.ComprobanteCotizacionesDocumentModelListDAO;
import cl.solnoria.fpg.DocumentModelList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.sql.DataSource;

public abstract class ComprobanteCotizacionesPWFDocumentModelListDAO
	extends ComprobanteCotizacionesDocumentModelListDAO
	implements Constants {

	private static Logger logger = LogManager.getLogger();

	/**
	 * Keys that init looks up through getProperty; each one must be present and of the matching
	 * type.
	 */
	public static final String DATA_SOURCE = "dataSource";
	public static final String SCHEMA_NAME = "schemaName";
	public static final String PERIOD = "period";
	public static final String COMP_TYPE = "compType";

	private static final int RUT_WIDTH = 9;

	// EXTERNAL PARAMETERS
	protected DataSource dataSource;
	protected String schemaName;
	/**
	 * Period as yyyymm digits, for example 202403; getDocumentModelList needs it to be positive
	 * and at least six digits long.
	 */
	protected int period;
	protected char compType;

	/**
	 * Schema-qualified table names, set by the subclass init after super.init(), so they are null
	 * until that has run.
	 */
	protected String headerTableName;
	protected String detailTableName;

	/**
	 * Each property is required: a missing value raises DAOException, and a value of the wrong
	 * type raises ClassCastException, which is rethrown as DAOException.
	 */
	public void init() throws DAOException {
		try {
			dataSource = (DataSource) getProperty(DATA_SOURCE);
			if (dataSource == null) {
				throw new DAOException("Missed '" + DATA_SOURCE + "' property.");
			}
		} catch (ClassCastException e) {
			throw new DAOException("Property '" + DATA_SOURCE + "' must be a javax.sql.DataSource instance.");
		}

		try {
			schemaName = (String) getProperty(SCHEMA_NAME);
			if (schemaName == null) {
				throw new DAOException("Missed '" + SCHEMA_NAME + "' property.");
			}
		} catch (ClassCastException e) {
			throw new DAOException("Property '" + SCHEMA_NAME + "' must be a javax.sql.DataSource instance.");
		}

		try {
			// period must be stored as an Integer; a Long or String value ends up in the
			// ClassCastException branch.
			Integer iPeriod = (Integer) getProperty(PERIOD);
			if (iPeriod == null) {
				throw new DAOException("Missed '" + PERIOD + "' property.");
			}
			period = iPeriod.intValue();
		} catch (ClassCastException e) {
			throw new DAOException("Property '" + PERIOD + "' must be an int value.");
		}

		try {
			Character cCompType = (Character) getProperty(COMP_TYPE);
			if (cCompType == null) {
				throw new DAOException("Missed '" + COMP_TYPE + "' property.");
			}
			compType = cCompType.charValue();
		} catch (ClassCastException e) {
			throw new DAOException("Property '" + COMP_TYPE + "' must be an char value.");
		}
	}

	/**
	 * Prepares all three queries on one connection, each with the same time, selection and type
	 * filters, so the count, the headers and the details cover the same set of rows.
	 */
	private DocumentModelList getDocumentModelList(int selection, int value1, int value2) throws DAOException {
		Connection connection = null;
		if (period > 0) {
			// For 202403, year is "2024" and month is "03"; a period with fewer than six digits
			// makes substring throw outside the try block, so that error is not wrapped in
			// DAOException.
			String year = String.valueOf(period).substring(0, 4);
			String month = String.valueOf(period).substring(4, 6);

			logger.info("Period: " + period + " year: " + year);
			logger.info("Period: " + period + " month: " + month);

			String timeConditionString = getTimeConditionString(year, month);
			PreparedStatement documentCountStmt = null;
			PreparedStatement documentHeaderStmt = null;
			PreparedStatement documentDetailStmt = null;
			// selection and values are built into the SQL text, so none of the statements has
			// parameters to bind.
			String clause = getClause(selection, value1, value2);
			String compTypeClause = getCompTypeClause(selection, value1, value2);
			try {
				connection = dataSource.getConnection();

				// Counts header rows without DISTINCT under the same WHERE as the header query.
				String countStmt =
					"SELECT COUNT(" + "PWCCNUMCO" + ") FROM " + headerTableName + " WHERE " + timeConditionString + clause + compTypeClause;
				documentCountStmt = connection.prepareStatement(countStmt);

				// Text columns are wrapped by getUntildedSQLField and given their own column name
				// as an alias, so readers can still fetch them by that name.
				String headerStmt =
					"SELECT DISTINCT "
						+ "PWCCNUMCO"
						+ ", "
						+ "PWCCCOPRO"
						+ ", "
						+ "PWCCRUTEM"
						+ ", "
						+ "PWCCDIGEM"
						+ ", "
						+ getUntildedSQLField("PWCCRAZSO")
						+ " "
						+ "PWCCRAZSO"
						+ ", "
						+ "PWCCCONV"
						+ ", "
						+ getUntildedSQLField("PWCCCIUEM")
						+ " "
						+ "PWCCCIUEM"
						+ ", "
						+ getUntildedSQLField("PWCCREGEM")
						+ " "
						+ "PWCCREGEM"
						+ ", "
						+ "PWCCTELEM"
						+ ", "
						+ "PWCCTOTTR"
						+ ", "
						+ "PWCCTOTPA"
						+ ", "
						+ "PWCCFECHA"
						+ ", "
						+ "PWCCFEPAG"
						+ ", "
						+ "PWCCCDHOL"
						+ ", "
						+ "PWCCTIPRO"
						+ " FROM "
						+ headerTableName
						+ " WHERE "
						+ timeConditionString
						+ clause
						+ compTypeClause
						+ " ORDER BY "
						+ "PWCCCDHOL"
						+ ", "
						+ "PWCCRUTEM"
						+ ", "
						+ "PWCCCONV";
				documentHeaderStmt = connection.prepareStatement(headerStmt);

				// Joins header A to detail B on the comprobante number and uses the same ordering
				// keys as the header query, so both result sets arrive in holding, rut and
				// convenio order.
				String detailStmt =
					"SELECT DISTINCT B."
						+ "PWDCNUMCO"
						+ ", B."
						+ "PWDCTIPEM"
						+ ", "
						+ getUntildedSQLField("B." + "PWDCNOMEM")
						+ " "
						+ "PWDCNOMEM"
						+ ", B."
						+ "PWDCMONTO"
						+ ", B."
						+ "PWDCNUMTR"
						+ ", A."
						+ "PWCCCDHOL"
						+ ", A."
						+ "PWCCRUTEM"
						+ ", A."
						+ "PWCCCONV"
						+ " FROM "
						+ headerTableName
						+ " A, "
						+ detailTableName
						+ " B "
						+ " WHERE A.pwccnumco = B.pwdcnumco AND "
						+ timeConditionString
						+ clause
						+ compTypeClause
						+ " ORDER BY A."
						+ "PWCCCDHOL"
						+ ", A."
						+ "PWCCRUTEM"
						+ ", A."
						+ "PWCCCONV";
				documentDetailStmt = connection.prepareStatement(detailStmt);

				// Only the two row-returning queries get the large fetch size; the count returns a
				// single row.
				documentHeaderStmt.setFetchSize(10000);
				documentDetailStmt.setFetchSize(10000);

				// On success nothing is closed here: the statements and their connection stay open
				// and go to the subclass's list.
				return newDocumentModelList(documentCountStmt, documentHeaderStmt, documentDetailStmt);
			} catch (Exception e) {
				// On any failure, each statement prepared so far and the connection are closed,
				// and close errors are ignored so that the original exception is the one wrapped.
				if (documentCountStmt != null) {
					try {
						documentCountStmt.close();
					} catch (SQLException e1) {
					}
				}
				if (documentHeaderStmt != null) {
					try {
						documentHeaderStmt.close();
					} catch (SQLException e1) {
					}
				}
				if (documentDetailStmt != null) {
					try {
						documentDetailStmt.close();
					} catch (SQLException e1) {
					}
				}
				if (connection != null) {
					try {
						connection.close();
					} catch (SQLException e1) {
					}
				}
				throw new DAOException("getDocumentModelList Failed", e);
			}
		} else {
			// A zero or negative period is rejected before any connection is opened.
			throw new DAOException("Property period must be greater than zero");
		}
	}

	/**
	 * Upper-cases the column and passes it through SQL TRANSLATE with the plain and accented vowel
	 * lists, for example TRANSLATE(UCASE(B.PWDCNOMEM), 'AEIOU', 'ÁÉÍÓÚ').
	 */
	protected String getUntildedSQLField(String fieldName) {
		return new StringBuffer().append("TRANSLATE(UCASE(").append(fieldName).append("), 'AEIOU', 'ÁÉÍÓÚ')").toString();
	}

	/**
	 * Returns the clause that restricts pwcctipro to the subclass's comprobante type; it is
	 * appended after the selection clause.
	 */
	protected abstract String getCompTypeClause(int selection, int value1, int value2);

	/**
	 * Wraps the three prepared statements in the matching list type.
	 */
	protected abstract DocumentModelList newDocumentModelList(
		PreparedStatement documentCountStmt,
		PreparedStatement documentHeaderStmt,
		PreparedStatement documentDetailStmt)
		throws SQLException;

	/**
	 * Adds no selection filter; the 0 values are ignored by getClause.
	 */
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

	// selection: 1 = holding, 2 = empresa, 3 = empresa and convenio, otherwise all
	protected String getClause(int selection, int value1, int value2) {
		// holding 5 gives " AND pwcccdhol = 5"; empresa 76 gives " AND pwccrutem = '76' ", quoted
		// as text; convenio (76, 2) gives " AND pwccrutem = '76' AND pwccconv = 2 ".
		switch (selection) {
			case SELECTION_BY_HOLDING :
				return " AND " + "pwcccdhol" + " = " + value1;
			case SELECTION_BY_EMPRESA :
				return " AND " + "pwccrutem" + " = '" + value1 + "' ";
			case SELECTION_BY_CONVENIO :
				return " AND " + "pwccrutem" + " = '" + value1 + "'" + " AND " + "pwccconv" + " = " + value2 + " ";
			default :
				break;
		}
		// Any other selection, including SELECTION_ALL, adds only a space, which leaves the WHERE
		// clause unchanged.
		return " ";
	}

	protected String getTimeConditionString(String year, String month) {

		// Year and month are joined back into an unquoted number, for example " pwcccopro =
		// 202403".
		return " " + "pwcccopro" + " = " + year + month;
	}

	/**
	 * Converts a zero-based month to a two-digit one-based string: 0 gives "01", 9 gives "10", and
	 * 11 gives "12".
	 */
	protected String fixMesPeriodo(int m) {
		String mes;

		++m;
		String mesString = String.valueOf(m);
		if (mesString.length() == 2) {
			mes = mesString;
		} else {
			mes = "0" + mesString;
		}
		return mes;
	}
}
