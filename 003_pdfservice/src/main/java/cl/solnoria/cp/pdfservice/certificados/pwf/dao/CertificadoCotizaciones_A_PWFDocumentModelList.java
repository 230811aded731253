package cl.solnoria.cp.pdfservice.certificados.pwf.dao;

import cl.solnoria.cp.pdfservice.certificados.models.CertificadoCotizacionesDocumentModel;
import cl.solnoria.cp.pdfservice.certificados.models.CertificadoCotizacionesPeriodoDetail;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Splits each period's rows into two tables. Types 'A' and 'B' go to the APVC table, which holds
 * at most 2 rows; every other type goes to the APVI table, which holds at most 8.
 */
public class CertificadoCotizaciones_A_PWFDocumentModelList extends CertificadoCotizacionesPWFDocumentModelList {

    private CertificadoCotizacionesPeriodoDetail apviDetail; // APVI: 8 items / entidades por periodo
    private CertificadoCotizacionesPeriodoDetail apvcDetail; // APVC: 2 items / entidades por periodo

    private int apviNItems; // Nro. de items en apviDetail (actual periodo)
    private int apvcNItems; // Nro. de items en apvcDetail (actual periodo)

    public CertificadoCotizaciones_A_PWFDocumentModelList(PreparedStatement documentCountStmt,
                                                          PreparedStatement documentHeaderStmt,
                                                          PreparedStatement documentDetailStmt,
                                                          boolean fixODCM) throws SQLException {
        super(documentCountStmt, documentHeaderStmt, documentDetailStmt, fixODCM);
    }

    protected CertificadoCotizacionesDocumentModel newCertificadoCotizacionesDocumentModel() {
        return new CertificadoCotizacionesDocumentModel(CERT_A);
    }

    /**
     * Called once per detail row. Returns true only when the row is dropped because its table is
     * full; otherwise the row is stored and false is returned.
     */
    protected boolean setPeriodDetailDocumentModel(CertificadoCotizacionesDocumentModel docModel) {

        // The previous period is flushed before the detail objects are replaced, because
        // closePeriodDetail reads apviDetail and the counters of the period that is ending.
        if (newPeriod) {
            // Cerrar periodDetails actuales en docModel
            closePeriodDetail(docModel);
            // Iniciar periodDetails nuevos
            apviDetail = new CertificadoCotizacionesPeriodoDetail(MAX_APVIs_POR_PERIODO);
            // These capacities must match the limits checked below (8 and 2), or the set methods
            // write past the arrays.
            apvcDetail = new CertificadoCotizacionesPeriodoDetail(MAX_APVCs_POR_PERIODO);
            // Items actuales
            apviNItems = 0;
            apvcNItems = 0;
            // Flag
            newPeriod = false;
        }
        switch (tipoEntidad) {
            case APV_APVC_TRABAJADOR:
                // Si item actual es tipo 'A' (APV TRAB.)
                if (apvcNItems == MAX_APVCs_POR_PERIODO) {
                    // si apvcDetail ya esta lleno, limitar totales a esa tabla
                    return true;
                }
                // The label is prefixed before setAPVCPeriodDetail runs, so truncateEntidad sees
                // the labelled name.
                entidad = new StringBuffer("APV TRAB. ").append(entidad).toString(); // Agregar etiqueta a la entidad
                setAPVCPeriodDetail();
                break;
            case APV_APVC_EMPLEADOR:
                // Si item actual es tipo 'B' (APV EMPR.)
                if (apvcNItems == MAX_APVCs_POR_PERIODO) {
                    // si apvcDetail ya esta lleno, limitar totales a esa tabla
                    return true;
                }
                entidad = new StringBuffer("APV EMPR. ").append(entidad).toString(); // Agregar etiqueta a la entidad
                setAPVCPeriodDetail();
                break;
            default: // Otros tipos (relacionados con APVI)
                // Si apviDetail ya esta lleno, limitar totales a esa tabla
                if (apviNItems == MAX_APVIs_POR_PERIODO)
                    return true;
                setAPVIPeriodDetail();
        }

        return false;
    }

    protected void closeDocumentModel(CertificadoCotizacionesDocumentModel docModel) {
        // Si no hay periodos, apviDetail sera null y no se agrega nada a docModel
        closePeriodDetail(docModel);

        // Liberar apviDetail
        apviDetail = null;
    }

    /**
     * Writes into slot apviNItems, so callers must check apviNItems < 8 first.
     */
    private void setAPVIPeriodDetail() {
        apviDetail.periodo = period;
        apviDetail.nombreEntidad[apviNItems] = truncateEntidad(entidad);
        apviDetail.remuneracionImponible[apviNItems] = remuneracionImponible;
        apviDetail.montoCotizado[apviNItems] = montoCotizado;
        apviDetail.fechaPago[apviNItems] = fechaPago;
        apviDetail.folioPlanilla[apviNItems] = folio;
        apviNItems++;
    }

    private void setAPVCPeriodDetail() {
        apvcDetail.periodo = period;
        apvcDetail.nombreEntidad[apvcNItems] = truncateEntidad(entidad);
        apvcDetail.remuneracionImponible[apvcNItems] = remuneracionImponible;
        apvcDetail.montoCotizado[apvcNItems] = montoCotizado;
        apvcDetail.fechaPago[apvcNItems] = fechaPago;
        apvcDetail.folioPlanilla[apvcNItems] = folio;
        apvcNItems++;
    }

    /**
     * Both tables are sent together, guarded only by apviDetail. Nothing is sent before the first
     * period, and an empty APVC table is still sent with a count of 0.
     */
    private void closePeriodDetail(CertificadoCotizacionesDocumentModel docModel) { // Agregar periodos a docModel
        if (apviDetail != null) {
            // Enviar detalle de los periodos (apv_i, apv_c)
            docModel.addPeriodoDetail(CERT_A_APV_I, apviDetail, apviNItems);
            docModel.addPeriodoDetail(CERT_A_APV_C, apvcDetail, apvcNItems);
        }
    }

}
