/*
 * Streams contribution certificates out of JDBC result sets, one document per worker, grouped by
 * employer. The constructor runs the count query and reads the distinct employer header rows into
 * a sorted map. It then closes both, keeping the connection and the detail statement. Callers
 * alternate next() and getDocumentModel(): next() places the detail cursor on a worker's first
 * row, opening the employer's detail query when needed, and setDocumentModel() consumes that
 * worker's rows through the subclass hooks. The cursor, lastRutTrabajador and empresaOpened carry
 * the position between these calls, and close() releases every JDBC resource including the
 * connection.
 */
package cl.solnoria.cp.pdfservice.certificados.pwf.dao;

import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.Padder;
import cl.solnoria.core.util.Rut;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.cp.pdfservice.certificados.Constants;
import cl.solnoria.cp.pdfservice.certificados.models.CertificadoCotizacionesDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Subclasses create the model and decide how each detail row and the end of a document are
 * written; this class walks the rows and fills the per-worker header fields.
 */
public abstract class CertificadoCotizacionesPWFDocumentModelList implements DocumentModelList, Constants {

    /**
     * Widths for left-padding formatted values; entidad is cut to ENTIDAD_WIDTH by
     * truncateEntidad, and the employee name is cut to NOMBRE_EMPLEADO_MAX_LEN only when fixODCM
     * is set.
     */
    private static final int REMUNERACION_WIDTH = 11;
    private static final int MONTO_COTIZADO_WIDTH = 10;
    private static final int FOLIO_WIDTH = 10;
    private static final int ENTIDAD_WIDTH = 30;
    private static final int NOMBRE_EMPLEADO_MAX_LEN = 40;

    private static Logger logger = LogManager.getLogger();

    /**
     * Taken as is from the first column of the count query and returned by size(); next() never
     * checks the number of documents it yields against it.
     */
    private int size;
    /**
     * Connection of the count statement, kept until close() so the detail statement can be
     * re-executed for every employer.
     */
    private Connection connection;
    private PreparedStatement documentHeaderStmt, documentDetailStmt;
    /**
     * Maps employer RUT to razón social and is filled once in the constructor; the TreeMap hands
     * keys to the iterator in string order.
     */
    private Map empresas = new TreeMap();
    private Iterator rutEmpresasIterator;
    protected ResultSet rsDocumentHeader, rsDocumentDetail;
    /**
     * Set on the first row of a document and whenever the period changes; setDocumentModel clears
     * it only when a new document starts.
     */
    protected boolean newPeriod;
    /**
     * opened turns false once the employer keys run out and stays false; empresaOpened is true
     * while rsDocumentDetail is a live cursor for currentRutEmpresa.
     */
    private boolean opened = true, empresaOpened = false;
    private String currentRutEmpresa;
    private char currentRutEmpresaDV;
    private String currentRazonSocial;
    /**
     * lastRutTrabajador is null while no row of the current worker has been read; if it is
     * non-null when setDocumentModel returns, the cursor already sits on the next worker's first
     * row.
     */
    private String currentRutTrabajador, lastRutTrabajador;
    /**
     * Per-row values set by setDocumentModel just before setPeriodDetailDocumentModel is called,
     * so subclasses can read them.
     */
    protected String period;
    protected char tipoEntidad;
    protected String entidad;
    protected String remuneracionImponible;
    protected String montoCotizado;
    protected String fechaPago;
    protected String folio;
    protected boolean fixODCM;
    /**
     * Set when a RuntimeException hit any row of the current document; getDocumentModel then
     * returns null for it.
     */
    private boolean discarded;

    public CertificadoCotizacionesPWFDocumentModelList(PreparedStatement documentCountStmt,
            PreparedStatement documentHeaderStmt, PreparedStatement documentDetailStmt, boolean fixODCM)
            throws SQLException {
        this.documentHeaderStmt = documentHeaderStmt;
        this.documentDetailStmt = documentDetailStmt;
        ResultSet rs = null;
        boolean empresasLoaded = false;
        try {
            this.connection = documentCountStmt.getConnection();
            rs = documentCountStmt.executeQuery();
            rs.next();
            this.size = rs.getInt(1);
            logger.info(new StringBuffer("#estimated certificates = ").
                    append(this.size).append(".").toString());
            long ti = System.currentTimeMillis();
            rsDocumentHeader = documentHeaderStmt.executeQuery();
            while (rsDocumentHeader.next()) {
                String rutEmpresa = rsDocumentHeader.getString(1);
                String razonSocial = rsDocumentHeader.getString(2).trim();
                // The first razón social seen for an employer is kept; a different later value for
                // the same RUT is only logged.
                String lastRazonSocial = (String) empresas.get(rutEmpresa);
                if (lastRazonSocial == null) {
                    empresas.put(rutEmpresa, razonSocial);
                }
                else if (!razonSocial.equals(lastRazonSocial)) {
                    logger.warning(new StringBuffer("empresa '").
                            append(rutEmpresa).append("' ").
                            append("has too many razonSocial values.").toString());
                }
            }
            long tf = System.currentTimeMillis();
            logger.info(new StringBuffer("#estimated empresas = ").
                    append(this.empresas.size()).append(".").toString());
            logger.info(new StringBuffer("empresas's list loaded in ").
                    append(tf - ti).append(" ms.").toString());
            this.rutEmpresasIterator = this.empresas.keySet().iterator();
            // Marks success so the finally block also releases the header cursor and statement,
            // which are not needed once the map is built.
            empresasLoaded = true;
        }
        finally {
            if (rs != null) {
                try {rs.close();} catch (SQLException e) {}
            }
            if (documentCountStmt != null) {
                try {documentCountStmt.close();} catch (SQLException e) {}
            }
            if (empresasLoaded) {
                if (rsDocumentHeader != null) {
                    try {rsDocumentHeader.close();} catch (SQLException e) {}
                    rsDocumentHeader = null;
                }
                if (documentHeaderStmt != null) {
                    try {documentHeaderStmt.close();} catch (SQLException e) {}
                    documentHeaderStmt = null;
                }
            }
        }
        this.fixODCM = fixODCM;
    }


    public final int size() {
        return this.size;
    }


    /**
     * Returns true with rsDocumentDetail on the first row of the next worker. After
     * setDocumentModel stopped at a new worker, lastRutTrabajador is non-null and the loop is
     * skipped, because that row has already been fetched. Otherwise the cursor is advanced. Each
     * employer whose cursor has no further rows is closed and skipped, until one yields a row or
     * the keys run out.
     */
    public final boolean next() throws IOException {
        try {
            if (!opened) return false;
            if (!empresaOpened) {
                if (!rutEmpresasIterator.hasNext()) {
                    opened = false;
                    return false;
                }
                loadNextEmpresa();
            }
            while (lastRutTrabajador == null && !this.rsDocumentDetail.next()) {
                try {
                    rsDocumentDetail.close();
                    rsDocumentDetail = null;
                }
                catch (SQLException e) {}
                if (!rutEmpresasIterator.hasNext()) {
                    opened = false;
                    return false;
                }
                loadNextEmpresa();
            }
            return true;
        }
        catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
    }


    /**
     * Binds the key exactly as it was read from the header query, before trimming; the trimmed RUT
     * is kept for the check digit and for display. Resetting lastRutTrabajador makes next()
     * advance onto the first row.
     */
    private void loadNextEmpresa() throws IOException {
        try {
            currentRutEmpresa = (String) rutEmpresasIterator.next();
            currentRazonSocial = (String) empresas.get(currentRutEmpresa);
            documentDetailStmt.setString(1, currentRutEmpresa);
            rsDocumentDetail = documentDetailStmt.executeQuery();
            currentRutEmpresa = currentRutEmpresa.trim();
            currentRutEmpresaDV = new Rut(currentRutEmpresa).getDV();
            lastRutTrabajador = null;
            empresaOpened = true;
        }
        catch (SQLException e) {
            throw new IOException(e.getMessage());
        }
    }


    /**
     * On SQLException everything is closed, so the list cannot be used afterwards. A document
     * with a bad row is discarded: null is returned for it.
     */
    public final DocumentModel getDocumentModel() throws IOException {
        try {
            CertificadoCotizacionesDocumentModel docModel = newCertificadoCotizacionesDocumentModel();
            setDocumentModel(docModel);
            return discarded ? null : docModel;
        }
        catch (SQLException e) {
            close();
            throw new IOException(e.getMessage());
        }
    }


    /**
     * Factory called once per getDocumentModel for the model that setDocumentModel fills.
     */
    protected abstract CertificadoCotizacionesDocumentModel newCertificadoCotizacionesDocumentModel();


    /**
     * Consumes rows from the current cursor position while column 1 holds the same worker RUT. The
     * DAO orders rows by worker and then by period descending, so each worker's rows are
     * contiguous. The first row fills the header fields, and every row sets the period fields and
     * calls setPeriodDetailDocumentModel. A different RUT ends the document and leaves that row
     * for next(); running out of rows ends both the document and the employer.
     */
    protected void setDocumentModel(CertificadoCotizacionesDocumentModel docModel)
        throws SQLException {
        lastRutTrabajador = null;
        discarded = false;
        newPeriod = false;
        String lastPeriod = null;
        do {
            try {
                currentRutTrabajador = rsDocumentDetail.getString(1).trim();
                if (!currentRutTrabajador.equals(lastRutTrabajador)) {
                    // A new RUT after at least one consumed row ends this worker; the row itself
                    // is not consumed.
                    if (lastRutTrabajador != null) {
                        closeDocumentModel(docModel);
                        return;
                    }
                    // Column 13 holds YYYYMMDD digits as an int: dividing by 10000 gives the year,
                    // the middle two digits give the month, and the value mod 100 gives the day. A
                    // month outside 1..12 makes the monthNames lookup throw, and the catch below
                    // discards the document.
                    int fechaEmision = rsDocumentDetail.getInt(13);
                    int year  = fechaEmision / 10000;
                    int month = (fechaEmision % 10000) / 100;
                    int day   = fechaEmision % 100;
                    docModel.setFechaEmision(new StringBuffer(
                                Padder.lpad(day, 2, '0')).
                                 append(" de ").
                                 append(AbsoluteDate.monthNames[month - 1]).
                                 append(" de ").
                                 append(year).toString());
                    docModel.setFechaTimbre(new StringBuffer(
                                           Padder.lpad(day, 2, '0')).append("-").
                                           append(Padder.lpad(month, 2, '0')).append("-").
                                           append(year).toString());
                    docModel.setRutEmpleador(getFormattedRut(currentRutEmpresa, currentRutEmpresaDV));
                    docModel.setNumeroRutEmpleador(currentRutEmpresa);
                    docModel.setNombreEmpleador(currentRazonSocial);
                    // An empty check-digit column makes charAt(0) throw, which discards the
                    // document like any other bad row.
                    char dv = rsDocumentDetail.getString(2).charAt(0);
                    docModel.setRutEmpleado(getFormattedRut(currentRutTrabajador, dv));
                    docModel.setNumeroRutEmpleado(currentRutTrabajador);
                    docModel.setPeriodo(rsDocumentDetail.getString(14));
                    docModel.setConvenio(rsDocumentDetail.getString(15));
                    docModel.setSucursal(rsDocumentDetail.getString(16).trim());
                    docModel.setHolding(rsDocumentDetail.getString(17));
                    // The name is built as column 4, a space, then column 3, each trimmed.
                    String nombreEmpleado = new StringBuffer(rsDocumentDetail.getString(4).trim()).append(" ").
                        append(rsDocumentDetail.getString(3).trim()).toString();
                    // Only with fixODCM is a name longer than 40 characters cut to its first 40
                    // and logged; otherwise the full name is set.
                    if ((fixODCM) && (nombreEmpleado.length() > NOMBRE_EMPLEADO_MAX_LEN)) {
                        String exceededNombreEmpleado = nombreEmpleado;
                        nombreEmpleado = nombreEmpleado.substring(0,NOMBRE_EMPLEADO_MAX_LEN);
                        logger.warning(new StringBuffer("certID '").
                                       append(docModel.docID()).append("': ").
                                       append("nombreEmpleado ").append("'").
                                       append(exceededNombreEmpleado).append("' ").
                                       append("exceeds ").append(NOMBRE_EMPLEADO_MAX_LEN).append(" ").
                                       append("characters.").toString());
                    }
                    docModel.setNombreEmpleado(nombreEmpleado);
                    lastRutTrabajador = currentRutTrabajador;
                }
                // Column 6 is a month from 1 to 12 indexing shortMonthNames, followed by the year
                // from column 5; lastPeriod is compared only within this document.
                period = new StringBuffer(AbsoluteDate.shortMonthNames[rsDocumentDetail.getInt(6) - 1]).
                         append(" ").append(rsDocumentDetail.getString(5)).toString();
                if (!period.equals(lastPeriod)) {
                    lastPeriod = period;
                    newPeriod = true;
                }
                tipoEntidad = rsDocumentDetail.getString(7).charAt(0);
                entidad = rsDocumentDetail.getString(8);
                // Amounts get Padder's separators and are then left-padded to a fixed width.
                remuneracionImponible = getFormattedAmount(rsDocumentDetail.getInt(9), REMUNERACION_WIDTH);
                montoCotizado = getFormattedAmount(rsDocumentDetail.getInt(10), MONTO_COTIZADO_WIDTH);
                fechaPago = rsDocumentDetail.getString(11);
                // An 8-character YYYYMMDD payment date is rearranged to DD/MM/YYYY, also 10
                // characters; any other length becomes 10 spaces, so the column keeps its width.
                if (fechaPago.length() == 8) fechaPago = new StringBuffer(
                        fechaPago.substring(6,8)).append("/").append(fechaPago.substring(4,6)).
                            append("/").append(fechaPago.substring(0,4)).toString();
                else fechaPago = "          ";
                folio = Padder.lpad(rsDocumentDetail.getString(12), FOLIO_WIDTH);
                // The subclass writes the row; a true result only triggers a warning.
                if (setPeriodDetailDocumentModel(docModel)) {
                    logger.warning(new StringBuffer("certID '").append(docModel.docID()).append("' ").
                            append("presents possible inconsistency in ").
                            append("period '").append(period).append("'.").toString());
                }
            }
            catch (RuntimeException e) {
                // Any runtime failure on a row, such as a null column or a non-numeric RUT, is
                // logged with the docID and the last period. The loop still consumes the worker's
                // remaining rows.
                logger.log(Level.SEVERE, new StringBuffer(">< Data exception for document ").
                           append(docModel.docID()).append(", period ").
                           append(this.period).append(". ").
                           append("(Document will be discarded):").toString(), e);
                discarded = true;
                // The row still belongs to this trabajador, so his later rows do not start a
                // new document.
                lastRutTrabajador = currentRutTrabajador;
            }
        }
        while (rsDocumentDetail.next());
        // Reached only when the cursor is exhausted: the document is closed, the employer's cursor
        // is released, and empresaOpened is cleared so next() loads the next employer.
        closeDocumentModel(docModel);
        rsDocumentDetail.close();
        rsDocumentDetail = null;
        empresaOpened = false;
    }


    private String getFormattedAmount(int amount, int width) {
        return Padder.lpad(Padder.padSeparators(amount), width);
    }


    protected abstract boolean setPeriodDetailDocumentModel(CertificadoCotizacionesDocumentModel docModel);


    protected abstract void closeDocumentModel(CertificadoCotizacionesDocumentModel docModel);


    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric RUT; inside setDocumentModel
     * that discards the document.
     */
    private String getFormattedRut(String number, char dv) {
        return new StringBuffer(Padder.padSeparators(Integer.parseInt(number))).
               append("-").append(dv).toString();
    }


    /**
     * Returns the first 30 characters of a longer string and otherwise returns the string
     * unchanged; a null entidad throws NullPointerException.
     */
    protected String truncateEntidad(String entidad) {
        if (entidad.length() > ENTIDAD_WIDTH) {
            entidad = entidad.substring(0, ENTIDAD_WIDTH);
        }
        return entidad;
    }


    /**
     * Each resource is closed and its field cleared, so repeated calls skip what is already
     * released, and close errors are ignored. The connection obtained from the DAO is closed here
     * as well.
     */
    public void close() {
        if (rsDocumentHeader != null) {
            try {rsDocumentHeader.close();} catch (SQLException e) {}
            rsDocumentHeader = null;
        }
        if (rsDocumentDetail != null) {
            try {rsDocumentDetail.close();} catch (SQLException e) {}
            rsDocumentDetail = null;
        }
        if (documentHeaderStmt != null) {
            try {documentHeaderStmt.close();} catch (SQLException e) {}
            documentHeaderStmt = null;
        }
        if (documentDetailStmt != null) {
            try {documentDetailStmt.close();} catch (SQLException e) {}
            documentDetailStmt = null;
        }
        if (connection != null) {
            try {connection.close();} catch (SQLException e) {}
            connection = null;
        }
    }

}
