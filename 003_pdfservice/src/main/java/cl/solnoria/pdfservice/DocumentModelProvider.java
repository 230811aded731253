package cl.solnoria.pdfservice;

import java.util.Map;

/**
 * Provides the document models of a process: run() puts a PDFRequest per document into the produce queue and then null.
 */
public interface DocumentModelProvider
   extends Runnable
{

   public void init( PDFProcess process )
      throws PDFServiceException;

   public Map getParameterMap();

   public void destroy();

}
