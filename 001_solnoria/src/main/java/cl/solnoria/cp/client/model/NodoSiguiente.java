package cl.solnoria.cp.client.model;

/**
 * Arco de la cadena de validaciones: se sigue a idSiguiente cuando el resultado de la validacion
 * actual es igual a valor (el texto tras '#', vacio si no lo hay).
 */
public class NodoSiguiente {

	private String idValidacion;
	private char tipoProceso;
	private String idSiguiente;
	private String valor;

	public NodoSiguiente(String idValidacion, char tipoProceso, String idSiguiente, String valor) {
		this.idValidacion = idValidacion;
		this.tipoProceso = tipoProceso;
		this.idSiguiente = idSiguiente;
		this.valor = valor;
	}

	public String getIdSiguiente() {
		return idSiguiente;
	}

	public String getValor() {
		return valor;
	}
}
