/*
 * Holds one contributor row of an isapre planilla and normalises values as they are set, so the
 * getters return text ready to print. The amount setters turn a numeric string into right-aligned,
 * separated text of fixed width through formatAmount. setNumero pads the row number, and
 * setPorcentajeLey18566 reformats the percentage to two decimals. The remaining fields are stored
 * as given.
 */
package cl.solnoria.cp.pdfservice.planillas.models.isapres;

import cl.solnoria.core.util.Padder;

import java.text.DecimalFormat;

public class PlanillaIsapreCotizante {
    /**
     * Field width for most amounts; cotizacionLey18566 uses the narrower AMOUNT_LEY_WIDTH instead.
     */
    private static final int AMOUNT_WIDTH = 11;
    private static final int AMOUNT_LEY_WIDTH = 10;
    /**
     * Source of padding for formatAmount; its 16 spaces cover any width up to 16, which is enough
     * for both widths used here.
     */
    private static final char[] spaces = {' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' ',' '};
    private String numero;
    private String rut;
    private String apellidos;
    private String nombres;
    private String remuneracionImponible;
    private String cotizacion7Porciento;
    private String porcentajeLey18566;
    private String cotizacionLey18566;
    private String cotizacionAdicionalVoluntaria;
    private String cotizacionTotalAPagar;
    private String cotizacionPactada;
    private String codigoMovimientoPersonal;
    private String fechaInicioMovimientoPersonal;
    private String fechaTerminoMovimientoPersonal;
    /**
     * Created per instance in the constructor. DecimalFormat uses the default locale's symbols, so
     * the decimal separator may not be a point.
     */
    private DecimalFormat porcentajeLey18566Format;

    public PlanillaIsapreCotizante() {
        porcentajeLey18566Format = new DecimalFormat("0.00");
    }

    public String getApellidos() {
        return apellidos;
    }

    public String getCodigoMovimientoPersonal() {
        return codigoMovimientoPersonal;
    }

    public String getCotizacion7Porciento() {
        return cotizacion7Porciento;
    }

    public String getCotizacionAdicionalVoluntaria() {
        return cotizacionAdicionalVoluntaria;
    }

    public String getCotizacionLey18566() {
        return cotizacionLey18566;
    }

    public String getCotizacionPactada() {
        return cotizacionPactada;
    }

    public String getCotizacionTotalAPagar() {
        return cotizacionTotalAPagar;
    }

    public String getFechaInicioMovimientoPersonal() {
        return fechaInicioMovimientoPersonal;
    }

    public String getFechaTerminoMovimientoPersonal() {
        return fechaTerminoMovimientoPersonal;
    }

    public String getNombres() {
        return nombres;
    }

    public String getNumero() {
        return numero;
    }

    public String getPorcentajeLey18566() {
        return porcentajeLey18566;
    }

    public String getRemuneracionImponible() {
        return remuneracionImponible;
    }

    public String getRut() {
        return rut;
    }

    public void setApellidos(String value) {
        apellidos = value;
    }

    public void setCodigoMovimientoPersonal(String value) {
        codigoMovimientoPersonal = value;
    }

    public void setCotizacion7Porciento(String value) {
        cotizacion7Porciento = formatAmount(value, AMOUNT_WIDTH);
    }

    public void setCotizacionAdicionalVoluntaria(String value) {
        cotizacionAdicionalVoluntaria = formatAmount(value, AMOUNT_WIDTH);
    }

    public void setCotizacionLey18566(String value) {
        cotizacionLey18566 = formatAmount(value, AMOUNT_LEY_WIDTH);
    }

    public void setCotizacionPactada(String value) {
        cotizacionPactada = formatAmount(value, AMOUNT_WIDTH);
    }

    public void setCotizacionTotalAPagar(String value) {
        cotizacionTotalAPagar = formatAmount(value, AMOUNT_WIDTH);
    }

    public void setFechaInicioMovimientoPersonal(String value) {
        fechaInicioMovimientoPersonal = value;
    }

    public void setFechaTerminoMovimientoPersonal(String value) {
        fechaTerminoMovimientoPersonal = value;
    }

    public void setNombres(String value) {
        nombres = value;
    }

    public void setNumero(String value) {
        // Calls Padder.lpad with width 3 and a space as filler, so the row number is aligned
        // before it is stored.
        numero = Padder.lpad(value, 3, ' ');
    }

    public void setPorcentajeLey18566(String value) {
        // A null or non-numeric value throws from parseDouble and leaves the old value in place.
        // Example: "9.5" is stored as 9.50 under the pattern 0.00.
        double porcentaje = Double.parseDouble(value);
        porcentajeLey18566 = porcentajeLey18566Format.format(porcentaje);
    }

    public void setRemuneracionImponible(String value) {
        remuneracionImponible = formatAmount(value, AMOUNT_WIDTH);
    }

    public void setRut(String value) {
        rut = value;
    }

    public String getFun() {
        // Always returns null; no field backs it.
        return null;
    }
    
    // Right-aligns the amount, with thousands separators, in a field of the given width
    private String formatAmount(String amount, int width) {
        if(amount == null) return null;
        
        // Parsed as an int, so non-integer text or a value beyond the int range throws
        // NumberFormatException and the field keeps its previous value.
        int monto = Integer.parseInt(amount);
        StringBuffer sb = new StringBuffer(width);
        String s = Padder.padSeparators(monto);
        // If the separated text is 9 characters long and width is 11, two spaces are prepended.
        // Text longer than width is kept whole, unpadded.
        sb.append(spaces, 0, Math.max(0, width - s.length()));
        sb.append(s);
        
        return sb.toString();
    }
}
