/*
 * Configures the DAO for D certificates. After the base init, it names the schema's PWF6002 header
 * table and PWF6102 detail table, restricts the type codes to 'D' and logs the result. Its factory
 * method yields CertificadoCotizaciones_D_PWFDocumentModelList objects, whose switch stores only
 * DP_DP rows in a single table per period.
 */
package cl.solnoria.cp.pdfservice.certificados.pwf.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

public class CertificadoCotizaciones_D_PWFDocumentModelListDAO extends CertificadoCotizacionesPWFDocumentModelListDAO {
    
    private static Logger logger = LogManager.getLogger();

    public void init() throws DAOException {
        // Llamar primero a metodo init de la clase base, ya que se modifica el valor de headerTableName
        super.init();

        // With schemaName null, String.valueOf yields "null", so the header name becomes
        // "null.PWF6002" rather than throwing.
        headerTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF6002").toString();
        detailTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF6102").toString();
        // A single quoted code, matching the D list, which stores nothing for any other
        // tipoEntidad value.
        filteredTypes = "'D'";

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
        // No statement is wrapped or copied here; each argument goes straight to the D list
        // constructor.
        return new CertificadoCotizaciones_D_PWFDocumentModelList(documentCountStmt,
                                                                  documentHeaderStmt,
                                                                  documentDetailStmt,
                                                                  fixODCM);
    }

}
