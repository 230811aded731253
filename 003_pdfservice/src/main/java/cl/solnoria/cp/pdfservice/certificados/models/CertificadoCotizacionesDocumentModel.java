/*
 * Holds the header fields and per-concept period details of one certificate and walks them page by
 * page through the DocumentModel methods. addPeriodoDetail sorts details into one list per concept
 * and keeps a running line count, from which each concept's page total is derived. All cursor
 * methods share the same walk state: hasMorePages enters the next non-empty concept and resets
 * page, period and item, while nextPagina, nextPeriodo and nextItem advance inside it. The
 * page-level and item-level getters read whatever those cursors point at, and pageType turns the
 * concept and the page's position within it into a global page type number. getDummyInstance fills
 * a model with fixed header values and randomly sized details.
 */
package cl.solnoria.cp.pdfservice.certificados.models;

import cl.solnoria.cp.pdfservice.certificados.Constants;
import cl.solnoria.fpg.DocumentModel;

import java.util.ArrayList;
import java.util.List;

public class CertificadoCotizacionesDocumentModel implements DocumentModel, Constants {

    /**
     * Start page type of each certificate type, indexed like CERT_TYPE_CONCEPTS_COUNT; the static
     * block below fills it once at class load, and the constructor copies one entry into
     * basePageType.
     */
    private static int[] basePageTypes = new int[CERT_TYPE_CONCEPTS_COUNT.length];

    static {
        // Every concept takes four consecutive page types (single, first, middle, last), so a
        // type's base is four times the concepts of all earlier types. With counts {2, 2, 2, 1} the
        // bases are {0, 8, 16, 24}.
        for (int i = 0; i < basePageTypes.length; i++) {
            basePageTypes[i] = 0;
            for (int j = 0; j < i; j++) {
                basePageTypes[i] += N_PAGES_BY_CONCEPT * CERT_TYPE_CONCEPTS_COUNT[j];
            }
        }
    }

    /**
     * Builds a model of the given type, with the same range check as the constructor, and fills it
     * with fixed header values and random details, so separate calls usually give different page
     * counts.
     */
    public static CertificadoCotizacionesDocumentModel getDummyInstance(int certType) {
        CertificadoCotizacionesDocumentModel docModel = new CertificadoCotizacionesDocumentModel(certType);
        docModel.setDummyDocumentModel();
        return docModel;
    }

    /**
     * Index into the per-type constant arrays, checked by the constructor; it selects the name
     * returned by getCertType and the dummy filler to use.
     */
    private int certType;

    /**
     * First page type of this certificate type; pageType adds the concept slot and the page
     * position to it.
     */
    private int basePageType;

    private String fechaEmision;

    private String fechaTimbre;

    private String rutEmpleador;

    private String numeroRutEmpleador;

    private String nombreEmpleador;

    private String rutEmpleado;

    private String numeroRutEmpleado;

    private String nombreEmpleado;

    private String holding;

    private String convenio;

    private String tipoProceso;

    private String sucursal;

    private String periodo;

    /**
     * Caches for docID and docIndex. Once built they are never rebuilt, so header setters called
     * later do not change them.
     */
    protected String $id;

    protected String $index;

    /**
     * One list of period details per concept of this certificate type; a concept's index is its
     * position here and in paginas and items.
     */
    private List[] cotizaciones;

    /**
     * Pages already closed per concept by addPeriodoDetail.
     */
    private int[] paginas;

    /**
     * Lines on each concept's last, still open page; any value above zero adds one page to the
     * concept's total.
     */
    private int[] items;

    /**
     * Current concept of the page walk. It is -1 until the first hasMorePages call, and equal to
     * or beyond the list count once every concept has been used.
     */
    private int conceptoActual;

    /**
     * Current page within the concept, counted from 1 and compared with nPaginas.
     */
    private int paginaActual;

    /**
     * Index of the current period in the concept's list; it advances independently of the page
     * counter.
     */
    private int periodoActual;

    /**
     * Period whose arrays the item getters read; it stays null until a non-empty concept is
     * entered.
     */
    private CertificadoCotizacionesPeriodoDetail detailActual;

    /**
     * Slot index into detailActual's arrays, reset to 0 whenever a period is loaded.
     */
    private int itemActual;

    /**
     * Period and page counts of the current concept, both set by moveNextNotEmptyConcepto.
     */
    private int nPeriodos;

    private int nPaginas;

    /**
     * Rejects a type outside the constant arrays, then sizes the three per-concept arrays by that
     * type's concept count and gives each concept an empty list.
     */
    public CertificadoCotizacionesDocumentModel(int certType) {
        if (certType < 0 || certType >= CERT_TYPE_CONCEPTS_COUNT.length) {
            throw new IllegalArgumentException("Unknown certificate type ''.");
        }
        cotizaciones = new List[CERT_TYPE_CONCEPTS_COUNT[certType]];
        paginas = new int[cotizaciones.length];
        items = new int[cotizaciones.length];
        for (int i = 0; i < cotizaciones.length; i++) {
            cotizaciones[i] = new ArrayList();
        }
        this.certType = certType;
        this.basePageType = basePageTypes[certType];
        // -1 marks the walk as not started, so the first hasMorePages call moves to concept 0 or
        // to the first non-empty concept after it.
        conceptoActual = -1;
    }
    
    /**
     * Appends a period to a concept's list and keeps that concept's page count current. concepto
     * must be a valid concept index for this certificate type, or the array access throws.
     */
    public void addPeriodoDetail(int concepto, CertificadoCotizacionesPeriodoDetail detalle, int nItems) {
        // A period with no items is neither stored nor counted, so a concept that only receives
        // such periods stays empty and the page walk skips it.
        if (nItems <= 0) {
            return;
        }
        
        cotizaciones[concepto].add(detalle);
        // Each period takes its items plus one extra line, added to the running count of the open
        // page.
        items[concepto] += (nItems + 1); 
        // a page holds 36 lines
        if (items[concepto] > MAX_DETALLES_POR_PAGINA) {
            paginas[concepto]++;
            // Closes one page and carries the overflow to the next. With a limit of 10, a count of
            // 7 plus a period of 3 items (4 lines) gives 11, so one page is closed and 1 line
            // carries over.
            items[concepto] = items[concepto] - MAX_DETALLES_POR_PAGINA;
            // A carried remainder of exactly one line is dropped, so it does not make
            // moveNextNotEmptyConcepto count another page; in the example above the count becomes
            // 0.
            if (items[concepto] == 1) {
                items[concepto] = 0;
            }
        }
    }
    
    /**
     * On first use, joins the employer number, employee number and certificate type name with '/'
     * and caches the result in $id. A header left null appears as the text null, because
     * StringBuffer appends it that way.
     */
    public String docID() {
        if ($id == null) {
            $id = new StringBuffer()
                .append(getNumeroRutEmpleador())
                .append("/")
                .append(getNumeroRutEmpleado())
                .append("/")
                .append(getCertType())
                .toString();
        }
        return $id;
    }

    /**
     * Uses the same lazy caching as docID, starting with the same three parts and then appending
     * nombreEmpleado, convenio, sucursal, holding and periodo in that order, all separated by '/'.
     */
    public String docIndex() {
        if ($index == null) {
            $index = new StringBuffer()
                .append(getNumeroRutEmpleador())
                .append("/")
                .append(getNumeroRutEmpleado())
                .append("/")
                .append(getCertType())
                .append("/")
                .append(getNombreEmpleado())
                .append("/")
                .append(getConvenio())
                .append("/")
                .append(getSucursal())
                .append("/")
                .append(getHolding())
                .append("/")
                .append(getPeriodo())
                .toString();
        }
        return $index;
    }

    /**
     * Never moves to the next page itself; that is left to nextPagina. It returns false only when
     * no non-empty concept remains, and repeated calls without nextPagina keep returning true on
     * the same page.
     */
    public boolean hasMorePages() {
        if (conceptoActual == -1) {
            return moveNextNotEmptyConcepto();
        }
        // Pages count from 1, so page nPaginas is still a valid page of this concept.
        if (paginaActual <= nPaginas) {
            return true;
        }
        // Past the concept's last page, moves to the next non-empty concept, which also resets the
        // page, period and item cursors.
        return moveNextNotEmptyConcepto();
    }

    public int getNPeriodos() {
        return nPeriodos;
    }

    public int getNPaginas() {
        return nPaginas;
    }

    public int getPeriodoActual() {
        return periodoActual;
    }

    public int getPaginaActual() {
        return paginaActual;
    }

    /**
     * Advances to the next period of the current concept and loads it. Once every period is used
     * it returns false and leaves detailActual on the last period.
     */
    public boolean nextPeriodo() {
        periodoActual++;
        setPeriodoActual();
        if (periodoActual < nPeriodos) {
            return true;
        }
        return false;
    }

    /**
     * Only counts up; the switch to another concept happens in the next hasMorePages call after
     * this returns false. With nPaginas 3, calls starting from page 1 return true, true, then
     * false.
     */
    public boolean nextPagina() {
        paginaActual++;
        if (paginaActual <= nPaginas) {
            return true;
        }
        return false;
    }

    /**
     * Steps through the detail's slots up to its capacity (getNItems), not only the filled ones,
     * so callers need tieneLineaDetalle for each slot.
     */
    public boolean nextItem() {
        itemActual++;
        if (itemActual < detailActual.getNItems()) {
            return true;
        }
        return false;
    }

    /**
     * For a detail of capacity 8 with 3 filled slots, this answers true for slots 0 to 2 and false
     * for slots 3 to 7.
     */
    public boolean tieneLineaDetalle() {
        if (itemActual < detailActual.getNItems()) {
            if (detailActual.nombreEntidad[itemActual] != null) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Skips concepts with no periods, then sets the counts of the concept it finds and resets the
     * cursors. When none is left, conceptoActual ends at or beyond the list count and false is
     * returned.
     */
    private boolean moveNextNotEmptyConcepto() {
        do {
            conceptoActual++;
        } while (conceptoActual < cotizaciones.length && cotizaciones[conceptoActual].size() == 0);

        if (conceptoActual < cotizaciones.length) {
            // Closed pages plus one for the open page if it holds lines: 2 closed with 5 lines
            // left gives 3, and 1 closed with 0 left gives 1. Any stored period adds at least two
            // lines, so a non-empty concept always has at least one page.
            nPaginas = (items[conceptoActual] > 0) ? paginas[conceptoActual] + 1
                    : paginas[conceptoActual];
            nPeriodos = cotizaciones[conceptoActual].size();
            paginaActual = 1;
            periodoActual = 0;
            setPeriodoActual();
            return true;
        }
        return false;
    }

    /**
     * Loads the period at periodoActual and restarts its items at slot 0; out of range, it leaves
     * the previous period and slot in place.
     */
    private void setPeriodoActual() {
        if (periodoActual < nPeriodos) {
            detailActual = (CertificadoCotizacionesPeriodoDetail) cotizaciones[conceptoActual].get(periodoActual);
            itemActual = 0;
        }
    }

    /**
     * Adds N_PAGES_BY_CONCEPT slots per earlier concept and the page's position to the base. The
     * single-page test comes first, so a one-page concept gets offset 0. With four slots per
     * concept, a type based at 8, concept 1, page 2 of 3 gives 8 + 4 + 2 = 14.
     */
    public int pageType() {
        int pageType = basePageType + N_PAGES_BY_CONCEPT * conceptoActual;
        if (paginaActual == 1) {
            if (paginaActual == nPaginas) {
                pageType += 0; // single concept page.
            } else {
                pageType += 1; // first concept page.
            }
        } else {
            if (paginaActual == nPaginas) {
                pageType += 3; // last page
            } else {
                pageType += 2; // middle page.
            }
        }
        return pageType;
    }

    /**
     * Returns the type's name from CERT_TYPE_NAMES; this name, not the number, goes into docID,
     * docIndex and the barcode text.
     */
    public String getCertType() {
        return CERT_TYPE_NAMES[certType];
    }

    /**
     * @param fecha
     *            The fecha to set.
     */
    public void setFechaEmision(String fecha) {
        fechaEmision = fecha;
    }

    /**
     * @return Returns the fecha.
     */
    public String getFechaEmision() {
        return fechaEmision;
    }

    /**
     * @param numeroRut
     *            The numeroRutEmpleador to set.
     */
    public void setNumeroRutEmpleador(String numeroRut) {
        numeroRutEmpleador = numeroRut;
    }

    /**
     * @return Returns the numeroRutEmpleador.
     */
    public String getNumeroRutEmpleador() {
        return numeroRutEmpleador;
    }

    /**
     * @param rut
     *            The rutEmpleador to set.
     */
    public void setRutEmpleador(String rut) {
        rutEmpleador = rut;
    }

    /**
     * @return Returns the rutEmpleador.
     */
    public String getRutEmpleador() {
        return rutEmpleador;
    }

    /**
     * @param nombre
     *            The nombreEmpleador to set.
     */
    public void setNombreEmpleador(String nombre) {
        nombreEmpleador = nombre;
    }

    /**
     * @return Returns the nombreEmpleador.
     */
    public String getNombreEmpleador() {
        return nombreEmpleador;
    }

    /**
     * Joins nombreEmpleador and rutEmpleador with a comma and a space; either one, if null, shows
     * as the text null.
     */
    public String getEmpleador() {
        return new StringBuffer().append(nombreEmpleador).append(", ").append(
                rutEmpleador).toString();
    }

    /**
     * @param numeroRut
     *            The numeroRutEmpleado to set.
     */
    public void setNumeroRutEmpleado(String numeroRut) {
        numeroRutEmpleado = numeroRut;
    }

    /**
     * @return Returns the numeroRutEmpleado.
     */
    public String getNumeroRutEmpleado() {
        return numeroRutEmpleado;
    }

    /**
     * @param rut
     *            The rutEmpleado to set.
     */
    public void setRutEmpleado(String rut) {
        rutEmpleado = rut;
    }

    /**
     * @return Returns the rutEmpleado.
     */
    public String getRutEmpleado() {
        return rutEmpleado;
    }

    /**
     * @param nombre
     *            The nombreEmpleado to set.
     */
    public void setNombreEmpleado(String nombre) {
        nombreEmpleado = nombre;
    }

    /**
     * @return Returns the nombreEmpleado.
     */
    public String getNombreEmpleado() {
        return nombreEmpleado;
    }

    /**
     * Same format as getEmpleador, built from the employee fields.
     */
    public String getEmpleado() {
        return new StringBuffer().append(nombreEmpleado).append(", ").append(
                rutEmpleado).toString();
    }

    /**
     * @param fecha
     *            The fechaTimbre to set.
     */
    public void setFechaTimbre(String fecha) {
        fechaTimbre = fecha;
    }

    /**
     * @return Returns the fechaTimbre.
     */
    public String getFechaTimbre() {
        return fechaTimbre;
    }

    /**
     * @param holding
     *            The holding to set.
     */
    public void setHolding(String holding) {
        this.holding = holding;
    }

    /**
     * @return Returns the holding.
     */
    public String getHolding() {
        return holding;
    }

    /**
     * @param convenio
     *            The convenio to set.
     */
    public void setConvenio(String convenio) {
        this.convenio = convenio;
    }

    /**
     * @return Returns the convenio.
     */
    public String getConvenio() {
        return convenio;
    }

    /**
     * @param tipoProceso
     *            The tipoProceso to set.
     */
    public void setTipoProceso(String tipoProceso) {
        this.tipoProceso = tipoProceso;
    }

    /**
     * @return Returns the tipoProceso.
     */
    public String getTipoProceso() {
        return tipoProceso;
    }

    /**
     * @param sucursal
     *            The sucursal to set.
     */
    public void setSucursal(String sucursal) {
        this.sucursal = sucursal;
    }

    /**
     * @return Returns the sucursal.
     */
    public String getSucursal() {
        return sucursal;
    }

    /**
     * @param periodo
     *            The periodo to set.
     */
    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    /**
     * @return Returns the periodo.
     */
    public String getPeriodo() {
        return periodo;
    }

    //
    // page level values.
    //
    public String getNumeracionPagina() {
        // Numbers pages within the current concept rather than the whole document: page 2 of a
        // 3-page concept gives 2/3, and numbering restarts at 1 for each concept.
        return new StringBuffer().append(paginaActual).append("/").append(
                nPaginas).toString();
    }

    /**
     * Colon-separated text: CERT_ plus the type name, then the employer and employee names, then a
     * fixed last field.
     */
    public String getTextoPdf417() {
        return new StringBuffer().append("CERT_").append(CERT_TYPE_NAMES[certType]).append(":")
            .append(getNombreEmpleador()).append(":").append(getNombreEmpleado())
            .append(":").append("CAJA DEMO C.C.A.F.").toString();
    }

    /**
     * Item-level getters read slot itemActual of the current period. They need a loaded period
     * (after hasMorePages returned true) and a slot below its capacity, and they return null for
     * an unfilled slot.
     */
    public String getFechaPago() {
        return detailActual.fechaPago[itemActual];
    }

    public String getFolioPlanilla() {
        return detailActual.folioPlanilla[itemActual];
    }

    public String getMontoCotizado() {
        return detailActual.montoCotizado[itemActual];
    }

    public String getNombreEntidad() {
        return detailActual.nombreEntidad[itemActual];
    }

    /**
     * The period label belongs to the whole period, not to a slot, so it is the same for every
     * item of the current period.
     */
    public String getPeriodoCotizacion() {
        return detailActual.periodo;
    }

    public String getRemuneracionImponible() {
        return detailActual.remuneracionImponible[itemActual];
    }

    //
    // DUMMY DocumentModel
    //

    private void setDummyDocumentModel() {

        // Fixed header values; the docID and docIndex caches are still empty at this point, so
        // they will pick these values up.
        setFechaEmision("05 de Octubre de 2007"); 
        setFechaTimbre("05-10-2007");
        setRutEmpleador("76.000.000-0");
        setNumeroRutEmpleador("76000000");
        setNombreEmpleador("CAJA DEMO CCAF");
        setRutEmpleado("11.111.111-1");
        setNumeroRutEmpleado("11111111");
        setNombreEmpleado("JUAN PEREZ EJEMPLO");
        setConvenio("1");
        setSucursal("CASMAT");
        setHolding("85");
        setPeriodo("200806");

        // R and G share one filler. A type matching none of the four gets no periods, so its first
        // hasMorePages call returns false.
        if (certType == CERT_R) {
            setDummyDocumentModel_RG();
        } else if (certType == CERT_G) {
            setDummyDocumentModel_RG();
        } else if (certType == CERT_A) {
            setDummyDocumentModel_A();
        } else if (certType == CERT_D) {
            setDummyDocumentModel_D();
       }        
    }

    /**
     * Writes to concepts 0 and 1 directly, so the type needs at least two concepts. Each concept
     * gets 1 to 24 periods with two filled slots, and the period labels cycle through three values
     * by i % 3.
     */
    private void setDummyDocumentModel_RG() {
        int ps = generateValue(24);
        int afc = generateValue(24);
        
        for (int i = 0; i < ps; i++) {
            CertificadoCotizacionesPeriodoDetail detail = new CertificadoCotizacionesPeriodoDetail();
            detail.nombreEntidad[0] = "PROVIDA";
            detail.nombreEntidad[1] = "INP\\(Pago Salud\\)";
            switch (i % 3) {
            case 0:
                detail.periodo = "Sep 2007";
                // generateAmount returns this fixed amount, or 0 in about 15% of calls.
                detail.remuneracionImponible[0] = generateAmount(123456789);
                detail.remuneracionImponible[1] = generateAmount(123456789);
                detail.montoCotizado[0] = "12345678";
                detail.montoCotizado[1] = "12345678";
                detail.fechaPago[0] = "05/10/2007";
                detail.fechaPago[1] = "10/10/2007";
                detail.folioPlanilla[0] = "000014700";
                detail.folioPlanilla[1] = "36353";
                break;
            case 1:
                detail.periodo = "Ago 2007";
                detail.remuneracionImponible[0] = "12345";
                detail.remuneracionImponible[1] = generateAmount(12345);
                detail.montoCotizado[0] = "28893";
                detail.montoCotizado[1] = "14924";
                detail.fechaPago[0] = "10/09/2007";
                detail.fechaPago[1] = "10/09/2007";
                detail.folioPlanilla[0] = "0004813000";
                detail.folioPlanilla[1] = "35018";
                break;
            case 2:
                detail.periodo = "Jul 2007";
                detail.remuneracionImponible[0] = "12345";
                detail.remuneracionImponible[1] = "12345";
                detail.montoCotizado[0] = "1234";
                detail.montoCotizado[1] = "123";
                detail.fechaPago[0] = "10/08/2007";
                detail.fechaPago[1] = "10/08/2007";
                detail.folioPlanilla[0] = "000288000";
                detail.folioPlanilla[1] = "25364";
                break;
            }
            addPeriodoDetail(0, detail, 2);
        }
        for (int i = 0; i < afc; i++) {
            CertificadoCotizacionesPeriodoDetail detail = new CertificadoCotizacionesPeriodoDetail();
            detail.nombreEntidad[0] = "AFC TRAB. PROVIDA";
            detail.nombreEntidad[1] = "AFC EMPR. PROVIDA";
            switch (i % 3) {
            case 0:
                detail.periodo = "Sep 2007";
                detail.remuneracionImponible[0] = "465864";
                detail.remuneracionImponible[1] = "465864";
                detail.montoCotizado[0] = "2795";
                detail.montoCotizado[1] = "11181";
                detail.fechaPago[0] = "05/10/2007";
                detail.fechaPago[1] = "05/10/2007";
                detail.folioPlanilla[0] = "000014700";
                detail.folioPlanilla[1] = "000014700";
                break;
            case 1:
                detail.periodo = "Ago 2007";
                detail.remuneracionImponible[0] = "233195";
                detail.remuneracionImponible[1] = "233195";
                detail.montoCotizado[0] = "1399";
                detail.montoCotizado[1] = "5597";
                detail.fechaPago[0] = "10/09/2007";
                detail.fechaPago[1] = "10/09/2007";
                detail.folioPlanilla[0] = "0004813000";
                detail.folioPlanilla[1] = "0004813000";
                break;
            case 2:
                detail.periodo = "Jul 2007";
                detail.remuneracionImponible[0] = "233195";
                detail.remuneracionImponible[1] = "233195";
                detail.montoCotizado[0] = "1399";
                detail.montoCotizado[1] = "5597";
                detail.fechaPago[0] = "10/08/2007";
                detail.fechaPago[1] = "10/08/2007";
                detail.folioPlanilla[0] = "000288000";
                detail.folioPlanilla[1] = "000288000";
                break;
        }
            addPeriodoDetail(1, detail, 2);
        }
    }

    /**
     * CERT_A_APV_I periods have capacity 8 with 1 to 8 slots filled, so the remaining slots stay
     * null and tieneLineaDetalle is false for them. CERT_A_APV_C periods use the default two
     * slots.
     */
    private void setDummyDocumentModel_A() {
        int apvi = generateValue(10);
        int apvc = generateValue(24);
        int year = 2007;
        for (int i = 0; i < apvi; i++) {
        	CertificadoCotizacionesPeriodoDetail detail = new CertificadoCotizacionesPeriodoDetail(8);
        	int napvi = generateValue(8);
        	for (int j = 0; j < napvi; j++) {
                detail.nombreEntidad[j] = "HABITAT";
                switch (i % 3) {
                case 0:
                    detail.periodo = new StringBuffer().append("Sep ").append(year).toString();
                    detail.remuneracionImponible[j] = generate(40000);
                    detail.montoCotizado[j] = generate(40000);
                    detail.fechaPago[j] = "10/10/2007";
                    detail.folioPlanilla[j] = "36353";
                    break;
                case 1:
                    detail.periodo = new StringBuffer().append("Ago ").append(year).toString();
                    detail.remuneracionImponible[j] = generate(40000);
                    detail.montoCotizado[j] = generate(40000);
                    detail.fechaPago[j] = "10/09/2007";
                    detail.folioPlanilla[j] = "346674";
                    break;
                case 2:
                    detail.periodo = new StringBuffer().append("Jul ").append(year).toString();
                    detail.remuneracionImponible[j] = generate(40000);
                    detail.montoCotizado[j] = generate(40000);
                    detail.fechaPago[j] = "10/08/2007";
                    detail.folioPlanilla[j] = "25364";
                    break;
                }
            }
            // year rises with each period, so labels differ between periods even when the month
            // part repeats; it is reset before the second loop.
            year++;
            // Passes the filled count rather than the capacity, so the page count matches the
            // lines actually shown.
            addPeriodoDetail(CERT_A_APV_I, detail, napvi);
        }
    	year = 2007;
        for (int i = 0; i < apvc; i++) {
            CertificadoCotizacionesPeriodoDetail detail = new CertificadoCotizacionesPeriodoDetail();
            detail.nombreEntidad[0] = "AP TRAB. PROVIDA";
            detail.nombreEntidad[1] = "AP EMPR. PROVIDA";
            switch (i % 3) {
            case 0:
                detail.periodo = new StringBuffer().append("Sep ").append(year).toString();
                detail.remuneracionImponible[0] = "465864";
                detail.remuneracionImponible[1] = "465864";
                detail.montoCotizado[0] = "2795";
                detail.montoCotizado[1] = "11181";
                detail.fechaPago[0] = "05/10/2007";
                detail.fechaPago[1] = "05/10/2007";
                detail.folioPlanilla[0] = "000014700";
                detail.folioPlanilla[1] = "000014700";
                break;
            case 1:
                detail.periodo = new StringBuffer().append("Ago ").append(year).toString();
                detail.remuneracionImponible[0] = "233195";
                detail.remuneracionImponible[1] = "233195";
                detail.montoCotizado[0] = "1399";
                detail.montoCotizado[1] = "5597";
                detail.fechaPago[0] = "10/09/2007";
                detail.fechaPago[1] = "10/09/2007";
                detail.folioPlanilla[0] = "0004813000";
                detail.folioPlanilla[1] = "0004813000";
                break;
            case 2:
                detail.periodo = new StringBuffer().append("Jul ").append(year).toString();
                detail.remuneracionImponible[0] = "233195";
                detail.remuneracionImponible[1] = "233195";
                detail.montoCotizado[0] = "1399";
                detail.montoCotizado[1] = "5597";
                detail.fechaPago[0] = "10/08/2007";
                detail.fechaPago[1] = "10/08/2007";
                detail.folioPlanilla[0] = "000288000";
                detail.folioPlanilla[1] = "000288000";
            	break;
            }
            year++;
        	addPeriodoDetail(CERT_A_APV_C, detail, 2);
        }
    }
    
    /**
     * Follows the same pattern as the CERT_A_APV_I loop: capacity 3 per period, 1 to 3 slots
     * filled, and a rising year in the label.
     */
    private void setDummyDocumentModel_D() {
        int dp = generateValue(24);
        int year = 2007;
        for (int i = 0; i < dp; i++) {
            CertificadoCotizacionesPeriodoDetail detail = new CertificadoCotizacionesPeriodoDetail(3);
            int ndp = generateValue(3);
            for (int j = 0; j < ndp; j++) {
                detail.nombreEntidad[j] = "DP PROVIDA";
                switch (i % 3) {
                case 0:
                    detail.periodo = new StringBuffer().append("Sep ").append(year).toString();
                    detail.remuneracionImponible[j] = generateAmount(123456789);
                    detail.montoCotizado[j] = generate(200000);
                    detail.fechaPago[j] = "10/10/2007";
                    detail.folioPlanilla[j] = "43434";
                    break;
                case 1:
                    detail.periodo = new StringBuffer().append("Ago ").append(year).toString();
                    detail.remuneracionImponible[j] = generateAmount(123456789);
                    detail.montoCotizado[j] = generate(200000);
                    detail.fechaPago[j] = "10/09/2007";
                    detail.folioPlanilla[j] = "943748";
                    break;
                case 2:
                    detail.periodo = new StringBuffer().append("Jul ").append(year).toString();
                    detail.remuneracionImponible[j] = generateAmount(123456789);
                    detail.montoCotizado[j] = generate(200000);
                    detail.fechaPago[j] = "10/08/2007";
                    detail.folioPlanilla[j] = "155662";
                    break;
                }
            }
            year++;
            addPeriodoDetail(CERT_D_DP, detail, ndp);
        }
    }

    /**
     * Random whole number from 1 to max, returned as decimal text.
     */
    private String generate(int max) {
        return new StringBuffer().append(generateValue(max)).toString();
    }
    
    /**
     * Math.random() lies in [0, 1), so max * r + 1 lies in [1, max + 1) and the cast truncates it
     * to 1..max; with max 24 the result is 1 to 24.
     */
    private int generateValue(int max) {
        return (int) (max * Math.random() + 1);
    }

    /**
     * The amount itself is not random: it is returned as text, except that about 15% of calls
     * return 0 instead.
     */
    private String generateAmount(int amount) {
        if (Math.random() < 0.15) {
            return "0";
        }
        return new StringBuffer().append(amount).toString();
    }

    
}
