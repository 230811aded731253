/*
 * A list of comprobante models for type G, built over the three prepared statements from its DAO;
 * each model it creates is tagged COMP_G.
 */
package cl.solnoria.cp.pdfservice.comprobantes.pwf.dao;

import cl.solnoria.cp.pdfservice.comprobantes.models.ComprobanteCotizacionesDocumentModel;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ComprobanteCotizaciones_G_PWFDocumentModelList
	extends ComprobanteCotizacionesPWFDocumentModelList
	{

	// CONSTRUCTORS
	public ComprobanteCotizaciones_G_PWFDocumentModelList(
		PreparedStatement comprobanteCountStmt,
		PreparedStatement documentHeaderStmt,
		PreparedStatement documentDetailStmt)
		throws SQLException {

		// The statements pass unchanged to the shared PWF list superclass.
		super(comprobanteCountStmt, documentHeaderStmt, documentDetailStmt);
	}

	// OVERRIDDEN PROCESSING METHODS
	protected ComprobanteCotizacionesDocumentModel newComprobanteCotizacionesDocumentModel() {
		// Factory hook called for each new comprobante; it fixes the type to COMP_G.
		return new ComprobanteCotizacionesDocumentModel(COMP_G);
	}
}
