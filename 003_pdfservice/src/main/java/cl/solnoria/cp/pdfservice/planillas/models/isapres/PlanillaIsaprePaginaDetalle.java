/*
 * One detail page of the form: its raw total strings, its folio and a cursor over its cotizantes.
 * The document model sums these totals with Integer.parseInt, so each total must be null or a
 * plain integer string.
 */
package cl.solnoria.cp.pdfservice.planillas.models.isapres;

import java.util.List;

public class PlanillaIsaprePaginaDetalle {

	private String totalRemuneracionImponible;
	private String totalCotizacion7Porciento;	
	private String totalLey18566;
	private String totalCotizacionAdicionalVoluntaria;
	private String totalCotizacionAPagar;
	private String folio;
	private List cotizantes;
	/**
	 * The value -1 marks an empty or unset list. setCotizantes sets it to 0 only when the list is
	 * non-empty.
	 */
	private int index = -1;
	private PlanillaIsapreCotizante cotizanteActual;
	
	
	
	public String getTotalCotizacion7Porciento() {
		return totalCotizacion7Porciento;
	}

	public String getTotalCotizacionAdicionalVoluntaria() {
		return totalCotizacionAdicionalVoluntaria;
	}

	public String getTotalCotizacionAPagar() {
		return totalCotizacionAPagar;
	}

	public String getTotalLey18566() {
		return totalLey18566;
	}

	public String getTotalRemuneracionImponible() {
		return totalRemuneracionImponible;
	}

	public void setTotalCotizacion7Porciento(String valor) {
			totalCotizacion7Porciento = valor;
	}

	

	

	public void setTotalCotizacionAdicionalVoluntaria(String valor) {		
		
			totalCotizacionAdicionalVoluntaria = valor;
		
	}

	public void setTotalCotizacionAPagar(String valor) {		
		
			totalCotizacionAPagar = valor;
		
	}
	
	
	
	

	public void setTotalLey18566(String valor) {		
		
			totalLey18566 = valor;		
	}

	public void setTotalRemuneracionImponible(String valor) {
		
			totalRemuneracionImponible = valor;
		
	}

	public String getFolio() {
		return folio;
	}

	public void setFolio(String valor) {
		folio = valor;
	}

	public List getCotizantes() {
		return cotizantes;
	}

	public PlanillaIsapreCotizante getCotizanteActual() {
		return cotizanteActual;
	}
	
	private void setCotizanteActual() {
		cotizanteActual = (PlanillaIsapreCotizante) cotizantes.get(index - 1);
	}

	public void setCotizantes(List cotizantes) {
		this.cotizantes = cotizantes;

		if (cotizantes.size() > 0) {
			index = 0;
		}
	}

	public boolean quedanMasCotizantes() {
		


		// With 3 cotizantes, successive calls move index to 1, 2 and 3 and select elements 0, 1
		// and 2. The fourth call returns false. When cotizantes was never set, index stays at -1,
		// and the short-circuit stops before cotizantes.size() is reached.
		if (index >= 0 && index < cotizantes.size()) {
			index++;			
			setCotizanteActual();
			return true;
		} else {
			return false;
		}

	}


}
