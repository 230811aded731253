/*
 * Holds the values for a paginated APV planilla PDF and walks through its pages. Setters store raw
 * strings, and many getters pass them through the inherited formatters at fixed widths when read.
 * hasMorePages drives the page loop: it advances the inherited index counter, fills the
 * page-number text and, from the second page on, points paginaActual at the matching entry of
 * paginasDetalle. Getters for page totals and for the current cotizante read through paginaActual.
 * A renderer must therefore call setPaginasDetalle before iterating, and use those getters only
 * while a detail page is current.
 */
package cl.solnoria.cp.pdfservice.planillas.models.apvs;

import cl.solnoria.core.util.Padder;
import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The inherited index field is used here as the 1-based number of the page being rendered. Page 1
 * uses this object's own fields, and later pages use the paginasDetalle entries.
 */
public class PlanillaApvDocumentModel extends PlanillaDocumentModel {

	/**
	 * Used both for the page-number texts built in hasMorePages and for the cotizante number on a
	 * detail line.
	 */
	private static final int NUMEROS_PAGINA_WIDTH = 3;

	/**
	 * Also used for numeroHojasAnexas, so hoja counts and afiliado counts are formatted at the
	 * same width.
	 */
	private static final int NUMERO_AFILIADOS_WIDTH = 5;

	private static final int AMOUNT_WIDTH = 13;

	private static final int NUMERO_DECLARACION_WIDTH = 10;

	/**
	 * Starting value of tipoPagoFdoPensiones and tipoPagoAfp, kept until the matching setter
	 * assigns another code.
	 */
	private static final int UNDEFINED_PROPERTY = 2;

	/**
	 * Sixteen '0' characters. formatNumDeclaracion copies a prefix of this array, so it can pad by
	 * at most 16 characters.
	 */
	private static final char[] ceros = { '0', '0', '0', '0', '0', '0', '0',
			'0', '0', '0', '0', '0', '0', '0', '0', '0' };

	private String folio;

	private String prefijoFolio;

	private String rutEmpresaSinFormato;

	/**
	 * Raw List whose entries are cast to PlanillaApvPaginaDetalle in setPaginaActual. Entry 0 is
	 * the second page of the document.
	 */
	private List paginasDetalle = new ArrayList();

	/**
	 * Total pages including the first one. It stays 1 unless setPaginasDetalle receives a
	 * non-empty list.
	 */
	private int numeroDePaginas = 1;

	private String numeroDeclaracion;

	/**
	 * Null until hasMorePages first moves past page 1. Every getter that reads it throws
	 * NullPointerException before then.
	 */
	private PlanillaApvPaginaDetalle paginaActual;

	private String cambioRepLegal;

	private String ciudadEmpresa;

	private String codActEconomica;

	private String comunaEmpresa;

	private String direccionEmpresa;

	private String nombreRepLegal;

	private String numTrabjDepEmpresa;

	private String razonSocialEmpresa;

	private String regionEmpresa;

	private String rutEmpresa;

	private String rutRepLegal;

	private String telefonoEmpresa;

	private String cotizacionVoluntariaFdoPensiones;

	private String depositoConvenidoFdoPensiones;

	private String aporteIndemnizacionFdoPensiones;

	private String subtotalAPagarFdoPensiones;

	private String reajustesFdoPensiones;

	private String interesesFdoPensiones;

	private String totalAPagarFdoPensiones;

	private String aporteEmpleadorFdoPensionesColectivo;

	private String aporteTrabajadorFdoPensionesColectivo;

	private String recargo20PorcInteresAfp;

	private String costasCobranzaAfp;

	private String totalAPagarAfp;

	private int tipoIngresoImponible;

	private String gratificacionesDesde;

	private String gratificacionesHasta;

	private String periodoRemuneraciones;

	private int tiempoPago;

	private String fechaPago;

	private String totalRemuneracionesOGratifFdoPensiones;

	private String numeroAfiliadosInformados;

	private String numeroHojasAnexas;

	private int tipoPagoFdoPensiones = UNDEFINED_PROPERTY;

	private String numeroChequeFdoPensiones;

	private String bancoFdoPensiones;

	private String plazaFdoPensiones;

	private int tipoPagoAfp = UNDEFINED_PROPERTY;

	private String numeroChequeAfp;

	private String bancoAfp;

	private String plazaAfp;

	/**
	 * Both page-number texts are written by hasMorePages on each step, already formatted to
	 * NUMEROS_PAGINA_WIDTH.
	 */
	private String numPaginaActual;

	private String numPaginaFinal;

	private String textoPdf417;

	private String fechaTimbre;

	private String nombreEntidad;

	private String mesPeriodoRemuneraciones;

	public String getAporteEmpleadorFdoPensionesColectivo() {
		return formatAmount(aporteEmpleadorFdoPensionesColectivo, AMOUNT_WIDTH);
	}

	public void setAporteEmpleadorFdoPensionesColectivo(
			String aporteEmpleadorFdoPensionesColectivo) {
		this.aporteEmpleadorFdoPensionesColectivo = aporteEmpleadorFdoPensionesColectivo;
	}

	public String getAporteTrabajadorFdoPensionesColectivo() {
		return formatAmount(aporteTrabajadorFdoPensionesColectivo, AMOUNT_WIDTH);
	}

	public void setAporteTrabajadorFdoPensionesColectivo(
			String aporteTrabajadorFdoPensionesColectivo) {
		this.aporteTrabajadorFdoPensionesColectivo = aporteTrabajadorFdoPensionesColectivo;
	}

	/**
	 * Values of the cotizante currently selected inside paginaActual. Which cotizante that is
	 * depends on the page object's own cursor, which quedanMasCotizantes consults.
	 */
	public String getAporteEmpleadorFdoPensionColectivoCotizante() {
		return formatAmount(paginaActual.getCotizanteActual()
				.getAporteEmpleadorFdoPensionColectivoCotizante(), AMOUNT_WIDTH);
	}

	public String getCodigoContratoCotizante() {
		return paginaActual.getCotizanteActual().getCodigoContratoCotizante();
	}

	public String getCodigoMovimientoCotizante() {
		return paginaActual.getCotizanteActual()
				.getCodigoMovimientoCotizante();
	}

	public String getRutEntidadSubsidiadoraCotizante() {
		return formatRut(paginaActual.getCotizanteActual()
				.getRutEntidadSubsidiadoraCotizante());
	}

	public String getAporteTrabajadorFdoPensionColectivoCotizante() {
		return formatAmount(paginaActual.getCotizanteActual()
				.getAporteTrabajadorFdoPensionColectivoCotizante(), AMOUNT_WIDTH);
	}

	public String getTotalAcumuladoAporteEmpleadorFdoPensionColectivo() {
		// Acumulado totals and the Pagina totals below are held by the current page object, so
		// they change each time hasMorePages selects another page.
		return formatAmount(paginaActual
				.getTotalAcumuladoAporteEmpleadorFdoPensionColectivo(),
				AMOUNT_WIDTH);
	}

	public String getTotalAcumuladoAporteTrabajadorFdoPensionColectivo() {
		return formatAmount(paginaActual
				.getTotalAcumuladoAporteTrabajadorFdoPensionColectivo(),
				AMOUNT_WIDTH);
	}

	public String getTotalPaginaAporteEmpleadorFdoPensionColectivo() {
		return formatAmount(paginaActual
				.getTotalPaginaAporteEmpleadorFdoPensionColectivo(), AMOUNT_WIDTH);
	}

	public String getTotalPaginaAporteTrabajadorFdoPensionColectivo() {
		return formatAmount(paginaActual
				.getTotalPaginaAporteTrabajadorFdoPensionColectivo(),
				AMOUNT_WIDTH);
	}

	public String getNumeroDeclaracion() {
		// Formatted on every read, so an unparsable stored value throws here rather than in the
		// setter.
		return formatNumDeclaracion(numeroDeclaracion, NUMERO_DECLARACION_WIDTH);
	}

	public void setNumeroDeclaracion(String numeroDeclaracion) {
		this.numeroDeclaracion = numeroDeclaracion;
	}

	public String getDepositoConevidoCotizante() {
		return formatAmount(paginaActual.getCotizanteActual()
				.getDepositoConevidoCotizante(), AMOUNT_WIDTH);
	}

	/**
	 * The rut exactly as passed to setRutEmpresa, kept before any parsing so it is present even if
	 * formatting fails.
	 */
	public String getRutEmpresaSinFormato() {
		return rutEmpresaSinFormato;
	}

	public String getPrefijoFolio() {
		return prefijoFolio;
	}

	public void setPrefijoFolio(String prefijoFolio) {
		this.prefijoFolio = prefijoFolio;
	}

	public void setTiempoPago(int tiempo) {
		tiempoPago = tiempo;
	}

	public int getTiempoPago() {
		return tiempoPago;
	}

	public void setTipoIngresoImponible(int tipo) {
		tipoIngresoImponible = tipo;
	}

	public int getTipoIngresoImponible() {
		return tipoIngresoImponible;
	}

	public void setTipoPagoAfp(int tipoPago) {
		tipoPagoAfp = tipoPago;
	}

	public int getTipoPagoAfp() {
		return tipoPagoAfp;
	}

	public void setTipoPagoFdoPensiones(int tipoPago) {
		tipoPagoFdoPensiones = tipoPago;
	}

	public int getTipoPagoFdoPensiones() {
		return tipoPagoFdoPensiones;
	}

	public String getApellidosCotizante() {
		return paginaActual.getCotizanteActual().getApellidosCotizante();
	}

	public String getAporteCtaIndemCotizante() {
		return formatAmount(paginaActual.getCotizanteActual()
				.getAporteCtaIndemCotizante(), AMOUNT_WIDTH);
	}

	public String getAporteIndemnizacionFdoPensiones() {
		return formatAmount(aporteIndemnizacionFdoPensiones, AMOUNT_WIDTH);
	}

	public void setBancoAfp(String banco) {
		bancoAfp = banco;
	}

	public String getBancoAfp() {
		return bancoAfp;
	}

	public void setBancoFdoPensiones(String banco) {
		bancoFdoPensiones = banco;
	}

	public String getBancoFdoPensiones() {
		return bancoFdoPensiones;
	}

	public void setCambioRepLegal(String cambio) {
		cambioRepLegal = cambio;
	}

	public String getCambioRepLegal() {
		// The stored value is passed to the inherited formatCambioRP at read time, so the setter
		// accepts it as given.
		return formatCambioRP(cambioRepLegal);
	}

	public void setCiudadEmpresa(String ciudad) {
		ciudadEmpresa = ciudad;
	}

	public String getCiudadEmpresa() {
		return ciudadEmpresa;
	}

	public void setCodActEconomica(String codigo) {
		codActEconomica = codigo;
	}

	public String getCodActEconomica() {
		return codActEconomica;
	}

	public void setComunaEmpresa(String comuna) {
		comunaEmpresa = comuna;
	}

	public String getComunaEmpresa() {
		return comunaEmpresa;
	}

	public void setCostasCobranzaAfp(String costas) {
		costasCobranzaAfp = costas;
	}

	public String getCostasCobranzaAfp() {
		return costasCobranzaAfp;
	}

	public String getCotizacionVoluntariaFdoPensionCotizante() {
		return formatAmount(paginaActual.getCotizanteActual()
				.getCotizacionVoluntariaFdoPensionCotizante(), AMOUNT_WIDTH);
	}

	public String getCotizacionVoluntariaFdoPensiones() {
		return formatAmount(cotizacionVoluntariaFdoPensiones, AMOUNT_WIDTH);
	}

	public void setCotizacionVoluntariaFdoPensiones(
			String cotizacionVoluntariaFdoPensiones) {
		this.cotizacionVoluntariaFdoPensiones = cotizacionVoluntariaFdoPensiones;
	}

	public void setAporteIndemnizacionFdoPensiones(
			String aporteIndemnizacionFdoPensiones) {
		this.aporteIndemnizacionFdoPensiones = aporteIndemnizacionFdoPensiones;
	}

	public void setDepositoConvenidoFdoPensiones(String deposito) {
		depositoConvenidoFdoPensiones = deposito;
	}

	public String getDepositoConvenidoFdoPensiones() {
		return formatAmount(depositoConvenidoFdoPensiones, AMOUNT_WIDTH);
	}

	public void setDireccionEmpresa(String direccion) {
		direccionEmpresa = direccion;
	}

	public String getDireccionEmpresa() {
		return direccionEmpresa;
	}

	public String getFechaDesdeCtaIndemCotizante() {
		return getFechaFormateada(paginaActual.getCotizanteActual()
				.getFechaDesdeCtaIndemCotizante());
	}

	public String getFechaHastaCtaIndemCotizante() {
		return getFechaFormateada(paginaActual.getCotizanteActual()
				.getFechaHastaCtaIndemCotizante());
	}

	public void setFechaPago(String fecha) {
		fechaPago = fecha;
	}

	public String getFechaPago() {
		return fechaPago;
	}

	public void setFechaTimbre(String fecha) {
		fechaTimbre = fecha;
	}

	public String getFechaTimbre() {
		return getFechaFormateada(fechaTimbre);
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public String getFolio() {
		// Page 1 shows the folio set on this model. Every later page shows the folio of its own
		// detail page.
		if (index == 1)
			return folio;
		else {
			return paginaActual.getFolio();
		}
	}

	public void setGratificacionesDesde(String desde) {
		gratificacionesDesde = desde;
	}

	public String getGratificacionesDesde() {
		return gratificacionesDesde;
	}

	public void setGratificacionesHasta(String hasta) {
		gratificacionesHasta = hasta;
	}

	public String getGratificacionesHasta() {
		return gratificacionesHasta;
	}

	public void setInteresesFdoPensiones(String intereses) {
		interesesFdoPensiones = intereses;
	}

	public String getInteresesFdoPensiones() {
		// Returned as stored with no amount formatting, as are reajustes, recargo and costas,
		// unlike the subtotal and total getters.
		return interesesFdoPensiones;
	}

	public void setNombreEntidad(String nombre) {
		nombreEntidad = nombre;
	}

	public String getNombreEntidad() {
		return nombreEntidad;
	}

	public void setNombreRepLegal(String nombre) {
		nombreRepLegal = nombre;
	}

	public String getNombreRepLegal() {
		return nombreRepLegal;
	}

	public String getNombresCotizante() {
		return paginaActual.getCotizanteActual().getNombresCotizante();
	}

	public void setNumTrabjDepEmpresa(String numero) {
		numTrabjDepEmpresa = numero;
	}

	public String getNumTrabjDepEmpresa() {
		return numTrabjDepEmpresa;
	}

	public String getNumeroAfiliadosAcumulados() {
		// Counts come from the current detail page and are padded to NUMERO_AFILIADOS_WIDTH rather
		// than AMOUNT_WIDTH.
		return formatAmount(paginaActual.getNumeroAfiliadosAcumulados(),
				NUMERO_AFILIADOS_WIDTH);
	}

	public void setNumeroAfiliadosInformados(String numero) {
		numeroAfiliadosInformados = numero;
	}

	public String getNumeroAfiliadosInformados() {
		return formatAmount(numeroAfiliadosInformados, NUMERO_AFILIADOS_WIDTH);
	}

	public String getNumeroAfiliadosPagina() {
		return formatAmount(paginaActual.getNumeroAfiliadosPagina(),
				NUMERO_AFILIADOS_WIDTH);
	}

	public void setNumeroChequeAfp(String cheque) {
		numeroChequeAfp = cheque;
	}

	public String getNumeroChequeAfp() {
		return numeroChequeAfp;
	}

	public void setNumeroChequeFdoPensiones(String cheque) {
		numeroChequeFdoPensiones = cheque;
	}

	public String getNumeroChequeFdoPensiones() {
		return numeroChequeFdoPensiones;
	}

	public String getNumeroCotizante() {
		// A per-line number, so it shares the 3-wide page-number width.
		return formatAmount(paginaActual.getCotizanteActual()
				.getNumeroCotizante(), NUMEROS_PAGINA_WIDTH);
	}

	public void setNumeroHojasAnexas(String hojas) {
		numeroHojasAnexas = hojas;
	}

	public String getNumeroHojasAnexas() {
		// Hoja count reuses the afiliados width constant.
		return formatAmount(numeroHojasAnexas, NUMERO_AFILIADOS_WIDTH);
	}

	public String getNumeroPeriodosCtaIndemCotizante() {
		return paginaActual.getCotizanteActual()
				.getNumeroPeriodosCtaIndemCotizante();
	}

	public void setPeriodoRemuneraciones(String periodo) {
		periodoRemuneraciones = periodo;
	}

	public String getPeriodoRemuneraciones() {
		return periodoRemuneraciones;
	}

	public void setPlazaAfp(String plaza) {
		plazaAfp = plaza;
	}

	public String getPlazaAfp() {
		return plazaAfp;
	}

	public void setPlazaFdoPensiones(String plaza) {
		plazaFdoPensiones = plaza;
	}

	public String getPlazaFdoPensiones() {
		return plazaFdoPensiones;
	}

	public void setRazonSocialEmpresa(String razon) {
		razonSocialEmpresa = razon;
	}

	public String getRazonSocialEmpresa() {
		return razonSocialEmpresa;
	}

	public void setReajustesFdoPensiones(String reajustes) {
		reajustesFdoPensiones = reajustes;
	}

	public String getReajustesFdoPensiones() {
		return reajustesFdoPensiones;
	}

	public void setRecargo20PorcInteresAfp(String recargo) {
		recargo20PorcInteresAfp = recargo;
	}

	public String getRecargo20PorcInteresAfp() {
		return recargo20PorcInteresAfp;
	}

	public String getRegimenPrevisionalCtaIndemCotizante() {
		return paginaActual.getCotizanteActual()
				.getRegimenPrevisionalCtaIndemCotizante();
	}

	public void setRegionEmpresa(String region) {
		regionEmpresa = region;
	}

	public String getRegionEmpresa() {
		return regionEmpresa;
	}

	public String getRemuneracionImponibleCtaIndemCotizante() {
		return formatAmount(paginaActual.getCotizanteActual()
				.getRemuneracionImponibleCtaIndemCotizante(), AMOUNT_WIDTH);
	}

	public String getRemuneracionImponibleFdoPensionCotizante() {
		return formatAmount(paginaActual.getCotizanteActual()
				.getRemuneracionImponibleFdoPensionCotizante(), AMOUNT_WIDTH);
	}

	public String getRutCotizante() {
		return formatRut(paginaActual.getCotizanteActual().getRutCotizante());
	}

	public void setRutEmpresa(String rut) {
		// Raw value is stored first, then the formatted form is built once here. getRutEmpresa
		// needs no formatting, unlike getRutRepLegal.
		rutEmpresaSinFormato = rut;
		// Everything except the last two characters must parse as an int. For "76543210-5" this
		// parses 76543210 and keeps "-5". Input shorter than two characters throws
		// StringIndexOutOfBoundsException, and a non-numeric body throws NumberFormatException.
		int preString = Integer.parseInt(rut.substring(0, rut.length() - 2));
		String posString = rut.substring(rut.length() - 2);

		// The separated numeric part from Padder is followed by the untouched two-character
		// suffix.
		rutEmpresa = new StringBuffer(String.valueOf(Padder.padSeparators(preString)))
				.append(posString).toString();
	}

	public String getRutEmpresa() {
		return rutEmpresa;
	}

	public void setRutRepLegal(String rut) {
		rutRepLegal = rut;
	}

	public String getRutRepLegal() {
		// Unlike the company rut, this one is stored raw and formatted on each read.
		return formatRut(rutRepLegal);
	}

	public void setSubtotalAPagarFdoPensiones(String subtotal) {
		subtotalAPagarFdoPensiones = subtotal;
	}

	public String getSubtotalAPagarFdoPensiones() {
		return formatAmount(subtotalAPagarFdoPensiones, AMOUNT_WIDTH);
	}

	public String getTasaPactadaCtaIdemCotizante() {
		return formatAmount(paginaActual.getCotizanteActual()
				.getTasaPactadaCtaIdemCotizante(), AMOUNT_WIDTH);
	}

	public void setTelefonoEmpresa(String telefono) {
		telefonoEmpresa = telefono;
	}

	public String getTelefonoEmpresa() {
		return telefonoEmpresa;
	}

	public void setTextoPdf417(String texto) {
		textoPdf417 = texto;
	}

	public String getTextoPdf417() {
		return textoPdf417;
	}

	public void setTotalAPagarAfp(String total) {
		totalAPagarAfp = total;
	}

	public String getTotalAPagarAfp() {
		return formatAmount(totalAPagarAfp, AMOUNT_WIDTH);
	}

	public void setTotalAPagarFdoPensiones(String total) {
		totalAPagarFdoPensiones = total;
	}

	public String getTotalAPagarFdoPensiones() {
		return formatAmount(totalAPagarFdoPensiones, AMOUNT_WIDTH);
	}

	public String getTotalAcumuladoAporteCtaIndem() {
		return formatAmount(paginaActual.getTotalAcumuladoAporteCtaIndem(),
				AMOUNT_WIDTH);
	}

	public String getTotalAcumuladoCotizacionVoluntariaFdoPension() {
		return formatAmount(paginaActual
				.getTotalAcumuladoCotizacionVoluntariaFdoPension(), AMOUNT_WIDTH);
	}

	public String getTotalAcumuladoDepositoConvenidoFdoPension() {
		return formatAmount(paginaActual
				.getTotalAcumuladoDepositoConvenidoFdoPension(), AMOUNT_WIDTH);
	}

	public String getTotalAcumuladoRemuneracionImponibleCtaIndem() {
		return formatAmount(paginaActual
				.getTotalAcumuladoRemuneracionImponibleCtaIndem(), AMOUNT_WIDTH);
	}

	public String getTotalAcumuladoRemuneracionImponibleFdoPension() {
		return formatAmount(paginaActual
				.getTotalAcumuladoRemuneracionImponibleFdoPension(),
				AMOUNT_WIDTH);
	}

	public String getTotalPaginaAporteCtaIndem() {
		return formatAmount(paginaActual.getTotalPaginaAporteCtaIndem(),
				AMOUNT_WIDTH);
	}

	public String getTotalPaginaCotizacionVoluntariaFdoPension() {
		return formatAmount(paginaActual
				.getTotalPaginaCotizacionVoluntariaFdoPension(), AMOUNT_WIDTH);
	}

	public String getTotalPaginaDepositoConvenidoFdoPension() {
		return formatAmount(paginaActual
				.getTotalPaginaDepositoConvenidoFdoPension(), AMOUNT_WIDTH);
	}

	public String getTotalPaginaRemuneracionImponibleCtaIndem() {
		return formatAmount(paginaActual
				.getTotalPaginaRemuneracionImponibleCtaIndem(), AMOUNT_WIDTH);
	}

	public String getTotalPaginaRemuneracionImponibleFdoPension() {
		return formatAmount(paginaActual
				.getTotalPaginaRemuneracionImponibleFdoPension(), AMOUNT_WIDTH);
	}

	public void setTotalRemuneracionesOGratifFdoPensiones(String total) {
		totalRemuneracionesOGratifFdoPensiones = total;
	}

	public String getTotalRemuneracionesOGratifFdoPensiones() {
		return formatAmount(totalRemuneracionesOGratifFdoPensiones, AMOUNT_WIDTH);
	}

	public String getNumPaginaActual() {
		return numPaginaActual;
	}

	public void setNumPaginaActual(String numPaginaActual) {
		this.numPaginaActual = numPaginaActual;
	}

	public String getNumPaginaFinal() {
		return numPaginaFinal;
	}

	public void setNumPaginaFinal(String numPaginaFinal) {
		this.numPaginaFinal = numPaginaFinal;
	}

	/**
	 * Returns null for null input. Otherwise it parses the value as an int, so non-numeric text
	 * throws NumberFormatException.
	 */
	private String formatNumDeclaracion(String amount, int width) {
		if (amount == null)
			return null;
		int monto = Integer.parseInt(amount);
		StringBuffer sb = new StringBuffer(width);
		String numero = Padder.padSeparators(monto);
		// Left-pads with zeros so the result is exactly width characters. If Padder returns 5
		// characters for width 10, five zeros are prepended. A result longer than width, or a gap
		// above 16, makes append throw.
		sb.append(ceros, 0, width - numero.length());
		sb.append(numero);
		return sb.toString();
	}

	public String getMesPeriodoRemuneraciones() {
		return formatMonth(mesPeriodoRemuneraciones);
	}

	public void setMesPeriodoRemuneraciones(String mesPeriodoRemuneraciones) {
		this.mesPeriodoRemuneraciones = mesPeriodoRemuneraciones;
	}

	public boolean hasMorePages() {
		// Returns true once for each page until index reaches numeroDePaginas. With two detail
		// pages, numeroDePaginas is 3 and the last true call raises index to 3.
		if (index < numeroDePaginas) {
			// The counter is read before the increment, so on the first detail page (index moving
			// from 1 to 2) the text reads 1. The final text is paginasDetalle.size(), so these two
			// number only the detail pages.
			setNumPaginaActual(formatAmount(String.valueOf(index),
					NUMEROS_PAGINA_WIDTH));
			setNumPaginaFinal(formatAmount(String.valueOf(paginasDetalle.size()),
					NUMEROS_PAGINA_WIDTH));
			index++;
			// After the increment, index is the page now being rendered. Index 1 is the first
			// page, which keeps paginaActual untouched.
			if (index != 1) // a partir de la segunda pagina se usa el detalle
				setPaginaActual();
			return true;
		} else
			return false;
	}

	private void setPaginaActual() {
		// Page 2 maps to list position 0, so index 2 selects get(0) and index 3 selects get(1).
		paginaActual = (PlanillaApvPaginaDetalle) paginasDetalle.get(index - 2);
	}

	public boolean quedanMasPaginasDeDetalle() {
		// Same test as hasMorePages but without side effects, so it tells whether the next
		// hasMorePages call will return true.
		if (index < numeroDePaginas)
			return true;
		else
			return false;
	}

	public boolean quedanMasCotizantes() {
		// Delegates to the current page's own cotizante cursor, so it needs a detail page to be
		// selected first.
		return paginaActual.quedanMasCotizantes();
	}

	public void setPaginasDetalle(List paginasDetalle) {

		// A null list throws NullPointerException at size(). An empty list is stored but leaves
		// numeroDePaginas unchanged, so only page 1 is iterated unless an earlier call raised the
		// count.
		this.paginasDetalle = paginasDetalle;
		if (paginasDetalle.size() > 0) {
			// la primera pagina mas una por cada pagina de detalle
			numeroDePaginas = paginasDetalle.size() + 1;
		}
	}

}
