/*
 * Batched PDF publisher for reports that keeps all of the certificate batching publisher except
 * the choice of which document ID parts form the batch key.
 */
package cl.solnoria.cp.pdfservice.informes;

import cl.solnoria.cp.pdfservice.certificados.CertCotBatchedODCMPDFPublisher;
import cl.solnoria.pdf.publishers.PDFPublisherException;
import cl.solnoria.pdf.publishers.PublishOptions;

public class InfoCotBatchedODCMPDFPublisher extends CertCotBatchedODCMPDFPublisher {

    /**
     * Two-slot buffer reused by every call, which overwrites and returns the same array, so a
     * caller that keeps the result must copy it.
     */
    private String[] batchedDocIDComponents;


    public InfoCotBatchedODCMPDFPublisher(String docName, int version, PublishOptions params)
            throws PDFPublisherException {
        super(docName, version, params);
        batchedDocIDComponents = new String[2];
    }    
        

    // Uses components 1 and 2 of the document ID as the batched ID
    protected String[] getBatchedDocIDComponents(String[] docIDComponents) {
        // docIDComponents needs at least three entries, and index 0 is dropped, e.g. {a, b, c}
        // yields {b, c}.
        batchedDocIDComponents[0] = docIDComponents[1];
        batchedDocIDComponents[1] = docIDComponents[2];

        return batchedDocIDComponents;
    }

        
}//end InfoCotBatchedODCMPDFPublisher
