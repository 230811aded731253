/*
 * DAO for type R comprobantes. After the shared property checks, init points the queries at tables
 * PWF5000 and PWF5100 of the configured schema. It restricts every query to pwcctipro 'R' and
 * wraps the resulting statements in ComprobanteCotizaciones_R_PWFDocumentModelList.
 */
package cl.solnoria.cp.pdfservice.comprobantes.pwf.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

public class ComprobanteCotizaciones_R_PWFDocumentModelListDAO
	extends ComprobanteCotizacionesPWFDocumentModelListDAO
{

	private static Logger logger = LogManager.getLogger();

	public void init() throws DAOException {
		// super.init() must run first, because it loads the schemaName used to build the table
		// names.
		super.init();

		headerTableName = new StringBuffer().append(schemaName).append(".PWF5000").toString();
		detailTableName = new StringBuffer().append(schemaName).append(".PWF5100").toString();

		logger.info("Parameters:");
		logger.info(new StringBuffer("    headerTableName = ").append(headerTableName).toString());
		logger.info(new StringBuffer("    detailTableName = ").append(detailTableName).toString());
	}

	protected String getCompTypeClause(int selection, int value1, int value2) {
		// The same type filter applies for every selection; the arguments are ignored.
		return " AND " + "pwcctipro" + " = 'R' ";
	}

	protected DocumentModelList newDocumentModelList(
		PreparedStatement comprobanteCountStmt,
		PreparedStatement documentHeaderStmt,
		PreparedStatement documentDetailStmt)
		throws SQLException {

		return new ComprobanteCotizaciones_R_PWFDocumentModelList(
			comprobanteCountStmt,
			documentHeaderStmt,
			documentDetailStmt);
	}
}
