package cl.solnoria.pdfservice;

import java.util.Map;

/**
 * Produces a PDFDocument for each request of the produce queue and hands it to the consume queue.
 */
public interface PDFProducer
   extends Runnable
{

   public void init( PDFProcess process )
      throws PDFServiceException;

   public Map getParameterMap();

   public void destroy();

}
