package cl.solnoria.cp.pdfservice.certificados.pwf.dao;

import cl.solnoria.cp.pdfservice.certificados.models.CertificadoCotizacionesDocumentModel;
import cl.solnoria.cp.pdfservice.certificados.models.CertificadoCotizacionesPeriodoDetail;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Splits each period's rows into two tables. The PS table takes types 'P', 'E', 'S' and 'T', at
 * most 4; the AFC table takes 'X' and 'Y', at most 4. When a period closes, empty pension or salud
 * slots get notice cells.
 */
public class CertificadoCotizaciones_R_PWFDocumentModelList extends CertificadoCotizacionesPWFDocumentModelList {

    private CertificadoCotizacionesPeriodoDetail psDetail; // PS: 4 items / entidades por periodo
    private CertificadoCotizacionesPeriodoDetail afcDetail; // AFC: 4 items / entidades por periodo

    private int psNItems; // Nro. de items en psDetail (actual periodo)
    private int pensionNItems; // Nro. de items con pension en psDetail (actual periodo)
    private int saludNItems; // Nro. de items con salud en psDetail (actual periodo)
    private int afcNItems; // Nro. de items en afcDetail (actual periodo)

    // Flag: hay un INP que cubre pension y salud (tipo 'T')
    private boolean pensionAndSaludINP;

    public CertificadoCotizaciones_R_PWFDocumentModelList(PreparedStatement documentCountStmt,
                                                          PreparedStatement documentHeaderStmt,
                                                          PreparedStatement documentDetailStmt,
                                                          boolean fixODCM) throws SQLException {
        super(documentCountStmt, documentHeaderStmt, documentDetailStmt, fixODCM);
    }

    protected CertificadoCotizacionesDocumentModel newCertificadoCotizacionesDocumentModel() {
        return new CertificadoCotizacionesDocumentModel(CERT_R);
    }

    /**
     * Returns true when the row is dropped because its table is full. It also returns true after
     * any row once the AFC table holds more than 2. For example, a third AFC row is stored and
     * then true is returned, while a fifth is not stored at all.
     */
    protected boolean setPeriodDetailDocumentModel(CertificadoCotizacionesDocumentModel docModel) {

        // The period is flushed before the details are replaced, because closePeriodDetail reads
        // the counters and the INP flag of the period that is ending.
        if (newPeriod) {
            // Cerrar periodDetails actuales en docModel
            closePeriodDetail(docModel);
            // Iniciar periodDetails nuevos
            psDetail = new CertificadoCotizacionesPeriodoDetail(MAX_PS_POR_PERIODO);
            // Both capacities must match the checks against 4 below.
            afcDetail = new CertificadoCotizacionesPeriodoDetail(MAX_AFC_POR_PERIODO);
            // Items actuales
            psNItems = 0;
            pensionNItems = 0;
            saludNItems = 0;
            afcNItems = 0;
            // Flag
            newPeriod = false;
            pensionAndSaludINP = false; // Por defecto, no hay un INP que cubra tanto pension como salud
        }
        switch (tipoEntidad) {
            case PS_PENSION:
            case PS_PENSION_AFILIADO_VOLUNTARIO: // Si item actual es tipo 'P' o 'E'
                // Si psDetail ya esta lleno, limitar totales a esa tabla
                if (psNItems == MAX_PS_POR_PERIODO)
                    return true;
                // The backslashes are part of the stored text; keep them when editing these
                // labels.
                if (entidad.startsWith("INP"))
                    // Entidad INP: reemplazar por INP (Pension)
                    entidad = "INP \\(Pension\\)";

                pensionNItems++;
                setPSPeriodDetail();
                break;
            case PS_SALUD: // Si item actual es tipo 'S'
                // Si psDetail ya esta lleno, limitar totales a esa tabla
                if (psNItems == MAX_PS_POR_PERIODO)
                    return true;
                if (entidad.startsWith("INP"))
                    // Entidad INP: reemplazar por INP (Salud)
                    entidad = "INP \\(Salud\\)";

                saludNItems++;
                setPSPeriodDetail();
                break;
            // A 'T' row counts only toward saludNItems. pensionAndSaludINP then suppresses both
            // notice cells for this period.
            case PS_INP: // Si item actual es tipo 'T'

                if (psNItems == MAX_PS_POR_PERIODO) // Si la tabla ya esta llena
                    return true;

                entidad = "INP \\(Pension/Salud\\)"; // Entregar Entidad (Pension/Salud)
                saludNItems++;
                setPSPeriodDetail();
                pensionAndSaludINP = true; // Un tipo 'T' implica que hay pension y salud
                break;
            case AFC_TRABAJADOR: // Si item actual es tipo 'X'
                if (afcNItems == MAX_AFC_POR_PERIODO)
                    // si afcDetail ya esta lleno, limitar totales a esa tabla
                    return true;
                entidad = new StringBuffer("AFC TRAB. ").append(entidad).toString(); // Agregar etiqueta a la entidad
                setAFCPeriodDetail();
                break;
            case AFC_EMPLEADOR: // Si item actual es tipo 'Y'
                if (afcNItems == MAX_AFC_POR_PERIODO)
                    // si afcDetail ya esta lleno, limitar totales a esa tabla
                    return true;
                entidad = new StringBuffer("AFC EMPR. ").append(entidad).toString(); // Agregar etiqueta a la entidad
                setAFCPeriodDetail();
        }

        // Mas de 2 items AFC: limitar totales
        if (afcNItems > MAX_WARN_AFC_POR_PERIODO)
            return true;

        return false;
    }

    protected void closeDocumentModel(CertificadoCotizacionesDocumentModel docModel) {// Agregar periodos a docModel
        // Si no hay periodos, psDetail sera null y no se agrega nada a docModel
        closePeriodDetail(docModel);

        // Liberar psDetail
        psDetail = null;
    }

    /**
     * Writes into slot psNItems, so callers must check psNItems < 4. closePeriodDetail may still
     * fill the remaining slots.
     */
    private void setPSPeriodDetail() {
        psDetail.periodo = period;
        psDetail.nombreEntidad[psNItems] = truncateEntidad(entidad);
        psDetail.remuneracionImponible[psNItems] = remuneracionImponible;
        psDetail.montoCotizado[psNItems] = montoCotizado;
        psDetail.fechaPago[psNItems] = fechaPago;
        psDetail.folioPlanilla[psNItems] = folio;
        psNItems++;
    }

    private void setAFCPeriodDetail() {
        afcDetail.periodo = period;
        afcDetail.nombreEntidad[afcNItems] = truncateEntidad(entidad);
        afcDetail.remuneracionImponible[afcNItems] = remuneracionImponible;
        afcDetail.montoCotizado[afcNItems] = montoCotizado;
        afcDetail.fechaPago[afcNItems] = fechaPago;
        afcDetail.folioPlanilla[afcNItems] = folio;
        afcNItems++;
    }

    /**
     * A notice cell is added only while a slot is free, so a full table gets none. For example, a
     * period with a single 'S' row gets "SIN INFO. PENSION" in slot 1 and a count of 2. Only the
     * name is set for a notice slot.
     */
    private void closePeriodDetail(CertificadoCotizacionesDocumentModel docModel) {// Agregar periodos a docModel
        if (psDetail != null) {
            if (!pensionAndSaludINP) {
                // Si no hay entidad con pension o salud en psDetail al cierre del periodo, agregar celdas de aviso
                if (pensionNItems == 0 && psNItems < MAX_PS_POR_PERIODO)
                    psDetail.nombreEntidad[psNItems++] = "SIN INFO. PENSION";
                if (saludNItems == 0 && psNItems < MAX_PS_POR_PERIODO)
                    psDetail.nombreEntidad[psNItems++] = "SIN INFO. SALUD";
            }
            // Enviar detalle de los periodos (sr_ps, sr_afc)
            docModel.addPeriodoDetail(CERT_R_PS, psDetail, psNItems);
            docModel.addPeriodoDetail(CERT_R_AFC, afcDetail, afcNItems);
        }
    }

}
