/*
 * INP version of the planilla consumer: it narrows the replace-mode scope to omit the entity
 * column and names each output from the document's serie followed by its folio recaudador. The
 * names and values methods switch on the same inherited selection code, so they must stay in step
 * position by position.
 */
package cl.solnoria.cp.pdfservice.planillas;

import cl.solnoria.cp.pdfservice.planillas.models.inp.PlanillaInpDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFServiceException;

public class PlanillaINPPDFConsumer
   extends PlanillaPDFConsumer
{

   protected String[] getNamesForReplaceModeScope( PDFProcess process )
      throws PDFServiceException
   {
      switch( selection )
      {
         case SELECTION_ALL:
         return new String[]{ "periodo" };

         case SELECTION_BY_EMPRESA:
         return new String[]{ "periodo", "empresa" };

         case SELECTION_BY_HOLDING:
         return new String[]{ "periodo", "holding" };

         // Covers SELECTION_BY_CONVENIO and any unknown code, and relies on the values method's
         // default branch reading two selection arguments.
         default:
         return new String[]{ "periodo", "empresa", "convenio" };
      }
   }

   protected Object[] getValuesForReplaceModeScope( PDFProcess process )
      throws PDFServiceException
   {
      switch( selection )
      {
         case SELECTION_ALL:
         // SELECTION_ALL reads no selection_args, so it is the only branch that works when those
         // arguments were not supplied.
         return new Object[]{ new Integer( period ) };

         case SELECTION_BY_EMPRESA:
         return new Object[]{ new Integer( period ), new Integer( selection_args[0] ) };

         case SELECTION_BY_HOLDING:
         return new Object[]{ new Integer( period ), new Integer( selection_args[0] ) };

         default:
         return new Object[]{ new Integer( period ), new Integer( selection_args[0] ),
                              new Integer( selection_args[1] ) };
      }
   }

   protected String getDocBaseName( PDFDocument document, DocumentModel docModel )
   {
      PlanillaInpDocumentModel inpDocModel = (PlanillaInpDocumentModel)docModel;

      // Plain concatenation with no separator: serie 7 and folio 1234 give "71234".
      return new StringBuffer( String.valueOf(inpDocModel.getSerie()) )
             .append( inpDocModel.getFolioRecaudador() )
             .toString();
   }

}
