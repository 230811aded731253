/*
 * Prepares, but does not run, the SQL behind APV document lists and hands the statements to a
 * PlanillaApvDocumentModelList. init must run first: after the inherited setup it picks the header
 * and detail table pair for the APVc or APVi filter and rejects any other filter. Each query
 * method opens a connection and prepares three statements bound to entityName: a row count, a
 * header query and a detail query. It returns them inside the list, or on any failure closes what
 * it opened and wraps the error in a DAOException. The isHeaderSearch flag is switched around the
 * header SQL so getSqlSelectClauseByFilter adds the right extra columns.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.apvs.dao;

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

public class PlanillaApvDocumentModelListDAO extends PlanillaPWFDocumentModelListDAO implements Constants  {

   
   // Registry-wide static variables
   private static Logger logger = LogManager.getLogger();
   /**
    * Lowest period that has APVc data. With period 200807 both query methods return an empty list
    * before touching the database, while 200808 or any later period goes on to build the queries.
    */
   private static final int BEGIN_PERIOD_APV_COL = 200808;

   // Object state variables
   private boolean isHeaderSearch = true;

   /**
    * super.init runs first so that schemaName and filter are set before the table names are built
    * from them.
    */
   public void init() throws DAOException {
     super.init();
     
     if (filter == APVc) {
       // We have to initialize APVc-specific variables
       // in particular, table names
       headerTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF2900").toString();
       detailTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF2901").toString();
     }
     else if (filter == APVi) {
       headerTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF2600").toString();
       detailTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF2700").toString();
     }
     else {
       // Rejecting every other filter here means getSqlSelectClauseByFilter only ever sees APVc or
       // APVi after a successful init.
       throw new DAOException("Unexpected filter for APVS. Valid filters are: APVi=" +
           APVi + ", APVc=" + APVc);
     }
     
     logger.info("Parameters:");
     logger.info(new StringBuffer().append("    headerTableName = ").append(headerTableName).toString());
     logger.info(new StringBuffer().append("    detailTableName = ").append(detailTableName).toString());
   } 
   
   /**
    * Covers every header and detail row for entityName. On success the statements, and the open
    * connection behind them, are passed to the returned list and are not closed here.
    */
   public DocumentModelList getAllDocumentModelList() throws DAOException {
     // Variable declarations
     Connection connection = null;
     PreparedStatement documentCountStmt = null;         // To retrieve documentModelList size
     PreparedStatement documentHeaderStmt = null;        
     PreparedStatement documentDetailStmt = null;
    
     try {  
          // This check sits inside the try before a connection is taken, so the early empty result
          // leaves nothing to release.
          if (filter == APVc && (period < BEGIN_PERIOD_APV_COL)) {
          	 // There is no APVc data before this period,
          	 // so an empty list is returned
          	 return new EmptyDocumentModelList();
          }
          
          connection = dataSource.getConnection();
          
          
         // SELECT COUNTER FOR RESULTSET
          String sql =  new StringBuffer() 
                          .append("SELECT COUNT(*) ")
                          .append(" FROM ").append(headerTableName)
                          .append(" WHERE pwc3empag = ?")
                        .toString();
           
           // The count uses the same WHERE clause as the header query, so it matches the number of
           // header rows the list can read.
           documentCountStmt = connection.prepareStatement(sql); 
           documentCountStmt.setString(1, entityName);
           
           
        //  SELECT  FOR HEADERS
         isHeaderSearch = true;
         // Headers are ordered by rutem, folio and secfo, and the detail query below shares those
         // leading keys, so both result streams come out in matching order.
         sql = new StringBuffer()
               .append("SELECT pwc3empag, pwc3folio, pwc3rutem, pwc3digem,")
                   .append(" pwc3secfo, pwc3tipro, pwc3copro, pwc3numde,")
                   .append(" pwc3razso, pwc3actec, pwc3direm, pwc3comem,")
                   .append(" pwc3ciuem, pwc3regem, pwc3telem, pwc3nomre,")
                   .append(" pwc3rutre, pwc3digre, pwc3camre, pwc3depen,")
                   .append(" pwc3cotvo, pwc3depco, pwc3apoin, pwc3topen,")
                   .append(" pwc3toafp, pwc3remim, pwc3mesre, pwc3anore,")
                   .append(" pwc3tipag, pwc3fedes, pwc3fehas, pwc3fepag,")
                   .append(" pwc3torem, pwc3togra, pwc3afiin, pwc3hojan,")
                   .append(" pwc3conve, pwc3sucur, pwc3cdhol ")
               .append(getSqlSelectClauseByFilter())
               .append("  FROM ").append(headerTableName)
               .append(" WHERE pwc3empag = ? ")
               .append(" ORDER BY pwc3rutem,pwc3folio, pwc3secfo").toString();
         documentHeaderStmt = connection.prepareStatement(sql);

         documentHeaderStmt.setString(1, entityName);
         // Flipped before the detail SQL is built, because getSqlSelectClauseByFilter reads the
         // flag while the string is assembled.
         isHeaderSearch = false;
         
         // SELECT FOR DETAIL
         sql = new StringBuffer()
           .append( " SELECT") 
           .append("\tpwd3folio, pwd3rutem, pwd3secfo, pwd3rutaf, pwd3digem,")
           .append(" pwd3digaf, pwd3apeaf, pwd3nomaf, pwd3remim, pwd3cotvo,")
           .append(" pwd3depco, pwd3reimi, pwd3repri, pwd3tapai, pwd3apoin,")
           .append(" pwd3numpe, pwd3fchin, pwd3fchte ")
           .append(getSqlSelectClauseByFilter())
           .append("  FROM ").append(detailTableName)
           .append(" WHERE pwd3empag = ?")
           .append(" ORDER BY pwd3rutem, pwd3folio, pwd3secfo, pwd3rutaf").toString();
         documentDetailStmt = connection.prepareStatement(sql);
        
         
         documentDetailStmt.setString(1, entityName);
         

         // Fetch sizes ask the driver to pull rows in batches of 100 headers and 1000 detail rows
         // per round trip.
         documentHeaderStmt.setFetchSize(100);
         documentDetailStmt.setFetchSize(1000);  
     
         return new PlanillaApvDocumentModelList(documentCountStmt, documentHeaderStmt, documentDetailStmt, filter);
     }
     catch (Exception e) {
       // Only resources created before the failure are closed. Close errors are swallowed so that
       // the original exception is the one wrapped in the DAOException.
       if (documentCountStmt != null) {
              try {documentCountStmt.close();} catch (SQLException ex) {}
            }
      if (documentHeaderStmt != null) {
        try {documentHeaderStmt.close();} catch (SQLException ex) {}
      }
      if (documentDetailStmt != null) {
        try {documentDetailStmt.close();} catch (SQLException ex) {}
      }
   
      if (connection != null) {
        try {connection.close();} catch (SQLException ex) {}
      }
      throw new DAOException("Cannot getAllDocumentModelList", e);
    }
  }

  /**
   * Same flow as getAllDocumentModelList, narrowed to one empresa. The int becomes its decimal
   * text, e.g. 76123456 becomes "76123456", and is compared with the trimmed rutem column, so
   * padding in the stored value does not block a match.
   */
  public DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException {
   // requiered variable
   String rutEmpresa = new StringBuffer().append(empresa).toString();
      
   // variable declaration
    Connection connection = null;
    PreparedStatement documentCountStmt = null;         // To retrieve documentModelList size
    PreparedStatement documentHeaderStmt = null;        
    PreparedStatement documentDetailStmt = null;
  
    try {
         if (filter == APVc && (period < BEGIN_PERIOD_APV_COL)) {
          	   // There is no APVc data before this period,
          	   // so an empty list is returned
          	   return new EmptyDocumentModelList();
         }
          
         connection = dataSource.getConnection();
          
        // SELECT COUNTER FOR RESULTSET
         String sql = new StringBuffer() 
             .append("SELECT COUNT(*) ")
             .append(" FROM ").append(headerTableName)
             .append(" WHERE pwc3empag = ? AND trim(pwc3rutem) = ?").toString();
         
         documentCountStmt = connection.prepareStatement(sql); 
         // Parameter 1 is entityName and parameter 2 is the empresa text, in the order their
         // placeholders appear in the WHERE clause.
         documentCountStmt.setString(1, entityName);
         documentCountStmt.setString(2, rutEmpresa);
         
         
       //  SELECT  FOR HEADERS
          isHeaderSearch = true;  
          // With a single rutem, the header order drops that column and sorts by folio and secfo
          // only, the same leading keys the detail query uses below.
          sql = new StringBuffer()
             .append("SELECT ")
             .append("\tpwc3empag, pwc3folio, pwc3rutem, pwc3digem,")
             .append(" pwc3secfo, pwc3tipro, pwc3copro, pwc3numde,")
             .append(" pwc3razso, pwc3actec, pwc3direm, pwc3comem,")
             .append(" pwc3ciuem, pwc3regem, pwc3telem, pwc3nomre,")
             .append(" pwc3rutre, pwc3digre, pwc3camre, pwc3depen,")
             .append(" pwc3cotvo, pwc3depco, pwc3apoin, pwc3topen,")
             .append(" pwc3toafp, pwc3remim, pwc3mesre, pwc3anore,")
             .append(" pwc3tipag, pwc3fedes, pwc3fehas, pwc3fepag,")
             .append(" pwc3torem, pwc3togra, pwc3afiin, pwc3hojan,")
             .append(" pwc3conve, pwc3sucur, pwc3cdhol ")
             .append(getSqlSelectClauseByFilter())
             .append("  FROM ").append(headerTableName)
             .append(" WHERE pwc3empag = ? AND trim(pwc3rutem) = ? ")
             .append(" ORDER BY pwc3folio, pwc3secfo").toString();
          documentHeaderStmt = connection.prepareStatement(sql);
          documentHeaderStmt.setString(1, entityName);
          documentHeaderStmt.setString(2, rutEmpresa);
          isHeaderSearch = false;
         
         // SELECT FOR DETAIL
          sql = new StringBuffer()
             .append( " SELECT") 
             .append("\tpwd3folio, pwd3rutem, pwd3secfo, pwd3rutaf, pwd3digem,")
             .append(" pwd3digaf, pwd3apeaf, pwd3nomaf, pwd3remim, pwd3cotvo,")
             .append(" pwd3depco, pwd3reimi, pwd3repri, pwd3tapai, pwd3apoin,")
             .append(" pwd3numpe, pwd3fchin, pwd3fchte ")
             .append(getSqlSelectClauseByFilter())
             .append("  FROM ").append(detailTableName)
             .append(" WHERE pwd3empag = ?")
             .append(" AND trim(pwd3rutem) = ?")
             .append(" ORDER BY pwd3folio, pwd3secfo,pwd3rutaf ").toString();
          documentDetailStmt = connection.prepareStatement(sql);
        
           documentDetailStmt.setString(1, entityName);
           documentDetailStmt.setString(2, rutEmpresa);
           
           // No fetch size is set on this path, so the driver default applies to both result sets.
           return new PlanillaApvDocumentModelList(documentCountStmt, documentHeaderStmt, documentDetailStmt, filter);
    }
   catch (Exception e) {
     if (documentCountStmt != null) {
            try {documentCountStmt.close();} catch (SQLException ex) {}
          }
    if (documentHeaderStmt != null) {
      try {documentHeaderStmt.close();} catch (SQLException ex) {}
    }
    if (documentDetailStmt != null) {
      try {documentDetailStmt.close();} catch (SQLException ex) {}
    }
 
    if (connection != null) {
      try {connection.close();} catch (SQLException ex) {}
    }
   throw new DAOException("Cannot getDocumentModelListByEmpresa", e);    
  }
  }
  
  /**
   * No query backs convenio lookups for APV, so the result is always an empty list.
   */
  public DocumentModelList getDocumentModelListByConvenio(int empresa, int convenio) throws DAOException {
    return new EmptyDocumentModelList();
  }

  /**
   * Holding lookups likewise always yield an empty list.
   */
  public DocumentModelList getDocumentModelListByHolding(int holding) throws DAOException {
    return new EmptyDocumentModelList();
  }
  

  
 
  /**
   * Returns extra select columns for the current filter and query kind: an empty string for APVi,
   * and for APVc either two header columns or the detail columns plus three literal values, chosen
   * by isHeaderSearch. The text begins with a comma so it appends straight after the fixed column
   * list. It returns null for any other filter, a case that init rules out.
   */
  private String getSqlSelectClauseByFilter() {
  String statement = null;
  
  
  if (filter == APVi)
      statement = "";
  if (filter == APVc)
      if (isHeaderSearch)
          statement = ",PWC3COTTR, PWC3COTEM ";
      else
        statement = ",PWD3COTTR, PWD3COTEM, PWD3CODCO, 1,6333543,6 ";
    return statement;
  }
	  	

}
