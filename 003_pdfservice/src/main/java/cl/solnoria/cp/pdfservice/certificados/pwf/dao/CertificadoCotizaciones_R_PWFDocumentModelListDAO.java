/*
 * Configures the DAO for R certificates. Following the base init, it targets the schema's PWF6000
 * header and PWF6100 detail tables, accepts six type codes and logs these settings. Its factory
 * returns CertificadoCotizaciones_R_PWFDocumentModelList, which splits each period's rows into a
 * PS table and an AFC table and adds warning cells when pension or salud is absent.
 */
package cl.solnoria.cp.pdfservice.certificados.pwf.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

public class CertificadoCotizaciones_R_PWFDocumentModelListDAO
extends CertificadoCotizacionesPWFDocumentModelListDAO {
    
    private static Logger logger = LogManager.getLogger();

    public void init() throws DAOException {
        // Llamar primero a metodo init de la clase base, ya que se modifica el valor de headerTableName
        super.init();

        // A null schemaName still yields a name, "null.PWF6000", because String.valueOf converts
        // it to text.
        headerTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF6000").toString();
        detailTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF6100").toString();
        // Six quoted codes, one more ('E') than the G DAO, which otherwise reads rows through the
        // same list logic.
        filteredTypes = "'E', 'P', 'S', 'T', 'X', 'Y'";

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
        // The list takes ownership of no new resources here; it receives the caller's statements
        // and fixODCM as is.
        return new CertificadoCotizaciones_R_PWFDocumentModelList(documentCountStmt,
                                                                  documentHeaderStmt,
                                                                  documentDetailStmt,
                                                                  fixODCM);
    }

}
