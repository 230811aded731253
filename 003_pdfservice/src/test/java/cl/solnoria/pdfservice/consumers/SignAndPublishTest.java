/*
 * Runs PDFService end to end on VIDASANA's Isapre planillas and checks what it leaves on disk and
 * in an ODCM store. A single H2 PWF database is built once before the tests, and run wraps the
 * fixed provider, producer and consumer arguments around options supplied by each test. One test
 * signs the output with a key that keytool creates and verifies each embedded CMS signature.
 * Another publishes, then republishes one company with -replace, and compares the stored rows and
 * bytes. A third test is skipped when the certificado template is absent; otherwise it compares
 * worker names with and without a publisher.
 */
package cl.solnoria.pdfservice.consumers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import cl.solnoria.pdf.publishers.implementations.odcm.ReplaceModeBatchesTest;
import cl.solnoria.pdfservice.PDFServiceTestSupport;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Signing and publishing through PDFService on the Isapre planillas of VIDASANA (3 planillas, 2 companies). */
class SignAndPublishTest {

    /**
     * The -publisher value; the next argument is the "@" path of the ODCM properties file.
     */
    static final String PUBLISHER = "cl.solnoria.cp.pdfservice.planillas.PlanillaBatchedODCMPDFPublisher";

    @TempDir
    static File tmp;
    /**
     * The "@" path of pwf.properties returned by createDatabase, passed to every run as
     * -dataSource.
     */
    static String pwf;
    static int runs;

    /**
     * Runs once before any test, so each run sees the same isapre data.
     */
    @BeforeAll
    static void database() {
        pwf = PDFServiceTestSupport.createDatabase(new File(tmp, "pwf"), new String[] { "/sql/pwf-data-isapre.sql" });
    }

    /** Runs the VIDASANA planillas of 200908; returns the exit status. */
    static int run(File out, String[] providerOptions, String... consumerOptions) {
        // Fixed arguments select the VIDASANA planillas of period 200908 from schema PWDTAD.
        List<String> args = new ArrayList<>(List.of("-docType", "PLANILLA_ISAPRE_VIDASANA",
                "-provider", "cl.solnoria.cp.pdfservice.planillas.pwf.PlanillaPWFDocumentModelProvider",
                "-dataSource", pwf, "-schema", "PWDTAD", "-period", "200908"));
        // providerOptions go before -producer, for example -empresa 76543210 in the replace run.
        args.addAll(List.of(providerOptions));
        args.addAll(List.of("-producer", "cl.solnoria.cp.pdfservice.planillas.PlanillaPDFProducer",
                "-consumer", "cl.solnoria.cp.pdfservice.planillas.PlanillaPDFConsumer", "-outputDir", out.getPath()));
        // consumerOptions follow -outputDir, for example -sign with a keystore and password, or
        // -publisher with its properties path and -replace.
        args.addAll(List.of(consumerOptions));
        return PDFServiceTestSupport.run(args.toArray(new String[0]));
    }

    @Test
    void signsEveryPdfWithTheConsumersTitleAndReason() throws Exception {
        File store = new File(tmp, "firma.p12");
        // keytool from the running JVM's java.home makes a fresh 2048-bit RSA key in a PKCS12
        // store with password secreto, so no keystore has to be kept with the tests.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "firma", "-keyalg", "RSA", "-keysize", "2048", "-validity", "365", "-dname", "CN=Prueba, C=CL",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secreto").inheritIO().start();
        assertEquals(0, keytool.waitFor());

        File out = new File(tmp, "signed");
        assertEquals(0, run(out, new String[0], "-sign", store.getPath(), "secreto"));
        File[] pdfs = out.listFiles();
        // Three files, one per planilla of the period.
        assertEquals(3, pdfs.length);
        for (File pdf : pdfs) {
            try (PDDocument document = Loader.loadPDF(pdf)) {
                List<PDSignature> signatures = document.getSignatureDictionaries();
                assertEquals(1, signatures.size(), pdf.getName());
                PDSignature signature = signatures.get(0);
                assertEquals("Firma Digital Avanzada", signature.getName());
                assertEquals("Normativa SUSESO", signature.getReason());
                byte[] content;
                try (FileInputStream in = new FileInputStream(pdf)) {
                    // getSignedContent reads the file bytes that the signature's ByteRange covers,
                    // which are the bytes the detached CMS signature signs.
                    content = signature.getSignedContent(in);
                }
                // The Contents bytes parse as a CMS ContentInfo, and the signed bytes are supplied
                // as its detached content so verify can recompute the digest.
                CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(content),
                        ContentInfo.getInstance(new ASN1InputStream(signature.getContents()).readObject()));
                SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
                // The signer's certificate is found in the CMS certificate store by its signer id.
                X509CertificateHolder certificate = (X509CertificateHolder) cms.getCertificates()
                        .getMatches(signer.getSID()).iterator().next();
                assertEquals("C=CL,CN=Prueba", certificate.getSubject().toString());
                assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(certificate)), pdf.getName());
            }
        }
        // A wrong password stops the run at init.
        assertEquals(1, run(new File(tmp, "badpassword"), new String[0], "-sign", store.getPath(), "otra"));
    }

    @Test
    void publishesEveryDocumentAndReplacesOnlyTheStoredDocumentsOfTheScope() throws Exception {
        File dir = new File(tmp, "odcm");
        // createStore returns the JDBC url of the ODCM store that stored and the queries read; the
        // publisher is given the "@" path of odcm.properties in the same directory.
        String url = ReplaceModeBatchesTest.createStore(dir);
        String dataSource = "@" + new File(dir, "odcm.properties");

        File out = new File(tmp, "published");
        assertEquals(0, run(out, new String[0], "-publisher", PUBLISHER, dataSource));
        // Each entry reads folio, company RUT, isapre and publication id; after the first run all
        // three rows are publication 1.
        assertEquals("100000101 76543210 VIDASANA 1, 100001101 76543210 VIDASANA 1, 100002101 77654321 VIDASANA 1",
                stored(url));
        try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
            // Columns 1, 4 and 5 are foc, voc and vmc; column 3 is idPublisher.
            ResultSet rs = connection.createStatement().executeQuery(
                    "SELECT foc, fmc, idPublisher, voc, vmc FROM PLANILLA_ISAPRE_VERSION, PLANILLA_ISAPRE_DOCUMENT "
                    + "WHERE FolioPlanilla = '100000101'");
            rs.next();
            assertEquals(1, rs.getInt(3));
            // header + fixed objects + variable objects + variable metadata is the written PDF.
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            // The version line plus a comment line of four bytes above 127, the usual way a PDF
            // marks itself as binary.
            pdf.write("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n".getBytes(StandardCharsets.ISO_8859_1));
            // The file is rebuilt as foc, voc and vmc in that order; fmc (column 2) is not
            // included.
            for (int i : new int[] { 1, 4, 5 })
                pdf.write(rs.getBytes(i));
            assertArrayEquals(Files.readAllBytes(new File(out, "100000101.pdf").toPath()), pdf.toByteArray());
        }

        // The second run replaces the two planillas of 76543210 (publication 2); 77654321's stays.
        assertEquals(0, run(new File(tmp, "replaced"), new String[] { "-empresa", "76543210" },
                "-publisher", PUBLISHER, dataSource, "-replace"));
        // Only the two rows of company 76543210 move to publication 2; folio 100002101 keeps 1.
        assertEquals("100000101 76543210 VIDASANA 2, 100001101 76543210 VIDASANA 2, 100002101 77654321 VIDASANA 1",
                stored(url));
    }

    @Test
    void certificadosCutLongNamesForAnOdcmPublisherOnly() throws Exception {
        assumeTrue(getClass().getResource("/etc/fpg/CERTIFICADO_COTIZACIONES.1.fpg") != null, "certificados not here");
        File dir = new File(tmp, "certificados");
        // A separate PWF database in its own subdirectory holds the certificados data, so the
        // class's shared database is left unchanged.
        String pwfCertificados = PDFServiceTestSupport.createDatabase(new File(dir, "pwf"),
                new String[] { "/sql/pwf-data-certificados.sql" });
        Properties pwfProperties = new Properties();
        try (FileInputStream in = new FileInputStream(pwfCertificados.substring(1))) {
            pwfProperties.load(in);
        }
        try (Connection connection = DriverManager.getConnection(pwfProperties.getProperty("url"), "sa", "")) {
            // This surname makes the worker's full name in the name below 49 characters long,
            // longer than the 40 that a publisher keeps.
            connection.createStatement().executeUpdate("UPDATE PWDTAD.PWF6000 SET PWCCAPEAF = "
                    + "'GONZALEZ MUNOZ DE LA FUENTE ALTAMIRANO' WHERE TRIM(PWCCRUTAF) = '12345678'");
        }
        String url = ReplaceModeBatchesTest.createStore(dir);
        // name.substring(0, 40) is "MARIA JOSE GONZALEZ MUNOZ DE LA FUENTE A": the 11 characters
        // of "MARIA JOSE " plus 29 of the surname.
        String name = "MARIA JOSE GONZALEZ MUNOZ DE LA FUENTE ALTAMIRANO";
        // The first run has no publisher and its page must show the whole name; the second
        // publishes and its page must not. Both pages must contain the 40-character prefix.
        for (boolean publish : new boolean[] { false, true }) {
            File out = new File(dir, "out" + publish);
            List<String> args = new ArrayList<>(List.of("-docType", "CERTIFICADO_COTIZACIONES",
                    "-provider", "cl.solnoria.cp.pdfservice.certificados.pwf.CertificadoCotizacionesPWFDocumentModelProvider",
                    "-dataSource", pwfCertificados, "-periodo", "200807", "-tipo", "R", "-trabajador", "12345678", "76111111",
                    "-producer", "cl.solnoria.cp.pdfservice.certificados.CertificadoCotizacionesPDFProducer",
                    "-consumer", "cl.solnoria.cp.pdfservice.certificados.CertificadoCotizacionesPDFConsumer",
                    "-outputDir", out.getPath()));
            if (publish)
                args.addAll(List.of("-publisher", "cl.solnoria.cp.pdfservice.certificados.CertCotBatchedODCMPDFPublisher",
                        "@" + new File(dir, "odcm.properties")));
            assertEquals(0, PDFServiceTestSupport.run(args.toArray(new String[0])));
            // The output path is the company RUT, then the worker RUT, each zero-padded to nine
            // digits.
            String page = PDFServiceTestSupport.pageTexts(new File(out, "076111111/012345678.pdf"))[0];
            assertEquals(!publish, page.contains(name), page);
            assertTrue(page.contains(name.substring(0, 40)), page);
        }
        try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
            ResultSet rs = connection.createStatement().executeQuery(
                    "SELECT NombreTrabajador FROM CERTIFICADO_COTIZACIONES_DOCUMENT");
            rs.next();
            // The store keeps the name cut to 40 characters.
            assertEquals(name.substring(0, 40), rs.getString(1));
        }
    }

    /**
     * Joins the rows in folio order as "folio rut isapre publication", separated by ", ", so a
     * single assertEquals checks the whole table.
     */
    static String stored(String url) throws Exception {
        try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
            ResultSet rs = connection.createStatement().executeQuery("SELECT FolioPlanilla, RutEmpresa, NombreIsapre, "
                    + "idPublication FROM PLANILLA_ISAPRE_DOCUMENT ORDER BY FolioPlanilla");
            StringBuilder rows = new StringBuilder();
            while (rs.next())
                rows.append(rows.length() == 0 ? "" : ", ").append(rs.getString(1)).append(' ').append(rs.getString(2))
                        .append(' ').append(rs.getString(3)).append(' ').append(rs.getInt(4));
            return rows.toString();
        }
    }
}
