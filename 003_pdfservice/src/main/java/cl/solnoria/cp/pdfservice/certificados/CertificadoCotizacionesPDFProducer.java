/*
 * Prepares the page types before production. Every entry, the first included, takes the first
 * entry's prologue object ID and page header, then loads its own FG object. A system-property flag
 * can print the resulting list.
 */
package cl.solnoria.cp.pdfservice.certificados;

import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.producers.GenericPDFProducer;
import cl.solnoria.pdfservice.producers.PageType;

import java.io.IOException;

/**
 * PDF Page-Type producer.
 */

public class CertificadoCotizacionesPDFProducer extends GenericPDFProducer
{
    
    /**
     * True only when the system property cp.certificados.showPageTypes equals "true", ignoring
     * case. It is read once, when the class loads.
     */
    public static final boolean showPageTypes =
                                  Boolean.getBoolean("cp.certificados.showPageTypes");
    
    public void initPageTypes(PageType[] pageTypes) throws PDFServiceException
    {
        // A common initialization for the prologue object and page header:
        
        int commonPagePrologObjID = pageTypes[0].getPrologObjID();
        // The array must hold at least one page type, since index 0 is read without a check; the
        // first entry supplies both shared values.
        byte[] commonPageHeader = pageTypes[0].getPage().getHeader();
        
        for (int i=0; i<pageTypes.length; i++)
        {
            PageType pageType = pageTypes[i];
            
            pageType.setPrologObjID(commonPagePrologObjID);
            pageType.setHeader(commonPageHeader);
        
            try
            {
                pageType.setFG();
            }
            catch (IOException e)
            {
                // Stops the whole initialisation at the first page type whose FG object cannot be
                // read, and names that object's ID in the message.
                throw new PDFServiceException("Cannot read compiled PDF "
                                              +"object '"+pageType.getFGObjID()+"'.");
            }
        }
        
        if (showPageTypes)
        {
            System.out.println("PageTypes:");
            for (int i=0; i<pageTypes.length; i++)
                System.out.println("    "+pageTypes[i]);
        }
    }
}
