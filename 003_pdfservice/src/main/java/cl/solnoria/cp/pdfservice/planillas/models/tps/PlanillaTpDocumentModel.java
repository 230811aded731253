/*
 * Supplies field values for a multi-page document. The first page is built from this model's own
 * header and total fields, and each later page comes from one PlanillaTpPaginaDetalle. A caller
 * hands over the detail pages with setPaginasDetalle, then loops on hasMorePages, which advances
 * the inherited index and, from the second page on, makes the matching detail page current. Within
 * a page, quedanMasCotizantes steps through its rows, and the per-row getters read that page's
 * current row. Setters store raw strings; amounts, dates, RUTs and the month go through inherited
 * formatting helpers only on read.
 */
package cl.solnoria.cp.pdfservice.planillas.models.tps;

import cl.solnoria.core.util.Padder;
import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;

import java.util.ArrayList;
import java.util.List;

public class PlanillaTpDocumentModel extends PlanillaDocumentModel {

    /**
     * Width given to formatAmount for each cotizante's row number; AMOUNT_WIDTH (13) is the width
     * in all the other formatAmount calls here.
     */
    private static final int NUMERO_AFILIADO = 2;
    private static final int AMOUNT_WIDTH = 13;
    
    private String prefijoFolio;
    /**
     * Folio for the first page only; later pages take theirs from the current detail page (see
     * getFolio).
     */
    private String folio;
    /**
     * Raw RUT exactly as passed to setRutEmpresa, kept alongside the formatted rutEmpresa.
     */
    private String rutEmpresaSinFormato;
    /**
     * Detail pages in page order: element i is shown as page i + 2. It is a raw list, and elements
     * are cast to PlanillaTpPaginaDetalle on read.
     */
    private List paginasDetalle = new ArrayList();
    /**
     * Total page count including the first page; stays 1 until setPaginasDetalle receives a
     * non-empty list.
     */
    private int numeroDePaginas = 1;
    /**
     * Detail page that the per-row and per-page getters read; it is null until hasMorePages
     * reaches the second page.
     */
    private PlanillaTpPaginaDetalle paginaActual;
    private String cambioRepLegal;
    private String codActEconomica;
    private String comunaEmpresa;
    private String direccionEmpresa;
    private String nombreRepLegal;
    private String razonSocialEmpresa;
    private String regionEmpresa;
    private String rutEmpresa;
    private String rutRepLegal;
    private String telefonoEmpresa;
    
    private String cotizacionTrabajosPesadosFdoPensiones;
    private String totalAPagarFdoPensiones;
    private String totalAPagarAfp;
    private int tipoIngresoImponible;
    private String gratificacionesDesde;
    private String gratificacionesHasta;
    private String periodoRemuneraciones;
    private String tiempoPago;
    private String fechaPago;
    private String totalRemuneraciones;
    private String totalGratificaciones;
    private String numeroAfiliadosInformados;
    private String numeroHojasAnexas;
    private String fechaTimbre;
    private String nombreEntidad;
    
    private String textoPdf417;
    /**
     * Stored as given and passed through formatMonth only when read.
     */
    private String mesPeriodoRemuneraciones;


    public PlanillaTpDocumentModel() {
    }

    public void setTipoIngresoImponible(int valor) {
        tipoIngresoImponible = valor;
    }

    public int getTipoIngresoImponible() {
        return tipoIngresoImponible;
    }


    /**
     * Per-row getters like this one read paginaActual's current cotizante. They need hasMorePages
     * to have moved past the first page, because paginaActual is null before that. They also need
     * a current row on that page, normally set by quedanMasCotizantes returning true.
     */
    public String getApellidosCotizante() {
        return paginaActual.getCotizanteActual().getApellidosCotizante();
    }


    public void setCambioRepLegal(String valor) {
        cambioRepLegal = valor;
    }
    
    
    public String getCambioRepLegal() {
        return cambioRepLegal;
    }


    public void setCodActEconomica(String valor) {
        codActEconomica = valor;
    }


    public String getCodActEconomica() {
        return codActEconomica;
    }


    public String getCodigoMovimientoCotizante() {
        return paginaActual.getCotizanteActual().getCodigoMovimientoCotizante();
    }

    
    public void setComunaEmpresa(String valor) {
        comunaEmpresa = valor;
    }


    public String getComunaEmpresa() {
        return comunaEmpresa;
    }

    
    /**
     * Row amounts are read from the current cotizante and passed through formatAmount with
     * AMOUNT_WIDTH; the stored value itself stays unformatted.
     */
    public String getCotizacionTrabajosPesadosCotizante() {
        return formatAmount(paginaActual.getCotizanteActual().getCotizacionTrabajosPesadosCotizante(), AMOUNT_WIDTH);
    }


    public void setCotizacionTrabajosPesadosFdoPensiones(String valor) {
        cotizacionTrabajosPesadosFdoPensiones = valor;
    }


    public String getCotizacionTrabajosPesadosFdoPensiones() {
        return formatAmount(cotizacionTrabajosPesadosFdoPensiones, AMOUNT_WIDTH);
    }


    public void setDireccionEmpresa(String valor) {
        direccionEmpresa = valor;
    }


    public String getDireccionEmpresa() {
        return direccionEmpresa;
    }


    /**
     * Movement dates come raw from the row and go through the inherited getFechaFormateada, like
     * the other date getters here.
     */
    public String getFechaDesdeMovimientoCotizante() {
        return getFechaFormateada(paginaActual.getCotizanteActual()
                        .getFechaDesdeMovimientoCotizante());
    }


    public String getFechaHastaMovimientoCotizante() {
        return getFechaFormateada(paginaActual.getCotizanteActual()
                        .getFechaHastaMovimientoCotizante());
    }


    public void setFechaPago(String valor) {
        fechaPago = valor;
    }
    
    public String getFechaPago() {
        return getFechaFormateada(fechaPago);
    }


    public void setFechaTimbre(String valor) {
        fechaTimbre = valor;
    }


    public String getFechaTimbre() {
        return getFechaFormateada(fechaTimbre);
    }


    public void setFolio(String valor) {
        folio = valor;
    }


    /**
     * Page 1 (index 1) shows the folio set on this model. Any other index returns the folio of the
     * current detail page, so a detail page with no folio of its own gives null there.
     */
    public String getFolio() {
        if (index == 1) {
            return folio;
        } else {
            return paginaActual.getFolio();
        }
    }


    public void setGratificacionesDesde(String valor) {
        gratificacionesDesde = valor;
    }


    public String getGratificacionesDesde() {
        return getFechaFormateada(gratificacionesDesde);
    }


    public void setGratificacionesHasta(String valor) {
        gratificacionesHasta = valor;
    }


    public String getGratificacionesHasta() {
        return getFechaFormateada(gratificacionesHasta);
    }


    public void setNombreEntidad(String valor) {
        nombreEntidad = valor;
    }


    public String getNombreEntidad() {
        return nombreEntidad;
    }


    public void setNombreRepLegal(String valor) {
        nombreRepLegal = valor;
    }


    public String getNombreRepLegal() {
        return nombreRepLegal;
    }


    public String getNombresCotizante() {
        return paginaActual.getCotizanteActual().getNombresCotizante();
    }


    public void setNumeroAfiliadosInformados(String valor) {
        numeroAfiliadosInformados = valor;
    }


    public String getNumeroAfiliadosInformados() {
        return numeroAfiliadosInformados;
    }


    /**
     * Row number formatted with width NUMERO_AFILIADO (2) instead of the amount width.
     */
    public String getNumeroCotizante() {
        return formatAmount(paginaActual.getCotizanteActual().getNumeroCotizante(), NUMERO_AFILIADO);
    }


    public void setNumeroHojasAnexas(String valor) {
        numeroHojasAnexas = valor;
    }


    public String getNumeroHojasAnexas() {
        return numeroHojasAnexas;
    }


    public void setPeriodoRemuneraciones(String valor) {
        periodoRemuneraciones = valor;
    }


    public String getPeriodoRemuneraciones() {
        return periodoRemuneraciones;
    }


    public String getPorcentajeCotizacionCotizante() {
        return paginaActual.getCotizanteActual().getPorcentajeCotizacionCotizante();
    }

    
    public String getPuestoDeTrabajoCotizante() {
        return paginaActual.getCotizanteActual().getPuestoDeTrabajoCotizante();
    }


    public void setRazonSocialEmpresa(String valor) {
        razonSocialEmpresa = valor;
    }


    public String getRazonSocialEmpresa() {
        return razonSocialEmpresa;
    }


    public void setRegionEmpresa(String valor) {
        regionEmpresa = valor;
    }


    public String getRegionEmpresa() {
        return regionEmpresa;
    }

    
    public String getRemuneracionImponibleFdoPensionCotizante() {
        return formatAmount(paginaActual.getCotizanteActual()
                        .getRemuneracionImponibleFdoPensionCotizante(), AMOUNT_WIDTH);
    }


    /**
     * RUTs of rows and of the legal representative are formatted on each read, whereas the company
     * RUT is formatted once in setRutEmpresa.
     */
    public String getRutCotizante() {
        return formatRut(paginaActual.getCotizanteActual().getRutCotizante());
    }


    public void setRutRepLegal(String valor) {
        rutRepLegal = valor;
    }


    public String getRutRepLegal() {
        return formatRut(rutRepLegal);
    }


    public void setTelefonoEmpresa(String valor) {
        telefonoEmpresa = valor;
    }


    public String getTelefonoEmpresa() {
        return telefonoEmpresa;
    }

    
    public void setTextoPdf417(String valor) {
        textoPdf417 = valor;
    }
    

    public String getTextoPdf417() {
        return textoPdf417;
    }


    public void setTiempoPago(String valor) {
        tiempoPago = valor;
    }

    
    public String getTiempoPago() {
        return tiempoPago;
    }


    public void setTotalAPagarAfp(String valor) {
        totalAPagarAfp = valor;
    }

    
    public String getTotalAPagarAfp() {
        return formatAmount(totalAPagarAfp, AMOUNT_WIDTH);
    }

    
    public void setTotalAPagarFdoPensiones(String valor) {
        totalAPagarFdoPensiones = valor;
    }


    public String getTotalAPagarFdoPensiones() {
        return formatAmount(totalAPagarFdoPensiones, AMOUNT_WIDTH);
    }


    public void setTotalGratificaciones(String valor) {
        totalGratificaciones = valor;
    }
    

    public String getTotalGratificaciones() {
        return formatAmount(totalGratificaciones, AMOUNT_WIDTH);
    }

    
    /**
     * Page totals come from the current detail page, so they change as hasMorePages moves on. The
     * Planilla totals below are also read from the current page rather than from a field on this
     * model.
     */
    public String getTotalPaginaCotizacionTrabajosPesadosFdoPension() {
        return formatAmount(paginaActual.getTotalPaginaCotizacionTrabajosPesadosFdoPension(), AMOUNT_WIDTH);
    }


    public String getTotalPaginaRemuneracionImponibleFdoPension() {
        return formatAmount(paginaActual.getTotalPaginaRemuneracionImponibleFdoPension(), AMOUNT_WIDTH);
    }


    public String getTotalPlanillaCotizacionTrabajosPesadosFdoPension() {
        return formatAmount(paginaActual.getTotalPlanillaCotizacionTrabajosPesadosFdoPension(), AMOUNT_WIDTH);
    }


    public String getTotalPlanillaRemuneracionImponibleFdoPension() {
        return formatAmount(paginaActual.getTotalPlanillaRemuneracionImponibleFdoPension(), AMOUNT_WIDTH);
    }


    public void setTotalRemuneraciones(String valor) {
        totalRemuneraciones = valor;
    }
    
    
    public String getTotalRemuneraciones() {
        return formatAmount(totalRemuneraciones, AMOUNT_WIDTH);
    }

    
    public String getMesPeriodoRemuneraciones() {
        return formatMonth(mesPeriodoRemuneraciones);
    }

    public void setMesPeriodoRemuneraciones(String mesPeriodoRemuneraciones) {
        this.mesPeriodoRemuneraciones = mesPeriodoRemuneraciones;
    }
    

    
    public String getPrefijoFolio() {
        return prefijoFolio;
    }

    public void setPrefijoFolio(String prefijoFolio) {
        this.prefijoFolio = prefijoFolio;
    }
    

    /**
     * Keeps the raw RUT first, then splits off the last two characters. Example: "12345678-9"
     * gives 12345678, which is sent through Padder.padSeparators, and "-9", which is appended
     * unchanged. A prefix that is not an integer fitting in an int throws NumberFormatException,
     * and a string shorter than two characters throws StringIndexOutOfBoundsException. In either
     * case rutEmpresaSinFormato already holds the new value while rutEmpresa keeps the old one.
     */
    public void setRutEmpresa(String rut) {
        rutEmpresaSinFormato = rut;
        int preString = Integer.parseInt(rut.substring(0, rut.length()-2));
        String posString = rut.substring(rut.length()-2);
        rut = new StringBuffer(Padder.padSeparators(preString)).append(posString).toString();
        rutEmpresa = rut;
    }


    public String getRutEmpresa() {
        return rutEmpresa;
    }

    public String getRutEmpresaSinFormato() {
        return rutEmpresaSinFormato;
    }


    /**
     * Moves the inherited index forward by one per call while pages remain, and reports whether it
     * moved. Example: with 3 detail pages numeroDePaginas is 4. Index 1 is the first page and
     * leaves paginaActual untouched; indexes 2, 3 and 4 load detail elements 0, 1 and 2. The call
     * made at index 4 returns false and changes nothing.
     */
    public boolean hasMorePages() {
        if (index < numeroDePaginas) {
            index++;
            // The first page has no detail entry; loading one there would ask the list for
            // position -1.
            if (index != 1){
              setPaginaActual();
            }
            return true;
        }
        return false;
    }


    private void setPaginaActual() {
        // Page number to list position: page 2 is element 0. This holds only for 2 <= index <=
        // paginasDetalle.size() + 1, which hasMorePages guarantees.
        paginaActual = (PlanillaTpPaginaDetalle) paginasDetalle.get(index - 2);
    }


    /**
     * Same test as hasMorePages but without advancing, so it can be asked on the current page;
     * true while at least one more detail page is still to come.
     */
    public boolean quedanMasPaginasDeDetalle() {
        if (index < numeroDePaginas) {
            return true;
        }
        return false;
    }


    /**
     * Steps the current page's row cursor; it needs paginaActual, which is set only once
     * hasMorePages has passed the first page.
     */
    public boolean quedanMasCotizantes() {
        return paginaActual.quedanMasCotizantes();
    }


    /**
     * Stores the list as given and sets the page count to its size plus one for the first page. An
     * empty list leaves numeroDePaginas as it was, 1 on a new model, so only the first page is
     * produced.
     */
    public void setPaginasDetalle(List paginasDetalle) {
        this.paginasDetalle = paginasDetalle;
        if(paginasDetalle.size() > 0) {
            numeroDePaginas = paginasDetalle.size() + 1;
        }
    }
}
