/*
 * Checked exception carrying only a message, thrown when a properties resource is missing or
 * unreadable.
 */
package cl.solnoria.core.util;

public class PropertiesLoaderException extends Exception {

	private static final long serialVersionUID = -2871646391473317270L;

	public PropertiesLoaderException(String message) {
		super(message);
	}
}
