/*
 * Checks how NominasDispatcher turns the web system's environment text into a CPDataModel, reached
 * by reflection through TestSupport: period, user, companies with their convenio groups,
 * validations and line lengths. Each test loads a fresh model from edited copies of the sample
 * text, covering the pruning of malformed and empty-code groups, the load errors reported as
 * IOException, and main's handling of a wrong argument count.
 */
package cl.solnoria.cp.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.cp.client.model.CPDataModel;
import cl.solnoria.cp.client.model.Empresa;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class NominasDispatcherTest {

    @Test
    void startReadsTheUserEnvironmentFromTheWebSystem() throws Exception {
        CPDataModel model = TestSupport.loadModel(TestSupport.SAMPLE_ENV, TestSupport.SID);
        assertEquals("202612", model.getPeriodo().toString());
        assertEquals("María González", model.getEncargado().getNombre());
        assertEquals(12345678, model.getEncargado().getRut().getNumber());
        assertEquals("RG", model.getTipoNominas());
        assertEquals(1, model.getNMaxErrores());
        Empresa[] empresas = model.getEmpresas();
        assertEquals(2, empresas.length);
        assertEquals("Comercial Los Andes Ltda.", empresas[0].getNombre());
        // Convenios and groups are parallel: convenio 3 is in group 10, convenios 12 and 14 in
        // group 20.
        assertArrayEquals(new int[] {3, 12, 14}, empresas[1].getConvenios());
        assertArrayEquals(new int[] {10, 20, 20}, empresas[1].getGruposConvenios());
        assertEquals(5, model.getValidacion("G").size());
        // Lengths are stored under "<tipo>#<grupo>" keys, so R#10 and G#20 are looked up
        // separately.
        assertEquals(62, model.getLargoMax("R", "10"));
        assertEquals(64, model.getLargoMaxLinea("G", "20"));
        assertTrue(model.getCjtoGCTPMalFormados().isEmpty());
    }

    @Test
    void malformedGroupsAndEmptyCodeGroupsLoseTheirConvenios() throws Exception {
        // Edits the sample: adds a third company whose only convenio is in group 30, reorders the
        // second company's convenios, changes one entry of the G group-20 data so that group is
        // malformed, and marks group 30 as having empty codes.
        String env = TestSupport.SAMPLE_ENV
                .replace("nEmpresas=2", "nEmpresas=3")
                .replace("E2=96123456-5:Constructora Austral S.A.:3:3#10:12#20:14#20",
                        "E2=96123456-5:Constructora Austral S.A.:3:12#20:3#10:14#20\nE3=11111111-1:Solo Treinta:1:7#30")
                .replace("GCG=20:1#2#1$2#9#3$3#30#12", "GCG=20:1#2#1$2#9#3$3#30#0")
                .replace("COD0GC=", "COD0GC=30");
        CPDataModel model = TestSupport.loadModel(env, TestSupport.SID);
        assertEquals("[G#20]", model.getCjtoGCTPMalFormados().toString());
        assertEquals("[30]", model.getCjtoGCCodigosVacios().toString());
        Empresa[] empresas = model.getEmpresas();
        // The third company loses its only convenio and is dropped; the second keeps only convenio
        // 3, the one outside group 20.
        assertEquals(2, empresas.length);
        assertArrayEquals(new int[] {1, 2}, empresas[0].getConvenios());
        assertArrayEquals(new int[] {3}, empresas[1].getConvenios());
        assertArrayEquals(new int[] {10}, empresas[1].getGruposConvenios());
    }

    @Test
    void environmentErrorsFailTheLoad() throws Exception {
        // A session id other than SID makes the server answer SESSION_INVALID, which the load
        // reports as an IOException.
        IOException e = assertThrows(IOException.class, () -> TestSupport.loadModel(TestSupport.SAMPLE_ENV, "otra"));
        assertTrue(e.getMessage().contains("status no es OK:status=SESSION_INVALID"), e.getMessage());

        // A period without the ':' separator fails parsing.
        e = assertThrows(IOException.class, () -> TestSupport.loadModel(TestSupport.SAMPLE_ENV.replace("periodo=2026:12", "periodo=202612"), TestSupport.SID));
        assertTrue(e.getMessage().endsWith("error al obtener periodo2"), e.getMessage());

        e = assertThrows(IOException.class, () -> TestSupport.loadModel(TestSupport.SAMPLE_ENV.replace("nEmpresas=2", "nEmpresas=0"), TestSupport.SID));
        assertTrue(e.getMessage().endsWith("no se encontraron empresas"), e.getMessage());

        // A company Rut whose check digit does not match its number fails the load.
        e = assertThrows(IOException.class, () -> TestSupport.loadModel(TestSupport.SAMPLE_ENV.replace("E1=76543210-3", "E1=76543210-4"), TestSupport.SID));
        assertTrue(e.getMessage().endsWith("error al obtener2 e1"), e.getMessage());

        e = assertThrows(IOException.class, () -> TestSupport.loadModel(TestSupport.SAMPLE_ENV.replace("CR2=2#1#", "CR2=2#1"), TestSupport.SID));
        assertTrue(e.getMessage().endsWith("error al obtener CR2, nTokens < 3"), e.getMessage());

        // Opening and closing a ServerSocket on port 0 yields a port with nothing listening, so
        // the request fails with an IOException.
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        String url = "http://localhost:" + port + "/cp";
        assertThrows(IOException.class, () -> TestSupport.call("getUserModel", url, TestSupport.SID, true));
    }

    @Test
    void wrongArgumentCountEndsWithStatusOne() throws Exception {
        // main runs in a child JVM with the same classpath and only two arguments; its exit status
        // is checked there, so the run does not end this JVM.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), NominasDispatcher.class.getName(), TestSupport.URL, TestSupport.SID)
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(1, p.waitFor());
    }
}
