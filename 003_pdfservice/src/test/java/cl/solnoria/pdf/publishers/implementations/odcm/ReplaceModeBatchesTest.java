/*
 * Checks, for each document family's batched publisher, that replace mode deletes and rewrites
 * only those stored documents of a scope that are published again. replace builds a fresh H2 store
 * for each call and publishes a first set of models. It then publishes a second set in replace
 * mode with a scope of field names and values, and returns every stored row as its key and
 * publication number. The factory methods fill the models with fixed values beside the fields each
 * test varies. Each test compares the sorted key list, where publication 1 marks a row kept from
 * the first run and 2 a row rewritten by the second.
 */
package cl.solnoria.pdf.publishers.implementations.odcm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cl.solnoria.cp.pdfservice.certificados.CertCotBatchedODCMPDFPublisher;
import cl.solnoria.cp.pdfservice.certificados.models.CertificadoCotizacionesDocumentModel;
import cl.solnoria.cp.pdfservice.comprobantes.CompCotBatchedODCMPDFPublisher;
import cl.solnoria.cp.pdfservice.comprobantes.models.ComprobanteCotizacionesDocumentModel;
import cl.solnoria.cp.pdfservice.informes.InfoCotBatchedODCMPDFPublisher;
import cl.solnoria.cp.pdfservice.informes.models.InformeCotizacionesDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.PlanillaBatchedODCMPDFPublisher;
import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.inp.PlanillaInpDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.isapres.PlanillaIsapreDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.PDFDocument;
import cl.solnoria.fpg.PDFTemplate;
import cl.solnoria.pdf.publishers.PublishOptions;
import cl.solnoria.pdf.publishers.Publisher;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import org.h2.tools.RunScript;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each family's batched publisher in replace mode: the batch texts it builds from the document IDs
 * narrow the DELETE of the scope, so only the stored documents of the scope that are published
 * again are replaced (publication 2); the others keep publication 1.
 */
public class ReplaceModeBatchesTest {

    /** Creates an ODCM store in dir from /sql/odcm-schema.sql and dir/odcm.properties for it; returns its URL. */
    public static String createStore(File dir) throws Exception {
        // A file database under dir, so each call's rows stay apart from those of other calls.
        String url = "jdbc:h2:" + new File(dir, "odcm").getAbsolutePath();
        try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
            // Creates the tables the publishers write to, from a script on the test classpath.
            RunScript.execute(connection, new InputStreamReader(
                    ReplaceModeBatchesTest.class.getResourceAsStream("/sql/odcm-schema.sql"), StandardCharsets.UTF_8));
        }
        // Holds url and user with no password; replace points PublishOptions at this file with an
        // "@" prefix.
        Properties properties = new Properties();
        properties.setProperty("url", url);
        properties.setProperty("user", "sa");
        try (FileOutputStream out = new FileOutputStream(new File(dir, "odcm.properties"))) {
            properties.store(out, null);
        }
        return url;
    }

    @TempDir
    File tmp;
    /**
     * Counts the stores made by this test instance, so each replace call gets a new directory:
     * odcm1, odcm2 and so on.
     */
    int stores;

    /** Publishes stored, then replacing in replace mode; returns "key:publication" of the stored rows. */
    String replace(Class<? extends Publisher> publisherClass, String docType, DocumentModel[] stored, String[] names,
            Object[] values, DocumentModel[] replacing, String key) throws Exception {
        File dir = new File(tmp, "odcm" + ++stores);
        String url = createStore(dir);
        // The same Isapre template serves every family; only the stored rows are checked, not the
        // rendered pages.
        PDFTemplate template = PDFTemplate.getTemplate("PLANILLA_ISAPRE", 1, PlanillaIsapreDocumentModel.class);
        for (int run = 0; run < 2; run++) {
            // The second argument is false on the first run and true on the second, the
            // replace-mode run; the scope is set on both runs.
            PublishOptions options = new PublishOptions("@" + new File(dir, "odcm.properties"), run == 1);
            options.setReplaceModeScope(names, values);
            // Every publisher class passed in needs a public constructor taking a String, an int
            // and PublishOptions; without one, getConstructor throws.
            Publisher publisher = publisherClass.getConstructor(String.class, int.class, PublishOptions.class)
                    .newInstance(docType, 1, options);
            // Run 0 publishes stored, and run 1 publishes replacing.
            for (DocumentModel docModel : run == 0 ? stored : replacing)
                publisher.publish(template, new PDFDocument(template), docModel);
            // Each run's publisher is closed before the next run opens a new one on the same store
            // and before the rows are read.
            publisher.close(true);
        }
        try (Connection connection = DriverManager.getConnection(url, "sa", "")) {
            // key and docType are pasted into the SQL; rows come back as "key:idPublication"
            // ordered by that text, so expected strings follow string order.
            ResultSet rs = connection.createStatement().executeQuery(
                    "SELECT " + key + " || ':' || idPublication AS k FROM " + docType + "_DOCUMENT ORDER BY k");
            StringBuilder rows = new StringBuilder();
            while (rs.next())
                rows.append(rows.length() == 0 ? "" : " ").append(rs.getString(1));
            return rows.toString();
        }
    }

    /**
     * Generic so the caller gets its own subclass back and can go on setting family fields; fills
     * the planilla fields shared by the Isapre and INP models.
     */
    static <T extends PlanillaDocumentModel> T planilla(T docModel, String periodo, String rutEmpresa) {
        docModel.setPeriodo(periodo);
        docModel.setHolding("1");
        docModel.setNumeroRutEmpresa(rutEmpresa);
        docModel.setRazonSocialEmpresa("COMERCIAL LOS ANDES");
        docModel.setConvenio("10");
        docModel.setTipoProceso("N");
        docModel.setSucursal("1");
        return docModel;
    }

    static PlanillaIsapreDocumentModel isapre(String entidad, String folio) {
        PlanillaIsapreDocumentModel docModel = planilla(new PlanillaIsapreDocumentModel(), "200908", "76543210");
        docModel.setNombreEntidad(entidad);
        docModel.setPrimerFolio(folio);
        return docModel;
    }

    static PlanillaInpDocumentModel inp(String periodo, String serie) {
        PlanillaInpDocumentModel docModel = planilla(new PlanillaInpDocumentModel(1), periodo, "76543210");
        docModel.setSerie(serie);
        docModel.setFolioRecaudador("77");
        return docModel;
    }

    /**
     * certType goes to the constructor; the certificados test shows 0 stored as type R and 1 as
     * type G.
     */
    static CertificadoCotizacionesDocumentModel certificado(int certType, String rutEmpresa, String rutTrabajador) {
        CertificadoCotizacionesDocumentModel docModel = new CertificadoCotizacionesDocumentModel(certType);
        docModel.setNumeroRutEmpleador(rutEmpresa);
        docModel.setNumeroRutEmpleado(rutTrabajador);
        docModel.setNombreEmpleado("ANA ROJAS");
        docModel.setConvenio("1");
        docModel.setSucursal("SANTIAGO");
        docModel.setHolding("10");
        docModel.setPeriodo("200807");
        return docModel;
    }

    static InformeCotizacionesDocumentModel informe(String periodo, String rutTrabajador) {
        InformeCotizacionesDocumentModel docModel = new InformeCotizacionesDocumentModel(0);
        docModel.setPeriodo(periodo);
        docModel.setNumeroRutEmpleador("77123456");
        docModel.setNumeroRutEmpleado(rutTrabajador);
        docModel.setNombreEmpleado("ANA ROJAS");
        docModel.setConvenio("1");
        docModel.setSucursal("SANTIAGO");
        docModel.setHolding("10");
        return docModel;
    }

    static ComprobanteCotizacionesDocumentModel comprobante(String periodo, String numero) {
        ComprobanteCotizacionesDocumentModel docModel = new ComprobanteCotizacionesDocumentModel(0);
        docModel.setPeriodo(periodo);
        docModel.setNumeroComprobante(numero);
        docModel.setHolding("10");
        docModel.setRutEmpresa("76543210");
        docModel.setRazonSocialEmpresa("COMERCIAL LOS ANDES");
        docModel.setConvenio("1");
        docModel.setTipoProceso("R");
        return docModel;
    }

    @Test
    void planillasBatchByFolioWithinTheEntityOrBySerieForInp() throws Exception {
        // The scope is period 200908 and VIDASANA, and only VIDASANA 100 is republished, so it
        // alone moves to 2 and its old row with 1 is gone. VIDASANA 200 is in scope but not
        // republished and keeps 1; BIENESTAR is outside the scope and keeps 1.
        assertEquals("BIENESTAR 100:1 VIDASANA 100:2 VIDASANA 200:1",
                replace(PlanillaBatchedODCMPDFPublisher.class, "PLANILLA_ISAPRE",
                        new DocumentModel[] { isapre("VIDASANA", "100"), isapre("VIDASANA", "200"), isapre("BIENESTAR", "100") },
                        new String[] { "periodo", "entidad" }, new Object[] { 200908, "VIDASANA" },
                        new DocumentModel[] { isapre("VIDASANA", "100") }, "NombreIsapre || ' ' || FolioPlanilla"));
        // INP batches by serie: S1 of 200908 is replaced, while S2 of the same period and S1 of
        // 200907 keep publication 1.
        assertEquals("200907 S1:1 200908 S1:2 200908 S2:1",
                replace(PlanillaBatchedODCMPDFPublisher.class, "PLANILLA_INP",
                        new DocumentModel[] { inp("200908", "S1"), inp("200908", "S2"), inp("200907", "S1") },
                        new String[] { "periodo" }, new Object[] { 200908 },
                        new DocumentModel[] { inp("200908", "S1") }, "FechaProceso || ' ' || NumeroSerie"));
    }

    /**
     * The scope is certType R. Of the first employer's two R rows, only worker 11111111 is
     * republished, so 12345678 keeps 1. The G certificado of that same worker is outside the scope
     * and stays at 1.
     */
    @Test
    void certificadosAndInformesBatchWorkersByEmployer() throws Exception {
        // Two employers give two batches; the certificado G of the same worker is outside the scope.
        assertEquals("76111111 11111111 G:1 76111111 11111111 R:2 76111111 12345678 R:1 76222222 11111111 R:2",
                replace(CertCotBatchedODCMPDFPublisher.class, "CERTIFICADO_COTIZACIONES",
                        new DocumentModel[] { certificado(0, "76111111", "11111111"), certificado(0, "76111111", "12345678"),
                                certificado(1, "76111111", "11111111"), certificado(0, "76222222", "11111111") },
                        new String[] { "certType" }, new Object[] { 'R' },
                        new DocumentModel[] { certificado(0, "76111111", "11111111"), certificado(0, "76222222", "11111111") },
                        "RutEmpresa || ' ' || RutTrabajador || ' ' || TipoCertificado"));
        // The scope is 200908 with infoType R; only worker 11111111 of that period is replaced,
        // while 12345678 of the same period and 11111111 of 200907 keep publication 1.
        assertEquals("200907 11111111:1 200908 11111111:2 200908 12345678:1",
                replace(InfoCotBatchedODCMPDFPublisher.class, "INFORME_COTIZACIONES",
                        new DocumentModel[] { informe("200908", "11111111"), informe("200908", "12345678"), informe("200907", "11111111") },
                        new String[] { "periodo", "infoType" }, new Object[] { 200908, 'R' },
                        new DocumentModel[] { informe("200908", "11111111") }, "Periodo || ' ' || RutTrabajador"));
    }

    @Test
    void comprobantesBatchByNumber() throws Exception {
        // The scope is 200908 with compType R: C1 of 200908 moves to 2, while C2 of the same
        // period and C1 of 200907 keep 1.
        assertEquals("200907 C1:1 200908 C1:2 200908 C2:1",
                replace(CompCotBatchedODCMPDFPublisher.class, "COMPROBANTE_COTIZACIONES",
                        new DocumentModel[] { comprobante("200908", "C1"), comprobante("200908", "C2"), comprobante("200907", "C1") },
                        new String[] { "periodo", "compType" }, new Object[] { 200908, 'R' },
                        new DocumentModel[] { comprobante("200908", "C1") }, "FechaProceso || ' ' || NumeroComprobante"));
    }
}
