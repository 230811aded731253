/*
 * A list of comprobante models for type R, built over the three prepared statements from its DAO;
 * each model it creates is tagged COMP_R.
 */
package cl.solnoria.cp.pdfservice.comprobantes.pwf.dao;

import cl.solnoria.cp.pdfservice.comprobantes.models.ComprobanteCotizacionesDocumentModel;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ComprobanteCotizaciones_R_PWFDocumentModelList
	extends ComprobanteCotizacionesPWFDocumentModelList
	{

	// CONSTRUCTORS
	public ComprobanteCotizaciones_R_PWFDocumentModelList(
		PreparedStatement comprobanteCountStmt,
		PreparedStatement documentHeaderStmt,
		PreparedStatement documentDetailStmt)
		throws SQLException {

		// The statements pass unchanged to the shared PWF list superclass.
		super(comprobanteCountStmt, documentHeaderStmt, documentDetailStmt);
	}

	// OVERRIDDEN PROCESSING METHODS
	protected ComprobanteCotizacionesDocumentModel newComprobanteCotizacionesDocumentModel() {
		// Factory hook called for each new comprobante; it fixes the type to COMP_R.
		return new ComprobanteCotizacionesDocumentModel(COMP_R);
	}
}
