package cl.solnoria.cp.pdfservice.informes;

import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.producers.GenericPDFProducer;
import cl.solnoria.pdfservice.producers.PageType;

import java.io.IOException;

public class InformeCotizacionesPDFProducer extends GenericPDFProducer {

    /**
     * Every page type takes the prolog object ID and header of the first one, so pt must not be
     * empty. Index 0 is also reassigned its own values.
     */
    public void initPageTypes(PageType[] pt) throws PDFServiceException
    {
        int prologID=pt[0].getPrologObjID();
        byte[] pageHeader=pt[0].getPage().getHeader();

        for (int i=0; i<pt.length; i++)
        {
            PageType _pt = pt[i];

            _pt.setPrologObjID(prologID);
            _pt.setHeader(pageHeader);

            try
            {
                _pt.setFG();
            }
            catch (IOException ioe)
            {
                // Only the FG object ID is reported; the IOException itself is not passed on.
                throw new PDFServiceException("Cannot read compiled PDF object '"+_pt.getFGObjID()+"'.");
            }
        }
    }//end initPageTypes
        
}//end InformeCotizacionesPDFProducer
