/*
 * Holds one contributor row of a detail page as strings; two setters reshape their input, so those
 * getters return the reshaped value, not what was passed.
 */
package cl.solnoria.cp.pdfservice.planillas.models.mutuales;

import cl.solnoria.core.util.Padder;

public class PlanillaMutualCotizante {
	private String numeroCotizante;
	private String rut;
	private String apellidos;
	private String nombres;
	private String remuneracionImponible;

	public String getApellidos() {
		return apellidos;
	}

	public String getNombres() {
		return nombres;
	}

	public String getNumeroCotizante() {
		return numeroCotizante;
	}

	public String getRemuneracionImponible() {
		return remuneracionImponible;
	}

	public String getRut() {
		return rut;
	}

	public void setApellidos(String apellidos) {
		this.apellidos = apellidos;
	}

	public void setNombres(String nombres) {
		this.nombres = nombres;
	}

	/**
	 * Passed through Padder.lpad with width 4 and a space before storing.
	 */
	public void setNumeroCotizante(String numeroCotizante) {
		this.numeroCotizante = Padder.lpad(numeroCotizante, 4, ' ');
	}

	public void setRemuneracionImponible(String remuneracionImponible) {
		this.remuneracionImponible = remuneracionImponible;
	}

	/**
	 * "12345678-9" splits into 12345678 and "-9", giving Padder.padSeparators(12345678) plus "-9";
	 * a null, something under two characters, or a front part that is not a digit string within
	 * int range throws.
	 */
	public void setRut(String rutIngresado) {
		int preString = Integer.parseInt(rutIngresado.substring(0,
				rutIngresado.length() - 2));
		String posString = rutIngresado.substring(rutIngresado.length() - 2);
		rutIngresado = new StringBuffer(Padder
				.padSeparators(preString)).append(posString).toString();

		this.rut = rutIngresado;
	}
}
