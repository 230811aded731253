package cl.solnoria.cp.client.model;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Ambiente del usuario leido del sistema web (unica instancia). Conceptos y validaciones se
 * guardan por tipo de proceso; mapeos y largos por "&lt;tipo&gt;#&lt;grupo de convenios&gt;".
 */
public class CPDataModel {

	private static CPDataModel instance = null;

	private String webContextURL;
	private String sessionID;
	private String token;
	private boolean prevalidate;

	private Periodo periodo;
	private Encargado encargado;
	private int nMaxErrores;
	private int numMaxRegistros;

	private String tipoNominas = "";
	private HashMap mapaTiposNominas = new HashMap();

	/** Empresas por Rut, en el orden en que llegaron. */
	private Map mapaEmpresas = new LinkedHashMap();

	private HashMap conceptos = new HashMap();
	private HashMap validaciones = new HashMap();
	private HashMap mapeos = new HashMap();
	private HashMap largosMax = new HashMap();
	private HashMap largosMaxLinea = new HashMap();

	private Set cjtoGCTPMalFormados = new HashSet();
	private Set cjtoGCCodigosVacios = new HashSet();

	private CPDataModel() {
	}

	public static synchronized CPDataModel getInstance() {
		if (instance == null) {
			instance = new CPDataModel();
		}
		return instance;
	}

	public String getWebContextURL() {
		return webContextURL;
	}

	public void setWebContextURL(String webContextURL) {
		this.webContextURL = webContextURL;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isPrevalidating() {
		return prevalidate;
	}

	public void setPrevalidate(boolean prevalidate) {
		this.prevalidate = prevalidate;
	}

	public Periodo getPeriodo() {
		return periodo;
	}

	public void setPeriodo(Periodo periodo) {
		this.periodo = periodo;
	}

	public Encargado getEncargado() {
		return encargado;
	}

	public void setEncargado(Encargado encargado) {
		this.encargado = encargado;
	}

	public int getNMaxErrores() {
		return nMaxErrores;
	}

	public void setNMaxErrores(Integer nMaxErrores) {
		this.nMaxErrores = nMaxErrores.intValue();
	}

	public int getNumMaxRegistros() {
		return numMaxRegistros;
	}

	public void setNumMaxRegistros(Integer numMaxRegistros) {
		this.numMaxRegistros = numMaxRegistros.intValue();
	}

	/**
	 * Un caracter por tipo de proceso, p.ej. "AB".
	 */
	public String getTipoNominas() {
		return tipoNominas;
	}

	public void setTipoNominas(String tipoNominas) {
		this.tipoNominas = tipoNominas;
	}

	public HashMap getMapaTiposNominas() {
		return mapaTiposNominas;
	}

	public void setMapaTiposNominas(HashMap mapaTiposNominas) {
		this.mapaTiposNominas = mapaTiposNominas;
	}

	public Map getMapaEmpresas() {
		return mapaEmpresas;
	}

	public void addEmpresa(Empresa empresa) {
		mapaEmpresas.put(empresa.getRut(), empresa);
	}

	public Empresa[] getEmpresas() {
		return (Empresa[]) mapaEmpresas.values().toArray(new Empresa[0]);
	}

	public void addConcepto(String tipo, Concepto concepto) {
		getVector(conceptos, tipo).add(concepto);
	}

	public Vector getConceptos(String tipo) {
		return getVector(conceptos, tipo);
	}

	public void addValidacion(String tipo, Validacion validacion) {
		getVector(validaciones, tipo).add(validacion);
	}

	public Vector getValidacion(String tipo) {
		return getVector(validaciones, tipo);
	}

	private static Vector getVector(HashMap mapa, String tipo) {
		Vector v = (Vector) mapa.get(tipo);
		if (v == null) {
			v = new Vector();
			mapa.put(tipo, v);
		}
		return v;
	}

	/**
	 * Guarda la posicion y largo del concepto en el mapeo del grupo, con el id del concepto como
	 * clave.
	 */
	public void addMapeo(String idGrupo, String tipo, Concepto concepto) {
		String clave = tipo + "#" + idGrupo;
		HashMap mapeo = (HashMap) mapeos.get(clave);
		if (mapeo == null) {
			mapeo = new HashMap();
			mapeos.put(clave, mapeo);
		}
		mapeo.put(String.valueOf(concepto.getId()), concepto);
	}

	/**
	 * @param claveGrupo "&lt;tipo&gt;#&lt;grupo&gt;"
	 * @return null si el grupo no tiene mapeo para el tipo
	 */
	public HashMap getMapeos(String claveGrupo) {
		return (HashMap) mapeos.get(claveGrupo);
	}

	/**
	 * Largo minimo de linea: fin del ultimo concepto obligatorio. Con reemplazar en false solo se
	 * guarda si el grupo aun no tiene valor.
	 */
	public void setLargoMax(int largo, boolean reemplazar, String tipo, String idGrupo) {
		setLargo(largosMax, largo, reemplazar, tipo + "#" + idGrupo);
	}

	public int getLargoMax(String tipo, String idGrupo) {
		return getLargo(largosMax, tipo + "#" + idGrupo);
	}

	/**
	 * Largo de linea: fin del ultimo concepto del mapeo.
	 */
	public void setLargoMaxLinea(int largo, boolean reemplazar, String tipo, String idGrupo) {
		setLargo(largosMaxLinea, largo, reemplazar, tipo + "#" + idGrupo);
	}

	public int getLargoMaxLinea(String tipo, String idGrupo) {
		return getLargo(largosMaxLinea, tipo + "#" + idGrupo);
	}

	private static void setLargo(HashMap mapa, int largo, boolean reemplazar, String clave) {
		if (reemplazar || !mapa.containsKey(clave)) {
			mapa.put(clave, new Integer(largo));
		}
	}

	private static int getLargo(HashMap mapa, String clave) {
		Integer largo = (Integer) mapa.get(clave);
		return largo == null ? 0 : largo.intValue();
	}

	/**
	 * Elementos "&lt;tipo&gt;#&lt;grupo&gt;".
	 */
	public Set getCjtoGCTPMalFormados() {
		return cjtoGCTPMalFormados;
	}

	public void addGCTPMalFormado(String tipo, int grupo) {
		cjtoGCTPMalFormados.add(tipo + "#" + grupo);
	}

	public boolean esGCTPMalFormado(String tipo, int grupo) {
		return cjtoGCTPMalFormados.contains(tipo + "#" + grupo);
	}

	/**
	 * Elementos Integer.
	 */
	public Set getCjtoGCCodigosVacios() {
		return cjtoGCCodigosVacios;
	}

	public void addGCCodigoVacio(int grupo) {
		cjtoGCCodigosVacios.add(new Integer(grupo));
	}

	public boolean esGCCodigoVacio(int grupo) {
		return cjtoGCCodigosVacios.contains(new Integer(grupo));
	}
}
