/*
 * Checked exception whose message text tests read back with getMessage.
 */
package cl.solnoria.cp.client.gui.exceptions;

public class ValidadorException extends Exception {

	private static final long serialVersionUID = 2118587519990L;

	public ValidadorException(String message) {
		super(message);
	}
}
