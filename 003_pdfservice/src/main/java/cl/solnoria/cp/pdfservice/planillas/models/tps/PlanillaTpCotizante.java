/*
 * Holds one contributor row of a Tp form as eleven String fields with plain getters and setters.
 * Unlike the mutual contributor, no setter pads or formats, so values come back exactly as set,
 * nulls included.
 */
package cl.solnoria.cp.pdfservice.planillas.models.tps;

public class PlanillaTpCotizante {
	private String numeroCotizante;
	private String rutCotizante;
	private String apellidosCotizante;
	private String nombresCotizante;
	private String puestoDeTrabajoCotizante;
	/**
	 * Amounts and percentages are kept as strings with no parsing, so any numeric check or
	 * formatting has to happen where they are read.
	 */
	private String remuneracionImponibleFdoPensionCotizante;
	private String porcentajeCotizacionCotizante;
	private String cotizacionTrabajosPesadosCotizante;
	private String codigoMovimientoCotizante;
	/**
	 * The two movement dates are stored unparsed and independently; nothing checks that desde
	 * comes before hasta or that either is set when a movement code is.
	 */
	private String fechaDesdeMovimientoCotizante;
	private String fechaHastaMovimientoCotizante;
	public String getApellidosCotizante() {
		return apellidosCotizante;
	}
	public void setApellidosCotizante(String apellidosCotizante) {
		this.apellidosCotizante = apellidosCotizante;
	}
	public String getCodigoMovimientoCotizante() {
		return codigoMovimientoCotizante;
	}
	public void setCodigoMovimientoCotizante(String codigoMovimientoCotizante) {
		this.codigoMovimientoCotizante = codigoMovimientoCotizante;
	}
	public String getCotizacionTrabajosPesadosCotizante() {
		return cotizacionTrabajosPesadosCotizante;
	}
	public void setCotizacionTrabajosPesadosCotizante(
			String cotizacionTrabajosPesadosCotizante) {
		this.cotizacionTrabajosPesadosCotizante = cotizacionTrabajosPesadosCotizante;
	}
	public String getFechaDesdeMovimientoCotizante() {
		return fechaDesdeMovimientoCotizante;
	}
	public void setFechaDesdeMovimientoCotizante(
			String fechaDesdeMovimientoCotizante) {
		this.fechaDesdeMovimientoCotizante = fechaDesdeMovimientoCotizante;
	}
	public String getFechaHastaMovimientoCotizante() {
		return fechaHastaMovimientoCotizante;
	}
	public void setFechaHastaMovimientoCotizante(
			String fechaHastaMovimientoCotizante) {
		this.fechaHastaMovimientoCotizante = fechaHastaMovimientoCotizante;
	}
	public String getNombresCotizante() {
		return nombresCotizante;
	}
	public void setNombresCotizante(String nombresCotizante) {
		this.nombresCotizante = nombresCotizante;
	}
	public String getNumeroCotizante() {
		return numeroCotizante;
	}
	/**
	 * Stored as given, with none of the width-4 padding that PlanillaMutualCotizante applies.
	 */
	public void setNumeroCotizante(String numeroCotizante) {
		this.numeroCotizante = numeroCotizante;
	}
	public String getPorcentajeCotizacionCotizante() {
		return porcentajeCotizacionCotizante;
	}
	public void setPorcentajeCotizacionCotizante(
			String porcentajeCotizacionCotizante) {
		this.porcentajeCotizacionCotizante = porcentajeCotizacionCotizante;
	}
	public String getPuestoDeTrabajoCotizante() {
		return puestoDeTrabajoCotizante;
	}
	public void setPuestoDeTrabajoCotizante(String puestoDeTrabajoCotizante) {
		this.puestoDeTrabajoCotizante = puestoDeTrabajoCotizante;
	}
	public String getRemuneracionImponibleFdoPensionCotizante() {
		return remuneracionImponibleFdoPensionCotizante;
	}
	public void setRemuneracionImponibleFdoPensionCotizante(
			String remuneracionImponibleFdoPensionCotizante) {
		this.remuneracionImponibleFdoPensionCotizante = remuneracionImponibleFdoPensionCotizante;
	}
	public String getRutCotizante() {
		return rutCotizante;
	}
	/**
	 * Taken verbatim, without the splitting and separator padding PlanillaMutualCotizante.setRut
	 * does, so short or non-numeric input raises no exception here.
	 */
	public void setRutCotizante(String rutCotizante) {
		this.rutCotizante = rutCotizante;
	}

}
