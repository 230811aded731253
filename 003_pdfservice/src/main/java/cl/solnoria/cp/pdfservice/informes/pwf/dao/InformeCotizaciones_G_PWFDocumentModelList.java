/*
 * Builds the INFO_G variant of the report list. Each employer gets its own detail query bound to
 * its rut. Each detail row becomes one concept whose entidad text is prefixed or replaced
 * according to the row's entity type.
 */
package cl.solnoria.cp.pdfservice.informes.pwf.dao;

import cl.solnoria.core.util.Rut;
import cl.solnoria.cp.pdfservice.informes.models.InformeCotizacionesDetail;
import cl.solnoria.cp.pdfservice.informes.models.InformeCotizacionesDocumentModel;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class InformeCotizaciones_G_PWFDocumentModelList extends InformeCotizacionesPWFDocumentModelList {
	
	/**
	 * Constructor.
	 * @param documentCountStmt
	 * @param documentHeaderStmt
	 * @param documentDetailStmt
	 * @param fixODCM
	 * @throws SQLException
	 */
	public InformeCotizaciones_G_PWFDocumentModelList(
	    PreparedStatement documentCountStmt,
	    PreparedStatement documentHeaderStmt,
	    PreparedStatement documentDetailStmt,
	    boolean fixODCM )
	 throws SQLException {
	  super(
	    documentCountStmt,
      documentHeaderStmt,
      documentDetailStmt,
      fixODCM );
	} // InformeCotizaciones_G_PWFDocumentModelList
	
	protected InformeCotizacionesDocumentModel newInformeCotizacionesDocumentModel() {
	  return new InformeCotizacionesDocumentModel(INFO_G);
	}
	
	protected void setDetailDocumentModel(InformeCotizacionesDetail detail) {
		// entidad is prefixed or replaced before setConceptoDetail cuts it to 30 characters, so
		// after 'APVC TRAB. ' (11 characters) only the first 19 characters of the original remain.
		switch ( tipoEntidad ) {
		case APV_APVC_TRABAJADOR :
			entidad = new StringBuffer("APVC TRAB. ").append( entidad )
																						.toString();
			setConceptoDetail(detail);
			break;
		case APV_APVC_EMPLEADOR :
			entidad = new StringBuffer("APVC EMPR. ").append( entidad )
																						.toString();
			setConceptoDetail(detail);
			break;
		case AFC_TRABAJADOR :
			entidad = new StringBuffer("AFC TRAB. ").append( entidad )
																						.toString();
			setConceptoDetail(detail);
			break;
		case AFC_EMPLEADOR :
			entidad = new StringBuffer("AFC EMPR. ").append( entidad )
																						.toString();
			setConceptoDetail(detail);
			break;
		// DP adds its prefix and falls through into default, which adds the concept just as it
		// does for any unlisted type.
		case DP :
			entidad = new StringBuffer("DP. CONV. ").append( entidad )
																						.toString();
		default :
			setConceptoDetail(detail);
			break;
		case INP :
			// The replacement text holds a backslash before each parenthesis.
			entidad = "INP \\(Pension/Salud\\)";
			setConceptoDetail(detail);
			break;
		case SALUD :
			// Only entity names that start with INP are replaced; the others keep their text.
			if( entidad.startsWith("INP") )
				entidad = "INP \\(Salud\\)";
			setConceptoDetail(detail);
			break;
		case MUTUAL :
			if( entidad.startsWith("INP") )
				entidad = "INP \\(Mutual\\)";
			setConceptoDetail(detail);
			break;
		case PENSION :
			if( entidad.startsWith("INP") )
				entidad = "INP \\(Pension\\)";
			setConceptoDetail(detail);
			break;
		} // switch
	} // setDetailDocumentModel
	
	protected void loadNextEmpresa() throws IOException {
		try {
      	// The raw key is used for the map lookup and the statement parameter because the map was
      	// filled with untrimmed header values; it is trimmed only afterwards, for display and for
      	// Rut.
      	currentRutEmpresa = (String)rutEmpresasIterator.next();
      	currentRazonSocial = (String)empresas.get(currentRutEmpresa);
      	documentDetailStmt.setString(1, currentRutEmpresa);
      	rsDocumentDetail = documentDetailStmt.executeQuery();
      	currentRutEmpresa = currentRutEmpresa.trim();
      	currentRutEmpresaDV = (new Rut(currentRutEmpresa)).getDV();
      	// Cleared so next() advances the new cursor onto its first row instead of treating it as a
      	// pending row.
      	lastRutTrabajador = null;
      	empresaOpened = true;
    	} catch(SQLException e) {
    		throw new IOException( e.getMessage() );
    	}
	} // loadNextEmpresa
	
}
