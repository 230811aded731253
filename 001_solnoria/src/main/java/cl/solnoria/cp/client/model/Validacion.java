package cl.solnoria.cp.client.model;

import java.util.Vector;

/**
 * Nodo de la cadena de validaciones de un tipo de proceso: la clase validadora
 * (cl.solnoria.cp.client.validadores.*), sus conceptos parametro y sus nodos siguientes.
 */
public class Validacion {

	private String idValidacion;
	private char tipoProceso;
	private String claseValidador;
	private Vector siguientes = new Vector();
	private Vector conceptos = new Vector();

	public Validacion(String idValidacion, char tipoProceso, String claseValidador) {
		this.idValidacion = idValidacion;
		this.tipoProceso = tipoProceso;
		this.claseValidador = claseValidador;
	}

	public String getIdValidacion() {
		return idValidacion;
	}

	public String getClaseValidador() {
		return claseValidador;
	}

	public Vector getSiguientes() {
		return siguientes;
	}

	public void setSiguientes(Vector siguientes) {
		this.siguientes = siguientes;
	}

	public Vector getConceptos() {
		return conceptos;
	}

	public void setConceptos(Vector conceptos) {
		this.conceptos = conceptos;
	}
}
