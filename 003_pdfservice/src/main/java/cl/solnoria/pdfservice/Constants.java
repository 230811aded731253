package cl.solnoria.pdfservice;

/**
 * Constants shared by the PDF service and its document families.
 */
public interface Constants
{

   /**
    * APV planilla filters: individual (APVi) and collective (APVc).
    */
   public static final int APVi = 0;
   public static final int APVc = 1;

}
