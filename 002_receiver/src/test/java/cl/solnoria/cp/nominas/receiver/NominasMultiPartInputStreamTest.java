/*
 * Builds multipart bodies byte by byte with a fixed boundary and checks what
 * NominasMultiPartInputStream accepts. It covers the attached nominas listed in slot order,
 * refusals for a missing or bad send method or count, and a body cut short. part and field append
 * parts to the shared body buffer, and end closes the body and returns its bytes, so each test
 * calls them in order with end last.
 */
package cl.solnoria.cp.nominas.receiver;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class NominasMultiPartInputStreamTest
{
    static final String BOUNDARY = "----WebKitFormBoundaryx7Qp2";

    private final ByteArrayOutputStream body = new ByteArrayOutputStream();

    private void part(String disposition, String contentType, byte[] data)
    {
        // Headers are written as UTF-8. The part starts with "--" and the boundary with no leading
        // CRLF, and the CRLF after the data becomes the start of the next delimiter.
        body.writeBytes(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition + "\r\n"
            + (contentType != null ? "Content-Type: " + contentType + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.UTF_8));
        body.writeBytes(data);
        body.writeBytes("\r\n".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Lets a field's value be encoded in another charset, which is used to exercise the ISO-8859-1
     * fallback.
     */
    private void field(String name, String value, Charset charset)
    {
        part("name=\"" + name + "\"", null, value.getBytes(charset));
    }

    private void field(String name, String value)
    {
        field(name, value, StandardCharsets.UTF_8);
    }

    private byte[] end()
    {
        body.writeBytes(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        return body.toByteArray();
    }

    private static NominasMultiPartInputStream parse(byte[] data, int contentLength) throws IOException
    {
        return new NominasMultiPartInputStream(new ByteArrayInputStream(data), BOUNDARY, contentLength);
    }

    @Test
    void listsTheAttachedNominasInOrderSkippingTheEmptySlot() throws IOException
    {
        field("sendMethod", "COMPRESSION_NONE");
        field("nFiles", "3");
        field("idNomina1", "A10");
        // These ISO-8859-1 bytes are not valid UTF-8, yet the value is expected back as written.
        field("empresa1", "Compañía Ñuble", StandardCharsets.ISO_8859_1);
        part("name=\"nomina1\"; filename=\"remuneración.A10\"", "application/octet-stream", "linea 1\r\nlinea 2\r\n".getBytes(StandardCharsets.UTF_8));
        field("idNomina2", "G20");
        field("empresa2", "77");
        // Slot 2 has an empty filename and no data and is expected to be left out, so only two
        // nominas come back.
        part("name=\"nomina2\"; filename=\"\"", "application/octet-stream", new byte[0]);
        field("idNomina3", "G20");
        field("empresa3", "Panadería");
        part("name=\"nomina3\"; filename=\"p.G20\"", "text/plain", new byte[] {1, 2, 3});
        byte[] data = end();

        List nominas = parse(data, data.length).getAttachedNominas();

        assertEquals(2, nominas.size());
        NominasMultiPartInputStream.AttachedNomina first = (NominasMultiPartInputStream.AttachedNomina) nominas.get(0);
        NominasMultiPartInputStream.AttachedNomina second = (NominasMultiPartInputStream.AttachedNomina) nominas.get(1);
        assertEquals(Arrays.asList("A10", "Compañía Ñuble", "remuneración.A10"), Arrays.asList(first.getID(), first.getIDEmpresa(), first.getFileName()));
        assertArrayEquals("linea 1\r\nlinea 2\r\n".getBytes(StandardCharsets.UTF_8), first.getContent());
        assertEquals(Arrays.asList("G20", "Panadería", "p.G20"), Arrays.asList(second.getID(), second.getIDEmpresa(), second.getFileName()));
        assertArrayEquals(new byte[] {1, 2, 3}, second.getContent());
    }

    @Test
    void refusesAMissingOrUnknownMethodAndABadCount()
    {
        String[][] cases = {
            {null, "1", "No se especifico un método de envío"},
            {"ZIP", "1", "Método de envío 'ZIP' desconocido"},
            {"COMPRESSION_NONE", null, "No se especificó la cantidad máxima de nóminas"},
            {"COMPRESSION_NONE", "0", "Cantidad de nóminas inválida '0'"},
            {"COMPRESSION_NONE", "9", "Cantidad de nóminas inválida '9'"},
        };
        for (String[] c : cases) {
            // Resets the shared buffer so each case gets a body holding only its own fields.
            body.reset();
            if (c[0] != null) {
                field("sendMethod", c[0]);
            }
            if (c[1] != null) {
                field("nFiles", c[1]);
            }
            byte[] data = end();
            // The body has no file parts, so each case must fail at the send method or count check
            // with the exact message.
            IOException e = assertThrows(IOException.class, () -> parse(data, data.length));
            assertEquals(c[2], e.getMessage());
        }
    }

    @Test
    void refusesABodyCutShort()
    {
        field("sendMethod", "COMPRESSION_NONE");
        field("nFiles", "1");
        field("idNomina1", "A10");
        part("name=\"nomina1\"; filename=\"n.A10\"", "text/plain", "contenido".getBytes(StandardCharsets.UTF_8));
        byte[] data = end();
        // Dropping the last 20 bytes removes the closing delimiter.
        byte[] cut = Arrays.copyOf(data, data.length - 20);

        // Parsed once with a matching length, so the parser runs out of delimiters, and once with
        // the full length, so reading hits end of stream first.
        assertThrows(IOException.class, () -> parse(cut, cut.length));
        assertThrows(IOException.class, () -> parse(cut, data.length));
    }
}
