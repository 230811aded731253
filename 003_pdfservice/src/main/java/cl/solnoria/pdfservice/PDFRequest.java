package cl.solnoria.pdfservice;

/**
 * A request passed between provider, producer and consumer: parameter 0 is the document model,
 * parameter 1 the PDFDocument the producer made of it.
 */
public class PDFRequest
{

   private Object[] parameters;

   public PDFRequest( int nParameters )
   {
      parameters = new Object[nParameters];
   }

   public void setParameter( int index, Object value )
   {
      parameters[index] = value;
   }

   public Object getParameter( int index )
   {
      return parameters[index];
   }

}
