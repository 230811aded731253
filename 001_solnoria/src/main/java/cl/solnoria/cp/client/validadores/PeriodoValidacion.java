/*
 * Checks that the trimmed value of the first parameter Concepto equals the period given to
 * setPeriodoActual, which must be called first. An empty value, no parameter and a mismatch each
 * return their own code, and any exception is reported as ERR_NO_ES_NUMERO.
 */
package cl.solnoria.cp.client.validadores;

import cl.solnoria.cp.client.model.Concepto;

public class PeriodoValidacion extends Validacion
{
	private String periodoActual;
	
	public PeriodoValidacion()
	{
		super();
	}

	public int valida()
	{
		try
		{
			logger.info("PeriodoValidacion:valida:"+periodoActual+"::");
			
			if ((parametros != null)&&(parametros.size() != 0))//si no hay parametros no se valida
			{
				Concepto c = (Concepto)(parametros.get(0));
				String valor = c.getValor() == null ? null : c.getValor().trim();
				mensaje = c.getNombre();
					
				if ((valor==null)||(valor.equals("")))
					return Validacion.ERR_VALOR_VACIO;
				
				if (! valor.equals(periodoActual))
					return Validacion.ERR_PERIODO_INCORRECTO;
			}
			else
			{
				return Validacion.ERR_SIN_PARAMETRO;
			}
		}
		catch(Exception e)
		{
			return Validacion.ERR_NO_ES_NUMERO;
		}
		
		resultado = "";
		return Validacion.VALIDACION_OK;
		
	}

	/**
	 * @return Returns the periodoActual.
	 */
	public String getPeriodoActual()
	{
		return periodoActual;
	}
	/**
	 * @param periodoActual The periodoActual to set.
	 */
	public void setPeriodoActual(String periodoActual)
	{
		// Trimming here matches the trimmed value compared in valida; a null argument throws.
		this.periodoActual = periodoActual.trim();
	}
}
