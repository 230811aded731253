/*
 * A list of comprobante models for type D, built over the three prepared statements from its DAO;
 * each model it creates is tagged COMP_D.
 */
package cl.solnoria.cp.pdfservice.comprobantes.pwf.dao;

import cl.solnoria.cp.pdfservice.comprobantes.Constants;
import cl.solnoria.cp.pdfservice.comprobantes.models.ComprobanteCotizacionesDocumentModel;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ComprobanteCotizaciones_D_PWFDocumentModelList
	extends ComprobanteCotizacionesPWFDocumentModelList
	implements Constants {

	// CONSTRUCTORS
	public ComprobanteCotizaciones_D_PWFDocumentModelList(
		PreparedStatement comprobanteCountStmt,
		PreparedStatement documentHeaderStmt,
		PreparedStatement documentDetailStmt)
		throws SQLException {

		// The statements pass unchanged to the shared PWF list superclass.
		super(comprobanteCountStmt, documentHeaderStmt, documentDetailStmt);
	}

	// OVERRIDDEN PROCESSING METHODS
	protected ComprobanteCotizacionesDocumentModel newComprobanteCotizacionesDocumentModel() {
		// Factory hook that the superclass calls for each new comprobante; it fixes the type to
		// COMP_D.
		return new ComprobanteCotizacionesDocumentModel(COMP_D);
	}
}
