package cl.solnoria.pdfservice;

import java.util.Map;

/**
 * Consumes the produced documents of the consume queue.
 */
public interface PDFConsumer
   extends Runnable
{

   public void init( PDFProcess process )
      throws PDFServiceException;

   public Map getParameterMap();

   public void destroy();

}
