/*
 * Builds the SQL that feeds CertificadoCotizacionesPWFDocumentModelList and hands the prepared
 * statements to a list created by a subclass. init() reads and type-checks the configuration
 * properties and has to succeed first, because getDocumentModelList reads the fields it sets. Each
 * public getter maps a selection kind to getDocumentModelList. That method chooses the time
 * filter, appends a selection clause and optional exclusion subqueries, and prepares the count,
 * employer and detail statements on one new connection. It then passes the statements and the
 * connection to the list, and on any failure closes what it opened and throws DAOException.
 */
package cl.solnoria.cp.pdfservice.certificados.pwf.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.Padder;
import cl.solnoria.cp.pdfservice.certificados.Constants;
import cl.solnoria.cp.pdfservice.certificados.dao.CertificadoCotizacionesDocumentModelListDAO;
import cl.solnoria.fpg.DocumentModelList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

public abstract class CertificadoCotizacionesPWFDocumentModelListDAO
    extends CertificadoCotizacionesDocumentModelListDAO implements Constants {

    /**
     * Property keys read by init() through getProperty.
     */
    public static final String DATA_SOURCE = "dataSource";
    public static final String SCHEMA_NAME = "schemaName";
    public static final String PERIOD = "period";
    public static final String DATE_ISSUED = "dateIssued";
    public static final String MIN_PERIOD = "minPeriod";
    public static final String CERT_TYPE = "certType";
    public static final String ENABLE_EXCLUSION = "enableExclusion";

    /**
     * RUT literals in WHERE clauses are left-padded to this width.
     */
    private static final int RUT_WIDTH = 9;

    protected DataSource dataSource;
    protected String schemaName;
    /**
     * A positive period filters on pwcccopro; otherwise dateIssued filters on pwccfecem.
     */
    protected int period;
    protected int dateIssued;
    /**
     * Lower bound compared with 100 * year + month of each detail row; for example, month 7 of
     * year Y gives 100·Y + 7.
     */
    protected int minPeriod;
    protected char certType;
    protected boolean enableExclusion;
    /**
     * Table names and the IN list for pwdctipen are concatenated into the SQL as they stand;
     * init() does not set or check them.
     */
    protected String headerTableName, detailTableName;
    protected String filteredTypes;

    private boolean initialized;

    /**
     * Copied into each list when it is created, so a change affects only lists created afterwards.
     */
    private boolean fixODCM;

    /**
     * Each property is checked in turn. A missing value or a value of the wrong type throws
     * DAOException and skips the remaining checks, leaving initialized false. The casts need exact
     * wrapper types: Integer for period, dateIssued and minPeriod, Character for certType, and
     * Boolean for enableExclusion.
     */
    public void init() throws DAOException {
        try {
            dataSource = (DataSource) getProperty(DATA_SOURCE);
            if (dataSource == null) throw new DAOException("Missed '"+DATA_SOURCE+"' property.");
        }
        catch (ClassCastException e) {
            throw new DAOException("Property '"+DATA_SOURCE+"' must be a javax.sql.DataSource "+
                                   "instance.");
        }
        try {
            schemaName = (String) getProperty(SCHEMA_NAME);
            if (schemaName == null) throw new DAOException("Missed '"+SCHEMA_NAME+"' property.");
        }
        catch (ClassCastException e) {
            throw new DAOException("Property '"+SCHEMA_NAME+"' must be a javax.sql.DataSource "+
                                   "instance.");
        }
        try {
            Integer iPeriod = (Integer) getProperty(PERIOD);
            if (iPeriod == null) throw new DAOException("Missed '"+PERIOD+"' property.");
            else period = iPeriod.intValue();
        }
        catch (ClassCastException e) {
            throw new DAOException("Property '"+PERIOD+"' must be an int value.");
        }
        try {
            Integer iDateIssued = (Integer) getProperty(DATE_ISSUED);
            if (iDateIssued == null) throw new DAOException("Missed '"+DATE_ISSUED+"' property.");
            else dateIssued = iDateIssued.intValue();
        }
        catch (ClassCastException e) {
            throw new DAOException("Property '"+DATE_ISSUED+"' must be an int value.");
        }
        try {
            Integer iMinPeriod = (Integer) getProperty(MIN_PERIOD);
            if (iMinPeriod == null) throw new DAOException("Missed '"+MIN_PERIOD+"' property.");
            else minPeriod = iMinPeriod.intValue();
        }
        catch (ClassCastException e) {
            throw new DAOException("Property '"+MIN_PERIOD+"' must be an int value.");
        }
        try {
            Character cCertType = (Character) getProperty(CERT_TYPE);
            if (cCertType == null) throw new DAOException("Missed '"+CERT_TYPE+"' property.");
            else certType = cCertType.charValue();
        }
        catch (ClassCastException e) {
            throw new DAOException("Property '"+CERT_TYPE+"' must be an char value.");
        }
        try {
            Boolean bEnableExclusion = (Boolean) getProperty(ENABLE_EXCLUSION);
            if (bEnableExclusion == null) throw new DAOException("Missed '"+ENABLE_EXCLUSION+"' property.");
            else enableExclusion = bEnableExclusion.booleanValue();
        }
        catch (ClassCastException e) {
            throw new DAOException("Property '"+ENABLE_EXCLUSION+"' must be an boolean value.");
        }
        initialized = true;
    }


    public boolean isInitialized() {
        return initialized;
    }

    public void setFixODCM(boolean fix) {
        this.fixODCM = fix;
    }

    protected abstract DocumentModelList newDocumentModelList(
        PreparedStatement documentCountStmt, PreparedStatement documentHeaderStmt,
        PreparedStatement documentDetailStmt, boolean fixODCM)
        throws SQLException;


    public DocumentModelList getAllDocumentModelList() throws DAOException {
        return getDocumentModelList(SELECTION_ALL, 0, 0);
    }


    public DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException {
        return getDocumentModelList(SELECTION_BY_EMPRESA, empresa, 0);
    }


    public DocumentModelList getDocumentModelListByConvenio(int empresa, int convenio)
        throws DAOException {
        return getDocumentModelList(SELECTION_BY_CONVENIO, empresa, convenio);
    }


    public DocumentModelList getDocumentModelListByHolding(int holding) throws DAOException {
        return getDocumentModelList(SELECTION_BY_HOLDING, holding, 0);
    }


    /**
     * value1 is the worker and value2 the employer; an employer of 0 leaves out the employer
     * filter (see getClause).
     */
    public DocumentModelList getDocumentModelListByTrabajador(int trabajador, int empresa)
        throws DAOException {
        return getDocumentModelList(SELECTION_BY_TRABAJADOR, trabajador, empresa);
    }


    private DocumentModelList getDocumentModelList(int selection, int value1, int value2)
        throws DAOException {
        Connection connection = null;
        String timeFieldName;
        int timeFieldValue;
        // Period takes precedence: dateIssued is used only when period is zero or negative.
        if (period > 0) {
            timeFieldName  = "pwcccopro";
            timeFieldValue = period;
        }
        else {
            timeFieldName  = "pwccfecem";
            timeFieldValue = dateIssued;
        }
        PreparedStatement documentCountStmt = null, documentHeaderStmt = null,
                          documentDetailStmt = null;
        // The same clause goes into all three statements, so the count, the employers and the
        // details cover the same header rows.
        String clause = getClause(selection, value1, value2);
        try {
            // On success the connection is not closed here; it goes to the list, whose close()
            // releases it.
            connection = dataSource.getConnection();
          documentCountStmt = connection.prepareStatement(new StringBuffer(
                  "SELECT COUNT(*) ").append(
                  " FROM ").append(headerTableName).append(" CC").append(
                  " WHERE ").append(timeFieldName).append(" = ").append(
                  "       ").append(timeFieldValue).append(clause).toString());
          // Returns distinct employer and razón social pairs; the list keeps the first name per
          // RUT and warns about the others.
          documentHeaderStmt = connection.prepareStatement(new StringBuffer(
                  "SELECT DISTINCT pwccrutem, pwccrazso ").append(
                  " FROM ").append(headerTableName).append(" CC").append(
                  " WHERE ").append(timeFieldName).append(" = ").append(
                  "       ").append(timeFieldValue).append(clause).append(
                  " ORDER BY pwccrutem").toString());
          // The ? is bound to each employer RUT by the list. setDocumentModel reads columns by
          // position 1 to 17, so reordering the select list changes what each field receives. The
          // ORDER BY keeps one worker's rows together, newest period first, which the list relies
          // on to split documents and detect period changes.
          documentDetailStmt = connection.prepareStatement(new StringBuffer(
                  "SELECT TRIM(pwdcrutaf), pwdcdigaf, pwccapeaf,")
                  .append("       pwccnomaf, pwdcanore, pwdcmesre,")
                  .append("       pwdctipen, pwdcentid, pwdcremim,")
                  .append("       pwdcmonco, pwdcfecpa,")
                  .append("       TRIM(pwdcfolio) || TRIM(pwdcsecfo),")
                  .append("       pwccfecem, pwcccopro, pwccconve,")
                  .append("       pwccsucur, pwcccdhol ")
                  .append(" FROM ").append(headerTableName).append(" CC,")
                  .append("       ").append(detailTableName).append(" DC")
                  .append(" WHERE ").append(timeFieldName).append(" = ")
                  .append(timeFieldValue)
                  .append("   AND pwccrutem = ?")
                  .append(clause).append("   AND pwccrutem = pwdcrutem")
                  .append("   AND pwccrutaf = pwdcrutaf")
                  .append("   AND 100 * pwdcanore + pwdcmesre >= ")
                  .append("       ").append(minPeriod)
                  .append("   AND pwdctipen IN (").append(filteredTypes).append(")")
                  .append(" ORDER BY pwccrutaf, pwdcanore DESC,")
                  .append("       pwdcmesre DESC, pwdctipen").toString());
          // Asks the driver for 10000 rows per fetch on the two potentially large cursors.
          documentHeaderStmt.setFetchSize(10000);
          documentDetailStmt.setFetchSize(10000);

          return newDocumentModelList(documentCountStmt, documentHeaderStmt,
                                      documentDetailStmt, this.fixODCM);
        }
        catch (Exception e) {
            // Reached for any exception, including runtime failures in the list's constructor, so
            // the connection is closed before DAOException is thrown; closing a statement the list
            // already closed is a no-op in JDBC.
            if (documentCountStmt != null) {
                try {documentCountStmt.close();} catch (SQLException e1) {}
            }
            if (documentHeaderStmt != null) {
                try {documentHeaderStmt.close();} catch (SQLException e1) {}
            }
            if (documentDetailStmt != null) {
                try {documentDetailStmt.close();} catch (SQLException e1) {}
            }
            if (connection != null) {
                try {connection.close();} catch (SQLException e1) {}
            }
            throw new DAOException("getDocumentModelList Failed", e);
        }
    }


    /**
     * Returns either an empty string or SQL that starts with AND, so it can follow the time filter
     * directly. RUTs become quoted string literals padded by formatRut, while convenio and holding
     * are appended as numbers. The default branch handles SELECTION_BY_TRABAJADOR and any unknown
     * selection value.
     */
    private String getClause(int selection, int value1, int value2) {
        String xClause = (enableExclusion) ? getXClause(selection) : "";
        switch (selection) {
            case SELECTION_ALL:
                return new StringBuffer().append(xClause).toString();
            case SELECTION_BY_EMPRESA:
                return new StringBuffer("   AND pwccrutem = '")
                    .append(formatRut(value1))
                    .append("'").append(xClause).toString();
            case SELECTION_BY_CONVENIO:
                return new StringBuffer("   AND pwccrutem = '")
                    .append(formatRut(value1))
                    .append("'").append("   AND pwccconve = ")
                    .append(value2).append(xClause).toString();
            case SELECTION_BY_HOLDING:
                return new StringBuffer("   AND pwcccdhol = ")
                    .append(value1).append(xClause).toString();
            default:
                // A value2 of 0 means no employer was given, so the filter is only on the worker
                // RUT.
                if (value2 == 0) {
                    return new StringBuffer("   AND pwccrutaf = '")
                        .append(formatRut(value1))
                        .append("'").append(xClause).toString();
                }
                else return new StringBuffer("   AND pwccrutaf = '")
                    .append(formatRut(value1))
                    .append("'").append("   AND pwccrutem = '")
                    .append(formatRut(value2))
                    .append("'").append(xClause).toString();
        }
    }


    // Exclusion subqueries that apply to each kind of selection.
    private String getXClause(int selection) {
        // ALL excludes by holding, employer and convenio; by-employer only by convenio; by-holding
        // by employer and convenio; by-convenio, by-worker and unknown selections add none.
        switch (selection) {
            case SELECTION_ALL:
                return new StringBuffer(getHoldingXClause()).
                       append(getEmpresaXClause()).append(getConvenioXClause()).toString();
            case SELECTION_BY_EMPRESA:
                return getConvenioXClause();
            case SELECTION_BY_HOLDING:
                return new StringBuffer(getEmpresaXClause()).append(getConvenioXClause()).toString();
            default:
                return "";
        }
    }


    /**
     * Each exclusion adds a NOT EXISTS on a table in schemaName, correlated with header alias CC
     * and limited to rows for certType, so header rows listed there are dropped.
     */
    private String getHoldingXClause() {
        return new StringBuffer(
                "     AND NOT EXISTS (").append(
                "         SELECT *           FROM ").append(schemaName).append(".").append("XHOLDING").append(
                "          WHERE CODHOL = CC.PWCCCDHOL").append(
                "            AND TIPOCERT = '").append(certType).append("'").append(
                "     )").toString();
    }


    private String getEmpresaXClause() {
        return new StringBuffer(
                "     AND NOT EXISTS (").append(
                "         SELECT *           FROM ").append(schemaName).append(".").append("XEMPRESA").append(
                "          WHERE RUTEM = CC.PWCCRUTEM").append(
                "            AND TIPOCERT = '").append(certType).append("'").append(
                "     )").toString();
    }


    private String getConvenioXClause() {
        return new StringBuffer(
                "     AND NOT EXISTS (").append(
                "         SELECT *           FROM ").append(schemaName).append(".").append("XCONVENIO").append(
                "          WHERE RUTEM = CC.PWCCRUTEM").append(
                "            AND CODCONV = CC.PWCCCONVE").append(
                "            AND TIPOCERT = '").append(certType).append("'").append(
                "     )").toString();
    }


    /**
     * The two-argument lpad pads to 9 characters; for example, a 7-digit RUT gets 2 leading pad
     * characters.
     */
    private String formatRut(int rut) {
        return Padder.lpad(rut, RUT_WIDTH);
    }


}
