/*
 * Checks that the first parameter Concepto holds a date written as dd/MM/yyyy or dd-MM-yyyy, and
 * returns a Validacion code. valida trims the value and rejects it when empty only if the concept
 * is mandatory. It then rejects any length other than ten and asks validaFormato, which tries the
 * slash pattern and falls back to the dash pattern.
 */
package cl.solnoria.cp.client.validadores;

import cl.solnoria.cp.client.model.Concepto;

import java.text.SimpleDateFormat;

public class FechaValidacion extends Validacion
{
	private SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
	private SimpleDateFormat formatoFecha2 = new SimpleDateFormat("dd-MM-yyyy");

	public FechaValidacion()
	{
		super();
		// Strict parsing makes an out-of-range day or month fail instead of rolling over.
		formatoFecha.setLenient(false);
		formatoFecha2.setLenient(false);
	}
	
	/*
	 * (non-Javadoc)
	 * @see cl.solnoria.cp.client.validadores.Validacion#valida()
	 */
	public int valida()
	{
		if ((parametros == null)||(parametros.size() == 0))//si no hay parametros no se valida
		return Validacion.ERR_SIN_PARAMETRO;

		Concepto c = (Concepto)(parametros.get(0));
		String valor = c.getValor() == null ? null : c.getValor().trim();
		mensaje = c.getNombre();
	
		logger.info("validando fecha:"+c.getNombre()+":valor recibido:"+valor+":c:" + c.getId() + "::");
	
		if ((c.isObligatorio() == 1) &&
				((valor==null)||(valor.equals(""))))
			return Validacion.ERR_VALOR_VACIO;
				
		// parse reads only a prefix, so this exact length also catches trailing text and
		// single-digit parts.
		if ((valor != null) && (!valor.equals("")) && (valor.length()!=10))
			return Validacion.ERR_FECHA_INVALIDA;
	
		if ((valor !=null) && (!valor.equals("")) && (!validaFormato(valor)))
			return Validacion.ERR_FORMATO_FECHA_INV;
						
		resultado = "";
		return Validacion.VALIDACION_OK;
	}

	
	private boolean validaFormato(String fecha)
	{
		try
		{
			//verifica el formato normal
			formatoFecha.parse( fecha );
		}
		catch ( Exception e )
		{
			try
			{
				//verifica el otro formato
				formatoFecha2.parse( fecha );
			}
			catch ( Exception e1 )
			{
				return false;
			}
		}
		
		return true;
	}
}
