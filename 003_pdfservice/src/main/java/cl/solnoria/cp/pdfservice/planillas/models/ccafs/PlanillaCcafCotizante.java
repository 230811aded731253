package cl.solnoria.cp.pdfservice.planillas.models.ccafs;

/**
 * Row model for one cotizante of a CCAF detail page. PlanillaCcafPaginaDetalle casts each element
 * of its list to this type, so the list must hold only instances of this class. Every value,
 * including days worked, counts of cargas, amounts, codes and dates, is held as a String exactly
 * as set. No parsing, trimming, range check or format check happens here, and each field reads
 * null until its setter runs.
 */
public class PlanillaCcafCotizante 
{
	/**
	 * Número del cotizante
	 */
  private String numeroCotizante;
  /**
   * Rut del cotizante. 
   */
  private String rutCotizante;
  /**
   * Nombres del cotizante.
   */
  private String nombresCotizante;
  /**
   *  Apellidos del cotizante.
   */
  private String apellidosCotizante;
  /**
   * Indica si la nacionalidad es chilena o no.
   */
  private String nacionalidadChilenaCotizante;
  /**
   * Remuneración imponible del cotizante afiliado a isapre.
   */
  private String remImponibleAfiliadosIsapreCotizante;
  /**
   * Remuneración imponible cuando el cotizante no se encuentra afiliado a isapre.
   */
  private String remImponibleNoAfiliadosIsapreCotizante;
  /**
   * Cotización 06 del cotizante no afiliado a isapre.
   */
  private String cotiz06NoAfiliadosIsapreCotizante;
  /**
   * Cantidad de días trabajados por el cotizante.
   */
  private String diasTrabajadosCotizante;
  /**
   * Cantidad de cargas con invalidez del cotizante.
   */
  private String cantidadCargasInvlCotizante;
  /**
   * Cantidad de cargas maternales del cotizante.
   */
  private String cantidadCargasMatCotizante;
  /**
   * Cantidad de cargas simples del cotizante.
   */
  private String cantidadCargasSimpCotizante;
  /**
   * Monto de la asignación familiar del cotizante, si corresponde.  
   */
  private String montoAsigFamiliarCotizante;
  /**
   * Monto de reintegro de la asignación familiar del cotizante, si procede.
   */
  private String montoAsigFamiliarReintegroCotizante;
  /**
   * Monto retroactivo de la asignación familiar del cotizante, si corresponde.
   */
  private String montoAsigFamiliarRetroactivoCotizante;
  /**
   * Código del tramo de la asignación familiar del trabajador.
   */
  private String codigoTramo;
  /**
   * Código Movimiento del Personal.
   */
  private String codigoMovimiento;
  /**
   * Representa la fecha desde cuando está autorizado el cobro correspondiente a asignación 
   * familiar.
   */
  private String fechaDesdeAsigFamiliarCotizante;
  /**
   * Representa la fecha hasta la que es válido el dato anterior.
   */
  private String fechaHastaAsigFamiliarCotizante;
	/**
	 * Obtiene el código movimiento de personal del cotizante del detalle.
	 * 
	 * @return codigoMovimiento. 
	 */
	public String getCodigoMovimiento() 
	{
	  // The code is stored as given and is not checked against any set of allowed movement codes.
	  return codigoMovimiento;
	}
	
	/**
	 * Asigna el código movimiento de personal del cotizante del detalle.
	 * 
	 * @param codigoMovimiento
	 */
	public void setCodigoMovimiento(String codigoMovimiento) 
	{
	  this.codigoMovimiento = codigoMovimiento;
	}
	
	/**
	 * Obtiene el código del tramo de asignación familiar.
	 * 
	 * @return codigoTramo
	 */
	public String getCodigoTramo() 
	{
	  return codigoTramo;
	}
	
	/**
	 * Asigna el código del tramo de la asignación familiar.
	 * 
	 * @param codigoTramo
	 */
	public void setCodigoTramo(String codigoTramo) 
	{
	  // The tramo code is stored as given. Nothing here derives it from the amounts or cargas of
	  // this cotizante.
	  this.codigoTramo = codigoTramo;
	}
	
	/**
	 * Obtiene la cantidad de días trabajados por el cotizante.
	 * 
	 * @return diasTrabajadosCotizante Cantidad de días trabajados por el cotizante.
	 */
	public String getDiasTrabajadosCotizante() 
	{
	  return diasTrabajadosCotizante;
	}
	
	/**
	 * Asigna la cantidad de días trabajados por el cotizante.
	 * 
	 * @param  diasTrabajadosCotizante 
	 */
	public void setDiasTrabajadosCotizante(String diasTrabajadosCotizante) 
	{
	  // Any text is accepted. Nothing bounds the value to a number of days.
	  this.diasTrabajadosCotizante = diasTrabajadosCotizante;
	}
	
	/**
   * Obtiene la fecha desde cuando está autorizado el cobro correspondiente a asignación 
   * familiar.
   * @return fechaDesdeAsigFamiliarCotizante
   */
    public String getFechaDesdeAsigFamiliarCotizante() 
    {
      return fechaDesdeAsigFamiliarCotizante;
    }
    
    /**
     * Asigna la fecha desde cuando está autorizado el cobro correspondiente a asignación 
     * familiar.
     * @param  fechaDesdeAsigFamiliarCotizante Representa la fecha desde cuando está autorizado el cobro correspondiente a asignación 
     * familiar.
     */
    public void setFechaDesdeAsigFamiliarCotizante(String fechaDesdeAsigFamiliarCotizante) 
    {
      // The desde and hasta dates are stored independently. Nothing checks their format or that
      // hasta does not fall before desde.
      this.fechaDesdeAsigFamiliarCotizante = fechaDesdeAsigFamiliarCotizante;
    }
    
    /**
     * Obtiene la fecha hasta la que está autorizado el cobro correspondiente a asignación 
     * familiar.
     * @return fechaHastaAsigFamiliarCotizante
     */
    public String getFechaHastaAsigFamiliarCotizante() 
    {
      return fechaHastaAsigFamiliarCotizante;
    }
    
    /**
     * Asigna la fecha hasta la que es válido el dato anterior.
     * @param fechaHastaAsigFamiliarCotizante Representa la fecha hasta la que es válido el dato anterior.
     */
    public void setFechaHastaAsigFamiliarCotizante(String fechaHastaAsigFamiliarCotizante) 
    {
      this.fechaHastaAsigFamiliarCotizante = fechaHastaAsigFamiliarCotizante;
    }
	
	/**
	 * Obtiene los apellidos del cotizante.
	 * 
	 * @return apellidosCotizante
	 */
	public String getApellidosCotizante() 
	{
	  return apellidosCotizante;
	}
	
	/**
	 * Asigna los apellidos del cotizante.
	 * 
	 * @param apellidosCotizante
	 */
	public void setApellidosCotizante(String apellidosCotizante) 
	{
	  this.apellidosCotizante = apellidosCotizante;
	}
	
	/**
	 * Obtiene la cantidad de cargas con invalidez del cotizante.
	 * 
	 * @return cantidadCargasInvlCotizante Cantidad de cargas con invalidez del cotizante.
	 */
	public String getCantidadCargasInvlCotizante() 
	{
	  return cantidadCargasInvlCotizante;
	}
	
	/**
	 * Asigna la cantidad de cargas con invalidez del cotizante.
	 * 
	 * @param cantidadCargasInvlCotizante
	 */
	public void setCantidadCargasInvlCotizante(String cantidadCargasInvlCotizante) 
	{
	  // The invalidez, maternales and simples carga counts are separate fields and no total is
	  // kept here. A caller that needs the sum must compute it itself.
	  this.cantidadCargasInvlCotizante = cantidadCargasInvlCotizante;
	}
	
	/**
	 * Obtiene la cantidad de cargas maternales del cotizante.
	 * 
	 * @return cantidadCargasMatCotizante
	 */
	public String getCantidadCargasMatCotizante() 
	{
	  return cantidadCargasMatCotizante;
	}
	
	/**
	 * Asigna la cantidad de cargas maternales del cotizante.
	 * 
	 * @param cantidadCargasMatCotizante
	 */
	public void setCantidadCargasMatCotizante(String cantidadCargasMatCotizante) 
	{
	  this.cantidadCargasMatCotizante = cantidadCargasMatCotizante;
	}
	
	/**
	 * Obtiene la cantidad de cargas simples del cotizante.
	 * 
	 * @return cantidadCargasSimpCotizante
	 */
	public String getCantidadCargasSimpCotizante() 
	{
	  return cantidadCargasSimpCotizante;
	}
	
	/**
	 * Asigna la cantidad de cargas simples del cotizante.
	 * 
	 * @param cantidadCargasSimpCotizante
	 */
	public void setCantidadCargasSimpCotizante(String cantidadCargasSimpCotizante) 
	{
	  this.cantidadCargasSimpCotizante = cantidadCargasSimpCotizante;
	}
	
	/**
	 * Obtiene el monto de la asignación familiar del cotizante.
	 * 
	 * @return montoAsigFamiliarCotizante Monto de la asignación familiar del cotizante.
	 */
	public String getMontoAsigFamiliarCotizante() 
	{
	  return montoAsigFamiliarCotizante;
	}
	
	/**
	 * Asigna el monto de la asignación familiar del cotizante.
	 * 
	 * @param montoAsigFamiliarCotizante
	 */
	public void setMontoAsigFamiliarCotizante(String montoAsigFamiliarCotizante) 
	{
	  // The asignación familiar amount, its reintegro and its retroactivo are independent fields.
	  // This class never combines them into a net figure.
	  this.montoAsigFamiliarCotizante = montoAsigFamiliarCotizante;
	}
	
	/**
	 * Obtiene el monto del reintegro de la asignación familiar del cotizante.
	 * 
	 * @return montoAsigFamiliarReintegroCotizante
	 */
	public String getMontoAsigFamiliarReintegroCotizante() 
	{
	  return montoAsigFamiliarReintegroCotizante;
	}
	
	/**
	 * Asigna el monto del reintegro de la asignación familiar del cotizante.
	 * 
	 * @param montoAsigFamiliarReintegroCotizante
	 */
	public void setMontoAsigFamiliarReintegroCotizante(String montoAsigFamiliarReintegroCotizante) 
	{
	  this.montoAsigFamiliarReintegroCotizante = montoAsigFamiliarReintegroCotizante;
	}
	
	/**
	 * Obtiene el monto retroactivo de la asignación familiar del cotizante, si corresponde.
	 * 
	 * @return montoAsigFamiliarRetroactivoCotizante
	 */
	public String getMontoAsigFamiliarRetroactivoCotizante() 
	{
	  return montoAsigFamiliarRetroactivoCotizante;
	}
	
	/**
	 * Asigna el monto retroactivo de la asignación familiar del cotizante, si corresponde.
	 * 
	 * @param montoAsigFamiliarRetroactivoCotizante
	 */
	public void setMontoAsigFamiliarRetroactivoCotizante(String montoAsigFamiliarRetroactivoCotizante) 
	{
	  this.montoAsigFamiliarRetroactivoCotizante = montoAsigFamiliarRetroactivoCotizante;
	}
	
	/**
	 * Obtiene los nombres del cotizante del detalle.
	 * 
	 * @return nombresCotizante Nombres del cotizante del detalle.
	 */
	public String getNombresCotizante() 
	{
	  return nombresCotizante;
	}
	
	/**
	 * Asigna los nombres del cotizante del detalle.
	 * 
	 * @param nombresCotizante
	 */
	public void setNombresCotizante(String nombresCotizante) 
	{
	  this.nombresCotizante = nombresCotizante;
	}
	
	/**
	 * Obtiene el número del cotizante del detalle.
	 * 
	 * @return numeroCotizante Número del cotizante del detalle.
	 */
	public String getNumeroCotizante() 
	{
	  return numeroCotizante;
	}
	
	/**
	 * Asigna el número del cotizante del detalle.
	 *
	 * @param numeroCotizante Número del cotizante del detalle.
	 */
	public void setNumeroCotizante(String numeroCotizante) 
	{
	  // Because numeroCotizante is text, comparing or sorting by it follows String order, in which
	  // "10" comes before "9".
	  this.numeroCotizante = numeroCotizante;
	}
	
	/**
	 * Obtiene la remuneración imponible de afiliados isapre del cotizante del detalle.
	 * 
	 * @return remImponibleAfiliadosIsapreCotizante Remuneración imponible de afiliados isapre del cotizante del detalle.
	 */
	public String getRemImponibleAfiliadosIsapreCotizante() 
	{
	  return remImponibleAfiliadosIsapreCotizante;
	}
	
	/**
	 * Asigna la remuneración imponible de afiliados isapre del cotizante del detalle.
	 * 
	 * @param remImponibleAfiliadosIsapreCotizante
	 */
	public void setRemImponibleAfiliadosIsapreCotizante(String remImponibleAfiliadosIsapreCotizante) 
	{
	  // Both imponible fields, with and without isapre, can be set on the same cotizante. Nothing
	  // here keeps only one of them.
	  this.remImponibleAfiliadosIsapreCotizante = remImponibleAfiliadosIsapreCotizante;
	}
	
	/**
	 * Obtiene la remuneración imponible de no afiliados de isapre del cotizante.
	 * 
	 * @return remImponibleNoAfiliadosIsapreCotizante Remuneración imponible de no afiliados de isapre del cotizante.
	 */
	public String getRemImponibleNoAfiliadosIsapreCotizante() 
	{
	  return remImponibleNoAfiliadosIsapreCotizante;
	}
	
	/**
	 * Asigna la remuneración imponible de no afiliados de isapre del cotizante.
	 * 
	 * @param remImponibleNoAfiliadosIsapreCotizante
	 */
	public void setRemImponibleNoAfiliadosIsapreCotizante(String remImponibleNoAfiliadosIsapreCotizante) 
	{
	  this.remImponibleNoAfiliadosIsapreCotizante = remImponibleNoAfiliadosIsapreCotizante;
	}
	
	/**
	 * Obtiene el rut del cotizante.
	 * 
	 * @return rutCotizante
	 */
	public String getRutCotizante() 
	{
	  return rutCotizante;
	}
	
	/**
	 * Asigna el rut del cotizante.
	 * 
	 * @param  rutCotizante
	 */
	public void setRutCotizante(String rutCotizante) 
	{
	  this.rutCotizante = rutCotizante;
	}
	
	/**
	 * Obtiene la cotización 06 del cotizante no afiliado a isapre.
	 * 
	 * @return cotiz06NoAfiliadosIsapreCotizante Cotización 06 del cotizante no afiliado a isapre.
	 */
	public String getCotiz06NoAfiliadosIsapreCotizante() 
	{
	  return cotiz06NoAfiliadosIsapreCotizante;
	}
	
	/**
	 * Asigna la cotización 06 del cotizante no afiliado a isapre.
	 * 
	 * @param cotiz06NoAfiliadosIsapreCotizante Cotización 06 del cotizante no afiliado a isapre.
	 */
	public void setCotiz06NoAfiliadosIsapreCotizante(String cotiz06NoAfiliadosIsapreCotizante) 
	{
	  // The cotización 06 amount is only stored. It is not computed from the imponible
	  // remuneration of the no-isapre field.
	  this.cotiz06NoAfiliadosIsapreCotizante = cotiz06NoAfiliadosIsapreCotizante;
	}
	
	/**
	 * Obtiene la nacionalidad chilena del cotizante.
	 * 
	 * @return nacionalidadChilenaCotizante  
	 */
	public String getNacionalidadChilenaCotizante() 
	{
     return nacionalidadChilenaCotizante;
	}
	
	/**
	 * Asigna la nacionalidad chilena del cotizante del detalle.
	 * 
	 * @param nacionalidadChilenaCotizante
	 */
	public void setNacionalidadChilenaCotizante(String nacionalidadChilenaCotizante) 
	{
	  // This is a String, not a boolean, so any text is accepted. Which values mean yes or no is
	  // decided by the code that fills it.
	  this.nacionalidadChilenaCotizante = nacionalidadChilenaCotizante;
	}
}
