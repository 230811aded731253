/*
 * Builds the SQL statements that feed PlanillaMutualDocumentModelList for the mutual header and
 * detail tables, and hands them over as a lazily read document list. init sets the table names
 * that every query concatenates, so it must run before any list is requested. Both query methods
 * use the same three statements: a count, the header rows and the detail rows. Each method filters
 * by entityName, and the by-company method also filters by company RUT. Header and detail queries
 * share the same ordering, which lets the list consume detail rows in step with each header.
 * Holding and agreement lookups return empty lists.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.mutuales.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.cp.pdfservice.planillas.pwf.dao.PlanillaPWFDocumentModelListDAO;
import cl.solnoria.fpg.DocumentModelList;
import cl.solnoria.fpg.EmptyDocumentModelList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

public class PlanillaMutualDocumentModelListDAO extends PlanillaPWFDocumentModelListDAO {
    
    private static Logger logger = LogManager.getLogger();
    
    /**
     * Table names are schemaName followed by the fixed header and detail table names; they are
     * logged for diagnosis.
     */
    public void init() throws DAOException {
        super.init();
        headerTableName = schemaName + ".PWF3000";
        detailTableName = schemaName + ".PWF3100";
        
        logger.info("Parameters:");
        logger.info("    headerTableName = " + headerTableName);
        logger.info("    detailTableName = " + detailTableName);        
    }

    /**
     * Returns documents for every company of the current entity.
     */
    public DocumentModelList getAllDocumentModelList() throws DAOException {
        
        Connection connection = null;
        PreparedStatement documentCountStmt = null;
        PreparedStatement documentHeaderStmt = null;
        PreparedStatement documentDetailStmt = null;

        try {

            // Obtener acceso a la DB.
            connection = dataSource.getConnection();

            // getAllDocumentModelList
            documentCountStmt = connection.prepareStatement(
                "SELECT COUNT(*) " +
                " FROM "+headerTableName+" WHERE pwcmempag = ?"
            );
            // The single parameter is the entity name, compared against the paying-entity column.
            documentCountStmt.setString(1, entityName);

            // getAllDocumentModelList
            documentHeaderStmt = connection.prepareStatement(
                    "SELECT " +
                    " pwcmhojan, " + // 1
                    " pwcmtotra, " + // 2
                    " pwcmfolio, " + // 3
                    " pwcmsecfo, " + // 4
                    " pwcmempag, " + // 5
                    " pwcmrutem, " + // 6
                    " pwcmdigem, " + // 7
                    " pwcmrazso, " + // 8
                    " pwcmfepag, " + // 9
                    " pwcmdirem, " + // 10
                    " pwcmnucon, " + // 11
                    " pwcmemail, " + // 12
                    " pwcmfaxem, " + // 13
                    " pwcmtelem, " + // 14
                    " pwcmapere, " + // 15
                    " pwcmnomre, " + // 16
                    " pwcmrutre, " + // 17
                    " pwcmdigre, " + // 18
                    " pwcmactec, " + // 19
                    " pwcmtasco, " + // 20
                    " pwcmtocot, " + // 21
                    " pwcmtopag, " + // 22
                    " pwcmtipre, " + // 23
                    " pwcmmesre, " + // 24
                    " pwcmanore, " + // 25
                    " pwcmconve, " + // 26
                    " pwcmtipro, " + // 27
                    " pwcmsucur, " + // 28
                    " pwcmcdhol " + // 29
                    "   FROM "+headerTableName+" WHERE pwcmempag = ?" +
                    " ORDER BY pwcmrutem," +
                    "          pwcmfolio, pwcmsecfo" 
            );
            // The ORDER BY of company RUT, folio and sequence must match the detail query below,
            // or detail rows would be grouped under the wrong header.
            documentHeaderStmt.setString(1, entityName);

            // getAllDocumentModelList
            documentDetailStmt = connection.prepareStatement(
                    "SELECT " +
                    "   pwdmfolio, " + // 1
                    "   pwdmrutem, " + // 2
                    "   pwdmdigem, " + // 3
                    "   pwdmsecfo, " + // 4
                    "   pwdmruttr, " + // 5
                    "   pwdmdigtr, " + // 6
                    "   pwdmapetr, " + // 7
                    "   pwdmnomtr, " + // 8
                    "   pwdmremtr, " + // 9
                    "   pwdmmonco " + // 10
                    "  FROM "+detailTableName+" WHERE pwdmempag = ?" +
                    " ORDER BY pwdmrutem, pwdmfolio," +
                    "          pwdmsecfo" 
            );
            documentDetailStmt.setString(1, entityName);
            
            // Fetch sizes are hints only; they are set here but not in the by-company query.
            documentHeaderStmt.setFetchSize(100);

            documentDetailStmt.setFetchSize(1000);

            // On success nothing is closed here; the statements and their connection go to the
            // list still open.
            return new PlanillaMutualDocumentModelList(
                    documentCountStmt, 
                    documentHeaderStmt,
                    documentDetailStmt);
        }
        catch (Exception e) {
        	// e.getMessage() may be null, so String.valueOf logs "null" instead of failing.
        	logger.info(String.valueOf(e.getMessage()));
            // Each resource is closed in its own try so one failed close does not stop the rest;
            // close errors are ignored and the original exception is wrapped.
            if (documentCountStmt != null) {
                try { documentCountStmt.close(); } catch (SQLException se) {}
            }

            if (documentHeaderStmt != null) {
                try { documentHeaderStmt.close(); } catch (SQLException se) {}
            }

            if (documentDetailStmt != null) {
                try { documentDetailStmt.close(); } catch (SQLException se) {}
            }

            if (connection != null) {
                try { connection.close(); } catch (SQLException se) {}
            }

            throw new DAOException(
                    "Cannot getAllDocumentModelList",
                    e);
        }
        

    }

    /**
     * Same queries as getAllDocumentModelList, narrowed to one company whose RUT number arrives as
     * an int.
     */
    public DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException {
        
        // The int becomes its decimal string, for example 76123456 gives "76123456", with no check
        // digit or separators.
        String rutEmpresa = empresa + "";
        Connection connection = null;
        PreparedStatement documentCountStmt = null;
        PreparedStatement documentHeaderStmt = null;
        PreparedStatement documentDetailStmt = null;

        try {

            // Obtener acceso a la DB.
            connection = dataSource.getConnection();
            
            // getDocumentModelListByEmpresa
            documentCountStmt = connection.prepareStatement(
                    "SELECT COUNT(*) " +
                    " FROM "+headerTableName+" WHERE pwcmempag = ? AND trim(pwcmrutem) = ?"
            );
            documentCountStmt.setString(1, entityName);
            // The query trims the stored RUT before comparing, so a space-padded column value
            // still equals the unpadded number string.
            documentCountStmt.setString(2, rutEmpresa);

            // getDocumentModelListByEmpresa
            documentHeaderStmt = connection.prepareStatement(
                    "SELECT " +
                    " pwcmhojan, " + // 1
                    " pwcmtotra, " + // 2
                    " pwcmfolio, " + // 3
                    " pwcmsecfo, " + // 4
                    " pwcmempag, " + // 5
                    " pwcmrutem, " + // 6
                    " pwcmdigem, " + // 7
                    " pwcmrazso, " + // 8
                    " pwcmfepag, " + // 9
                    " pwcmdirem, " + // 10
                    " pwcmnucon, " + // 11
                    " pwcmemail, " + // 12
                    " pwcmfaxem, " + // 13
                    " pwcmtelem, " + // 14
                    " pwcmapere, " + // 15
                    " pwcmnomre, " + // 16
                    " pwcmrutre, " + // 17
                    " pwcmdigre, " + // 18
                    " pwcmactec, " + // 19
                    " pwcmtasco, " + // 20
                    " pwcmtocot, " + // 21
                    " pwcmtopag, " + // 22
                    " pwcmtipre, " + // 23
                    " pwcmmesre, " + // 24
                    " pwcmanore, " + // 25
                    " pwcmconve, " + // 26
                    " pwcmtipro, " + // 27
                    " pwcmsucur, " + // 28
                    " pwcmcdhol " + // 29
                    "   FROM "+headerTableName+" WHERE pwcmempag = ? AND trim(pwcmrutem) = ? " +
                    " ORDER BY pwcmfolio, pwcmsecfo" 
            );
            // With a single company, ordering only by folio and sequence keeps header and detail
            // rows aligned.
            documentHeaderStmt.setString(1, entityName);
            documentHeaderStmt.setString(2, rutEmpresa);

            // getDocumentModelListByEmpresa
            documentDetailStmt = connection.prepareStatement(
                    "SELECT " +
                    "   pwdmfolio, " + // 1
                    "   pwdmrutem, " + // 2
                    "   pwdmdigem, " + // 3
                    "   pwdmsecfo, " + // 4
                    "   pwdmruttr, " + // 5
                    "   pwdmdigtr, " + // 6
                    "   pwdmapetr, " + // 7
                    "   pwdmnomtr, " + // 8
                    "   pwdmremtr, " + // 9
                    "   pwdmmonco " + // 10
                    "  FROM "+detailTableName+" WHERE pwdmempag = ? AND trim(pwdmrutem) = ?" +
                    " ORDER BY pwdmfolio," +
                    "          pwdmsecfo" 
            );
            documentDetailStmt.setString(1, entityName);
            documentDetailStmt.setString(2, rutEmpresa);

            // No fetch size is set on these statements, unlike the all-companies variant.
            return new PlanillaMutualDocumentModelList(
                    documentCountStmt, 
                    documentHeaderStmt,
                    documentDetailStmt);
        }
        catch (Exception e) {

            // Cleanup mirrors the all-companies method, except that the exception message is not
            // logged.
            if (documentCountStmt != null) {
                try { documentCountStmt.close(); } catch (SQLException se) {}
            }

            if (documentHeaderStmt != null) {
                try { documentHeaderStmt.close(); } catch (SQLException se) {}
            }

            if (documentDetailStmt != null) {
                try { documentDetailStmt.close(); } catch (SQLException se) {}
            }

            if (connection != null) {
                try { connection.close(); } catch (SQLException se) {}
            }

            throw new DAOException(
                    "Cannot getDocumentModelListByHolding",
                    e);
        }
    } 

    /**
     * Ignores the holding argument and always returns an empty list.
     */
    public DocumentModelList getDocumentModelListByHolding(int holding) throws DAOException {
        return new EmptyDocumentModelList();
    }

    /**
     * Both arguments are ignored and an empty list is always returned.
     */
    public DocumentModelList getDocumentModelListByConvenio(int empresa, int convenio) throws DAOException {
        return new EmptyDocumentModelList();
    }

}
