/*
 * Signs PDF files in place with a key and certificate chain taken from a PKCS#12 store. The
 * constructor picks the store's first key entry. sign(File, ...) loads the file with PDFBox,
 * registers this object as the signature callback and saves an incremental update. During that
 * save PDFBox calls sign(InputStream) with the bytes to be signed, and it returns a detached CMS
 * signature over them.
 */
package cl.solnoria.pdfservice.consumers;

import cl.solnoria.pdfservice.PDFServiceException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Signs written PDFs (adbe.pkcs7.detached, SHA-256) with the first key of a PKCS#12 store.
 */
class PDFSigner
   implements SignatureInterface
{

   private PrivateKey key;
   private Certificate[] chain;

   PDFSigner( String keyStoreFile, String password )
      throws PDFServiceException
   {
      try
      {
         KeyStore keyStore = KeyStore.getInstance( "PKCS12" );
         InputStream in = new FileInputStream( keyStoreFile );
         try
         {
            // The same password opens the store and, below, each key entry.
            keyStore.load( in, password.toCharArray() );
         }
         finally
         {
            in.close();
         }
         Enumeration aliases = keyStore.aliases();
         // Stops at the first alias that is a key entry, in the store's enumeration order;
         // certificate-only entries are skipped.
         while( key == null && aliases.hasMoreElements() )
         {
            String alias = (String)aliases.nextElement();
            if( keyStore.isKeyEntry( alias ) )
            {
               key = (PrivateKey)keyStore.getKey( alias, password.toCharArray() );
               chain = keyStore.getCertificateChain( alias );
            }
         }
      }
      catch( Exception e )
      {
         throw new PDFServiceException( "cannot read key store '"+ keyStoreFile +"': "+ e.getMessage(), e );
      }
      // Checked outside the try, so this message is not wrapped into the read error above.
      if( key == null )
      {
         throw new PDFServiceException( "key store '"+ keyStoreFile +"' holds no key." );
      }
   }

   /**
    * Adds a signature named title, with reason as its reason, to the PDF file.
    */
   void sign( File file, String title, String reason )
      throws IOException
   {
      // The incremental update copies the original bytes, so it is kept apart until the file is
      // closed.
      ByteArrayOutputStream signed = new ByteArrayOutputStream();
      // If loading, signing or saving throws, the finally only closes the document and the file is
      // never rewritten, so it keeps its unsigned content.
      PDDocument document = Loader.loadPDF( file );
      try
      {
         PDSignature signature = new PDSignature();
         signature.setFilter( PDSignature.FILTER_ADOBE_PPKLITE );
         signature.setSubFilter( PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED );
         signature.setName( title );
         signature.setReason( reason );
         signature.setSignDate( Calendar.getInstance() );
         // Passing this makes PDFBox call sign(InputStream) while saveIncremental writes the
         // update.
         document.addSignature( signature, this );
         document.saveIncremental( signed );
      }
      finally
      {
         document.close();
      }
      OutputStream out = new FileOutputStream( file );
      try
      {
         signed.writeTo( out );
      }
      finally
      {
         out.close();
      }
   }

   /**
    * The CMS signature of the content PDFBox hands over.
    */
   public byte[] sign( InputStream content )
      throws IOException
   {
      try
      {
         ByteArrayOutputStream data = new ByteArrayOutputStream();
         byte[] buffer = new byte[8192];
         int n;
         // read returns -1 at the end of the stream, which ends the loop, so all the content is
         // buffered in memory before signing.
         while( ( n = content.read( buffer ) ) > 0 )
         {
            data.write( buffer, 0, n );
         }
         // keytool's RSA, DSA and EC keys: SHA256withRSA, SHA256withDSA, SHA256withECDSA.
         String algorithm = key.getAlgorithm().equals( "EC" ) ? "ECDSA" : key.getAlgorithm();
         CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
         // chain[0] is taken as the signer's certificate; the whole chain is embedded below so
         // that a verifier can build the path.
         generator.addSignerInfoGenerator(
            new JcaSignerInfoGeneratorBuilder( new JcaDigestCalculatorProviderBuilder().build() ).build(
               new JcaContentSignerBuilder( "SHA256with"+ algorithm ).build( key ),
               (X509Certificate)chain[0] ) );
         generator.addCertificates( new JcaCertStore( Arrays.asList( chain ) ) );
         // false keeps the content out of the CMS structure, as a detached signature needs; PDFBox
         // places the returned bytes in the signature field.
         return generator.generate( new CMSProcessableByteArray( data.toByteArray() ), false ).getEncoded();
      }
      catch( Exception e )
      {
         // The interface method may only throw IOException, so every signing failure is wrapped in
         // one.
         throw new IOException( "cannot sign: "+ e.getMessage(), e );
      }
   }

}
