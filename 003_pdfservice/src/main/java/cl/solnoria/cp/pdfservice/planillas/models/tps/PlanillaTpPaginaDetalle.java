/*
 * Holds one detail page: page-level copies of company and legal-representative data, page and form
 * totals, a folio, and a list of cotizante rows with a cursor over them. setCotizantes must be
 * called with rows before quedanMasCotizantes can return true. Each true return moves the cursor
 * and makes the next row current for getCotizanteActual, which PlanillaTpDocumentModel reads
 * through its own row getters.
 */
package cl.solnoria.cp.pdfservice.planillas.models.tps;

import java.util.List;

public class PlanillaTpPaginaDetalle {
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
    private String totalPaginaCotizacionTrabajosPesadosFdoPension;
    private String totalPaginaRemuneracionImponibleFdoPension;
    private String totalPlanillaCotizacionTrabajosPesadosFdoPension;
    private String totalPlanillaRemuneracionImponibleFdoPension;
    
    /**
     * Folio of this page, returned by the document model's getFolio for pages after the first.
     */
    private String folio;
    /**
     * Rows in display order; a raw list whose elements are cast to PlanillaTpCotizante.
     */
    private List cotizantes;
    /**
     * Cursor: -1 means no rows are loaded; otherwise it counts the rows already made current, so
     * the current row sits at index - 1.
     */
    private int index = -1;
    /**
     * Row read by getCotizanteActual; it stays on the last row once the cursor runs out.
     */
    private PlanillaTpCotizante cotizanteActual;

    

    public String getCambioRepLegal() {
		return cambioRepLegal;
	}

	public void setCambioRepLegal(String cambioRepLegal) {
		this.cambioRepLegal = cambioRepLegal;
	}
	
	public String getCodActEconomica() {
		return codActEconomica;
	}

	public void setCodActEconomica(String codActEconomica) {
		this.codActEconomica = codActEconomica;
	}

	public String getComunaEmpresa() {
		return comunaEmpresa;
	}

	public void setComunaEmpresa(String comunaEmpresa) {
		this.comunaEmpresa = comunaEmpresa;
	}

	public String getDireccionEmpresa() {
		return direccionEmpresa;
	}

	public void setDireccionEmpresa(String direccionEmpresa) {
		this.direccionEmpresa = direccionEmpresa;
	}

	public String getNombreRepLegal() {
		return nombreRepLegal;
	}

	public void setNombreRepLegal(String nombreRepLegal) {
		this.nombreRepLegal = nombreRepLegal;
	}

	public String getRazonSocialEmpresa() {
		return razonSocialEmpresa;
	}

	public void setRazonSocialEmpresa(String razonSocialEmpresa) {
		this.razonSocialEmpresa = razonSocialEmpresa;
	}
	
	public String getRegionEmpresa() {
		return regionEmpresa;
	}
	
	public void setRegionEmpresa(String regionEmpresa) {
		this.regionEmpresa = regionEmpresa;
	}

	public String getRutEmpresa() {
		return rutEmpresa;
	}

	public void setRutEmpresa(String rutEmpresa) {
		this.rutEmpresa = rutEmpresa;
	}

	public String getRutRepLegal() {
		return rutRepLegal;
	}

	public void setRutRepLegal(String rutRepLegal) {
		this.rutRepLegal = rutRepLegal;
	}

	public String getTelefonoEmpresa() {
		return telefonoEmpresa;
	}
	
	public void setTelefonoEmpresa(String telefonoEmpresa) {
		this.telefonoEmpresa = telefonoEmpresa;
	}
	
	/**
	 * Sets the current row directly without moving index, so a later quedanMasCotizantes call
	 * continues from the cursor, not from this row.
	 */
	public void setCotizanteActual(PlanillaTpCotizante cotizanteActual) {
        this.cotizanteActual = cotizanteActual;
    }

    public List getCotizantes(){
        return this.cotizantes;
    }
    
    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }
        
    public String getTotalPaginaCotizacionTrabajosPesadosFdoPension() {
        return totalPaginaCotizacionTrabajosPesadosFdoPension;
    }

    public void setTotalPaginaCotizacionTrabajosPesadosFdoPension(
            String totalPaginaCotizacionTrabajosPesadosFdoPension) {
        this.totalPaginaCotizacionTrabajosPesadosFdoPension = totalPaginaCotizacionTrabajosPesadosFdoPension;
    }

    public String getTotalPaginaRemuneracionImponibleFdoPension() {
        return totalPaginaRemuneracionImponibleFdoPension;
    }

    public void setTotalPaginaRemuneracionImponibleFdoPension(
            String totalPaginaRemuneracionImponibleFdoPension) {
        this.totalPaginaRemuneracionImponibleFdoPension = totalPaginaRemuneracionImponibleFdoPension;
    }

    public String getTotalPlanillaCotizacionTrabajosPesadosFdoPension() {
        return totalPlanillaCotizacionTrabajosPesadosFdoPension;
    }

    public void setTotalPlanillaCotizacionTrabajosPesadosFdoPension(
            String totalPlanillaCotizacionTrabajosPesadosFdoPension) {
        this.totalPlanillaCotizacionTrabajosPesadosFdoPension = totalPlanillaCotizacionTrabajosPesadosFdoPension;
    }

    public String getTotalPlanillaRemuneracionImponibleFdoPension() {
        return totalPlanillaRemuneracionImponibleFdoPension;
    }

    public void setTotalPlanillaRemuneracionImponibleFdoPension(
            String totalPlanillaRemuneracionImponibleFdoPension) {
        this.totalPlanillaRemuneracionImponibleFdoPension = totalPlanillaRemuneracionImponibleFdoPension;
    }
    public PlanillaTpCotizante getCotizanteActual(){
        return cotizanteActual;
    }
    
    private void setCotizanteActual(){
        // index has just been incremented, so index - 1 is the row just reached; the first step
        // turns index 0 into 1 and loads element 0.
        cotizanteActual = (PlanillaTpCotizante)cotizantes.get(index - 1); 
    }
    
    /**
     * Only a non-empty list sets the cursor to 0, which also restarts it if rows were already
     * read. With an empty list index keeps its value, -1 on a new page, so no rows are produced.
     */
    public void setCotizantes(List cotizantes) {
        this.cotizantes = cotizantes;
        if(cotizantes.size() > 0) {
            index = 0;
        }
    }
    
    /**
     * Example with two rows: index 0 becomes 1 and loads row 0, then 1 becomes 2 and loads row 1,
     * then index 2 equals the size and the call returns false. Because the index >= 0 test comes
     * first, a page whose setCotizantes was never called returns false without touching the null
     * list.
     */
    public boolean quedanMasCotizantes(){
        // index stays -1 while the page has no cotizantes
        if(index >= 0 && index < cotizantes.size())
        { 
          index++;
          setCotizanteActual();
          return true;
        }
        return false;
    }

}
