/*
 * Implements the cursor with no elements: size() is 0, next() is always false, and
 * getDocumentModel() throws IllegalStateException.
 */
package cl.solnoria.fpg;

/**
 * A list without documents.
 */
public class EmptyDocumentModelList
   implements DocumentModelList
{

   public int size()
   {
      return 0;
   }

   public boolean next()
   {
      return false;
   }

   public DocumentModel getDocumentModel()
   {
      throw new IllegalStateException( "Empty list." );
   }

   public void close()
   {
   }

}
