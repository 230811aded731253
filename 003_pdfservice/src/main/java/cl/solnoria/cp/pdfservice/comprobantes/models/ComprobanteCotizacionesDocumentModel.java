/*
 * Carries the header data of one contribution receipt and its list of entity details, and feeds
 * them to the document generator through cursor-style calls. hasMorePages steps through a page
 * count computed once from the details. tieneEntidades advances an iterator over the details into
 * detailActual, and tieneConceptoInEntidad advances that detail's own concepto cursor, after which
 * the get...Actual methods read the current row. A continuation flag lets the same detail be
 * returned again under a labelled name. docID and docIndex build their identifiers once and cache
 * them, and getDummyInstance fills a model with sample data of random length.
 */
package cl.solnoria.cp.pdfservice.comprobantes.models;

import cl.solnoria.cp.pdfservice.comprobantes.Constants;
import cl.solnoria.fpg.DocumentModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ComprobanteCotizacionesDocumentModel implements DocumentModel, Constants {

    private String periodo;
    private String numeroComprobante;
    private String rutEmpresa;
    private String dvEmpresa;
    private String razonSocialEmpresa;
    private String ciudadEmpresa;
    private String regionEmpresa;
    private String telefonoEmpresa;
    private String fechaTimbre;
    private List detailsList;
    /**
     * Created only in setDetailsList; the constructor's empty list has none, so tieneEntidades
     * needs setDetailsList to have been called first.
     */
    private Iterator detailsIterator;
    /**
     * Set by setContinuacionEntidad. While true, tieneEntidades returns true without advancing,
     * and the next getNombreEntidadActual appends CONTINUACION_ENTIDAD_LABEL and clears it.
     */
    private boolean continuacionEntidad = false;

    /**
     * Document-wide totals are plain strings supplied by the caller; nothing here derives them
     * from the details.
     */
    private String montoTotal;
    private String nTrabajadoresTotal;

    private ComprobanteCotizacionesDetail detailActual;

    private String tipoProceso;
    private String convenio;
    private String holding;
    /**
     * Caches for docID and docIndex; once filled, later changes to the fields they were built from
     * are not reflected.
     */
    protected String $id, $index;
    /**
     * Index into COMP_TYPE_NAMES, read by getInfoType.
     */
    private int infoType;
    /**
     * 0 means the page count has not been computed yet, which is how hasMorePages detects its
     * first call.
     */
    private int paginaActual = 0;
    private int nPaginas;

    public ComprobanteCotizacionesDocumentModel(int infoType) {
        detailsList = new ArrayList();
        // Only negative values are rejected; a value past the end of COMP_TYPE_NAMES is accepted
        // here and makes getInfoType throw ArrayIndexOutOfBoundsException.
        if (infoType < 0) {
            throw new IllegalArgumentException("Unknown informe type ''.");
        }
        this.infoType = infoType;
    }

    public String getCiudadEmpresa() {
        return ciudadEmpresa;
    }

    public void setCiudadEmpresa(String ciudadEmpresa) {
        this.ciudadEmpresa = ciudadEmpresa;
    }

    public String getFechaTimbre() {
        return fechaTimbre;
    }

    public void setFechaTimbre(String fechaTimbre) {
        this.fechaTimbre = fechaTimbre;
    }

    public String getNumeroComprobante() {
        return numeroComprobante;
    }

    public void setNumeroComprobante(String numeroComprobante) {
        this.numeroComprobante = numeroComprobante;
    }

    public String getPeriodo() {
        return periodo;
    }

    public void setPeriodo(String periodo) {
        this.periodo = periodo;
    }

    public String getRazonSocialEmpresa() {
        return razonSocialEmpresa;
    }

    public void setRazonSocialEmpresa(String razonSocialEmpresa) {
        this.razonSocialEmpresa = razonSocialEmpresa;
    }

    public String getRegionEmpresa() {
        return regionEmpresa;
    }

    public void setRegionEmpresa(String regionEmpresa) {
        this.regionEmpresa = regionEmpresa;
    }

    public String getRutEmpresa() {
        return rutEmpresa;
    }

    public void setRutEmpresa(String rutEmpresa) {
        this.rutEmpresa = rutEmpresa;
    }

    public String getDvEmpresa() {
        return dvEmpresa;
    }

    public void setDvEmpresa(String dvEmpresa) {
        this.dvEmpresa = dvEmpresa;
    }

    public String getTelefonoEmpresa() {
        return telefonoEmpresa;
    }

    public void setTelefonoEmpresa(String telefonoEmpresa) {
        this.telefonoEmpresa = telefonoEmpresa;
    }

    public String getConvenio() {
        return convenio;
    }

    public void setConvenio(String convenio) {
        this.convenio = convenio;
    }

    public List getDetailsList() {
        return detailsList;
    }

    public void setDetailsList(List detailsList) {
        this.detailsList = detailsList;
        // Taking a fresh iterator restarts entity traversal from the first detail of the new list.
        detailsIterator = this.detailsList.iterator();
    }

    public String getMontoTotal() {
        return montoTotal;
    }

    public void setMontoTotal(String montoTotal) {
        this.montoTotal = montoTotal;
    }

    public String getNTrabajadoresTotal() {
        return nTrabajadoresTotal;
    }

    public void setNTrabajadoresTotal(String trabajadoresTotal) {
        nTrabajadoresTotal = trabajadoresTotal;
    }

    public String getHolding() {
        return holding;
    }

    public void setHolding(String holding) {
        this.holding = holding;
    }

    public String getTipoProceso() {
        return tipoProceso;
    }

    public void setTipoProceso(String tipoProceso) {
        this.tipoProceso = tipoProceso;
    }

    public String getInfoType() {
        return COMP_TYPE_NAMES[infoType];
    }

    public String docID() {
        if ($id == null) {
            // A null receipt number is not cached, so it is read again on the next call.
            $id = getNumeroComprobante();
        }
        return $id;
    }

    public String docIndex() {
        if ($index == null) {
            // Fields are joined with slashes in a fixed order, and an unset field appears as the
            // text null.
            $index = new StringBuffer().append(getPeriodo()).append("/")
                    .append(getHolding()).append("/")
                    .append(getRutEmpresa()).append("/")
                    .append(getRazonSocialEmpresa()).append("/")
                    .append(getConvenio()).append("/")
                    .append(getTipoProceso()).append("/")
                    .append(getNumeroComprobante()).toString();
        }
        return $index;
    }

    /**
     * The first call computes nPaginas and always reports page 1, so at least one page is
     * produced. Details must be in place before this call because the count is never recomputed;
     * later calls advance until paginaActual reaches nPaginas.
     */
    public boolean hasMorePages() {
        if (paginaActual == 0) {
            setNPaginas();
            paginaActual = 1;
            return true;
        }
        if (paginaActual < nPaginas) {
            paginaActual++;
            return true;
        }
        return false;
    }

    // 33 lines per page: one line per concepto plus one per entidad, plus one extra line for every page after the first
    private void setNPaginas() {
        // Each detail takes its conceptos plus one line for the entity heading.
        int nDetalles = 0;                                
        for (int i = 0; i < detailsList.size(); i++) {
            ComprobanteCotizacionesDetail detail = (ComprobanteCotizacionesDetail)detailsList.get(i);
            nDetalles += detail.size() + 1;
        }      
        // One extra line is added for each page after the first. With MAX_DETALLE_POR_PAGINA at
        // 33, 66 lines fill 2 pages, so 1 extra line makes 67, which needs 3 pages. With no
        // details the extra count is -1, making the total -1, and Java's -1 % 33 = -1 and -1 / 33
        // = 0 still yield 1 page.
        int restoLineasExtra = nDetalles % MAX_DETALLE_POR_PAGINA;
        int nLineasExtra = nDetalles / MAX_DETALLE_POR_PAGINA + (restoLineasExtra == 0 ? 0 : 1) - 1; 
        nDetalles += nLineasExtra;

        int resto = nDetalles % MAX_DETALLE_POR_PAGINA;
        nPaginas = nDetalles / MAX_DETALLE_POR_PAGINA + (resto == 0 ? 0 : 1);
    }

    public int pageType() {
        // Returns -1 before the first page, 1 on the last page (including a document with a single
        // page) and 0 on any page in between.
        if (paginaActual <= 0) return -1;
        if (paginaActual == nPaginas) return 1;
        return 0;
    }

    public boolean tieneEntidades() {
        if(continuacionEntidad){
            return true;
        }
        // After the iterator runs out, detailActual still holds the last detail returned.
        if (detailsIterator.hasNext()) {
            detailActual = (ComprobanteCotizacionesDetail)detailsIterator.next();
            return true;
        }
        return false;
    }

    /**
     * Always returns true; the flag takes effect on the next tieneEntidades and
     * getNombreEntidadActual calls.
     */
    public boolean setContinuacionEntidad(){
        continuacionEntidad = true;
        return true;
    }

    public String getNombreEntidadActual() {
        String nombreEntidadActual = detailActual.getName();
        if(continuacionEntidad){           
            nombreEntidadActual = new StringBuffer().append(nombreEntidadActual).append(CONTINUACION_ENTIDAD_LABEL).toString();
            // Clearing here means only the first name read after setContinuacionEntidad carries
            // the label, and the following tieneEntidades advances normally.
            continuacionEntidad = false;
        }
         return nombreEntidadActual;
    }

    public boolean tieneConceptoInEntidad() {
       // Advances the current detail's one-pass concepto cursor, so tieneEntidades must have set
       // detailActual first.
       return detailActual.hasMoreConceptos();
    }

    public String getNombreConceptoActual() {
       return detailActual.getNombreActual();
    }

    public String getMontoConceptoActual() {
       return detailActual.getMontoActual();
    }

    public String getNTrabajadoresConceptoActual() {
        return detailActual.getNTrabajadoresActual();
    }

    public String getTotalMontoActual() {
        // Per-entity totals come formatted from the detail, unlike the document-wide totals, which
        // are stored as given.
        return detailActual.getMontoTotal();
    }

    public String getTotalNTrabajadoresActual() {
        return detailActual.getNTrabajadoresTotal();
    }

    public String getContadorPagina() {
        // Formatted as current/total, for example 2/3 on the second of three pages.
        return new StringBuffer().append(paginaActual).append("/").append(nPaginas).toString();
    }

    public String getRutCompletoEmpresa(){
        return new StringBuffer().append(getRutEmpresa()).append("-").append(getDvEmpresa()).toString();
    }

    /**
     * Returns a model filled with fixed sample header values and randomly sized detail lists;
     * compType goes through the same constructor check.
     */
    public static ComprobanteCotizacionesDocumentModel getDummyInstance(int compType) {
        ComprobanteCotizacionesDocumentModel docModel = new ComprobanteCotizacionesDocumentModel(compType);
        docModel.setDummyDocumentModel();
        return docModel;
    }

    private void setDummyDocumentModel() {
        setPeriodo("200901");
        setNumeroComprobante("123456789012345");
        setRutEmpresa("11.111.111-1");
        setRazonSocialEmpresa("CAJA DE COMPENSACION EJEMPLO");
        setCiudadEmpresa("SANTIAGO");
        setRegionEmpresa("13 Metropolitana");
        setTelefonoEmpresa("5550100");
        setConvenio("01");
        setHolding("85");
        setFechaTimbre("05/01/2009");

        setMontoTotal("123.456.789");
        setNTrabajadoresTotal("123.456");

        List detailsList = new ArrayList();

        // generateValue never returns less than 1, so the AFP, ISAPRE, INP and APV groups each get
        // at least one concepto, while the mutual and CCAF groups below get exactly one.
        int afp = generateValue(MAX_DUMMY_DETAIL_PER_GROUP);
        ComprobanteCotizacionesDetail afpDetail = new ComprobanteCotizacionesDetail();
        afpDetail.setName(ENTIDAD_NAMES[ENTIDAD_AFP]);
        for (int i = 0; i < afp; i++) {
            ComprobanteCotizacionesConcepto concepto = new ComprobanteCotizacionesConcepto();
            concepto.setNombre("AFP CHANCHITO ROTO S.A.");
            concepto.setMonto("123.456.789");
            concepto.setNumeroMonto(123456789);
            concepto.setNTrabajadores("123.456");
            concepto.setNumeroNTrabajadores(123456);
            // Goes through addConcepto rather than the list, so the detail's totals include each
            // sample row.
            afpDetail.addConcepto(concepto);
        }
        detailsList.add(afpDetail);

        int isapre = generateValue(MAX_DUMMY_DETAIL_PER_GROUP);
        ComprobanteCotizacionesDetail isapreDetail = new ComprobanteCotizacionesDetail();
        isapreDetail.setName(ENTIDAD_NAMES[ENTIDAD_ISAPRE]);
        for (int i = 0; i < isapre; i++) {
            ComprobanteCotizacionesConcepto concepto = new ComprobanteCotizacionesConcepto();
            concepto.setNombre("Sinsalud");
            concepto.setMonto("123.456.789");
            concepto.setNumeroMonto(123456789);
            concepto.setNTrabajadores("123.456");
            concepto.setNumeroNTrabajadores(123456);
            isapreDetail.addConcepto(concepto);
        }
        detailsList.add(isapreDetail);

        int inp = generateValue(MAX_DUMMY_DETAIL_PER_GROUP);
        ComprobanteCotizacionesDetail inpDetail = new ComprobanteCotizacionesDetail();
        inpDetail.setName(ENTIDAD_NAMES[ENTIDAD_INP]);
        for (int i = 0; i < inp; i++) {
            ComprobanteCotizacionesConcepto concepto = new ComprobanteCotizacionesConcepto();
            concepto.setNombre("INP");
            concepto.setMonto("123.456.789");
            concepto.setNumeroMonto(123456789);
            concepto.setNTrabajadores("123.456");
            concepto.setNumeroNTrabajadores(123456);
            inpDetail.addConcepto(concepto);
        }
        detailsList.add(inpDetail);

        ComprobanteCotizacionesDetail mutualDetail = new ComprobanteCotizacionesDetail();
        // The entity label is followed by a sample institution name in the same string.
        mutualDetail.setName(new StringBuffer().append(ENTIDAD_NAMES[ENTIDAD_MUTUAL]).append("ACHS MUTUAL DE SEGURIDAD").toString());
        ComprobanteCotizacionesConcepto conceptoMutual = new ComprobanteCotizacionesConcepto();
        conceptoMutual.setNombre("CHANCHITO ROTO S.A.");
        conceptoMutual.setMonto("123.456.789");
        conceptoMutual.setNumeroMonto(123456789);
        conceptoMutual.setNTrabajadores("123.456");
        conceptoMutual.setNumeroNTrabajadores(123456);
        mutualDetail.addConcepto(conceptoMutual);
        detailsList.add(mutualDetail);

        ComprobanteCotizacionesDetail ccafDetail = new ComprobanteCotizacionesDetail();
        ccafDetail.setName(new StringBuffer().append(ENTIDAD_NAMES[ENTIDAD_CCAF]).append("CAJA DE COMPENSACION EJEMPLO").toString());
        ComprobanteCotizacionesConcepto conceptoCCAF = new ComprobanteCotizacionesConcepto();
        conceptoCCAF.setNombre("CHANCHITO ROTO S.A.");
        conceptoCCAF.setMonto("123.456.789");
        conceptoCCAF.setNumeroMonto(123456789);
        conceptoCCAF.setNTrabajadores("123.456");
        conceptoCCAF.setNumeroNTrabajadores(123456);
        ccafDetail.addConcepto(conceptoCCAF);
        detailsList.add(ccafDetail);

        int apv = generateValue(MAX_DUMMY_DETAIL_PER_GROUP);
        ComprobanteCotizacionesDetail apvDetail = new ComprobanteCotizacionesDetail();
        apvDetail.setName(ENTIDAD_NAMES[ENTIDAD_APV]);
        for (int i = 0; i < apv; i++) {
            ComprobanteCotizacionesConcepto concepto = new ComprobanteCotizacionesConcepto();
            concepto.setNombre("APV CHANCHITO ROTO S.A.");
            concepto.setMonto("123.456.789");
            concepto.setNumeroMonto(123456789);
            concepto.setNTrabajadores("123.456");
            concepto.setNumeroNTrabajadores(123456);
            apvDetail.addConcepto(concepto);
        }
        detailsList.add(apvDetail);

        // Called last so the iterator is taken over the finished list.
        setDetailsList(detailsList);
    }    

    private int generateValue(int max) {
        // Math.random() is in [0, 1), so max * r + 1 is in [1, max + 1) and the cast truncates it
        // to 1..max; for example, max 5 and r 0.99 give 5.95, which becomes 5.
        return (int)(max * Math.random() + 1);
    }

    public String toString() {
        // Combines docID, docIndex and the details' own toString output, each detail ending in a
        // newline.
        String result = new StringBuffer().append(docID()).append(";").append(docIndex()).toString();
        result = new StringBuffer().append(result).append(";Details\n").append(detailsList).toString();
        return result;
    }
}
