/*
 * Checks that a mandatory text concept is not blank after cleanup. valida takes the first
 * parameter Concepto, passes its value through limpiaTransformaString, and returns ERR_VALOR_VACIO
 * only when the concept is mandatory and the cleaned text is blank.
 */
package cl.solnoria.cp.client.validadores;

import cl.solnoria.cp.client.model.Concepto;

import java.util.regex.Pattern;

public class TextoValidacion extends Validacion
{
	private static Pattern pc = Pattern.compile("[\"!·$%&/()=?¿¡'@#½¬{}´çÇ:;_^*¨|ºª+-]");
	private static Pattern pb = Pattern.compile("\\\\");
	private static Pattern pa = Pattern.compile("[ÄÁ]");
	private static Pattern pe = Pattern.compile("[ËÉ]");
	private static Pattern pi = Pattern.compile("[ÏÍ]");
	private static Pattern po = Pattern.compile("[ÖÓ]");
	private static Pattern pu = Pattern.compile("[ÜÚ]");
	private static Pattern pn = Pattern.compile("[Ñ]");
	
	public TextoValidacion()
	{
		super();
	}

	public int valida()
	{
		if ((parametros == null)||(parametros.size() == 0))//si no hay parametros no se valida
			return Validacion.ERR_SIN_PARAMETRO;
		
		Concepto c = (Concepto)(parametros.get(0));
		String valor = c.getValor();
		mensaje = c.getNombre();
		// A null value comes back as an empty string, which then counts as blank.
		valor = limpiaTransformaString(valor);
		
		logger.info("valTexto:"+c.getNombre() + "::"+c.getId()+"::"+ valor+"::"+ c.isObligatorio()+"::");
	
		if ((c.isObligatorio() == 1) &&
				((valor==null)||(valor.trim().equals(""))))
			return Validacion.ERR_VALOR_VACIO;
		
		resultado = "";
		return Validacion.VALIDACION_OK;
	}
	
	private String limpiaTransformaString(String valor)
	{
		if (valor != null)
		{
			// Uppercasing first lets the accent patterns list only capitals, so "ñandú" becomes
			// "NANDU".
			String valor2 = valor.trim().toUpperCase();
			valor2 = pa.matcher(valor2).replaceAll("A");
			valor2 = pe.matcher(valor2).replaceAll("E");
			valor2 = pi.matcher(valor2).replaceAll("I");
			valor2 = po.matcher(valor2).replaceAll("O");
			valor2 = pu.matcher(valor2).replaceAll("U");
			valor2 = pn.matcher(valor2).replaceAll("N");
			// Punctuation turns into spaces, so a value made only of symbols trims to blank.
			valor2 = pc.matcher(valor2).replaceAll(" ");
			// Backslashes are dropped without leaving a space.
			valor2 = pb.matcher(valor2).replaceAll("");
			return valor2; 
		}
		return "";
	}
}
