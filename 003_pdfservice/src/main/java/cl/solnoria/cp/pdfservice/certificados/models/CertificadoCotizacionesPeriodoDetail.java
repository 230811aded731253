/*
 * Stores one period's rows as parallel arrays of fixed capacity, two by default, where slot i of
 * each array belongs to the same row. The document model reads these public fields directly, and a
 * non-null nombreEntidad is what marks a row as filled.
 */
package cl.solnoria.cp.pdfservice.certificados.models;

public class CertificadoCotizacionesPeriodoDetail {
    
    public String[] nombreEntidad;
    public String periodo;
    public String[] remuneracionImponible;
    public String[] montoCotizado;
    public String[] fechaPago;
    public String[] folioPlanilla;
    
    public CertificadoCotizacionesPeriodoDetail() {
        this(2);
    }
    
    public CertificadoCotizacionesPeriodoDetail(int nItems) {
        nombreEntidad = new String[nItems];
        remuneracionImponible = new String[nItems];
        montoCotizado = new String[nItems];
        fechaPago = new String[nItems];
        folioPlanilla = new String[nItems];
    }
    
    /**
     * Returns the capacity, not the number of filled rows.
     */
    public int getNItems() {
        return nombreEntidad.length;
    }
    
    /**
     * Counts filled slots from the start and stops at the first null name; with names {a, null, b}
     * it returns 1.
     */
    public int getNUsedItems() {
        int nUsedItems = 0;
        for (int i = 0; i < nombreEntidad.length; i++) {
            if (nombreEntidad[i] == null) {
                break;
            }
            nUsedItems++;
        }
        return nUsedItems;
    }
    
    /**
     * Writes one line per slot, including empty slots, whose fields print as null.
     */
    public String toString() {
        String result = "";
        for (int i = 0; i < nombreEntidad.length; i++) {
            result += new StringBuffer()
                .append(nombreEntidad[i]).append(" ")
                .append(periodo).append(" ")
                .append(remuneracionImponible[i]).append(" ")
                .append(montoCotizado[i]).append(" ")
                .append(fechaPago[i]).append(" ")
                .append(folioPlanilla[i]).append("\n")
                .toString();
        }
        return result;
    }
    
}
