/*
 * Shared integer and character codes for reports, added to the inherited pdfservice constants:
 * selection codes 0 to 4 match the positions in selectionName, and the INFO codes match the
 * positions in INFO_TYPE_NAMES.
 */
package cl.solnoria.cp.pdfservice.informes;

public interface Constants extends cl.solnoria.pdfservice.Constants {
    public final static int SELECTION_ALL = 0;
    public final static int SELECTION_BY_EMPRESA = 1;
    public final static int SELECTION_BY_CONVENIO = 2;
    public final static int SELECTION_BY_HOLDING = 3;
    public final static int SELECTION_BY_TRABAJADOR = 4;

    public final static int INFO_R = 0;
    public final static int INFO_G = 1;

    /**
     * Indexed by INFO_R and INFO_G, so the order must match those values.
     */
    public final static String[] INFO_TYPE_NAMES = { "R", "G" };

    /**
     * Indexed by the SELECTION_ codes, e.g. SELECTION_BY_HOLDING (3) gives "holding", so
     * reordering breaks the lookup.
     */
    public final static String[] selectionName = { "all", "empresa", "convenio", "holding", "trabajador" };

    /**
     * One-character entity-type codes, all distinct letters, so plain char equality tells them
     * apart.
     */
    public final static char PENSION = 'P';
    public final static char SALUD = 'S';
    public final static char INP = 'T';
    public final static char CAJA = 'C';
    public final static char MUTUAL = 'M';
    public final static char AFC_TRABAJADOR = 'X';
    public final static char AFC_EMPLEADOR = 'Y';
    public final static char DP = 'D';
    public final static char APV_APVC_TRABAJADOR = 'A';
    public final static char APV_APVC_EMPLEADOR = 'B';
}
