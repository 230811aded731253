/*
 * Streams contribution-report documents out of three JDBC queries. The constructor runs a count
 * query for size() and a header query that fills a sorted map from employer rut to employer name.
 * Subclasses open one detail result set per employer in loadNextEmpresa. Callers alternate next()
 * and getDocumentModel(): next() puts the detail cursor on an unread row, and setDocumentModel()
 * turns the consecutive rows of one worker into one document. It stops on the first row of the
 * next worker and leaves that row for the following call. The cursor, the current employer and
 * lastRutTrabajador are state shared between these calls, and close() releases every statement and
 * the connection.
 */
package cl.solnoria.cp.pdfservice.informes.pwf.dao;

import cl.solnoria.core.util.AbsoluteDate;
import cl.solnoria.core.util.Padder;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.cp.pdfservice.informes.Constants;
import cl.solnoria.cp.pdfservice.informes.models.InformeCotizacionesConcepto;
import cl.solnoria.cp.pdfservice.informes.models.InformeCotizacionesDetail;
import cl.solnoria.cp.pdfservice.informes.models.InformeCotizacionesDocumentModel;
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
 * Documento <b>InformeCotizacionesPWFDocumentModelList</b>.
 */
public abstract class InformeCotizacionesPWFDocumentModelList implements DocumentModelList, Constants {
	
	/**
	 * Column widths for formatted amounts, plus the limits used to cut entidad text and, when
	 * fixODCM is set, the worker name.
	 */
	private static final int REMUNERACION_WIDTH = 11;
	private static final int MONTO_COTIZACION_WIDTH = 10;
	private static final int ENTIDAD_WIDTH = 30;
	private static final int NOMBRE_EMPLEADO_MAX_LEN = 40;
	
	private static Logger logger = LogManager.getLogger();
	
	/** Número de informes estimados. */
	private int size;
	
	/**
	 * Taken from the count statement and held until close() releases it.
	 */
	private Connection connection;
	
	private PreparedStatement documentHeaderStmt;
	
	protected PreparedStatement documentDetailStmt;
	
	/**
	 * Maps key = rutEmpresa, value = razonSocial
	 */
	protected Map empresas = new TreeMap();
	
	/**
	 * Walks the empresas keys in sorted order; each key yields one detail query in
	 * loadNextEmpresa.
	 */
	protected Iterator rutEmpresasIterator;
	
	protected ResultSet rsDocumentHeader;
	
	protected ResultSet rsDocumentDetail;
	
	protected boolean newPeriod;
	
	/**
	 * Cleared once every employer is exhausted, after which next() keeps returning false.
	 */
	private boolean opened = true;
	
	/**
	 * True while rsDocumentDetail holds the current employer's rows; setDocumentModel clears it
	 * when those rows run out.
	 */
	protected boolean empresaOpened = false;
	
	protected String currentRutEmpresa;
	
	protected char currentRutEmpresaDV;
	
	protected String currentRazonSocial;
	
	private String currentRutTrabajador;
	
	/**
	 * Worker of the document being built. It is left non-null when setDocumentModel stops on
	 * another worker's row, which tells next() that the cursor already sits on an unread row.
	 */
	protected String lastRutTrabajador;
	
	/**
	 * Per-row values of the current detail row, written by setDocumentModel just before
	 * setDetailDocumentModel and read back by setConceptoDetail.
	 */
	protected char tipoEntidad;
	
	protected String entidad;
	
	protected String montoCotizacion;
	
	protected int numeroMontoCotizacion;
	
	/**
	 * When true, worker names longer than 40 characters are cut and the full name is logged.
	 */
	protected boolean fixODCM;
	
	/**
	 * Set when a row of the current document threw a RuntimeException; getDocumentModel then
	 * returns null for that document.
	 */
	private boolean discarded;
	
	/**
	 * Constructor.
	 * @param documentCountStmt
	 * @param documentHeaderStmt
	 * @param documentDetailStmt
	 * @param fixODCM
	 * @throws SQLException
	 */
	public InformeCotizacionesPWFDocumentModelList(
				PreparedStatement documentCountStmt, 
				PreparedStatement documentHeaderStmt,
				PreparedStatement documentDetailStmt, 
				boolean fixODCM)
			throws SQLException {
		this.documentHeaderStmt = documentHeaderStmt;
		this.documentDetailStmt = documentDetailStmt;
	    ResultSet rs = null;
	    boolean empresasLoaded = false;
	    try {
	    	// The connection is kept here so close() can release it after the statements.
	    	connection = documentCountStmt.getConnection();
	    	rs = documentCountStmt.executeQuery();
	    	// The count query is read for one row; its first column becomes the estimate returned
	    	// by size().
	    	rs.next();
	    	size = rs.getInt(1);
	      	logger.info( new StringBuffer("#estimated informes = ")
	        										.append(size)
	        										.append(".")
	        										.toString() );
	      	long ti = System.currentTimeMillis();
	      	rsDocumentHeader = documentHeaderStmt.executeQuery();
	      	String lastRazonSocial;
	      	while( rsDocumentHeader.next() ) {
	      		String rutEmpresa = rsDocumentHeader.getString(1);
	      		String razonSocial = rsDocumentHeader.getString(2).trim();
	      		lastRazonSocial = (String)empresas.get(rutEmpresa);
	      		// The first name seen for an employer wins; a differing later name only logs a
	      		// warning. The TreeMap keeps employers sorted by their rut string.
	      		if( lastRazonSocial == null )
	      			empresas.put(rutEmpresa, razonSocial);
	      		else if( ! razonSocial.equals(lastRazonSocial) ) {
					logger.warning( new StringBuffer("empresa '")
					  													.append(rutEmpresa)
					  													.append("' ")
					  													.append("has too many razonSocial values.")
					 														.toString() );
	      		}
	      	}
	      	long tf = System.currentTimeMillis();
	  	  	logger.info( new StringBuffer("#estimated empresas = ")
	                  										.append(empresas.size())
	                  										.append(".")
	                  										.toString() );
	  	  	logger.info( new StringBuffer("empresas's list loaded in ")
	  	                  										.append(tf-ti)
	  	                  										.append(" ms.")
	  	                  										.toString() );
	      	rutEmpresasIterator = empresas.keySet().iterator();
	      	empresasLoaded = true;
	    } finally {
	      	if( rs != null )
	    	  	try {
	    	  		rs.close();
	      	} catch(SQLException e) {}
	      	if( documentCountStmt != null )
	      		try {
	      			documentCountStmt.close();
	      		} catch(SQLException e) {}
	      		// The header result and statement are closed only after a full load; if loading
	      		// threw, they stay set so close() can release them.
	      		if( empresasLoaded ) {
	      			if( rsDocumentHeader != null ) {
	      				try {
	      					rsDocumentHeader.close();
	      				} catch(SQLException e) {}
	      				rsDocumentHeader = null;
	      			}
	      			if( documentHeaderStmt != null ) {
	      				try {
	      					documentHeaderStmt.close();
	      				} catch(SQLException e) {}
	      				documentHeaderStmt = null;
	      			}
	      		}
	    	} // finally
	  	this.fixODCM = fixODCM;
	}
	
	/**
	 * @see cl.solnoria.fpg.DocumentModelList#size()
	 */
	public final int size() {
	  return size;
	} // size
	
	/**
	 * Returns true with the detail cursor on a row that starts a document, or false once the rows
	 * of every employer are consumed.
	 */
	public final boolean next() throws IOException {
		try {
			if( ! opened ) return false;
			// Opens the first employer, or the next one after setDocumentModel used up the
			// previous result set.
			if( ! empresaOpened ) {
				if( ! rutEmpresasIterator.hasNext() ) {
					opened = false;
					return false;
				}
				loadNextEmpresa();
			}
			/** Empiezo a recorrer las cotizaciones. */
			while( lastRutTrabajador == null && rsDocumentDetail.next() == false ) {
				/** Si lastRutTrabajador != null, tengo una cotización pendiente
				 * que leí al cerrar una cotización. */
				try {
					// The current employer has no more rows, so its result set is dropped and the
					// next one is loaded. The loop then advances that new cursor, which skips any
					// employer whose query returns nothing.
					rsDocumentDetail.close();
					rsDocumentDetail = null;
				} catch(SQLException e) {}
				if( rutEmpresasIterator.hasNext() )
					loadNextEmpresa();
				else {
					opened = false;
					return false;
				}
			}
			// The cursor is on an unread row: either one just advanced to, or the pending first
			// row of the next worker, which the loop does not advance because lastRutTrabajador is
			// non-null.
			return true;
		} catch(SQLException e) {
			// SQL failures surface as an IOException that carries only the message.
			throw new IOException( e.getMessage() );
		}
	} // next
	
	/**
	 * next() relies on this to fetch the next employer key and to fill rsDocumentDetail, the
	 * current employer fields and empresaOpened.
	 */
	protected abstract void loadNextEmpresa() throws IOException;
	
	/**
	 * @see cl.solnoria.fpg.DocumentModelList#close()
	 */
	public void close() {	
		// Each resource is closed on its own, errors are swallowed and the field is nulled, so
		// close() can run again or after a partly failed constructor.
		if( rsDocumentHeader != null ) {
			try {
				rsDocumentHeader.close();
			} catch(SQLException e) {}
			rsDocumentHeader = null;
		}
		if( rsDocumentDetail != null ) {
			try {
				rsDocumentDetail.close();
			} catch(SQLException e) {}
			rsDocumentDetail = null;
		}
		if( documentHeaderStmt != null ) {
			try {
				documentHeaderStmt.close();
			} catch(SQLException e) {}
			documentHeaderStmt = null;
		}
		if( documentDetailStmt != null ) {
			try {
				documentDetailStmt.close();
			} catch(SQLException e) {}
			documentDetailStmt = null;
		}
		if( connection != null ) {
			try {
				connection.close();
			} catch(SQLException e) {}
			connection = null;
		}
	} // close

	/**
	 * @see cl.solnoria.fpg.DocumentModelList#getDocumentModel()
	 */
	public final DocumentModel getDocumentModel() throws IOException {
		try {
			// Builds a fresh model starting at the current row; a SQLException closes every
			// resource before it is rethrown as IOException.
			InformeCotizacionesDocumentModel docModel = newInformeCotizacionesDocumentModel();
			setDocumentModel(docModel);
			// A document with a bad row is discarded: null is returned for it.
			return discarded ? null : docModel;
		} catch(SQLException e) {
			close();
			throw new IOException( e.getMessage() );
		}
	} // getDocumentModel

	protected abstract InformeCotizacionesDocumentModel newInformeCotizacionesDocumentModel();
	
	/**
	 * Obtiene los datos del detalle de la cotización desde <b>rsDocumentDetail</b>.
	 * @param docModel
	 * @throws SQLException
	 */
	protected void setDocumentModel(InformeCotizacionesDocumentModel docModel) throws SQLException {
	    InformeCotizacionesDetail detail = new InformeCotizacionesDetail();
	    // Reset so that the first row always writes the header fields of this document.
	    lastRutTrabajador = null;
	    discarded = false;
	    do {
	    	try {
	    		currentRutTrabajador = rsDocumentDetail.getString(1).trim();
	    		// A change of worker on a later row ends the document; on the first row it fills
	    		// the header.
	    		if( ! currentRutTrabajador.equals(lastRutTrabajador) ) {
	    			if( lastRutTrabajador != null ) {
	    				/** Esta cotizando trato otra, pero ya habia
	    				 * empezado cotizando otra, por lo que cierro
	    				 * esta, dejando el último registro leido. */
	              		closeDocumentModel(docModel, detail);
	              		return;
	    			}
	    			// Column 11 holds a yyyymmdd integer: /10000 gives the year, %10000/100 the
	    			// month and %100 the day, printed as dd/mm/yyyy with zero-padded day and
	    			// month.
	    			int fechaTimbre = rsDocumentDetail.getInt(11);
	    			int year = fechaTimbre / 10000;
	    			int month = fechaTimbre % 10000 / 100;
	    			int day = fechaTimbre % 100;
	    			docModel.setFechaTimbre( new StringBuffer( Padder.lpad(day, 2, '0') )
	    			           				.append("/")
	    			           				.append( Padder.lpad(month, 2, '0') )
	    			           				.append("/")
	    			           				.append(year)
	    			           				.toString() );
	    			docModel.setRutEmpleador( getFormattedRut(currentRutEmpresa, currentRutEmpresaDV) );
	    			docModel.setNumeroRutEmpleador(currentRutEmpresa);
	    			docModel.setNombreEmpleador(currentRazonSocial);
	    			// Only the first character of column 2 is used as the worker check digit.
	    			char dv = rsDocumentDetail.getString(2).charAt(0);
	    			docModel.setRutEmpleado( getFormattedRut(currentRutTrabajador, dv) );
	    			docModel.setNumeroRutEmpleado(currentRutTrabajador);
	    			
	              	String periodYear = rsDocumentDetail.getString(5).trim();
	              	String periodMonth = rsDocumentDetail.getString(6).trim();
	              	// The month text is read as 1-based, so '03' selects monthNames[2]; periodo
	              	// joins the trimmed year and month strings unchanged.
	              	String periodoText = 
	              		new StringBuffer( AbsoluteDate.monthNames[ Integer.parseInt(periodMonth) - 1 ] )
	              		                          	.append(" ")
	              		                          	.append(periodYear)
	              		                          	.toString();
	    			docModel.setPeriodoText(periodoText);
	    			docModel.setPeriodo( new StringBuffer(periodYear).append(periodMonth).toString() );
	              	docModel.setConvenio( rsDocumentDetail.getString(12) );
	    			docModel.setSucursal( rsDocumentDetail.getString(13).trim() );
	    			docModel.setHolding( rsDocumentDetail.getString(14) );
	    			docModel.setDireccionEmpleador( rsDocumentDetail.getString(15) );

	    			// The name is column 4, a space, then column 3, each trimmed.
	    			String nombreEmpleado = new StringBuffer( rsDocumentDetail.getString(4).trim() )
	    																							.append(" ")
	    																							.append( rsDocumentDetail.getString(3).trim() )
	    																							.toString();
	              	// With fixODCM, a 45-character name keeps its first 40 characters and the full
	              	// value is logged; without it the name passes through whole.
	              	if( fixODCM && nombreEmpleado.length() > NOMBRE_EMPLEADO_MAX_LEN ) {
	              		String exceededNombreEmpleado = nombreEmpleado;
	              		nombreEmpleado = nombreEmpleado.substring(0, NOMBRE_EMPLEADO_MAX_LEN);
	              		logger.warning( new StringBuffer("infoID '")
	              								.append( docModel.docID() )
	              								.append("': ")
	              								.append("nombreEmpleado ")
	              								.append("'")
	              								.append(exceededNombreEmpleado)
	              								.append("' ")
	              								.append("exceeds ")
	              								.append(NOMBRE_EMPLEADO_MAX_LEN)
	              								.append(" ")
	              								.append("characters.")
	              								.toString() );
	              	}
	              	docModel.setNombreEmpleado(nombreEmpleado);
	              	// Marks the header as written, so further rows of this worker only add
	              	// concepts.
	              	lastRutTrabajador = currentRutTrabajador;
	    		}
          		tipoEntidad = rsDocumentDetail.getString(7).charAt(0);
          		entidad = rsDocumentDetail.getString(8);
          		// Every row overwrites this value, so the document keeps the remuneration of its
          		// last row.
          		docModel.setRemuneracionImponible( getFormattedAmount( 
          																			rsDocumentDetail.getInt(9),
          																			REMUNERACION_WIDTH) );
          		numeroMontoCotizacion = rsDocumentDetail.getInt(10);
          		montoCotizacion = getFormattedAmount(numeroMontoCotizacion, MONTO_COTIZACION_WIDTH);
          		// The subclass turns the current row fields into a concept on detail.
          		setDetailDocumentModel(detail);
          	} catch( RuntimeException e ) {
          		// A RuntimeException from one row is logged, the document is marked discarded and
          		// the loop goes on with the next row.
          		logger.log(
            						Level.SEVERE,
            						new StringBuffer(">< Data exception for document ")
            						.append( docModel.docID() )
            						.append(", period ")
            						.append( docModel.getPeriodo() )
            						.append(". ")
            						.append("(Document will be discarded):")
            						.toString(),
            						e);
          		discarded = true;
          		// The row still belongs to this worker, so his later rows do not start a new
          		// document.
          		lastRutTrabajador = currentRutTrabajador;
          	} // catch RuntimeException
      	} while( rsDocumentDetail.next() == true );

	    // Reached only when the employer's rows are exhausted: the last document gets its detail,
	    // and the result set is released so next() loads another employer.
	    closeDocumentModel(docModel, detail);
	    rsDocumentDetail.close();
	    rsDocumentDetail = null;
	    empresaOpened = false;
	} // setDocumentModel
	
	/**
	 * Attaches the collected concepts to the model; setDocumentModel always passes a non-null
	 * detail.
	 */
	private void closeDocumentModel(InformeCotizacionesDocumentModel docModel, InformeCotizacionesDetail detail) {
		if( detail != null ) {
			docModel.setDetail(detail);
		}
	} // closeDocumentModel
	
	/**
	 * The number is parsed as an int, so a non-numeric rut throws NumberFormatException, which
	 * setDocumentModel turns into a discarded document; '-' and the check digit follow the
	 * separated number.
	 */
	private String getFormattedRut(String number, char dv) {
		return new StringBuffer( Padder.padSeparators( Integer.parseInt(number) ) )
																.append("-")
																.append(dv)
																.toString();
	} // getFormattedRut
	
	/**
	 * Adds separators first, then left-pads the result to width characters.
	 */
	private String getFormattedAmount(int amount, int width) {
		return Padder.lpad( Padder.padSeparators(amount), width);
	} // getFormattedAmount
	
	protected abstract void setDetailDocumentModel(InformeCotizacionesDetail detail);
	
	/**
	 * Cuts the text to 30 characters, so a 35-character entity keeps its first 30; shorter text is
	 * returned unchanged.
	 */
	protected String truncateEntidad(String entidad) {
		if( entidad.length() > ENTIDAD_WIDTH )
			entidad = entidad.substring(0, ENTIDAD_WIDTH);
		return entidad;
	} // truncateEntidad
	
	/**
	 * Builds one concept from the row fields last written by setDocumentModel, after the subclass
	 * may have rewritten entidad.
	 */
	protected void setConceptoDetail(InformeCotizacionesDetail detail) {
		InformeCotizacionesConcepto concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad( truncateEntidad(entidad) );
		concepto.setMontoCotizacion(montoCotizacion);
		concepto.setNumeroMontoCotizacion(numeroMontoCotizacion);
		concepto.setTipoEntidad(tipoEntidad);
		detail.addConcepto(concepto);
	} // setConceptoDetail
	
}
