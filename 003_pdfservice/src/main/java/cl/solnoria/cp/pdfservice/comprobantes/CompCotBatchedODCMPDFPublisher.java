/*
 * Builds query-filter fragments of the form " AND NumeroComprobante IN ('a', 'b')" from document
 * IDs, splitting them so each fragment stays near maxBatchLength characters. prepareBatches must
 * run first, since it creates the buffer; after that, each addBatch call may hand back a finished
 * fragment, and closeBatches returns the last one. One shared buffer and one counter carry the
 * open fragment between calls.
 */
package cl.solnoria.cp.pdfservice.comprobantes;

import cl.solnoria.pdf.publishers.PDFPublisherException;
import cl.solnoria.pdf.publishers.PublishOptions;
import cl.solnoria.pdf.publishers.implementations.odcm.BatchedODCMPDFPublisher;

public class CompCotBatchedODCMPDFPublisher extends BatchedODCMPDFPublisher {

	//
	// Data members
	//
	private static final int NRO_COMPROBANTE_INDEX      = 0;
	private static final String NRO_COMPROBANTE_FIELD_NAME = "NumeroComprobante";
	
	private int maxBatchLength;
	private StringBuffer buffer;
	private int nDocuments;
	
	//
	// Implementation
	//

	public CompCotBatchedODCMPDFPublisher(
		String docType,
		int docVersion,
		PublishOptions options
	)
	throws PDFPublisherException {
		
		super(docType, docVersion, options);
		
	}

	public void prepareBatches(String replaceModeScope, int maxBatchLength) {
		this.maxBatchLength = maxBatchLength;
		buffer = new StringBuffer(maxBatchLength);
		newBatch();
	}

	public String addBatch(String[] docIDComponents) {
		String groupingValue = docIDComponents[NRO_COMPROBANTE_INDEX];
		String completedBatch = null;
		// Each value costs its length plus 4 for the quotes, comma and space. With a limit of 40,
		// a buffer of 30 and the value "12345678", 30+8+4 > 40, so the current fragment is
		// finished before the value is added.
		if (buffer.length() + groupingValue.length() + 4 > maxBatchLength) {
			completedBatch = flushBatch();
			newBatch();
		}
		buffer.append("'");
		buffer.append(groupingValue);
		buffer.append("', ");
		++nDocuments;
		return completedBatch;
	}

	public String closeBatches() {
		if (nDocuments > 0) {
			return flushBatch();
		}
		return null;
	}

	private String flushBatch() {
		if (nDocuments > 0) {
			// Drops the trailing ", " left by the last value before the list is closed.
			buffer.setLength(buffer.length() - 2);
		}
		buffer.append(")");
		return buffer.toString();
	}

	private void newBatch() {
		buffer.setLength(0);
		nDocuments = 0;
		buffer.append(" AND ");
		buffer.append(NRO_COMPROBANTE_FIELD_NAME);
		buffer.append(" IN (");
	}

}
