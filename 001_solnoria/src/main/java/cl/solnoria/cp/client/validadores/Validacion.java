package cl.solnoria.cp.client.validadores;

import cl.solnoria.cp.client.model.Concepto;
import cl.solnoria.cp.client.model.ConceptoValidacion;

import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

public abstract class Validacion
{
	protected Vector parametros = new Vector();
	static Logger logger   = Logger.getLogger(Validacion.class.toString());
	protected String resultado = "";
	protected String mensaje = "";
	
	public Validacion()
	{
		super();
	}
	
	public abstract int valida();
	
	public String getResultado()
	{
		return resultado;
	}
	/**
	 * @return Returns the mensaje.
	 */
	public String getMensaje()
	{
		return mensaje;
	}
	
	/**
	 * Codes returned by valida, where 0 means success.
	 */
	public static int ERR_SIN_PARAMETRO = 1;
	public static int ERR_VALOR_VACIO = 2;
	public static int ERR_NO_ES_NUMERO = 3;
	public static int ERR_FECHA_INVALIDA= 4;
	public static int ERR_FORMATO_FECHA_INV= 5;
	public static int ERR_RUT_INVALIDO = 6;
	public static int ERR_PERIODO_INCORRECTO = 7;
		
	public static int VALIDACION_OK = 0;
	
	/**
	 * @param conceptosValidacion conceptos de validacion a buscar
	 * @param listaConceptos conceptos disponibles
	 */
	public void setParametros(Vector conceptosValidacion, Vector listaConceptos)
	{
		//La informacion de los parametros esta en los conceptos de la informacion
		Iterator it = conceptosValidacion.iterator();
		Iterator it2;
		while (it.hasNext())
		{
			ConceptoValidacion c = (ConceptoValidacion)it.next();
			it2 = listaConceptos.iterator();
			while (it2.hasNext())
			{
				Concepto concepto = (Concepto)it2.next();
				
				if (c.getIdConcepto() == concepto.getId())
				{
					//cargar los valores del concepto  
					parametros.add(concepto);
				}
			}
		}
	}

}
