/*
 * Drives MainPanel through its buttons and key handler against a model loaded from TestSupport's
 * sample environment, covering adding, removing and clearing nomina rows, the F1 convenio list and
 * the whole send flow. Dialogs are operated by handlers given to TestSupport.answer together with
 * a title pattern. Handlers record what they see in the seen map, and the assertions read it after
 * the triggering click returns. Components are found by walking the Swing tree with all, so rows
 * are the panel's check boxes in tree order and buttons are matched by their exact label. setUp
 * builds a fresh model and panel for each test.
 */
package cl.solnoria.cp.client.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.solnoria.cp.client.TestSupport;
import cl.solnoria.cp.client.gui.exceptions.TiempoExpiradoException;
import cl.solnoria.cp.client.model.CPDataModel;
import cl.solnoria.cp.client.model.Nomina;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;
import java.io.ByteArrayInputStream;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MainPanelTest {

    /**
     * Two ISO-8859-1 records with the same first field: one with a date, and one with an empty
     * date and a RUT ending in K. The send test below expects this text to pass validation.
     */
    private static final String VALIDA = TestSupport.linea("12", "123456785", "Juan Perez", "01/03/2020", "500000") + "\n"
            + TestSupport.linea("12", "15678432K", "Ana Muñoz", "", "750000") + "\n";

    private CPDataModel model;
    private MainPanel panel;
    /**
     * ConcurrentHashMap rejects null values, so a handler that stored a null would fail with
     * NullPointerException instead of recording it.
     */
    private final Map<String, Object> seen = new ConcurrentHashMap<>();

    @BeforeEach
    void setUp() throws Exception {
        model = TestSupport.loadModel(TestSupport.SAMPLE_ENV, TestSupport.SID);
        panel = new MainPanel(new JFrame(), model);
    }

    @Test
    void agregarListsValidFilesAndZipEntriesRemoverAndLimpiarDropRows() throws Exception {
        // The files live in 202611; the empty sibling 202612 exists because the second open of the
        // chooser is expected to start there.
        Path dir = Files.createDirectories(TestSupport.HOME.resolve("nominas/202611"));
        Files.createDirectories(dir.resolveSibling("202612"));
        File rem = write(dir.resolve("rem.R01"), VALIDA);
        File grat = write(dir.resolve("grat.G02"), VALIDA);
        File ajena = write(dir.resolve("ajena.R03"), VALIDA);
        File zip = dir.resolve("paquete.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Of these three entries only otra.R05 is expected to become a row; fuera.R03 and
            // repetida.R01 are dropped.
            for (String name : new String[] {"otra.R05", "fuera.R03", "repetida.R01"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(VALIDA.getBytes("ISO-8859-1"));
            }
        }
        // A zip whose only entry sits in a subfolder is expected to add no row.
        File carpeta = dir.resolve("carpeta.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(carpeta))) {
            out.putNextEntry(new ZipEntry("sub/otra.R02"));
            out.write(VALIDA.getBytes("ISO-8859-1"));
        }

        TestSupport.answer("Agregar Nóminas.*", w -> {
            JFileChooser chooser = find(w, JFileChooser.class);
            // Records whether the chooser's filter accepts the R01 file, the R03 file and the zip;
            // the assertion below expects true, false, true.
            seen.put("filter", List.of(chooser.getFileFilter().accept(rem), chooser.getFileFilter().accept(ajena),
                    chooser.getFileFilter().accept(zip)));
            chooser.setSelectedFiles(new File[] {rem, grat, zip, carpeta});
            chooser.approveSelection();
        });
        button("Agregar").doClick();
        assertEquals(List.of(true, false, true), seen.get("filter"));
        List<JCheckBox> rows = rows();
        // Three rows: rem.R01, grat.G02 and otra.R05, the last one extracted under
        // CP/envios/tmpZip. Each label ends with the type letter and the two-digit convenio from
        // the extension, e.g. G02 gives Tipo G, Convenio 02.
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).getText().endsWith("rem.R01 ==> Tipo R, Convenio 01"), rows.get(0).getText());
        assertTrue(rows.get(1).getText().endsWith("grat.G02 ==> Tipo G, Convenio 02"), rows.get(1).getText());
        assertTrue(rows.get(2).getText().endsWith("/CP/envios/tmpZip/otra.R05 ==> Tipo R, Convenio 05"), rows.get(2).getText());

        // Cancelling the chooser adds nothing; this handler only captures the directory the
        // chooser opened in.
        TestSupport.answer("Agregar Nóminas.*", w -> {
            JFileChooser chooser = find(w, JFileChooser.class);
            seen.put("dir", chooser.getCurrentDirectory());
            chooser.cancelSelection();
        });
        button("Agregar").doClick();
        assertEquals(dir.resolveSibling("202612").toFile(), seen.get("dir"));

        // Checking the second row (grat.G02) and pressing Remover leaves rem.R01 and otra.R05, so
        // the zip row moves up to index 1.
        rows.get(1).doClick();
        button("Remover").doClick();
        assertEquals(2, rows().size());
        assertTrue(rows().get(1).getText().contains("otra.R05"));
        button("Limpiar").doClick();
        assertEquals(0, rows().size());
    }

    @Test
    void f1ShowsTheConveniosOfTheChosenCompanyTenPerRow() throws Exception {
        // Gives the company twelve convenios in mixed order. The list is expected sorted and
        // zero-padded, ten per line, each followed by ", " except the last: 01 to 10 fill the
        // first line and 12, 14 the second.
        model = TestSupport.loadModel(TestSupport.SAMPLE_ENV.replace("S.A.:3:3#10:12#20:14#20",
                "S.A.:12:3#10:12#20:14#20:1#10:2#10:4#10:5#10:6#10:7#10:8#10:9#10:10#10"), TestSupport.SID);
        panel = new MainPanel(new JFrame(), model);
        JComboBox<?> combo = find(panel, JComboBox.class);
        // The F1 list is expected to show the convenios of the company chosen here.
        combo.setSelectedIndex(1);
        TestSupport.answer("Convenios Autorizados", w -> {
            JList<?> list = find(w, JList.class);
            seen.put("rows", List.of(list.getModel().getElementAt(0), list.getModel().getElementAt(1)));
            find(w, javax.swing.JButton.class).doClick();
        });
        // Calls keyReleased directly with a synthetic F1 release on the combo instead of posting
        // the event to the queue.
        panel.keyReleased(new java.awt.event.KeyEvent(combo, java.awt.event.KeyEvent.KEY_RELEASED, 0, 0,
                java.awt.event.KeyEvent.VK_F1, java.awt.event.KeyEvent.CHAR_UNDEFINED));
        assertEquals(List.of("01, 02, 03, 04, 05, 06, 07, 08, 09, 10, ", "12, 14"), seen.get("rows"));
    }

    @Test
    void enviarValidatesZipsUploadsAndSavesTheReceipt() throws Exception {
        Path file = TestSupport.HOME.resolve("envio.R01");
        Files.write(file, VALIDA.getBytes("ISO-8859-1"));
        panel.addNomina(model.getEmpresas()[0], file.toString());
        rows().get(0).doClick();
        // Closing the confirmation window instead of answering it must cancel the send and keep
        // the row.
        TestSupport.answer("Envío de Nóminas", w -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        // The timeout fails the test if the click blocks, for example on a dialog that no handler
        // answers.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> button("Enviar").doClick());
        assertEquals(1, rows().size());
        button("Limpiar").doClick();

        Path bad = TestSupport.HOME.resolve("malrut.R02");
        Files.writeString(bad, TestSupport.linea("12", "123456784", "Pedro Rojas", "", "1000") + "\n");
        panel.addNomina(model.getEmpresas()[0], bad.toString());
        rows().get(0).doClick();
        TestSupport.answer("Envío de Nóminas", w -> {
            find(w, JOptionPane.class).setValue(JOptionPane.YES_OPTION);
            // Registered from inside the confirmation handler, so it answers the error dialog that
            // follows the confirmation.
            TestSupport.answer("Envío de Nóminas", e -> {
                seen.put("error", find(e, JOptionPane.class).getMessage());
                find(e, JOptionPane.class).setValue(JOptionPane.OK_OPTION);
            });
        });
        button("Enviar").doClick();
        assertTrue(seen.get("error").toString().contains("Línea: 1, Campo: 'RUT del trabajador', Detalle: RUT inválido"));
        assertEquals(1, rows().size());
        assertTrue(!Files.exists(TestSupport.HOME.resolve("CP/envios/202612/12345678/00000000.zip")));
        button("Limpiar").doClick();

        panel.addNomina(model.getEmpresas()[0], file.toString());
        rows().get(0).doClick();
        TestSupport.answer("Envío de Nóminas", w -> find(w, JOptionPane.class).setValue(JOptionPane.YES_OPTION));
        // The report title ends with "#" and the receipt number, which names the saved .html and
        // .zip files.
        TestSupport.answer("Reporte del Envío #.*", w -> {
            seen.put("title", ((java.awt.Dialog) w).getTitle());
            w.dispose();
        });
        button("Enviar").doClick();

        String title = (String) seen.get("title");
        String receipt = title.substring(title.indexOf('#') + 1);
        Path base = TestSupport.HOME.resolve("CP/envios/202612/12345678/" + receipt);
        String html = Files.readString(Path.of(base + ".html"));
        // The HTML carries the receipt as an integer, so a title ending in 00000007 must contain
        // receiptNo=7.
        assertTrue(html.contains("<!-- receiptNo=" + Integer.parseInt(receipt) + " -->"), html);
        // The saved file must appear as 76543210/envio.R01, followed by the values 124 and 2.
        assertTrue(html.contains("<td>76543210/envio.R01</td><td align=\"right\">124</td><td align=\"right\">2</td>"), html);
        // The zip must hold that entry with the file's exact bytes.
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(Files.readAllBytes(Path.of(base + ".zip"))))) {
            assertEquals("76543210/envio.R01", in.getNextEntry().getName());
            assertArrayEquals(Files.readAllBytes(file), in.readAllBytes());
        }
        // A successful send clears the list.
        assertEquals(0, rows().size());

        List<Nomina> nominas = new ArrayList<>();
        nominas.add(new Nomina(1, 'R', file.toString(), model.getEmpresas()[0]));
        // With the token set to "vencida", procesa must throw TiempoExpiradoException. This call
        // runs on the test thread, not through invokeAndWait.
        model.setToken("vencida");
        assertThrows(TiempoExpiradoException.class,
                () -> new EnvioDialog(null, "Envío", "expirado").procesa(model, nominas, new StringBuffer()));

        List<Nomina> borrada = List.of(new Nomina(1, 'R', file + ".borrada", model.getEmpresas()[0]));
        // A missing file must surface as IOException. Then, with the token still expired, an
        // unreachable server on port 1 must also give IOException rather than the expiry
        // exception.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            assertTrue(procesa(borrada) instanceof IOException);
            model.setWebContextURL("http://localhost:1/cp");
            assertTrue(procesa(nominas) instanceof IOException);
        });
    }

    /** Runs procesa on the event thread, as the Enviar button does; returns its result or exception. */
    private Object procesa(List<Nomina> nominas) throws Exception {
        // A one-slot array carries the result out of the lambda; invokeAndWait returns only after
        // the lambda has run.
        Object[] out = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                out[0] = new EnvioDialog(null, "Envío", "prueba").procesa(model, nominas, new StringBuffer());
            } catch (Exception e) {
                // Exceptions are returned as the result, so callers can assert on their type.
                out[0] = e;
            }
        });
        return out[0];
    }

    private static File write(Path path, String text) throws Exception {
        // ISO-8859-1 stores each character, such as ñ, as one byte.
        Files.write(path, text.getBytes("ISO-8859-1"));
        return path.toFile();
    }

    /**
     * Returns the first AbstractButton in tree order whose label equals text exactly; if none
     * matches, it throws an AssertionError carrying the label.
     */
    private AbstractButton button(String text) {
        for (AbstractButton b : all(panel, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError(text);
    }

    private List<JCheckBox> rows() {
        return all(panel, JCheckBox.class);
    }

    /**
     * Returns the first match in tree order; with no match, get(0) throws
     * IndexOutOfBoundsException.
     */
    static <T> T find(Component root, Class<T> type) {
        return all(root, type).get(0);
    }

    /**
     * Searches depth first, pre-order: the root comes before its children, and each child's
     * subtree is finished before the next child.
     */
    static <T> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof Container) {
            for (Component c : ((Container) root).getComponents()) {
                found.addAll(all(c, type));
            }
        }
        return found;
    }
}
