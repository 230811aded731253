/*
 * Backs a multi-page contribution form in which page 1 is the summary and each later page maps to
 * one PlanillaMutualPaginaDetalle from paginasDetalle. hasMorePages advances the inherited index
 * and selects paginaActual, and the per-page getters for folio, contributor fields and page total
 * read through it. quedanMasCotizantes steps through the contributors of that page.
 * setPaginasDetalle must run before paging, since it fixes the page count and computes the grand
 * total; amounts go through the inherited formatAmount, some on write and some on read.
 */
package cl.solnoria.cp.pdfservice.planillas.models.mutuales;

import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;

import java.util.ArrayList;
import java.util.List;

public class PlanillaMutualDocumentModel extends PlanillaDocumentModel {

	/**
	 * Width for the total to pay, the total contribution and each contributor's taxable pay.
	 */
	private static final int AMOUNT_WIDTH=11;
	private static final int TOTAL_PAGINA_REMUNERACIONES_WIDTH=13;
	private static final int TOTAL_PLANILLA_WIDTH=11;
	private static final int TOTAL_PLANILLA_REMUNERACIONES_WIDTH=13;
	private String folio;
	private String rutEmpresa;
	private String dvREmpresa;
	private String fechaTimbre;
	private String direccionEmpresa;
	private String numeroContrato;
	private String eMailEmpresa;
	private String faxEmpresa;
	private String telefonoEmpresa;
	private String nombreRepLegal;
	private String rutRepLegal;
	private String dvRRepLegal;
	private String codActEconomica;
	private String tipoRemuneracion;
	private String mesRemuneracion;
	private String anoRemuneracion;
	private int tipoPago;
	private String porcTasaCotizacion;
	private String totalCotizacion;
	private String totalAPagar;
	private String fechaPago;
	private String numeroTrabajadores;
	private String numeroHojasAnexas;
	private String totalPagina;
	private String textoPdf417;
	/**
	 * Raw list; every element is cast to PlanillaMutualPaginaDetalle, so anything else throws
	 * ClassCastException when paged or totalled.
	 */
	private List paginasDetalle = new ArrayList();
	
	private String prefijoFolio;
	private String esReliquidacion;
	private String totalPlanillaRemuneracionImponible;
	
	/**
	 * Null until hasMorePages moves index to 2 or more; a getter that reads it before then throws
	 * NullPointerException.
	 */
	private PlanillaMutualPaginaDetalle paginaActual;
	/**
	 * Summary page plus one per detail page; stays 1 if setPaginasDetalle never receives a
	 * non-empty list.
	 */
	private int numeroDePaginas=1;

	/**
	 * Keeps the RUT exactly as passed to setRutEmpresa, before formatRutSinDV.
	 */
	private String rutEmpresaSinFormato;
	
	
	
	public String getTotalPagina() {
		return totalPagina;
	}
	
	public void setTotalPagina(String totalPagina) {
		this.totalPagina = totalPagina;
	}
	
	public String getAnoRemuneracion() {
		return anoRemuneracion;
	}

	public String getCiudadEmpresa() {
		return null;
	}

	public String getCodActEconomica() {
		return codActEconomica;
	}

	public String getComunaEmpresa() {
		return null;
	}

	public String getDireccionEmpresa() {
		return direccionEmpresa;
	}

	public String getEMailEmpresa() {
		return eMailEmpresa;
	}

	public String getFaxEmpresa() {
		return faxEmpresa;
	}

	public String getFechaTimbre() {
		return fechaTimbre;
	}

	/**
	 * On page 1 returns the form's own folio; on any other index returns the current detail page's
	 * folio, which needs hasMorePages to have set it.
	 */
	public String getFolio() {
		if(index==1){
			return this.folio;
		}else{
			return this.paginaActual.getFolio();
		}
	}

	public String getMesRemuneracion() {
		return mesRemuneracion;
	}

	public String getNombreRepLegal() {
		return nombreRepLegal;
	}

	public String getNumeroContrato() {
		return numeroContrato;
	}

	public List getPaginasDetalle() {
		return this.paginasDetalle;
	}

	public String getPorcTasaCotizacion() {
		return porcTasaCotizacion;
	}

	public String getRegionEmpresa() {
		return null;
	}

	public String getRutEmpresa() {
		return rutEmpresa;
	}
	
	public String getDvREmpresa() {
		return this.dvREmpresa;
	}
	
	public String getRutEmpresaSinFormato() {
		return this.rutEmpresaSinFormato;
	}

	public String getRutRepLegal() {
		return rutRepLegal;
	}

	public String getDvRRepLegal() {
		return this.dvRRepLegal;
	}
	
	public String getTelefonoEmpresa() {
		return telefonoEmpresa;
	}

	public void setAnoRemuneracion(String anoRemuneracion) {
		this.anoRemuneracion = anoRemuneracion;
	}

	public void setCodActEconomica(String codActEconomica) {
		this.codActEconomica = codActEconomica;
	}

	public void setDireccionEmpresa(String direccionEmpresa) {
		this.direccionEmpresa = direccionEmpresa;
	}

	public void setEMailEmpresa(String mailEmpresa) {
		this.eMailEmpresa = mailEmpresa;
	}

	public void setFaxEmpresa(String faxEmpresa) {
		this.faxEmpresa = faxEmpresa;
	}

	public void setFechaTimbre(String fechaTimbre) {
		this.fechaTimbre = fechaTimbre;
	}

	public void setFolio(String folio) {
		this.folio = folio;
	}

	public void setMesRemuneracion(String mesRemuneracion) {
		this.mesRemuneracion = mesRemuneracion;
	}

	public void setNombreRepLegal(String nombreRepLegal) {
		this.nombreRepLegal = nombreRepLegal;
	}

	public void setNumeroContrato(String numeroContrato) {
		this.numeroContrato = numeroContrato;
	}

	/**
	 * The list is stored even when empty, but only a non-empty one updates the page count and
	 * total; for example 3 detail pages give numeroDePaginas 4. The total is computed here once,
	 * so later changes to page totals are not reflected.
	 */
	public void setPaginasDetalle(List paginasDetalle) {
		this.paginasDetalle = paginasDetalle;
		if(paginasDetalle.size()>0){
			this.numeroDePaginas=paginasDetalle.size()+1;
			this.setTotalPlanillaRemuneracionImponible();
		}
		
	}

	/**
	 * The raw value goes to rutEmpresaSinFormato and the formatted one to rutEmpresa, so both
	 * getters stay in step only through this setter.
	 */
	public void setRutEmpresa(String rutEmpresa) {
		this.rutEmpresaSinFormato = rutEmpresa;
		this.rutEmpresa = formatRutSinDV(rutEmpresa);
	}
	
	public void setDvREmpresa(String rutEmpDV){
		this.dvREmpresa=rutEmpDV;
	}

	public void setRutRepLegal(String rutRepLegal) {
		this.rutRepLegal = formatRutSinDV(rutRepLegal);
	}
	
	public void setDvRRepLegal(String rutRepDV){
		this.dvRRepLegal=rutRepDV;
	}

	public void setTelefonoEmpresa(String telefonoEmpresa) {
		this.telefonoEmpresa = telefonoEmpresa;
	}

	public String getBanco() {
		return null;
	}

	public String getDifCotizacion() {
		return null;
	}

	public String getFechaPago() {
		return fechaPago;
	}

	public String getIntereses() {
		return null;
	}

	public String getMultas() {
		return null;
	}

	public String getNumeroTrabajadores() {
		return numeroTrabajadores;
	}

	public String getNumeroCheque() {
		return null;
	}

	public String getNumeroHojasAnexas() {
		return numeroHojasAnexas;
	}

	public String getPlaza() {
		return null;
	}

	public String getPorcIntereses() {
		return null;
	}

	public String getPorcMultas() {
		return null;
	}

	public String getPorcReajustes() {
		return null;
	}

	public String getReajustes() {
		return null;
	}

	public String getTextoPdf417() {
		return textoPdf417;
	}

	public int getTipoPago() {
		return tipoPago;
	}

	public String getTipoRemuneracion() {
		return tipoRemuneracion;
	}

	public String getTotalAPagar() {
		return totalAPagar;
	}

	public String getTotalCotizacion() {
		return totalCotizacion;
	}

	public void setFechaPago(String fechaPago) {
		this.fechaPago = fechaPago;
	}

	public void setNumeroTrabajadores(String numeroTrabajadores) {
		this.numeroTrabajadores = numeroTrabajadores;
	}

	public void setNumeroHojasAnexas(String numeroHojasAnexas) {
		this.numeroHojasAnexas = numeroHojasAnexas;
	}

	public void setPorcTasaCotizacion(String porcTasaCotizacion) {
		this.porcTasaCotizacion = porcTasaCotizacion;
	}

	public void setTextoPdf417(String textoPdf417) {
		this.textoPdf417 = textoPdf417;
	}

	public void setTipoPago(int tipo) {
		this.tipoPago = tipo;
	}

	public void setTipoRemuneracion(String tipoRemuneracion) {
		this.tipoRemuneracion = tipoRemuneracion;
	}

	/**
	 * Formatted at set time, so getTotalAPagar returns the formatted string.
	 */
	public void setTotalAPagar(String totalAPagar) {
		this.totalAPagar = formatAmount(totalAPagar,AMOUNT_WIDTH);
	}

	public void setTotalCotizacion(String totalCotizacion) {
		this.totalCotizacion = formatAmount(totalCotizacion,AMOUNT_WIDTH);
	}

	public String getPrefijoFolio() {
		return prefijoFolio;
	}

	public void setPrefijoFolio(String prefijoFolio) {
		this.prefijoFolio = prefijoFolio;
	}

	public String getEsReliquidacion() {
		return esReliquidacion;
	}

	public void setEsReliquidacion(String esReliquidacion) {
		this.esReliquidacion = esReliquidacion;
	}
	
	/**
	 * Index 2 is the first detail page, so the list offset is index-2; index 4 reads element 2.
	 */
	private void setPaginaActual(){
		this.paginaActual=(PlanillaMutualPaginaDetalle)this.paginasDetalle.get(index-2);
	}
	
	/**
	 * Same test as hasMorePages but leaves index and paginaActual unchanged.
	 */
	public boolean quedanMasPaginasDeDetalle(){
		if(index<this.numeroDePaginas){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Each true return advances the current page's contributor, which the cotizante getters below
	 * then read; call it before them on every page.
	 */
	public boolean quedanMasCotizantes(){
		return this.paginaActual.quedanMasCotizantes();
	}
	
	public String getApellidosCotizante(){
		return this.paginaActual.getCotizanteActual().getApellidos();
	}
	
	public String getNombresCotizante(){
		return this.paginaActual.getCotizanteActual().getNombres();
	}
	
	public String getNumeroCotizante(){
		return this.paginaActual.getCotizanteActual().getNumeroCotizante();
	}
	
	/**
	 * Formatted on each read, unlike the other contributor getters, which return stored values.
	 */
	public String getRemuneracionImponibleCotizante(){
		return formatAmount(this.paginaActual.getCotizanteActual().getRemuneracionImponible(),AMOUNT_WIDTH);
	}
	
	public String getRutCotizante(){
		return this.paginaActual.getCotizanteActual().getRut();
	}
	

	public String getTotalPlanillaRemuneracionImponible(){
		return totalPlanillaRemuneracionImponible;
	}
	
	/**
	 * Sums each page's total with Integer.parseInt and skips null ones: "1000", null and "2500"
	 * give 3500, formatted to width 13. A non-numeric total throws NumberFormatException. The
	 * result is also copied into totalPagina.
	 */
	private void setTotalPlanillaRemuneracionImponible(){
		int total = 0;
		for (int i = 0;i<paginasDetalle.size();i++){
			PlanillaMutualPaginaDetalle pipd = (PlanillaMutualPaginaDetalle)paginasDetalle.get(i);
			String value = pipd.getTotalRemuneracionImponible(); 
			if(value!=null)
				total = total+Integer.parseInt(value);
		}
		this.totalPlanillaRemuneracionImponible=formatAmount(String.valueOf(total),TOTAL_PLANILLA_REMUNERACIONES_WIDTH);
		this.setTotalPagina(this.totalPlanillaRemuneracionImponible);
	}
	
	/**
	 * Formats the current page's stored total on each read.
	 */
	public String getTotalPaginaRemuneracionImponible(){
		return formatAmount(this.paginaActual.getTotalRemuneracionImponible(),TOTAL_PAGINA_REMUNERACIONES_WIDTH);
	}
	
	/**
	 * Advances index only while it is below numeroDePaginas, and every index past 1 selects its
	 * detail page. With 3 detail pages, true comes back until index reaches 4.
	 */
	public boolean hasMorePages() {
		 if(index<this.numeroDePaginas){
			 index++;
			 if(index!=1){
				 this.setPaginaActual();
			 }
			 return true;
		 }else{
			 return false;
		 }
	    }
	
}
