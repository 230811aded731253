package cl.solnoria.cp.client.validadores;

import cl.solnoria.cp.client.model.Concepto;

public class RutValidacion extends Validacion
{
	public RutValidacion()
	{
		super();
	}

	public int valida()
	{
		String valor = null;
		try
		{
			if ((parametros == null)||(parametros.size() == 0))//si no hay parametros no se valida
				return Validacion.ERR_SIN_PARAMETRO;
			
			Concepto c = (Concepto)(parametros.get(0));
			valor = c.getValor();
		
			logger.info("RutValidacion:valor:"+valor+"::");
			mensaje = c.getNombre();
			
			// Checks run only for mandatory concepts. An optional one passes whatever its value.
			if (c.isObligatorio() == 1)
			{
				// All characters but the last must parse as an int. A value failing this is
				// reported as empty, not as an invalid RUT.
				if ((valor==null)||(valor.trim().equals(""))||(!isNumeric(valor.trim().substring( 0, valor.trim().length() - 1 ))))
					return Validacion.ERR_VALOR_VACIO;
				
				if (!validaDV(valor.trim()))
					return Validacion.ERR_RUT_INVALIDO;
			}
			
			resultado = "";
			return Validacion.VALIDACION_OK;
		}
		catch(Exception e)
		{
			return Validacion.ERR_RUT_INVALIDO;
		}

	}
	
	private static boolean isNumeric(String cadena)
	{
		try 
		{
			Integer.parseInt(cadena);
			return true;
		} catch (NumberFormatException nfe)
		{
			return false;
		}
  }
  
	/**
	 * @param rut rut con el digito verificador al final
	 * @return true si el digito verificador es correcto
	 */
	public boolean validaDV(String rut)
	{
		/* Coloca en char el carácter de verificación del rut pasado */
		char dv = rut.charAt( rut.length() - 1 ); //coloca en dv el caracter
		
		// Digits are taken from the right with weights 9,8,7,6,5,4 repeating, modulo 11. S=1..10
		// maps to '0'..'9' and S=0 to uppercase 'K'. For 12: S=(1+2*9)%11=8, then (8+1*8)%11=5, so
		// the digit is '4'.
		int M = 0, S = 1, T = Integer.parseInt( rut.substring( 0, rut.length() - 1 ) );//coloca en T el rut sin el dv
        /* Calcula el dígito verificador correspondiente y lo almacena en S */
		for (; T != 0 ; T /= 10 )
			S = (S + T % 10 * (9 - M++ % 6)) % 11;
		
		/* Se compara con el valor otorgado por el parámetro inicial y se
		 *  devuelve el resultado de la comparación 
		 */
		if (dv == (char)(S != 0 ? S + 47 : 75))
			return true;
		else
			return false;
	}
	
}
