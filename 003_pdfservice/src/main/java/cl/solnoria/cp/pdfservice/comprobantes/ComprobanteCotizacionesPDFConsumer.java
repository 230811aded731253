/*
 * Configures a PDF consumer for comprobante documents from the process's parameter map and
 * describes which stored documents a run replaces. init reads period, compType and selection,
 * failing on any that is missing, then runs the base initialisation and sets the signature title
 * and reason. The selection value then drives two parallel lookups, scope names and scope values,
 * which must line up position by position. Each document's base name is its comprobante number.
 */
package cl.solnoria.cp.pdfservice.comprobantes;

import cl.solnoria.cp.pdfservice.comprobantes.models.ComprobanteCotizacionesDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.consumers.AdvancedPDFConsumer;

import java.util.Map;

/**
 * Consumidor de documentos PDF de comprobantes de cotizaciones.
 */
public class ComprobanteCotizacionesPDFConsumer extends
		AdvancedPDFConsumer implements Constants {

	protected int period;
	protected Character compType;
	protected int selection;
	protected int[] selection_args;
	
	//
	// Implementation
	//
	
    /**
     * Constructor
     */
	public ComprobanteCotizacionesPDFConsumer() {
    }

    /**
     * Inicializacion de parametros propios de esta clase.
     * @throws PDFServiceException 
     */
    public void init(PDFProcess pdfProcess) throws PDFServiceException {
    	Map param = pdfProcess.getDocumentModelProvider().getParameterMap();
    	// The map values must already have the exact types cast here; a value of another type
    	// raises ClassCastException rather than the PDFServiceException used for missing values.
    	Integer period = (Integer)param.get("period");
    	if (period == null) {
    		throw new PDFServiceException("Unknown period to consume.");
    	}
    	this.period = period.intValue();
    	compType = (Character)param.get("compType");
    	if (compType == null) {
    		throw new PDFServiceException("Unknown 'comprobante type' to consume.");
    	}
    	Integer selection = (Integer) param.get("selection");
    	if (selection == null) {
        	throw new PDFServiceException("Unknown selection to consume.");
        }
    	this.selection = selection.intValue();
    	// selection_args is not checked here; holding and empresa selections read one entry and
    	// convenio reads two, so a shorter array fails later with an index error.
    	this.selection_args = (int[])param.get("selection_args");
		super.init(pdfProcess);
		setSignTitle("Firma Digital Avanzada");
		setSignReason("Normativa SUSESO");
     }
    
    /**
	 * @see cl.solnoria.pdfservice.consumers.AdvancedPDFConsumer#getNamesForReplaceModeScope(cl.solnoria.pdfservice.PDFProcess)
     */
	protected String[] getNamesForReplaceModeScope(PDFProcess pdfProcess)
	throws PDFServiceException {

		switch (selection) {
			case SELECTION_ALL:
				return new String[] {
					"periodo",
					"compType"
				};
			case SELECTION_BY_HOLDING:
				return new String[] {
					"periodo",
					"compType",
					"holding"
				};
			case SELECTION_BY_EMPRESA:
				return new String[] {
					"periodo",
					"compType",
					"empresa"
				};
			// Any selection outside 0 to 2 is treated as a convenio selection.
			default:
			case SELECTION_BY_CONVENIO:
				return new String[] {
					"periodo",
					"compType",
					"empresa",
					"convenio"
				};
		}
	}

	/**
	 * @see cl.solnoria.pdfservice.consumers.AdvancedPDFConsumer#getValuesForReplaceModeScope(cl.solnoria.pdfservice.PDFProcess)
	 */
	protected Object[] getValuesForReplaceModeScope(PDFProcess pdfProcess)
	throws PDFServiceException {

		// Keep each case aligned with getNamesForReplaceModeScope: for SELECTION_BY_HOLDING,
		// period 5 and args {7} give periodo=5, compType, holding=7.
		switch (selection) {
			case SELECTION_ALL:
				return new Object[] {
					new Integer(period),
					compType
				};
			case SELECTION_BY_HOLDING:
				return new Object[] {
					new Integer(period),
					compType,
					new Integer(selection_args[0])
				};
			case SELECTION_BY_EMPRESA:
				return new Object[] {
					new Integer(period),
					compType,
					new Integer(selection_args[0])
				};
			default:
			case SELECTION_BY_CONVENIO:
				return new Object[] {
					new Integer(period),
					compType,
					new Integer(selection_args[0]),
					new Integer(selection_args[1])
				};
		}
	}
	
    /**
     * Este metodo permite generar un nombre "base" para un DocumentModel
     * cuando este es almacenado en un directorio del sistema de archivos, de
     * forma que sea localizable a traves de un simple listado del mismo, para
     * determinar su estado en el proceso de certificación.
     * @see cl.solnoria.pdfservice.consumers.SimplePDFConsumer#getDocBaseName(cl.solnoria.fpg.PDFDocument, cl.solnoria.fpg.DocumentModel)
    */
	protected String getDocBaseName(PDFDocument document, DocumentModel docModel) {
		// Assumes every model reaching this consumer is a ComprobanteCotizacionesDocumentModel;
		// any other kind throws ClassCastException.
		return ((ComprobanteCotizacionesDocumentModel)docModel).getNumeroComprobante();
    }

}
