/*
 * Holds one contributor row of an AFP planilla as a plain bean of String fields, each with a
 * getter and a setter that store and return the value unchanged. Amounts, RUTs, codes and dates
 * are all kept as text, with no validation or conversion here, so any parsing or formatting
 * happens where the values are read. Every field except totalDiasPeriodoSubsidio is null until its
 * setter is called. Nothing is shared between instances.
 */
package cl.solnoria.cp.pdfservice.planillas.models.afps;

public class PlanillaAfpCotizante {
 
    /**
     * Kept as text, so leading zeros or blanks survive exactly as set.
     */
    private String numeroCotizante;
    /**
     * The RUT is stored in whatever layout the caller gives; this class adds no separators and
     * does not split or check the verifier digit.
     */
    private String rutCotizante;
    /**
     * Names are stored whole; no trimming or truncation happens here.
     */
    private String apellidosCotizante;
    private String nombresCotizante;
    /**
     * This and the following amount fields hold numbers as text, so an empty or non-numeric value
     * is accepted here and only fails, if at all, where it is parsed.
     */
    private String remuneracionImponibleFdoPensionCotizante;
    private String cotizacionSaludCotizante;
    private String cotizacionObligatoriaFdoPensionCotizante;
    private String depositoCtaAhorroFdoPensionCotizante;
    private String remuneracionImponibleCesantiaCotizante;
    private String cotizacionAfiliadoCesantiaCotizante;
    private String cotizacionEmpleadorCesantiaCotizante;
    /**
     * The movement code is stored as given; nothing here ties it to the two date fields below.
     */
    private String codigoMovimientoPersonalCotizante;
    /**
     * The dates keep the caller's string; no date format or order between start and end is
     * enforced.
     */
    private String fechaInicioMovimientoPersonalCotizante;
    private String fechaTerminoMovimientoPersonalCotizante;
    /**
     * Another RUT kept as raw text, with the same lack of formatting as rutCotizante.
     */
    private String rutEntidadPagadorSubsidioCotizante;
    private String cotizacionSISFdoPensionCotizante;
    /**
     * The fields named AfiliadoVoluntario form a second block on the same row; they are set
     * independently of the cotizante fields and may all stay null.
     */
    private String rutAfiliadoVoluntarioCotizante;
    private String apellidosAfiliadoVoluntarioCotizante;
    private String nombresAfiliadoVoluntarioCotizante;
    private String cotizacionFdoPensionAfiliadoVoluntarioCotizante;
    private String depositoCtaAhorroAfiliadoVoluntarioCotizante;
    /**
     * A code kept as text, so its width and padding are whatever the caller supplied.
     */
    private String codigoAfpAfiliadoVoluntarioCotizante;
    /**
     * The only field with a default: "0" rather than null, so a row that never calls the setter
     * still reads as zero days.
     */
    private String totalDiasPeriodoSubsidio = "0";

    public String getNombresAfiliadoVoluntarioCotizante() {
        return nombresAfiliadoVoluntarioCotizante;
    }

    public void setNombresAfiliadoVoluntarioCotizante(
        String nombresAfiliadoVoluntarioCotizante) {
        // Setters assign the reference directly; a null passed in is stored and later returned as
        // null.
        this.nombresAfiliadoVoluntarioCotizante = nombresAfiliadoVoluntarioCotizante;
    }

    public String getApellidosAfiliadoVoluntarioCotizante() {
        return apellidosAfiliadoVoluntarioCotizante;
    }

    public void setApellidosAfiliadoVoluntarioCotizante(
        String apellidosAfiliadoVoluntarioCotizante) {
        this.apellidosAfiliadoVoluntarioCotizante = apellidosAfiliadoVoluntarioCotizante;
    }

    public String getCotizacionFdoPensionAfiliadoVoluntarioCotizante() {
        return cotizacionFdoPensionAfiliadoVoluntarioCotizante;
    }

    public void setCotizacionFdoPensionAfiliadoVoluntarioCotizante(
        String cotizacionFdoPensionAfiliadoVoluntarioCotizante) {
        this.cotizacionFdoPensionAfiliadoVoluntarioCotizante = cotizacionFdoPensionAfiliadoVoluntarioCotizante;
    }

    public String getDepositoCtaAhorroAfiliadoVoluntarioCotizante() {
        return depositoCtaAhorroAfiliadoVoluntarioCotizante;
    }

    public void setDepositoCtaAhorroAfiliadoVoluntarioCotizante(
        String depositoCtaAhorroAfiliadoVoluntarioCotizante) {
        this.depositoCtaAhorroAfiliadoVoluntarioCotizante = depositoCtaAhorroAfiliadoVoluntarioCotizante;
    }

    public String getRutAfiliadoVoluntarioCotizante() {
        return rutAfiliadoVoluntarioCotizante;
    }

    public void setRutAfiliadoVoluntarioCotizante(
        String rutAfiliadoVoluntarioCotizante) {
        this.rutAfiliadoVoluntarioCotizante = rutAfiliadoVoluntarioCotizante;
    }

    public String getCodigoAfpAfiliadoVoluntarioCotizante() {
        return codigoAfpAfiliadoVoluntarioCotizante;
    }

    public void setCodigoAfpAfiliadoVoluntarioCotizante(
        String codigoAfpAfiliadoVoluntarioCotizante) {
        this.codigoAfpAfiliadoVoluntarioCotizante = codigoAfpAfiliadoVoluntarioCotizante;
    }

    public String getApellidosCotizante() {
        return apellidosCotizante;
    }

    public void setApellidosCotizante(String apellidosCotizante) {
        this.apellidosCotizante = apellidosCotizante;
    }

    public String getCodigoMovimientoPersonalCotizante() {
        return codigoMovimientoPersonalCotizante;
    }

    public void setCodigoMovimientoPersonalCotizante(
        String codigoMovimientoPersonalCotizante) {
        this.codigoMovimientoPersonalCotizante = codigoMovimientoPersonalCotizante;
    }

    public String getCotizacionAfiliadoCesantiaCotizante() {
        return cotizacionAfiliadoCesantiaCotizante;
    }

    public void setCotizacionAfiliadoCesantiaCotizante(
        String cotizacionAfiliadoCesantiaCotizante) {
        this.cotizacionAfiliadoCesantiaCotizante = cotizacionAfiliadoCesantiaCotizante;
    }

    public String getCotizacionEmpleadorCesantiaCotizante() {
        return cotizacionEmpleadorCesantiaCotizante;
    }

    public void setCotizacionEmpleadorCesantiaCotizante(
        String cotizacionEmpleadorCesantiaCotizante) {
        this.cotizacionEmpleadorCesantiaCotizante = cotizacionEmpleadorCesantiaCotizante;
    }

    public String getCotizacionObligatoriaFdoPensionCotizante() {
        return cotizacionObligatoriaFdoPensionCotizante;
    }

    public void setCotizacionObligatoriaFdoPensionCotizante(
        String cotizacionObligatoriaFdoPensionCotizante) {
        this.cotizacionObligatoriaFdoPensionCotizante = cotizacionObligatoriaFdoPensionCotizante;
    }

    public String getDepositoCtaAhorroFdoPensionCotizante() {
        return depositoCtaAhorroFdoPensionCotizante;
    }

    public void setDepositoCtaAhorroFdoPensionCotizante(
        String depositoCtaAhorroFdoPensionCotizante) {
        this.depositoCtaAhorroFdoPensionCotizante = depositoCtaAhorroFdoPensionCotizante;
    }

    public String getFechaInicioMovimientoPersonalCotizante() {
        return fechaInicioMovimientoPersonalCotizante;
    }

    public void setFechaInicioMovimientoPersonalCotizante(
        String fechaInicioMovimientoPersonalCotizante) {
        this.fechaInicioMovimientoPersonalCotizante = fechaInicioMovimientoPersonalCotizante;
    }

    public String getFechaTerminoMovimientoPersonalCotizante() {
        return fechaTerminoMovimientoPersonalCotizante;
    }

    public void setFechaTerminoMovimientoPersonalCotizante(
        String fechaTerminoMovimientoPersonalCotizante) {
        this.fechaTerminoMovimientoPersonalCotizante = fechaTerminoMovimientoPersonalCotizante;
    }

    public String getNombresCotizante() {
        return nombresCotizante;
    }

    public void setNombresCotizante(String nombresCotizante) {
        this.nombresCotizante = nombresCotizante;
    }

    public String getNumeroCotizante() {
        return numeroCotizante;
    }

    public void setNumeroCotizante(String numeroCotizante) {
        this.numeroCotizante = numeroCotizante;
    }

    public String getRemuneracionImponibleCesantiaCotizante() {
        return remuneracionImponibleCesantiaCotizante;
    }

    public void setRemuneracionImponibleCesantiaCotizante(
        String remuneracionImponibleCesantiaCotizante) {
        this.remuneracionImponibleCesantiaCotizante = remuneracionImponibleCesantiaCotizante;
    }

    public String getRemuneracionImponibleFdoPensionCotizante() {
        return remuneracionImponibleFdoPensionCotizante;
    }

    public void setRemuneracionImponibleFdoPensionCotizante(
        String remuneracionImponibleFdoPensionCotizante) {
        this.remuneracionImponibleFdoPensionCotizante = remuneracionImponibleFdoPensionCotizante;
    }

    public String getCotizacionSaludCotizante() {
        return cotizacionSaludCotizante;
    }

    /**
     * The parameter is named cotizacionSalud, but it fills cotizacionSaludCotizante, which
     * getCotizacionSaludCotizante returns.
     */
    public void setCotizacionSaludCotizante(String cotizacionSalud) {
        this.cotizacionSaludCotizante = cotizacionSalud;
    }

    public String getRutCotizante() {
        return rutCotizante;
    }

    public void setRutCotizante(String rutCotizante) {
        this.rutCotizante = rutCotizante;
    }

    public String getRutEntidadPagadorSubsidioCotizante() {
        return rutEntidadPagadorSubsidioCotizante;
    }

    public void setRutEntidadPagadorSubsidioCotizante(
        String rutEntidadPagadorSubsidioCotizante) {
        this.rutEntidadPagadorSubsidioCotizante = rutEntidadPagadorSubsidioCotizante;
    }

    public String getCotizacionSISFdoPensionCotizante() {
        return cotizacionSISFdoPensionCotizante;
    }

    public void setCotizacionSISFdoPensionCotizante(
        String cotizacionSISFdoPensionCotizante) {
        this.cotizacionSISFdoPensionCotizante = cotizacionSISFdoPensionCotizante;
    }

    /**
     *
     * @return totalDiasPeriodoSubsidio.
     */
    public String getTotalDiasPeriodoSubsidio() {
        // Returns "0" until the setter is called, whereas every other getter returns null by
        // default.
        return totalDiasPeriodoSubsidio;
    }

    /**
     *
     * @param totalDiasPeriodoSubsidio totalDiasPeriodoSubsidio.
     */
    public void setTotalDiasPeriodoSubsidio(String totalDiasPeriodoSubsidio) {
        // No check that the text is a day count; passing null replaces the "0" default, and the
        // getter then returns null.
        this.totalDiasPeriodoSubsidio = totalDiasPeriodoSubsidio;
    }
}
