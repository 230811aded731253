package cl.solnoria.cp.pdfservice.planillas.models.ccafs;

import java.util.List;

/**
 * Page model for one CCAF detail page. It holds the folio, page totals, planilla totals and a
 * forward-only cursor over the cotizantes of the page. All totals are Strings stored as given:
 * nothing here sums the cotizantes to produce them or checks that a page total matches its rows.
 * Every field starts as null except index, which starts at -1 to mean no list has been set.
 */
public class PlanillaCcafPaginaDetalle 
{
	/**
	 * Folio de la página.
	 */
	private String folio;
     
	/**
	 * Colección de cotizantes de la página del detalle.
	 */
    private List cotizantes;
    
    /**
     * Contador del índice del cotizante.
     */
	private int index = -1;
	
	/**
	 * Cotizante actual de la página.
	 */
	private PlanillaCcafCotizante cotizanteActual; 
	
	/**
	 * Total de asignación familiar de la página del detalle.
	 */
    private String totalPaginaAsigFamiliarCotizante;
    
    /**
     * Total de la cantidad de cargas con invalidez de la página del detalle.
     */
    private String totalPaginaCantidadCargasInvlCotizante;
    
    /**
     * Total de la cantidad de cargas maternal de la página del detalle.
     */
    private String totalPaginaCantidadCargasMatCotizante;
    
    /**
     * Total de la cantidad de cargas simples de la página del detalle.
     */
    private String totalPaginaCantidadCargasSimpCotizante;
    
    /**
     * Total de remuneraciones imponibles de afiliados isapre de la página del detalle.
     */
    private String totalPaginaRemImponibleAfiliadosIsapreCotizante;
    
    /**
     * Total de remuneraciones imponibles de no afiliados isapre de la página del detalle.
     */
    private String totalPaginaRemImponibleNoAfiliadosIsapreCotizante;
    
    /**
     * Total de la asignación familiar de la planilla.
     */
    private String totalPlanillaAsigFamiliarCotizante;
    
    /**
     * Total de la cantidad de cargas con invalidez de la planilla
     */
    private String totalPlanillaCantidadCargasInvlCotizante;
    
    /**
     * Total de la cantidad de cargas maternal de la planilla
     */
    private String totalPlanillaCantidadCargasMatCotizante;
    
    /**
     * Total de la cantidad de cargas simples de la planilla.
     */
    private String totalPlanillaCantidadCargasSimpCotizante;
    
    /**
     * Total de remuneraciones imponibles de afiliados isapre de la planilla.
     */
    private String totalPlanillaRemImponibleAfiliadosIsapreCotizante;
    
    /**
     * Total de remuneraciones imponibles de no afiliados isapre de la planilla.
     */
    private String totalPlanillaRemImponibleNoAfiliadosIsapreCotizante;
   
    /**
     * Total de página de cotización 06 de no afiliados isapre.
     */
    private String totalPaginaCotiz06NoAfiliadosIsapreCotizante;
    
    /**
     * Total de planilla de cotización 06 de no afiliados isapre.
     */
    private String totalPlanillaCotiz06NoAfiliadosIsapreCotizante;
     
    
    
    
    /**
     * Obtiene el total de asignación familiar de la página del detalle. 
     *      
	 * @return totalPaginaAsigFamiliarCotizante Total de asignación familiar de la página del detalle.
	 */
	public String getTotalPaginaAsigFamiliarCotizante() 
	{
	  // Page totals and planilla totals are separate fields on each page object. Setting one never
	  // updates the other, and nothing here keeps the planilla totals of different pages in step.
	  return totalPaginaAsigFamiliarCotizante;
	}
	
	/**
	 * Asigna el total de asignación familiar de la página del detalle.
	 * 
	 * @param totalPaginaAsigFamiliarCotizante
	 */
	public void setTotalPaginaAsigFamiliarCotizante(String totalPaginaAsigFamiliarCotizante) 
	{
	  this.totalPaginaAsigFamiliarCotizante = totalPaginaAsigFamiliarCotizante;
	}
	
	/**
	 * Obtiene el total de la cantidad de cargas con invalidez de la página del detalle.
	 * 
	 * @return totalPaginaCantidadCargasInvlCotizante Total de la cantidad de cargas con invalidez de la página del detalle.
	 */
	public String getTotalPaginaCantidadCargasInvlCotizante() 
	{
	  return totalPaginaCantidadCargasInvlCotizante;
	}
	
	/**
	 * Asigna el total de la cantidad de cargas con invalidez de la página del detalle.
	 * 
	 * @param totalPaginaCantidadCargasInvlCotizante
	 */
	public void setTotalPaginaCantidadCargasInvlCotizante(String totalPaginaCantidadCargasInvlCotizante) 
	{
	  this.totalPaginaCantidadCargasInvlCotizante = totalPaginaCantidadCargasInvlCotizante;
	}
	
	/**
	 * Obtiene el total de la cantidad de cargas maternales de la página del detalle.
	 * 
	 * @return totalPaginaCantidadCargasMatCotizante
	 */
	public String getTotalPaginaCantidadCargasMatCotizante() 
	{
	  return totalPaginaCantidadCargasMatCotizante;
	}
	
	/**
	 * Asigna el total de la cantidad de cargas maternales de la página del detalle.
	 * 
	 * @param totalPaginaCantidadCargasMatCotizante
	 */
	public void setTotalPaginaCantidadCargasMatCotizante(String totalPaginaCantidadCargasMatCotizante) 
	{
	  this.totalPaginaCantidadCargasMatCotizante = totalPaginaCantidadCargasMatCotizante;
	}
	
	/**
	 * Obtiene el total de la cantidad de cargas simples de la página del detalle.
	 * 
	 * @return totalPaginaCantidadCargasSimpCotizante
	 */
	public String getTotalPaginaCantidadCargasSimpCotizante() 
	{
	  return totalPaginaCantidadCargasSimpCotizante;
	}
	
	/**
	 * Asigna el total de la cantidad de cargas simples de la página del detalle.
	 * 
	 * @param totalPaginaCantidadCargasSimpCotizante
	 */
	public void setTotalPaginaCantidadCargasSimpCotizante(String totalPaginaCantidadCargasSimpCotizante) 
	{
	  this.totalPaginaCantidadCargasSimpCotizante = totalPaginaCantidadCargasSimpCotizante;
	}
	
	/**
	 * Obtiene el total de remuneraciones imponibles de afiliados isapre de la página del detalle.
	 * 
	 * @return totalPaginaRemImponibleAfiliadosIsapreCotizante Total de remuneraciones imponibles 
	 * de afiliados isapre de la página del detalle.
	 */
	public String getTotalPaginaRemImponibleAfiliadosIsapreCotizante() 
	{
	  return totalPaginaRemImponibleAfiliadosIsapreCotizante;
	}
	
	/**
	 * Asigna el total de remuneraciones imponibles de afiliados isapre de la página del detalle.
	 * 
	 * @param totalPaginaRemImponibleAfiliadosIsapreCotizante Total de remuneraciones imponibles de afiliados isapre de la página del detalle.
	 */
	public void setTotalPaginaRemImponibleAfiliadosIsapreCotizante(String totalPaginaRemImponibleAfiliadosIsapreCotizante) 
	{
	  this.totalPaginaRemImponibleAfiliadosIsapreCotizante = totalPaginaRemImponibleAfiliadosIsapreCotizante;
	}
	
	/**
	 * Obtiene el total de remuneraciones imponibles de no afiliados de isapre de la página del detalle.
	 * 
	 * @return totalPaginaRemImponibleNoAfiliadosIsapreCotizante Total de remuneraciones imponibles de no afiliados de isapre de la página del detalle.
	 */
	public String getTotalPaginaRemImponibleNoAfiliadosIsapreCotizante() 
	{
	  return totalPaginaRemImponibleNoAfiliadosIsapreCotizante;
	}
	
	/**
	 * Asigna el total de remuneraciones imponibles de no afiliados de isapre de la página del detalle.
	 * 
	 * @param totalPaginaRemImponibleNoAfiliadosIsapreCotizante Total de remuneraciones imponibles 
	 * de no afiliados de isapre de la página del detalle.
	 */
	public void setTotalPaginaRemImponibleNoAfiliadosIsapreCotizante(String totalPaginaRemImponibleNoAfiliadosIsapreCotizante) 
	{
	  this.totalPaginaRemImponibleNoAfiliadosIsapreCotizante = totalPaginaRemImponibleNoAfiliadosIsapreCotizante;
	}
	
	/**
	 * Obtiene el total de asignación familiar de la planilla.
	 * 
	 * @return totalPlanillaAsigFamiliarCotizante Total de asignación familiar de la planilla.
	 */
	public String getTotalPlanillaAsigFamiliarCotizante() 
	{
	  return totalPlanillaAsigFamiliarCotizante;
	}
	
	/**
	 * Asigna el total de asignación familiar de la planilla.
	 *  
	 * @param totalPlanillaAsigFamiliarCotizante Total de asignación familiar de la planilla.
	 */
	public void setTotalPlanillaAsigFamiliarCotizante(String totalPlanillaAsigFamiliarCotizante) 
	{
	  this.totalPlanillaAsigFamiliarCotizante = totalPlanillaAsigFamiliarCotizante;
	}
	
	/**
	 * Obtiene el total de la cantidad de cargas con invalidez de la planilla.
	 * 
	 * @return totalPlanillaCantidadCargasInvlCotizante
	 */
	public String getTotalPlanillaCantidadCargasInvlCotizante() 
	{
	  return totalPlanillaCantidadCargasInvlCotizante;
	}
	
	/**
	 * Asigna el total de la cantidad de cargas con invalidez de la planilla.
	 * 
	 * @param totalPlanillaCantidadCargasInvlCotizante
	 */
	public void setTotalPlanillaCantidadCargasInvlCotizante(String totalPlanillaCantidadCargasInvlCotizante) 
	{
	  this.totalPlanillaCantidadCargasInvlCotizante = totalPlanillaCantidadCargasInvlCotizante;
	}
	
	/**
	 * Obtiene el total de la cantidad de cargas maternal de la planilla.
	 * 
	 * @return totalPlanillaCantidadCargasMatCotizante
	 */
	public String getTotalPlanillaCantidadCargasMatCotizante() 
	{
	  return totalPlanillaCantidadCargasMatCotizante;
	}
	
	/**
	 * Asigna el total de la cantidad de cargas maternal de la planilla.
	 * 
	 * @param totalPlanillaCantidadCargasMatCotizante
	 */
	public void setTotalPlanillaCantidadCargasMatCotizante(String totalPlanillaCantidadCargasMatCotizante) 
	{
	  this.totalPlanillaCantidadCargasMatCotizante = totalPlanillaCantidadCargasMatCotizante;
	}
	
	/**
	 * Obtiene el total de la cantidad de cargas simples de la planilla.
	 * 
	 * @return totalPlanillaCantidadCargasSimpCotizante
	 */
	public String getTotalPlanillaCantidadCargasSimpCotizante() 
	{
	  return totalPlanillaCantidadCargasSimpCotizante;
	}
	
	/**
	 * Asigna el total de la cantidad de cargas simples de la planilla.
	 * 
	 * @param totalPlanillaCantidadCargasSimpCotizante
	 */
	public void setTotalPlanillaCantidadCargasSimpCotizante(String totalPlanillaCantidadCargasSimpCotizante) 
	{
	  this.totalPlanillaCantidadCargasSimpCotizante = totalPlanillaCantidadCargasSimpCotizante;
	}
	
	/**
	 * Obtiene el total de remuneraciones imponibles de afiliados isapre de la planilla.
	 * 
	 * @return totalPlanillaRemImponibleAfiliadosIsapreCotizante
	 */
	public String getTotalPlanillaRemImponibleAfiliadosIsapreCotizante() 
	{
	  return totalPlanillaRemImponibleAfiliadosIsapreCotizante;
	}
	
	/**
	 * Asigna el total de remuneraciones imponibles de afiliados isapre de la planilla.
	 * 
	 * @param totalPlanillaRemImponibleAfiliadosIsapreCotizante
	 */
	public void setTotalPlanillaRemImponibleAfiliadosIsapreCotizante(String totalPlanillaRemImponibleAfiliadosIsapreCotizante) 
	{
	  this.totalPlanillaRemImponibleAfiliadosIsapreCotizante = totalPlanillaRemImponibleAfiliadosIsapreCotizante;
	}
	
	/**
	 * Obtiene el total de remuneraciones imponibles de no afiliados isapre de la planilla.
	 * 
	 * @return totalPlanillaRemImponibleNoAfiliadosIsapreCotizante Total de remuneraciones imponibles de no afiliados isapre de la planilla.
	 */
	public String getTotalPlanillaRemImponibleNoAfiliadosIsapreCotizante() 
	{
	  return totalPlanillaRemImponibleNoAfiliadosIsapreCotizante;
	}
	
	/**
	 * Asigna el total de remuneraciones imponibles de no afiliados isapre de la planilla.
	 * 
	 * @param totalPlanillaRemImponibleNoAfiliadosIsapreCotizante Total de remuneraciones imponibles de no afiliados isapre de la planilla.
	 */
	public void setTotalPlanillaRemImponibleNoAfiliadosIsapreCotizante(String totalPlanillaRemImponibleNoAfiliadosIsapreCotizante) 
	{
	  this.totalPlanillaRemImponibleNoAfiliadosIsapreCotizante = totalPlanillaRemImponibleNoAfiliadosIsapreCotizante;
	}
	
	/**
	 * Obtiene el cotizante actual.
	 * 
	 * @return cotizanteActual Cotizante actual.
	 */
	public PlanillaCcafCotizante getCotizanteActual() 
	{
	  return cotizanteActual;
	}
	
	/**
	 * Asigna el cotizante actual según el índice.
	 */
	private void setCotizanteActual() 
	{
	  // This method is private and reached only from quedanMasCotizantes after index has been
	  // incremented. index is therefore at least 1, and the element read is the one just reached.
	  // An element that is not a PlanillaCcafCotizante fails the cast with ClassCastException.
	  this.cotizanteActual = (PlanillaCcafCotizante)this.cotizantes.get(index-1);
	}
	
	/**
	 * Asigna la colección de cotizantes de la página.
	 * 
	 * @param  cotizantes  Colección de cotizantes de la página.
	 */
	public void setCotizantes(List cotizantes) 
	{
	  // The list is stored by reference, so getCotizantes returns the same object the caller
	  // passed in, and later changes to it affect the walk. A null list throws
	  // NullPointerException on the next line, after the field has already been set to null.
	  this.cotizantes = cotizantes;
	  // Only a non-empty list rewinds index to 0, which also restarts the walk over a new list. An
	  // empty list leaves index unchanged, and quedanMasCotizantes then returns false because no
	  // index can be below a size of 0.
	  if(cotizantes.size() > 0)
		 index = 0;
	}
	
	/**
	 * Obtiene la colección de cotizantes de la página.
	 * 
	 * @return cotizantes Colección de cotizantes de la página.
	 */
	public List getCotizantes() 
	{
	  return cotizantes;
	}
	
	/**
	 * Indica si quedan más cotizantes
	 * @return boolean  Indica true o false.
	 */
	public boolean quedanMasCotizantes() 
	{
	  // index -1 indica que no hay cotizantes
	  if(index >= 0 && index < cotizantes.size())
	  {
		 // index holds how many cotizantes have been handed out so far. For a list of 2, the first
		 // two calls move it to 1 and 2 and expose elements 0 and 1. The third call finds 2 < 2
		 // false and returns false. The index >= 0 test runs first, so with no list set, size() is
		 // never called on null.
		 index++;
		 setCotizanteActual();
		 // getCotizanteActual is null until the first true result. After a false result, it keeps
		 // returning the last cotizante reached.
		 return true;
	  }
	  else
		 return false;
	}
	/**
	 * Obtiene el folio de la página del detalle.
	 * 
	 * @return folio
	 */
	public String getFolio() 
	{
	  return folio;
	}
	
	/**
	 * Asigna el folio de la página del detalle.
	 * 
     * @param folio Folio de la página del detalle.
	 */
	public void setFolio(String folio) 
	{
	  // The folio is stored as given and is not derived from the cotizantes or totals of the page.
	  this.folio = folio;
	}
	
	/**
	 * Obtiene el total de página de cotización 06 de no afiliados isapre.
	 * 
	 * @return totalPaginaCotiz06NoAfiliadosIsapreCotizante
	 */
	public String getTotalPaginaCotiz06NoAfiliadosIsapreCotizante() 
	{
	  // This page total is independent of the planilla total for cotización 06, so both must be
	  // set separately.
	  return totalPaginaCotiz06NoAfiliadosIsapreCotizante;
	}
	
	/**
	 * Asigna el total de página de cotización 06 de no afiliados isapre.
	 * 
	 * @param totalPaginaCotiz06NoAfiliadosIsapreCotizante
	 */
	public void setTotalPaginaCotiz06NoAfiliadosIsapreCotizante(String totalPaginaCotiz06NoAfiliadosIsapreCotizante) 
	{
	  this.totalPaginaCotiz06NoAfiliadosIsapreCotizante = totalPaginaCotiz06NoAfiliadosIsapreCotizante;
	}
	
	/**
	 * Obtiene el total de planilla de cotización 06 de no afiliados isapre.
	 * 
	 * @return totalPlanillaCotiz06NoAfiliadosIsapreCotizante
	 */
	public String getTotalPlanillaCotiz06NoAfiliadosIsapreCotizante() 
	{
	  return totalPlanillaCotiz06NoAfiliadosIsapreCotizante;
	}
	
	/**
	 * Asigna el total de planilla de cotización 06 de no afiliados isapre.
     * 
	 * @param totalPlanillaCotiz06NoAfiliadosIsapreCotizante 
	 */
	public void setTotalPlanillaCotiz06NoAfiliadosIsapreCotizante(String totalPlanillaCotiz06NoAfiliadosIsapreCotizante) 
	{
	  this.totalPlanillaCotiz06NoAfiliadosIsapreCotizante = totalPlanillaCotiz06NoAfiliadosIsapreCotizante;
	}
}
