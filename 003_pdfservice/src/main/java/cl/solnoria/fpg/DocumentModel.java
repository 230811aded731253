package cl.solnoria.fpg;

/**
 * The data of one document, walked page by page by a PDF producer: hasMorePages() moves to the
 * next page and pageType() tells which page type of the template lays it out.
 */
public interface DocumentModel
{

   public String docID();

   public String docIndex();

   public boolean hasMorePages();

   public int pageType();

}
