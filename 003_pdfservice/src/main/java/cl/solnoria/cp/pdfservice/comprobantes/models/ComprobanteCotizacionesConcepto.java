/*
 * Holds one row of a contribution breakdown: a name, the amount and worker count as display
 * strings, and the same two values as ints that the owning detail sums into its totals.
 */
package cl.solnoria.cp.pdfservice.comprobantes.models;

public class ComprobanteCotizacionesConcepto {

    private String nombre;
    private String monto;
    /**
     * Defaults to 0, so a concepto whose numeric setter is never called adds nothing to the
     * detail's totals, even if its display string is set.
     */
    private int numeroMonto = 0;
    private String nTrabajadores;
    private int numeroNTrabajadores = 0;

    public ComprobanteCotizacionesConcepto() {
    }

    public String getMonto() {
        return monto;
    }

    public void setMonto(String monto) {
        this.monto = monto;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getNTrabajadores() {
        return nTrabajadores;
    }

    public void setNTrabajadores(String trabajadores) {
        nTrabajadores = trabajadores;
    }

    public int getNumeroMonto() {
        return numeroMonto;
    }

    public void setNumeroMonto(int numeroMonto) {
        this.numeroMonto = numeroMonto;
    }

    public int getNumeroNTrabajadores() {
        return numeroNTrabajadores;
    }

    public void setNumeroNTrabajadores(int numeroNTrabajadores) {
        this.numeroNTrabajadores = numeroNTrabajadores;
    }

    public String toString() {
        // Fields are joined with semicolons, and an unset field prints as null.
        return new StringBuffer().append(nombre).append(";").append(monto).append(";").append(nTrabajadores).toString();
    }
}
