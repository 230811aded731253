package cl.solnoria.cp.client.gui.exceptions;

/**
 * El servidor indico que la sesion del usuario expiro.
 */
public class TiempoExpiradoException extends Exception {

	private static final long serialVersionUID = 886995087811L;

	public TiempoExpiradoException() {
		super("Sesion expirada");
	}
}
