/*
 * Builds document-model lists for one entity and one filter from a header table and a detail table
 * whose names are formed from the schema name. The unrestricted query and the per-company query
 * each open a connection, prepare a count statement, a header statement and a detail statement,
 * and hand all three to a PlanillaAfpDocumentModelList. Small clause helpers at the end vary the
 * select lists with the period and the filter. init must run first, since both queries use the
 * table names it sets. The convenio and holding queries return empty lists without touching the
 * database.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.afps.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.cp.pdfservice.planillas.Constants;
import cl.solnoria.cp.pdfservice.planillas.pwf.dao.PlanillaPWFDocumentModelListDAO;
import cl.solnoria.fpg.DocumentModelList;
import cl.solnoria.fpg.EmptyDocumentModelList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

public class PlanillaAfpDocumentModelListDAO extends PlanillaPWFDocumentModelListDAO implements Constants {

    private static Logger logger = LogManager.getLogger();

    public void init() throws DAOException {

        // The superclass runs first. The table names are then formed from schemaName; for example,
        // schema S gives S.PWF2000 for headers and S.PWF2100 for details.
        super.init();

        headerTableName = new StringBuffer().append(schemaName).append(".PWF2000").toString();
        detailTableName = new StringBuffer().append(schemaName).append(".PWF2100").toString();

        logger.info("Parameters:");

        logger.info(new StringBuffer("    headerTableName = ").append(headerTableName).toString());
        logger.info(new StringBuffer("    detailTableName = ").append(detailTableName).toString());
    }

    /**
     * getAllDocumentModelList:
     *
     * Returns the documents of the entity for the configured filter
     * (declaracion), with headers and details joined by folio, rut empresa
     * and entity.
     */
    public DocumentModelList getAllDocumentModelList() throws DAOException {

        Connection connection = null;
        PreparedStatement documentCountStmt = null;
        PreparedStatement documentHeaderStmt = null;
        PreparedStatement documentDetailStmt = null;

        try {

            // No hay llaves historicas para esta combinacion caso contrario no
            // entregamos nada.
            if (filter == FILTER_AFP_AFV && period < BEGIN_PERIOD_AFPV) {
                // Returned before any connection is opened, so nothing needs closing on this path.
                return new EmptyDocumentModelList();
            }

            // On success this connection is not closed here: the statements prepared from it go to
            // the returned list. The catch block below is the only place where this method closes
            // it.
            connection = dataSource.getConnection();

            // conteo de header
            documentCountStmt = connection.prepareStatement(
                    new StringBuffer()
                    .append("SELECT COUNT(*) ")
                    .append(" FROM ").append(headerTableName)
                    .append(" WHERE pwcaempag = ?")
                    .append("   AND pwcadecla = ?")
                    .toString());

            // Bind order follows the placeholders: the entity for pwcaempag, then the filter for
            // pwcadecla. The header and detail statements below bind the same two values in the
            // same order.
            documentCountStmt.setString(1, entityName);
            documentCountStmt.setInt(2, filter);

            // documentos : headers
            documentHeaderStmt = connection.prepareStatement(
                    new StringBuffer()
                    .append("SELECT pwcaempag, pwcafolio, pwcarutem, ")
                    .append("      pwcadigem, pwcasecfo, pwcatipro, ")
                    .append("      pwcacopro, pwcanumde, pwcarazso, ")
                    .append("      pwcaactec, pwcadirem, pwcacomem, ")
                    .append("      pwcaciuem, pwcaregem, pwcatelem, ")
                    .append("      pwcanomre, pwcarutre, pwcadigre, ")
                    .append("      pwcacamre, pwcadepen, pwcacotob, ")
                    .append("      pwcactaho, pwcasubpe, pwcatopen, ")
                    .append("      pwcatoafp, pwcacotaf, pwcacotem, ")
                    .append("      pwcasubce, pwcatoces, pwcatotaf, ")
                    .append("      pwcaremim, pwcamesre, pwcaanore, ")
                    .append("      pwcatipag, pwcafedes, pwcafehas, ")
                    .append("      pwcafepag, pwcaremfp, pwcaremfc, ")
                    .append("      pwcanaffp, pwcanaffc, pwcahojan, ")
                    .append("      pwcaconve, pwcasucur, pwcacdhol")
                    .append(getSqlSelectHeaderClauseBySIS()) // pwcacoto1 o 0 segun periodo
                    .append(getSqlSelectHeaderClauseByIND()) // pwcafontr si filter es 3 o 4
                    .append("  FROM ").append(headerTableName)
                    .append(" WHERE pwcaempag = ?")
                    .append("   AND pwcadecla = ?")
                    .append(" ORDER BY pwcarutem,")
                    .append("          pwcafolio, pwcasecfo")
                    .toString());

            documentHeaderStmt.setString(1, entityName);
            documentHeaderStmt.setInt(2, filter);
            
            // documentos : details
            documentDetailStmt = connection.prepareStatement(
                    new StringBuffer()
                    .append(" SELECT  pwdaempag, pwdafolio, pwdarutem, ")
                    .append("      pwdasecfo, pwdanulin, pwdarutaf, ")
                    .append("      pwdadigem, pwdadigaf, pwdaapeaf, ")
                    .append("      pwdanomaf, pwdaremfp, pwdacotob, ")
                    .append("      pwdactaho, pwdaremsc, pwdacotaf, ")
                    .append("      pwdacotem, pwdacodmo, pwdafchin, ")
                    .append("      pwdafchte, pwdarutpa, pwdadigpa")
                    .append(getSqlSelectDetailClauseBySIS()) // pwdacoto1 o 0 segun periodo
                    .append(getSqlSelectClauseByFilter()) // (filter == 5) pwdacodin, pwdaruttr, pwdadigtr, pwdaapetr, pwdanomtr
                    .append(getSqlSelectDetailClauseByIND()) // pwdafontr si filter es 3 o 4
                    .append("  FROM ").append(headerTableName).append(",")
                    .append(detailTableName)
                    .append(" WHERE pwcaempag = ? ")
                    .append("   AND pwcadecla = ? ")
                    .append("   AND pwcafolio = pwdafolio ")
                    .append("   AND pwcarutem = pwdarutem ")
                    .append("   AND pwcaempag = pwdaempag ")
                    .append(" ORDER BY pwdarutem, pwdafolio,")
                    .append("          pwdasecfo, pwdanulin")
                    .toString());

            // The join matches folio, rut and entity. Headers are sorted by pwcarutem, pwcafolio,
            // pwcasecfo, and details by pwdarutem, pwdafolio, pwdasecfo, pwdanulin. So both
            // streams list documents in the same order, with detail lines in line-number order
            // within each document.
            documentDetailStmt.setString(1, entityName);
            
            documentDetailStmt.setInt(2, filter);

            // establecer fetchSize
            documentHeaderStmt.setFetchSize(100);

            // Fetch sizes are hints to the JDBC driver for how many rows to fetch per round trip,
            // and the detail stream gets the larger one. The per-company query sets none, so it
            // uses the driver default.
            documentDetailStmt.setFetchSize(1000);

            // None of the three statements has been executed at this point; they pass to the list
            // unexecuted, together with the filter.
            return new PlanillaAfpDocumentModelList(
                    documentCountStmt,
                    documentHeaderStmt,
                    documentDetailStmt,
                    filter);

        } catch (Exception e) {

            // Any failure, including one from the clause helpers or from prepareStatement, closes
            // whatever has been opened so far. Close errors are ignored, and the original
            // exception is rethrown inside a DAOException.
            if (documentCountStmt != null) {
                try {
                    documentCountStmt.close();
                } catch (SQLException e1) {
                }
            }

            if (documentHeaderStmt != null) {
                try {
                    documentHeaderStmt.close();
                } catch (SQLException e1) {
                }
            }

            if (documentDetailStmt != null) {
                try {
                    documentDetailStmt.close();
                } catch (SQLException e1) {
                }
            }

            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e1) {
                }
            }

            throw new DAOException(
                    "Cannot getAllDocumentModelList",
                    e);
        }
    }

    public DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException {
        
        // Decimal text of the id, e.g. 76123456 becomes "76123456". The queries compare it with
        // trim(pwcarutem), so leading or trailing spaces stored in that column do not prevent a
        // match.
        String rutEmpresa = new StringBuffer().append(empresa).toString();
        
        Connection connection = null;
        PreparedStatement documentCountStmt = null;
        PreparedStatement documentHeaderStmt = null;
        PreparedStatement documentDetailStmt = null;

        try {

            // No hay llaves historicas para esta combinacion caso contrario no
            // entregamos nada.
            if (filter == FILTER_AFP_AFV && period < BEGIN_PERIOD_AFPV) {
                // Same early empty result as the unrestricted query, again returned before any
                // connection exists.
                return new EmptyDocumentModelList();
            }

            connection = dataSource.getConnection();

            // conteo de header
            documentCountStmt = connection.prepareStatement(
                    new StringBuffer()
                    .append("SELECT COUNT(*) ")
                    .append(" FROM ").append(headerTableName)
                    .append(" WHERE pwcaempag = ?")
                    .append("   AND trim(pwcarutem) = ?")
                    .append("   AND pwcadecla = ?")
                    .toString());

            // Three placeholders here, bound in this order: entity, company rut, filter. The
            // header and detail statements bind them the same way.
            documentCountStmt.setString(1, entityName);
            documentCountStmt.setString(2, rutEmpresa);
            documentCountStmt.setInt(3, filter);

            // documentos : headers
            documentHeaderStmt = connection.prepareStatement(
                    new StringBuffer()
                    .append("SELECT pwcaempag, pwcafolio, pwcarutem, ")
                    .append("      pwcadigem, pwcasecfo, pwcatipro, ")
                    .append("      pwcacopro, pwcanumde, pwcarazso, ")
                    .append("      pwcaactec, pwcadirem, pwcacomem, ")
                    .append("      pwcaciuem, pwcaregem, pwcatelem, ")
                    .append("      pwcanomre, pwcarutre, pwcadigre, ")
                    .append("      pwcacamre, pwcadepen, pwcacotob, ")
                    .append("      pwcactaho, pwcasubpe, pwcatopen, ")
                    .append("      pwcatoafp, pwcacotaf, pwcacotem, ")
                    .append("      pwcasubce, pwcatoces, pwcatotaf, ")
                    .append("      pwcaremim, pwcamesre, pwcaanore, ")
                    .append("      pwcatipag, pwcafedes, pwcafehas, ")
                    .append("      pwcafepag, pwcaremfp, pwcaremfc, ")
                    .append("      pwcanaffp, pwcanaffc, pwcahojan, ")
                    .append("      pwcaconve, pwcasucur, pwcacdhol")
                    .append(getSqlSelectHeaderClauseBySIS()) // pwcacoto1 o 0 segun periodo
                    .append(getSqlSelectHeaderClauseByIND()) // pwcafontr si filter es 3 o 4
                    .append("  FROM ").append(headerTableName)
                    .append(" WHERE pwcaempag = ?")
                    .append("   AND trim(pwcarutem) = ?")
                    .append("   AND pwcadecla = ?")
                    .append(" ORDER BY ")
                    .append("          pwcafolio, pwcasecfo")
                    .toString());

            documentHeaderStmt.setString(1, entityName);
            documentHeaderStmt.setString(2, rutEmpresa);
            documentHeaderStmt.setInt(3, filter);

            // documentos : details
            documentDetailStmt = connection.prepareStatement(
                    new StringBuffer()
                    .append("SELECT  pwdaempag, pwdafolio, pwdarutem, ")
                    .append("       pwdasecfo, pwdanulin, pwdarutaf, ")
                    .append("       pwdadigem, pwdadigaf, pwdaapeaf, ")
                    .append("       pwdanomaf, pwdaremfp, pwdacotob, ")
                    .append("       pwdactaho, pwdaremsc, pwdacotaf, ")
                    .append("       pwdacotem, pwdacodmo, pwdafchin, ")
                    .append("       pwdafchte, pwdarutpa, pwdadigpa")
                    .append(getSqlSelectDetailClauseBySIS()) // pwdacoto1 o 0 segun periodo
                    .append(getSqlSelectClauseByFilter()) // (filter == 5) pwdacodin, pwdaruttr, pwdadigtr, pwdaapetr, pwdanomtr
                    .append(getSqlSelectDetailClauseByIND()) // pwdafontr si filter es 3 o 4
                    .append("  FROM ").append(headerTableName).append(",")
                    .append(detailTableName)
                    .append(" WHERE pwcaempag = ?")
                    .append("   AND trim(pwcarutem) = ?")
                    .append("   AND pwcadecla = ?")
                    .append("   AND pwcafolio = pwdafolio ")
                    .append("   AND pwcarutem = pwdarutem ")
                    .append("   AND pwcaempag = pwdaempag ")
                    .append(" ORDER BY pwdafolio,")
                    .append("          pwdasecfo, pwdanulin ")
                    .toString());

            // With the company fixed, both orderings drop the rut and start at the folio. This
            // keeps the header and detail streams in the same document order.
            documentDetailStmt.setString(1, entityName);
            documentDetailStmt.setString(2, rutEmpresa);
            documentDetailStmt.setInt(3, filter);

            return new PlanillaAfpDocumentModelList(
                    documentCountStmt,
                    documentHeaderStmt,
                    documentDetailStmt,
                    filter);

        } catch (Exception e) {
            
            if (documentCountStmt != null) {
                try {
                    documentCountStmt.close();
                } catch (SQLException e1) {
                }
            }

            if (documentHeaderStmt != null) {
                try {
                    documentHeaderStmt.close();
                } catch (SQLException e1) {
                }
            }

            if (documentDetailStmt != null) {
                try {
                    documentDetailStmt.close();
                } catch (SQLException e1) {
                }
            }

            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e1) {
                }
            }

            throw new DAOException(
                    "Cannot getDocumentModelListByEmpresa",
                    e);
        }
    }

    /**
     * Ignores both arguments and opens no connection.
     */
    public DocumentModelList getDocumentModelListByConvenio(int empresa, int convenio) throws DAOException {

        return new EmptyDocumentModelList();
    }

    /**
     * Likewise ignores the holding id and opens no connection.
     */
    public DocumentModelList getDocumentModelListByHolding(int holding) throws DAOException {
        return new EmptyDocumentModelList();
    }

    /**
     * Columnas adicionales del detalle segun el filter; null si el filter no
     * es 0 a 5.
     */
    private String getSqlSelectClauseByFilter() {

        // Starts as null and stays null for any filter outside the six constants tested below.
        // When it is null, StringBuffer.append writes the literal text null into the detail query.
        String statement = null;

        /*
         * filter: Corresponde al tipo de archivo a recuperar.
         */
        if (filter == FILTER_AFP_DYP
                || filter == FILTER_AFP_DNP
                || filter == FILTER_AFP_SIL
                || filter == FILTER_AFP_IND_O
                || filter == FILTER_AFP_IND_V) {
            // These five filters add no extra detail columns.
            statement = "";
        }

        // The AFV filter adds five columns to the detail select list. The leading comma joins them
        // directly to the preceding column.
        if (filter == FILTER_AFP_AFV) {
            statement = ",PWDACODIN, PWDARUTTR, PWDADIGTR,"
                    + "PWDAAPETR, PWDANOMTR";
        }

        return statement;
    }

    /**
     * Para periodos anteriores a 200907 se selecciona 0 en lugar del campo
     * pwcacoto1 en header
     */
    private String getSqlSelectHeaderClauseBySIS() {

        String statement = null;

        // Both branches add exactly one column, so the columns after it keep the same position
        // whatever the period.
        if (period < BEGIN_PERIOD_SIS) {

            statement = ", \t\t  0";

        } else {

            statement = ", \t\t  pwcacoto1";
        }

        return statement;
    }

    /**
     * Campo pwcafontr en header solo para filter 3 o 4
     */
    private String getSqlSelectHeaderClauseByIND() {

        // Empty string rather than null, so filters other than the two IND ones append nothing to
        // the SQL.
        String statement = "";

        if (filter == FILTER_AFP_IND_O
                || filter == FILTER_AFP_IND_V) {
            statement = ", \t\t  pwcafontr";
        }

        return statement;
    }

    /**
     * Campo pwdafontr en detail solo para filter 3 o 4
     */
    private String getSqlSelectDetailClauseByIND() {

        String statement = "";

        // Only the two IND filters add this column, so the detail select list is one column wider
        // for them.
        if (filter == FILTER_AFP_IND_O
                || filter == FILTER_AFP_IND_V) {
            statement = ", \t\t  pwdafontr";
        }

        return statement;
    }

    /**
     * Para periodos anteriores a 200907 se selecciona 0 en lugar del campo
     * pwdacoto1 en detail
     */
    private String getSqlSelectDetailClauseBySIS() {

        String statement = null;

        // Uses the same period test as the header helper, so the header and detail queries agree
        // on whether this column holds real data or the constant 0.
        if (period < BEGIN_PERIOD_SIS) {

            statement = ", \t\t  0";

        } else {

            statement = ", \t\t  pwdacoto1";
        }

        return statement;
    }
}
