/*
 * Prepares, but does not run, the SQL behind CCAF document lists and passes the statements to a
 * PlanillaCcafDocumentModelList. init must run first: after the inherited setup it fixes the
 * header and detail table names and expands the attachment table suffixes into full names under
 * schemaName. Each query method opens a connection and prepares a count, a header query and a
 * detail query bound to entityName, then one statement per attachment table. It hands all of them
 * to the list. On failure every statement created so far and the connection are closed, and the
 * error is wrapped in a DAOException.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.ccafs.dao;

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

public class PlanillaCcafDocumentModelListDAO extends PlanillaPWFDocumentModelListDAO implements Constants {

   
   // Registry-wide static variables
   private static Logger logger = LogManager.getLogger();

  // Object configurable variables
   private String[] attachmentTableNameSuffixes = 
     new String[] {".PWF7400",
                   ".PWF7600",
                   ".PWF7800",
                   ".PWF7900"};
   /**
    * Column-name prefix for each attachment table, in the same order as the suffixes. fieldName
    * joins one with a column stem, e.g. index 1 and "folio" give "pwnlfolio".
    */
   private String[] attachmentTableFieldPrefixes =
    new String[] {"pwnc",
                  "pwnl",
                  "pwnd",
                  "pwns"};
   
   // Object state variables
   private String[] attachmentTableNames = new String[attachmentTableNameSuffixes.length];
   
   
   public void init() throws DAOException {
     super.init();
     // Header and detail tables are fixed for CCAF rather than chosen by a filter as in the APV
     // DAO.
     headerTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF7100").toString();
     detailTableName = new StringBuffer(String.valueOf(schemaName)).append(".PWF7200").toString();

     logger.info("Parameters:");
     logger.info(new StringBuffer().append("    headerTableName = ").append(headerTableName).toString());
     logger.info(new StringBuffer().append("    detailTableName = ").append(detailTableName).toString());
   
     // Compute the full attachment table names
     for (int i = 0; i < attachmentTableNameSuffixes.length; i++)  {
       // Each full name is schemaName followed by the suffix, e.g. a schema named S gives
       // S.PWF7400 at index 0.
       attachmentTableNames[i] = new StringBuffer(String.valueOf(schemaName)).append(attachmentTableNameSuffixes[i]).toString();
                                 
       logger.info(new StringBuffer().append("    attachmentTableName = ").append(attachmentTableNames[i])
                                     .append(" (").append(attachmentConcepts[i]).append(")").toString());
     }
   }
   
    /**
     * Covers every CCAF header and detail row for entityName plus the attachment lookups. On
     * success the connection stays open behind the statements given to the list.
     */
    public DocumentModelList getAllDocumentModelList() throws DAOException {
	     // Variable declarations
	     Connection connection = null;
	     PreparedStatement documentCountStmt = null;         // To retrieve documentModelList size
               PreparedStatement documentHeaderStmt = null;        
               PreparedStatement documentDetailStmt = null;
	     PreparedStatement[] documentAttachmentStmts = null;
	    
	    try {  
          
               connection = dataSource.getConnection();
                  
              // SELECT COUNTER FOR RESULTSET
             String sql =  new StringBuffer() 
                       .append("SELECT COUNT(*) ")
                       .append(" FROM ").append(headerTableName)
                       .append(" WHERE pwdpempag = ?")
                     .toString();
              // The count shares the header query's WHERE clause, so it matches the number of
              // header rows.
              documentCountStmt = connection.prepareStatement(sql); 
               documentCountStmt.setString(1, entityName);

               //  SELECT  FOR HEADERS
               sql = new StringBuffer()
                     .append("SELECT pwdpempag, pwdpmesre, pwdpanore, pwdprutem,")
                         .append(" pwdpfolio, pwdpsecfo, pwdptipro, pwdpcopro,")
                         .append(" pwdpdigem, pwdpmgrad, pwdpagrad, pwdpmgrah,") 
                         .append(" pwdpagrah, pwdpactec, pwdprazso, pwdpcalle,")
                         .append(" pwdpnumof, pwdptipof, pwdptelem, pwdpcomem,")
                         .append(" pwdpciuem, pwdpncasi, pwdpcorr, pwdprutre,")
                         .append(" pwdpdigre, pwdpapere, pwdpnomre, pwdpadmut,")
                         .append(" pwdpcamse, pwdptsimp, pwdptinvl, pwdptmat,")
                         .append(" pwdptmona, pwdphomna, pwdpmujna, pwdpremna,")
                         .append(" pwdptasna, pwdpsubna, pwdphomaf, pwdpmujaf,")
                         .append(" pwdpremaf, pwdptasaf, pwdpsubaf, pwdpmoncr,")
                         .append(" pwdpmoncd, pwdpmonle, pwdpmonsv, pwdpmonad,")
                         .append(" pwdpmonre, pwdptotst, pwdpasimp, pwdpainvl,")
                         .append(" pwdpamat, pwdpatrab, pwdpamon, pwdpbsimp,")
                         .append(" pwdpbinvl, pwdpbmat, pwdpbtrab, pwdpbmon,")
                         .append(" pwdpcsimp, pwdpcinvl, pwdpcmat, pwdpctrab,") 
                         .append(" pwdpcmon, pwdpdsimp, pwdpdinvl, pwdpdmat,")
                         .append(" pwdpdtrab, pwdprsimp, pwdprinvl, pwdprmat,")
                         .append(" pwdprmon, pwdpsimpr, pwdpinvlr, pwdpmatr,")
                         .append(" pwdpmonr, ABS(pwdptotre), pwdpsalin, ABS(pwdpsalem),")
                         .append(" pwdpfepag, pwdpconve, pwdpsucur, pwdpcdhol, pwdpapere")
                     .append("  FROM ").append(headerTableName)
                     .append(" WHERE pwdpempag = ? ")
                     .append(" ORDER BY pwdprutem, pwdpfolio, pwdpsecfo").toString();
               // Headers are ordered by rutem, folio and secfo. ABS is applied to pwdptotre and
               // pwdpsalem, so those two columns come back without sign.
               documentHeaderStmt = connection.prepareStatement(sql);
            
            
               documentHeaderStmt.setString(1, entityName);


              // SELECT FOR DETAIL
               sql = new StringBuffer()
               .append( " SELECT")
                   .append("\tpwadfolio, pwadsecfo, pwadmesre, pwadanore, pwadrutem,")
                   .append(" pwadnulin, pwadruttr, pwaddigem, pwaddigtr, pwadapetr,")
                   .append(" pwadnomtr, pwadremna, pwadremaf, pwaddiast, pwadasimp,")
                   .append(" pwadainvl, pwadamat, pwadmonaf, pwadmonrt, pwadmonre,")
                   .append(" pwadcotra, pwadcodmp, pwadfcini, pwadfcter, pwadcodse,")
                   .append(" pwadmon06, pwadnac ")
               .append("  FROM ").append(detailTableName )
               .append(" WHERE pwadempag = ?")
               .append(" ORDER BY pwadrutem, pwadfolio,")
                   .append("          pwadsecfo, pwadnulin ").toString();
	         // Detail rows sort on the same leading keys as the headers and then by pwadnulin,
	         // which gives rows within one folio and secfo a fixed order.
	         documentDetailStmt = connection.prepareStatement(sql);
              
             documentDetailStmt.setString(1, entityName);
              
    
             // Fetch sizes ask the driver for 100 header rows or 1000 detail rows per round trip.
             documentHeaderStmt.setFetchSize(100);
             documentDetailStmt.setFetchSize(1000);  

	         // Attachment statements are created last. If this call throws, the array variable is
	         // still null, so the catch below leaves them alone and relies on the helper having
	         // closed its own partial work.
	         documentAttachmentStmts = getDocumentAttachmentStmts(connection);
                 
	         return new PlanillaCcafDocumentModelList(documentCountStmt, 
	                                                  documentHeaderStmt, 
	                                                  documentDetailStmt, 
	                                                  documentAttachmentStmts);
	    }
	    catch (Exception e) {
	      // Each resource is closed only if it was created before the failure. Close errors are
	      // swallowed so the original exception is the one wrapped.
	      if (documentCountStmt != null) {
                    try {documentCountStmt.close();} catch (SQLException ex) {}
                  }
            if (documentHeaderStmt != null) {
              try {documentHeaderStmt.close();} catch (SQLException ex) {}
            }
            if (documentDetailStmt != null) {
              try {documentDetailStmt.close();} catch (SQLException ex) {}
            }
	       // This branch is reached only with a complete array, since the variable is assigned
	       // only when the helper returns normally.
	       if (documentAttachmentStmts != null) {
		 for (int i = 0; i < documentAttachmentStmts.length; i++) {
		   try {documentAttachmentStmts[i].close();} catch (SQLException ex) {}
		 }
	      }
	      if (connection != null) {
		    try {connection.close();} catch (SQLException ex) {}
	      }
             throw new DAOException("Cannot getAllDocumentModelList", e);
	    }
	  }
   
  /**
   * Same flow as getAllDocumentModelList, narrowed to one empresa. The int is turned into decimal
   * text, e.g. 12345 becomes "12345", and compared with the trimmed rutem columns, so stored
   * padding does not prevent a match.
   */
  public DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException {
     // requiered variable
	 String rutEmpresa = new StringBuffer().append(empresa).toString();
         
        // variable declaration
         Connection connection = null;
         PreparedStatement documentCountStmt = null;         // To retrieve documentModelList size
         PreparedStatement documentHeaderStmt = null;        
         PreparedStatement documentDetailStmt = null;
         PreparedStatement[] documentAttachmentStmts = null;
         
         try {
               
               connection = dataSource.getConnection();
                  
              // SELECT COUNTER FOR RESULTSET
               String sql =  new StringBuffer() 
                       .append("SELECT COUNT(*) ")
                       .append(" FROM ").append(headerTableName)
                       .append(" WHERE pwdpempag = ? AND trim(pwdprutem) = ?")
                     .toString();

               documentCountStmt = connection.prepareStatement(sql); 
               documentCountStmt.setString(1, entityName);
              // Parameter order follows the placeholders: entityName first, then the empresa text.
              documentCountStmt.setString(2, rutEmpresa);
    
               
             //  SELECT  FOR HEADERS
               sql = new StringBuffer()
                     .append("SELECT ")
                         .append("\tpwdpempag, pwdpmesre, pwdpanore, pwdprutem,")
                         .append(" pwdpfolio, pwdpsecfo, pwdptipro, pwdpcopro,")
                         .append(" pwdpdigem, pwdpmgrad, pwdpagrad, pwdpmgrah,") 
                         .append(" pwdpagrah, pwdpactec, pwdprazso, pwdpcalle,")
                         .append(" pwdpnumof, pwdptipof, pwdptelem, pwdpcomem,")
                         .append(" pwdpciuem, pwdpncasi, pwdpcorr, pwdprutre,")
                         .append(" pwdpdigre, pwdpapere, pwdpnomre, pwdpadmut,")
                         .append(" pwdpcamse, pwdptsimp, pwdptinvl, pwdptmat,")
                         .append(" pwdptmona, pwdphomna, pwdpmujna, pwdpremna,")
                         .append(" pwdptasna, pwdpsubna, pwdphomaf, pwdpmujaf,")
                         .append(" pwdpremaf, pwdptasaf, pwdpsubaf, pwdpmoncr,")
                         .append(" pwdpmoncd, pwdpmonle, pwdpmonsv, pwdpmonad,")
                         .append(" pwdpmonre, pwdptotst, pwdpasimp, pwdpainvl,")
                         .append(" pwdpamat, pwdpatrab, pwdpamon, pwdpbsimp,")
                         .append(" pwdpbinvl, pwdpbmat, pwdpbtrab, pwdpbmon,")
                         .append(" pwdpcsimp, pwdpcinvl, pwdpcmat, pwdpctrab,") 
                         .append(" pwdpcmon, pwdpdsimp, pwdpdinvl, pwdpdmat,")
                         .append(" pwdpdtrab, pwdprsimp, pwdprinvl, pwdprmat,")
                         .append(" pwdprmon, pwdpsimpr, pwdpinvlr, pwdpmatr,")
                         .append(" pwdpmonr, ABS(pwdptotre), pwdpsalin, ABS(pwdpsalem),")
                         .append(" pwdpfepag, pwdpconve, pwdpsucur, pwdpcdhol, pwdpapere")
                     .append("  FROM ").append(headerTableName)
                     .append(" WHERE pwdpempag = ? AND trim(pwdprutem) = ? ")
                     .append(" ORDER BY pwdpfolio, pwdpsecfo").toString();
               // With a single rutem, headers are ordered by folio and secfo only, matching the
               // leading keys of the detail query below.
               documentHeaderStmt = connection.prepareStatement(sql);
            
              documentHeaderStmt.setString(1, entityName);
              documentHeaderStmt.setString(2, rutEmpresa);

                      
             // SELECT FOR DETAIL
              sql = new StringBuffer()
                .append( " SELECT") 
                .append("\tpwadfolio, pwadsecfo, pwadmesre, pwadanore, pwadrutem,")
                .append(" pwadnulin, pwadruttr, pwaddigem, pwaddigtr, pwadapetr,")
                .append(" pwadnomtr, pwadremna, pwadremaf, pwaddiast, pwadasimp,")
                .append(" pwadainvl, pwadamat, pwadmonaf, pwadmonrt, pwadmonre,")
                .append(" pwadcotra, pwadcodmp, pwadfcini, pwadfcter, pwadcodse,")
                .append(" pwadmon06, pwadnac ")
                .append("  FROM ").append(detailTableName )
                .append(" WHERE pwadempag = ?")
                .append(" AND trim(pwadrutem) = ?")
                .append(" ORDER BY pwadfolio, pwadsecfo,pwadnulin ").toString();
              documentDetailStmt = connection.prepareStatement(sql);
              
              documentDetailStmt.setString(1, entityName);
              // The detail query binds the same two values in the same order as the count and
              // header queries.
              documentDetailStmt.setString(2, rutEmpresa);
              
              // The attachment statements are the same as in getAllDocumentModelList; they are not
              // narrowed by empresa here, because their empag and folio placeholders stay unbound.
              documentAttachmentStmts = getDocumentAttachmentStmts(connection);
              
              return new PlanillaCcafDocumentModelList(documentCountStmt, 
                                                       documentHeaderStmt, 
                                                       documentDetailStmt, 
                                                       documentAttachmentStmts);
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
         if (documentAttachmentStmts != null) {
          for (int i = 0; i < documentAttachmentStmts.length; i++) {
            try {documentAttachmentStmts[i].close();} catch (SQLException ex) {}
          }
         }
         if (connection != null) {
           try {connection.close();} catch (SQLException ex) {}
         }
	   throw new DAOException("Cannot getDocumentModelListByEmpresa", e);    
         }
       }
  
  /**
   * No query backs convenio lookups for CCAF, so an empty list is always returned.
   */
  public DocumentModelList getDocumentModelListByConvenio(int empresa, int convenio) throws DAOException {
    return new EmptyDocumentModelList();
  }

  /**
   * Holding lookups likewise always return an empty list.
   */
  public DocumentModelList getDocumentModelListByHolding(int holding) throws DAOException {
    return new EmptyDocumentModelList();
  }
  
  /**
   * Prepares one attachment query per entry in attachmentTableNames. Each selects the secfo,
   * ruttr, digtr, apetr, nomtr and moncu columns, filtered by empag and folio and ordered by secfo
   * then ruttr. Both ? placeholders are left unbound. If preparing statement i fails, statements 0
   * to i-1 are closed and the SQLException is rethrown, so the caller gets either a full array or
   * none.
   */
  private PreparedStatement[] getDocumentAttachmentStmts(Connection connection) throws SQLException {
    PreparedStatement[] documentAttachmentStmts = new PreparedStatement[attachmentTableNames.length];
    
    for (int i = 0; i < documentAttachmentStmts.length; i++) {
      try {
        
        String sql =  new StringBuffer()
               .append("SELECT    ").append(fieldName(i, "secfo")).append(",")
               .append("          ").append(fieldName(i, "ruttr")).append(",")
               .append("          ").append(fieldName(i, "digtr")).append(",")
               .append("          ").append(fieldName(i, "apetr")).append(",")
               .append("          ").append(fieldName(i, "nomtr")).append(",")
               .append("          ").append(fieldName(i, "moncu"))
               .append("  FROM    ").append(attachmentTableNames[i])
               .append(" WHERE    ").append(fieldName(i, "empag")).append(" = ?")
               .append("   AND    ").append(fieldName(i, "folio")).append(" = ?")
               .append(" ORDER BY ").append(fieldName(i, "secfo")).append(",")
               .append("          ").append(fieldName(i, "ruttr")).toString();
        
        
        
        documentAttachmentStmts[i] = connection.prepareStatement(sql);
        
        
      }
      catch (SQLException e) {
        // We have to close all previous PreparedStatement
        for (int j = 0; j < i; j++) {
          // Every entry below i is non-null, because each earlier pass finished preparing its
          // statement.
          try {documentAttachmentStmts[j].close();} catch (SQLException ex) {}
        }
        // We now throw the original Exception
        throw e;
      }
    }
    // The array has one statement per attachment table, in the same index order as the suffix and
    // prefix arrays.
    return documentAttachmentStmts;
  }
  
  /**
   * Concatenates the prefix for the table index with the column stem, e.g. index 0 and "secfo"
   * give "pwncsecfo"; an index outside the prefix array throws.
   */
  private String fieldName(int attachmentIndex, String suffix) {
    return new StringBuffer().append(attachmentTableFieldPrefixes[attachmentIndex]).append(suffix).toString();
  }
}
