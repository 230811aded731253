/*
 * Holds one contribution line of a report: an entity name, the amount as display text and as an
 * integer, and a single-character entity type.
 */
package cl.solnoria.cp.pdfservice.informes.models;

public class InformeCotizacionesConcepto {

    /**
     * The text and numeric amounts are set independently; totals in InformeCotizacionesDetail use
     * only numeroMontoCotizacion.
     */
    private String montoCotizacion = "";
    private int numeroMontoCotizacion = 0;
    private String entidad = "";
    /**
     * Defaults to the zero char, which is not a digit, so no APV prefix is added when it is left
     * unset.
     */
    private char tipoEntidad;

    public String getEntidad(){
		return entidad;	
	}
	
	public void setEntidad( String entidad ){
		this.entidad = entidad;
	}
	
    public String getMontoCotizacion(){
		return montoCotizacion;	
	}
	
	public void setMontoCotizacion( String montoCotizacion ){
		this.montoCotizacion = montoCotizacion;
	}
	
	public int getNumeroMontoCotizacion(){
		return numeroMontoCotizacion;	
	}
	
	public void setNumeroMontoCotizacion( int numeroMontoCotizacion ){
		this.numeroMontoCotizacion = numeroMontoCotizacion;
	}

	public char getTipoEntidad(){
		return tipoEntidad;	
	}
	
	public void setTipoEntidad( char tipoEntidad ){
		this.tipoEntidad = tipoEntidad;
	}
	
}//end InformeCotizacionesConcepto
