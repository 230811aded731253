/*
 * Builds the JDBC statements that read INP forms from the PWF4700 header table and the PWF4800
 * detail table, and hands them to a PlanillaInpDocumentModelList. init() turns schemaName into the
 * two table names. Each lookup method sets searchCriteria and isHeaderSearch before it asks for
 * SQL fragments. getSqlWhereClauseByFilter and getSqlSelectClauseByFilter then choose their text
 * from those two fields together with the inherited filter and period. Lookups by convenio or
 * holding return an empty list without using the database.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.inp.dao;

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

/**
 * Uses dataSource, schemaName, filter, period, headerTableName and detailTableName, none of which
 * are declared here. The FILTER_INP_* values it compares against come from the superclass or from
 * Constants.
 */
public class PlanillaInpDocumentModelListDAO
extends PlanillaPWFDocumentModelListDAO 
implements Constants {

    /** INICIO  Variables de Configuracion DAO  * **/
    private static Logger logger = LogManager.getLogger();     
    
    /** Criterio de busqueda 0=> busqueda por todos los registros,
     *  1=> por Empresa.
     */
    private int searchCriteria = 0;
    
    /** Flag para determinar si se esta preparando
     * el query del Header o del detalle.
     */
    private boolean isHeaderSearch = true;
    
    /**
     * Inicia Configuracion del DAO.
     * Genera los nombres reales de las tablas a partir del SchemaName (BASEXX).
     */
    public void init() throws DAOException{
        // The parent's setup runs first, and the table names below are then built from schemaName.
        super.init();
        // Prefixes the table with the schema, so a schemaName of BASE01 gives BASE01.PWF4700.
        // String.valueOf turns a null schemaName into the text null.
        headerTableName = new StringBuffer(String.valueOf(schemaName))                .append(".PWF4700").toString();
        detailTableName = new StringBuffer(String.valueOf(schemaName))                .append(".PWF4800").toString();

        // Logs the resolved table names so the configured schema can be checked at startup.
        logger.info("Parameters:");
        logger.info(new StringBuffer("    headerTableName = ")  .append(headerTableName).toString());
        logger.info(new StringBuffer("    detailTableName = ")  .append(detailTableName).toString());
    }

    
	/**
	 * Devuelve la DocumentModelList con todos las Planillas
     * reconstituidas.
	 */
	public DocumentModelList getAllDocumentModelList() throws DAOException {
		// The statements are declared outside the try so the catch block can close whichever of
		// them were opened before a failure.
		Connection connection = null;
		PreparedStatement documentCountStmt = null;
        PreparedStatement documentHeaderStmt = null;
        PreparedStatement documentDetailStmt = null;

        try {
            // Criterion 0 adds no ? placeholder to any WHERE fragment, so this method binds no
            // parameters.
            searchCriteria = 0;
            connection = dataSource.getConnection();
            
            //Se prepara el Statement para obtener el Header.
            isHeaderSearch = true;
            // Built while isHeaderSearch is still true, so the count uses the same WHERE clause as
            // the header query and counts the same rows.
            documentCountStmt = connection.prepareStatement(new StringBuffer()
                    .append("SELECT COUNT(*)  FROM ").append(headerTableName)
                    .append(getSqlWhereClauseByFilter()).toString());
            
            
            // The cajaem and mutem columns pass through getEscapeField. Filters that need it get
            // PWCIFECDEC appended after pwcicodca. Rows are sorted by company RUT and then by
            // series.
            documentHeaderStmt = connection.prepareStatement(new StringBuffer()
                    .append("SELECT pwciserie, pwcifolio, pwciconve, pwcisucur, pwcicant, pwcirutem, pwcitipro, pwcicopro, ")//8
                    .append("pwcidigem, pwcinomem, pwcitelem, pwcipfaxem, pwcidirem, pwcimailem, pwcicomem, pwciciuem, ")
                    .append("pwciregem, pwcipostem, pwciactem, ").append(getEscapeField("pwcicajaem", "INP (CAJA)", "INP \\(CAJA\\)")).append(",") //4
                    .append(getEscapeField("pwcimutem", "INP (MUTUAL)", "INP \\(MUTUAL\\)")).append(",")
                    .append("pwcirutre, ") 
                    .append("pwcidigre, ")
            	    .append("pwciapere, ") 
            	    .append("pwcinomre, ")
            	    .append("pwcitelre, ")//1
            	    .append("pwcifaxre, ") //1
                    .append("pwcimailre, ")//1
                    .append("pwcianore, ")//1
                    .append("pwcimesre, ")//1
                    .append("pwcianodgl, ")//1
                    .append("pwcimesdgl, ")//1
                    .append("pwcianohgl, ")//1
                    .append("pwcimeshgl, ")//1
                    .append("pwcianodgv, ")//1
                    .append("pwcimesdgv, ")//1
                    .append("pwcianohgv, ")//1
                    .append("pwcimeshgv, ")//1
                    .append("pwcipensco, ")//1
                    .append("pwcifonaco, ")//1
                    .append("pwciaccico, ")//1
                    .append("pwcidesaco, ")//1
                    .append("pwcitotcot, ")//1
                    .append("pwcireajgv, ")//1
                    .append("pwciporcgv, ")//1
                    .append("pwcimultgv, ")//1
                    .append("pwcitotgrv, ")//1
                    .append("pwciasireb, ")//1
                    .append("pwcibonreb, ")//1
                    .append("pwcitotreb, ")//1
                    .append("pwcisalfin, ")//1
                    .append("pwcifavins, ")//1
                    .append("pwcifavemp, ")//1
                    .append("pwcifecpag, ") //1
                    .append("pwcicdhol, ")//1
                    .append("pwcidecla, ")//1
                    .append("pwcicodco, ")//1
                    .append("pwcicodmu, ")//1 
                    .append("pwcicodca ")//1
            		.append(getSqlSelectClauseByFilter())
                    .append("  FROM ").append(headerTableName)
                    .append(getSqlWhereClauseByFilter())
                    .append(" ORDER BY pwcirutem, pwciserie").toString());
            
            // Must be switched after the count and header statements are built and before the
            // detail SQL is requested. Otherwise the detail query would get the header-side WHERE,
            // which names pwcirutem and omits the join.
            isHeaderSearch = false;
            // For the DNP filters, the WHERE fragment starts with a comma and the header table,
            // which adds that table to the FROM list and joins on series. The sort key starts with
            // company and series, like the header query, followed by pwdinuhod and pwdinulin.
            documentDetailStmt = connection.prepareStatement(new StringBuffer()
                    .append(" SELECT")
                    .append("\tpwdiserie, ")
                    .append("pwdiruttr, ")
                    .append("pwdinuhod, ")
                    .append("pwdinulin, ")
                    .append("pwdirutem, ")
                    .append("pwdidigtr, ")
                    .append("pwdidigem, ")
                    .append("pwdiapetr, ")
                    .append("pwdinomtr, ")
                    .append("pwdidiastr, ")
                    .append("pwdiremtr, ")
                    .append("pwdipentr, ")
                    .append("pwdifontr, ")
                    .append("pwdiacctr, ")
                    .append("pwdiremdtr, ")
                    .append("pwdicottr, ")
                    .append("pwdicarg, ")
                    .append("pwdisimptr, ")
                    .append("pwdinrosim, ")
                    .append("pwdiinvptr, ")
                    .append("pwdinroinv, ")
                    .append("pwdimattr, ")
                    .append("pwdinromat, ")
                    .append("pwdibontr ")
            		.append("  FROM ").append(detailTableName)
                    .append(getSqlWhereClauseByFilter())
                    .append(" ORDER BY pwdirutem, pwdiserie, pwdinuhod, ")
                    .append(" pwdinulin ").toString());
            
            /** Seteo del FETCH SIZE del Statement */
            documentHeaderStmt.setFetchSize(150);    
            // These are only row-fetch hints to the driver, larger for detail because it has more
            // rows. The by-company lookup leaves both at the driver default.
            documentDetailStmt.setFetchSize(1500);

            // The statements are passed on unexecuted, and the connection is not closed on this
            // path.
            return new PlanillaInpDocumentModelList(
            	documentCountStmt, documentHeaderStmt, 
                documentDetailStmt, filter);

        } catch (Exception e) {
            // Each non-null statement is closed, then the connection. Errors from close are
            // swallowed so that the original exception is the one wrapped in the DAOException.
            if ( documentCountStmt != null )try{documentCountStmt.close();} catch (SQLException ignored){}
            if ( documentHeaderStmt != null )try{documentHeaderStmt.close();} catch (SQLException ignored){}
            if ( documentDetailStmt != null )try{documentDetailStmt.close();} catch (SQLException ignored){}
            if ( connection != null )try{connection.close();} catch (SQLException ignored){}
            throw new DAOException("Cannot getAllDocumentModelList", e); 
        }        
	}




    /**
     * Devuelve la DocumentModelList con todos las Planillas
     * reconstituidas para un RUT de Empresa.
     */
    public DocumentModelList  getDocumentModelListByEmpresa(int empresa) 
                                                throws DAOException {
    	// Converts the int to its decimal text, so 76123456 becomes "76123456". It is compared
    	// with the trimmed RUT column, so padding in the stored value does not block the match.
    	String rutEmpresa = new StringBuffer().append(empresa).toString();
        Connection connection = null;
        PreparedStatement documentCountStmt = null;
        PreparedStatement documentHeaderStmt = null;
        PreparedStatement documentDetailStmt = null;

        try {
            // With criterion 1, every WHERE fragment for every filter contains exactly one ?
            // placeholder, for the company RUT.
            searchCriteria = 1;
            connection = dataSource.getConnection();
            
            //Se prepara el Statement para obtener el Header.
            isHeaderSearch = true;
            documentCountStmt = connection.prepareStatement(new StringBuffer()
                    .append("SELECT COUNT(*)  FROM ").append(headerTableName)
                    .append(getSqlWhereClauseByFilter()).toString());
            // Binds the RUT to the single placeholder in the count query.
            documentCountStmt.setString(1, rutEmpresa);
            
            // Same column list as the all-rows header query. Because all rows belong to one
            // company, sorting by series alone is enough.
            documentHeaderStmt = connection.prepareStatement(new StringBuffer()
                    .append("SELECT \tpwciserie, pwcifolio, pwciconve, pwcisucur, pwcicant, pwcirutem, pwcitipro, pwcicopro, ")//8
                    .append("pwcidigem, pwcinomem, pwcitelem, pwcipfaxem, pwcidirem, pwcimailem, pwcicomem, pwciciuem, ")
                    .append("pwciregem, pwcipostem, pwciactem, ").append(getEscapeField("pwcicajaem", "INP (CAJA)", "INP \\(CAJA\\)")).append(",") //4
                    .append(getEscapeField("pwcimutem", "INP (MUTUAL)", "INP \\(MUTUAL\\)")).append(",")
                    .append("pwcirutre, ") 
                    .append("pwcidigre, ")
            	    .append("pwciapere, ") 
            	    .append("pwcinomre, ")
            	    .append("pwcitelre, ")//1
            	    .append("pwcifaxre, ") //1
                    .append("pwcimailre, ")//1
                    .append("pwcianore, ")//1
                    .append("pwcimesre, ")//1
                    .append("pwcianodgl, ")//1
                    .append("pwcimesdgl, ")//1
                    .append("pwcianohgl, ")//1
                    .append("pwcimeshgl, ")//1
                    .append("pwcianodgv, ")//1
                    .append("pwcimesdgv, ")//1
                    .append("pwcianohgv, ")//1
                    .append("pwcimeshgv, ")//1
                    .append("pwcipensco, ")//1
                    .append("pwcifonaco, ")//1
                    .append("pwciaccico, ")//1
                    .append("pwcidesaco, ")//1
                    .append("pwcitotcot, ")//1
                    .append("pwcireajgv, ")//1
                    .append("pwciporcgv, ")//1
                    .append("pwcimultgv, ")//1
                    .append("pwcitotgrv, ")//1
                    .append("pwciasireb, ")//1
                    .append("pwcibonreb, ")//1
                    .append("pwcitotreb, ")//1
                    .append("pwcisalfin, ")//1
                    .append("pwcifavins, ")//1
                    .append("pwcifavemp, ")//1
                    .append("pwcifecpag, ") //1
                    .append("pwcicdhol, ")//1
                    .append("pwcidecla, ")//1
                    .append("pwcicodco, ")//1
                    .append("pwcicodmu, ")//1 
                    .append("pwcicodca ")//1
            		.append(getSqlSelectClauseByFilter())
                    .append("  FROM ").append(headerTableName)
                    .append(getSqlWhereClauseByFilter())
                    .append(" ORDER BY pwciserie").toString());

            // The header WHERE, like the count WHERE, has its only placeholder at position 1.
            documentHeaderStmt.setString(1, rutEmpresa);
            
            // Switched before the detail SQL is requested, so the fragment uses pwdirutem for the
            // DYP filter or the joined header form for the DNP filters.
            isHeaderSearch = false;
            // The detail sort is series, pwdinuhod and then pwdinulin, the header order extended
            // with the two detail keys.
            documentDetailStmt = connection.prepareStatement(new StringBuffer()
                    .append(" SELECT")
                    .append("\tpwdiserie, ")
                    .append("pwdiruttr, ")
                    .append("pwdinuhod, ")
                    .append("pwdinulin, ")
                    .append("pwdirutem, ")
                    .append("pwdidigtr, ")
                    .append("pwdidigem, ")
                    .append("pwdiapetr, ")
                    .append("pwdinomtr, ")
                    .append("pwdidiastr, ")
                    .append("pwdiremtr, ")
                    .append("pwdipentr, ")
                    .append("pwdifontr, ")
                    .append("pwdiacctr, ")
                    .append("pwdiremdtr, ")
                    .append("pwdicottr, ")
                    .append("pwdicarg, ")
                    .append("pwdisimptr, ")
                    .append("pwdinrosim, ")
                    .append("pwdiinvptr, ")
                    .append("pwdinroinv, ")
                    .append("pwdimattr, ")
                    .append("pwdinromat, ")
                    .append("pwdibontr ")
            		.append("  FROM ").append(detailTableName)
                    .append(getSqlWhereClauseByFilter())
                    .append(" ORDER BY pwdiserie, pwdinuhod,pwdinulin ").toString());
            
            // Under a DNP filter this placeholder sits on the joined header's pwcirutem, and under
            // DYP it sits on pwdirutem.
            documentDetailStmt.setString(1, rutEmpresa);
            
            // As in the all-rows case, ownership of the three prepared statements moves to the
            // returned list.
            return new PlanillaInpDocumentModelList(
                documentCountStmt, documentHeaderStmt, 
                documentDetailStmt, filter);

        } catch (Exception e) {
            // Same cleanup as getAllDocumentModelList, but the wrapped message names this method.
            if ( documentCountStmt != null )try{documentCountStmt.close();} catch (SQLException ignored){}
            if ( documentHeaderStmt != null )try{documentHeaderStmt.close();} catch (SQLException ignored){}
            if ( documentDetailStmt != null )try{documentDetailStmt.close();} catch (SQLException ignored){}
            if ( connection != null )try{connection.close();} catch (SQLException ignored){}
            throw new DAOException("Cannot getDocumentModelListByEmpresa", e); 
        }        
     }



    /**
     * Busqueda por Convenio no soportada: devuelve
     * una DocumentModelList vacia.
     */
    public DocumentModelList  getDocumentModelListByConvenio(int empresa, int convenio) 
                                                    throws DAOException {
    	// Both arguments are ignored and no connection is opened.
    	return new EmptyDocumentModelList();
    }



    /**
     * Busqueda por Holding no soportada: devuelve
     * una DocumentModelList vacia.
     */
    public DocumentModelList  getDocumentModelListByHolding(int holding) 
                                                    throws DAOException {
    	// The holding argument is ignored and no connection is opened.
    	return new EmptyDocumentModelList();
    }
        
    

    /**
     * Genera un CASE que reemplaza el valor indicado de la columna por otro.
     */
    private String getEscapeField(String column, String string, String newString){
    	// For column pwcicajaem, the value INP (CAJA) comes back as INP \(CAJA\), with a backslash
    	// before each parenthesis. Any other value is returned unchanged. The doubled backslashes
    	// in the Java literals become single backslashes in the SQL.
    	return new StringBuffer()
    	.append(" CASE WHEN ").append(column).append(" = '").append(string).append("'")
    	.append(" THEN '").append(newString).append("' ELSE ")
    	.append(column).append("  END").toString();
    }
    
    
    
    
    /**
     * Obtiene el SQL del select en base al filtro que se posea.
     * Ejemplos :
     *  - Si es Filtro 1 devuelve : = , PWCIFECDEC 
     *  - Si es Filtro 2 devuelve : = , PWCIFECDEC
     *  - Si es Filtro 0 devuelve : = ""
     * @return Parte del select correspondiente al Filtro definido.
     */
    private String getSqlSelectClauseByFilter(){
    	// The result stays null if filter matches none of the three constants.
    	String statement = null;
    	// DYP adds no column, so the header select ends at pwcicodca.
    	if (filter == FILTER_INP_DYP){ statement=""; }
    	// Both DNP variants add PWCIFECDEC as one extra trailing column of the header result.
    	if (filter == FILTER_INP_DNP){ statement=", PWCIFECDEC "; }
    	if (filter == FILTER_INP_DNP_PAGADA){ statement=", PWCIFECDEC "; }
    	return statement; 
    }
    
    
    
    /**
     * Obtiene el SQL del where en base al filtro que se posea,
     * el criterio de busqueda y si se prepara el Header o el detalle.
     * @return la especificacion SQL del WHERE para la API JDBC.
     */
    private String getSqlWhereClauseByFilter() {
    	// Month and year are only used by the FILTER_INP_DNP branches. The paid variant compares
    	// against the whole period instead.
    	String statement = null;
    	String month = null;
    	String year = null;
    	// period is rendered as text, for example 202403.
    	String sPeriod = String.valueOf(period);
    	// Only a six-character period is split. Otherwise month and year stay null, and
    	// StringBuffer appends them as the text null.
    	if(sPeriod!=null && sPeriod.length() ==6){
    	    month = sPeriod.substring(4,6);
    	    // A leading zero is dropped, so 202403 gives month 3 and year 2024. Both are appended
    	    // unquoted as numeric literals.
    	    if ("0".equals(month.substring(0,1))){
    		    month = month.substring(1,2);
    	    }
    	    year = sPeriod.substring(0,4);
    	}
        // For DYP the header and detail tables are filtered independently, with no join and no
        // period condition.
        if (filter==FILTER_INP_DYP){
        	if (searchCriteria==0){
        		// An empty string means the query has no WHERE at all.
        		statement = "" ;
        	}else if(searchCriteria==1){
        		// The same criterion needs different columns, because the header RUT is pwcirutem
        		// and the detail RUT is pwdirutem.
        		if (isHeaderSearch){
        		  statement = " WHERE trim(pwcirutem) = ? ";
        		}else {
        		  statement = " WHERE trim(pwdirutem) = ? ";
        		}
        	}
        }
        // DNP selects headers with PWCIESTPAG 'D' whose PWCIMESRE and PWCIANORE match the period's
        // month and year.
        if (filter==FILTER_INP_DNP){
        	if (searchCriteria==0){
        		if (isHeaderSearch){
        	  	  statement = new StringBuffer()
        	  	  .append(" WHERE PWCIESTPAG = 'D' AND ")
        	  	  .append(" \tPWCIMESRE = ").append(month).append(" AND ")
        	  	  .append("\t\tPWCIANORE = ").append(year).toString();
        		}else {
          	   	  // The leading comma turns FROM detail into FROM detail, header. PWCISERIE =
          	   	  // PWDISERIE then keeps only the detail rows whose header passes the same status
          	   	  // and period test.
          	   	  statement = new StringBuffer()
        	  	  .append(",").append(headerTableName).append(" WHERE PWCIESTPAG = 'D' AND ")
        	  	  .append(" \tPWCIMESRE = ").append(month).append(" AND ")
        	  	  .append("\t\tPWCIANORE = ").append(year).append(" AND ")
        	  	  .append("     PWCISERIE = PWDISERIE ").toString();
        			
        		}
        	}else if(searchCriteria==1){
        		// The RUT condition goes before the period conditions, so the single placeholder
        		// is still the first ?.
        		if (isHeaderSearch){
          	  	  statement = new StringBuffer()
        	  	  .append(" WHERE PWCIESTPAG = 'D' AND ")
        	  	  .append("     trim(pwcirutem) = ? AND ")
        	  	  .append(" \tPWCIMESRE = ").append(month).append(" AND ")
        	  	  .append("\t\tPWCIANORE = ").append(year).toString();
        		}else {
             	  // In the joined detail form, the RUT test is on the header table's pwcirutem,
             	  // not on pwdirutem.
             	  statement = new StringBuffer()
               	  .append(",").append(headerTableName).append(" WHERE PWCIESTPAG = 'D' AND ")
               	  .append("     trim(pwcirutem) = ? AND ")
        	  	  .append(" \tPWCIMESRE = ").append(month).append(" AND ")
        	  	  .append("\t\tPWCIANORE = ").append(year).append(" AND ")
        	  	  .append("     PWCISERIE = PWDISERIE ").toString();
        		}
        	}
        }
        // The paid variant selects status 'P' and compares the payment date divided by 100 with
        // the whole period. With a date stored as 20240315, INT(...)/100 gives 202403, which
        // matches period 202403 if the division is integer.
        if (filter==FILTER_INP_DNP_PAGADA){
            if (searchCriteria==0){
        		if (isHeaderSearch){
        			// The header form has the status and payment-period conditions only.
        			statement = new StringBuffer()
        			.append(" WHERE PWCIESTPAG = 'P' AND ")
        			.append("       INT(PWCIFECPAG)/100 = ").append(sPeriod).toString();
        		}else {
        			// The detail form joins the header table by series, so detail rows follow the
        			// paid headers of that period.
        			statement = new StringBuffer()
            		.append(",").append(headerTableName).append(" WHERE PWCIESTPAG = 'P' AND ")
            		.append("       INT(PWCIFECPAG)/100 = ").append(sPeriod).append(" AND ")
            		.append("       PWCISERIE = PWDISERIE ").toString();
        		}
            }else if(searchCriteria==1){
            	if (isHeaderSearch){
            	  // The RUT placeholder comes before the payment-period test, so it stays
            	  // parameter 1.
            	  statement = new StringBuffer()
            	  .append(" WHERE PWCIESTPAG = 'P' AND ")
            	  .append("       trim(pwcirutem) = ? AND ")
            	  .append("       INT(PWCIFECPAG)/100 = ").append(sPeriod).toString();
          		}else {
          	      // Same join as the all-rows paid detail query, with the company condition added
          	      // on the header side.
          	      statement = new StringBuffer()
                  .append(",").append(headerTableName).append(" WHERE PWCIESTPAG = 'P' AND ")
                  .append("       trim(pwcirutem) = ? AND ")
                  .append("       INT(PWCIFECPAG)/100 = ").append(sPeriod).append(" AND ")
            	  .append("       PWCISERIE = PWDISERIE ").toString();
          		}
            }
        }    	
    	// The returned fragment is placed directly after the table name. It is null if filter
    	// matches none of the three constants.
    	return statement; 
    }
    
}
