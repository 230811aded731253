package cl.solnoria.pdf.publishers;

/**
 * Options a publisher is built with: the data source of the store, the replace mode and its scope
 * (names and values paired by position, as the consumer gives them).
 */
public class PublishOptions
{

   private String dataSourceName;
   private boolean replaceMode;
   private String[] replaceModeScopeNames;
   private Object[] replaceModeScopeValues;

   public PublishOptions( String dataSourceName, boolean replaceMode )
   {
      this.dataSourceName = dataSourceName;
      this.replaceMode = replaceMode;
   }

   public String getDataSourceName()
   {
      return dataSourceName;
   }

   public boolean isReplaceMode()
   {
      return replaceMode;
   }

   public void setReplaceModeScope( String[] names, Object[] values )
   {
      replaceModeScopeNames = names;
      replaceModeScopeValues = values;
   }

   public String[] getReplaceModeScopeNames()
   {
      return replaceModeScopeNames;
   }

   public Object[] getReplaceModeScopeValues()
   {
      return replaceModeScopeValues;
   }

}
