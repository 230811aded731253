/*
 * Stand-in for the fund's web system (the "Cotizacion Previsional Electronica" web application)
 * that the desktop client 001_solnoria talks to. JDK only (com.sun.net.httpserver).
 *
 *   java stubs/SistemaWeb.java <port> <session id> <environment file>
 *
 * Any context path is accepted:
 *   GET  <context>/ServletSendEnvApp?sid=<sid>  the user environment, read from the environment
 *        file (e.g. stubs/ambiente.txt); another sid gets only "status=SESSION_INVALID".
 *   POST <context>/receiver.send?pk=<sid>       body: the zip of nominas; answers an HTML report
 *        with one row per entry (name, bytes, lines), the totals and "<!-- receiptNo=N -->", N
 *        counting up from 1 in this run; another pk gets "<!-- expired -->".
 * Port 0 picks a free port; the port in use is printed on the first line of standard output.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SistemaWeb {

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: java stubs/SistemaWeb.java <port> <session id> <environment file>");
            System.exit(1);
        }
        String sid = args[1];
        Path ambiente = Path.of(args[2]);
        AtomicInteger receipts = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                String path = exchange.getRequestURI().getPath();
                if (path.endsWith("/ServletSendEnvApp") && "GET".equals(exchange.getRequestMethod())) {
                    String body = sid.equals(param(exchange, "sid"))
                            ? Files.readString(ambiente, StandardCharsets.UTF_8)
                            : "status=SESSION_INVALID\n";
                    send(exchange, 200, "text/plain; charset=UTF-8", body);
                } else if (path.endsWith("/receiver.send") && "POST".equals(exchange.getRequestMethod())) {
                    byte[] zip = exchange.getRequestBody().readAllBytes();
                    String body = sid.equals(param(exchange, "pk"))
                            ? report(zip, receipts.incrementAndGet())
                            : "<html><body>\n<!-- expired -->\n</body></html>\n";
                    send(exchange, 200, "text/html; charset=UTF-8", body);
                } else {
                    send(exchange, 404, "text/plain; charset=UTF-8", "not found\n");
                }
            }
        });
        server.start();
        System.out.println("listening on port " + server.getAddress().getPort());
    }

    private static String param(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static String report(byte[] zip, int receiptNo) throws IOException {
        StringBuilder rows = new StringBuilder();
        long totalBytes = 0, totalLines = 0;
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                byte[] data = in.readAllBytes();
                long lines = 0;
                for (byte b : data) {
                    if (b == '\n') {
                        lines++;
                    }
                }
                if (data.length > 0 && data[data.length - 1] != '\n') {
                    lines++;
                }
                rows.append("<tr><td>").append(escape(entry.getName())).append("</td><td align=\"right\">")
                    .append(data.length).append("</td><td align=\"right\">").append(lines).append("</td></tr>\n");
                entries++;
                totalBytes += data.length;
                totalLines += lines;
            }
        }
        return "<html><body>\n"
                + "<h2>Recepci&oacute;n de n&oacute;minas N&deg; " + receiptNo + "</h2>\n"
                + "<table border=\"1\">\n<tr><th>N&oacute;mina</th><th>Bytes</th><th>L&iacute;neas</th></tr>\n"
                + rows
                + "<tr><th>Total: " + entries + " n&oacute;minas</th><th align=\"right\">" + totalBytes
                + "</th><th align=\"right\">" + totalLines + "</th></tr>\n</table>\n"
                + "<!-- receiptNo=" + receiptNo + " -->\n"
                + "</body></html>\n";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }
}
