/*
 * Holds the data for one AFP contribution form and serves it to a page-by-page renderer,
 * formatting RUTs, dates and amounts either when a value is set or each time it is read. Header
 * fields are plain stored values. Detail values come from a list of PlanillaAfpPaginaDetalle
 * pages. hasMorePages walks those pages: it advances the inherited index counter, sets the
 * page-number strings and, once past the header pages, selects the current page that every detail
 * getter reads. The constructor's filter decides how many header pages come first, the width of
 * the SIS columns, and what pageType returns. The page list must be set before iterating, and
 * hasMorePages must have selected a detail page before any detail getter is called.
 */
package cl.solnoria.cp.pdfservice.planillas.models.afps;

import cl.solnoria.core.util.Padder;
import cl.solnoria.cp.pdfservice.planillas.Constants;
import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Header pages and detail pages share the index counter inherited from PlanillaDocumentModel:
 * index values up to qtyHeads are header pages, and higher values map onto paginasDetalle.
 */
public class PlanillaAfpDocumentModel extends PlanillaDocumentModel implements Constants {

	/**
	 * Widths passed to formatAmount and formatNumDeclaracion: 3 for page numbers, 10 for the
	 * declaration number and 5 for affiliate, worker and sheet counts.
	 */
	private static final int NUMEROS_PAGINA_WIDTH = 3;
	private static final int NUMERO_DECLARACION_WIDTH = 10;
	private static final int NUMERO_AFILIADOS_WIDTH = 5;
	/**
	 * Width 13 is used for the unemployment-fund and voluntary-affiliate columns and for most
	 * header totals; the pension-fund and health columns use 11 instead.
	 */
	private static final int AMOUNT_WIDTH = 13;
	private static final int FONDO_PENSIONES_AMOUNT_WIDTH = 11;
	/**
	 * Width of the contributor's sequence number in getNumeroCotizante.
	 */
	private static final int SEC_WIDTH = 2;
	/**
	 * Length that truncateText cuts the joined "surnames names" string to.
	 */
	private static final int MAX_LENGTH_FULLNAME = 60;
	/**
	 * Replaces the width of 11 for the three SIS getters, and only when filter is 2.
	 */
	private static final int SIS_SIL_AMOUNT_WIDTH = 10;
	private String prefijoFolio;
	private String folio;
	/**
	 * Raw value given to setRutEmpresa, kept next to the formatted rutEmpresa.
	 */
	private String rutEmpresaSinFormato;
	/**
	 * Elements are cast to PlanillaAfpPaginaDetalle in setPaginaActual, so any other element type
	 * fails there. setPaginasDetalle replaces the whole list.
	 */
	private List paginasDetalle = new ArrayList();
	/**
	 * Header plus detail page count. It stays at 1 when setPaginasDetalle receives an empty list,
	 * which leaves exactly one page to iterate.
	 */
	private int numeroDePaginas = 1;
	/**
	 * Fixed at construction; read by the SIS width rule and by pageType.
	 */
	private int filter;
	/**
	 * Number of header pages before the first detail page. Only filter 1 makes it 2.
	 */
	private int qtyHeads = 1;
	
	

	
	/**
	 * Filters 0, 5 and 2 set qtyHeads to 1 explicitly, and any other value except 1 keeps the
	 * default of 1. So filter 1 is the only case with two header pages, which matches the two
	 * header page types pageType gives for filter 1.
	 */
	public PlanillaAfpDocumentModel(int filter) {
		this.filter = filter;
		if(this.filter == 0 || this.filter == 5 || this.filter == 2)
			qtyHeads = 1;
		if(this.filter == 1)
			qtyHeads=2;
	}

	
	/**
	 * The setter stores the raw month, and formatMonth runs on every read.
	 */
	public String getMesPeriodoRemuneraciones() {
		return formatMonth(mesPeriodoRemuneraciones);
	}
	public void setMesPeriodoRemuneraciones(String mesPeriodoRemuneraciones) {
		this.mesPeriodoRemuneraciones = mesPeriodoRemuneraciones;
	}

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
	private String tipoAfiliado;

	private String cotizacionObligFdoPensiones;
	private String depositosCtaAhorroFdoPensiones;
	private String interesesFdoPensiones;
	private String reajustesFdoPensiones;
	private String subtotalAPagarFdoPensiones;
	private String totalAPagarFdoPensiones;

	private String cotizacionSalud;
	private String cotizacionSISFdoPensiones;
	private String costasCobranzaAfc;
	private String recargo20PorcInteresAfp;
	private String totalAPagarAfp;

	private String cotizacionAfiliadoFdoCesantia;
	private String cotizacionEmpleadorFdoCesantia;
	private String interesesFdoCesantia;
	private String reajusteFdoCesantia;
	private String subtotalAPagarFdoCesantia;
	private String totalAPagarFdoCesantia;

	private String costasCobranzaAfp;
	private String totalAPagarAfc;

	private String fechaPago;
	private String fechaDeclaracion;
	private String gratificacionesDesde;
	private String gratificacionesHasta;
	private String numeroAfiliadosFdoCesantia;
	private String numeroAfiliadosFdoPensiones;
	private String numeroHojasAnexas;
	private String periodoRemuneraciones;
	private String totalRemuneracionesOGratifFdoCesantia;
	private String totalRemuneracionesOGratifFdoPensiones;
	
	private int tipoIngresoImponible;
	private int tiempoPago;
	private int esReliquidacion;
	private int esGratificacion;
	private int tipoPagoFdoPensiones;
	private String bancoFdoPensiones;
	private String chequeFdoPensiones;
	private String efectivoFdoPensiones;
	private String numeroChequeFdoPensiones;
	private String plazaFdoPensiones;

	private int tipoPagoFdoPensiones2;
	private String bancoFdoPensiones2;
	private String chequeFdoPensiones2;
	private String efectivoFdoPensiones2;
	private String numeroChequeFdoPensiones2;
	private String plazaFdoPensiones2;
	
	private int tipoPagoFdoCesantia;
	private String bancoFdoCesantia;
	private String chequeFdoCesantia;
	private String efectivoFdoCesantia;
	private String numeroChequeFdoCesantia;
	private String plazaFdoCesantia;

	private int tipoPagoFdoCesantia2;
	private String bancoFdoCesantia2;
	private String chequeFdoCesantia2;
	private String efectivoFdoCesantia2;
	private String numeroChequeFdoCesantia2;
	private String plazaFdoCesantia2;

	private String fechaTimbre;
	private String nombreEntidad;
	private String numeroDeclaracion;
	private String textoPdf417;
	private String mesPeriodoRemuneraciones;

	/**
	 * Sixteen zero characters. formatNumDeclaracion copies a prefix of this array, so it can add
	 * at most 16 zeros of padding.
	 */
	private static final char[] ceros = {
		'0',
		'0',
		'0',
		'0',
		'0',
		'0',
		'0',
		'0',
		'0',
		'0',
		'0',
		'0',
		'0',
		'0',
		'0',
		'0'
	};
	/**
	 * Detail page chosen by the latest hasMorePages call. It stays null until the index passes
	 * qtyHeads, and every detail getter below dereferences it.
	 */
	private PlanillaAfpPaginaDetalle paginaActual;
	/**
	 * Both page-number strings are written by hasMorePages, already formatted to width 3.
	 */
	private String numPaginaActual;
	private String numPaginaFinal;
	

	public String getNumPaginaFinal() {
		return numPaginaFinal;
	}
	
	

	public String getNumPaginaActual() {
		return numPaginaActual;
	}

	public void setNumPaginaActual(String numPaginaActual) {
		this.numPaginaActual = numPaginaActual;
	}

	public void setNumPaginaFinal(String numPaginaFinal) {
		this.numPaginaFinal = numPaginaFinal;
	}


	/**
	 * All per-contributor getters read whichever contributor the current page reports from
	 * getCotizanteActual. That contributor is chosen inside PlanillaAfpPaginaDetalle, not here.
	 */
	public String getApellidosAfiliadoVoluntarioCotizante() {
		return paginaActual.getCotizanteActual().getApellidosAfiliadoVoluntarioCotizante();
	}

	/**
	 * Voluntary-affiliate amounts use width 13, the same as the unemployment-fund columns.
	 */
	public String getCotizacionFdoPensionAfiliadoVoluntarioCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getCotizacionFdoPensionAfiliadoVoluntarioCotizante(), AMOUNT_WIDTH);
	}

	public String getDepositoCtaAhorroAfiliadoVoluntarioCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getDepositoCtaAhorroAfiliadoVoluntarioCotizante(), AMOUNT_WIDTH);
	}

	public String getNombresAfiliadoVoluntarioCotizante() {
		return paginaActual.getCotizanteActual().getNombresAfiliadoVoluntarioCotizante();
	}

	/**
	 * formatRut runs on every read; the page keeps the raw RUT.
	 */
	public String getRutAfiliadoVoluntarioCotizante() {
		return formatRut(paginaActual.getCotizanteActual().getRutAfiliadoVoluntarioCotizante());
	}

	public String getCodigoAfpAfiliadoVoluntarioCotizante() {
		return paginaActual.getCotizanteActual().getCodigoAfpAfiliadoVoluntarioCotizante();
	}

	/**
	 * String.valueOf and StringBuffer.append both turn a null part into the text "null" instead of
	 * failing. The joined text is then cut to 60: for example, 40 characters of surnames, a space
	 * and 25 characters of names give 66, which truncateText shortens to 60.
	 */
	public String getNombreCompletoAfiliadoVoluntarioCotizante() {
		return truncateText(
			new StringBuffer(String.valueOf(paginaActual.getCotizanteActual().getApellidosAfiliadoVoluntarioCotizante()))
				.append(" ")
				.append(paginaActual.getCotizanteActual().getNombresAfiliadoVoluntarioCotizante())
				.toString(),
			MAX_LENGTH_FULLNAME);
	}

	/**
	 * Same join and 60-character limit as the voluntary-affiliate name, built from the ordinary
	 * contributor's surnames and names.
	 */
	public String getNombreCompletoCotizante() {
		return truncateText(
			new StringBuffer(String.valueOf(paginaActual.getCotizanteActual().getApellidosCotizante()))
				.append(" ")
				.append(paginaActual.getCotizanteActual().getNombresCotizante())
				.toString(),
			MAX_LENGTH_FULLNAME);
	}

	public String getTotalDiasPeriodoSubsidioCotizante() {
		return paginaActual.getCotizanteActual().getTotalDiasPeriodoSubsidio();
	}

	/**
	 * Accumulated totals and page totals both come from the current page. Which rows each one
	 * covers is decided by PlanillaAfpPaginaDetalle.
	 */
	public String getTotalAcumuladoCotizacionAfiliadoVoluntario() {
		return formatAmount(paginaActual.getTotalAcumuladoCotizacionAfiliadoVoluntario(),AMOUNT_WIDTH);
	}

	public String getTotalAcumuladoDepositoCtaAhorroAfiliadoVoluntario() {
		return formatAmount(paginaActual.getTotalAcumuladoDepositoCtaAhorroAfiliadoVoluntario(), AMOUNT_WIDTH);
	}

	/**
	 * Health amounts use the pension width of 11, not 13.
	 */
	public String getTotalAcumuladoCotizacionSalud() {
		return formatAmount(paginaActual.getTotalAcumuladoCotizacionSalud(), FONDO_PENSIONES_AMOUNT_WIDTH);
	}

	public String getTotalPaginaCotizacionAfiliadoVoluntario() {
		return formatAmount(paginaActual.getTotalPaginaCotizacionAfiliadoVoluntario(), AMOUNT_WIDTH);
	}

	public String getTotalPaginaDepositoCtaAhorroAfiliadoVoluntario() {
		return formatAmount(paginaActual.getTotalPaginaDepositoCtaAhorroAfiliadoVoluntario(), AMOUNT_WIDTH);
	}

	public String getApellidosCotizante() {
		return paginaActual.getCotizanteActual().getApellidosCotizante();
	}

	public String getCodigoMovimientoPersonalCotizante() {
		return paginaActual.getCotizanteActual().getCodigoMovimientoPersonalCotizante();
	}

	public String getCotizacionAfiliadoCesantiaCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getCotizacionAfiliadoCesantiaCotizante(), AMOUNT_WIDTH);
	}

	public String getCotizacionEmpleadorCesantiaCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getCotizacionEmpleadorCesantiaCotizante(), AMOUNT_WIDTH);
	}

	/**
	 * Per-contributor pension amounts use width 11.
	 */
	public String getCotizacionObligatoriaFdoPensionCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getCotizacionObligatoriaFdoPensionCotizante(), FONDO_PENSIONES_AMOUNT_WIDTH);
	}

	/**
	 * Example: with filter 2 the SIS amount is formatted to width 10; with any other filter it
	 * uses 11. The same rule appears in the page-total and accumulated SIS getters.
	 */
	public String getCotizacionSISFdoPensionCotizante() {
		int amountwidth = FONDO_PENSIONES_AMOUNT_WIDTH;
		if(filter == 2)
			amountwidth = SIS_SIL_AMOUNT_WIDTH;
		return formatAmount(paginaActual.getCotizanteActual().getCotizacionSISFdoPensionCotizante(), amountwidth);
	}

	public String getDepositoCtaAhorroFdoPensionCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getDepositoCtaAhorroFdoPensionCotizante(),FONDO_PENSIONES_AMOUNT_WIDTH);
	}

	/**
	 * Movement dates are stored raw on the page and passed through getFechaFormateada on each
	 * read.
	 */
	public String getFechaInicioMovimientoPersonalCotizante() {
		return getFechaFormateada(paginaActual.getCotizanteActual().getFechaInicioMovimientoPersonalCotizante());
	}

	public String getFechaTerminoMovimientoPersonalCotizante() {
		return getFechaFormateada(paginaActual.getCotizanteActual().getFechaTerminoMovimientoPersonalCotizante());
	}

	public String getNombresCotizante() {
		return paginaActual.getCotizanteActual().getNombresCotizante();
	}

	/**
	 * The sequence number goes through formatAmount with width 2.
	 */
	public String getNumeroCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getNumeroCotizante(),SEC_WIDTH);
	}

	public String getRemuneracionImponibleCesantiaCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getRemuneracionImponibleCesantiaCotizante(), AMOUNT_WIDTH);
	}

	public String getRemuneracionImponibleFdoPensionCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getRemuneracionImponibleFdoPensionCotizante(), FONDO_PENSIONES_AMOUNT_WIDTH);
	}

	public String getCotizacionSaludCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getCotizacionSaludCotizante(), FONDO_PENSIONES_AMOUNT_WIDTH);
	}
	public String getRutCotizante() {
		return formatRut(
			paginaActual.getCotizanteActual().getRutCotizante());
	}

	public String getRutEntidadPagadorSubsidioCotizante() {
		return formatRut(
			paginaActual.getCotizanteActual().getRutEntidadPagadorSubsidioCotizante());
	}

	/**
	 * Affiliate counts per page and accumulated counts all use width 5.
	 */
	public String getNumeroAfiliadosPaginaCesantia() {
		return formatAmount(paginaActual.getNumeroAfiliadosPaginaCesantia(),NUMERO_AFILIADOS_WIDTH);
	}

	public String getNumeroAfiliadosPaginaFdoPensiones() {
		return formatAmount(paginaActual.getNumeroAfiliadosPaginaFdoPensiones(),NUMERO_AFILIADOS_WIDTH);
	}

	public String getTotalAfiliadosAcumuladosCesantia() {
		return formatAmount(paginaActual.getTotalAfiliadosAcumuladosCesantia(),NUMERO_AFILIADOS_WIDTH);
	}

	public String getTotalAfiliadosAcumuladosFdoPensiones() {
		return formatAmount(paginaActual.getTotalAfiliadosAcumuladosFdoPensiones(),NUMERO_AFILIADOS_WIDTH);
	}

	public String getTotalMovimientosPersonalAcumulados() {
		return formatAmount(paginaActual.getTotalMovimientosPersonalAcumulados(), NUMERO_AFILIADOS_WIDTH);
	}

	

	
	/**
	 * Returns the list field itself, so changes made through it also affect the pages that
	 * iteration selects.
	 */
	public List getPaginasDetalle() {
		return paginasDetalle;
	}

	/**
	 * Formatting happens on set, so the getter returns the stored result. A null stays null, and a
	 * value that is not an integer makes parseInt throw NumberFormatException.
	 */
	public void setNumeroDeclaracion(String numeroDeclaracion) {
		this.numeroDeclaracion = formatNumDeclaracion(numeroDeclaracion, NUMERO_DECLARACION_WIDTH);
	}


	public String getTotalPaginaCotizacionAfiliadoCesantia() {
		return formatAmount(paginaActual.getTotalPaginaCotizacionAfiliadoCesantia(), AMOUNT_WIDTH);
	}

	public String getTotalPaginaCotizacionEmpleadorCesantia() {
		return formatAmount(paginaActual.getTotalPaginaCotizacionEmpleadorCesantia(), AMOUNT_WIDTH);
	}

	public String getTotalPaginaCotizacionObligatoriaFdoPension() {
		return formatAmount(paginaActual.getTotalPaginaCotizacionObligatoriaFdoPension(),FONDO_PENSIONES_AMOUNT_WIDTH);
	}

	/**
	 * filter 2 gives width 10; every other filter gives 11, as in the per-contributor SIS getter.
	 */
	public String getTotalPaginaCotizacionSISFdoPension() {
		int amountWidth = FONDO_PENSIONES_AMOUNT_WIDTH;
		if(filter == 2)
			amountWidth = SIS_SIL_AMOUNT_WIDTH;
		return formatAmount(paginaActual.getTotalPaginaCotizacionSISFdoPension(), amountWidth);
	}

	public String getTotalPaginaDepositoCtaAhorroFdoPension() {
		return formatAmount(paginaActual.getTotalPaginaDepositoCtaAhorroFdoPension(), FONDO_PENSIONES_AMOUNT_WIDTH);
	}

	public String getTotalPaginaRemuneracionImponibleCesantia() {
		return formatAmount(paginaActual.getTotalPaginaRemuneracionImponibleCesantia(), AMOUNT_WIDTH);
	}

	public String getTotalPaginaRemuneracionImponibleFdoPension() {
		return formatAmount(paginaActual.getTotalPaginaRemuneracionImponibleFdoPension(), FONDO_PENSIONES_AMOUNT_WIDTH);
	}

	public String getTotalPaginaCotizacionSalud() {
		return formatAmount(paginaActual.getTotalPaginaCotizacionSalud(),FONDO_PENSIONES_AMOUNT_WIDTH);
	}

	/**
	 * Unlike the header amounts, which are formatted in their setters, these counts are stored raw
	 * and formatted to width 5 on every read.
	 */
	public String getNumeroAfiliadosFdoCesantia() {
		return formatAmount(numeroAfiliadosFdoCesantia, NUMERO_AFILIADOS_WIDTH);
	}
	
	public void setNumeroAfiliadosFdoCesantia(String numeroAfiliadosFdoCesantia) {
		this.numeroAfiliadosFdoCesantia = numeroAfiliadosFdoCesantia;
	}
	
	public String getNumeroAfiliadosFdoPensiones() {
		return formatAmount(numeroAfiliadosFdoPensiones, NUMERO_AFILIADOS_WIDTH);
	}
	
	public void setNumeroAfiliadosFdoPensiones(String numeroAfiliadosFdoPensiones) {
		this.numeroAfiliadosFdoPensiones = numeroAfiliadosFdoPensiones;
	}

	public String getPrefijoFolio() {
		return prefijoFolio;
	}

	public void setPrefijoFolio(String prefijoFolio) {
		this.prefijoFolio = prefijoFolio;
	}

	/**
	 * Each fund has two sets of payment fields, the plain ones and the ones suffixed 2. They are
	 * all stored and returned without formatting.
	 */
	public int getTipoPagoFdoCesantia() {
		return tipoPagoFdoCesantia;
	}

	public void setTipoPagoFdoCesantia(int tipoPagoFdoCesantia) {
		this.tipoPagoFdoCesantia = tipoPagoFdoCesantia;
	}


	
	

	public int getTipoPagoFdoCesantia2() {
		return tipoPagoFdoCesantia2;
	}
	public void setTipoPagoFdoCesantia2(int tipoPagoFdoCesantia2) {
		this.tipoPagoFdoCesantia2 = tipoPagoFdoCesantia2;
	}
	public int getTipoPagoFdoPensiones() {
		return tipoPagoFdoPensiones;
	}

	public void setTipoPagoFdoPensiones(int tipoPagoFdoPensiones) {
		this.tipoPagoFdoPensiones = tipoPagoFdoPensiones;
	}

	

	public int getTipoPagoFdoPensiones2() {
		return tipoPagoFdoPensiones2;
	}
	public void setTipoPagoFdoPensiones2(int tipoPagoFdoPensiones2) {
		this.tipoPagoFdoPensiones2 = tipoPagoFdoPensiones2;
	}
	
	
	public String getBancoFdoCesantia() {
		return bancoFdoCesantia;
	}

	public void setBancoFdoCesantia(String bancoFdoCesantia) {
		this.bancoFdoCesantia = bancoFdoCesantia;
	}

	
	public String getBancoFdoCesantia2() {
		return bancoFdoCesantia2;
	}
	public void setBancoFdoCesantia2(String bancoFdoCesantia2) {
		this.bancoFdoCesantia2 = bancoFdoCesantia2;
	}
	public String getBancoFdoPensiones() {
		return bancoFdoPensiones;
	}

	public void setBancoFdoPensiones(String bancoFdoPensiones) {
		this.bancoFdoPensiones = bancoFdoPensiones;
	}

	
	
	public String getBancoFdoPensiones2() {
		return bancoFdoPensiones2;
	}
	public void setBancoFdoPensiones2(String bancoFdoPensiones2) {
		this.bancoFdoPensiones2 = bancoFdoPensiones2;
	}
	public String getChequeFdoCesantia() {
		return chequeFdoCesantia;
	}

	public void setChequeFdoCesantia(String chequeFdoCesantia) {
		this.chequeFdoCesantia = chequeFdoCesantia;
	}

	
	

	public String getChequeFdoCesantia2() {
		return chequeFdoCesantia2;
	}
	public void setChequeFdoCesantia2(String chequeFdoCesantia2) {
		this.chequeFdoCesantia2 = chequeFdoCesantia2;
	}
	public String getChequeFdoPensiones() {
		return chequeFdoPensiones;
	}

	public void setChequeFdoPensiones(String chequeFdoPensiones) {
		this.chequeFdoPensiones = chequeFdoPensiones;
	}

	
	

	public String getChequeFdoPensiones2() {
		return chequeFdoPensiones2;
	}
	public void setChequeFdoPensiones2(String chequeFdoPensiones2) {
		this.chequeFdoPensiones2 = chequeFdoPensiones2;
	}
	public String getEfectivoFdoCesantia() {
		return efectivoFdoCesantia;
	}

	public void setEfectivoFdoCesantia(String efectivoFdoCesantia) {
		this.efectivoFdoCesantia = efectivoFdoCesantia;
	}

	
	

	public String getEfectivoFdoCesantia2() {
		return efectivoFdoCesantia2;
	}
	public void setEfectivoFdoCesantia2(String efectivoFdoCesantia2) {
		this.efectivoFdoCesantia2 = efectivoFdoCesantia2;
	}
	public String getEfectivoFdoPensiones() {
		return efectivoFdoPensiones;
	}

	public void setEfectivoFdoPensiones(String efectivoFdoPensiones) {
		this.efectivoFdoPensiones = efectivoFdoPensiones;
	}

	
	

	public String getEfectivoFdoPensiones2() {
		return efectivoFdoPensiones2;
	}
	public void setEfectivoFdoPensiones2(String efectivoFdoPensiones2) {
		this.efectivoFdoPensiones2 = efectivoFdoPensiones2;
	}
	public String getNumeroChequeFdoCesantia() {
		return numeroChequeFdoCesantia;
	}

	public void setNumeroChequeFdoCesantia(String numeroChequeFdoCesantia) {
		this.numeroChequeFdoCesantia = numeroChequeFdoCesantia;
	}

	

	public String getNumeroChequeFdoCesantia2() {
		return numeroChequeFdoCesantia2;
	}
	public String getPlazaFdoCesantia2() {
		return plazaFdoCesantia2;
	}

	public void setPlazaFdoCesantia2(String plazaFdoCesantia2) {
		this.plazaFdoCesantia2 = plazaFdoCesantia2;
	}
	public void setNumeroChequeFdoCesantia2(String numeroChequeFdoCesantia2) {
		this.numeroChequeFdoCesantia2 = numeroChequeFdoCesantia2;
	}
	public String getNumeroChequeFdoPensiones() {
		return numeroChequeFdoPensiones;
	}

	public void setNumeroChequeFdoPensiones(String numeroChequeFdoPensiones) {
		this.numeroChequeFdoPensiones = numeroChequeFdoPensiones;
	}

	

	public String getNumeroChequeFdoPensiones2() {
		return numeroChequeFdoPensiones2;
	}
	public String getPlazaFdoPensiones2() {
		return plazaFdoPensiones2;
	}

	public void setPlazaFdoPensiones2(String plazaFdoPensiones2) {
		this.plazaFdoPensiones2 = plazaFdoPensiones2;
	}
	public void setNumeroChequeFdoPensiones2(String numeroChequeFdoPensiones2) {
		this.numeroChequeFdoPensiones2 = numeroChequeFdoPensiones2;
	}
	public String getPlazaFdoCesantia() {
		return plazaFdoCesantia;
	}

	public void setPlazaFdoCesantia(String plazaFdoCesantia) {
		this.plazaFdoCesantia = plazaFdoCesantia;
	}

	public String getPlazaFdoPensiones() {
		return plazaFdoPensiones;
	}

	public void setPlazaFdoPensiones(String plazaFdoPensiones) {
		this.plazaFdoPensiones = plazaFdoPensiones;
	}

	public void setTiempoPago(int value) {
		tiempoPago = value;
	}

	public int getTiempoPago() {
		return tiempoPago;
	}

	public void setTipoIngresoImponible(int value) {
		tipoIngresoImponible = value;
	}

	public int getTipoIngresoImponible() {
		return tipoIngresoImponible;
	}

	public void setCambioRepLegal(String value) {
		cambioRepLegal = value;
	}

	/**
	 * The raw value is stored, and formatCambioRP runs on each read.
	 */
	public String getCambioRepLegal() {
		return formatCambioRP(cambioRepLegal);
	}

	

	public void setCiudadEmpresa(String value) {
		ciudadEmpresa = value;
	}

	public String getCiudadEmpresa() {
		return ciudadEmpresa;
	}

	public void setCodActEconomica(String value) {
		codActEconomica = value;
	}

	public String getCodActEconomica() {
		return codActEconomica;
	}

	public void setComunaEmpresa(String value) {
		comunaEmpresa = value;
	}

	public String getComunaEmpresa() {
		return comunaEmpresa;
	}

	public void setCostasCobranzaAfc(String value) {
		costasCobranzaAfc = value;
	}

	public String getCostasCobranzaAfc() {
		return costasCobranzaAfc;
	}

	public void setCostasCobranzaAfp(String value) {
		costasCobranzaAfp = value;
	}

	public String getCostasCobranzaAfp() {
		return costasCobranzaAfp;
	}

	/**
	 * Header amounts like this one are formatted to width 13 when set, so the getter returns the
	 * formatted string.
	 */
	public void setCotizacionAfiliadoFdoCesantia(String value) {
		cotizacionAfiliadoFdoCesantia = formatAmount(value, AMOUNT_WIDTH);
	}

	public String getCotizacionAfiliadoFdoCesantia() {
		return cotizacionAfiliadoFdoCesantia;
	}

	public void setCotizacionEmpleadorFdoCesantia(String value) {
		cotizacionEmpleadorFdoCesantia = formatAmount(value, AMOUNT_WIDTH);
	}

	public String getCotizacionEmpleadorFdoCesantia() {
		return cotizacionEmpleadorFdoCesantia;
	}

	public void setCotizacionObligFdoPensiones(String value) {
		cotizacionObligFdoPensiones = formatAmount(value, AMOUNT_WIDTH);
	}

	public String getCotizacionObligFdoPensiones() {
		return cotizacionObligFdoPensiones;
	}

	public void setCotizacionSISFdoPensiones(String value) {
		cotizacionSISFdoPensiones = formatAmount(value, AMOUNT_WIDTH);
	}

	public String getCotizacionSISFdoPensiones() {
		return cotizacionSISFdoPensiones;
	}

	/**
	 * This header amount uses width 11, while the other header amounts set here use 13.
	 */
	public void setDepositosCtaAhorroFdoPensiones(String value) {
		depositosCtaAhorroFdoPensiones = formatAmount(value, FONDO_PENSIONES_AMOUNT_WIDTH);
	}

	public String getDepositosCtaAhorroFdoPensiones() {
		return depositosCtaAhorroFdoPensiones;
	}

	public void setDireccionEmpresa(String value) {
		direccionEmpresa = value;
	}

	public String getDireccionEmpresa() {
		return direccionEmpresa;
	}

	/**
	 * Stored and returned as given, unlike fechaTimbre and the bonus dates, which are formatted on
	 * read.
	 */
	public void setFechaPago(String value) {
		fechaPago = value;
	}

	public String getFechaPago() {
		return fechaPago;
	}

	public String getFechaDeclaracion() {
		return fechaDeclaracion;
	}

	public void setFechaDeclaracion(String fechaDeclaracion) {
		this.fechaDeclaracion = fechaDeclaracion;
	}

	public void setFechaTimbre(String value) {
		fechaTimbre = value;
	}

	/**
	 * fechaTimbre is stored raw and formatted on each read.
	 */
	public String getFechaTimbre() {
		return getFechaFormateada(fechaTimbre);
	}

	public void setFolio(String value) {
		folio = value;
	}

	/**
	 * When index is 1, the form's own folio is returned. For other index values the current detail
	 * page's folio is used, so a detail page must already be selected. With one header page, for
	 * example, index 1 is the header and index 2 onward are detail pages carrying their own
	 * folios.
	 */
	public String getFolio() {
			if(index==1)
				return folio;
			else
				return  paginaActual.getFolio();
	}

	public void setGratificacionesDesde(String value) {
		gratificacionesDesde = value;
	}

	/**
	 * Both bonus-period bounds are stored raw and formatted on read.
	 */
	public String getGratificacionesDesde() {
		return getFechaFormateada(gratificacionesDesde);
	}

	public void setEsReliquidacion(int value) {
		esReliquidacion = value;
	}

	public int getEsReliquidacion() {
		return esReliquidacion;
	}

	public void setEsGratificacion(int value) {
		esGratificacion = value;
	}

	public int getEsGratificacion() {
		return esGratificacion;
	}

	public void setGratificacionesHasta(String value) {
		gratificacionesHasta = value;
	}

	public String getGratificacionesHasta() {
		return getFechaFormateada(gratificacionesHasta);
	}

	/**
	 * Interest and adjustment values are stored and returned with no formatting, unlike the
	 * subtotals and totals.
	 */
	public void setInteresesFdoCesantia(String value) {
		interesesFdoCesantia = value;
	}

	public String getInteresesFdoCesantia() {
		return interesesFdoCesantia;
	}

	public void setInteresesFdoPensiones(String value) {
		interesesFdoPensiones = value;
	}

	public String getInteresesFdoPensiones() {
		return interesesFdoPensiones;
	}

	public void setNombreEntidad(String value) {
		nombreEntidad = value;
	}

	public String getNombreEntidad() {
		return nombreEntidad;
	}

	public void setNombreRepLegal(String value) {
		nombreRepLegal = value;
	}

	public String getNombreRepLegal() {
		return nombreRepLegal;
	}

	public void setNumTrabjDepEmpresa(String value) {
		numTrabjDepEmpresa = value;
	}

	/**
	 * The worker count is stored raw and formatted to width 5 on each read.
	 */
	public String getNumTrabjDepEmpresa() {
		return formatAmount(numTrabjDepEmpresa, NUMERO_AFILIADOS_WIDTH);
	}
	

	

	public String getNumeroDeclaracion() {
		return numeroDeclaracion;
	}

	public void setNumeroHojasAnexas(String value) {
		numeroHojasAnexas = value;
	}

	/**
	 * Width 5, the same as the affiliate counts.
	 */
	public String getNumeroHojasAnexas() {
		return formatAmount(numeroHojasAnexas, NUMERO_AFILIADOS_WIDTH);
	}

	public void setPeriodoRemuneraciones(String value) {
		periodoRemuneraciones = value;
	}

	public String getPeriodoRemuneraciones() {
		return periodoRemuneraciones;
	}

	public void setRazonSocialEmpresa(String value) {
		razonSocialEmpresa = value;
	}

	public String getRazonSocialEmpresa() {
		return razonSocialEmpresa;
	}

	public void setReajusteFdoCesantia(String value) {
		reajusteFdoCesantia = value;
	}

	public String getReajusteFdoCesantia() {
		return reajusteFdoCesantia;
	}

	public void setReajustesFdoPensiones(String value) {
		reajustesFdoPensiones = value;
	}

	public String getReajustesFdoPensiones() {
		return reajustesFdoPensiones;
	}

	public void setRecargo20PorcInteresAfp(String value) {
		recargo20PorcInteresAfp = value;
	}

	public String getRecargo20PorcInteresAfp() {
		return recargo20PorcInteresAfp;
	}

	public void setRegionEmpresa(String value) {
		regionEmpresa = value;
	}

	public String getRegionEmpresa() {
		return regionEmpresa;
	}

	/**
	 * The raw value is stored before parsing, so rutEmpresaSinFormato changes even when parsing
	 * fails. Example: "12345678-9" gives the number 12345678 and the suffix "-9", and rutEmpresa
	 * becomes Padder.padSeparators(12345678) followed by "-9". A null value, a value shorter than
	 * two characters, a body that is empty or not digits, or a body beyond int range makes
	 * substring or parseInt throw, and rutEmpresa then keeps its previous value.
	 */
	public void setRutEmpresa(String value) {
		rutEmpresaSinFormato = value;
		// the last two characters hold the separator and check digit
		int preString =
			Integer.parseInt(value.substring(0, value.length() - 2));
		String posString = value.substring(value.length() - 2);
		rutEmpresa = new StringBuffer(String.valueOf(Padder.padSeparators(preString))).append(posString).toString();
	}

	public String getRutEmpresa() {
		return rutEmpresa;
	}

	public void setRutRepLegal(String value) {
		// Unlike the company RUT, this RUT goes through formatRut once, on set.
		rutRepLegal = formatRut(value);
	}

	public String getRutRepLegal() {
		return rutRepLegal;
	}

	public void setSubtotalAPagarFdoCesantia(String value) {
		subtotalAPagarFdoCesantia = formatAmount(value, AMOUNT_WIDTH);
	}

	public String getSubtotalAPagarFdoCesantia() {
		return subtotalAPagarFdoCesantia;
	}

	public void setSubtotalAPagarFdoPensiones(String value) {
		subtotalAPagarFdoPensiones = formatAmount(value, AMOUNT_WIDTH);
	}

	public String getSubtotalAPagarFdoPensiones() {
		return subtotalAPagarFdoPensiones;
	}

	public void setTelefonoEmpresa(String value) {
		telefonoEmpresa = value;
	}

	public String getTelefonoEmpresa() {
		return telefonoEmpresa;
	}

	public void setTextoPdf417(String value) {
		textoPdf417 = value;
	}

	public String getTextoPdf417() {
		return textoPdf417;
	}

	public void setTotalAPagarAfc(String value) {
		totalAPagarAfc = formatAmount(value, AMOUNT_WIDTH);
	}

	public String getTotalAPagarAfc() {
		return totalAPagarAfc;
	}

	public void setTotalAPagarAfp(String value) {
		totalAPagarAfp = formatAmount(value, AMOUNT_WIDTH);
	}

	public String getTotalAPagarAfp() {
		return totalAPagarAfp;
	}

	public void setTotalAPagarFdoCesantia(String value) {
		totalAPagarFdoCesantia = formatAmount(value, AMOUNT_WIDTH);
	}

	public String getTotalAPagarFdoCesantia() {
		return totalAPagarFdoCesantia;
	}

	public void setTotalAPagarFdoPensiones(String value) {
		totalAPagarFdoPensiones = formatAmount(value, AMOUNT_WIDTH);
	}

	public String getCotizacionSalud() {
		return cotizacionSalud;
	}

	public void setCotizacionSalud(String value) {
		cotizacionSalud = formatAmount(value, AMOUNT_WIDTH);
	}

	public String getTipoAfiliado() {
		return tipoAfiliado;
	}

	public void setTipoAfiliado(String value) {
		tipoAfiliado = value;
	}

	public String getTotalAPagarFdoPensiones() {
		return totalAPagarFdoPensiones;
	}

	public void setTotalRemuneracionesOGratifFdoCesantia(String value) {
		totalRemuneracionesOGratifFdoCesantia =
			formatAmount(value, AMOUNT_WIDTH);
	}

	public String getTotalRemuneracionesOGratifFdoCesantia() {
		return totalRemuneracionesOGratifFdoCesantia;
	}

	public void setTotalRemuneracionesOGratifFdoPensiones(String value) {
		totalRemuneracionesOGratifFdoPensiones =
			formatAmount(value, AMOUNT_WIDTH);
	}

	public String getTotalRemuneracionesOGratifFdoPensiones() {
		return totalRemuneracionesOGratifFdoPensiones;
	}

	/**
	 * Returns exactly what was last passed to setRutEmpresa.
	 */
	public String getRutEmpresaSinFormato() {
		return this.rutEmpresaSinFormato;
	}





	/**
	 * Accumulated unemployment-fund totals use width 13; the pension-fund totals that follow use
	 * 11.
	 */
	public String getTotalAcumuladoCotizacionAfiliadoCesantia() {
		return formatAmount(paginaActual.getTotalAcumuladoCotizacionAfiliadoCesantia(), AMOUNT_WIDTH);
	}

	public String getTotalAcumuladoCotizacionEmpleadorCesantia() {
		return formatAmount(paginaActual.getTotalAcumuladoCotizacionEmpleadorCesantia(), AMOUNT_WIDTH);
	}

	public String getTotalAcumuladoCotizacionObligatoriaFdoPension() {
		return formatAmount(paginaActual.getTotalAcumuladoCotizacionObligatoriaFdoPension(), FONDO_PENSIONES_AMOUNT_WIDTH);
	}

	public String getTotalAcumuladoCotizacionSISFdoPension() {
		int amountwidth = FONDO_PENSIONES_AMOUNT_WIDTH;
		if(filter == 2)
			amountwidth = SIS_SIL_AMOUNT_WIDTH;
		return formatAmount(paginaActual.getTotalAcumuladoCotizacionSISFdoPension(),amountwidth);
	}

	public String getTotalAcumuladoDepositoCtaAhorroFdoPension() {
		return formatAmount(paginaActual.getTotalAcumuladoDepositoCtaAhorroFdoPension(),FONDO_PENSIONES_AMOUNT_WIDTH);
	}

	public String getTotalAcumuladoRemuneracionImponibleCesantia() {
		return formatAmount(paginaActual.getTotalAcumuladoRemuneracionImponibleCesantia(), AMOUNT_WIDTH);
	}

	public String getTotalAcumuladoRemuneracionImponibleFdoPension() {
		return formatAmount(paginaActual.getTotalAcumuladoRemuneracionImponibleFdoPension(), FONDO_PENSIONES_AMOUNT_WIDTH);
	}
	

	// Left-pads the separated number with zeros up to the given width
	private String formatNumDeclaracion(String amount, int width) {
		if (amount == null) {
			return null;
		} else {
			// A value outside int range or with non-digit characters throws NumberFormatException
			// here.
			int monto = Integer.parseInt(amount);
			StringBuffer sb = new StringBuffer(width);
			String digits = Padder.padSeparators(monto);
			// The zero count is width minus the length of the separated digits. For example, with
			// width 10 and a 7-character digits string, 3 zeros are prepended. If digits is longer
			// than width, the count is negative and append throws IndexOutOfBoundsException.
			sb.append(ceros, 0, (width - digits.length()));
			sb.append(digits);
			return sb.toString();
		}
	}
	
	// Detail pages follow the header pages
	private void setPaginaActual(){
		// Subtracting qtyHeads+1 maps the first index past the header pages to list position 0.
		// With one header page, index 2 selects element 0; with two header pages, index 3 selects
		// element 0.
		paginaActual = (PlanillaAfpPaginaDetalle)paginasDetalle.get(this.index - (qtyHeads+1));
	}
	
	/**
	 * Uses the same test as hasMorePages but does not advance the index or change the page
	 * numbers.
	 */
	public boolean quedanMasPaginasDeDetalle(){
		if(this.index < numeroDePaginas){
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Delegates to the current detail page, so a detail page must already have been selected by
	 * hasMorePages.
	 */
	public boolean quedanMasCotizantes(){
		return paginaActual.quedanMasCotizantes();
	}
	
	

	/**
	 * The page total becomes the detail count plus the header pages. For example, 3 detail pages
	 * with filter 1 give 5. An empty list leaves numeroDePaginas unchanged.
	 */
	public void setPaginasDetalle(List paginasDetalle) {
		this.paginasDetalle = paginasDetalle;
		if(paginasDetalle.size() > 0)
			this.numeroDePaginas = paginasDetalle.size() + this.qtyHeads;
	}


	/**
	 * Example with one header page, three detail pages and the index starting at 0:
	 * numeroDePaginas is 4, and calls made at index 0, 1, 2 and 3 return true and raise it to 1,
	 * 2, 3 and 4. Index 1 is the header page, and 2, 3 and 4 select detail elements 0, 1 and 2.
	 * The fifth call returns false without changing anything.
	 */
	public boolean hasMorePages() {
		if (this.index < numeroDePaginas){
			// The page number is taken before the increment. Detail pages are therefore numbered
			// from 1: with one header page, index 1 gives 1, and with two header pages, index 2
			// gives 1.
			setNumPaginaActual(formatAmount(String.valueOf(this.index - (qtyHeads - 1)),NUMEROS_PAGINA_WIDTH));
			// The final page number counts only detail pages, so header pages do not add to it.
			setNumPaginaFinal(formatAmount(String.valueOf(paginasDetalle.size()),NUMEROS_PAGINA_WIDTH));
			this.index++;
		} else {
			return false;
		}
		// Header pages select no detail page, so paginaActual keeps whatever value it had before.
		if (index > qtyHeads) 
			setPaginaActual();
		return true;
	}
	
		/**
		 * Filters 0, 5, 2, 3 and 4 use the inherited page type. Filter 1 gives each of its two
		 * header pages its own type, and any other filter returns -1.
		 */
		public int pageType() {
			if (filter == 0 || filter == 5 || filter == 2 || filter == 3 || filter == 4){
				return super.pageType();
			} else if(filter == 1) {
				int pagetype;

				// Example: index 1 gives type 0, index 2 gives type 1, and index 3 or higher gives
				// type 2, which matches the two header pages that filter 1 sets up in the
				// constructor.
				if (index <= 2){
					pagetype = index - 1;
				} else {
					pagetype = 2;
				}
				return pagetype; 
			} else {
				return -1;
			}

		}
	
	}
