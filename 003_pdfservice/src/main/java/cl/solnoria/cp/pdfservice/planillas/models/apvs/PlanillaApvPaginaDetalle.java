package cl.solnoria.cp.pdfservice.planillas.models.apvs;

import java.util.List;

/**
 * Page model for one APV detail page. It holds header data, page totals, accumulated totals and a
 * forward-only cursor over the cotizantes of the page. Every amount and count is kept as the
 * String it was given, and nothing here parses, sums or checks them. Page totals and accumulated
 * totals therefore agree only if the caller sets them that way. Every field starts as null except
 * index, which starts at -1.
 */
public class PlanillaApvPaginaDetalle
{
   /**
    * Folio de la página del detalle.
    */
	private String folio;   
   /**
    * Número correlativo de cotizante.
    */
   private int index = -1;
	/**
    * Colección de cotizantes.
    */
	private List cotizantes;
   /**
    * Cotizante actual.
    */
	private PlanillaApvCotizante cotizanteActual;
   /**
    * Nombre de la entidad.
    */
	private String nombreEntidad;
   /**
    * Rut de la entidad empleadora.
    */
	private String rutEmpresa;
   /**
    * Razón social de la entidad empleadora.
    */
	private String razonSocialEmpresa;
   /**
    * Periodo de las remuneraciones.
    */
	private String periodoRemuneraciones;
   /**
    * Fecha de timbre de la planilla.
    */
	private String fechaTimbre;
   /**
    * Total del monto de aporte cuenta de indemnización en la página actual.
    */
	private String totalPaginaAporteCtaIndem;
   /**
    * Total de la cotización voluntaria al fondo de pensión en la página actual.
    */
	private String totalPaginaCotizacionVoluntariaFdoPension;
   /**
    * Total del monto de déposito convenido al fondo de pensión en la página actual.
    */
	private String totalPaginaDepositoConvenidoFdoPension;
   /**
    * Total de las remuneraciones imponibles a la cuenta de indemnización en la página actual.
    */
	private String totalPaginaRemuneracionImponibleCtaIndem;
   /**
    * Total de las remuneraciones imponibles al fondo de pensión en la página actual.
    */
	private String totalPaginaRemuneracionImponibleFdoPension;
   /**
    * Total del monto de aporte cuenta de indemnización acumulado.
    */
	private String totalAcumuladoAporteCtaIndem;
   /**
    * Total de la cotización voluntaria al fondo de pensión acumulado.
    */
	private String totalAcumuladoCotizacionVoluntariaFdoPension;
   /**
    * Total de la cantidad depósito convenido al fondo de pensión acumulado.
    */
	private String totalAcumuladoDepositoConvenidoFdoPension;
   /**
    * Total de las remuneraciones imponible a la cuenta de indemnización acumuladas.
    * 
    */
	private String totalAcumuladoRemuneracionImponibleCtaIndem;
   /**
    * Total de las remuneraciones imponibles al fondo de pensión acumuladas.
    */
	private String totalAcumuladoRemuneracionImponibleFdoPension;   
   /**
    * Total de la cotización del empleador al fondo de pensión colectivo acumulado en la página.
    */
   private String totalPaginaAporteEmpleadorFdoPensionColectivo;
   /**
    * Total de la cotización del trabajador al fondo de pensión colectivo acumulado en la página.
    */
   private String totalPaginaAporteTrabajadorFdoPensionColectivo;
   /**
    * Total de la cotización del empleador al fondo de pensión colectivo acumulado  en la planilla.
    */
   private String totalAcumuladoAporteEmpleadorFdoPensionColectivo;
   /**
    * Total de la cotización del trabajador al fondo de pensión colectivo acumulado en la planilla.
    */
   private String totalAcumuladoAporteTrabajadorFdoPensionColectivo;
   /**
    * Número de afiliados acumulados.
    */
	private String numeroAfiliadosAcumulados;
   /**
    *  Número de afiliados en la página.
    */
	private String numeroAfiliadosPagina;
   /**
    * Obtiene la cotización del empleador al fondo de pensión colectivo acumulada en la planilla.
    * 
    * @return La cotización del empleador al fondo de pensión colectivo acumulada en la planilla.
    */
   public String getTotalAcumuladoAporteEmpleadorFdoPensionColectivo()
   {
      // Like every getter in this class, this returns null until the matching setter has run,
      // because no field has a default value.
      return totalAcumuladoAporteEmpleadorFdoPensionColectivo;
   }
   /**
    * Asigna la cotización del empleador al fondo de pensión colectivo acumulada en la planilla.
    *  
    * @param totalAcumuladoAporteEmpleadorFdoPensionColectivo Monto de la cotización del empleador al fondo de pensión colectivo 
    * acumulada en la planilla.
    */
   public void setTotalAcumuladoAporteEmpleadorFdoPensionColectivo(String totalAcumuladoAporteEmpleadorFdoPensionColectivo)
   {
      // The value is stored exactly as given, including null or text that is not a number.
      this.totalAcumuladoAporteEmpleadorFdoPensionColectivo = totalAcumuladoAporteEmpleadorFdoPensionColectivo;
   }
   /**
    * Obtiene la cotización del trabajador al fondo de pensión colectivo acumulada en la planilla.
    * 
    * @return totalAcumuladoAporteTrabajadorFdoPensionColectivo
    */
   public String getTotalAcumuladoAporteTrabajadorFdoPensionColectivo()
   {
      return totalAcumuladoAporteTrabajadorFdoPensionColectivo;
   }
   /**
    * Asigna la cotización del trabajador al fondo de pensión colectivo acumulada en la planilla.
    *  
    * @param totalAcumuladoAporteTrabajadorFdoPensionColectivo  Monto de la cotización del trabajador al fondo de pensión colectivo 
    * acumulada en la planilla.
    */
   public void setTotalAcumuladoAporteTrabajadorFdoPensionColectivo(String totalAcumuladoAporteTrabajadorFdoPensionColectivo)
   {
      this.totalAcumuladoAporteTrabajadorFdoPensionColectivo = totalAcumuladoAporteTrabajadorFdoPensionColectivo;
   }
   /**
    * Obtiene la cotización del empleador al fondo de pensión colectivo acumulada en la página.
    * 
    * @return totalPaginaAporteEmpleadorFdoPensionColectivo
    */
   public String getTotalPaginaAporteEmpleadorFdoPensionColectivo()
   {
      return totalPaginaAporteEmpleadorFdoPensionColectivo;
   }
   /**
    * Asigna la cotización del empleador al fondo de pensión colectivo acumulada en la página.
    *  
    * @param totalPaginaAporteEmpleadorFdoPensionColectivo  Monto de la cotización del empleador al fondo de pensión colectivo 
    * acumulada en la página. 
    */
   public void setTotalPaginaAporteEmpleadorFdoPensionColectivo(String totalPaginaAporteEmpleadorFdoPensionColectivo)
   {
      this.totalPaginaAporteEmpleadorFdoPensionColectivo = totalPaginaAporteEmpleadorFdoPensionColectivo;
   }
   /**
    * Obtiene la cotización del trabajador al fondo de pensión colectivo acumulada en la página.
    * 
    * @return totalPaginaAporteTrabajadorFdoPensionColectivo
    */
   public String getTotalPaginaAporteTrabajadorFdoPensionColectivo()
   {
      return totalPaginaAporteTrabajadorFdoPensionColectivo;
   }
   /**
    * Asigna la cotización del trabajador al fondo de pensión colectivo acumulada en la página.
    *   
    * @param totalPaginaAporteTrabajadorFdoPensionColectivo Monto de la cotización del trabajador al fondo de pensión colectivo
    * acumulada en la página.
    */
   public void setTotalPaginaAporteTrabajadorFdoPensionColectivo(String totalPaginaAporteTrabajadorFdoPensionColectivo)
   {
      this.totalPaginaAporteTrabajadorFdoPensionColectivo = totalPaginaAporteTrabajadorFdoPensionColectivo;
   }
   /**
    * Obtiene la fecha de timbre de la planilla.
    * 
    * @return fechaTimbre
    */
	public String getFechaTimbre() 
	{
	  return fechaTimbre;
	}
	
	/**
	 * Asigna la fecha de timbre de la planilla.
	 * 
	 * @param fechaTimbre 
	 */
	public void setFechaTimbre(String fechaTimbre) 
	{
	  this.fechaTimbre = fechaTimbre;
	}
	
	/**
	 * Obtiene el folio de la página del detalle.
	 * 
	 * @return folio Folio de la página del detalle.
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
	  this.folio = folio;
	}

	/**
	 * Obtiene el nombre de la entidad.
	 * 
	 * @return nombreEntidad.
	 */
	public String getNombreEntidad() 
	{
	  return nombreEntidad;
	}
	
	/**
	 * Asigna el nombre de la entidad.
	 * 
	 * @param nombreEntidad
	 */
	public void setNombreEntidad(String nombreEntidad) 
	{
	  this.nombreEntidad = nombreEntidad;
	}
	
	/**
	 * Obtiene la cantidad acumulada de afiliados.
	 * 
	 * @return numeroAfiliadosAcumulados Cantidad acumulada de afiliados.
	 */
	public String getNumeroAfiliadosAcumulados() 
	{
	  return numeroAfiliadosAcumulados;
	}
	
	/**
	 * Asigna la cantidad acumulada de afiliados.
	 * 
	 * @param numeroAfiliadosAcumulados Cantidad acumulada de afiliados.
	 */
	public void setNumeroAfiliadosAcumulados(String numeroAfiliadosAcumulados) 
	{
	  this.numeroAfiliadosAcumulados = numeroAfiliadosAcumulados;
	}
	
	/**
	 * Obtiene la cantidad de afiliados por página.
	 * 
	 * @return numeroAfiliadosPagina
	 */
	public String getNumeroAfiliadosPagina() 
	{
	  return numeroAfiliadosPagina;
	}
	
	/**
	 * Asigna la cantidad de afiliados por página
	 * 
	 * @param  numeroAfiliadosPagina  
	 */
	public void setNumeroAfiliadosPagina(String numeroAfiliadosPagina) 
	{
	  this.numeroAfiliadosPagina = numeroAfiliadosPagina;
	}
	
	/**
	 * Obtiene el periodo de las remuneraciones
	 * 
	 * @return periodoRemuneraciones.
	 */
	public String getPeriodoRemuneraciones() 
	{
	  return periodoRemuneraciones;
	}
	
	/**
	 * Asigna el periodo de las remuneraciones.
	 * 
	 * @param periodoRemuneraciones
	 */
	public void setPeriodoRemuneraciones(String periodoRemuneraciones) 
	{
	  this.periodoRemuneraciones = periodoRemuneraciones;
	}
	
	/**
	 * Obtiene la razón social de la entidad empleadora.
	 * 
	 * @return razonSocialEmpresa Retorna la razón social de la entidad empleadora.
	 */
	public String getRazonSocialEmpresa() 
	{
	  return razonSocialEmpresa;
	}
	
	/**
	 * Asigna la razón social de la entidad empleadora.
	 * 
	 * @param razonSocialEmpresa Asigna la razón social de la entidad empleadora.
	 */
	public void setRazonSocialEmpresa(String razonSocialEmpresa) 
	{
	  this.razonSocialEmpresa = razonSocialEmpresa;
	}
	
	/**
	 * Obtiene el rut de la entidad empleadora.
	 * 
	 * @return rutEmpresa Rut de la entidad empleadora.
	 */
	public String getRutEmpresa() 
	{
	  return rutEmpresa;
	}
	
	/**
	 * Asigna el rut de la entidad empleadora.
	 * 
	 * @param rutEmpresa Rut de la entidad empleadora.
	 */
	public void setRutEmpresa(String rutEmpresa) 
	{
	  this.rutEmpresa = rutEmpresa;
	}
	
	/**
	 * Obtiene el total del monto de aporte cuenta de indemnización acumulado.
	 * 
	 * @return totalAcumuladoAporteCtaIndem Monto acumulado de cuenta de indemnización.
	 */
	public String getTotalAcumuladoAporteCtaIndem() 
	{
	  return totalAcumuladoAporteCtaIndem;
	}
	
	/**
	 * Asigna el total del monto de aporte cuenta de indemnización acumulado.
	 * 
	 * @param totalAcumuladoAporteCtaIndem Monto acumulado de cuenta de indemnización.
	 */
	public void setTotalAcumuladoAporteCtaIndem(String totalAcumuladoAporteCtaIndem) 
	{
	  this.totalAcumuladoAporteCtaIndem = totalAcumuladoAporteCtaIndem;
	}
	
	/**
	 * Obtiene el total de la cotización voluntaria al fondo de pensión acumulado.
	 * 
	 * @return totalAcumuladoCotizacionVoluntariaFdoPension
	 */
	public String getTotalAcumuladoCotizacionVoluntariaFdoPension() 
	{
	  return totalAcumuladoCotizacionVoluntariaFdoPension;
	}
	
	/**
	 * Asigna el total de la cotización voluntaria al fondo de pensión acumulado.
	 * 
	 * @param totalAcumuladoCotizacionVoluntariaFdoPension
	 */
	public void setTotalAcumuladoCotizacionVoluntariaFdoPension(String totalAcumuladoCotizacionVoluntariaFdoPension) 
	{
	  this.totalAcumuladoCotizacionVoluntariaFdoPension = totalAcumuladoCotizacionVoluntariaFdoPension;
	}
	
	/**
	 * Obtiene el total de la cantidad depósito convenido al fondo de pensión acumulada.
	 * 
	 * @return Total de la cantidad depósito convenido al fondo de pensión acumulada.
	 */
	public String getTotalAcumuladoDepositoConvenidoFdoPension() 
	{
	  return totalAcumuladoDepositoConvenidoFdoPension;
	}
	
	/**
	 * Asigna el total de la cantidad depósito convenido al fondo de pensión acumulada.
	 * 
	 * @param totalAcumuladoDepositoConvenidoFdoPension Total de la cantidad depósito convenido al
	 * fondo de pensión acumulada.
	 */
	public void setTotalAcumuladoDepositoConvenidoFdoPension(String totalAcumuladoDepositoConvenidoFdoPension) 
	{
	  this.totalAcumuladoDepositoConvenidoFdoPension = totalAcumuladoDepositoConvenidoFdoPension;
	}
	
	/**
	 * Obtiene el total de la las remuneraciones imponible a la cuenta de indemnización acumuladas.
	 * 
	 * @return totalAcumuladoRemuneracionImponibleCtaIndem Total de la las remuneraciones imponible a la cuenta de indemnización 
	 * acumuladas.
	 */
	public String getTotalAcumuladoRemuneracionImponibleCtaIndem() 
	{
	  return totalAcumuladoRemuneracionImponibleCtaIndem;
	}
	
	/**
	 * Asigna el total de la las remuneraciones imponible a la cuenta de indemnización acumuladas.
	 * 
	 * @param totalAcumuladoRemuneracionImponibleCtaIndem  Total de la las remuneraciones imponible a la cuenta de indemnización 
	 * acumuladas.
	 */
	public void setTotalAcumuladoRemuneracionImponibleCtaIndem(String totalAcumuladoRemuneracionImponibleCtaIndem) 
	{
	  this.totalAcumuladoRemuneracionImponibleCtaIndem = totalAcumuladoRemuneracionImponibleCtaIndem;
	}
	
	/**
	 * Obtiene el total de las remuneraciones imponibles al fondo de pensión acumuladas.
	 * 
	 * @return totalAcumuladoRemuneracionImponibleFdoPension Total de las remuneraciones imponibles al fondo de pensión acumuladas.
	 */
	public String getTotalAcumuladoRemuneracionImponibleFdoPension() 
	{
	  return totalAcumuladoRemuneracionImponibleFdoPension;
	}
	
	/**
	 * Asigna el total de las remuneraciones imponibles al fondo de pensión acumuladas.
	 * 
	 * @param totalAcumuladoRemuneracionImponibleFdoPension Total de las remuneraciones imponibles al fondo de pensión acumuladas.
	 */
	public void setTotalAcumuladoRemuneracionImponibleFdoPension(String totalAcumuladoRemuneracionImponibleFdoPension) 
	{
	  this.totalAcumuladoRemuneracionImponibleFdoPension = totalAcumuladoRemuneracionImponibleFdoPension;
	}
	
	/**
	 * Obtiene el total del monto de aporte cuenta de indemnización en la página actual.
	 * 
	 * @return totalPaginaAporteCtaIndem Total del monto de aporte cuenta de indemnización en la página actual.
	 */
	public String getTotalPaginaAporteCtaIndem() 
	{
	  return totalPaginaAporteCtaIndem;
	}
	
	/**
	 * Asigna el total del monto de aporte cuenta de indemnización en la página actual.
	 * 
	 * @param totalPaginaAporteCtaIndem Total del monto de aporte cuenta de indemnización en la página actual.
	 */
	public void setTotalPaginaAporteCtaIndem(String totalPaginaAporteCtaIndem) 
	{
	  this.totalPaginaAporteCtaIndem = totalPaginaAporteCtaIndem;
	}
	
	/**
	 * Obtiene el total de la cotización voluntaria al fondo de pensión en la página actual.
	 * 
	 * @return totalPaginaCotizacionVoluntariaFdoPension Total de la cotización voluntaria al fondo de pensión en la página actual.
	 */
	public String getTotalPaginaCotizacionVoluntariaFdoPension() 
	{
	  return totalPaginaCotizacionVoluntariaFdoPension;
	}
	
	/**
	 * Asigna el total de la cotización voluntaria al fondo de pensión en la página actual.
	 * 
	 * @param totalPaginaCotizacionVoluntariaFdoPension Total de la cotización voluntaria al fondo de pensión en la página actual.
	 */
	public void setTotalPaginaCotizacionVoluntariaFdoPension(String totalPaginaCotizacionVoluntariaFdoPension) 
	{
	  this.totalPaginaCotizacionVoluntariaFdoPension = totalPaginaCotizacionVoluntariaFdoPension;
	}
	
	/**
	 * Obtiene el total del monto de déposito convenido al fondo de pensión en la página actual.
	 * 
	 * @return totalPaginaDepositoConvenidoFdoPension Total del monto de déposito convenido al fondo de pensión en la página actual.
	 */
	public String getTotalPaginaDepositoConvenidoFdoPension()
	{
	  return totalPaginaDepositoConvenidoFdoPension;
	}
	
	/**
	 * Asigna el total del monto de déposito convenido al fondo de pensión en la página actual.
	 * 
	 * @param totalPaginaDepositoConvenidoFdoPension Total del monto de déposito convenido al fondo de pensión en la página actual.
	 */
	public void setTotalPaginaDepositoConvenidoFdoPension(String totalPaginaDepositoConvenidoFdoPension) 
	{
	  this.totalPaginaDepositoConvenidoFdoPension = totalPaginaDepositoConvenidoFdoPension;
	}
	
	/**
	 * Obtiene el total de las remuneraciones imponibles a la cuenta de indemnización en la página actual.
	 * 
	 * @return totalPaginaRemuneracionImponibleCtaIndem
	 */
	public String getTotalPaginaRemuneracionImponibleCtaIndem()
	{
	  return totalPaginaRemuneracionImponibleCtaIndem;
	}
	
	/**
	 * Asigna el total de las remuneraciones imponibles a la cuenta de indemnización en la página actual.
	 * 
	 * @param totalPaginaRemuneracionImponibleCtaIndem
	 */
	public void setTotalPaginaRemuneracionImponibleCtaIndem(String totalPaginaRemuneracionImponibleCtaIndem) 
	{
	  this.totalPaginaRemuneracionImponibleCtaIndem = totalPaginaRemuneracionImponibleCtaIndem;
	}
	
	/**
	 * Obtiene el total de las remuneraciones imponibles al fondo de pensión en la página actual.
	 * 
	 * @return totalPaginaRemuneracionImponibleFdoPension
	 */
	public String getTotalPaginaRemuneracionImponibleFdoPension() 
	{
	  return totalPaginaRemuneracionImponibleFdoPension;
	}
	
	/**
	 * Asigna el total de las remuneraciones imponibles al fondo de pensión en la página actual.
	 *   
	 * @param totalPaginaRemuneracionImponibleFdoPension
	 */
	public void setTotalPaginaRemuneracionImponibleFdoPension(String totalPaginaRemuneracionImponibleFdoPension) 
	{
	  this.totalPaginaRemuneracionImponibleFdoPension = totalPaginaRemuneracionImponibleFdoPension;
	}
	
	/**
	 * Obtiene el cotizante actual. Métodos getter para las propiedades.
	 * 
	 * @return cotizanteActual Cotizante actual.
	 */
	public PlanillaApvCotizante getCotizanteActual() 
	{
	  return cotizanteActual;
	}
	
	/**
	 * Asigna el cotizante actual según el índice.
	 * 
	 */
	public void setCotizanteActual() 
	{
	  // Precondition: index must be at least 1, and only quedanMasCotizantes guarantees that.
	  // index counts the cotizantes already visited, so the current one sits at index-1. If this
	  // is called with index 0 (list set but not yet advanced) or -1 (no list), List.get receives
	  // -1 or -2 and throws IndexOutOfBoundsException. If no list was ever set, it throws
	  // NullPointerException. An element that is not a PlanillaApvCotizante fails the cast with
	  // ClassCastException.
	  this.cotizanteActual = (PlanillaApvCotizante)this.cotizantes.get(index-1);
	}
	
	/**
	 * Obtiene la colección de cotizantes del detalle.
	 * 
	 * @return cotizantes Colección de cotizantes del detalle.
	 */
	public List getCotizantes() 
	{
	  return cotizantes;
	}
	
	/**
	 * Asigna la colección de cotizantes del detalle. Métodos setter para las propiedades.
	 * 
	 * @param  cotizantes  Colección de cotizantes del detalle.
	 */
	public void setCotizantes(List cotizantes) 
	{
	  // The list is kept by reference, not copied. Later changes made by the caller show through
	  // getCotizantes and through the cursor, and removing elements can leave index beyond the new
	  // size. A null list throws NullPointerException on the next line, after the field has
	  // already been set to null.
	  this.cotizantes = cotizantes;
	  // Only a non-empty list rewinds the cursor to the first cotizante, and this also restarts
	  // the walk when a new list replaces one already walked. An empty list leaves index as it
	  // was. quedanMasCotizantes still returns false in that case, since index cannot be below a
	  // size of 0.
	  if(cotizantes.size() > 0)
		 index = 0;
	}
	/**
	 * Indica si quedan más cotizantes. Método de funcionalidad de la clase.
	 * 
	 * @return boolean 
	 */
	public boolean quedanMasCotizantes() 
	{
	  // index -1 indica que no hay cotizantes
	  if(index >= 0 && index < cotizantes.size())
	  {
		// The cursor advances first and then reads at index-1. For a list of 3, the calls return
		// true with elements 0, 1 and 2 as index goes to 1, 2 and 3. The fourth call finds 3 < 3
		// false and returns false. With no list set, index -1 fails the first test, so
		// cotizantes.size() is never reached and no NullPointerException occurs.
		index++;
		setCotizanteActual();
		// A true result means getCotizanteActual now returns the cotizante just reached. The
		// caller must call this method before each read, including the first, because
		// cotizanteActual is null until then. After a false result, cotizanteActual keeps the last
		// cotizante, and every later call returns false until setCotizantes supplies a non-empty
		// list.
		return true;
	  }
	  else
	  	return false;
	}
}
