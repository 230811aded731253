package cl.solnoria.core.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Peticiones HTTP al sistema web; ambas devuelven un lector sobre la respuesta.
 */
public class HttpHelper {

	private HttpHelper() {
	}

	/**
	 * GET de la url.
	 */
	public static BufferedReader getReader(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setUseCaches(false);
		return getReader(connection);
	}

	/**
	 * POST de los datos, enviados en fragmentos de fragmentSize bytes.
	 */
	public static BufferedReader sendDataAndGetReader(String url, String contentType, byte[] data, int fragmentSize) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setUseCaches(false);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", contentType);
		connection.setFixedLengthStreamingMode(data.length);
		OutputStream os = connection.getOutputStream();
		try {
			for (int offset = 0; offset < data.length; offset += fragmentSize) {
				os.write(data, offset, Math.min(fragmentSize, data.length - offset));
				os.flush();
			}
		} finally {
			os.close();
		}
		return getReader(connection);
	}

	/**
	 * Usa el charset de la respuesta, o ISO-8859-1 si no lo indica.
	 */
	private static BufferedReader getReader(HttpURLConnection connection) throws IOException {
		String charset = "ISO-8859-1";
		String contentType = connection.getContentType();
		if (contentType != null && contentType.toLowerCase().indexOf("charset=") != -1) {
			charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).trim();
		}
		return new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
	}
}
