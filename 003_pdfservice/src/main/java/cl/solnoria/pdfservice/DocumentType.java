/*
 * Looks up a named document type in a properties registry that is loaded once per JVM, and holds
 * its four settings. The constructor loads the registry on first use, reads the <name>.tag,
 * .implementation, .template and .documentModelClass keys and resolves the model class, so a built
 * instance always has all four set.
 */
package cl.solnoria.pdfservice;

import cl.solnoria.core.util.PropertiesLoader;
import cl.solnoria.core.util.PropertiesLoaderException;

import java.util.Properties;

/**
 * A document type of the registry /etc/pdfservice/documentTypes.properties:
 * <docType>.tag, .implementation, .documentModelClass and .template.
 */
public class DocumentType
{

   public static final String DOCUMENT_TYPES_RESOURCE_NAME = "/etc/pdfservice/documentTypes.properties";

   /**
    * Shared by every instance. It is null until the first constructor call loads it and is never
    * reloaded after that.
    */
   private static Properties documentTypes;

   private String name;
   private String tag;
   private String implementation;
   private Class documentModelClass;
   private String template;

   public DocumentType( String name )
      throws PDFServiceException
   {
      // The class lock lets concurrent first constructions load the registry only once; a failed
      // load leaves it null, so the next construction tries again.
      synchronized( DocumentType.class )
      {
         if( documentTypes == null )
         {
            try
            {
               documentTypes = new PropertiesLoader().load( DOCUMENT_TYPES_RESOURCE_NAME, DocumentType.class );
            }
            catch( PropertiesLoaderException e )
            {
               throw new PDFServiceException( "Cannot load resource '"+ DOCUMENT_TYPES_RESOURCE_NAME +"'.", e );
            }
         }
      }
      this.name = name;
      tag = documentTypes.getProperty( name +".tag" );
      implementation = documentTypes.getProperty( name +".implementation" );
      template = documentTypes.getProperty( name +".template" );
      String className = documentTypes.getProperty( name +".documentModelClass" );
      // A type missing any one of the four keys counts as unknown rather than as partly
      // configured.
      if( tag == null || implementation == null || template == null || className == null )
      {
         throw new PDFServiceException( "Unknown document type '"+ name +"'." );
      }
      try
      {
         // The class is resolved here, so a bad class name fails when the type is built.
         documentModelClass = Class.forName( className );
      }
      catch( ClassNotFoundException e )
      {
         throw new PDFServiceException( "Unknown document model class '"+ className +"'.", e );
      }
   }

   public String getName()
   {
      return name;
   }

   public String getTag()
   {
      return tag;
   }

   public String getImplementation()
   {
      return implementation;
   }

   public Class getDocumentModelClass()
   {
      return documentModelClass;
   }

   public String getTemplate()
   {
      return template;
   }

}
