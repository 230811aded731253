/*
 * Prepares the JDBC statements for TP planilla documents and hands them to
 * PlanillaTpDocumentModelList, which reads them as cursors. init sets the header and detail table
 * names under the inherited schema. The query methods open a connection, bind the inherited
 * entityName (plus the company RUT for one company) and return the list without closing anything
 * on success. Header and detail queries share the ordering by company, folio and sequence, so the
 * list can walk both in step; lookups by convenio or holding return an empty list.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.tps.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.cp.pdfservice.planillas.pwf.dao.PlanillaPWFDocumentModelListDAO;
import cl.solnoria.fpg.DocumentModelList;
import cl.solnoria.fpg.EmptyDocumentModelList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * Retorna todos los documentos para los reportes de las planillas de cotizaciones de trabajos pesados (TP).
 * 
 */
public class PlanillaTpDocumentModelListDAO
	extends PlanillaPWFDocumentModelListDAO {

	private static Logger logger = LogManager.getLogger(); 

	public void init() throws DAOException {
		super.init();
		// The table names are built from the inherited schemaName after super.init() runs, giving
		// a name such as schema.PWF2300; both query methods read these fields.
		this.headerTableName = new StringBuffer(String.valueOf(this.schemaName)).append(".PWF2300").toString();
		this.detailTableName = new StringBuffer(String.valueOf(this.schemaName)).append(".PWF2400").toString();
		logger.info("Parameters:");
		logger.info(new StringBuffer("    headerTableName = ").append(this.headerTableName).toString());
		logger.info(new StringBuffer("    detailTableName = ").append(this.detailTableName).toString());
	}
	
	public DocumentModelList getAllDocumentModelList() throws DAOException {
		
		Connection connection = null;

		PreparedStatement documentCountStmt = null;
		PreparedStatement documentHeaderStmt = null;
		PreparedStatement documentDetailStmt = null;
		
		try {
			// On success the connection stays open: the statements depend on it and pass to the
			// returned list, and nothing here closes them.
			connection = dataSource.getConnection();
			
			// Counts header rows, one per document, for this entity.
			documentCountStmt = connection.prepareStatement(
			new StringBuffer("SELECT COUNT(*) ")
				.append(" FROM ")
				.append(headerTableName)
				.append(" WHERE pwc2empag = ?").toString());
			documentCountStmt.setString(1, entityName);

			// The SELECT order fixes the column indexes used by setDocumentModelHeader, e.g.
			// pwc2secfo is 5, pwc2fepag 30 and pwc2cdhol 37, so a column may only be added or
			// moved together with those indexes. TRANSLATE takes (value, to, from), turning
			// accented vowels and Ñ in the upper-cased name into plain letters.
			documentHeaderStmt = connection.prepareStatement(
				new StringBuffer(
				"SELECT " +
				"pwc2empag," +
				"pwc2folio," +
				"pwc2rutem," +
				"pwc2digem," +
				"pwc2secfo," +
				"pwc2tipro," +
				"pwc2copro," +
				"pwc2numde," +
				"pwc2razso," +
				"pwc2actec," +
				"pwc2direm," +
				"pwc2comem," +
				"pwc2ciuem," +
				"pwc2regem," +
				"pwc2telem," +
				"TRANSLATE(UCASE(pwc2nomre),'AEIOUN','ÁÉÍÓÚÑ')," +
				"pwc2rutre," +
				"pwc2digre," +
				"pwc2camre," +
				"pwc2depen," +
				"pwc2cottp," +
				"pwc2topen," +
				"pwc2toafp," +
				"pwc2remim," +
				"pwc2mesre," +
				"pwc2anore," +
				"pwc2tipag," +
				"pwc2fedes," +
				"pwc2fehas," +
				"pwc2fepag," +
				"pwc2torem," +
				"pwc2togra," +
				"pwc2afiin," +
				"pwc2hojan," +
				"pwc2conve," +
				"pwc2sucur," +
				"pwc2cdhol " +
				" FROM ")
				.append(headerTableName)
				.append(" WHERE pwc2empag = ? ")
				.append(" ORDER BY pwc2rutem,pwc2folio, pwc2secfo").toString());
			documentHeaderStmt.setString(1, entityName);

			// The ordering must match the header query (company, folio, sequence) with line number
			// last, because the list detects page and document boundaries only by comparing
			// adjacent rows. The indexes match setDocumentModelDetail, and TRANSLATE also turns
			// '(' and ',' into spaces.
			documentDetailStmt = connection.prepareStatement(
				new StringBuffer(
				" SELECT" +
				"	pwd2folio," +
				"pwd2rutem," +
				"pwd2secfo," +
				"pwd2nulin," +
				"pwd2rutaf," +
				"pwd2digem," +
				"pwd2digaf," +
				"pwd2apeaf," +
				"pwd2nomaf," +
				"TRANSLATE(UCASE(pwd2puest),'AEIOUN  ','ÁÉÍÓÚÑ(,')," +
				"pwd2remfp," +
				"pwd2pocot," +
				"pwd2mocot," +
				"pwd2codmo," +
				"pwd2fchin," +
				"pwd2fchte " +
				" "+
				" "+
				" FROM ")
				.append(detailTableName)
				.append(" WHERE pwd2empag = ?")
				.append(" ORDER BY " +
					"pwd2rutem, " + 
					"pwd2folio, " +
					"pwd2secfo, " +
					"pwd2nulin ").toString());
			documentDetailStmt.setString(1, entityName);
			
			// Fetch sizes are driver hints: the header has one row per document, the detail many
			// rows per document.
			documentHeaderStmt.setFetchSize(100);
			documentDetailStmt.setFetchSize(1000);

			return new PlanillaTpDocumentModelList(
				documentCountStmt, 
				documentHeaderStmt, 
				documentDetailStmt
			);


		} catch (Exception e) {
			// Any failure closes whatever was opened, ignoring close errors so that the original
			// exception is the one wrapped in the DAOException.
			try {
				if (documentCountStmt != null) documentCountStmt.close();
			} catch (SQLException e1) {
				// ignore
			}
			try {
				if (documentHeaderStmt != null) documentHeaderStmt.close();
			} catch (SQLException e1) {
				// ignore
			}
			try {
				if (documentDetailStmt != null) documentDetailStmt.close();
			} catch (SQLException e1) {
				// ignore
			}
			try {
				if (connection != null) connection.close();
			} catch (SQLException e1) {
				// ignore
			}
			throw new DAOException("Cannot getAllDocumentModelList", e);
		}
	}
	
	public DocumentModelList getDocumentModelListByEmpresa(int empresa) throws DAOException {

		// The company number is bound as text and compared with the trimmed RUT column, so padding
		// stored in pwc2rutem or pwd2rutem does not prevent a match.
		String rutEmpresa = String.valueOf(empresa);

		Connection connection = null;

		PreparedStatement documentCountStmt = null;
		PreparedStatement documentHeaderStmt = null;
		PreparedStatement documentDetailStmt = null;
		
		try {
			connection = dataSource.getConnection();

			documentCountStmt = connection.prepareStatement(
				new StringBuffer("SELECT COUNT(*) ")
					.append(" FROM ")
					.append(headerTableName)
					.append(" WHERE pwc2empag = ? AND trim(pwc2rutem) = ?").toString());
				documentCountStmt.setString(1, entityName);
				documentCountStmt.setString(2, rutEmpresa);

				// Same column list and indexes as the all-companies query; the ordering leaves out
				// the RUT because only one company is selected.
				documentHeaderStmt = connection.prepareStatement(
					new StringBuffer(
					"SELECT " +
					"	" +
					"pwc2empag," +
					"pwc2folio," +
					"pwc2rutem," +
					"pwc2digem," +
					"pwc2secfo," +
					"pwc2tipro," +
					"pwc2copro," +
					"pwc2numde," +
					"pwc2razso," +
					"pwc2actec," +
					"pwc2direm," +
					"pwc2comem," +
					"pwc2ciuem," +
					"pwc2regem," +
					"pwc2telem," +
					"TRANSLATE(UCASE(pwc2nomre),'AEIOUN','ÁÉÍÓÚÑ')," +
					"pwc2rutre," +
					"pwc2digre," +
					"pwc2camre," +
					"pwc2depen," +
					"pwc2cottp," +
					"pwc2topen," +
					"pwc2toafp," +
					"pwc2remim," +
					"pwc2mesre," +
					"pwc2anore," +
					"pwc2tipag," +
					"pwc2fedes," +
					"pwc2fehas," +
					"pwc2fepag," +
					"pwc2torem," +
					"pwc2togra," +
					"pwc2afiin," +
					"pwc2hojan," +
					"pwc2conve," +
					"pwc2sucur," +
					"pwc2cdhol " +
					" FROM ")
					.append(headerTableName)
					.append(" WHERE pwc2empag = ? AND trim(pwc2rutem) = ? ")
					.append(" ORDER BY pwc2folio, pwc2secfo").toString());
				documentHeaderStmt.setString(1, entityName);
				documentHeaderStmt.setString(2, rutEmpresa);

				// Same detail columns as above, with the ordering reduced to folio, sequence and
				// line number for the single company.
				documentDetailStmt = connection.prepareStatement(
					new StringBuffer(
					" SELECT" +
					"	pwd2folio," +
					"pwd2rutem," +
					"pwd2secfo," +
					"pwd2nulin," +
					"pwd2rutaf," +
					"pwd2digem," +
					"pwd2digaf," +
					"pwd2apeaf," +
					"pwd2nomaf," +
					"TRANSLATE(UCASE(pwd2puest),'AEIOUN  ','ÁÉÍÓÚÑ(,')," +
					"pwd2remfp," +
					"pwd2pocot," +
					"pwd2mocot," +
					"pwd2codmo," +
					"pwd2fchin," +
					"pwd2fchte " +
					" "+
					" FROM ")
					.append(detailTableName)
					.append(" WHERE pwd2empag = ? AND trim(pwd2rutem) = ?")
					.append(" ORDER BY " +
						"pwd2folio, " +
						"pwd2secfo," +
						"pwd2nulin ").toString());
				documentDetailStmt.setString(1, entityName);
				documentDetailStmt.setString(2, rutEmpresa);

				return new PlanillaTpDocumentModelList(
					documentCountStmt, 
					documentHeaderStmt, 
					documentDetailStmt
				);
		} catch (Exception e) {
			// Same cleanup as getAllDocumentModelList: close what exists, then wrap the cause.
			try {
				if (documentCountStmt != null) documentCountStmt.close();
			} catch (SQLException e1) {
				// ignore
			}
			try {
				if (documentHeaderStmt != null) documentHeaderStmt.close();
			} catch (SQLException e1) {
				// ignore
			}
			try {
				if (documentDetailStmt != null) documentDetailStmt.close();
			} catch (SQLException e1) {
				// ignore
			}
			try {
				if (connection != null) connection.close();
			} catch (SQLException e1) {
				// ignore
			}
			throw new DAOException("Cannot getDocumentModelListByHolding", e);
		}
		
	}
	
	/**
	 * For TP planillas, the convenio and holding lookups return an empty list whatever the
	 * arguments.
	 */
	public DocumentModelList getDocumentModelListByConvenio(int empresa, int convenio) throws DAOException {
		return new EmptyDocumentModelList();
	}


	public DocumentModelList getDocumentModelListByHolding(int holding) throws DAOException {
		return new EmptyDocumentModelList();		
	}
	
}
