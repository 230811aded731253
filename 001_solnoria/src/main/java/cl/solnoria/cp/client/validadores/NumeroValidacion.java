package cl.solnoria.cp.client.validadores;

import cl.solnoria.cp.client.model.Concepto;

/**
 *	Validador para campos numéricos 
 */
public class NumeroValidacion extends Validacion
{
	/**
	 * Constructor por defecto
	 */
	public NumeroValidacion()
	{
		super();
	}

	/**
	 * Valida si el campo es numérico
	 */
	public int valida()
	{
		if ((parametros == null)||(parametros.size() == 0))//si no hay parametros no se valida
			return Validacion.ERR_SIN_PARAMETRO;
		
		Concepto c = (Concepto) (parametros.get(0));
		String valor = c.getValor();
		mensaje = c.getNombre();
		
		// A null or empty value passes. Anything Float cannot parse, such as "12,5", returns
		// ERR_NO_ES_NUMERO.
		try
		{
			if ((valor!=null) && (!valor.equals("")))
			{
				new Float(valor);
			}
		}
		catch (NumberFormatException n)
		{
			return Validacion.ERR_NO_ES_NUMERO;
		}
		
		resultado = "";
		return Validacion.VALIDACION_OK;
	}
}
