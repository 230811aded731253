package cl.solnoria.cp.pdfservice.certificados;

import cl.solnoria.pdf.publishers.PDFPublisherException;
import cl.solnoria.pdf.publishers.PublishOptions;
import cl.solnoria.pdf.publishers.implementations.odcm.BatchedODCMPDFPublisher;

/** Publishes and batch "Certificado de Cotizaciones" documents to the ODCM infrastructure.
 * </p>
 * Each batch consists of values of the "RutTrabajador" field that belong to one
 * and only one value of "RutEmpresa". A batch is rendered as a condition text
 * (" AND RutEmpresa = ... AND RutTrabajador IN (...)"); the "RutEmpresa" part is
 * omitted when it is already part of the replace mode scope.
 * </p>
 * The following calling steps sequence must be followed:
 * 1) call "prepareBatches()".
 * 2) for each batch identification info to be processed, call "addBatch()".
 * 3) at the end of the task, call "closeBatches()" for flushing open batches.
 */

public class CertCotBatchedODCMPDFPublisher extends BatchedODCMPDFPublisher {
    
    /**
     * Set only by prepareBatches, so it must be called before the first addBatch.
     */
    private boolean rutEmpresaIncludedInReplaceModeScope;    
    private int maxBatchLength;
    
    private String lastRutEmpresa;
    private StringBuffer buffer;
    private int nTrabajadores;
    
    private String[] batchedDocIDComponents;
    
    public CertCotBatchedODCMPDFPublisher(String docType, int docVersion, PublishOptions options)
        throws PDFPublisherException
    {
        super(docType, docVersion, options);
        // A single array reused on every getBatchedDocIDComponents call, so a caller must read it
        // before the next call and must not keep it.
        batchedDocIDComponents = new String[2];
    }
    
    /** Prepares batching of documents
     * @param replaceModeScope The "replace mode scope" key names;
     * if it contains "RutEmpresa", batches do not include
     * the "RutEmpresa" condition.
     * @param maxBatchLength The maximum length, in characters,
     * of a batch text.
     */
    public void prepareBatches(String replaceModeScope, int maxBatchLength)
    {
        // This is a substring match, so any scope text containing "RutEmpresa" drops the
        // RutEmpresa condition. A null scope throws NullPointerException.
        rutEmpresaIncludedInReplaceModeScope = replaceModeScope.indexOf("RutEmpresa") >= 0; 
        this.maxBatchLength = maxBatchLength;
        buffer = new StringBuffer(maxBatchLength);
        // Starting from null makes the first addBatch open a batch without flushing an empty one.
        lastRutEmpresa = null;
    }
    
    /** Adds a batch.
     * The passed info records must be delivered ordered
     * by "RutEmpresa".
     * @param docIDComponents The document ID components;
     * element 0 is the RutEmpresa and element 1 the RutTrabajador.
     * @returns The text of the batch just closed, either because
     * the "RutEmpresa" changed or the batch got full; null otherwise.
     */
    public String addBatch(String[] docIDComponents)
    {
        // The local shadows the field but refers to the same reused array.
        String[] batchedDocIDComponents = getBatchedDocIDComponents(docIDComponents);
        String rutEmpresa = batchedDocIDComponents[0];
        String rutTrabajador = batchedDocIDComponents[1];
        
        String s = null;
                
        // A null RutEmpresa throws here. Since a change of RutEmpresa always closes the batch,
        // records must arrive grouped by RutEmpresa, or one company gets split across several
        // batches.
        if (!rutEmpresa.equals(lastRutEmpresa))
        {
            if (lastRutEmpresa != null) s = flushBatch();
            newBatch(rutEmpresa);
        }
        lastRutEmpresa = rutEmpresa;
        
        // The 2 counts the ", " that follows each RutTrabajador. flushBatch swaps that last ", "
        // for ")", so the returned text is at most maxBatchLength - 1. Example: the prefix " AND
        // RutTrabajador IN (" is 23 characters, and adding "12345678" needs 23+8+2 = 33; the
        // flushed text is 32.
        if (buffer.length() + rutTrabajador.length() + 2 > maxBatchLength)
        {
            s = flushBatch();
            newBatch(rutEmpresa);
        }
        
        buffer.append(rutTrabajador);
        buffer.append(", ");
        nTrabajadores++;
        
        return s;
    }
    
    /** Close any opened batch.
     * @returns The text of the last batch, or null
     * if it is empty.
     */
    public String closeBatches()
    {
        // Returns null when no RutTrabajador was added since the last batch was started, including
        // before any addBatch.
        if (nTrabajadores > 0) return flushBatch();
        return null;
    }
    
    // Protected methods
    
    protected String[] getBatchedDocIDComponents(String[] docIDComponents)
    {
        // Subclasses may override this to map the incoming components. Element 0 must stay
        // RutEmpresa and element 1 RutTrabajador.
        batchedDocIDComponents[0] = docIDComponents[0];
        batchedDocIDComponents[1] = docIDComponents[1];
        return batchedDocIDComponents;
    }
    
    // Private methods
    
    private String flushBatch()
    {
        // Removes the trailing ", " left by addBatch. With no workers the text ends in "IN ()".
        if (nTrabajadores > 0) buffer.setLength(buffer.length()-2);
        buffer.append(")");
        return buffer.toString();
    }
    
    private void newBatch(String rutEmpresa)
    {
        buffer.setLength(0);
        nTrabajadores = 0;
        
        // When RutEmpresa is part of the replace mode scope, the batch carries only the
        // RutTrabajador list.
        if (!rutEmpresaIncludedInReplaceModeScope)
        {
            buffer.append(" AND RutEmpresa = ");
            buffer.append(rutEmpresa);
        }
        
        buffer.append(" AND RutTrabajador IN (");
    }
}
