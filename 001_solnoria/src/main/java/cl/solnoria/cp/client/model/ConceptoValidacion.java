/*
 * Binds a concept id to a validation id and process type, with orden as its position among that
 * validation's parameters; only the concept id can be read back.
 */
package cl.solnoria.cp.client.model;

/**
 * Concepto que recibe una validacion como parametro.
 */
public class ConceptoValidacion {

	private String idValidacion;
	private char tipoProceso;
	private int idConcepto;
	private int orden;

	public ConceptoValidacion(String idValidacion, char tipoProceso, int idConcepto, int orden) {
		this.idValidacion = idValidacion;
		this.tipoProceso = tipoProceso;
		this.idConcepto = idConcepto;
		this.orden = orden;
	}

	public int getIdConcepto() {
		return idConcepto;
	}
}
