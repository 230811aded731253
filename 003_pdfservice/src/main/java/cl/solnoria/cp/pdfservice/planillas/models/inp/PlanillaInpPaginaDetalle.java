/*
 * Holds the data for one detail page of an INP planilla: page numbers, per-page and whole-planilla
 * totals kept as ready-made strings, and a list of cotizantes walked with a cursor. The caller
 * hands over the list through setCotizantes, then loops on quedanMasCotizantes, which advances the
 * cursor and loads the next entry, reading each one through getCotizanteActual. The cursor field
 * index is the only state these three methods share. The totals and page numbers are plain stored
 * values with no calculation here.
 */
package cl.solnoria.cp.pdfservice.planillas.models.inp;

import java.util.List;

public class PlanillaInpPaginaDetalle {
    private String numPaginaActual;
    private String numPaginaFinal;
    /**
     * Raw list in which every element must be a PlanillaInpCotizante, since setCotizanteActual
     * casts each one and any other type would throw ClassCastException.
     */
    private List cotizantes;
    /**
     * Cursor over cotizantes: -1 means there is nothing to walk; otherwise it counts the entries
     * already handed out, so the current entry sits at index - 1. Example: with three entries it
     * moves 0, 1, 2, 3 across the successful calls.
     */
    private int index = -1;
    /**
     * Null until the first successful quedanMasCotizantes call; afterwards it keeps the last entry
     * loaded, even after the walk has ended.
     */
    private PlanillaInpCotizante cotizanteActual;
    /**
     * These page totals and the planilla totals below are stored exactly as set, as text; nothing
     * in this class sums, checks or formats them.
     */
    private String totalPaginaAccDelTrabajo;
    private String totalPaginaAsigFamiliarInvalida;
    private String totalPaginaAsigFamiliarMaternal;
    private String totalPaginaAsigFamiliarSimple;
    private String totalPaginaBonificacionLey15385;
    private String totalPaginaCotizacionDesahucio;
    private String totalPaginaFonasa;
    private String totalPaginaPensionInp;
    private String totalPaginaRemImponible;
    private String totalPaginaRemImponibleDesahucio;
    /**
     * Planilla-wide totals, matching the page totals above field for field.
     */
    private String totalPlanillaAccDelTrabajo;
    private String totalPlanillaAsigFamiliarInvalida;
    private String totalPlanillaAsigFamiliarMaternal;
    private String totalPlanillaAsigFamiliarSimple;
    private String totalPlanillaBonificacionLey15385;
    private String totalPlanillaCotizacionDesahucio;
    private String totalPlanillaFonasa;
    private String totalPlanillaPensionInp;
    private String totalPlanillaRemImponible;
    private String totalPlanillaRemImponibleDesahucio;
    
    public String getNumPaginaFinal() {
        return numPaginaFinal;
    }

    public void setNumPaginaFinal(String numPaginaFinal) {
        this.numPaginaFinal = numPaginaFinal;
    }

    public String getTotalPaginaAccDelTrabajo() {
        return totalPaginaAccDelTrabajo;
    }

    public void setTotalPaginaAccDelTrabajo(String totalPaginaAccDelTrabajo) {
        this.totalPaginaAccDelTrabajo = totalPaginaAccDelTrabajo;
    }

    public String getTotalPaginaAsigFamiliarInvalida() {
        return totalPaginaAsigFamiliarInvalida;
    }

    public void setTotalPaginaAsigFamiliarInvalida(String totalPaginaAsigFamiliarInvalida) {
        this.totalPaginaAsigFamiliarInvalida = totalPaginaAsigFamiliarInvalida;
    }

    public String getTotalPaginaAsigFamiliarMaternal() {
        return totalPaginaAsigFamiliarMaternal;
    }

    public void setTotalPaginaAsigFamiliarMaternal(String totalPaginaAsigFamiliarMaternal) {
        this.totalPaginaAsigFamiliarMaternal = totalPaginaAsigFamiliarMaternal;
    }

    public String getTotalPaginaAsigFamiliarSimple() {
        return totalPaginaAsigFamiliarSimple;
    }

    public void setTotalPaginaAsigFamiliarSimple(String totalPaginaAsigFamiliarSimple) {
        this.totalPaginaAsigFamiliarSimple = totalPaginaAsigFamiliarSimple;
    }

    public String getTotalPaginaBonificacionLey15385() {
        return totalPaginaBonificacionLey15385;
    }

    public void setTotalPaginaBonificacionLey15385(String totalPaginaBonificacionLey15385) {
        this.totalPaginaBonificacionLey15385 = totalPaginaBonificacionLey15385;
    }

    public String getTotalPaginaCotizacionDesahucio() {
        return totalPaginaCotizacionDesahucio;
    }

    public void setTotalPaginaCotizacionDesahucio(String totalPaginaCotizacionDesahucio) {
        this.totalPaginaCotizacionDesahucio = totalPaginaCotizacionDesahucio;
    }

    public String getTotalPaginaFonasa() {
        return totalPaginaFonasa;
    }

    public void setTotalPaginaFonasa(String totalPaginaFonasa) {
        this.totalPaginaFonasa = totalPaginaFonasa;
    }

    public String getTotalPaginaPensionInp() {
        return totalPaginaPensionInp;
    }

    public void setTotalPaginaPensionInp(String totalPaginaPensionInp) {
        this.totalPaginaPensionInp = totalPaginaPensionInp;
    }

    public String getTotalPaginaRemImponible() {
        return totalPaginaRemImponible;
    }

    public void setTotalPaginaRemImponible(String totalPaginaRemImponible) {
        this.totalPaginaRemImponible = totalPaginaRemImponible;
    }

    public String getTotalPaginaRemImponibleDesahucio() {
        return totalPaginaRemImponibleDesahucio;
    }

    public void setTotalPaginaRemImponibleDesahucio(String totalPaginaRemImponibleDesahucio) {
        this.totalPaginaRemImponibleDesahucio = totalPaginaRemImponibleDesahucio;
    }

    public String getTotalPlanillaAccDelTrabajo() {
        return totalPlanillaAccDelTrabajo;
    }

    public void setTotalPlanillaAccDelTrabajo(String totalPlanillaAccDelTrabajo) {
        this.totalPlanillaAccDelTrabajo = totalPlanillaAccDelTrabajo;
    }

    public String getTotalPlanillaAsigFamiliarInvalida() {
        return totalPlanillaAsigFamiliarInvalida;
    }

    public void setTotalPlanillaAsigFamiliarInvalida(String totalPlanillaAsigFamiliarInvalida) {
        this.totalPlanillaAsigFamiliarInvalida = totalPlanillaAsigFamiliarInvalida;
    }

    public String getTotalPlanillaAsigFamiliarMaternal() {
        return totalPlanillaAsigFamiliarMaternal;
    }

    public void setTotalPlanillaAsigFamiliarMaternal(String totalPlanillaAsigFamiliarMaternal) {
        this.totalPlanillaAsigFamiliarMaternal = totalPlanillaAsigFamiliarMaternal;
    }

    public String getTotalPlanillaAsigFamiliarSimple() {
        return totalPlanillaAsigFamiliarSimple;
    }

    public void setTotalPlanillaAsigFamiliarSimple(String totalPlanillaAsigFamiliarSimple) {
        this.totalPlanillaAsigFamiliarSimple = totalPlanillaAsigFamiliarSimple;
    }

    public String getTotalPlanillaBonificacionLey15385() {
        return totalPlanillaBonificacionLey15385;
    }

    public void setTotalPlanillaBonificacionLey15385(String totalPlanillaBonificacionLey15385) {
        this.totalPlanillaBonificacionLey15385 = totalPlanillaBonificacionLey15385;
    }

    public String getTotalPlanillaCotizacionDesahucio() {
        return totalPlanillaCotizacionDesahucio;
    }

    public void setTotalPlanillaCotizacionDesahucio(String totalPlanillaCotizacionDesahucio) {
        this.totalPlanillaCotizacionDesahucio = totalPlanillaCotizacionDesahucio;
    }

    public String getTotalPlanillaFonasa() {
        return totalPlanillaFonasa;
    }

    public void setTotalPlanillaFonasa(String totalPlanillaFonasa) {
        this.totalPlanillaFonasa = totalPlanillaFonasa;
    }

    public String getTotalPlanillaPensionInp() {
        return totalPlanillaPensionInp;
    }

    public void setTotalPlanillaPensionInp(String totalPlanillaPensionInp) {
        this.totalPlanillaPensionInp = totalPlanillaPensionInp;
    }

    public String getTotalPlanillaRemImponible() {
        return totalPlanillaRemImponible;
    }

    public void setTotalPlanillaRemImponible(String totalPlanillaRemImponible) {
        this.totalPlanillaRemImponible = totalPlanillaRemImponible;
    }

    public String getTotalPlanillaRemImponibleDesahucio() {
        return totalPlanillaRemImponibleDesahucio;
    }

    public void setTotalPlanillaRemImponibleDesahucio(String totalPlanillaRemImponibleDesahucio) {
        this.totalPlanillaRemImponibleDesahucio = totalPlanillaRemImponibleDesahucio;
    }

    /**
     * Returns the entry loaded by the last call to quedanMasCotizantes that returned true.
     */
    public PlanillaInpCotizante getCotizanteActual() {
        return cotizanteActual;
    }
    
    /**
     * Reads index - 1 because quedanMasCotizantes increments index before calling here; with index
     * 1 this loads element 0.
     */
    private void setCotizanteActual() {
        cotizanteActual = (PlanillaInpCotizante)cotizantes.get(index - 1);
    }
    
    /**
     * Must be called before quedanMasCotizantes. A null list throws NullPointerException at
     * size(). An empty list leaves index unchanged, so on a fresh object it stays -1 and the walk
     * yields nothing. A non-empty list rewinds the cursor to the first entry.
     */
    public void setCotizantes(List cotizantes) {
        this.cotizantes = cotizantes;
        if(cotizantes.size() > 0)
            index = 0;
    }
    
    // index stays -1 while there are no cotizantes to iterate
    public boolean quedanMasCotizantes() {
        // Example with two entries: at index 0 it loads element 0 and returns true, at index 1 it
        // loads element 1 and returns true, and at index 2 the size check fails and it returns
        // false. The index >= 0 test runs first, so a list that was never set is not touched while
        // index is -1.
        if(index >= 0 && index < cotizantes.size()) {
            // Advances before loading, which is why setCotizanteActual subtracts one.
            index++;
            setCotizanteActual();
            return true;
        }
        
        // index is left unchanged here, so further calls keep returning false until setCotizantes
        // is called again with entries.
        return false;
    }

    public String getNumPaginaActual() {
        return numPaginaActual;
    }

    public void setNumPaginaActual(String numPaginaActual) {
        this.numPaginaActual = numPaginaActual;
    }
}
