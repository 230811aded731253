/*
 * Serves size dummy certificate models of one type. next only compares the count, and
 * getDocumentModel advances it, so callers must alternate the two. Every method, close included,
 * throws IllegalStateException once the list is closed.
 */
package cl.solnoria.cp.pdfservice.certificados.dao;

import cl.solnoria.cp.pdfservice.certificados.models.CertificadoCotizacionesDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;

/**
 * Lista de "size" DocumentModel ficticios de un tipo de certificado dado.
 */

public class CertificadoCotizacionesDummyDocumentModelList implements DocumentModelList
{

        private int certType;
        private int size;
        private int count;
        private boolean closed;
        
        public CertificadoCotizacionesDummyDocumentModelList(int certType, int size)
        {
            this.certType = certType;
            this.size = size;
        }
        
        public int size()
        {
            checkCloseState(false);
            return size;
        }
        
        /**
         * Does not advance the count. With size 2, the calls next, get, next, get, next return
         * true, true, false; calling next without get keeps returning true.
         */
        public boolean next()
        {
            checkCloseState(false);

            if (count < size)
                return true;
            else
                return false;
        }   
        
        
        public DocumentModel getDocumentModel()
        {
            checkCloseState(false);
            
            count++;
            return CertificadoCotizacionesDocumentModel.getDummyInstance(certType);
        }
        
        public void close()
        {
            checkCloseState(false);
            // A second close fails the check above and throws.
            closed = true;
        }
        
        private void checkCloseState(boolean state)
        {
            if (closed != state)
                throw new IllegalStateException("Unexpected close state.");
        }
 
}
