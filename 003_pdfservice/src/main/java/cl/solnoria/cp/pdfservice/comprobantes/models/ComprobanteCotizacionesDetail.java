/*
 * Groups the conceptos of one entity under a name, keeps integer totals of their amounts and
 * worker counts, and walks the list as a one-pass cursor. hasMoreConceptos moves the cursor and
 * loads conceptoActual, which the get...Actual methods then read. The totals are returned as
 * strings run through Padder, with column widths from Constants.
 */
package cl.solnoria.cp.pdfservice.comprobantes.models;

import cl.solnoria.core.util.Padder;
import cl.solnoria.cp.pdfservice.comprobantes.Constants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComprobanteCotizacionesDetail implements Constants {
    private List conceptos;
    private ComprobanteCotizacionesConcepto conceptoActual;
    private String name = "";
    /**
     * Count of conceptos already visited; the current one sits at index - 1.
     */
    private int index;
    private int montoTotal;
    private int nTrabajadoresTotal;

    public ComprobanteCotizacionesDetail() {
        conceptos = new ArrayList();
        index = 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List getConceptos() {
        return conceptos;
    }

    public void setConceptos(List conceptos) {
        this.conceptos = conceptos;
        if (conceptos.size() > 0) {
            this.index = 0;
        }
        // The totals are recomputed from the new list alone.
        montoTotal = 0;
        nTrabajadoresTotal = 0;
        calcularTotales();
    }

    /**
     * Totals are updated here as each concepto is added, so items added straight to the list
     * returned by getConceptos are not counted.
     */
    public void addConcepto(ComprobanteCotizacionesConcepto concepto){
        this.conceptos.add(concepto);
        montoTotal += concepto.getNumeroMonto();
        nTrabajadoresTotal += concepto.getNumeroNTrabajadores();
    }

    private void calcularTotales() {
        Iterator iterator = conceptos.iterator();
        while (iterator.hasNext()) {
            ComprobanteCotizacionesConcepto ccc = (ComprobanteCotizacionesConcepto)iterator.next();
            montoTotal += ccc.getNumeroMonto();
            nTrabajadoresTotal += ccc.getNumeroNTrabajadores();
        }
    }

    public String getMontoTotal() {
        return getFormattedAmount(montoTotal, MONTO_COTIZADO_WIDTH);
    }

    public String getNTrabajadoresTotal() {
        return getFormattedAmount(nTrabajadoresTotal, N_TRABAJADORES_WIDTH);
    }

    public String toString() {
        return new StringBuffer().append(name).append(", ")
                .append(montoTotal).append(", ")
                .append(nTrabajadoresTotal).append(", ")
                .append(conceptos.toString()).append("\n")
                .toString();
    }

    /**
     * Increments before loading, so with two conceptos the calls return true, true, then false.
     * Since index is never reset, a second pass returns false at once.
     */
    public boolean hasMoreConceptos(){
        if (index < conceptos.size()) {
            index++;
            setConceptoActual();
            return true;
        }
        return false;
    }

    public ComprobanteCotizacionesConcepto getConceptoActual() {
        return conceptoActual;
    }

    public void setConceptoActual() {
        // If called before any hasMoreConceptos, index is 0 and get(-1) throws
        // IndexOutOfBoundsException.
        this.conceptoActual = (ComprobanteCotizacionesConcepto)conceptos.get(index-1);
    }

    /**
     * conceptoActual stays null until hasMoreConceptos first returns true, so these getters throw
     * NullPointerException before then.
     */
    public String getMontoActual() {
        return conceptoActual.getMonto();
    }

    public String getNombreActual() {
        return conceptoActual.getNombre();
    }

    public String getNTrabajadoresActual() {
         return conceptoActual.getNTrabajadores();
    }

    private String getFormattedAmount(int amount, int width) {
        return Padder.lpad(Padder.padSeparators(amount), width);
    }

    public int size() {
        return conceptos.size();
    }
}
