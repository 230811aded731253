package cl.solnoria.cp.client.model;

import cl.solnoria.core.util.Padder;

/**
 * Periodo de cotizacion; se muestra y se usa en carpetas como aaaamm.
 */
public class Periodo {

	private int anno;
	private int mes;

	public int getAnno() {
		return anno;
	}

	public void setAnno(int anno) {
		this.anno = anno;
	}

	public int getMes() {
		return mes;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

	public String toString() {
		return new StringBuffer(String.valueOf(anno)).append(Padder.lpad(mes, 2, '0')).toString();
	}
}
