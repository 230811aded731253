/*
 * Holds the values printed on one planilla document and steps through its pages in order for a
 * renderer: first a cover page, then the main detail pages, then up to four lists of attachment
 * detail pages. Header and total values are strings stored by their setters. Most of them are
 * returned through the formatting helpers with a fixed width; a few are returned exactly as
 * stored. hasMorePages advances the shared index counter and, from the second page on, loads the
 * next detail page into paginaActual. Every per-contributor and per-page getter then reads from
 * that page. The page lists must be set before iteration starts, because their sizes fix
 * numeroDePaginas.
 */
package cl.solnoria.cp.pdfservice.planillas.models.ccafs;

import cl.solnoria.core.util.Padder;
import cl.solnoria.cp.pdfservice.planillas.Constants;
import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;

import java.util.List;

public class PlanillaCcafDocumentModel extends PlanillaDocumentModel
	implements Constants {

	/**
	 * Width passed to formatAmount for the contributor number on each detail row.
	 */
	private static final int NUMERO_AFILIADO = 2;
	/**
	 * Width passed with monetary amounts to formatAmount or formatAmount2.
	 */
	private static final int AMOUNT_WIDTH = 13;
	/**
	 * Width for counts: family-charge totals, headcounts by sex and workers per tramo.
	 */
	private static final int CARGAS_WIDTH = 5;

   	private String prefijoFolio;
	private String folio;
	/**
	 * Raw value exactly as passed to setRutEmpresa, kept alongside the formatted rutEmpresa.
	 */
	private String rutEmpresaSinFormato;

	/**
	 * Slot 0 holds the main detail pages and slots 1 to 4 the attachment lists, so at most four
	 * attachment lists fit. Slots never set stay null.
	 */
	private List[] detailPages = new List[5];
	/**
	 * Starts at 1 for the cover page. Each page-list setter adds its list size, so the value
	 * equals the total number of pages that hasMorePages will yield.
	 */
	private int numeroDePaginas = 1;
	/**
	 * Detail page currently being rendered. It stays null until the second hasMorePages call, so
	 * the per-contributor and per-page getters need a detail page to have been selected first.
	 */
	private PlanillaCcafPaginaDetalle paginaActual;
	/**
	 * Which detailPages slot paginaActual came from. pageType reports this value plus one.
	 */
	private int detailPagesIndex = 0;
	/**
	 * Position of the next page to take from detailPages[detailPagesIndex]. After a page is read,
	 * it points one past that page.
	 */
	private int pageIndex = 0;

	/**
	 * Stored raw by setFechaTimbre and formatted only when getFechaTimbre reads it.
	 */
	private String fechaTimbre;
	private String nombreEntidad;
	private String textoPdf417;

	private String anoGratificacionesDesde;
	private String anoGratificacionesHasta;
	private String anoRemuneraciones;
	private String mesGratificacionesDesde;
	private String mesGratificacionesHasta;
	private String mesRemuneraciones;
	private String fechaPago;
	private String esReliquidacion;
	private String cambioEnSeccion;
	private String codActEconomica;
	private String comunaEmpresa;
	private String direccionEmpresa;
	private String nombreRepLegal;
	private String razonSocialEmpresa;
	private String rutEmpresa;
	private String rutRepLegal;
	private String telefonoEmpresa;
	private int adheridoMutual;
	private String OficinaLocalEmpresa;
	private String casillaEmpresa;
	private String ciudadEmpresa;
	private String correoEmpresa;
	private String nroOficinaEmpresa;
	private String totalCargasSimp;
	private String totalCargasInvl;
	private String totalCargasMat;
	private String totalMontoAsigFamiliar;
	private String nroHojasAnexas;
	private String totalHombresAfiliadosIsapre;
	private String totalHombresNoAfiliadosIsapre;
	private String totalMujeresAfiliadosIsapre;
	private String totalMujeresNoAfiliadosIsapre;
	private String montoRemuneracionAfiliadosIsapre;
	private String montoRemuneracionNoAfiliadosIsapre;
	private String totalRemuneraciones;
	private String subtotalAfiliadoIsapre;
	private String subtotalNoAfiliadoIsapre;
	private String montoConvenioDental;
	private String montoCreditos;
	private String montoLeasing;
	private String montoOtros;
	private String montoSeguros;
	private String totalSubTotal;
	private String saldoAFavorInstitucion;
	private String totalCargasAsigFamiliarInvlReintegros;
	private String totalCargasAsigFamiliarInvlRetroactiva;
	private String totalCargasAsigFamiliarInvlTramoA;
	private String totalCargasAsigFamiliarInvlTramoB;
	private String totalCargasAsigFamiliarInvlTramoC;
	private String totalCargasAsigFamiliarInvlTramoD;
	private String totalCargasAsigFamiliarMatReintegros;
	private String totalCargasAsigFamiliarMatRetroactiva;
	private String totalCargasAsigFamiliarMatTramoA;
	private String totalCargasAsigFamiliarMatTramoB;
	private String totalCargasAsigFamiliarMatTramoC;
	private String totalCargasAsigFamiliarMatTramoD;
	private String totalCargasAsigFamiliarSimpReintegros;
	private String totalCargasAsigFamiliarSimpRetroactiva;
	private String totalCargasAsigFamiliarSimpTramoA;
	private String totalCargasAsigFamiliarSimpTramoB;
	private String totalCargasAsigFamiliarSimpTramoC;
	private String totalCargasAsigFamiliarSimpTramoD;
	private String totalMontoAsigFamiliarReintegros;
	private String totalMontoAsigFamiliarRetroactiva;
	private String totalMontoAsigFamiliarTramoA;
	private String totalMontoAsigFamiliarTramoB;
	private String totalMontoAsigFamiliarTramoC;
	private String totalTrabajadoresConCargaTramoA;
	private String totalTrabajadoresConCargaTramoB;
	private String totalTrabajadoresConCargaTramoC;
	private String totalTrabajadoresConCargaTramoD;
	private String totalRebajas;
	private String saldoAFavorEmpleador;
	/**
	 * The payment fields from banco to multas are returned exactly as stored. The one exception is
	 * totalApagarEmpleador, which is formatted with AMOUNT_WIDTH.
	 */
	private String banco;
	private String numeroCheque;
	private String cantidadPlanillasPagadas;
	private String montoPagadoConEfectivo;
	private String montoPagadoConCheque;
	private String reajustes;
	private String totalApagarEmpleador;
	private String intereses;
	private String multas;

	public String getNroHojasAnexas() {
		return nroHojasAnexas;
	}
	public void setNroHojasAnexas(String string) {
		nroHojasAnexas = string;
	}
	/**
	 * Stored and returned as the int given; it is the only int among the header values.
	 */
	public void setAdheridoMutual(int i) {
		adheridoMutual = i;
	}

	public int getAdheridoMutual() {
		return adheridoMutual;
	}

	/**
	 * Returned unformatted, unlike the montoCreditos, montoLeasing, montoOtros and montoSeguros
	 * getters next to it.
	 */
	public String getMontoConvenioDental() {
		return montoConvenioDental;
	}
	public void setMontoConvenioDental(String string) {
		montoConvenioDental = string;
	}
	public String getMontoCreditos() {
		return formatAmount(montoCreditos,AMOUNT_WIDTH);
	}
	public void setMontoCreditos(String string) {
		montoCreditos = string;
	}
	public String getMontoLeasing() {
		return formatAmount(montoLeasing,AMOUNT_WIDTH);
	}
	public void setMontoLeasing(String string) {
		montoLeasing = string;
	}
	public String getMontoOtros() {
		return formatAmount(montoOtros,AMOUNT_WIDTH);
	}
	public void setMontoOtros(String string) {
		montoOtros = string;
	}
	/**
	 * Uses formatAmount2 rather than formatAmount. The remuneration totals in
	 * getTotalRemuneraciones and the planilla-level Isapre remuneration getters do the same.
	 */
	public String getMontoRemuneracionAfiliadosIsapre() {
		return formatAmount2(montoRemuneracionAfiliadosIsapre,AMOUNT_WIDTH);
	}
	public void setMontoRemuneracionAfiliadosIsapre(String string) {
		montoRemuneracionAfiliadosIsapre = string;
	}
	public String getMontoRemuneracionNoAfiliadosIsapre() {
		return formatAmount2(montoRemuneracionNoAfiliadosIsapre,AMOUNT_WIDTH);
	}
	public void setMontoRemuneracionNoAfiliadosIsapre(String string) {
		montoRemuneracionNoAfiliadosIsapre = string;
	}
	public String getMontoSeguros() {
		return formatAmount(montoSeguros,AMOUNT_WIDTH);
	}
	public void setMontoSeguros(String string) {
		montoSeguros = string;
	}
	public void setOficinaLocalEmpresa(String OficinaLocalEmpresa) {
		this.OficinaLocalEmpresa = OficinaLocalEmpresa;
	}

	public String getOficinaLocalEmpresa() {
		return OficinaLocalEmpresa;
	}

	public void setAnoGratificacionesDesde(String anoGratificacionesDesde) {
		this.anoGratificacionesDesde = anoGratificacionesDesde;
	}

	public String getAnoGratificacionesDesde() {
		return anoGratificacionesDesde;
	}

	public void setAnoGratificacionesHasta(String anoGratificacionesHasta) {
		this.anoGratificacionesHasta = anoGratificacionesHasta;
	}

	public String getAnoGratificacionesHasta() {
		return anoGratificacionesHasta;
	}

	public void setAnoRemuneraciones(String anoRemuneraciones) {
		this.anoRemuneraciones = anoRemuneraciones;
	}

	public String getAnoRemuneraciones() {
		return anoRemuneraciones;
	}

	/**
	 * Reads the contributor that the current detail page points at. It is valid only once
	 * hasMorePages has moved onto a detail page; on the cover page paginaActual has not been set.
	 */
	public String getApellidosCotizante() {
		return paginaActual.getCotizanteActual().getApellidosCotizante();
	}

	public String getNacionalidadChilenaCotizante() {
		return paginaActual.getCotizanteActual().getNacionalidadChilenaCotizante();
	}



	public void setBanco(String Banco) {
		this.banco = Banco;
	}

	public String getBanco() {
		return banco;
	}

	public void setCambioEnSeccion(String cambioEnSeccion) {
		this.cambioEnSeccion = cambioEnSeccion;
	}

	public String getCambioEnSeccion() {
		return cambioEnSeccion;
	}


	/**
	 * Charge counts per contributor use CARGAS_WIDTH, the count width, rather than AMOUNT_WIDTH.
	 */
	public String getCantidadCargasInvlCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getCantidadCargasInvlCotizante(),CARGAS_WIDTH);
	}

	public String getCantidadCargasMatCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getCantidadCargasMatCotizante(),CARGAS_WIDTH);
	}
	public String getCantidadCargasSimpCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getCantidadCargasSimpCotizante(),CARGAS_WIDTH);
	}

	public void setCantidadPlanillasPagadas(String CantidadPlanillasPagadas) {
		this.cantidadPlanillasPagadas = CantidadPlanillasPagadas;
	}

	public String getCantidadPlanillasPagadas() {
		return cantidadPlanillasPagadas;
	}



	public void setCasillaEmpresa(String casillaEmpresa) {
		this.casillaEmpresa = casillaEmpresa;
	}

	public String getCasillaEmpresa() {
		return casillaEmpresa;
	}


	public void setCiudadEmpresa(String ciudadEmpresa) {
		this.ciudadEmpresa = ciudadEmpresa;
	}

	public String getCiudadEmpresa() {
		return ciudadEmpresa;
	}




	public void setCodActEconomica(String codActEconomica) {
		this.codActEconomica = codActEconomica;
	}

	public String getCodActEconomica() {
		return codActEconomica;
	}



	/**
	 * Same current-contributor lookup as the other per-row getters, but the value is returned
	 * unformatted.
	 */
	public String getCodigoMovimiento() {
		return paginaActual.getCotizanteActual().getCodigoMovimiento();
	}

	public String getCodigoTramo() {
		return paginaActual.getCotizanteActual().getCodigoTramo();
	}

	public void setComunaEmpresa(String comunaEmpresa) {
		this.comunaEmpresa = comunaEmpresa;
	}

	public String getComunaEmpresa() {
		return comunaEmpresa;
	}


	public void setCorreoEmpresa(String correoEmpresa) {
		this.correoEmpresa = correoEmpresa;
	}

	public String getCorreoEmpresa() {
		return correoEmpresa;
	}



	public String getDiasTrabajadosCotizante() {
		return paginaActual.getCotizanteActual().getDiasTrabajadosCotizante();
	}



	public void setDireccionEmpresa(String direccionEmpresa) {
		this.direccionEmpresa = direccionEmpresa;
	}

	public String getDireccionEmpresa() {
		return direccionEmpresa;
	}



	/**
	 * The contributor's family allowance dates go through getFechaFormateada, the same helper
	 * getFechaTimbre uses.
	 */
	public String getFechaDesdeAsigFamiliarCotizante() {
		return getFechaFormateada(paginaActual.getCotizanteActual().getFechaDesdeAsigFamiliarCotizante());
	}


	public String getFechaHastaAsigFamiliarCotizante() {
		return getFechaFormateada(paginaActual.getCotizanteActual().getFechaHastaAsigFamiliarCotizante());
	}





	public void setFechaPago(String fechaPago) {
		this.fechaPago = fechaPago;
	}

	public String getFechaPago() {
		return fechaPago;
	}

	public void setFechaTimbre(String FechaTimbre) {
		this.fechaTimbre = FechaTimbre;
	}

	/**
	 * Stored raw and passed through getFechaFormateada on each read.
	 */
	public String getFechaTimbre() {
		return getFechaFormateada(fechaTimbre);
	}

	public void setIntereses(String intereses) {
		this.intereses = intereses;
	}

	public String getIntereses() {
		return intereses;
	}

	public void setMesGratificacionesDesde(String mesGratificacionesDesde) {
		this.mesGratificacionesDesde = mesGratificacionesDesde;
	}

	public String getMesGratificacionesDesde() {
		return mesGratificacionesDesde;
	}

	public void setMesGratificacionesHasta(String mesGratificacionesHasta) {
		this.mesGratificacionesHasta = mesGratificacionesHasta;
	}

	public String getMesGratificacionesHasta() {
		return mesGratificacionesHasta;
	}



	public void setMesRemuneraciones(String mesRemuneraciones) {
		this.mesRemuneraciones = mesRemuneraciones;
	}

	public String getMesRemuneraciones() {
		// Stored raw; formatMonth is applied on every read, not in the setter.
		return formatMonth(mesRemuneraciones);
	}

	/**
	 * Per-contributor allowance amounts, including reintegro and retroactivo, are formatted to
	 * AMOUNT_WIDTH.
	 */
	public String getMontoAsigFamiliarCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getMontoAsigFamiliarCotizante(),AMOUNT_WIDTH);
	}


	public String getMontoAsigFamiliarReintegroCotizante() {		
		return formatAmount(paginaActual.getCotizanteActual().getMontoAsigFamiliarReintegroCotizante(),AMOUNT_WIDTH);
	}


	public String getMontoAsigFamiliarRetroactivoCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getMontoAsigFamiliarRetroactivoCotizante(),AMOUNT_WIDTH);
	}


	public void setMontoPagadoConCheque(String montoPagadoConCheque) {
		this.montoPagadoConCheque = montoPagadoConCheque;
	}

	public String getMontoPagadoConCheque() {
		return montoPagadoConCheque;
	}

	public void setMontoPagadoConEfectivo(String montoPagadoConEfectivo) {
		this.montoPagadoConEfectivo = montoPagadoConEfectivo;
	}

	public String getMontoPagadoConEfectivo() {
		return montoPagadoConEfectivo;
	}




	public void setMultas(String multas) {
		this.multas = multas;
	}

	public String getMultas() {
		return multas;
	}

	public void setNombreEntidad(String nombreEntidad) {
		this.nombreEntidad = nombreEntidad;
	}

	public String getNombreEntidad() {
		return nombreEntidad;
	}

	public void setEsReliquidacion(String esReliquidacion) {
		this.esReliquidacion = esReliquidacion;
	}

	public String getEsReliquidacion() {
		return esReliquidacion;
	}



	public void setNombreRepLegal(String nombreRepLegal) {
		this.nombreRepLegal = nombreRepLegal;
	}

	public String getNombreRepLegal() {
		return nombreRepLegal;
	}

	public String getNombresCotizante() {
		return paginaActual.getCotizanteActual().getNombresCotizante();
	}



	public void setNroOficinaEmpresa(String nroOficinaEmpresa) {
		this.nroOficinaEmpresa = nroOficinaEmpresa;
	}

	public String getNroOficinaEmpresa() {
		return nroOficinaEmpresa;
	}



	public void setNumeroCheque(String NumeroCheque) {
		this.numeroCheque = NumeroCheque;
	}

	public String getNumeroCheque() {
		return numeroCheque;
	}

	/**
	 * The contributor number is formatted to NUMERO_AFILIADO, a width of 2, much narrower than the
	 * other numeric fields.
	 */
	public String getNumeroCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getNumeroCotizante(),NUMERO_AFILIADO);
	}

	public void setRazonSocialEmpresa(String razonSocialEmpresa) {
		this.razonSocialEmpresa = razonSocialEmpresa;
	}

	public String getRazonSocialEmpresa() {
		return razonSocialEmpresa;
	}

	public void setReajustes(String reajustes) {
		this.reajustes = reajustes;
	}

	public String getReajustes() {
		return reajustes;
	}


	/**
	 * Per-contributor remuneration uses formatAmount, while the planilla totals for the same
	 * figures use formatAmount2.
	 */
	public String getRemImponibleAfiliadosIsapreCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getRemImponibleAfiliadosIsapreCotizante(),AMOUNT_WIDTH);
	}

	public String getRemImponibleNoAfiliadosIsapreCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getRemImponibleNoAfiliadosIsapreCotizante(),AMOUNT_WIDTH);
	}

	public String getCotiz06NoAfiliadosIsapreCotizante() {
		return formatAmount(paginaActual.getCotizanteActual().getCotiz06NoAfiliadosIsapreCotizante(),AMOUNT_WIDTH);
	}



	/**
	 * formatRut is applied on read, as it is for rutRepLegal. rutEmpresa is instead formatted
	 * once, inside setRutEmpresa.
	 */
	public String getRutCotizante() {
		return formatRut(paginaActual.getCotizanteActual().getRutCotizante());
	}





	public void setRutRepLegal(String rutRepLegal) {
		this.rutRepLegal = rutRepLegal;
	}

	public String getRutRepLegal() {
		// The stored value stays raw; each call runs formatRut again.
		return formatRut(rutRepLegal);
	}


	public void setSaldoAFavorEmpleador(String saldoAFavorEmpleador) {
		this.saldoAFavorEmpleador = saldoAFavorEmpleador;
	}


	public String getSaldoAFavorEmpleador() {
		// Balances and subtotals are stored raw and formatted to AMOUNT_WIDTH on read.
		return formatAmount(saldoAFavorEmpleador,AMOUNT_WIDTH);
	}


	public void setSaldoAFavorInstitucion(String saldoAFavorInstitucion) {
		this.saldoAFavorInstitucion = saldoAFavorInstitucion;
	}


	public String getSaldoAFavorInstitucion() {
		return formatAmount(saldoAFavorInstitucion,AMOUNT_WIDTH);
	}

	public void setSubtotalAfiliadoIsapre(String subtotalAfiliadoIsapre) {
		this.subtotalAfiliadoIsapre = subtotalAfiliadoIsapre;
	}

	public String getSubtotalAfiliadoIsapre() {
		return formatAmount(subtotalAfiliadoIsapre,AMOUNT_WIDTH);
	}

	public void setSubtotalNoAfiliadoIsapre(String subtotalNoAfiliadoIsapre) {
		this.subtotalNoAfiliadoIsapre = subtotalNoAfiliadoIsapre;
	}

	public String getSubtotalNoAfiliadoIsapre() {
		return formatAmount(subtotalNoAfiliadoIsapre,AMOUNT_WIDTH);
	}




	public void setTelefonoEmpresa(String TelefonoEmpresa) {
		this.telefonoEmpresa = TelefonoEmpresa;
	}

	public String getTelefonoEmpresa() {
		return telefonoEmpresa;
	}


	public void setTextoPdf417(String TextoPdf417) {
		this.textoPdf417 = TextoPdf417;
	}

	public String getTextoPdf417() {
		return textoPdf417;
	}


	public void setTotalApagarEmpleador(String totalApagarEmpleador) {
		this.totalApagarEmpleador = totalApagarEmpleador;
	}

	public String getTotalApagarEmpleador() {
		// Formatted with AMOUNT_WIDTH, unlike the other payment fields around it, which are
		// returned as stored.
		return formatAmount(totalApagarEmpleador,AMOUNT_WIDTH);
	}



	/**
	 * Every family-charge count total from here to totalCargasSimp is stored raw and formatted to
	 * CARGAS_WIDTH on read.
	 */
	public void setTotalCargasAsigFamiliarInvlReintegros(
												String totalCargasAsigFamiliarInvlReintegros) {
		this.totalCargasAsigFamiliarInvlReintegros =
			totalCargasAsigFamiliarInvlReintegros;
	}

	public String getTotalCargasAsigFamiliarInvlReintegros() {
		return formatAmount(totalCargasAsigFamiliarInvlReintegros,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarInvlRetroactiva(
		String totalCargasAsigFamiliarInvlRetroactiva) {
		this.totalCargasAsigFamiliarInvlRetroactiva =
			totalCargasAsigFamiliarInvlRetroactiva;
	}

	public String getTotalCargasAsigFamiliarInvlRetroactiva() {
		return formatAmount(totalCargasAsigFamiliarInvlRetroactiva,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarInvlTramoA(
		String totalCargasAsigFamiliarInvlTramoA) {
		this.totalCargasAsigFamiliarInvlTramoA =
			totalCargasAsigFamiliarInvlTramoA;
	}

	public String getTotalCargasAsigFamiliarInvlTramoA() {
		return formatAmount(totalCargasAsigFamiliarInvlTramoA,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarInvlTramoB(
		String totalCargasAsigFamiliarInvlTramoB) {
		this.totalCargasAsigFamiliarInvlTramoB =
			totalCargasAsigFamiliarInvlTramoB;
	}

	public String getTotalCargasAsigFamiliarInvlTramoB() {
		return formatAmount(totalCargasAsigFamiliarInvlTramoB,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarInvlTramoC(
		String totalCargasAsigFamiliarInvlTramoC) {
		this.totalCargasAsigFamiliarInvlTramoC =
			totalCargasAsigFamiliarInvlTramoC;
	}

	public String getTotalCargasAsigFamiliarInvlTramoC() {
		return formatAmount(totalCargasAsigFamiliarInvlTramoC,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarInvlTramoD(
		String totalCargasAsigFamiliarInvlTramoD) {
		this.totalCargasAsigFamiliarInvlTramoD =
			totalCargasAsigFamiliarInvlTramoD;
	}

	public String getTotalCargasAsigFamiliarInvlTramoD() {
		return formatAmount(totalCargasAsigFamiliarInvlTramoD,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarMatReintegros(
		String totalCargasAsigFamiliarMatReintegros) {
		this.totalCargasAsigFamiliarMatReintegros =
			totalCargasAsigFamiliarMatReintegros;
	}

	public String getTotalCargasAsigFamiliarMatReintegros() {
		return formatAmount(totalCargasAsigFamiliarMatReintegros,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarMatRetroactiva(
		String totalCargasAsigFamiliarMatRetroactiva) {
		this.totalCargasAsigFamiliarMatRetroactiva =
			totalCargasAsigFamiliarMatRetroactiva;
	}

	public String getTotalCargasAsigFamiliarMatRetroactiva() {
		return formatAmount(totalCargasAsigFamiliarMatRetroactiva,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarMatTramoA(
		String totalCargasAsigFamiliarMatTramoA) {
		this.totalCargasAsigFamiliarMatTramoA =
			totalCargasAsigFamiliarMatTramoA;
	}

	public String getTotalCargasAsigFamiliarMatTramoA() {
		return formatAmount(totalCargasAsigFamiliarMatTramoA,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarMatTramoB(
		String totalCargasAsigFamiliarMatTramoB) {
		this.totalCargasAsigFamiliarMatTramoB =
			totalCargasAsigFamiliarMatTramoB;
	}

	public String getTotalCargasAsigFamiliarMatTramoB() {
		return formatAmount(totalCargasAsigFamiliarMatTramoB,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarMatTramoC(
		String totalCargasAsigFamiliarMatTramoC) {
		this.totalCargasAsigFamiliarMatTramoC =
			totalCargasAsigFamiliarMatTramoC;
	}

	public String getTotalCargasAsigFamiliarMatTramoC() {
		return formatAmount(totalCargasAsigFamiliarMatTramoC,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarMatTramoD(
		String totalCargasAsigFamiliarMatTramoD) {
		this.totalCargasAsigFamiliarMatTramoD =
			totalCargasAsigFamiliarMatTramoD;
	}

	public String getTotalCargasAsigFamiliarMatTramoD() {
		return formatAmount(totalCargasAsigFamiliarMatTramoD,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarSimpReintegros(
		String totalCargasAsigFamiliarSimpReintegros) {
		this.totalCargasAsigFamiliarSimpReintegros =
			totalCargasAsigFamiliarSimpReintegros;
	}

	public String getTotalCargasAsigFamiliarSimpReintegros() {
		return formatAmount(totalCargasAsigFamiliarSimpReintegros,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarSimpRetroactiva(
		String totalCargasAsigFamiliarSimpRetroactiva) {
		this.totalCargasAsigFamiliarSimpRetroactiva =
			totalCargasAsigFamiliarSimpRetroactiva;
	}

	public String getTotalCargasAsigFamiliarSimpRetroactiva() {
		return formatAmount(totalCargasAsigFamiliarSimpRetroactiva,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarSimpTramoA(
		String totalCargasAsigFamiliarSimpTramoA) {
		this.totalCargasAsigFamiliarSimpTramoA =
			totalCargasAsigFamiliarSimpTramoA;
	}

	public String getTotalCargasAsigFamiliarSimpTramoA() {
		return formatAmount(totalCargasAsigFamiliarSimpTramoA,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarSimpTramoB(
		String totalCargasAsigFamiliarSimpTramoB) {
		this.totalCargasAsigFamiliarSimpTramoB =
			totalCargasAsigFamiliarSimpTramoB;
	}

	public String getTotalCargasAsigFamiliarSimpTramoB() {
		return formatAmount(totalCargasAsigFamiliarSimpTramoB,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarSimpTramoC(
		String totalCargasAsigFamiliarSimpTramoC) {
		this.totalCargasAsigFamiliarSimpTramoC =
			totalCargasAsigFamiliarSimpTramoC;
	}

	public String getTotalCargasAsigFamiliarSimpTramoC() {
		return formatAmount(totalCargasAsigFamiliarSimpTramoC,CARGAS_WIDTH);
	}

	public void setTotalCargasAsigFamiliarSimpTramoD(
		String totalCargasAsigFamiliarSimpTramoD) {
		this.totalCargasAsigFamiliarSimpTramoD =
			totalCargasAsigFamiliarSimpTramoD;
	}

	public String getTotalCargasAsigFamiliarSimpTramoD() {
		return formatAmount(totalCargasAsigFamiliarSimpTramoD,CARGAS_WIDTH);
	}

	public void setTotalCargasInvl(String totalCargasInvl) {
		this.totalCargasInvl = totalCargasInvl;
	}

	public String getTotalCargasInvl() {
		return formatAmount(totalCargasInvl,CARGAS_WIDTH);
	}

	public void setTotalCargasMat(String totalCargasMat) {
		this.totalCargasMat = totalCargasMat;
	}

	public String getTotalCargasMat() {
		return formatAmount(totalCargasMat,CARGAS_WIDTH);
	}

	public void setTotalCargasSimp(String totalCargasSimp) {
		this.totalCargasSimp = totalCargasSimp;
	}

	public String getTotalCargasSimp() {
		return formatAmount(totalCargasSimp,CARGAS_WIDTH);
	}

	/**
	 * Headcounts by sex and Isapre group also use the count width.
	 */
	public void setTotalHombresAfiliadosIsapre(String TotalHombresAfiliadosIsapre) {
		this.totalHombresAfiliadosIsapre = TotalHombresAfiliadosIsapre;
	}

	public String getTotalHombresAfiliadosIsapre() {
		return formatAmount(totalHombresAfiliadosIsapre,CARGAS_WIDTH);
	}

	public void setTotalHombresNoAfiliadosIsapre(String TotalHombresNoAfiliadosIsapre) {
		this.totalHombresNoAfiliadosIsapre = TotalHombresNoAfiliadosIsapre;
	}

	public String getTotalHombresNoAfiliadosIsapre() {
		return formatAmount(totalHombresNoAfiliadosIsapre,CARGAS_WIDTH);
	}

	public void setTotalMontoAsigFamiliar(String totalMontoAsigFamiliar) {
		this.totalMontoAsigFamiliar = totalMontoAsigFamiliar;
	}

	public String getTotalMontoAsigFamiliar() {
		return formatAmount(totalMontoAsigFamiliar,AMOUNT_WIDTH);
	}

	/**
	 * Allowance amount totals, including reintegros, retroactiva and per tramo, are formatted to
	 * AMOUNT_WIDTH.
	 */
	public void setTotalMontoAsigFamiliarReintegros(String TotalMontoAsigFamiliarReintegros) {
		this.totalMontoAsigFamiliarReintegros = TotalMontoAsigFamiliarReintegros;
	}

	public String getTotalMontoAsigFamiliarReintegros() {
		return formatAmount(totalMontoAsigFamiliarReintegros,AMOUNT_WIDTH);
	}


	public void setTotalMontoAsigFamiliarRetroactiva(String TotalMontoAsigFamiliarRetroactiva) {
		this.totalMontoAsigFamiliarRetroactiva = TotalMontoAsigFamiliarRetroactiva;
	}

	public String getTotalMontoAsigFamiliarRetroactiva() {
		return formatAmount(totalMontoAsigFamiliarRetroactiva,AMOUNT_WIDTH);
	}

	public void setTotalMontoAsigFamiliarTramoA(String TotalMontoAsigFamiliarTramoA) {
		this.totalMontoAsigFamiliarTramoA = TotalMontoAsigFamiliarTramoA;
	}

	public String getTotalMontoAsigFamiliarTramoA() {
		return formatAmount(totalMontoAsigFamiliarTramoA,AMOUNT_WIDTH);
	}

	public void setTotalMontoAsigFamiliarTramoB(String TotalMontoAsigFamiliarTramoB) {
		this.totalMontoAsigFamiliarTramoB = TotalMontoAsigFamiliarTramoB;
	}

	public String getTotalMontoAsigFamiliarTramoB() {
		return formatAmount(totalMontoAsigFamiliarTramoB,AMOUNT_WIDTH);
	}

	public void setTotalMontoAsigFamiliarTramoC(String TotalMontoAsigFamiliarTramoC) {
		this.totalMontoAsigFamiliarTramoC = TotalMontoAsigFamiliarTramoC;
	}

	public String getTotalMontoAsigFamiliarTramoC() {
		return formatAmount(totalMontoAsigFamiliarTramoC,AMOUNT_WIDTH);
	}

	public String getTotalMujeresAfiliadosIsapre() {
		return formatAmount(totalMujeresAfiliadosIsapre,CARGAS_WIDTH);
	}
	public void setTotalMujeresAfiliadosIsapre(String TotalMujeresAfiliadosIsapre) {
		this.totalMujeresAfiliadosIsapre = TotalMujeresAfiliadosIsapre;
	}



	public String getTotalMujeresNoAfiliadosIsapre() {
		return formatAmount(totalMujeresNoAfiliadosIsapre,CARGAS_WIDTH);
	}



	public void setTotalMujeresNoAfiliadosIsapre(String TotalMujeresNoAfiliadosIsapre) {
		this.totalMujeresNoAfiliadosIsapre = TotalMujeresNoAfiliadosIsapre;
	}



	/**
	 * Page totals come from paginaActual itself, not from its current contributor, so they cover
	 * only the page being rendered.
	 */
	public String getTotalPaginaAsigFamiliarCotizante() {
		return formatAmount(paginaActual.getTotalPaginaAsigFamiliarCotizante(),AMOUNT_WIDTH);
	}



	public String getTotalPaginaCantidadCargasInvlCotizante() {
		return formatAmount(paginaActual.getTotalPaginaCantidadCargasInvlCotizante(),CARGAS_WIDTH);
	}




	public String getTotalPaginaCantidadCargasMatCotizante() {
		return formatAmount(paginaActual.getTotalPaginaCantidadCargasMatCotizante(),CARGAS_WIDTH);
	}


	public String getTotalPaginaCantidadCargasSimpCotizante() {
		return formatAmount(paginaActual.getTotalPaginaCantidadCargasSimpCotizante(),CARGAS_WIDTH);
	}



	public String getTotalPaginaRemImponibleAfiliadosIsapreCotizante() {
		return formatAmount(paginaActual.getTotalPaginaRemImponibleAfiliadosIsapreCotizante(),AMOUNT_WIDTH);
	}


	public String getTotalPaginaCotiz06NoAfiliadosIsapreCotizante() {
		return formatAmount(paginaActual.getTotalPaginaCotiz06NoAfiliadosIsapreCotizante(),AMOUNT_WIDTH);
	}



	public String getTotalPaginaRemImponibleNoAfiliadosIsapreCotizante() {
		return formatAmount(paginaActual.getTotalPaginaRemImponibleNoAfiliadosIsapreCotizante(),AMOUNT_WIDTH);
	}


	/**
	 * Planilla-wide totals are also read through the current page object, so the page that is
	 * current at the time supplies them.
	 */
	public String getTotalPlanillaAsigFamiliarCotizante() {
		return formatAmount(paginaActual.getTotalPlanillaAsigFamiliarCotizante(),AMOUNT_WIDTH);
	}


	public String getTotalPlanillaCantidadCargasInvlCotizante() {
		return formatAmount(paginaActual.getTotalPlanillaCantidadCargasInvlCotizante(),CARGAS_WIDTH);
	}


	public String getTotalPlanillaCantidadCargasMatCotizante() {
		return formatAmount(paginaActual.getTotalPlanillaCantidadCargasMatCotizante(),CARGAS_WIDTH);
	}


	public String getTotalPlanillaCantidadCargasSimpCotizante() {
		return formatAmount(paginaActual.getTotalPlanillaCantidadCargasSimpCotizante(),CARGAS_WIDTH);
	}


	/**
	 * The remuneration totals use formatAmount2, while the Cotiz06 total below uses formatAmount.
	 */
	public String getTotalPlanillaRemImponibleAfiliadosIsapreCotizante() {
		return formatAmount2(paginaActual.getTotalPlanillaRemImponibleAfiliadosIsapreCotizante(),AMOUNT_WIDTH);
	}


	public String getTotalPlanillaRemImponibleNoAfiliadosIsapreCotizante() {
		return formatAmount2(paginaActual.getTotalPlanillaRemImponibleNoAfiliadosIsapreCotizante(),AMOUNT_WIDTH);
	}


	public String getTotalPlanillaCotiz06NoAfiliadosIsapreCotizante() {
		return formatAmount(paginaActual.getTotalPlanillaCotiz06NoAfiliadosIsapreCotizante(),AMOUNT_WIDTH);
	}

	public void setTotalRebajas(String totalRebajas) {
		this.totalRebajas = totalRebajas;
	}

	public String getTotalRebajas() {
		return formatAmount(totalRebajas,AMOUNT_WIDTH);
	}


	public void setTotalRemuneraciones(String TotalRemuneraciones) {
		this.totalRemuneraciones = TotalRemuneraciones;
	}

	/**
	 * Uses formatAmount2, the same helper as the remuneration amounts split by Isapre group.
	 */
	public String getTotalRemuneraciones() {
		return formatAmount2(totalRemuneraciones,AMOUNT_WIDTH);
	}

	public void setTotalSubTotal(String TotalSubTotal) {
		this.totalSubTotal = TotalSubTotal;
	}

	public String getTotalSubTotal() {
		return formatAmount(totalSubTotal,AMOUNT_WIDTH);
	}




	public void setTotalTrabajadoresConCargaTramoA(String TotalTrabajadoresConCargaTramoA) {
		this.totalTrabajadoresConCargaTramoA = TotalTrabajadoresConCargaTramoA;
	}

	/**
	 * Worker counts per tramo use CARGAS_WIDTH.
	 */
	public String  getTotalTrabajadoresConCargaTramoA() {
		return formatAmount(totalTrabajadoresConCargaTramoA,CARGAS_WIDTH);
	}

	public void setTotalTrabajadoresConCargaTramoB(String TotalTrabajadoresConCargaTramoB) {
		this.totalTrabajadoresConCargaTramoB = TotalTrabajadoresConCargaTramoB;
	}

	public String  getTotalTrabajadoresConCargaTramoB() {
		return formatAmount(totalTrabajadoresConCargaTramoB,CARGAS_WIDTH);
	}

	public void setTotalTrabajadoresConCargaTramoC(String TotalTrabajadoresConCargaTramoC) {
		this.totalTrabajadoresConCargaTramoC = TotalTrabajadoresConCargaTramoC;
	}

	public String getTotalTrabajadoresConCargaTramoC() {
		return formatAmount(totalTrabajadoresConCargaTramoC,CARGAS_WIDTH);
	}

	public void setTotalTrabajadoresConCargaTramoD(String TotalTrabajadoresConCargaTramoD) {
		this.totalTrabajadoresConCargaTramoD = TotalTrabajadoresConCargaTramoD;
	}

	public String getTotalTrabajadoresConCargaTramoD() {
		return formatAmount(totalTrabajadoresConCargaTramoD,CARGAS_WIDTH);
	}

	public String getPrefijoFolio() {
		return prefijoFolio;
	}

	public void setPrefijoFolio(String string) {
		prefijoFolio = string;
	}

	// Inserta los separadores de miles en el rut y le agrega los dos últimos caracteres (guion y DV)
	public void setRutEmpresa(String rut){
		// Keeps the unformatted value before rut is reassigned below.
		rutEmpresaSinFormato = rut;
		// Everything except the last two characters must parse as an int. For "12345678-9", n is
		// 12345678 and dv is "-9". A body containing dots or letters, or a number above
		// 2147483647, throws NumberFormatException. Input shorter than two characters throws
		// StringIndexOutOfBoundsException, and null throws NullPointerException.
		int n = Integer.parseInt(rut.substring(0,rut.length()-2));
        String dv = rut.substring(rut.length()-2);
        // The padded number from Padder is joined back to the dash and check digit held in dv.
        rut = new StringBuffer().append(Padder.padSeparators(n)).append(dv).toString();
		rutEmpresa = rut;
	}
	
	/**
	 * Already formatted by setRutEmpresa; null until that setter has run.
	 */
	public String getRutEmpresa() {
		return rutEmpresa;
	}
	/**
	 * Returns the value exactly as it was given to setRutEmpresa.
	 */
	public String getRutEmpresaSinFormato(){
		return rutEmpresaSinFormato;
	}

	/**
	 * Advances the page counter index and returns true while pages remain. The first call only
	 * moves onto the cover page (index 1) and leaves paginaActual alone; each later call loads the
	 * next detail page. With one main detail page and two attachment pages, numeroDePaginas is 4:
	 * the first four calls return true, and the fifth returns false without changing anything.
	 */
	public boolean hasMorePages() {
		if (index < numeroDePaginas) {
			index++;
			// Index 1 is the cover page, which has no detail page behind it.
			if (index > 1)
				setPaginaActual();
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Returns -1 before the first hasMorePages call and 0 for the cover page. It returns 1 for a
	 * main detail page, and 2 to 5 for a page from attachment list 1 to 4, since detailPagesIndex
	 * runs from 0 to 4.
	 */
	public int pageType() {
		if (index <=0) {
			return -1;
		} else {
			return (index == 1? 0 : detailPagesIndex + 1);
		}
	}

	/**
	 * Takes the next page in order across the lists. When the current list is used up, it skips
	 * forward over empty lists to the next list with pages and restarts at that list's first
	 * entry. If the main list is empty, the first call finds pageIndex 0 equal to size 0 and moves
	 * straight on to slot 1.
	 */
	private void setPaginaActual() {
		// The skip loop has no bound of its own. It relies on hasMorePages calling only while
		// index < numeroDePaginas, and that count includes every page in every list, so a
		// non-empty list always lies ahead.
		if (pageIndex == detailPages[detailPagesIndex].size()) {
			while(detailPages[++detailPagesIndex].size() == 0) ;
			pageIndex = 0;
		}
		// The post-increment leaves pageIndex one past the page just taken; both
		// quedanMasPaginasDeDetalle and the next call rely on this.
		paginaActual = (PlanillaCcafPaginaDetalle)detailPages[detailPagesIndex].get(pageIndex++);
	}

	/**
	 * True while the current list still has pages not yet taken. It looks only at the current
	 * slot, so after the last page of one list it returns false even when a later attachment list
	 * still has pages.
	 */
	public boolean quedanMasPaginasDeDetalle() {
		if (pageIndex < detailPages[detailPagesIndex].size()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Delegates to the current detail page, so paginaActual must already be set by hasMorePages.
	 */
	public boolean quedanMasCotizantes() {
		return paginaActual.quedanMasCotizantes();
	}

	/**
	 * Fills slot 0 and adds the list size to numeroDePaginas. A second call would add its size on
	 * top, so call it once, before iterating.
	 */
	public void setPaginasDetalle(List paginasDetalle) {
		detailPages[0] = paginasDetalle;
		numeroDePaginas += paginasDetalle.size();
	}

	/**
	 * Copies list i into slot i+1 and adds each size to numeroDePaginas. More than four lists
	 * overflows the five-slot array with ArrayIndexOutOfBoundsException, and a null entry throws
	 * NullPointerException on size().
	 */
	public void setAttachmentDetailPages(List[] attachmentDetailPages) {
		for (int i = 0; i < attachmentDetailPages.length; i++) {
			detailPages[i+1] = attachmentDetailPages[i];
			numeroDePaginas += attachmentDetailPages[i].size();
		}
	}

	public void setFolio(String string) {
		folio = string;
	}

	/**
	 * The cover page (index 1) shows the document folio; every later page shows the folio of its
	 * own detail page.
	 */
	public String getFolio() {
		if (index == 1)
			return folio;
		else
			return paginaActual.getFolio();
	}

}
