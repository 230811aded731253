/*
 * Prepares the page types of a comprobante PDF before production: each page type gets the first
 * one's prolog object ID and header, then loads its compiled foreground object, and the result can
 * be printed for inspection.
 */
package cl.solnoria.cp.pdfservice.comprobantes;

import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.producers.GenericPDFProducer;
import cl.solnoria.pdfservice.producers.PageType;

import java.io.IOException;

public class ComprobanteCotizacionesPDFProducer extends GenericPDFProducer
												implements Constants {
	
	//
	// Data members
	//
	public static final boolean showPageTypes = Boolean.getBoolean("cp.comprobantes.showPageTypes");
	
	//
	// Implementation
	//

	public ComprobanteCotizacionesPDFProducer() {
	}

	public void initPageTypes(PageType[] pageTypes)
	throws PDFServiceException {
		
		// Requires at least one page type; an empty array fails here with an index error.
		int commonPagePrologObjID = pageTypes[0].getPrologObjID();
		byte[] commonPageHeader = pageTypes[0].getPage().getHeader();

		for (int i = 0; i < pageTypes.length; ++i) {
			PageType pageType = pageTypes[i];
			pageType.setPrologObjID(commonPagePrologObjID);
			pageType.setHeader(commonPageHeader);
			try {
				pageType.setFG();
			}
			catch (IOException e) {
				throw new PDFServiceException("Cannot read compiled PDF object '" + pageType.getFGObjID() + "'.");
			}
		}

		// Enabled only when the system property cp.comprobantes.showPageTypes is "true" (case
		// ignored), which is read once when the class loads.
		if (showPageTypes) {
			System.out.println("PageTypes:");
			for (int i = 0; i < pageTypes.length; ++i) {
				System.out.println("    " + pageTypes[i]);
			} 
		}
		
	}

}
