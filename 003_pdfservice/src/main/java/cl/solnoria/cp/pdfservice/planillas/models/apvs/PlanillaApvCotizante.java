/*
 * Holds the text values of one cotizante as plain mutable string properties, each with a getter
 * and a setter and no logic of its own. A reader fills an instance through the setters and a
 * consumer later reads it through the getters. No call order is enforced, and a getter returns
 * null until its setter has run. No field is parsed, checked or derived from another, so empty
 * strings, nulls and badly formed amounts or dates pass through unchanged.
 */
package cl.solnoria.cp.pdfservice.planillas.models.apvs;

/**
 * One cotizante row of a APV planilla page, as the DAO list reads it; the model formats the values.
 */
public class PlanillaApvCotizante {

    /**
     * Fields are listed alphabetically by name rather than grouped by meaning. Every one is a
     * String, so numbers, dates and codes keep whatever textual form the setter received,
     * including leading zeros, separators or surrounding spaces.
     */
    private String apellidosCotizante;
    /**
     * The six CtaIndem fields (aporte, fechaDesde, fechaHasta, numeroPeriodos, regimenPrevisional,
     * remuneracionImponible) are independent values. Nothing here checks that the two dates form a
     * range or that the period count agrees with them.
     */
    private String aporteCtaIndemCotizante;
    /**
     * The Empleador and Trabajador values for FdoPensionColectivo are separate fields and no total
     * is stored, so any sum has to be computed by whoever reads them.
     */
    private String aporteEmpleadorFdoPensionColectivoCotizante;
    private String aporteTrabajadorFdoPensionColectivoCotizante;
    private String codigoContratoCotizante;
    private String codigoMovimientoCotizante;
    private String cotizacionVoluntariaFdoPensionCotizante;
    private String depositoConevidoCotizante;
    private String fechaDesdeCtaIndemCotizante;
    private String fechaHastaCtaIndemCotizante;
    private String nombresCotizante;
    /**
     * numeroCotizante is text like the rest, so sorting rows by it compares strings: "10" comes
     * before "9" unless the values are parsed first.
     */
    private String numeroCotizante;
    private String numeroPeriodosCtaIndemCotizante;
    private String regimenPrevisionalCtaIndemCotizante;
    private String remuneracionImponibleCtaIndemCotizante;
    private String remuneracionImponibleFdoPensionCotizante;
    /**
     * Both rut fields are stored exactly as given; no format or check digit is verified here.
     */
    private String rutCotizante;
    private String rutEntidadSubsidiadoraCotizante;
    private String tasaPactadaCtaIdemCotizante;

    /**
     * Each getter returns the stored reference directly. Because String is immutable, a caller
     * cannot change the row's state through the returned value.
     */
    public String getApellidosCotizante() {
        return apellidosCotizante;
    }

    /**
     * Each setter overwrites any previous value with the argument as is, null and empty included.
     * There is no trimming, so " 12 " keeps its spaces.
     */
    public void setApellidosCotizante(String value) {
        this.apellidosCotizante = value;
    }

    public String getAporteCtaIndemCotizante() {
        return aporteCtaIndemCotizante;
    }

    public void setAporteCtaIndemCotizante(String value) {
        this.aporteCtaIndemCotizante = value;
    }

    public String getAporteEmpleadorFdoPensionColectivoCotizante() {
        return aporteEmpleadorFdoPensionColectivoCotizante;
    }

    public void setAporteEmpleadorFdoPensionColectivoCotizante(String value) {
        this.aporteEmpleadorFdoPensionColectivoCotizante = value;
    }

    public String getAporteTrabajadorFdoPensionColectivoCotizante() {
        return aporteTrabajadorFdoPensionColectivoCotizante;
    }

    public void setAporteTrabajadorFdoPensionColectivoCotizante(String value) {
        this.aporteTrabajadorFdoPensionColectivoCotizante = value;
    }

    public String getCodigoContratoCotizante() {
        return codigoContratoCotizante;
    }

    public void setCodigoContratoCotizante(String value) {
        this.codigoContratoCotizante = value;
    }

    public String getCodigoMovimientoCotizante() {
        return codigoMovimientoCotizante;
    }

    public void setCodigoMovimientoCotizante(String value) {
        this.codigoMovimientoCotizante = value;
    }

    public String getCotizacionVoluntariaFdoPensionCotizante() {
        return cotizacionVoluntariaFdoPensionCotizante;
    }

    public void setCotizacionVoluntariaFdoPensionCotizante(String value) {
        this.cotizacionVoluntariaFdoPensionCotizante = value;
    }

    public String getDepositoConevidoCotizante() {
        return depositoConevidoCotizante;
    }

    public void setDepositoConevidoCotizante(String value) {
        this.depositoConevidoCotizante = value;
    }

    public String getFechaDesdeCtaIndemCotizante() {
        return fechaDesdeCtaIndemCotizante;
    }

    public void setFechaDesdeCtaIndemCotizante(String value) {
        this.fechaDesdeCtaIndemCotizante = value;
    }

    public String getFechaHastaCtaIndemCotizante() {
        return fechaHastaCtaIndemCotizante;
    }

    public void setFechaHastaCtaIndemCotizante(String value) {
        this.fechaHastaCtaIndemCotizante = value;
    }

    public String getNombresCotizante() {
        return nombresCotizante;
    }

    public void setNombresCotizante(String value) {
        this.nombresCotizante = value;
    }

    public String getNumeroCotizante() {
        return numeroCotizante;
    }

    public void setNumeroCotizante(String value) {
        this.numeroCotizante = value;
    }

    public String getNumeroPeriodosCtaIndemCotizante() {
        return numeroPeriodosCtaIndemCotizante;
    }

    public void setNumeroPeriodosCtaIndemCotizante(String value) {
        this.numeroPeriodosCtaIndemCotizante = value;
    }

    public String getRegimenPrevisionalCtaIndemCotizante() {
        return regimenPrevisionalCtaIndemCotizante;
    }

    public void setRegimenPrevisionalCtaIndemCotizante(String value) {
        this.regimenPrevisionalCtaIndemCotizante = value;
    }

    public String getRemuneracionImponibleCtaIndemCotizante() {
        return remuneracionImponibleCtaIndemCotizante;
    }

    public void setRemuneracionImponibleCtaIndemCotizante(String value) {
        this.remuneracionImponibleCtaIndemCotizante = value;
    }

    public String getRemuneracionImponibleFdoPensionCotizante() {
        return remuneracionImponibleFdoPensionCotizante;
    }

    public void setRemuneracionImponibleFdoPensionCotizante(String value) {
        this.remuneracionImponibleFdoPensionCotizante = value;
    }

    public String getRutCotizante() {
        return rutCotizante;
    }

    public void setRutCotizante(String value) {
        this.rutCotizante = value;
    }

    public String getRutEntidadSubsidiadoraCotizante() {
        return rutEntidadSubsidiadoraCotizante;
    }

    public void setRutEntidadSubsidiadoraCotizante(String value) {
        this.rutEntidadSubsidiadoraCotizante = value;
    }

    public String getTasaPactadaCtaIdemCotizante() {
        return tasaPactadaCtaIdemCotizante;
    }

    public void setTasaPactadaCtaIdemCotizante(String value) {
        this.tasaPactadaCtaIdemCotizante = value;
    }

}
