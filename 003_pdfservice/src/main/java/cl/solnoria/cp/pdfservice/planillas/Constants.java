/*
 * Shared integer codes for the planilla PDF service: selection kinds with a parallel array of
 * names, CCAF attachment slots with their concept labels, filter codes grouped by family, and
 * first processing periods. Implementing classes get these together with every constant of the
 * base service interface it extends. Filter codes restart at 0 in each family, so a code only has
 * meaning together with its family.
 */
package cl.solnoria.cp.pdfservice.planillas;

/**
 * Constants used in planillas
 */
public interface Constants
   extends cl.solnoria.pdfservice.Constants
{
   //////////////////////////////////////////////////////////////////////////////
   // Selection types
   ////////////////////

   public static final int SELECTION_ALL = 0;
   public static final int SELECTION_BY_EMPRESA  = 1;
   public static final int SELECTION_BY_CONVENIO = 2;
   public static final int SELECTION_BY_HOLDING  = 3;
   /**
    * Indexed by the SELECTION_* codes, so selectionName[SELECTION_BY_HOLDING] (3) gives "holding";
    * adding a selection code needs a matching entry here at the same position.
    */
   public static final String[] selectionName =
      new String[]{ "all", "empresa", "convenio", "holding" };

   //////////////////////////////////////////////////////////////////////////////
   // CCAF attachments
   //////////////////////

   public static final int CCAF_N_ATTACHMENTS = 4;
   public static final int CCAF_ATTACHMENT_CREDITO = 0;
   public static final int CCAF_ATTACHMENT_LEASING = 1;
   public static final int CCAF_ATTACHMENT_CONVENIO_DENTAL = 2;
   public static final int CCAF_ATTACHMENT_SEGURO_VIDA = 3;
   /**
    * Indexed by the CCAF_ATTACHMENT_* codes; its four entries match CCAF_N_ATTACHMENTS, so a new
    * attachment needs a new index, a label here and a larger count.
    */
   public static final String[] attachmentConcepts =
   {
      "CREDITO", "LEASING", "CONVENIO DENTALES", "SEGURO VIDA"
   };

   //////////////////////////////////////////////////////////////////////////////
   // Filters (selection criteria)
   /////////////////////////////////

   public static final int FILTER_NONE = -1;
   /**
    * FILTER_DEFAULT is 0, so it selects the first filter of whichever family it is used with (DYP
    * for AFP and INP, IND for APV).
    */
   public static final int FILTER_DEFAULT = 0;
   //
   // AFP filters
   //
   public static final int FILTER_AFP_DYP = 0;
   public static final int FILTER_AFP_DNP = 1;
   public static final int FILTER_AFP_SIL = 2;
   public static final int FILTER_AFP_IND_O = 3;
   public static final int FILTER_AFP_IND_V = 4;
   public static final int FILTER_AFP_AFV = 5;  // AFP - FORMA VARIABLE
   /**
    * Kept as a plain int so it compares directly against the int period values read elsewhere in
    * the service.
    */
   public static final int BEGIN_PERIOD_AFPV = 200808; // Primer Periodo de procesamiento (Impresion)
   //
   // APV filters
   //
   public static final int FILTER_APV_IND = 0;
   public static final int FILTER_APV_COL = 1;
   //
   // INP filters
   //
   public static final int FILTER_INP_DYP = 0;
   public static final int FILTER_INP_DNP = 1;
   public static final int FILTER_INP_DNP_PAGADA = 2;

   //
   // SIS filters
   //
   public static final int BEGIN_PERIOD_SIS = 200907; // Primer Periodo de procesamiento (Impresion)

}
