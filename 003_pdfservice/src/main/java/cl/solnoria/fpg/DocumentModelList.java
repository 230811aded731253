package cl.solnoria.fpg;

import java.io.IOException;

/**
 * A cursor over document models: next() moves to the next one, getDocumentModel() reads it.
 */
public interface DocumentModelList
{

   public int size()
      throws IOException;

   public boolean next()
      throws IOException;

   public DocumentModel getDocumentModel()
      throws IOException;

   public void close()
      throws IOException;

}
