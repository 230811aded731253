/*
 * Drives certificate PDF output for one run. init reads the certificate type, the selection mode
 * and its numeric arguments from the provider's parameter map, and throws PDFServiceException if
 * either of the first two is missing. It then hands over to the base consumer and sets the
 * signature texts. The two replace-mode-scope methods branch on the same selection and return
 * parallel arrays, so each key name lines up with the value at the same index. getDocBaseName
 * places each document under a folder named after its padded employer RUT, and creates that folder
 * when the employer differs from the previous document's.
 */
package cl.solnoria.cp.pdfservice.certificados;

import cl.solnoria.core.util.Padder;
import cl.solnoria.cp.pdfservice.certificados.models.CertificadoCotizacionesDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.consumers.AdvancedPDFConsumer;

import java.io.File;
import java.util.Map;

public class CertificadoCotizacionesPDFConsumer extends AdvancedPDFConsumer implements Constants
{

    protected Character certType;
    protected int selection;
    /**
     * Numeric selection arguments, read without a null check. The scope methods index element 0
     * for every selection except SELECTION_ALL, and element 1 for SELECTION_BY_CONVENIO and for
     * the default branch.
     */
    protected int[] selection_args;
    
    private String lastRutEmpresa;

    public void init(PDFProcess process) throws PDFServiceException
    {
        Map parameterMap = process.getDocumentModelProvider().getParameterMap();
        
        certType = (Character)parameterMap.get("certType");
        if (certType == null)
            throw new PDFServiceException("Unknown 'certificate type' to consume.");
        else
        {
            Integer iSelection = (Integer)parameterMap.get("selection");
            if (iSelection == null)
                throw new PDFServiceException("Unknown selection to consume.");
            else
            {
                selection = iSelection.intValue();
                
                selection_args = (int[])parameterMap.get("selection_args");                
                
                // Reached only when both required parameters were found, so a missing one leaves
                // the base consumer uninitialised.
                super.init(process);
                
                setSignTitle("Firma Digital Avanzada");
                setSignReason("Normativa SUSESO");
            }
        }
    }
    
    protected String[] getNamesForReplaceModeScope(PDFProcess process) throws PDFServiceException
    {
        switch (selection)
        {
            case SELECTION_ALL:
                return new String[] { "certType" };

            case SELECTION_BY_EMPRESA:
                return new String[] { "certType", "empresa" };
                               
            case SELECTION_BY_CONVENIO:
                return new String[] { "certType", "empresa", "convenio" };
 
            case SELECTION_BY_HOLDING:
                return new String[] { "certType", "holding" };
                               
            // Handles SELECTION_BY_TRABAJADOR and any other value. A second argument of 0 means no
            // employer was given, so the scope is the worker alone; e.g. arguments {12345678, 0}
            // give the names {certType, trabajador}.
            default:
                if (selection_args[1] == 0)
                    return new String[] { "certType", "trabajador" };
                else
                    return new String[] { "certType", "trabajador", "empresa" };
        }
    }

    protected Object[] getValuesForReplaceModeScope(PDFProcess process) throws PDFServiceException
    {
            switch (selection)
            {
                case SELECTION_ALL:
                    return new Object[] { certType };
                    
                case SELECTION_BY_EMPRESA:
                    return new Object[] { certType, new Integer(selection_args[0]) };
                    
                case SELECTION_BY_CONVENIO:
                    return new Object[] { certType, new Integer(selection_args[0]), new Integer(selection_args[1]) };
                    
                case SELECTION_BY_HOLDING:
                    return new Object[] { certType, new Integer(selection_args[0]) };
                   
                // Mirrors the default branch of the names method. Arguments {12345678, 76543210}
                // yield {certType, 12345678, 76543210} against the names {certType, trabajador,
                // empresa}, with the numbers boxed as Integer.
                default:
                    if (selection_args[1] == 0)
                        return new Object[] { certType, new Integer(selection_args[0]) };
                    else
                        return new Object[] { certType, new Integer(selection_args[0]), new Integer(selection_args[1]) };
            }
    }
    
    protected String getDocBaseName(PDFDocument document, DocumentModel docModel)
    {
        CertificadoCotizacionesDocumentModel certDocModel = (CertificadoCotizacionesDocumentModel)docModel;

        // Los ruts se rellenan con ceros a 9 caracteres; se crea un directorio por empleador.
        String rutEmpresa = Padder.lpad(certDocModel.getNumeroRutEmpleador(), 9, '0');
        
       String rutTrabajador = Padder.lpad(certDocModel.getNumeroRutEmpleado(), 9, '0');
        // The disk is checked only when the employer changes, so input grouped by employer touches
        // each folder once. Input out of that order only repeats the exists check.
        if (!rutEmpresa.equals(lastRutEmpresa))
        {
            File dir = new File(outputDir+"/"+rutEmpresa);
            if (!dir.exists()) dir.mkdir();
            lastRutEmpresa = rutEmpresa;
        }
        
        // Returns a relative name inside the employer folder handled above; e.g. padded RUTs
        // 076543210 and 012345678 give 076543210/012345678.
        return rutEmpresa+"/"+rutTrabajador;
    }

}
