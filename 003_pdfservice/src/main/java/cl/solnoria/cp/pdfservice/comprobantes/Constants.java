/*
 * Shared constants for comprobante processing, visible without qualification in implementing
 * classes. Each name array is indexed by the matching int codes, so codes and array positions must
 * change together.
 */
package cl.solnoria.cp.pdfservice.comprobantes;

public interface Constants extends cl.solnoria.pdfservice.Constants {

	/**
	 * Selection codes 0 to 3 map to selectionName entries; for example, SELECTION_BY_EMPRESA (2)
	 * gives "empresa".
	 */
	public static final int SELECTION_ALL       = 0;
	public static final int SELECTION_BY_HOLDING      = 1;
	public static final int SELECTION_BY_EMPRESA      = 2;
	public static final int SELECTION_BY_CONVENIO              = 3;
	public static final String[] selectionName = {
		"all", "holding", "empresa", "convenio"
	};

	public static final int COMP_R		= 0;
	public static final int COMP_G		= 1;
	public static final int COMP_D       = 2;
	
	public static final String[] COMP_TYPE_NAMES = {
		"R",
		"G",
		"D",
	};

	public static final int ENTIDAD_AFP	            = 0;
	public static final int ENTIDAD_ISAPRE		    = 1;
	public static final int ENTIDAD_INP             = 2;
	public static final int ENTIDAD_MUTUAL          = 3;
	public static final int ENTIDAD_CCAF            = 4;
	public static final int ENTIDAD_APV             = 5;

	public static final String[] ENTIDAD_NAMES = {
		"AFP",
		"ISAPRE",
		"INP",
		"MUTUAL ",
		"CCAF ",
		"RECAUDADORAS APV"
	};

	/**
	 * These are compile-time constants, so Java copies their values into the classes that use
	 * them; those classes must be recompiled after a change.
	 */
	public static final int MAX_DETALLE_POR_PAGINA = 33;
	public static final int MONTO_COTIZADO_WIDTH   = 11;
	public static final int N_TRABAJADORES_WIDTH   = 10;
	public static final String CONTINUACION_ENTIDAD_LABEL = " (Cont.)";
	public static final int RAZON_SOCIAL_MAX_LENGTH = 36;
	
	public static final int MAX_DUMMY_DETAIL_PER_GROUP = 10;

}
