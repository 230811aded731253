package cl.solnoria.cp.client;

import cl.solnoria.cp.client.model.CPDataModel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

/** Shared fixtures: one running web stand-in (stubs/SistemaWeb.java), a temp user.home, dialog answering. */
final class TestSupport {

    static final String SID = "sid-prueba";
    static final Path HOME;
    static final Path ENV;
    static final String SAMPLE_ENV;
    static final String URL;

    static {
        try {
            HOME = Files.createTempDirectory("cp-home");
            System.setProperty("user.home", HOME.toString());
            SAMPLE_ENV = Files.readString(Path.of("../stubs/ambiente.txt"));
            ENV = HOME.resolve("ambiente.txt");
            Files.writeString(ENV, SAMPLE_ENV);
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    "../stubs/SistemaWeb.java", "0", SID, ENV.toString()).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
            String first = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
            URL = "http://localhost:" + first.substring(first.lastIndexOf(' ') + 1) + "/cp";
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestSupport() {
    }

    /** A fresh model parsed from the stand-in serving envText, convenios already filtered as main does. */
    static CPDataModel loadModel(String envText, String sid) throws Exception {
        Field instance = CPDataModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Files.writeString(ENV, envText, StandardCharsets.UTF_8);
        CPDataModel model = (CPDataModel) call("getUserModel", URL, sid, true);
        call("eliminaInvalidos", model);
        return model;
    }

    static Object call(String name, Object... args) throws Exception {
        for (Method m : NominasDispatcher.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                try {
                    return m.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw (Exception) e.getCause();
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** A payroll line in the sample layout (group 10: mes 1-2, rut 3-11, nombre 12-41, fecha 42-51, monto 52-61). */
    static String linea(String mes, String rut, String nombre, String fecha, String monto) {
        return String.format("%2s%9s%-30s%-10s%10s", mes, rut, nombre, fecha, monto);
    }

    /** Waits (in the background) for a showing dialog or frame whose title starts with the prefix and acts on it. */
    static Thread answer(String titlePrefix, Consumer<Window> action) {
        Thread t = new Thread(() -> {
            long end = System.currentTimeMillis() + 30000;
            while (System.currentTimeMillis() < end) {
                for (Window w : Window.getWindows()) {
                    String title = w instanceof Dialog ? ((Dialog) w).getTitle() : w instanceof Frame ? ((Frame) w).getTitle() : null;
                    if (w.isShowing() && title != null && title.startsWith(titlePrefix)) {
                        try {
                            SwingUtilities.invokeAndWait(() -> action.accept(w));
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }
}
