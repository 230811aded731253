/*
 * Holds the sending user's Rut and name; toString gives "name (rut)", and String.valueOf plus
 * StringBuffer.append print a null field as "null" instead of failing.
 */
package cl.solnoria.cp.client.model;

import cl.solnoria.core.util.Rut;

/**
 * Usuario que envia las nominas.
 */
public class Encargado {

	private Rut rut;
	private String nombre;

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

	public String toString() {
		return new StringBuffer(String.valueOf(nombre)).append(" (").append(rut).append(")").toString();
	}
}
