/*
 * Walks two JDBC cursors side by side, header rows with one row per comprobante and detail rows
 * sorted to match, and builds one ComprobanteCotizacionesDocumentModel per header row. The
 * constructor runs all three queries, keeps the count and leaves the detail cursor on its first
 * row. next advances the header cursor, and getDocumentModel fills a model from the current header
 * row while consuming that comprobante's detail rows. Subclasses supply the concrete model object
 * and may extend setDocumentModel through the protected cursors. The detail cursor carries state
 * between calls, so models must be read in header order; close releases both cursors, both
 * statements and the connection.
 */
package cl.solnoria.cp.pdfservice.comprobantes.pwf.dao;

import cl.solnoria.core.util.Padder;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.cp.pdfservice.comprobantes.Constants;
import cl.solnoria.cp.pdfservice.comprobantes.models.ComprobanteCotizacionesConcepto;
import cl.solnoria.cp.pdfservice.comprobantes.models.ComprobanteCotizacionesDetail;
import cl.solnoria.cp.pdfservice.comprobantes.models.ComprobanteCotizacionesDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Base class implementation of the lists returned by a {@link ComprobanteCotizacionesPWFDocumentModelListDAO}.
 * It provides all the base functionality defined by {@link DocumentModelList}.
 */
public abstract class ComprobanteCotizacionesPWFDocumentModelList
implements DocumentModelList, Constants {

    private static Logger logger = LogManager.getLogger();

    /**
     * Taken from the count query rather than from counting header rows, so it can differ from how
     * many times next() returns true.
     */
    private int size;
    /**
     * Taken from the count statement and closed by close(), so the list owns it from construction
     * on.
     */
    private Connection connection;
    private PreparedStatement documentHeaderStmt, documentDetailStmt;
    protected ResultSet rsDocumentHeader, rsDocumentDetail;
    protected boolean newPeriod;
    /**
     * Becomes false once the header cursor is exhausted; later next() calls then return false
     * without touching the result set.
     */
    private boolean opened = true;
    /**
     * Column 2 of the most recent header row, overwritten by each setDocumentModel call.
     */
    protected String period;

	/**
     * Constructor that initializes the list from the specified statements.
     * @param documentCountStmt PreparedStatement for a query to get the count of records for this list.
     * @param documentHeaderStmt PreparedStatement for a query to get the header records for this list.
     * @param documentDetailStmt PreparedStatement for a query to get the detail records for this list.
     * @throws SQLException If any of the queries fails.
     */
    public ComprobanteCotizacionesPWFDocumentModelList(
            PreparedStatement documentCountStmt,
            PreparedStatement documentHeaderStmt,
            PreparedStatement documentDetailStmt)
    throws SQLException {
        this.documentHeaderStmt = documentHeaderStmt;
        this.documentDetailStmt = documentDetailStmt;
        ResultSet rs = null;
        try {
            this.connection = documentCountStmt.getConnection();
            rs = documentCountStmt.executeQuery();
            // The count query is expected to return one row, whose first column becomes size.
            rs.next();
            this.size = rs.getInt(1);
            this.rsDocumentHeader = documentHeaderStmt.executeQuery();
            this.rsDocumentDetail = documentDetailStmt.executeQuery();
            // Puts the detail cursor on its first row, which setDocumentModel reads before
            // advancing; at least one detail row must exist before the first model is read.
            rsDocumentDetail.next();
            logger.info(new StringBuffer().append("#estimated comprobantes = ").append(this.size).append(".").toString());
        } finally {
            if (rs != null) try { rs.close(); } catch (SQLException e) {}
            if (documentCountStmt != null) try { documentCountStmt.close(); } catch (SQLException e) {}
            // NOTE: Don't close documentHeaderStmt. We must keep the connection alive.
        }
    }

    public int size()
    throws IOException {
        return size;
    }

    public boolean next()
    throws IOException {
        if (!opened) return false;
        // A SQL failure closes every resource and is rethrown as an IOException carrying only the
        // message.
        try {
            return opened = rsDocumentHeader.next();
        } catch (SQLException e) {
            close();
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Final template method: the subclass creates the model and setDocumentModel fills it from the
     * current rows. A SQLException closes the list and becomes an IOException.
     */
    public final DocumentModel getDocumentModel()
    throws IOException {
        try {
            ComprobanteCotizacionesDocumentModel docModel = newComprobanteCotizacionesDocumentModel();
            setDocumentModel(docModel);
            return docModel;
        } catch(SQLException e) {
            e.printStackTrace();
            close();
            throw new IOException(e.getMessage());
        }
    }

    protected abstract ComprobanteCotizacionesDocumentModel newComprobanteCotizacionesDocumentModel();

    /**
     * Call only after next() returned true. It reads the current header row and moves the detail
     * cursor past this comprobante's rows. A SQL NULL in any trimmed column throws
     * NullPointerException, which is not converted to IOException.
     */
    protected void setDocumentModel(ComprobanteCotizacionesDocumentModel docModel)
    throws SQLException {
        // Poblar lado Header del comprobante
        period = rsDocumentHeader.getString(2);
        String nroComprobante = rsDocumentHeader.getString(1).trim();
        docModel.setNumeroComprobante(nroComprobante);
        docModel.setPeriodo(period);
        docModel.setRutEmpresa(rsDocumentHeader.getString(3).trim());
        docModel.setDvEmpresa(rsDocumentHeader.getString(4).trim());
        String razonSocial = rsDocumentHeader.getString(5).trim();
        docModel.setRazonSocialEmpresa(getFormattedRazonSocial(razonSocial));
        docModel.setConvenio(rsDocumentHeader.getString(6).trim());
        docModel.setCiudadEmpresa(rsDocumentHeader.getString(7).trim());
        docModel.setRegionEmpresa(rsDocumentHeader.getString(8).trim());
        docModel.setTelefonoEmpresa(rsDocumentHeader.getString(9).trim());
        // Total de trabajadores cotizaciones
        int nTrabajadoresTotalHeader = rsDocumentHeader.getInt(10);
        docModel.setNTrabajadoresTotal(getFormattedAmount(nTrabajadoresTotalHeader,N_TRABAJADORES_WIDTH));
        // Monto total de la cotizacion en $
        int montoTotalHeader = rsDocumentHeader.getInt(11);
        docModel.setMontoTotal(getFormattedAmount(montoTotalHeader,MONTO_COTIZADO_WIDTH));
        docModel.setHolding(rsDocumentHeader.getString(14).trim());
        docModel.setTipoProceso(rsDocumentHeader.getString(15).trim());
        // Fecha Proceso de Timbre y Firma
        int fechaTimbre = rsDocumentHeader.getInt(13); // el formato es AAAAMMDD
        // fechaTimbre 20240315 gives year 2024, month 315/100 = 3 and day 15, formatted as
        // 15/03/2024.
        int year = fechaTimbre / 10000;
        int month = (fechaTimbre % 10000) / 100;
        int day = (fechaTimbre % 100);
        docModel.setFechaTimbre(new StringBuffer()
                .append(Padder.lpad(day,2,'0')).append("/")
                .append(Padder.lpad(month,2,'0')).append("/")
                .append(year)
                .toString());
        // Detail rows must be sorted by comprobante number (column 1), then by entity type (column
        // 2), with comprobantes in the same order as the headers. The loop does not check that the
        // first row belongs to this header.
        List detailsList = new ArrayList();
        boolean haySiguienteEntidad = true;
        // For detail rows A/X, A/X, A/Y, B/X read for header A, the first two form one detail and
        // A/Y another. Reaching B ends both loops and leaves the cursor on B for the next call.
        while (haySiguienteEntidad) {
            String nextNroComprobante = "";
            String nextTipoEntidad = "";
            // Poblar todos los detalles del comprobante
            ComprobanteCotizacionesDetail detail = new ComprobanteCotizacionesDetail();
            detail.setName(rsDocumentDetail.getString(2).trim()); // Nombre del Tipo de Entidad
            boolean haySiguienteConcepto = true;
            while (haySiguienteConcepto) {
                // Poblar todos los conceptos de este detalle
                ComprobanteCotizacionesConcepto concepto = new ComprobanteCotizacionesConcepto();
                concepto.setNombre(rsDocumentDetail.getString(3).trim()); // Nombre de la Cotizacion Legal
                int monto = rsDocumentDetail.getInt(4);
                concepto.setNumeroMonto(monto);
                concepto.setMonto(getFormattedAmount(monto,MONTO_COTIZADO_WIDTH));
                int nTrabajadores = rsDocumentDetail.getInt(5);
                concepto.setNumeroNTrabajadores(nTrabajadores);
                concepto.setNTrabajadores(getFormattedAmount(nTrabajadores,N_TRABAJADORES_WIDTH));
                detail.addConcepto(concepto);
                // Avanzar al siguiente registro de detalle
                if (!rsDocumentDetail.next()) break;
                nextTipoEntidad = rsDocumentDetail.getString(2).trim();
                if (!detail.getName().equals(nextTipoEntidad)) {
                    // Cambio de tipo entidad
                    haySiguienteConcepto = false;
                }
                // A new comprobante number ends both loops, even when the entity name is
                // unchanged.
                nextNroComprobante = rsDocumentDetail.getString(1).trim();
                if (!docModel.getNumeroComprobante().equals(nextNroComprobante)) {
                    // Cambio de comprobante
                    haySiguienteConcepto = false;
                    haySiguienteEntidad = false;
                }
            }
            detailsList.add(detail);
            if (rsDocumentDetail.isAfterLast()) {
                break;
            }
        }
        docModel.setDetailsList(detailsList);
    }


    /**
     * Each resource is closed once and then nulled, so a second call does nothing; close errors
     * are ignored.
     */
    public void close() {
        if (rsDocumentHeader != null) {
            try { rsDocumentHeader.close(); } catch (SQLException e) {}
            rsDocumentHeader = null;
        }
        if (rsDocumentDetail != null) {
            try { rsDocumentDetail.close(); } catch (SQLException e) {}
            rsDocumentDetail = null;
        }
        if (documentHeaderStmt != null) {
            try { documentHeaderStmt.close(); } catch (SQLException e) {}
            documentHeaderStmt = null;
        }
        if (documentDetailStmt != null) {
            try { documentDetailStmt.close(); } catch (SQLException e) {}
         	documentDetailStmt = null;
    	}
        if (connection != null) {
            try { connection.close(); } catch (SQLException e) {}
            connection = null;
        }
    }

    /**
     * Padder.padSeparators formats the amount, then Padder.lpad pads the result on the left to the
     * given width.
     */
    private String getFormattedAmount(int amount,int width) {
        return  Padder.lpad(Padder.padSeparators(amount),width);
    }

    /**
     * Names longer than RAZON_SOCIAL_MAX_LENGTH are cut to that many characters; shorter ones are
     * returned unchanged.
     */
    private String getFormattedRazonSocial(String razonSocial) {
    	if (razonSocial.length() > RAZON_SOCIAL_MAX_LENGTH) {
    		razonSocial = razonSocial.substring(0,RAZON_SOCIAL_MAX_LENGTH);
    	}
    	return razonSocial;
    }

}
