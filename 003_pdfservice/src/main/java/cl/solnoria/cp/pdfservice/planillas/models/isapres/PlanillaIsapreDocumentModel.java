/*
 * Holds the data for an isapre contribution form and works as a cursor that a caller walks page by
 * page: a header page comes first, then one page for each detail entry. hasMorePages advances the
 * inherited index. Page 1 uses this object's own header fields. Each later page N selects
 * paginasDetalle entry N-2 as paginaActual. The per-contributor getters read whichever cotizante
 * that page's quedanMasCotizantes last selected. setPaginasDetalle fixes the page count and adds
 * up every page's raw totals into the form-wide totals, so it must run before the page walk
 * starts.
 */
package cl.solnoria.cp.pdfservice.planillas.models.isapres;

import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;

import java.util.ArrayList;
import java.util.List;

public class PlanillaIsapreDocumentModel extends PlanillaDocumentModel{

	private String folio;

	private String fechaTimbre;
	private String rutEmpresa;
	private String direccionEmpresa;
	private String comunaEmpresa;
	private String ciudadEmpresa;
	private String regionEmpresa;
	private String telefonoEmpresa;
	private String nombreRepLegal;
	private String rutRepLegal;
	private String cambioRepLegal;
	private String cambioDireccionEmpleador;
	private String cambioRutEmpleador;

	private String periodoPagoRemuneraciones;
	private int tipoPago;
	private int contenido;
	private int entePagador;
	private int esReliquidacion;
	private String cotizacionLegal;
	private String cotizacionLey18566;
	private String cotizacionAdicionalVoluntaria;
	private String cotizacionTotalAPagar;
	private String subtotal;
	private String totalAPagar;
	private int tiempoPago;
	private String fechaPago;
	private String numeroAfiliados;
	private String numeroHojasAnexas;
	private String gratificacionesDesde;
	private String gratificacionesHasta;
	private String textoPdf417;
	/**
	 * Raw list whose elements are cast to PlanillaIsaprePaginaDetalle wherever they are read, so
	 * it must hold only that type.
	 */
	private List paginasDetalle = new ArrayList();
	private String prefijoFolio;

	/**
	 * Column widths passed to formatAmount for per-page and header amounts: 13 for taxable pay, 10
	 * for the Ley 18566 column and 11 for the rest.
	 */
	private static final int TOTAL_PAGINA_REMUNERACIONES_WIDTH = 13;
	private static final int TOTAL_PAGINA_WIDTH = 11;
	private static final int TOTAL_PAGINA_LEY18566_WIDTH = 10;

	/**
	 * Widths for the form-wide totals, with the same values as the per-page widths above.
	 */
	private static final int TOTAL_PLANILLA_WIDTH = 11;
	private static final int TOTAL_PLANILLA_REMUNERACIONES_WIDTH = 13;
	private static final int TOTAL_PLANILLA_LEY18566_WIDTH = 10;

	private String totalPlanillaCotizacion7Porciento;
	private String totalPlanillaCotizacionAPagar;
	private String totalPlanillaCotizacionAdicionalVoluntaria;
	private String totalPlanillaLey18566;
	private String totalPlanillaRemuneracionImponible;

	/**
	 * A value of 1 means the header page only. setPaginasDetalle raises it to the number of detail
	 * pages plus one.
	 */
	private int numeroDePaginas = 1;
	private String rutEmpresaSinFormato;
	/**
	 * Stays null until hasMorePages moves index to 2 or higher. Any getter that reads it before
	 * then throws NullPointerException.
	 */
	private PlanillaIsaprePaginaDetalle paginaActual;

	public PlanillaIsapreDocumentModel() {
		super();
	}

	public String getCambioDireccionEmpleador() {
		return cambioDireccionEmpleador;
	}

	public String getCambioRepLegal() {
		return cambioRepLegal;
	}

	public String getCambioRutEmpleador() {
		return cambioRutEmpleador;
	}

	public String getCiudadEmpresa() {
		return ciudadEmpresa;
	}

	public String getComunaEmpresa() {
		return comunaEmpresa;
	}

	public String getDireccionEmpresa() {
		return direccionEmpresa;
	}

	public String getFechaTimbre() {
		return fechaTimbre;
	}

	public String getFolio() {
		
		// Page 1 shows the form's own folio. Each detail page shows the folio stored on its
		// PlanillaIsaprePaginaDetalle.
		if (index == 1){
			return folio;
		} else {
			return paginaActual.getFolio();
		}
	}

	public String getNombreRepLegal() {
		return nombreRepLegal;
	}

	public List getPaginasDetalle() {
		return paginasDetalle;
	}

	public String getRegionEmpresa() {
		return regionEmpresa;
	}

	public String getRutEmpresa() {
		return rutEmpresa;
	}

	public String getRutEmpresaSinFormato() {
		return rutEmpresaSinFormato;
	}

	public String getRutRepLegal() {
		return rutRepLegal;
	}

	public String getTelefonoEmpresa() {
		return telefonoEmpresa;
	}

	public void setCambioDireccionEmpleador(String valor) {

		// A "0" is stored as null. A null argument throws NullPointerException, because equals is
		// called on valor.
		if (valor.equals("0")) {
			this.cambioDireccionEmpleador = null;
		} else {
			this.cambioDireccionEmpleador = valor;
		}

	}

	public void setCambioRepLegal(String valor) {
		// Null-safe comparison: an empty value is stored as null, and null is stored as is.
		if ("".equals(valor)) {
			this.cambioRepLegal = null;
		} else {
			this.cambioRepLegal = valor;
		}

	}

	public void setCambioRutEmpleador(String valor) {

		if (valor.equals("0")) {
			this.cambioRutEmpleador = null;
		} else {
			this.cambioRutEmpleador = valor;
		}

	}

	public void setCiudadEmpresa(String valor) {
		this.ciudadEmpresa = valor;
	}

	public void setComunaEmpresa(String valor) {

		this.comunaEmpresa = valor;

	}

	public void setDireccionEmpresa(String valor) {
		this.direccionEmpresa = valor;
	}

	public void setFechaTimbre(String valor) {
		this.fechaTimbre = valor;
	}

	public void setFolio(String valor) {
		this.folio = valor;
	}

	public void setNombreRepLegal(String valor) {
		this.nombreRepLegal = valor;
	}

	public void setPaginasDetalle(List paginasDetalle) {
		this.paginasDetalle = paginasDetalle;

		// With an empty list, numeroDePaginas and the form totals keep their earlier values. For
		// example, with 3 pages they would stay at 1 and null on a fresh object. With 3 pages,
		// numeroDePaginas becomes 4 and each of the five totals is recomputed from every page.
		if (paginasDetalle.size() > 0) {
			numeroDePaginas = paginasDetalle.size() + 1;
			this.setTotalPlanillaCotizacion7Porciento();
			this.setTotalPlanillaCotizacionAdicionalVoluntaria();
			this.setTotalPlanillaCotizacionAPagar();
			this.setTotalPlanillaLey18566();
			this.setTotalPlanillaRemuneracionImponible();
		}

	}

	public void setRegionEmpresa(String valor) {
		this.regionEmpresa = valor;
	}

	/**
	 * Keeps the unformatted value next to the formatted one, so both forms stay available.
	 */
	public void setRutEmpresa(String valor) {
		this.rutEmpresaSinFormato = valor;
		this.rutEmpresa = formatRut(valor);
	}

	public void setRutRepLegal(String valor) {
		this.rutRepLegal = formatRut(valor);
	}

	public void setTelefonoEmpresa(String valor) {
		this.telefonoEmpresa = valor;
	}

	/**
	 * Always returns null. getEfectivo, getIntereses, getNumeroCheque, getPlaza and getReajustes
	 * do the same.
	 */
	public String getBanco() {

		return null;
	}

	
	
	public void setEsReliquidacion(int esReliquidacion){
		this.esReliquidacion = esReliquidacion;
	}
	/**
	 * @return esReliquidacion
	 */
	public int getEsReliquidacion() {
		return esReliquidacion;
	}
	
	
	public int getContenido() {
		return contenido;
	}

	public String getCotizacionAdicionalVoluntaria() {
			
				return cotizacionAdicionalVoluntaria;
			
		
	}

	public String getCotizacionLegal() {
	
				return cotizacionLegal;
			
		
	}

	/**
	 * @return cotizacionLey18566
	 */
	public String getCotizacionLey18566() {
		
			return cotizacionLey18566;
			
		
	}

	public String getCotizacionTotalAPagar() {
		

				return cotizacionTotalAPagar;
			
		
	}

	public String getEfectivo() {

		return null;
	}

	public int getEntePagador() {
		return entePagador;
	}

	public String getFechaPago() {
		return fechaPago;
	}

	public String getGratificacionesDesde() {
		return gratificacionesDesde;
	}

	public String getGratificacionesHasta() {
		return gratificacionesHasta;
	}

	public String getIntereses() {

		return null;
	}

	public String getNumeroAfiliados() {
		return numeroAfiliados;
	}

	public String getNumeroCheque() {

		return null;
	}

	public String getNumeroHojasAnexas() {
		return numeroHojasAnexas;
	}

	public String getPeriodoPagoRemuneraciones() {
		return periodoPagoRemuneraciones;
	}

	public String getPlaza() {

		return null;
	}

	public String getReajustes() {

		return null;
	}

	public String getSubtotal() {
		return subtotal;
	}

	public String getTextoPdf417() {
		return textoPdf417;
	}

	public int getTiempoPago() {
		return tiempoPago;
	}

	public int getTipoPago() {
		return tipoPago;
	}

	public String getTotalAPagar() {
		return totalAPagar;
	}

	public void setContenido(int valor) {
		this.contenido = valor;
	}

	public void setCotizacionAdicionalVoluntaria(String valor) {

		// Header amounts are formatted once, when set, at the per-page width of 11. The getters
		// then return the formatted text.
		this.cotizacionAdicionalVoluntaria = formatAmount(valor, TOTAL_PAGINA_WIDTH);
		 
	}

	public void setCotizacionLegal(String valor) {

		this.cotizacionLegal = formatAmount(valor, TOTAL_PAGINA_WIDTH);
		 
	}

	public void setCotizacionLey18566(String valor) {

		this.cotizacionLey18566 = formatAmount(valor, TOTAL_PAGINA_WIDTH);
		 
	}
	
	public void setCotizacionTotalAPagar(String valor) {
		this.cotizacionTotalAPagar = formatAmount(valor, TOTAL_PAGINA_WIDTH);
		 
	}

	

	public void setEntePagador(int valor) {
		this.entePagador = valor;
	}

	public void setFechaPago(String valor) {
		this.fechaPago = valor;
	}

	public void setGratificacionesDesde(String valor) {
		this.gratificacionesDesde = valor;
	}

	public void setGratificacionesHasta(String valor) {
		this.gratificacionesHasta = valor;
	}

	public void setNumeroAfiliados(String valor) {
		this.numeroAfiliados = valor;
	}

	public void setNumeroHojasAnexas(String valor) {
		this.numeroHojasAnexas = valor;
	}

	public void setPeriodoPagoRemuneraciones(String valor) {
		this.periodoPagoRemuneraciones = valor;
	}

	public void setSubtotal(String valor) {
		
				this.subtotal = formatAmount(valor, TOTAL_PAGINA_WIDTH);
			
		
	}

	public void setTextoPdf417(String valor) {
		this.textoPdf417 = valor;
	}

	public void setTiempoPago(int valor) {
		this.tiempoPago = valor;
	}

	public void setTipoPago(int valor) {
		this.tipoPago = valor;
	}

	public void setTotalAPagar(String valor) {
		this.totalAPagar = formatAmount(valor, TOTAL_PAGINA_WIDTH);
		 
	}

	public String getPrefijoFolio() {
		return prefijoFolio;
	}

	public void setPrefijoFolio(String valor) {
		this.prefijoFolio = valor;
	}

	private void setPaginaActual() {
		// Maps page numbers to list positions: index 2 is element 0 and index 3 is element 1. The
		// header occupies index 1.
		paginaActual = (PlanillaIsaprePaginaDetalle) paginasDetalle.get(index - 2);
	}

	public boolean quedanMasPaginasDeDetalle() {
		// Runs the same test as hasMorePages but does not advance index or change paginaActual.
		if (index < numeroDePaginas) {
			return true;
		}
		return false;
	}

	/**
	 * Advances the current page's cotizante cursor. It must return true before any of the
	 * cotizante getters below is called on that page.
	 */
	public boolean quedanMasCotizantes() {
		return paginaActual.quedanMasCotizantes();
	}

	public String getApellidosCotizante() {
		return paginaActual.getCotizanteActual().getApellidos();
	}
	
	public String getCodigoMovimientoPersonalCotizante() {
		return paginaActual.getCotizanteActual().getCodigoMovimientoPersonal();
	}

	public String getCotizacion7PorcientoCotizante() {
		return paginaActual.getCotizanteActual().getCotizacion7Porciento();
	}

	public String getCotizacionAdicionalVoluntariaCotizante() {
		return paginaActual.getCotizanteActual().getCotizacionAdicionalVoluntaria();
	}

	public String getCotizacionLey18566Cotizante() {
		return paginaActual.getCotizanteActual().getCotizacionLey18566();
	}

	public String getCotizacionPactadaCotizante() {
		return paginaActual.getCotizanteActual().getCotizacionPactada();
	}

	public String getCotizacionTotalAPagarCotizante() {
		return paginaActual.getCotizanteActual().getCotizacionTotalAPagar();
	}

	public String getFechaInicioMovimientoPersonalCotizante() {
		return paginaActual.getCotizanteActual()
				.getFechaInicioMovimientoPersonal();
	}

	public String getFechaTerminoMovimientoPersonalCotizante() {
		return paginaActual.getCotizanteActual()
				.getFechaTerminoMovimientoPersonal();
	}

	public String getNombresCotizante() {
		return paginaActual.getCotizanteActual().getNombres();
	}

	public String getNumeroCotizante() {
		return paginaActual.getCotizanteActual().getNumero();
	}

	public String getPorcentajeLey18566Cotizante() {
		return paginaActual.getCotizanteActual().getPorcentajeLey18566();
	}

	public String getRemuneracionImponibleCotizante() {
		return paginaActual.getCotizanteActual().getRemuneracionImponible();		
	}

	/**
	 * The only per-cotizante getter that reformats its value. The others return the stored string
	 * unchanged.
	 */
	public String getRutCotizante() {
		return formatRut(paginaActual.getCotizanteActual().getRut());
	}

	public String getTotalPlanillaRemuneracionImponible() {
		return totalPlanillaRemuneracionImponible;
	}

	public String getTotalPlanillaCotizacion7Porciento() {
		return totalPlanillaCotizacion7Porciento;
	}

	public String getTotalPlanillaLey18566() {
		return totalPlanillaLey18566;
	}

	public String getTotalPlanillaCotizacionAdicionalVoluntaria() {
		return totalPlanillaCotizacionAdicionalVoluntaria;
	}

	public String getTotalPlanillaCotizacionAPagar() {
		return totalPlanillaCotizacionAPagar;
	}

	private void setTotalPlanillaCotizacion7Porciento() {

		int total = 0;
		// Skips pages whose total is null. Any other value must be a plain integer string, or
		// Integer.parseInt throws NumberFormatException. For example, page totals "1500", null and
		// "250" give 1750, which is then formatted to width 11.
		for (int i = 0; i < paginasDetalle.size(); i++) {
			PlanillaIsaprePaginaDetalle pipd = (PlanillaIsaprePaginaDetalle) paginasDetalle.get(i);

			String value = (pipd.getTotalCotizacion7Porciento());
			

			if (value != null) {
				total = total + Integer.parseInt(value);
			}
		}

		this.totalPlanillaCotizacion7Porciento = formatAmount(String.valueOf(total), TOTAL_PLANILLA_WIDTH);

	}

	private void setTotalPlanillaCotizacionAdicionalVoluntaria() {

		int total = 0;
		for (int i = 0; i < paginasDetalle.size(); i++) {
			PlanillaIsaprePaginaDetalle pipd = (PlanillaIsaprePaginaDetalle) paginasDetalle.get(i);

			String value = (pipd.getTotalCotizacionAdicionalVoluntaria());
			

			if (value != null) {
				total = total + Integer.parseInt(value);
			}
		}

		this.totalPlanillaCotizacionAdicionalVoluntaria = formatAmount(String.valueOf(total), TOTAL_PLANILLA_WIDTH);
	}

	private void setTotalPlanillaCotizacionAPagar() {

		int total = 0;
		for (int i = 0; i < paginasDetalle.size(); i++) {
			PlanillaIsaprePaginaDetalle pipd = (PlanillaIsaprePaginaDetalle) paginasDetalle.get(i);

			String value = (pipd.getTotalCotizacionAPagar());
			

			if (value != null) {
				total = total + Integer.parseInt(value);
			}
		}

		this.totalPlanillaCotizacionAPagar = formatAmount(String.valueOf(total), TOTAL_PLANILLA_WIDTH);

	}

	private void setTotalPlanillaLey18566() {

		int total = 0;
		for (int i = 0; i < paginasDetalle.size(); i++) {
			PlanillaIsaprePaginaDetalle pipd = (PlanillaIsaprePaginaDetalle) paginasDetalle.get(i);

			String value = (pipd.getTotalLey18566());
			

			if (value != null) {
				total = total + Integer.parseInt(value);
			}
		}

		// Uses the narrower width of 10, the same as the per-page Ley 18566 total.
		this.totalPlanillaLey18566 = formatAmount(String.valueOf(total), TOTAL_PLANILLA_LEY18566_WIDTH);
	}

	private void setTotalPlanillaRemuneracionImponible() {
		int total = 0;
		for (int i = 0; i < paginasDetalle.size(); i++) {
			PlanillaIsaprePaginaDetalle pipd = (PlanillaIsaprePaginaDetalle) paginasDetalle.get(i);

			String value = (pipd.getTotalRemuneracionImponible());
			

			if (value != null) {
				total = total + Integer.parseInt(value);
			}
		}

		// Uses the wider width of 13, the same as the per-page taxable pay total.
		this.totalPlanillaRemuneracionImponible = formatAmount(String.valueOf(total), TOTAL_PLANILLA_REMUNERACIONES_WIDTH);

	}

	/**
	 * Page totals are kept raw on each page and formatted here on every read. The form totals are
	 * formatted once, inside setPaginasDetalle.
	 */
	public String getTotalPaginaCotizacion7Porciento() {
		return formatAmount(paginaActual.getTotalCotizacion7Porciento(), TOTAL_PAGINA_WIDTH);
	}

	public String getTotalPaginaCotizacionAPagar() {
		return formatAmount(paginaActual.getTotalCotizacionAPagar(), TOTAL_PAGINA_WIDTH);
	}

	public String getTotalPaginaCotizacionAdicionalVoluntaria() {
		return formatAmount(paginaActual.getTotalCotizacionAdicionalVoluntaria(), TOTAL_PAGINA_WIDTH);
	}

	public String getTotalPaginaLey18566() {
		// Prints the stack trace and then rethrows the same exception, so callers still see the
		// failure.
		try {
			return formatAmount(paginaActual.getTotalLey18566(), TOTAL_PAGINA_LEY18566_WIDTH);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	public String getTotalPaginaRemuneracionImponible() {
		return formatAmount(paginaActual.getTotalRemuneracionImponible(), TOTAL_PAGINA_REMUNERACIONES_WIDTH);
	}

	public String getFunCotizante() {
		return paginaActual.getCotizanteActual().getFun();
	}

	public boolean hasMorePages() {
		// With 2 detail pages, numeroDePaginas is 3. If index starts at 0, successive calls move
		// index to 1 (header, no page selected), then 2 (element 0), then 3 (element 1). The next
		// call returns false and leaves index at 3.
		if (index < numeroDePaginas) {
			index++;
			if (index != 1) {
				setPaginaActual();
			}
			return true;
		}

		return false;

	}

}
