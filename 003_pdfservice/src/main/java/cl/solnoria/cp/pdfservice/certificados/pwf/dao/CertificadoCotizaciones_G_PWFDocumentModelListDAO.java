/*
 * Configures the DAO for G certificates. It runs the base init first, then names the schema's
 * PWF6001 and PWF6101 tables, sets five accepted type codes and logs them. Lists come from
 * CertificadoCotizaciones_G_PWFDocumentModelList, which reuses the R list's PS and AFC handling
 * and changes only the document type.
 */
package cl.solnoria.cp.pdfservice.certificados.pwf.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

public class CertificadoCotizaciones_G_PWFDocumentModelListDAO
extends CertificadoCotizacionesPWFDocumentModelListDAO {
    
    private static Logger logger = LogManager.getLogger();

    public void init() throws DAOException {
        // Llamar primero a metodo init de la clase base, ya que se modifica el valor de headerTableName
        super.init();

        // String.valueOf keeps the concatenation from failing on a null schemaName, producing
        // "null.PWF6001" in that case.
        headerTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF6001").toString();
        detailTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF6101").toString();
        // Same codes as the R DAO minus 'E'. The G list shares R's switch, so only the filter and
        // tables separate the two.
        filteredTypes = "'P', 'S', 'T', 'X', 'Y'";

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
        // Arguments are forwarded untouched, and a SQLException from the constructor propagates.
        return new CertificadoCotizaciones_G_PWFDocumentModelList(documentCountStmt,
                                                                  documentHeaderStmt,
                                                                  documentDetailStmt,
                                                                  fixODCM);
    }

}
