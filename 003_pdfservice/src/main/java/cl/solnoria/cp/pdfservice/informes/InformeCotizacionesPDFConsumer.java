/*
 * Consumes generated report PDFs for one period and report type, signs them, and files each one
 * under a folder named after the padded employer number. init reads period, infoType, selection
 * and selection_args from the process parameter map before the superclass init runs, then sets the
 * signature title and reason. The two ReplaceModeScope methods turn the selection into parallel
 * name and value arrays. getDocBaseName builds each output path and creates the employer folder
 * when it is first needed.
 */
package cl.solnoria.cp.pdfservice.informes;

import cl.solnoria.core.util.Padder;
import cl.solnoria.cp.pdfservice.informes.models.InformeCotizacionesDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.consumers.AdvancedPDFConsumer;

import java.io.File;
import java.util.Map;

public class InformeCotizacionesPDFConsumer extends AdvancedPDFConsumer implements Constants
{
    protected int period;
    protected Character infoType;
    protected int selection;
    /**
     * Not checked by init, so it may be null; only the non-ALL selections read it, using index 0
     * for the first key and index 1 for the second.
     */
    protected int[] selection_args;

    /**
     * Employer number of the previous document, so the folder check runs only when it changes; it
     * starts null, so the first document always runs the check.
     */
    private String lastRutEmpresa;
    

    public void init(PDFProcess process) throws PDFServiceException
    {
        Integer _period;
        Character _infoType;
        Integer _selection;

        Map parameterMap = process.getDocumentModelProvider().getParameterMap();

        // A missing key fails at once, and each cast assumes the provider stored an Integer or a
        // Character, otherwise a ClassCastException is thrown.
        if ((_period =(Integer) parameterMap.get("period")) == null)
            throw new PDFServiceException("Unknown period to consume.");

        period = _period.intValue();

        if ((_infoType =(Character) parameterMap.get("infoType")) == null)
            throw new PDFServiceException("Unknown 'informe type' to consume.");

        infoType = _infoType;

        if ((_selection =(Integer) parameterMap.get("selection")) == null)
            throw new PDFServiceException("Unknown selection to consume.");

        selection = _selection.intValue();

        selection_args = (int[]) parameterMap.get("selection_args");

        super.init(process);

        setSignTitle("Firma Digital Avanzada");
        setSignReason("Normativa SUSESO");        
    }//end init


    /**
     * Names of the scope columns for the current selection; they must stay index-aligned with
     * getValuesForReplaceModeScope, which returns the matching values in the same order.
     */
    protected String[] getNamesForReplaceModeScope(PDFProcess process)
        throws PDFServiceException
    {
        String[] names;

        switch (selection) {
            case SELECTION_ALL:
                names = new String[] { "periodo", "infoType" };     break;
            case SELECTION_BY_EMPRESA:
                names = new String[] { "periodo", "infoType", "empresa" };     break;
            case SELECTION_BY_CONVENIO:
                names = new String[] { "periodo", "infoType", "empresa", "convenio" };     break;
            case SELECTION_BY_HOLDING:
                names = new String[] { "periodo", "infoType", "holding" };     break;
            // Any code not listed above, including SELECTION_BY_TRABAJADOR, lands here; a zero
            // second argument gives worker only, otherwise worker plus employer.
            default:
                if (selection_args[1] == 0)
                  names = new String[] { "periodo", "infoType", "trabajador" };
                else
                  names = new String[] { "periodo", "infoType", "trabajador", "empresa" };
        }

        return names;
    }//end getNamesForReplaceModeScope

        
    protected Object[] getValuesForReplaceModeScope(PDFProcess process)
        throws PDFServiceException
    {
        Object[] values;

        switch (selection) {
            case SELECTION_ALL:
                // e.g. SELECTION_BY_CONVENIO with args {77, 3} yields {period, infoType, 77, 3},
                // paired with periodo, infoType, empresa, convenio.
                values = new Object[] { new Integer(period), infoType };     break;
            case SELECTION_BY_EMPRESA:
                values = new Object[] { new Integer(period), infoType, new Integer(selection_args[0]) };     break;
            case SELECTION_BY_CONVENIO:
                values = new Object[] { new Integer(period), infoType, new Integer(selection_args[0]), new Integer(selection_args[1]) };     break;
            case SELECTION_BY_HOLDING:
                values = new Object[] { new Integer(period), infoType, new Integer(selection_args[0]) };     break;
            // Here args[0] binds to trabajador, and args[1] binds to empresa only when it is
            // nonzero.
            default:
                if (selection_args[1] == 0)
                  values = new Object[] { new Integer(period), infoType, new Integer(selection_args[0]) };
                else
                  values = new Object[] { new Integer(period), infoType, new Integer(selection_args[0]), new Integer(selection_args[1]) };
        }

        return values;
    }//end getValuesForReplaceModeScope


    /**
     * Returns the relative path employer/worker, where each number first goes through Padder.lpad
     * with width 9 and fill '0'.
     */
    protected String getDocBaseName(PDFDocument document, DocumentModel docModel)
    {
        InformeCotizacionesDocumentModel infoDocModel=(InformeCotizacionesDocumentModel) docModel;

        //Obtiene rut padded
        String rutEmpresa = Padder.lpad(infoDocModel.getNumeroRutEmpleador(), 9, '0');
        String rutTrabajador = Padder.lpad(infoDocModel.getNumeroRutEmpleado(), 9, '0');

        if (!rutEmpresa.equals(lastRutEmpresa))
        {
            // outputDir comes from the superclass, and File.mkdir creates only this last level, so
            // outputDir itself must already exist.
            File dir = new File(outputDir+"/"+rutEmpresa);

            if (!dir.exists())
                dir.mkdir();

            // Cached after the folder step, so documents that arrive grouped by employer cause one
            // disk check per employer.
            lastRutEmpresa=rutEmpresa;
        }

        return rutEmpresa+"/"+rutTrabajador;
    }//end getDocBaseName

}//end InformeCotizacionesPDFConsumer
