/*
 * Holds a company's Rut, name and two parallel int arrays: convenios[i] belongs to the convenio
 * group gruposConvenios[i], so both arrays must keep the same length and order whenever either is
 * replaced. The arrays are stored and returned as given, not copied.
 */
package cl.solnoria.cp.client.model;

import cl.solnoria.core.util.Rut;

/**
 * Empresa con sus convenios y, en la misma posicion, el grupo de convenios de cada uno.
 */
public class Empresa {

	private Rut rut;
	private String nombre;
	private int[] convenios;
	private int[] gruposConvenios;

	public Rut getRut() {
		return rut;
	}

	public void setRut(Rut rut) {
		this.rut = rut;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public int[] getConvenios() {
		return convenios;
	}

	public void setConvenios(int[] convenios) {
		this.convenios = convenios;
	}

	public int[] getGruposConvenios() {
		return gruposConvenios;
	}

	public void setGruposConvenios(int[] gruposConvenios) {
		this.gruposConvenios = gruposConvenios;
	}

	/**
	 * String.valueOf prints a null rut as "null" instead of throwing.
	 */
	public String toString() {
		return new StringBuffer(String.valueOf(rut)).append(" ").append(nombre).toString();
	}
}
