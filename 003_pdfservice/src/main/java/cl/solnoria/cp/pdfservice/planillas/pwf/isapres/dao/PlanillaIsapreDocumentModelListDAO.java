/*
 * Builds the JDBC statements behind the ISAPRE planilla document lists and hands them to
 * PlanillaIsapreDocumentModelList. init has to run first, because it sets the header and detail
 * table names from schemaName. Each query method opens a connection from dataSource and prepares a
 * count, a header and a detail statement. All three filter on entityName, and by-company queries
 * also filter on the company RUT; header and detail sort on the same keys so detail rows follow
 * their headers in order. On success nothing is closed here; on any exception every opened
 * statement and the connection are closed and the error is wrapped in DAOException, while convenio
 * and holding lookups just return empty lists.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.isapres.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.cp.pdfservice.planillas.pwf.dao.PlanillaPWFDocumentModelListDAO;
import cl.solnoria.fpg.DocumentModelList;
import cl.solnoria.fpg.EmptyDocumentModelList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

public class PlanillaIsapreDocumentModelListDAO extends PlanillaPWFDocumentModelListDAO {

    private static Logger logger = LogManager.getLogger();


    public PlanillaIsapreDocumentModelListDAO () {

    } // ()


    public void init()
    throws DAOException {
        super.init();
        // Table names are schemaName followed by a fixed table suffix, and every query method
        // below reads them.
        headerTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF1000").toString();
        detailTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF1100").toString();
        logger.info("Parameters:");
        logger.info(new StringBuffer("    headerTableName = ").append(headerTableName).toString());
        logger.info(new StringBuffer("    detailTableName = ").append(detailTableName).toString());
    } // init()


	/**
	 * Returns every document for entityName. The connection is not closed on the success path and
	 * stays open beneath the returned statements.
	 */
	public DocumentModelList getAllDocumentModelList()
	throws DAOException  {
        Connection connection = null;
        PreparedStatement documentCountStmt = null;
        PreparedStatement documentHeaderStmt = null;
        PreparedStatement documentDetailStmt = null;

        try {
            connection = dataSource.getConnection();

            // Counts header rows with the same pwciempag filter as the header query.
            documentCountStmt = connection.prepareStatement(new StringBuffer("SELECT COUNT(*) ").
                                                            append(" FROM ").
                                                            append(headerTableName).
                                                            append(" WHERE pwciempag = ?").toString());
            documentCountStmt.setString(1, entityName);

            // The 40 columns are read by position in setDocumentModelHeader, so their order must
            // not change; pwcitipro, the last one, is index 40 there.
            documentHeaderStmt = connection.prepareStatement(new StringBuffer("SELECT pwcihojan, pwcinumaf, pwcifolio, ").
                                                             append("      pwcisecfo, pwciempag, pwcirutpa, ").
                                                             append("      pwcidigpa, pwcirazso, pwcifchpa, ").
                                                             append("      pwcidirpa, pwcicompa, pwciciupa, ").
                                                             append("      pwciregpa, pwcitelpa, pwcinomre, ").
                                                             append("      pwcirutre, pwcidigre, pwcicamre, ").
                                                             append("      pwcicamdi, pwcicamru, pwcitipde, ").
                                                             append("      pwcitenpa, pwcicotle, pwcicotart, ").
                                                             append("      pwcicotad, pwcicotpa, pwcisubto, ").
                                                             append("      pwcitotpa, pwcitipag, pwcimesre, ").
                                                             append("      pwcianore, pwcimgrad, pwciagrad, ").
                                                             append("      pwcimgrah, pwciagrah, pwciconve, ").
                                                             append("      pwcisucur, pwcicdhol, pwcidecla, ").
                                                             append("      pwcitipro ").
                                                             append(" FROM ").
                                                             append(headerTableName).
                                                             append(" WHERE pwciempag = ?").
                                                             append(" ORDER BY pwcirutpa, pwcifolio, pwcisecfo").toString());
            documentHeaderStmt.setString(1, entityName);

            // Detail columns are read by position in setDocumentModelDetail (1 is pwdifolio, 4 is
            // pwdisecfo, 6 and 7 are the RUT parts). Sorting by pwdirutpa, pwdifolio and pwdisecfo
            // mirrors the header ORDER BY, and pwdinulin orders lines within a folio. As a result
            // each document's rows arrive together and in header order, which the page walk
            // depends on.
            documentDetailStmt = connection.prepareStatement(new StringBuffer("SELECT pwdifolio,  pwdirutpa, ").
                                                             append("      pwdidigpa,  pwdisecfo,  pwdinulin, ").
                                                             append("      pwdirutaf,  pwdidigaf,  pwdiapeaf, ").
                                                             append("      pwdinomaf,  pwdiremim,  pwdicotob, ").
                                                             append("      pwditasley, pwdivalley, pwdicotad, ").
                                                             append("      pwdicoapa,  pwdicopac,  pwdicmope, ").
                                                             append("      pwdifchin,  pwdifchte ").
                                                             append(" FROM ").
                                                             append(detailTableName).
                                                             append(" WHERE pwdiempag = ?").
                                                             append(" ORDER BY pwdirutpa, pwdifolio,").
                                                             append("          pwdisecfo, pwdinulin").toString());
            documentDetailStmt.setString(1, entityName);

            // The fetch size sets how many rows come back per round trip; the detail query asks
            // for ten times the header's.
            documentHeaderStmt.setFetchSize(100);
            documentDetailStmt.setFetchSize(1000);

            // The three statements pass to the returned list and are not closed here.
            return new PlanillaIsapreDocumentModelList(documentCountStmt, documentHeaderStmt, documentDetailStmt);

        } catch (Exception e) {
            if (documentCountStmt != null) {
                try {
                    documentCountStmt.close();
                } catch (SQLException sqle) {
                }
            }
            if (documentHeaderStmt != null) {
                try {
                    documentHeaderStmt.close();
                } catch (SQLException sqle) {
                }
            }
            if (documentDetailStmt != null) {
                try {
                    documentDetailStmt.close();
                } catch (SQLException sqle) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException sqle) {
                }
            }
            throw new DAOException("Cannot getAllDocumentModelList", e);
        }
    } // getAllDocumentModelList()


    /**
     * Runs the same three queries as getAllDocumentModelList plus a RUT filter; unlike that
     * method, it sets no fetch size.
     */
    public DocumentModelList getDocumentModelListByEmpresa (final int empresa)
    throws DAOException {

		// The company number is compared as text with trim(pwcirutpa) and trim(pwdirutpa), so
		// padding in those columns does not stop a match: empresa 123 matches a stored 123
		// followed by spaces.
		final String rutEmpresa = String.valueOf(empresa);

        Connection connection = null;
        PreparedStatement documentCountStmt = null;
        PreparedStatement documentHeaderStmt = null;
        PreparedStatement documentDetailStmt = null;

        try {
            connection = dataSource.getConnection();

            documentCountStmt = connection.prepareStatement(new StringBuffer("SELECT COUNT(*) ").
                                                            append(" FROM ").
                                                            append(headerTableName).
                                                            append(" WHERE pwciempag = ? AND trim(pwcirutpa) = ?").toString());
            documentCountStmt.setString(1, entityName);
            // In each statement, parameter 1 carries entityName and parameter 2 carries the RUT
            // text.
            documentCountStmt.setString(2, rutEmpresa);

            documentHeaderStmt = connection.prepareStatement(new StringBuffer("SELECT pwcihojan, pwcinumaf, pwcifolio, ").
                                                             append("      pwcisecfo, pwciempag, pwcirutpa, ").
                                                             append("      pwcidigpa, pwcirazso, pwcifchpa, ").
                                                             append("      pwcidirpa, pwcicompa, pwciciupa, ").
                                                             append("      pwciregpa, pwcitelpa, pwcinomre, ").
                                                             append("      pwcirutre, pwcidigre, pwcicamre, ").
                                                             append("      pwcicamdi, pwcicamru, pwcitipde, ").
                                                             append("      pwcitenpa, pwcicotle, pwcicotart, ").
                                                             append("      pwcicotad, pwcicotpa, pwcisubto, ").
                                                             append("      pwcitotpa, pwcitipag, pwcimesre, ").
                                                             append("      pwcianore, pwcimgrad, pwciagrad, ").
                                                             append("      pwcimgrah, pwciagrah, pwciconve, ").
                                                             append("      pwcisucur, pwcicdhol, pwcidecla, ").
                                                             append("      pwcitipro ").
                                                             append(" FROM ").
                                                             append(headerTableName).
                                                             append(" WHERE pwciempag = ? AND trim(pwcirutpa) = ?").
                                                             append(" ORDER BY pwcirutpa, pwcifolio, pwcisecfo").toString());
            documentHeaderStmt.setString(1, entityName);
            documentHeaderStmt.setString(2, rutEmpresa);

            documentDetailStmt = connection.prepareStatement(new StringBuffer("SELECT pwdifolio,  pwdirutpa, ").
                                                             append("      pwdidigpa,  pwdisecfo,  pwdinulin, ").
                                                             append("      pwdirutaf,  pwdidigaf,  pwdiapeaf, ").
                                                             append("      pwdinomaf,  pwdiremim,  pwdicotob, ").
                                                             append("      pwditasley, pwdivalley, pwdicotad, ").
                                                             append("      pwdicoapa,  pwdicopac,  pwdicmope, ").
                                                             append("      pwdifchin,  pwdifchte ").
                                                             append(" FROM ").
                                                             append(detailTableName).
                                                             append(" WHERE pwdiempag = ? AND trim(pwdirutpa) = ?").
                                                             append(" ORDER BY pwdirutpa, pwdifolio,").
                                                             append("          pwdisecfo, pwdinulin").toString());
            documentDetailStmt.setString(1, entityName);
            documentDetailStmt.setString(2, rutEmpresa);

            return new PlanillaIsapreDocumentModelList(documentCountStmt, documentHeaderStmt, documentDetailStmt);

        } catch (Exception e) {
            // Runs the same cleanup as getAllDocumentModelList before wrapping the cause.
            if (documentCountStmt != null) {
                try {
                    documentCountStmt.close();
                } catch (SQLException sqle) {
                }
            }
            if (documentHeaderStmt != null) {
                try {
                    documentHeaderStmt.close();
                } catch (SQLException sqle) {
                }
            }
            if (documentDetailStmt != null) {
                try {
                    documentDetailStmt.close();
                } catch (SQLException sqle) {
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException sqle) {
                }
            }
            throw new DAOException("Cannot getDocumentModelListByEmpresa", e);
        }
    } // getDocumentModelListByEmpresa()


	/**
	 * Ignores its parameters and returns an empty list without touching the database.
	 */
	public DocumentModelList getDocumentModelListByConvenio(int empresa, int convenio)
	throws DAOException {

		return new EmptyDocumentModelList();
	} // getDocumentModelListByConvenio()


	/**
	 * Likewise returns an empty list whatever the holding value.
	 */
	public DocumentModelList getDocumentModelListByHolding(int holding)
	throws DAOException {

		return new EmptyDocumentModelList();
	} // getDocumentModelListByHolding()


} // PlanillaIsapreDocumentModelListDAO
