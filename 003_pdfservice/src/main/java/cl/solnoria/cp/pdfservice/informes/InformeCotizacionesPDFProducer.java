package cl.solnoria.cp.pdfservice.informes;

import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.producers.GenericPDFProducer;
import cl.solnoria.pdfservice.producers.PageType;

import java.io.IOException;

public class InformeCotizacionesPDFProducer extends GenericPDFProducer {

    /**
     * Every page type takes the prolog object ID and header of the first one, so pageTypes must not be
     * empty. Index 0 is also reassigned its own values.
     */
    public void initPageTypes(PageType[] pageTypes) throws PDFServiceException
    {
        int prologID=pageTypes[0].getPrologObjID();
        byte[] pageHeader=pageTypes[0].getPage().getHeader();

        for (int i=0; i<pageTypes.length; i++)
        {
            PageType pageType = pageTypes[i];

            pageType.setPrologObjID(prologID);
            pageType.setHeader(pageHeader);

            try
            {
                pageType.setFG();
            }
            catch (IOException ioe)
            {
                // Only the FG object ID is reported; the IOException itself is not passed on.
                throw new PDFServiceException("Cannot read compiled PDF object '"+pageType.getFGObjID()+"'.");
            }
        }
    }//end initPageTypes
        
}//end InformeCotizacionesPDFProducer
