package cl.solnoria.cp.pdfservice.planillas.models.mutuales;

import java.util.List;

/**
 * One detail page: its folio, its remuneration total and its list of contributors, walked one at a
 * time.
 */
public class PlanillaMutualPaginaDetalle {
	private String totalPaginaRemuneracionImponible;
	private String folio;
	private List cotizantes;
	
	/**
	 * Counts the contributors already handed out. It becomes 0 only when setCotizantes receives a
	 * non-empty list.
	 */
	private int index=-1;
	private PlanillaMutualCotizante cotizanteActual;
	
	/**
	 * Returns the page total. The accessor names drop the "Pagina" in the field name.
	 */
	public String getTotalRemuneracionImponible() {
		return totalPaginaRemuneracionImponible;
	}
	public void setTotalRemuneracionImponible(
			String totalPaginaRemuneracionImponible) {
		this.totalPaginaRemuneracionImponible = totalPaginaRemuneracionImponible;
	}
	public String getFolio() {
		return folio;
	}
	public void setFolio(String folio) {
		this.folio = folio;
	}
	public List getCotizantes() {
		return cotizantes;
	}
	public PlanillaMutualCotizante getCotizanteActual(){
		return this.cotizanteActual;
	}
	
	private void setCotizanteActual(){
		this.cotizanteActual=(PlanillaMutualCotizante)this.cotizantes.get(index-1);
	}
	
	public void setCotizantes(List cotizantes) {
		this.cotizantes = cotizantes;
		if(cotizantes.size()>0){
			this.index=0;
		}
	}
	
	/**
	 * Each true return moves to the next contributor, at cotizantes[index-1]. For example, with 2
	 * contributors the calls return true, true, false. Before setCotizantes, or with an empty list,
	 * it returns false.
	 */
	public boolean quedanMasCotizantes(){
		if(index>=0 && index<cotizantes.size()){
			index++;
			setCotizanteActual();
			return true;
		}else{
			return false;
		}
	}
	
	

}
