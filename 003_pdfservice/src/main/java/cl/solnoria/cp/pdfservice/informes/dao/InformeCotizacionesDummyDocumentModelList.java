/*
 * Document model list that returns a fixed number of identical dummy report models of one type,
 * with no data source behind it.
 */
package cl.solnoria.cp.pdfservice.informes.dao;

import cl.solnoria.cp.pdfservice.informes.models.InformeCotizacionesDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;

public class InformeCotizacionesDummyDocumentModelList implements DocumentModelList {
    /**
     * count is how many models have been handed out, and size is the target count.
     */
    private int infoType, size, count;
    private boolean closed;

    public InformeCotizacionesDummyDocumentModelList(int infoType, int size) {
        this.infoType=infoType;
        this.size=size;
    }//end InformeCotizacionesDummyDocumentModelList

        
    public int size() {
        checkCloseState(false);
        return size;
    }//end size


    /**
     * Does not advance the list; only getDocumentModel increments count, so a caller must fetch a
     * model after each true result or the loop never ends.
     */
    public boolean next() {
        checkCloseState(false);
        if (count<size)
          return true;
        return false;
    }//end next


    /**
     * Not bounded by size, so a call past the end still returns a model.
     */
    public DocumentModel getDocumentModel() {
        checkCloseState(false);
        count++;
        return InformeCotizacionesDocumentModel.getDummyInstance(infoType);
    }//end getDocumentModel


    public void close() {
        checkCloseState(false);
        closed=true;
    }//end close


    /**
     * Every public method passes false, so any call after close, including a second close, throws
     * IllegalStateException.
     */
    private void checkCloseState(boolean state) {
      if (closed != state)
        throw new IllegalStateException("Unexpected close state.");
    }//end checkCloseState
        
}//end InformeCotizacionesDummyDocumentModelList
