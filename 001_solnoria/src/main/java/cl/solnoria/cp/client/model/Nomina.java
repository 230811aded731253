/*
 * Describes one payroll file to send: convenio id, process type char, the file path kept as
 * nombre, the owning company and a line count that stays 0 until setNumLineas. toString pads the
 * convenio to two digits, so convenio 1 of type 'R' gives "Tipo R, Convenio 01", while convenios
 * of three or more digits print unpadded.
 */
package cl.solnoria.cp.client.model;

import cl.solnoria.core.util.Padder;

/**
 * Archivo de nomina a enviar: tipo y convenio salen de su extension (.&lt;tipo&gt;&lt;convenio&gt;).
 */
public class Nomina {

	private int idConvenio;
	private char tipo;
	private String nombre;
	private Empresa empresa;
	private int numLineas;

	public Nomina(int idConvenio, char tipo, String nombre, Empresa empresa) {
		this.idConvenio = idConvenio;
		this.tipo = tipo;
		this.nombre = nombre;
		this.empresa = empresa;
	}

	public int getIdConvenio() {
		return idConvenio;
	}

	public char getTipo() {
		return tipo;
	}

	public String getNombre() {
		return nombre;
	}

	public Empresa getEmpresa() {
		return empresa;
	}

	public int getNumLineas() {
		return numLineas;
	}

	public void setNumLineas(int numLineas) {
		this.numLineas = numLineas;
	}

	public String toString() {
		return new StringBuffer("Tipo ").append(tipo).append(", Convenio ").append(Padder.lpad(idConvenio, 2, '0')).toString();
	}
}
