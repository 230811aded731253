/*
 * Configures the DAO for A certificates. After the base init, it points header and detail access
 * at the schema's PWF6003 and PWF6103 tables, sets the accepted type codes and logs all three. It
 * then builds CertificadoCotizaciones_A_PWFDocumentModelList objects over the prepared statements
 * it receives.
 */
package cl.solnoria.cp.pdfservice.certificados.pwf.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

public class CertificadoCotizaciones_A_PWFDocumentModelListDAO extends CertificadoCotizacionesPWFDocumentModelListDAO {
    
    private static Logger logger = LogManager.getLogger();

    public void init() throws DAOException {
        // Llamar primero a metodo init de la clase base, ya que se modifica el valor de headerTableName
        super.init();

        // String.valueOf turns a null schemaName into the text "null", so a name is always built;
        // schema X gives "X.PWF6003".
        headerTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF6003").toString();
        detailTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF6103").toString();
        // Quoted, comma-separated single-character codes: eleven here, '1' to '8' plus 'A', 'B'
        // and 'F', the widest set of the four DAOs.
        filteredTypes = "'1', '2', '3', '4', '5', '6', '7', '8', 'A', 'B', 'F'";

        logger.info("Parameters:");
        logger.info(new StringBuffer("    headerTableName = ").append(headerTableName).toString());
        logger.info(new StringBuffer("    detailTableName = ").append(detailTableName).toString());
        logger.info(new StringBuffer("    filteredTypes   = ").append(filteredTypes).toString());
    }

    protected DocumentModelList newDocumentModelList(PreparedStatement documentCountStmt,
                                                     PreparedStatement documentHeaderStmt,
                                                     PreparedStatement documentDetailStmt,
                                                     boolean fixODCM)
                                                     throws SQLException {
        // The three statements and fixODCM are passed through unchanged, and a SQLException from
        // the list constructor reaches the caller.
        return new CertificadoCotizaciones_A_PWFDocumentModelList(documentCountStmt,
                                                                  documentHeaderStmt,
                                                                  documentDetailStmt,
                                                                  fixODCM);
    }

}
