/*
 * Collects the integer and character codes shared by the certificate classes, on top of the
 * general PDF service constants it extends. They cover selection modes, entity and contribution
 * kinds, certificate types with their concept indices, single-letter detail codes, and per-period
 * and per-page limits.
 */
package cl.solnoria.cp.pdfservice.certificados;

 public interface Constants extends cl.solnoria.pdfservice.Constants
{
    public static final int SELECTION_ALL         = 0;
    public static final int SELECTION_BY_EMPRESA  = 1;
    public static final int SELECTION_BY_CONVENIO = 2;
    public static final int SELECTION_BY_HOLDING  = 3;
    public static final int SELECTION_BY_TRABAJADOR  = 4;
    
    /**
     * Indexed by the SELECTION_* values, so selectionName[SELECTION_BY_HOLDING] is "holding". The
     * array order must follow those values.
     */
    public static final String[] selectionName = { "all", "empresa", "convenio", "holding", "trabajador" };
    
    public static final int ENTIDAD_PENSION = 0;
    public static final int ENTIDAD_SALUD   = 1;
    
    public static final int APORTE_AFC_TRABAJADOR = 0;
    public static final int APORTE_AFC_EMPLEADOR  = 1;
    
    public static final int CERT_R = 0;
    public static final int CERT_G = 1;
    public static final int CERT_A = 2;
    public static final int CERT_D = 3;
    
    /**
     * Indexed by the CERT_* values; e.g. CERT_TYPE_NAMES[CERT_A] is "A".
     */
    public static final String[] CERT_TYPE_NAMES = { "R",  "G",  "A",  "D" };
    
    /**
     * Holds one count per certificate type, in CERT_* order, matching the concept indices below.
     * CERT_R has CERT_R_PS and CERT_R_AFC, hence 2; CERT_D has only CERT_D_DP, hence 1.
     */
    public static final int[]    CERT_TYPE_CONCEPTS_COUNT = { 2,    2,    2,    1 };
    public static final int      N_PAGES_BY_CONCEPT = 4;
    
    public static final int      CERT_R_PS  = 0;
    public static final int      CERT_R_AFC = 1; 

    public static final int      CERT_G_PS  = 0;
    public static final int      CERT_G_AFC = 1; 
    
    public static final int      CERT_A_APV_I = 0;
    public static final int      CERT_A_APV_C = 1;
    
    public static final int      CERT_D_DP = 0;

    public static final char PS_PENSION    = 'P';
    public static final char PS_SALUD      = 'S';
    public static final char PS_INP        = 'T';
    
    public static final char AFC_TRABAJADOR = 'X';
    public static final char AFC_EMPLEADOR  = 'Y';
    
    public static final char DP_DP = 'D';
    public static final char APV_APVC_TRABAJADOR = 'A';
    public static final char APV_APVC_EMPLEADOR  = 'B';
    
    public static final char PS_PENSION_AFILIADO_VOLUNTARIO = 'E';
    public static final char APV_AFILIADO_VOLUNTARIO = 'F';

    public static final int MAX_PS_POR_PERIODO = 4;
    public static final int MAX_AFC_POR_PERIODO = 4;
    public static final int MAX_WARN_AFC_POR_PERIODO = 2;
    public static final int MAX_APVIs_POR_PERIODO = 8;
    public static final int MAX_APVCs_POR_PERIODO = 2;
    public static final int MAX_DPs_POR_PERIODO = 3;
    
    public static final int MAX_DETALLES_POR_PAGINA = 36;
}
