/*
 * Parses a multipart/form-data body held entirely in memory. The constructor reads exactly
 * contentLength bytes, then walks from one boundary delimiter to the next. For each part it splits
 * the headers from the data at the first blank line and files the part under its
 * Content-Disposition name. Parts with a filename go to fileParameters and fileData; the others
 * are decoded into parameters. The getters only look up these maps, while indexOf does the byte
 * searching and decode turns header and field bytes into text.
 */
package cl.solnoria.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Reads a multipart/form-data body in the constructor: text fields by name, and for each file
 * field its {fileName, contentType} and its bytes. The boundary is the one given in the request's
 * Content-Type, without the leading "--".
 */
public class MultiPartInputStream
{
    static Logger logger = Logger.getLogger(MultiPartInputStream.class.toString());

    /**
     * Kept only for close; the constructor has already read everything it needs.
     */
    private InputStream in;
    private Map parameters = new HashMap();
    private Map fileParameters = new HashMap();
    private Map fileData = new HashMap();

    public MultiPartInputStream(InputStream in, String boundary, int contentLength)
    throws IOException
    {
        this.in = in;
        // A negative contentLength throws NegativeArraySizeException; bytes past contentLength are
        // never read.
        byte[] body = new byte[contentLength];
        int read = 0;
        while (read < contentLength) {
            int n = in.read(body, read, contentLength - read);
            if (n < 0) {
                throw new IOException(new StringBuffer("Cuerpo multipart incompleto: se leyeron ").append(read).append(" de ").append(contentLength).append(" bytes").toString());
            }
            read += n;
        }

        // The CRLF before each later boundary belongs to the delimiter, so it is not counted as
        // part of the preceding data.
        byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
        byte[] crlf = {'\r', '\n'};
        byte[] blankLine = {'\r', '\n', '\r', '\n'};
        // The first delimiter is the first "--boundary", with or without a CRLF before it.
        int pos = indexOf(body, delimiter, 2, 0);
        if (pos < 0) {
            throw new IOException("Cuerpo multipart sin el separador '" + boundary + "'");
        }
        // The match starts at "--", so this moves pos just past "--boundary".
        pos += delimiter.length - 2;

        while (true) {
            if (pos + 2 > body.length) {
                throw new IOException("Cuerpo multipart incompleto");
            }
            // A "--" right after a boundary closes the body; any later bytes are ignored.
            if (body[pos] == '-' && body[pos + 1] == '-') {
                break;
            }
            // Skips the rest of the boundary line. A missing CRLF gives -1 + 2 = 1, which the
            // check below catches.
            int headersStart = indexOf(body, crlf, 0, pos) + 2;
            // Searching from the CRLF that ends the boundary line still finds the blank line of a
            // part with no headers, where it is that same CRLF plus one more.
            int headersEnd = headersStart < 2 ? -1 : indexOf(body, blankLine, 0, headersStart - 2);
            if (headersEnd < 0) {
                throw new IOException("Cuerpo multipart incompleto");
            }
            int dataEnd = indexOf(body, delimiter, 0, headersEnd + 4);
            if (dataEnd < 0) {
                throw new IOException("Cuerpo multipart incompleto");
            }
            String name = null, fileName = null, contentType = null;
            // With no headers, headersEnd is headersStart - 2, and Math.max keeps the length at 0.
            String[] headers = decode(body, headersStart, Math.max(0, headersEnd - headersStart)).split("\r\n");
            for (int i = 0; i < headers.length; i++) {
                int colon = headers[i].indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String header = headers[i].substring(0, colon).trim();
                String value = headers[i].substring(colon + 1).trim();
                if (header.equalsIgnoreCase("Content-Type")) {
                    contentType = value;
                }
                else if (header.equalsIgnoreCase("Content-Disposition")) {
                    name = getHeaderParameter(value, "name");
                    fileName = getHeaderParameter(value, "filename");
                }
            }
            int dataStart = headersEnd + 4;
            if (name != null) {
                // A filename parameter, even an empty one, makes the part a file. A later part
                // with the same name replaces the earlier one.
                if (fileName != null) {
                    byte[] data = new byte[dataEnd - dataStart];
                    System.arraycopy(body, dataStart, data, 0, data.length);
                    fileParameters.put(name, new String[] {fileName, contentType});
                    fileData.put(name, data);
                }
                else {
                    parameters.put(name, decode(body, dataStart, dataEnd - dataStart));
                }
            }
            logger.fine("parte '" + name + "': " + (dataEnd - dataStart) + " bytes");
            // The next part starts right after "\r\n--boundary".
            pos = dataEnd + delimiter.length;
        }
    }

    public String getParameter(String name)
    {
        return (String) parameters.get(name);
    }

    /**
     * Returns {fileName, contentType}; both are null when the body has no file field of that name.
     */
    public String[] getFileParameter(String name)
    {
        String[] info = (String[]) fileParameters.get(name);
        return info != null ? info : new String[2];
    }

    public byte[] getFileData(String name)
    {
        return (byte[]) fileData.get(name);
    }

    public void close()
    throws IOException
    {
        in.close();
    }

    private static int indexOf(byte[] data, byte[] pattern, int patternStart, int from)
    {
        // A naive scan that compares only pattern from patternStart on. It returns the first index
        // at or after from, or -1, which includes the case where the pattern is longer than the
        // rest of data.
        int length = pattern.length - patternStart;
        for (int i = from; i <= data.length - length; i++) {
            int j = 0;
            while (j < length && data[i + j] == pattern[patternStart + j]) {
                j++;
            }
            if (j == length) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Forms send their text in the page's charset: UTF-8 when the bytes are valid UTF-8,
     * else ISO-8859-1.
     */
    private static String decode(byte[] data, int offset, int length)
    throws UnsupportedEncodingException
    {
        try {
            // REPORT makes invalid UTF-8 throw instead of being replaced, and that exception
            // triggers the ISO-8859-1 fallback.
            return Charset.forName("UTF-8").newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(data, offset, length)).toString();
        }
        catch (CharacterCodingException e) {
            return new String(data, offset, length, "ISO-8859-1");
        }
    }

    private static String getHeaderParameter(String header, String parameter)
    {
        // Splits on semicolons followed by an even number of quotes, i.e. outside quoted strings:
        // form-data; name="a"; filename="x;y.txt" gives filename x;y.txt. parts[0], the
        // disposition type, is skipped.
        String[] parts = header.split(";(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            // The whole key must match, so looking up "name" never picks filename.
            if (eq > 0 && parts[i].substring(0, eq).trim().equalsIgnoreCase(parameter)) {
                String value = parts[i].substring(eq + 1).trim();
                // Surrounding quotes are removed; escapes inside the value are left as they are.
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }
}
