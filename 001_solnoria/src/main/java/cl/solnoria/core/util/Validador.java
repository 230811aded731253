/*
 * Checks Nomina files line by line before they are sent and reports problems as ValidadorException
 * messages meant for the user. preparaValidacion must run first: it counts each file's lines,
 * stores the count on the Nomina and sets the progress factor. checkNomina, called per file, cuts
 * each line into Concepto values by fixed position and runs a chain of validator classes loaded by
 * name, starting at VN010C and following links chosen by each result. The progress counters live
 * on the instance, so the dialog percentage keeps rising across successive checkNomina calls. A
 * cancelado flag aborts preparation, each file and each line.
 */
package cl.solnoria.core.util;

import cl.solnoria.cp.client.gui.EnvioDialog;
import cl.solnoria.cp.client.gui.exceptions.CancelSendException;
import cl.solnoria.cp.client.gui.exceptions.ValidadorException;
import cl.solnoria.cp.client.model.CPDataModel;
import cl.solnoria.cp.client.model.Concepto;
import cl.solnoria.cp.client.model.NodoSiguiente;
import cl.solnoria.cp.client.model.Nomina;
import cl.solnoria.cp.client.model.Validacion;
import cl.solnoria.cp.client.validadores.PeriodoValidacion;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

public class Validador {

    static Logger logger = Logger.getLogger(Validador.class.toString());

	private boolean cancelado;
	
    /**
     * Sum of lines over all files counted by preparaValidacion; it is never reset, so each call
     * adds to the previous total.
     */
    private int numTotalLineas = 0;
	private int factorValidacion = 0;
    private float factor = 0;
    /**
     * The dialog is refreshed once every numLinEspera lines; numLinDesdeAvance counts toward that,
     * and numLinAcc counts lines across every file checked so far.
     */
    private int numLinEspera = 100;
    private int numLinDesdeAvance = 0;
    private int numLinAcc = 0;
	
	

	

	public Validador(int factorValidacion) {
		this.cancelado = false;
		this.factorValidacion = factorValidacion;
	}

	/**
	 * A file that cannot be read is printed and skipped: its Nomina keeps its previous line count
	 * and adds nothing to the total.
	 */
	public int preparaValidacion(List nominas) throws CancelSendException {
		BufferedReader reader;
		Iterator it = nominas.iterator();
		while(it.hasNext()) {
			if(isCancelado()) {
				throw new CancelSendException("envio cancelado en preparacion");
			}
			try {
				Nomina nomina = (Nomina)it.next();
				reader = new BufferedReader(new FileReader(nomina.getNombre()));
				int count = 0;
				while (reader.readLine() != null) {
					count++;
				}
				reader.close();
				nomina.setNumLineas(count);
				this.numTotalLineas += count;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		this.numLinDesdeAvance = 0;
		this.numLinAcc = 0;
		// Example: factorValidacion 50 over 1000 lines gives 0.05 points per line. If no lines
		// were counted, the float division yields Infinity or NaN rather than an exception.
		this.factor = ((float)(this.factorValidacion)/(float)this.numTotalLineas);
		
		return numTotalLineas;
	}



	/**
	 * Throws ValidadorException at the first structural error, or once the error count reaches
	 * model.getNMaxErrores(), or when a configured validator cannot be loaded.
	 */
	public void checkNomina(final Nomina nomina, final CPDataModel model, Properties codErrores, final EnvioDialog.ProgresoDialog dialogo)
			throws IOException, CancelSendException,ValidadorException {
		

		if (isCancelado()) {
			throw new CancelSendException("envio cancelado en check");
		}
		
		// Current month padded with '0' to two characters by Padder.lpad, passed to
		// PeriodoValidacion for comparison.
		String sCurrentMes = Padder.lpad(model.getPeriodo().getMes(), 2, '0');

		BufferedReader reader = null;
		logger.info("revisando:"+ nomina.getTipo()+ "::");
		int nErrores = 0;
		int nLinea = 0;
		// Messages of failed validations, kept until the error count reaches the maximum and then
		// all shown in one exception.
		Vector listaErrores = new Vector();
		try {
			// Null when the Nomina's convenio is not listed for its Empresa.
			String claveGrupo = getClaveGrupo(nomina);
			
			if (claveGrupo == null) {
				StringBuffer error = new StringBuffer("Error en nómina: '");
				error.append(nomina.getNombre())
						.append("'\n\n")
						.append("No se encontró un mapeo de archivos asociado (claveGrupo).\n\n")
						.append("El envío de nóminas ha sido cancelado.");
				throw new ValidadorException(error.toString());
			}
			logger.info("ClaveGrupo:"+claveGrupo+ "::");
			HashMap mapeo = model.getMapeos(claveGrupo);
			if(mapeo == null) {
				StringBuffer error = new StringBuffer("Error en nómina: '");
				error.append(nomina.getNombre())
						.append("'\n\n")
						.append("No se encontró un mapeo de archivos asociado (mapeo).\n\n")
						.append("El envío de nóminas ha sido cancelado.");
				throw new ValidadorException(error.toString());	
				
			}
			Vector 		listaConceptos 		= model.getConceptos(nomina.getTipo()+"");
			Vector 		listaValidaciones 	= model.getValidacion(nomina.getTipo()+"");
			reader =  new BufferedReader(new FileReader(nomina.getNombre()));
			String linea = null;
			// Drops the first two characters of claveGrupo; with a one-digit tipo, "3#A1" becomes
			// "A1".
			String claveMod =  claveGrupo.substring(2);
			logger.info("CLAVE GRUPO MOD::"+claveMod);
		    // largo is treated as the minimum record length, while largoMaxLinea is only logged
		    // here.
		    int largo = model.getLargoMax(nomina.getTipo()+"", claveMod);
		    int largoMaxLinea =model.getLargoMaxLinea(nomina.getTipo()+"", claveMod);
			logger.info("largo minimo:"+ largo+ "::");
			logger.info("largo maximo:"+ largoMaxLinea+ "::");
			while ((linea = reader.readLine()) != null) {
				
				if(isCancelado()){
					throw new CancelSendException("envio cancelado en lectura lineas");
				}
				logger.info("linea leida:"+ linea+ "::");
				nLinea++;
				numLinDesdeAvance++;
				numLinAcc++;
				// Example: with a factor of 0.05 the dialog shows 15 once 300 lines have been read
				// in total, whichever files they came from.
				if(numLinDesdeAvance == this.numLinEspera) {
					numLinDesdeAvance=0;
					dialogo.actualizaPorcentaje((int)(factor * numLinAcc));
				}
				
				if (linea.trim().length() == 0) {
					StringBuffer error = new StringBuffer("Error en nómina: '");
					error.append(nomina.getNombre())
							.append("'\n\n")
							.append("Nómina con líneas en blanco.\n\n")
							.append("El envío de nóminas ha sido cancelado.");
					throw new ValidadorException(error.toString());
				}
				
				// One character of slack: with largo 120 a 119-character line passes and a
				// 118-character line is rejected.
				if(linea.length()< largo -1) {
					StringBuffer error = new StringBuffer("Error en nómina: '");
					error.append(nomina.getNombre())
							.append("'\n\n")
							.append("Largo registro '" + linea.length() +"' demasiado corto")
							.append("\n")
							.append("debe tener al menos ")
							.append(largo)
							.append(" caracteres.")
							.append("\n\n")
							.append("El envío de nóminas ha sido cancelado.");
					throw new ValidadorException(error.toString());
				}
				
				// Positions are 1-based: posicion 5 and largo 3 take characters 5 to 7 and need a
				// line of at least 7 characters. Fields with a non-positive position or length, or
				// that do not fit, are not set, so the same Concepto objects keep the value from
				// an earlier line.
				Iterator it = listaConceptos.iterator();
				

				while (it.hasNext()) {
					Concepto c = (Concepto)it.next();
					Concepto cLimite = (Concepto)mapeo.get(c.getId()+"");
					if(cLimite.getLargo() > 0 && cLimite.getPosicion() > 0) { 
						if(linea.length() >= cLimite.getLargo() + cLimite.getPosicion() -1) {
							c.setValor(linea.substring(cLimite.getPosicion()-1,cLimite.getPosicion()+ cLimite.getLargo()-1).trim());
						}
					}
				}

								
				// The chain always starts at the validation with id VN010C; if none exists, no
				// validator runs for the line.
				Validacion siguiente = getPrimeraValidacion(listaValidaciones);
				// Only the first PeriodoValidacion met per line gets the period check; any later
				// one runs through the generic branch.
				boolean periodoRevisado = false;
				while(siguiente != null) {
					// Each step builds a fresh instance through a public no-argument constructor;
					// reflection failures end up in the catch blocks below.
					Class claseValidador = Class.forName(siguiente.getClaseValidador().trim());
					Class[] argTypes = new Class[] { };
					Object[] argValues = new Object[] { };

								
					cl.solnoria.cp.client.validadores.Validacion valida = (cl.solnoria.cp.client.validadores.Validacion)
							claseValidador.getConstructor(argTypes).newInstance(argValues);

					
					valida.setParametros(siguiente.getConceptos(), listaConceptos);
					if(!periodoRevisado && valida instanceof PeriodoValidacion) {
						periodoRevisado = true;
						PeriodoValidacion pv = (PeriodoValidacion)valida;
						pv.setPeriodoActual(sCurrentMes);
						// A period mismatch aborts at once and is not counted toward the error
						// maximum; the value shown is that of the first Concepto in
						// listaConceptos.
						int resp = pv.valida();
							if(resp !=  0) {
								Concepto c  = (Concepto)listaConceptos.get(0);
								String valor = c.getValor().trim();							
								StringBuffer error = new StringBuffer("Error en nómina: '");
								error.append(nomina.getNombre())
										.append("'\n\n")
										.append("Mes de cotización '" + valor +"' no ")
										.append("corresponde al período de")
										.append("\n")
										.append("cotización previsional en proceso ")
										.append("'"+model.getPeriodo()+"'")
										.append(".\n\n")
										.append("El envío de nóminas ha sido cancelado.");

								throw new ValidadorException(error.toString());
							
							}
					} else {
						// A non-zero code is a recoverable error; its text comes from codErrores
						// keyed by the code, and a missing key prints as null.
						int codResult = valida.valida();
							if (codResult != 0) {
								Concepto c  = (Concepto)listaConceptos.get(0);
								String valor = c.getValor().trim();
								logger.info("validacion incorrecta!:" + siguiente.getIdValidacion()+":codigo error:"+codResult+"::Linea: " +nLinea+"::");
								nErrores++;
								logger.info("nErrores: "+ nErrores + ":: model.getNMaxErrores: "+model.getNMaxErrores() + "::");
								listaErrores.add("Línea: "+nLinea+", Campo: '"+valida.getMensaje()+"', Detalle: "+codErrores.getProperty(codResult+"")+", Valor : "+valor+"\n");
								// Compared with ==, so with a maximum of 10 the tenth error throws
								// with all ten listed; a maximum below 1 is never reached.
								if(nErrores == model.getNMaxErrores() ) {
									StringBuffer error = new StringBuffer("Error en nómina: '");
									error.append(nomina.getNombre())
											.append("'\n\n")
											.append("Se han encontrado los siguientes errores (se permite un máximo de "+ model.getNMaxErrores() + "):\n\n");
									Iterator it1 = listaErrores.iterator();
									while(it1.hasNext()) {
										error.append("    "+it1.next());
									}
									error.append("\nEl envío de nóminas ha sido cancelado.");
									throw new ValidadorException(error.toString());
								}
							}
					}
					// The result of this validator picks the next step; the chain ends for this
					// line when nothing matches.
					siguiente = getSiguienteValidacion(valida.getResultado(),siguiente.getSiguientes(), listaValidaciones);
				}
				
			}
			
			// An empty file never enters the loop, so emptiness is detected only here.
			if(nLinea == 0) {
				
				StringBuffer error = new StringBuffer("Error en nómina: '");
				error.append(nomina.getNombre())
						.append("'\n\n")
						.append("Nómina vacía.\n\n")
						.append("El envío de nóminas ha sido cancelado.");
				throw new ValidadorException(error.toString());
				
			}

			// The record limit is checked only after every line has been validated.
			if(model.getNumMaxRegistros() < nLinea) {
				StringBuffer error = new StringBuffer("Error en nómina: '");
				error.append(nomina.getNombre())
						.append("'\n\n")
						.append("Número de líneas excede al permitido (" + model.getNumMaxRegistros()+").\n\n")
						.append("El envío de nóminas ha sido cancelado.");
				throw new ValidadorException(error.toString());
			}
			
		} catch (ClassNotFoundException e) {
			logger.severe("ERROR MainPanel:checkNomina:ClassNotFound:"+e.getMessage());
			e.printStackTrace();
			throw validadorNoCargado(nomina, e);
		} catch (InstantiationException e) {
			logger.severe("ERROR MainPanel:checkNomina:Instantiation:"+e.getMessage());
			e.printStackTrace();
			throw validadorNoCargado(nomina, e);
		} catch (InvocationTargetException e) {
			logger.severe("ERROR MainPanel:checkNomina:Invocation:"+e.getMessage());
			e.printStackTrace();
			throw validadorNoCargado(nomina, e);
		}catch (IllegalAccessException e) {
			logger.severe("ERROR MainPanel:checkNomina:Illegal:"+e.getMessage());
			e.printStackTrace();
			throw validadorNoCargado(nomina, e);
		}catch (NoSuchMethodException e) {
			logger.severe("ERROR MainPanel:checkNomina:NoSuchMethod:"+e.getMessage());
			e.printStackTrace();
			throw validadorNoCargado(nomina, e);
		}catch (ValidadorException e) {
			throw e;
		}catch (IOException e) {
			throw new IOException(new StringBuffer("Error en nómina: '").append(nomina.getNombre()).append("'\n\n").append("No pudo ser le\u00EDda.").toString());
		} finally {
				// Closes the file on every exit path, ignoring close errors.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}

	}
	
	
	private static ValidadorException validadorNoCargado(Nomina nomina, Exception e) {
		return new ValidadorException(new StringBuffer("Error en nómina: '").append(nomina.getNombre())
				.append("'\n\n").append("No se pudo cargar el validador (").append(e).append(").\n\n")
				.append("El envío de nóminas ha sido cancelado.").toString());
	}

	private static Validacion getPrimeraValidacion(Vector listaValidaciones) {
		
		Iterator it = listaValidaciones.iterator();
		while(it.hasNext()) {
			Validacion val = (Validacion)it.next();
			if(val.getIdValidacion().trim().equals("VN010C")) {
				return val;
			}
		}
		return null;
		
	}

	/**
	 * Among the NodoSiguiente links, the first whose trimmed valor equals the result supplies
	 * idSiguiente, which is then looked up by exact id in listaValidaciones; a link whose id is
	 * absent is skipped and the search goes on.
	 */
	private static Validacion getSiguienteValidacion(String valor, Vector listaSiguientes, List listaValidaciones) {
		
		Iterator it = listaSiguientes.iterator();
		while(it.hasNext()) {
			NodoSiguiente ns = (NodoSiguiente)it.next();
			if(ns.getValor().trim().equals(valor)) {
				Iterator it2 = listaValidaciones.iterator();
				while(it2.hasNext()) {
					Validacion v = (Validacion)it2.next();
					if(ns.getIdSiguiente().equals(v.getIdValidacion())) {
						return v;
					}
				}

			}
		}
		
		return null;
		
	}
	
	
	/**
	 * convenios and gruposConvenios are parallel arrays read at the same index. Example: convenios
	 * {10, 20}, groups {A, B}, idConvenio 20 and tipo 3 give "3#B"; the first matching index wins.
	 */
	private static String getClaveGrupo(Nomina nomina) {

		int[] listaConvenios = nomina.getEmpresa().getConvenios();
		for (int i = 0; i < listaConvenios.length; i++) {

			if (nomina.getIdConvenio() == listaConvenios[i]) {
				return nomina.getTipo() + "#"
						+ nomina.getEmpresa().getGruposConvenios()[i];

			}
		}

		return null;
	}
	
	public boolean isCancelado() {
		return cancelado;
	}

	public void setCancelado(boolean cancelado) {
		this.cancelado = cancelado;
	}
}
