package cl.solnoria.cp.pdfservice.certificados.pwf.dao;

import cl.solnoria.cp.pdfservice.certificados.models.CertificadoCotizacionesDocumentModel;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Inherits all row handling from the R list, so the PS and AFC limits and the INP substitutions
 * apply unchanged.
 */
public class CertificadoCotizaciones_G_PWFDocumentModelList extends CertificadoCotizaciones_R_PWFDocumentModelList {

    // Igual que CertificadoCotizaciones_R_PWFDocumentModelList, salvo el tipo de documento creado
    public CertificadoCotizaciones_G_PWFDocumentModelList(PreparedStatement documentCountStmt,
                                                          PreparedStatement documentHeaderStmt,
                                                          PreparedStatement documentDetailStmt,
                                                          boolean fixODCM) throws SQLException {
        super(documentCountStmt, documentHeaderStmt, documentDetailStmt, fixODCM);
    }

    protected CertificadoCotizacionesDocumentModel newCertificadoCotizacionesDocumentModel() {
        // This value is the only difference from the R list, which passes CERT_R.
        return new CertificadoCotizacionesDocumentModel(CERT_G);
    }

}
