/*
 * Reads a properties resource through the given class's getResourceAsStream, so a name starting
 * with '/' resolves from the classpath root and any other name from the class's package; a missing
 * or unreadable resource becomes a PropertiesLoaderException.
 */
package cl.solnoria.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Carga un archivo de propiedades desde los recursos, relativo a la clase dada.
 */
public class PropertiesLoader {

	public PropertiesLoader() {
	}

	public Properties load(String resourceName, Class clazz) throws PropertiesLoaderException {
		InputStream is = clazz.getResourceAsStream(resourceName);
		if (is == null) {
			throw new PropertiesLoaderException("No se encontro el recurso '" + resourceName + "'");
		}
		Properties properties = new Properties();
		try {
			properties.load(is);
		} catch (IOException e) {
			throw new PropertiesLoaderException("No se pudo leer el recurso '" + resourceName + "': " + e.getMessage());
		} finally {
			// A failure while closing is ignored, so properties already read are still returned.
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return properties;
	}
}
