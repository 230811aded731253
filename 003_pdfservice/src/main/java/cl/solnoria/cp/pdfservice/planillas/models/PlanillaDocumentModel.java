package cl.solnoria.cp.pdfservice.planillas.models;

import cl.solnoria.core.util.Padder;
import cl.solnoria.fpg.DocumentModel;

/**
 * Base for the planilla PDF models. It holds the header fields they share and builds the document
 * ID and index from them.
 */
public abstract class PlanillaDocumentModel implements DocumentModel {

    /**
     * Sixteen blanks, so the amount formatters can pad on the left by at most 16 characters.
     */
    private static final char[] spaces = {
        ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
        ' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '
    };

    /**
     * These hold docID() and docIndex() once built. They stay null until the first call.
     */
    protected String $id;
    protected String $index;

    protected int index = 0;

    private String periodo;
    private String holding;
    private String numeroRutEmpresa;
    private String razonSocialEmpresa;
    private String convenio;
    private String tipoProceso;
    private String sucursal;
    private String nombreEntidad;
    private String primerFolio;

    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    public String getPeriodo() {
        return periodo;
    }

    public void setHolding(String holding) {
        this.holding = holding;
    }

    public String getHolding() {
        return holding;
    }

    public void setNumeroRutEmpresa(String rut) {
        this.numeroRutEmpresa = rut;
    }

    public String getNumeroRutEmpresa() {
        return numeroRutEmpresa;
    }

    public void setRazonSocialEmpresa(String razonSocial) {
        this.razonSocialEmpresa = razonSocial;
    }

    public String getRazonSocialEmpresa() {
        return razonSocialEmpresa;
    }

    public void setConvenio(String convenio) {
        this.convenio = convenio;
    }

    public String getConvenio() {
        return convenio;
    }

    public void setTipoProceso(String tipoProceso) {
        this.tipoProceso = tipoProceso;
    }

    public String getTipoProceso() {
        return tipoProceso;
    }

    public void setSucursal(String sucursal) {
        this.sucursal = sucursal;
    }

    public String getSucursal() {
        return sucursal;
    }

    public void setNombreEntidad(String nombre) {
        this.nombreEntidad = nombre;
    }

    public String getNombreEntidad() {
        return nombreEntidad;
    }

    public void setPrimerFolio(String primerFolio) {
        this.primerFolio = primerFolio;
    }
    
    public String getPrimerFolio() {
        return primerFolio;
    }    

    /**
     * Nombre del archivo que contendrá al documento.
     * Dependiendo de la estructura de directorios en disco duro
     * ser dónde crear los archivos, este ID distinguirá a cada
     * documento. Por convención, el ID debe contener carcateres
     * de código ASCII, entre [0x20, 0x5F] y [0x61, 0x7A],
     * excluyendo los caracteres especiales /, \ y :.
     */
    public String docID() {
        // The ID is built once and cached. Setters called afterwards do not change it, and a null
        // field appears as the text "null". For example, A, B and C give "A/B/C".
        if ( this.$id == null ) {
            this.$id = String.valueOf( getPeriodo() )
                + "/"
                + getNombreEntidad()
                + "/"
                + getPrimerFolio();
        }
        return this.$id;
    }

    /**
     * Información que se almacenará en el Index de Microform
     * para este documento.
     * Por convención los caracteres válidos se encuentran entre
     * [0x20, 0x5F] y [0x61, 0x7A] es decir [A-Z0-9 ()*-+,-./:;%=?]
     * y [a-z]
     */
    public String docIndex() {
        // This is also cached after the first call. Nine fields are joined with "/", so a value
        // containing "/" shifts the position of every later field.
        if ( this.$index == null ) {
            this.$index = String.valueOf( getPeriodo() )
                + "/"
                + getHolding()
                + "/"
                + getNumeroRutEmpresa()
                + "/"
                + getRazonSocialEmpresa()
                + "/"
                + getConvenio()
                + "/"
                + getTipoProceso()
                + "/"
                + getSucursal()
                + "/"
                + getNombreEntidad()
                + "/"
                + getPrimerFolio();
        }
        return this.$index;
    }

    /**
     * Toda la logica relativa al recorrido del documento debe
     * hacerse en este metodo.
     * Cuando este metodo retorne un valor -1 indica que el
     * recorrido del documento a finalizado.
     * Si retorna un valor 0 indica que debe escribir la cabecera
     * del formulario
     * Si retorna cualquier otro valor entero indica que debe escribir
     * el detalle del formulario
     */
    public int pageType() {
        // index 0 or below ends the traversal (-1), 1 writes the header (0), and 2 or more writes
        // a detail page (1).
        if (this.index <= 0) {
            return -1;
        }
        return this.index == 1 ? 0 : 1;
    }

    /**
     * Permite dar formato al Rut.
     * Dado un rut cuyos dos ultimos caracteres son el guion y el digito
     * verificador (DV), agrega separadores de miles al run.
     *
     * @param s String con el run seguido de guion y digito verificador.
     * @return String con run formateado, guion y digito verificador, o null
     *         si el run no es numerico.
     */
    public String formatRut(String s) {
        // The last two characters are kept as the hyphen and DV. A null input, one shorter than 2,
        // or a number outside int range fails the parse and gives null. For example, "11111111-1"
        // parses 11111111 and appends "-1".
        int preString = 0;
        try {
            preString = Integer.parseInt(s.substring(0, s.length() - 2));
        }
        catch (Exception e) {
            return null;
        }
        String posString = s.substring(s.length() - 2);
        s = Padder.padSeparators(preString) + posString;
        return s;
    }

    /**
     * Permite dar formato al RUT con su DV (digito verificador)
     *
     * @param s String con el rut y el dv seguido sin cero a la izquierda.
     * @return String el run y su dv separados por guion. Ejm: 11.111.111-1
     */
    public String formatRutAndDV(String s) {

        // This behaves exactly like formatRut.
        return formatRut(s);

    }

    /**
     * Permite dar formato al RUT separado con punto.
     *
     * @param s String con el rut, separados por punto.
     * @return String el rut separados por punto.
     */
    public String formatRutSinDV(String s) {
        int preString = 0;

        try {
            // The whole string must be an int, with no DV. A null or non-numeric input gives null.
            preString = Integer.parseInt(s);
        }
        catch (Exception e) {
            return null;
        }

        return Padder.padSeparators(preString);
    }

    /**
     * Permite dar formato a un número rellenando la longitud de
     * la cadena con separadores de miles y blancos a la izquierda,
     * hasta completar la longitud de la cadena especificada.
     * El número se almacena en un String,
     * se rellena su longitud, con puntos, dejando el resto
     * de su longitud en blancos a la izquierda.
     */
    public String formatAmount(String amount, int width) {
        return formatAmount(amount, width, true);
    }

    /**
     * Permite dar formato a un número rellenando la longitud de
     * la cadena con separadores con . y blancos a la izquierda,
     * hasta completar la longitud de la cadena especificada.
     */
    public String formatAmount2(String amount, int width) {
        return formatAmount2(amount, width, true);
    }

    /**
     * Permite dar formato a un número rellenando la longitud de
     * la cadena con separadores de miles y blancos a la izquierda
     * hasta completar la longitud de la cadena especificada.
     *
     * El parametro putZeros permite indicar si el numero debe poblarse
     * con ceros, cuando el monto sea igual a cero el dato es dejado como null.
     */
    public String formatAmount(String amount, int width, boolean putZeros) {
        if (amount == null) {
            return null;
        }

        try {
            // Unparseable text is formatted as 0 instead of null.
            return formatAmount(Integer.parseInt(amount), width, putZeros);
        }
        catch (RuntimeException e) {
            return formatAmount(0, width, putZeros);
        }
    }

    /**
     * Permite dar formato a un número rellenando la longitud de
     * la cadena con separadores  . y blancos a la izquierda
     * hasta completar la longitud de la cadena especificada.
     *
     * El parametro putZeros permite indicar si el numero debe poblarse
     * con ceros, cuando el monto sea igual a cero el dato es dejado como null.
     */
    public String formatAmount2(String amount, int width, boolean putZeros) {
        if (amount == null) {
            return null;
        }

        try {
            // Same as formatAmount, but it parses a long, so amounts beyond int range are still
            // formatted.
            return formatAmount2(Long.parseLong(amount), width, putZeros);
        }
        catch (RuntimeException e) {
            return formatAmount2(0, width, putZeros);
        }
    }

    /**
     * Permite dar formato a un número rellenando la longitud de la
     * cadena con separadores de miles y blancos a la izquierda,
     * hasta completar la longitud de la cadena especificada.
     */
    public String formatAmount(int amount, int width) {
        return formatAmount(amount, width, true);
    }

    /**
     * Permite dar formato a un número rellenando la longitud de la
     * cadena con separadores de miles y blancos a la izquierda,
     * hasta completar la longitud de la cadena especificada.
     */
    public String formatAmount(int amount, int width, boolean putCeros) {
        // With putCeros false, a zero amount gives null so the field is left blank.
        if (!putCeros && amount == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer(width);
        String s = Padder.padSeparators(amount);
        // Pads with at most 16 blanks; an amount wider than width is kept whole, unpadded.
        sb.append(spaces, 0, Math.max(0, width - s.length()));
        sb.append(s);
        return sb.toString();
    }

    /**
     * Permite dar formato a un número rellenando la longitud de la
     * cadena con separadores . y blancos a la izquierda
     * hasta completar la longitud de la cadena especificada.
     */
    public String formatAmount2(long amount, int width, boolean putCeros) {
        if (!putCeros && amount == 0) {
            return null;
        }

        StringBuffer sb = new StringBuffer(width);
        String s = Padder.padSeparators(amount);
        // This pads as formatAmount does.
        sb.append(spaces, 0, Math.max(0, width - s.length()));
        sb.append(s);
        return sb.toString();
    }

    /**
     * Para el caso de los meses, si el largo es de 1 se
     * completa el largo con un 0 a la izquierda, osea queda 01 en caso
     * de que se reciba un 1
     */
    public String formatMonth(String month) {
        if (month != null) {
            // Only a single character is padded, so "1" becomes "01". Empty or longer values come
            // back unchanged.
            if (month.length() == 1) {
                return "0" + month;
            }
        }
        return month;
    }

    /**
     * Para el caso de los cmabios RP, si recibe un 0 pone en blanco.
     * si recibe cualquier otro numero lo reemplaza por X.
     */
    public String formatCambioRP(String value) {
        if (value != null) {
            // A non-numeric value throws NumberFormatException. "0" or "00" gives null, and any
            // other integer, including a negative one, gives "X".
            if (Integer.parseInt(value)==0){
                return null;
            }
            return "X";
        }
        return null;
    }

    public String getFechaFormateada(String fecha) {
        // This expects yyyyMMdd and returns dd/MM/yyyy. A null fecha or other lengths give null.
        if (fecha != null && fecha.length() == 8) {
            String año = fecha.substring(0, 4);
            String mes = fecha.substring(4, 6);
            String dia = fecha.substring(6, 8);
            return dia + "/" + mes + "/" + año;
        }
        return null;
    }

    public String truncateText(String text, int length) {
        // A null text, or one no longer than length, is returned as is.
        if (text != null && text.length() > length) {
            return text.substring(0, length);
        }
        return text;
    }
}
