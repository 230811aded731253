package cl.solnoria.cp.pdfservice.comprobantes.dao;

import cl.solnoria.cp.pdfservice.comprobantes.models.ComprobanteCotizacionesDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;

import java.io.IOException;

/**
 * Yields the given number of dummy models of compType. Once closed, every method throws
 * IllegalStateException, a second close included.
 */
public class ComprobanteCotizacionesDummyDocumentModelList implements
		DocumentModelList {

	//
	// Data members
	//
	private int compType;
	private int size;
	private int count;
	private boolean closed;
	
	//
	// Implementation
	//

	public ComprobanteCotizacionesDummyDocumentModelList (int compType, int documents) {
		this.compType = compType;
		this.size = documents;
	}

	/**
	 * @see cl.solnoria.fpg.DocumentModelList#size()
	 */
	public int size() {
		checkCloseState(false);
		return size;
	}

	/**
	 * @see cl.solnoria.fpg.DocumentModelList#next()
	 */
	public boolean next() {
		// Does not advance; only getDocumentModel moves the count forward.
		checkCloseState(false);
		if (count < size) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * @see cl.solnoria.fpg.DocumentModelList#getDocumentModel()
	 */
	public DocumentModel getDocumentModel() throws IOException {
		checkCloseState(false);
		// The count is not checked against size here, so calls past size still return a model.
		++count;
		return ComprobanteCotizacionesDocumentModel.getDummyInstance(compType);
	}

	/**
	 * @see cl.solnoria.fpg.DocumentModelList#close()
	 */
	public void close() {
		checkCloseState(false);
		closed = true;
	}
	
	private void checkCloseState(boolean state) {
		if (closed != state) {
			throw new IllegalStateException("Unexpected close state.");
		}
	}

}
