/*
 * Holds the text values of one cotizante row as independent string properties with plain getters
 * and setters. A reader fills an instance through the setters and a consumer later reads it
 * through the getters. Any getter returns null until its setter has run, and nothing enforces an
 * order of calls. No value is parsed, validated or computed from another, so malformed or empty
 * input is carried through untouched.
 */
package cl.solnoria.cp.pdfservice.planillas.models.inp;

/**
 * One cotizante row of a INP planilla page, as the DAO list reads it; the model formats the values.
 */
public class PlanillaInpCotizante {

    /**
     * Fields follow alphabetical order of their names. All are Strings, so numeric amounts and
     * counts keep the exact text the setter received.
     */
    private String accDelTrabajoCotizante;
    private String apellidosCotizante;
    private String codigoTramoCotizante;
    private String cotizacionDesahucioCotizante;
    /**
     * diasTrabajadosCotizante is plain text: nothing checks that it is numeric or within any day
     * range.
     */
    private String diasTrabajadosCotizante;
    /**
     * dvRutCotizante is held apart from rutCotizante. Nothing here joins the two or checks one
     * against the other.
     */
    private String dvRutCotizante;
    private String fonasaCotizante;
    /**
     * The three monto asignación fields (Invalida, Maternal, Simple) pair with the three nroCargas
     * fields below. No amount is derived from its count, so the two can disagree.
     */
    private String montoAsigFamiliarInvalidaCotizante;
    private String montoAsigFamiliarMaternalCotizante;
    private String montoAsigFamiliarSimpleCotizante;
    private String montoBonificacionLey15385Cotizante;
    private String nombresCotizante;
    private String nroCargasInvalidaCotizante;
    private String nroCargasMaternalCotizante;
    private String nroCargasSimpleCotizante;
    private String pensionInpCotizante;
    /**
     * remImponibleCotizante and remImponibleDesahucioCotizante are separate values.
     * cotizacionDesahucioCotizante is likewise stored rather than computed from either of them.
     */
    private String remImponibleCotizante;
    private String remImponibleDesahucioCotizante;
    private String rutCotizante;

    /**
     * Getters return the stored reference, which is null if the matching setter was never called.
     */
    public String getAccDelTrabajoCotizante() {
        return accDelTrabajoCotizante;
    }

    /**
     * Setters replace the previous value unconditionally. Null or "" is stored as given, with no
     * trimming or conversion.
     */
    public void setAccDelTrabajoCotizante(String value) {
        this.accDelTrabajoCotizante = value;
    }

    public String getApellidosCotizante() {
        return apellidosCotizante;
    }

    public void setApellidosCotizante(String value) {
        this.apellidosCotizante = value;
    }

    public String getCodigoTramoCotizante() {
        return codigoTramoCotizante;
    }

    public void setCodigoTramoCotizante(String value) {
        this.codigoTramoCotizante = value;
    }

    public String getCotizacionDesahucioCotizante() {
        return cotizacionDesahucioCotizante;
    }

    public void setCotizacionDesahucioCotizante(String value) {
        this.cotizacionDesahucioCotizante = value;
    }

    public String getDiasTrabajadosCotizante() {
        return diasTrabajadosCotizante;
    }

    public void setDiasTrabajadosCotizante(String value) {
        this.diasTrabajadosCotizante = value;
    }

    public String getDvRutCotizante() {
        return dvRutCotizante;
    }

    public void setDvRutCotizante(String value) {
        this.dvRutCotizante = value;
    }

    public String getFonasaCotizante() {
        return fonasaCotizante;
    }

    public void setFonasaCotizante(String value) {
        this.fonasaCotizante = value;
    }

    public String getMontoAsigFamiliarInvalidaCotizante() {
        return montoAsigFamiliarInvalidaCotizante;
    }

    public void setMontoAsigFamiliarInvalidaCotizante(String value) {
        this.montoAsigFamiliarInvalidaCotizante = value;
    }

    public String getMontoAsigFamiliarMaternalCotizante() {
        return montoAsigFamiliarMaternalCotizante;
    }

    public void setMontoAsigFamiliarMaternalCotizante(String value) {
        this.montoAsigFamiliarMaternalCotizante = value;
    }

    public String getMontoAsigFamiliarSimpleCotizante() {
        return montoAsigFamiliarSimpleCotizante;
    }

    public void setMontoAsigFamiliarSimpleCotizante(String value) {
        this.montoAsigFamiliarSimpleCotizante = value;
    }

    public String getMontoBonificacionLey15385Cotizante() {
        return montoBonificacionLey15385Cotizante;
    }

    public void setMontoBonificacionLey15385Cotizante(String value) {
        this.montoBonificacionLey15385Cotizante = value;
    }

    public String getNombresCotizante() {
        return nombresCotizante;
    }

    public void setNombresCotizante(String value) {
        this.nombresCotizante = value;
    }

    public String getNroCargasInvalidaCotizante() {
        return nroCargasInvalidaCotizante;
    }

    public void setNroCargasInvalidaCotizante(String value) {
        this.nroCargasInvalidaCotizante = value;
    }

    public String getNroCargasMaternalCotizante() {
        return nroCargasMaternalCotizante;
    }

    public void setNroCargasMaternalCotizante(String value) {
        this.nroCargasMaternalCotizante = value;
    }

    public String getNroCargasSimpleCotizante() {
        return nroCargasSimpleCotizante;
    }

    public void setNroCargasSimpleCotizante(String value) {
        this.nroCargasSimpleCotizante = value;
    }

    public String getPensionInpCotizante() {
        return pensionInpCotizante;
    }

    public void setPensionInpCotizante(String value) {
        this.pensionInpCotizante = value;
    }

    public String getRemImponibleCotizante() {
        return remImponibleCotizante;
    }

    public void setRemImponibleCotizante(String value) {
        this.remImponibleCotizante = value;
    }

    public String getRemImponibleDesahucioCotizante() {
        return remImponibleDesahucioCotizante;
    }

    public void setRemImponibleDesahucioCotizante(String value) {
        this.remImponibleDesahucioCotizante = value;
    }

    public String getRutCotizante() {
        return rutCotizante;
    }

    public void setRutCotizante(String value) {
        this.rutCotizante = value;
    }

}
