/*
 * Starts the payroll upload client. It loads the user's configuration from a servlet into the
 * shared CPDataModel, removes unusable convenios, asks the user whether to continue past flagged
 * groups, and then opens MainFrame on that model. getUserModel reads the response as key=value
 * lines in a fixed order: status, periodo, tiposNominas, encargado, nMaxErrores, numMaxRegistros,
 * companies, validations and concepts per process type, group mappings, and empty-code groups. Any
 * parse error becomes an IOException whose text carries the diagnostics gathered so far. main then
 * runs eliminaInvalidos before any dialog, so the company list it checks has already been pruned.
 */
package cl.solnoria.cp.client;

import cl.solnoria.core.util.HttpHelper;
import cl.solnoria.core.util.Rut;
import cl.solnoria.cp.client.gui.MainFrame;
import cl.solnoria.cp.client.model.CPDataModel;
import cl.solnoria.cp.client.model.Concepto;
import cl.solnoria.cp.client.model.ConceptoValidacion;
import cl.solnoria.cp.client.model.Empresa;
import cl.solnoria.cp.client.model.Encargado;
import cl.solnoria.cp.client.model.NodoSiguiente;
import cl.solnoria.cp.client.model.Periodo;
import cl.solnoria.cp.client.model.Validacion;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Clase principal del cliente de nóminas
 *
 */
public class NominasDispatcher {

    /**
     * Class.toString yields "class " followed by the qualified name, so the logger's name carries
     * that prefix rather than the plain getName value.
     */
    static Logger logger = Logger.getLogger(NominasDispatcher.class.toString());

    /**
     * Classpath resource holding the java.util.logging configuration, read once at the start of
     * main.
     */
    private static String logFileProps = "/properties/logPropertiesFile.properties";

    public static void main(String[] args) {

        //Inicializacion Logger
        try {
            // Only an IOException from reading the configuration is caught; it is printed and
            // startup continues without the custom logging setup.
            LogManager.getLogManager().readConfiguration(NominasDispatcher.class.getResourceAsStream(logFileProps));
        } catch (IOException e) {
            e.printStackTrace();
        }

        //Verificamos la cantidad de argumentos obligatorios
        if (args.length != 3) {
            // TODO: Multi-lenguaje en mensajes de depuracion de aplicacion
            logger.info("Error faltan parametros");
            // Exit code 1 means the argument count was wrong. Codes 0 and 2 are used further down.
            System.exit(1);
        }

        //Modelo de Datos de Interfaz
        CPDataModel model = null;

        //Inicializar modelo (obtener datos de usuario)
        logger.info("Obteniendo modelo.");
        // Everything from loading the model to the warning dialogs shares one IOException handler,
        // which ends the process with code 2.
        try {
        	// args[0] is the web context URL and args[1] the session id. Prevalidation is on only
        	// when args[2] is exactly "true"; any other text, including "TRUE", turns it off.
        	model = getUserModel(args[0], args[1], args[2].equals("true"));

        	//Elimina del modelo nóminas asociadas a Convenios con mapeos mal formados
        	eliminaInvalidos(model);

        	//Despliega advertencia en aquellos Grupos de Convenio/Tipo de Proceso con mapeos Mal Formados.
        	if (!model.getCjtoGCTPMalFormados().isEmpty()) {
        		//Muestra mensaje informativo de mapeos mal formados
        		String sMsje = "Los siguientes Grupos de Convenios/Tipos de Proceso tienen mapeos de Archivo mal formados. No se podrán subir Nóminas de Convenios asociados a ellos.\n";
        		
        		// Each entry is read as a process-type key, '#', then a group id. For "A#12" the
        		// dialog shows "Grupo de Convenio 12" plus the description mapped to "A" in
        		// mapaTiposNominas.
        		Iterator it = model.getCjtoGCTPMalFormados().iterator();
        		while (it.hasNext()){
        			String iGCTP = (String)it.next();
        			sMsje += "\nGrupo de Convenio " + iGCTP.split("#")[1] + ", Tipo de Proceso: " + model.getMapaTiposNominas().get(iGCTP.split("#")[0]);
        		}
        		sMsje += "\n\nDesea continuar?";
        	        		
        		// Only an explicit No exits, with code 0. Yes or closing the dialog
        		// (CLOSED_OPTION) falls through and loading continues.
        		if (JOptionPane.showConfirmDialog(	null, 
						                		sMsje, 
						                		"Existen mapeos mal formados", 
						                		JOptionPane.YES_NO_OPTION, 
						                		JOptionPane.WARNING_MESSAGE)== JOptionPane.NO_OPTION){
        			System.exit(0);
        		}
        	}

        	//Despliega advertencia en aquellos Grupos de Convenio con Códigos de Item inválidos.
        	if (!model.getCjtoGCCodigosVacios().isEmpty()) {
        		//Muestra mensaje informativo de códigos inválidos
        		String sMsje = "Los siguientes Grupos de Convenios contienen Mapeos de Códigos inválidos. No se podrán subir nóminas de Convenios asociados a ellos.\n";
	        		        		
        		// This set holds Integer group ids, which the cast on the next lines depends on.
        		Iterator it = model.getCjtoGCCodigosVacios().iterator();
        		while (it.hasNext()){
        			int iGC = (Integer)it.next();
        			sMsje += "\nGrupo de Convenio " + iGC;
        		}
        		sMsje += "\n\nDesea continuar?";

 		        if (JOptionPane.showConfirmDialog(	null, 
						                		sMsje, 
						                		"Existen códigos inválidos", 
						                		JOptionPane.YES_NO_OPTION, 
						                		JOptionPane.WARNING_MESSAGE)== JOptionPane.NO_OPTION){
        			System.exit(0);
 		        }
        	}

        	// By this point eliminaInvalidos has dropped every company left without a usable
        	// convenio. An empty array therefore means nothing can be uploaded, and the client
        	// exits with code 0 after the error dialog.
        	if (model.getEmpresas().length==0){
        		String sMsje = "No hay Convenios disponibles para subir Nóminas. Por favor revise las configuraciones y sus permisos asignados.\n";

 		        JOptionPane.showMessageDialog(	null, 
 										        		sMsje, 
 										        		"Sin Convenios disponibles", 
 										        		JOptionPane.ERROR_MESSAGE);
 		        System.exit(0);
        	}
        	        	
        } catch (IOException e) {
            // The exception message already contains the diagnostics that getUserModel appended to
            // its msg buffer.
            logger.info("ERROR en inicializacion modelo:" + e.getMessage());
            e.printStackTrace();
            JOptionPane.showMessageDialog(null,
                    e.getMessage() + "\n\n" +
                            "Por favor, verifique su conexión al sistema\n" +
                            "Cotización Previsional Electrónica con\n" +
                            "La Solnoria C.C.A.F.\n\n",
                    "Notificación de Error",
                    JOptionPane.ERROR_MESSAGE);

			
            // Code 2 marks a failure to load the model. The same code is used when the window
            // cannot be built.
            System.exit(2);
        }

        //Construir interfaz
        try {
            logger.info("Levantando interfaz.");
            // The frame is created at 800 by 600 and reads from the model that getUserModel
            // filled.
            MainFrame mainFrame = new MainFrame(800, 600, model);
            
            mainFrame.setVisible(true);
            mainFrame.toFront();
            
        } catch (Exception e) {
            // Any exception thrown while building or showing the window is reported here, not only
            // I/O errors.
            logger.info("ERROR al levantar la interfaz: " + e.getMessage());
            e.printStackTrace();
            JOptionPane.showMessageDialog(
                    null,
                    e.getMessage() + "\n\n" +
                            "Por favor, verifique su sistema Java\n" +
                            "Cotización Previsional Electrónica con\n" +
                            "La Solnoria C.C.A.F.\n\n",
                    "Error al construir la interfaz de cliente",
                    JOptionPane.ERROR_MESSAGE);           
            
            System.exit(2);
        }

    }

    
    /**
     * Filters each company's convenio list in place. Convenios and groups are parallel arrays:
     * entry i of one belongs with entry i of the other. A pair is kept only if its group is not in
     * the empty-code set and is not flagged as malformed for any process type. Companies left with
     * no pair are collected first and removed after the loop, so the map is never changed while
     * its values are being walked.
     */
    private static void eliminaInvalidos(CPDataModel model ){
    	Set cjtoEmpresasInvalidas = new HashSet();
    	
    	//Elimina de la configuración de cada empresa aquellos convenios
    	//asociados a Grupos de Convenio cuyos mapeos esten mal formados
    	Iterator it = model.getMapaEmpresas().values().iterator();
    	while (it.hasNext()){    		
    		Empresa empresa = (Empresa)it.next();
    		List lConvenios = new LinkedList();
    		List lGruposConvenios = new LinkedList();
    		
    		// Indexing getGruposConvenios with the same i relies on both arrays having equal
    		// length. getUserModel builds both with nConvenios entries.
    		for (int i=0; i<empresa.getConvenios().length; i++){
    			//Si el convenio no está asociado a un Grupo de Convenios vacío ((0))
    			if (!model.esGCCodigoVacio(empresa.getGruposConvenios()[i])){
    			
    				boolean bValido = true;
    				//Si asociado a este Grupo de Convenios existe una configuración mal formada para algún Tipo de Proceso
    				for (int j=0; j<model.getTipoNominas().length(); j++){
    					// Each character of the tipoNominas string is treated as one process-type
    					// key. For "AB" the group is checked under "A" and then under "B", and the
    					// first hit marks the pair invalid.
    					if (model.esGCTPMalFormado(String.valueOf(model.getTipoNominas().toCharArray()[j]), empresa.getGruposConvenios()[i])){
    						bValido = false;
    						break;
    					}
    				}
    				if (bValido){
    					// Surviving pairs go into two lists in the same order, which keeps
    					// convenio and group aligned when the arrays are rebuilt below.
    					lConvenios.add(new Integer(empresa.getConvenios()[i]));
    					lGruposConvenios.add(new Integer(empresa.getGruposConvenios()[i]));
    				}
    			}
    		}
    		    		
    		// A company whose every pair was rejected is not changed here; it is only queued for
    		// removal.
    		if (lConvenios.size()==0){
    			cjtoEmpresasInvalidas.add(empresa);
    		}else{
    		
	    		// The new arrays replace the old ones with the surviving pairs in their original
	    		// order. For convenios {10,11,12} with groups {4,5,4}, if group 5 is flagged the
	    		// result is {10,12} with {4,4}.
	    		int[] aConvenios = new int[lConvenios.size()];
	    		int[] aGruposConvenios = new int[lGruposConvenios.size()];
	    		for (int i=0; i<aConvenios.length; i++){
	    			aConvenios[i] = ((Integer)lConvenios.get(i)).intValue();
	    			aGruposConvenios[i] = ((Integer)lGruposConvenios.get(i)).intValue();
	    		}
	    		
	    		empresa.setConvenios(aConvenios);
	    		empresa.setGruposConvenios(aGruposConvenios);	    		
    		}
    	}
    	
    	//Elimina empresas cuya configuración de Convenios es nula
    	it = cjtoEmpresasInvalidas.iterator();
    	while (it.hasNext()){
    		Empresa empresaBorrar = (Empresa)it.next();
    		// The company map is keyed by the Rut object returned from getRut, the same key used
    		// when the company was added.
    		model.getMapaEmpresas().remove(empresaBorrar.getRut());
    	}
    	
    }
    
    
    /**
     * Obtiene el modelo de usuario
     * @param webContextURL url del contexto web de cotizacion previsional
     * @param sessionID session id
     * @param prevalidate indica si se debe prevalidar
     * @return la información obtenida del servlet
     * @throws IOException
     */
    private static CPDataModel getUserModel(String webContextURL, String sessionID, boolean prevalidate) throws IOException {
        // The reader is closed in the finally block whether parsing succeeds or fails.
        BufferedReader reader = null;
        // Every setter below writes into this shared instance, which is also the object returned
        // and later given to MainFrame.
        CPDataModel model = CPDataModel.getInstance();

        Periodo periodo = new Periodo();
        Encargado encargado = new Encargado();

        model.setWebContextURL(webContextURL);
        
        model.setSessionID(sessionID);
        model.setPrevalidate(prevalidate);

        // Collects a short diagnostic before each failure. Both outer catch blocks append it to
        // the message of the IOException they throw.
        String msg = "";


        try {
        	
            // The session id is URL-encoded once and stored as the token placed in the request
            // query string.
            model.setToken(URLEncoder.encode(sessionID, "UTF-8"));
            
            // The sid value is masked in the log, unlike the real request on the next line.
            logger.info("SID:" + webContextURL + "/ServletSendEnvApp?sid=***::");
            
            // The servlet's reply is consumed one line at a time. Each block below calls readLine
            // exactly once per expected line, so the response must follow this order with no extra
            // lines.
            reader = HttpHelper.getReader(webContextURL + "/ServletSendEnvApp?sid=" + model.getToken());

            String line;
            String parameterName;
            String[] tokens;

            // Shared 1-based record counter, reused by every block loop. In the validation block
            // its value is also passed to each ConceptoValidacion.
            int i = 1;

            //Verificamos status de servlet
            if ((line = reader.readLine()) == null || !line.equals("status=OK")) {
                System.err.println("status no es OK:" + line + "::");
                msg += ("status no es OK:" + line + "::");
            }
            logger.info(line);

            //Keyword: periodo
            if ((line = reader.readLine()) == null || !line.startsWith("periodo=")) {
                System.err.println("error al obtener periodo");
                msg += ("error al obtener periodo");
                throw new IOException();
            }
            logger.info(line);
            // getTokens splits the text after '=' on ':'. The periodo value must be exactly two
            // integers, year then month.
            tokens = getTokens(line);
            if (tokens.length != 2) {
                System.err.println("error al obtener periodo2");
                msg += ("error al obtener periodo2");
                throw new IOException();
            }
            try {
                // Non-numeric year or month text is turned into an IOException, so it reaches main
                // like any other parse error.
                periodo.setAnno(Integer.parseInt(tokens[0]));
                periodo.setMes(Integer.parseInt(tokens[1]));
                model.setPeriodo(periodo);
            } catch (NumberFormatException e) {
                System.err.println("error al obtener periodo3");
                msg += ("error al obtener periodo3");
                throw new IOException();
            }


            //Keyword: tiposNominas, con formato tipo#descripcion&...
            if ((line = reader.readLine()) == null || !line.startsWith("tiposNominas=")) {
                System.err.println("error al obtener tiposNominas");
                msg += ("error al obtener tiposNominas");
                throw new IOException();
            }
            logger.info(line);
            tokens = getTokens(line);
            // A description containing ':' would be split by getTokens and fail this count check.
            if (tokens.length != 1) {
                System.err.println("error al obtener tiposNominas2");
                msg += ("error al obtener tiposNominas2");
                throw new IOException();
            }
            // Entries are separated by '&', each in the form type#description. For "A#d1&B#d2",
            // listaTipos becomes "AB", tipoProceso becomes {"A","B"}, and the map holds A→d1 and
            // B→d2.
            String[] tipos = tokens[0].split("&");
            HashMap mapaTiposNominas = new HashMap();
            String listaTipos = "";
            String[] tipoProceso = new String[tipos.length];
            for (int j=0; j<tipos.length; j++){  
				String tipo[] = tipos[j].split("#");
				if (tipo.length!=2){
					System.err.println("problemas con tipos de nóminas");
	                msg += ("problemas con tipos de nóminas");
	                throw new IOException();
				}
				listaTipos += tipo[0];
				
				tipoProceso[j] = tipo[0];
				mapaTiposNominas.put(tipo[0], tipo[1]);
			}
            // The order of tipoProceso fixes the order in which the nV and nC blocks are expected
            // further down.
            model.setTipoNominas(listaTipos);
            model.setMapaTiposNominas(mapaTiposNominas);
            
            
            //Encargado
            if ((line = reader.readLine()) == null || !line.startsWith("encargado=")) {
                System.err.println("error al obtener encargado");
                msg += ("error al obtener encargado");
                throw new IOException();
            }
            logger.info(line);
            // The whole line is URL-decoded before splitting. An encoded ':' in the name would
            // therefore become a separator and fail the two-token check.
            line = URLDecoder.decode(line, "UTF-8");
            tokens = getTokens(line);
            if (tokens.length != 2) {
                System.err.println("error al obtener encargado2");
                msg += ("error al obtener encargado2");
                throw new IOException();
            }
            try {
                // An invalid rut makes the Rut constructor throw; the broad catch turns that into
                // an IOException.
                encargado.setRut(new Rut(tokens[0]));
                encargado.setNombre(tokens[1]);
                model.setEncargado(encargado);
            } catch (Exception e) {
                System.err.println("error al obtener encargado3");
                msg += ("error al obtener encargado3");
                throw new IOException();
            }

            //Keyword: nMaxErrores
            if ((line = reader.readLine()) == null || !line.startsWith("nMaxErrores=")) {
            	System.err.println("no se encontro parametro nMaxErrores");
                msg += ("no se encontro parametro nMaxErrores");
                throw new IOException();
            }
            logger.info(line);
            tokens = getTokens(line);
            if (tokens.length != 1) {
                System.err.println("formato incorrecto de parametro nMaxErrores");
                msg += ("formato incorrecto de parametro nMaxErrores");
            	throw new IOException();
            }
            //Parse numMaxErrores
            try {
                logger.info("nMaxErrores:" + tokens[0] + "::");
                // The value must parse as an integer; anything else, including an empty value, is
                // reported as non-numeric.
                model.setNMaxErrores(new Integer(tokens[0]));
            } catch (NumberFormatException e) {
                // TODO: Multi-lenguaje en mensajes de depuracion de aplicacion
                System.err.println("nMaxErrores recibido es invalido (debe ser numerico)");
                msg += ("nMaxErrores recibido es invalido (debe ser numerico)");
                throw new IOException();
            }

            //Keyword: numMaxRegistros
            if ((line = reader.readLine()) == null || !line.startsWith("numMaxRegistros=")) {
            	System.err.println("no se encontro parametro numMaxRegistros");
                msg += ("no se encontro parametro numMaxRegistros");
                throw new IOException();
            }
            logger.info(line);
            tokens = getTokens(line);
            if (tokens.length != 1) {
                System.err.println("formato incorrecto de parametro numMaxRegistros");
                msg += ("formato incorrecto de parametro numMaxRegistros");
            	throw new IOException();
            }
            //Parse numero maximo de registros por archivo
            try {
                logger.info("numMaxRegistros:" + tokens[0] + "::");
                // Same parsing rule as nMaxErrores, applied to the maximum number of records per
                // file.
                model.setNumMaxRegistros(new Integer(tokens[0]));
            } catch (NumberFormatException e) {
                // TODO: Multi-lenguaje en mensajes de depuracion de aplicacion
                System.err.println("numMaxRegistros recibido es invalido (debe ser numerico)");
                msg += ("numMaxRegistros recibido es invalido (debe ser numerico)");
                throw new IOException();
            }

            //Empresas
            line = reader.readLine();
            logger.info(line);
            // If the line does not name nEmpresas, the block is skipped but the line is still
            // consumed. A missing line or one without '=' throws a NullPointerException, which the
            // outer catch reports as an unknown error.
            parameterName = getParameterName(line);
            if (parameterName.equals("nEmpresas")) {
                Integer size = new Integer(getValue(line));
                // The header must announce at least one company; zero or a negative count stops
                // loading.
                if (size.intValue() < 1) {
                    System.err.println("no se encontraron empresas");
                    msg += ("no se encontraron empresas");
                    throw new IOException();
                }
                for (i = 1; i <= size.intValue(); i++) {
                    line = reader.readLine();
                    logger.info(line);
                    tokens = getTokens(line);
                    // The layout is rut:name:n:conv#group:... For tokens
                    // ["r","n","2","10#4","11#4"], convenios become {10,11} and groups {4,4}.
                    // Tokens beyond 3+n are ignored, and fewer make the inner catch fail.
                    if (tokens.length < 3) {
                        System.err.println("error al obtener E" + i + ", nTokens < 3");
                        msg += ("error al obtener E" + i + ", nTokens < 3");
                        throw new IOException();
                    }
                    try {
                        Empresa empresa = new Empresa();
                        empresa.setRut(new Rut(tokens[0]));
                        empresa.setNombre(tokens[1]);
                        int nConvenios = new Integer(tokens[2]).intValue();
                        int[] convenios = new int[nConvenios];
                        int[] gruposConvenios = new int[nConvenios];
                        for (int ix = 0; ix < nConvenios; ix++) {
                            try {
                                String[] s = tokens[3 + ix].split("#");
                                convenios[ix] = new Integer(s[0]).intValue();
                                gruposConvenios[ix] = new Integer(s[1]).intValue();
                            } catch (Exception e) {
                                System.err.println("error al obtener E" + i + ", configuracion #idConvenio#idGrupoConvenio invalida");
                                msg += ("error al obtener E" + i + ", configuracion #idConvenio#idGrupoConvenio invalida");
                                throw new IOException();
                            }
                        }
                        empresa.setConvenios(convenios);
                        empresa.setGruposConvenios(gruposConvenios);
                        model.addEmpresa(empresa);
                    } catch (Exception e) {
                        System.err.println("error al obtener2 E" + i);
                        msg += ("error al obtener2 e" + i);
                        throw new IOException();
                    }
                }
            }


			// One header line is expected per process type, in tipoProceso order. A header with
			// another name is consumed and leaves that type without validations.
			for(int j=0; j<tipoProceso.length; j++){	
				String tp = tipoProceso[j];
	            //Validaciones
	            line = reader.readLine();
	            logger.info(line);
	            parameterName = getParameterName(line);
	            if (parameterName.equals("nV" + tp)) {
	                Integer size = new Integer(getValue(line));
	                for (i = 1; i <= size.intValue(); i++) {
	                    line = reader.readLine();
	                    logger.info(line);
	                    //"idValidacion#descripcion" + '$' +
	                    //"idNodoSiguiente#tipoProceso&..." + '$' +
	                    //"idConcepto&idConcepto&..."
	                    tokens = getValue(line).split("\\$");
	                    if (tokens.length != 3) {
	                    	System.err.println("error al obtener V" + tp + i + ":nTokens != 3:" + tokens.length + "::");
	                        msg += ("error al obtener V" + tp + i + ":nTokens != 3:" + tokens.length + "::");
	                        throw new IOException();
	                    }
	                    try {
	                        String[] tokens2 = tokens[0].split("#");
	                        if (tokens2.length != 2) {
	                            System.err.println("error al obtener V" + tp + "2" + i);
	                            msg += ("error al obtener V" + tp + "2");
	                            throw new IOException();
	                        }
	                        // Only the first character of the process-type code is stored in the
	                        // validation and in its nodes and concepts.
	                        Validacion v = new Validacion(tokens2[0], tp.charAt(0), tokens2[1]);
	                        Vector siguientes = new Vector();
	                        tokens2 = tokens[1].split("\\&");
	                        for (int ix = 0; ix < tokens2.length; ix++) {
	                            String[] tokens3 = tokens2[ix].split("#");
	                            // A next-node entry without '#' gets an empty process type instead
	                            // of failing.
	                            NodoSiguiente nodoSiguiente = new NodoSiguiente(
	                                    v.getIdValidacion(),
	                                    tp.charAt(0), // tipo Proceso
	                                    tokens3[0], // idNodoSiguiente
	                                    tokens3.length > 1 ? tokens3[1] : "" // tipoProceso de nodoSiguiente
	                            );
	                            siguientes.add(nodoSiguiente);
	                        }
	                        v.setSiguientes(siguientes);
	                        Vector conceptos = new Vector();
	                        tokens2 = tokens[2].split("\\&");
	                        for (int ix = 0; ix < tokens2.length; ix++) {
	                            // The fourth argument is the validation's position within its
	                            // block, so every concept of that validation receives the same
	                            // number.
	                            conceptos.add(new ConceptoValidacion(v.getIdValidacion(), tp.charAt(0), new Integer(tokens2[ix]).intValue(), i));
	                        }
	                        v.setConceptos(conceptos);
	                        model.addValidacion(tp, v);
	                    } catch (Exception e) {
	                        System.err.println("error al obtener V" + tp + i);
	                        msg += ("error al obtener V" + tp + "3");
	                        throw new IOException();
	                    }
	                }
	            }
	        }


			// Concept blocks follow the validation blocks and use the same tipoProceso order, with
			// headers named "nC" plus the type.
			for(int j=0; j<tipoProceso.length; j++){
				String tp = tipoProceso[j];
	            //Conceptos
	            line = reader.readLine();
	            logger.info(line);
	            parameterName = getParameterName(line);
	            if (parameterName.equals("nC" + tp)) {
	                Integer size = new Integer(getValue(line));
	                for (i = 1; i <= size.intValue(); i++) {
	                    line = reader.readLine();
	                    logger.info(line);
	                    // Each value needs exactly three '#'-separated fields. A description
	                    // containing '#' fails. Non-numeric fields are not caught here and surface
	                    // as the unknown-error IOException.
	                    tokens = getValue(line).split("#");
	                    if (tokens.length != 3) {
	                        System.err.println("error al obtener C" + tp + i + ", nTokens < 3");
	                        msg += ("error al obtener C" + tp + i + ", nTokens < 3");
	                        throw new IOException();
	                    }
	                    Concepto c = new Concepto(new Integer(tokens[0]).intValue(), tp.charAt(0),new Integer(tokens[1]).intValue(),tokens[2]);
	                    model.addConcepto(tp, c);
	                }
	            }
	        }

	        // Orders concepts by ascending id. The same comparator is used both for sorting and
	        // for the binary search in the group block, which only works if the lists are sorted
	        // first.
	        Comparator comparadorConceptos = new Comparator(){
	            public int compare(Object o1, Object o2) {
	                return (new Integer(((Concepto)o1).getId())).compareTo(new Integer(((Concepto)o2).getId()));
	            }
	        };

			// This sort must finish before the group block, because Collections.binarySearch needs
			// each list sorted by this comparator.
			for(int j=0; j<model.getTipoNominas().length(); j++){
				//Ordenamos la lista de conceptos para un tipo de nomina
				Collections.sort(model.getConceptos(String.valueOf(model.getTipoNominas().toCharArray()[j])), comparadorConceptos);
			}

	        //Grupos de Convenios
	        line = reader.readLine();
	        logger.info(line);

	        int largoMax=0;
	        int largoMaxLinea=0;

	        parameterName = getParameterName(line);
	        // Each of the size lines that follow describes the mapping of one group for one
	        // process type.
	        if (parameterName.equals("nGC")) {
	            Integer size = new Integer(getValue(line));

	            for (i = 1; i <= size.intValue(); i++) {
	            	
	            	// Both maxima are reset per line, so each group and type pair gets its own
	            	// values.
	            	largoMaxLinea = 0;
	            	largoMax = 0;
	            	
	                line = reader.readLine();
	                logger.info(i + "::" + line);
	                // The process type is the single character at index 2 of the parameter name.
	                // For a name "GCA1" it is "A".
	                String tp = getParameterName(line).substring(2,3);
	                tokens = getTokens(line);
	                if (tokens.length != 2) {
	                    System.err.println("error al obtener GC" + tp + ", nTokens != 2");
	                    msg += ("error al obtener GC" + tp + ", nTokens != 2");
	                    throw new IOException();
	                }
	                String idGrupo = tokens[0];
	                String[] conceptos = tokens[1].split("\\$");
	                //Serán ([idConcepto]#[largo]#[posicion])*
	                boolean bBienFormado = true;
	                // Each entry is "idConcepto#largo#posicion" and reaches the constructor as id,
	                // then the third field, then the second. For entries "5#10#1" and "7#3#20" the
	                // ends are 11 and 23. largoMaxLinea becomes 23, while largoMax counts only the ends
	                // of concepts whose isObligatorio() is 1.
	                for (int ii = 0; ii < conceptos.length; ii++) {
	                    String[] data = conceptos[ii].split("#");
	                    Concepto c = new Concepto(new Integer(data[0]).intValue(), new Integer(data[2]).intValue(), new Integer(data[1]).intValue());
	                    model.addMapeo(idGrupo, tp, c);	                    
	                    //Largo Maximo y Linea
	                    int iConcepto = Collections.binarySearch(model.getConceptos(tp),new Concepto(c.getId(),0,0),comparadorConceptos);
	                    if(((Concepto)model.getConceptos(tp).get(iConcepto)).isObligatorio()==1)
		                    if(largoMax<(c.getPosicion()+c.getLargo())){
	                    		largoMax = c.getPosicion()+c.getLargo();
	                    	}

	                    if(largoMaxLinea<(c.getPosicion()+c.getLargo())){
                    		largoMaxLinea = c.getPosicion()+c.getLargo();
                    	}

	                    // Any concept flagged as obligatory by a non-zero value must have both a
	                    // non-zero position and a non-zero length; otherwise the whole group and
	                    // type pair is marked malformed.
	                    if (((Concepto)model.getConceptos(tp).get(iConcepto)).isObligatorio()!=0){
							if(c.getPosicion() == 0 || c.getLargo() == 0){
							    
							    bBienFormado = false;
							}
	                    }
	                }

	                if (!bBienFormado){
						// The group id must parse as an integer only when the mapping is
						// malformed. This flag later drives both eliminaInvalidos and the warning
						// dialog in main.
						model.addGCTPMalFormado(tp, Integer.parseInt(idGrupo));
	                }
	                
	                // Stored per type and group after all entries are scanned, so the stored
	                // values are the largest position plus length found.
	                model.setLargoMax(largoMax, true, tp, idGrupo);
	                model.setLargoMaxLinea(largoMaxLinea, true, tp, idGrupo);

	                logger.info("LARGO MAXX::" + largoMax + ":tp:" + tp + "::");
	                logger.info("LARGO MAXLENGLINE::" + largoMaxLinea + ":tp:" + tp + "::");

	            }
	        }

	        //Grupos de Convenio con códigos vacíos

	        line = reader.readLine();
	        logger.info(line);

	        parameterName = getParameterName(line);		
			// The value is a '#'-separated list of group ids. "COD0GC=3#8" adds groups 3 and 8,
			// while a blank value adds nothing.
			if (parameterName.equals("COD0GC")) {
				
				String sGCs =  getValue(line);
				
                if (! sGCs.trim().equals("")){
	                String[] aGCs = sGCs.split("#");
	                for (int ic=0; ic<aGCs.length; ic++){
	                	model.addGCCodigoVacio(Integer.parseInt(aGCs[ic]));
	                }
                }
			}

        } catch (IOException e) {
            e.printStackTrace();
            // Any parse failure leaves this method as an IOException carrying the accumulated msg,
            // which main shows in its error dialog.
            throw new IOException("Error al obtener el ambiente de usuario. " + msg);
        } catch (Exception e) {
            e.printStackTrace();
            // Runtime errors such as bad numbers, missing lines or a missing concept are reported
            // under the unknown-error prefix.
            throw new IOException("Error desconocido al obtener el ambiente de usuario. " + msg);
        } finally {
            if (reader != null) {
                try {
                    // Close failures are ignored so they cannot hide the outcome of parsing.
                    reader.close();
                } catch (IOException ignore) {
                }
            }
        }

        //debug
        logger.info("Periodo: " + periodo);
        logger.info("Encargado: " + encargado);
        // Logs the companies that remain after parsing; main removes invalid ones later, in
        // eliminaInvalidos.
        Empresa[] empresas = model.getEmpresas();
        logger.info("Empresas:");
        for (int i = 0; i < empresas.length; i++) {
            logger.info("    " + empresas[i]);
        }

        return model;
    }


    /**
     * Returns the text before the first '='. For "nEmpresas=4" that is "nEmpresas". It returns
     * null when there is no '=' and throws on a null line.
     */
    private static String getParameterName(String line) {
        int index = line.indexOf("=");
        if (index == -1) {
            return null;
        }
        return line.substring(0, index);
    }

    /**
     * Everything after the first '=' is returned, so a value may itself contain '='.
     */
    private static String getValue(String line) {
        int index = line.indexOf("=");
        if (index == -1) {
            return null;
        }
        return line.substring(index + 1, line.length());
    }

    /**
     * String.split drops trailing empty strings, so "x=a:b::" gives ["a","b"]. An empty value "x="
     * gives one empty token, and a line without '=' gives zero tokens.
     */
    private static String[] getTokens(String line) {
        int index = line.indexOf("=");
        if (index == -1) {
            return new String[0];
        }
        return line.substring(index + 1).split(":");
    }

}
