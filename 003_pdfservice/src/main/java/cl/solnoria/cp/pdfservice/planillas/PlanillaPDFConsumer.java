/*
 * Base consumer for planilla documents. init reads the period, selection kind and selection
 * arguments from the document model provider's parameter map and takes the entity name from the
 * document type tag. It then runs the parent initialisation and sets the digital signature title
 * and reason. The two replace-mode scope methods turn that state into parallel arrays of column
 * names and values, and getDocBaseName names each output from the model's first folio. Subclasses
 * override these hooks and read the protected fields.
 */
package cl.solnoria.cp.pdfservice.planillas;

import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.pdfservice.PDFProcess;
import cl.solnoria.pdfservice.PDFServiceException;
import cl.solnoria.pdfservice.consumers.AdvancedPDFConsumer;

import java.util.Map;

public class PlanillaPDFConsumer
   extends AdvancedPDFConsumer
   implements Constants
{

   protected int period;
   protected String entityName;
   protected int selection;
   protected int[] selection_args;

   public void init( PDFProcess process )
      throws PDFServiceException
   {
      //
      // Read period from DocumentModelProvider
      ////////////////////////////////////////

      Map parameterMap = process.getDocumentModelProvider().getParameterMap();
      // Both period and selection must be present as Integer values; a missing key aborts init,
      // and a value of another type fails the cast.
      Integer iPeriod = (Integer)parameterMap.get( "period" );
      if( iPeriod == null )
      {
         throw new PDFServiceException( "Unknown period to consume." );
      }
      period = iPeriod.intValue();

      entityName = process.getDocumentType().getTag();

      //
      // Read selection from DocumentModelProvider
      ///////////////////////////////////////////

      Integer iSelection = (Integer)parameterMap.get( "selection" );
      if( iSelection == null )
      {
         throw new PDFServiceException( "Unknown selection to consume." );
      }
      selection = iSelection.intValue();
      // May be null; only the non-ALL branches of the scope methods index it, needing one element
      // (empresa or holding) or two (empresa, convenio).
      selection_args = (int[])parameterMap.get( "selection_args" );

      // The fields are assigned first, so any hook reached during the parent initialisation
      // already sees the period and selection.
      super.init( process );

      setSignTitle( "Firma Digital Avanzada" );

      setSignReason( "Normativa SUSESO" );

   }

   /**
    * Element i of this array names element i of the values array. Example: SELECTION_BY_EMPRESA
    * with args {76} gives names {periodo, entidad, empresa} and values {period, entityName, 76}.
    */
   protected String[] getNamesForReplaceModeScope( PDFProcess process )
      throws PDFServiceException
   {
      switch( selection )
      {
         case SELECTION_ALL:
         return new String[]{ "periodo", "entidad" };

         case SELECTION_BY_EMPRESA:
         return new String[]{ "periodo", "entidad", "empresa" };

         case SELECTION_BY_HOLDING:
         return new String[]{ "periodo", "entidad", "holding" };

         default:
         // Used for SELECTION_BY_CONVENIO and any other code, matching the four-value default
         // branch below.
         return new String[]{ "periodo", "entidad", "empresa", "convenio" };
      }
   }

   protected Object[] getValuesForReplaceModeScope( PDFProcess process )
      throws PDFServiceException
   {
      switch( selection )
      {
         case SELECTION_ALL:
         return new Object[]{ new Integer( period ), entityName };

         case SELECTION_BY_EMPRESA:
         return new Object[]{ new Integer( period ), entityName,
                              new Integer( selection_args[0] ) };

         case SELECTION_BY_HOLDING:
         return new Object[]{ new Integer( period ), entityName,
                              new Integer( selection_args[0] ) };

         default:
         return new Object[]{ new Integer( period ), entityName,
                              new Integer( selection_args[0] ),
                              new Integer( selection_args[1] ) };
      }
   }

   protected String getDocBaseName( PDFDocument document, DocumentModel docModel )
   {
      // Casts without checking, so every model this consumer receives must be a
      // PlanillaDocumentModel.
      return ((PlanillaDocumentModel)docModel).getPrimerFolio();
   }

}
