/*
 * Checked exception that carries only a text message and no cause.
 */
package cl.solnoria.cp.client.gui.exceptions;

public class CancelSendException extends Exception {

	private static final long serialVersionUID = 10967956512366L;

	public CancelSendException(String message) {
		super(message);
	}
}
