package cl.solnoria.cp.pdfservice.certificados.pwf.dao;

import cl.solnoria.cp.pdfservice.certificados.models.CertificadoCotizacionesDocumentModel;
import cl.solnoria.cp.pdfservice.certificados.models.CertificadoCotizacionesPeriodoDetail;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Single-table variant: only rows of type 'D' are kept, at most 3 per period.
 */
public class CertificadoCotizaciones_D_PWFDocumentModelList extends CertificadoCotizacionesPWFDocumentModelList {

    private CertificadoCotizacionesPeriodoDetail dpDetail; // DP: 3 items / entidades por periodo

    private int dpNItems; // Nro. de items en dpDetail (actual periodo)

    public CertificadoCotizaciones_D_PWFDocumentModelList(PreparedStatement documentCountStmt,
                                                          PreparedStatement documentHeaderStmt,
                                                          PreparedStatement documentDetailStmt,
                                                          boolean fixODCM) throws SQLException {
        super(documentCountStmt, documentHeaderStmt, documentDetailStmt, fixODCM);
    }

    protected CertificadoCotizacionesDocumentModel newCertificadoCotizacionesDocumentModel() {
        return new CertificadoCotizacionesDocumentModel(CERT_D);
    }

    /**
     * Returns true only when a 'D' row is dropped because the table already holds 3. Rows of other
     * types are not stored and return false.
     */
    protected boolean setPeriodDetailDocumentModel(CertificadoCotizacionesDocumentModel docModel) {

        // Flushing comes first so the previous period's rows are not lost. The capacity of 3 given
        // to the new detail must match the check below.
        if (newPeriod) {
            // Cerrar periodDetails actuales en docModel
            closePeriodDetail(docModel);
            // Iniciar periodDetails nuevos
            dpDetail = new CertificadoCotizacionesPeriodoDetail(MAX_DPs_POR_PERIODO);
            // Items actuales
            dpNItems = 0;
            // Flag
            newPeriod = false;
        }

        // Solo se admiten items tipo 'D'; se ignoran los registros de otros tipos
        switch (tipoEntidad) {
            case DP_DP: // Si item actual es tipo 'D'
                // Si dpDetail ya esta lleno, limitar total de periodos a esa tabla
                if (dpNItems == MAX_DPs_POR_PERIODO)
                    return true;
                setDPPeriodDetail();
        }

        return false;
    }

    protected void closeDocumentModel(CertificadoCotizacionesDocumentModel docModel) {
        // Si no hay periodos, dpDetail sera null y no se agrega nada a docModel
        closePeriodDetail(docModel);

        // Liberar dpDetail
        dpDetail = null;
    }

    /**
     * Writes into slot dpNItems, so callers must ensure dpNItems < 3.
     */
    private void setDPPeriodDetail() {
        dpDetail.periodo = period;
        dpDetail.nombreEntidad[dpNItems] = truncateEntidad(entidad);
        dpDetail.remuneracionImponible[dpNItems] = remuneracionImponible;
        dpDetail.montoCotizado[dpNItems] = montoCotizado;
        dpDetail.fechaPago[dpNItems] = fechaPago;
        dpDetail.folioPlanilla[dpNItems] = folio;
        dpNItems++;
    }

    /**
     * Nothing is sent before the first period has started, since dpDetail is still null.
     */
    private void closePeriodDetail(CertificadoCotizacionesDocumentModel docModel) { // Agregar periodo a docModel
        if (dpDetail != null) {
            // Enviar detalle del periodo (dp_d)
            docModel.addPeriodoDetail(CERT_D_DP, dpDetail, dpNItems);
        }
    }

}
