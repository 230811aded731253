/*
 * Holds the data of one report: header strings for a period, an employer and an employee, an
 * integer report type, and an InformeCotizacionesDetail that holds the per-entity amounts. The
 * rendering side reads these fields through the DocumentModel methods. docID and docIndex join
 * header fields into slash-separated keys. getTextoPdf417 joins them with colons and the formatted
 * total into one text. hasMorePages lets exactly one page be produced per instance.
 * getDummyInstance fills every header field with sample values, and for the INFO_R and INFO_G
 * types it also fills a sample detail list.
 */
package cl.solnoria.cp.pdfservice.informes.models;

import cl.solnoria.core.util.Padder;
import cl.solnoria.cp.pdfservice.informes.Constants;
import cl.solnoria.fpg.DocumentModel;

public class InformeCotizacionesDocumentModel implements DocumentModel, Constants {
	/**
	 * Width that the formatted total is left-padded to. getTextoPdf417 trims that padding off
	 * again before it uses the total.
	 */
	private final int TOTAL_MONTO_COTIZACIONES_WIDTH = 11;

	private String periodo;
	private String periodoText;

	private String remuneracionImponible;
	private String direccionEmpleador;
	private String fechaTimbre;
	private String rutEmpleador;
	private String numeroRutEmpleador;
	private String nombreEmpleador;
	private String rutEmpleado;
	private String numeroRutEmpleado;
	private String nombreEmpleado;
	private String tipoProceso;
	private String convenio;
	private String sucursal;
	private String holding;
	/**
	 * Cache for docID, and $index below is the cache for docIndex. Each is built on the first call
	 * and then reused, so setters called after that point do not change the returned key.
	 */
	protected String $id;
	protected String $index;
	/**
	 * Index into INFO_TYPE_NAMES. The constructor rejects only negative values; a value past the
	 * end of that array fails when getInfoType, docID, docIndex or getTextoPdf417 reads the name.
	 */
	private int infoType;
	/**
	 * Counts the hasMorePages calls. It starts at 0 and is never reset.
	 */
	private int pageIndex = 0;
	/**
	 * Starts as an empty detail, so the delegating concept and total methods have an object to
	 * call even if setDetail is never used.
	 */
	private InformeCotizacionesDetail detail = new InformeCotizacionesDetail();

	/**
	 * Builds an instance of the given type and fills it with fixed sample data. A negative type
	 * still throws from the constructor.
	 */
	public static InformeCotizacionesDocumentModel getDummyInstance(int infoType) {
		InformeCotizacionesDocumentModel docModel = new InformeCotizacionesDocumentModel(infoType);
		docModel.setDummyDocumentModel();
		return docModel;
	}

	public InformeCotizacionesDocumentModel(int infoType) {
		super();
		if (infoType < 0) {
			throw new IllegalArgumentException("Unknown informe type ''.");
		}
		this.infoType = infoType;
	}

	/**
	 * Sets every header field except tipoProceso. For INFO_R or INFO_G it also installs the sample
	 * concept list; for any other type the detail stays empty, so the total comes from an empty
	 * detail.
	 */
	private void setDummyDocumentModel() {
		setFechaTimbre("05/10/2007");
		setRutEmpleador("22.222.222-2");
		setNumeroRutEmpleador("22222222");
		setNombreEmpleador("CAJA EJEMPLO");
		setDireccionEmpleador("Calle Ejemplo");
		setRutEmpleado("11.111.111-1");
		setNumeroRutEmpleado("11111111");
		setNombreEmpleado("MARIA EJEMPLO PRUEBA");
		setRemuneracionImponible("1000000");
		setConvenio("1");
		setSucursal("CASMAT");
		setHolding("85");
		setPeriodo("200806");
		setPeriodoText("Junio 2008");

		if (infoType == INFO_R) {
			this.setDummyDocumentModel_RG();
		} else if (infoType == INFO_G) {
			this.setDummyDocumentModel_RG();
		}
	}

	public void setDireccionEmpleador(String direccionEmpleador) {
		this.direccionEmpleador = direccionEmpleador;
	}

	public String getDireccionEmpleador() {
		return direccionEmpleador;
	}

	public void setFechaTimbre(String fechaTimbre) {
		this.fechaTimbre = fechaTimbre;
	}

	public String getFechaTimbre() {
		return fechaTimbre;
	}

	public void setNombreEmpleado(String nombreEmpleado) {
		this.nombreEmpleado = nombreEmpleado;
	}

	public String getNombreEmpleado() {
		return nombreEmpleado;
	}

	public void setPeriodo(String periodo) {
		this.periodo = periodo;
	}

	public String getPeriodo() {
		return periodo;
	}

	public void setNombreEmpleador(String nombreEmpleador) {
		this.nombreEmpleador = nombreEmpleador;
	}

	public String getNombreEmpleador() {
		return nombreEmpleador;
	}

	public void setRemuneracionImponible(String remuneracionImponible) {
		this.remuneracionImponible = remuneracionImponible;
	}

	public String getRemuneracionImponible() {
		return remuneracionImponible;
	}

	public void setRutEmpleador(String rutEmpleador) {
		this.rutEmpleador = rutEmpleador;
	}

	public String getRutEmpleador() {
		return rutEmpleador;
	}

	public void setRutEmpleado(String rutEmpleado) {
		this.rutEmpleado = rutEmpleado;
	}

	public String getRutEmpleado() {
		return rutEmpleado;
	}

	/**
	 * Produces the colon-separated text: the prefix, the type name, periodo, employer name,
	 * employee name, the trimmed total, and a fixed trailing name. A null name is appended by
	 * StringBuffer as the text "null".
	 */
	public String getTextoPdf417() {

		return new StringBuffer().append("INFOCOT_").append(INFO_TYPE_NAMES[infoType]).append(":").append(
				getPeriodo()).append(":").append(getNombreEmpleador()).append(":").append(getNombreEmpleado()).append(
				":").append(getMontoTotalCotizaciones().trim()).append(":").append("CAJA EJEMPLO").toString();
	}

	public String getTipoProceso() {
		return tipoProceso;
	}

	public void setTipoProceso(String tipoProceso) {
		this.tipoProceso = tipoProceso;
	}

	public String getConvenio() {
		return convenio;
	}

	public void setConvenio(String convenio) {
		this.convenio = convenio;
	}

	public String getHolding() {
		return holding;
	}

	public void setHolding(String holding) {
		this.holding = holding;
	}

	public String getSucursal() {
		return sucursal;
	}

	public void setSucursal(String sucursal) {
		this.sucursal = sucursal;
	}

	public String getNumeroRutEmpleado() {
		return numeroRutEmpleado;
	}

	public void setNumeroRutEmpleado(String numeroRutEmpleado) {
		this.numeroRutEmpleado = numeroRutEmpleado;
	}

	public String getNumeroRutEmpleador() {
		return numeroRutEmpleador;
	}

	public void setNumeroRutEmpleador(String numeroRutEmpleador) {
		this.numeroRutEmpleador = numeroRutEmpleador;
	}

	/**
	 * Returns the type's name from INFO_TYPE_NAMES, not the integer, so docID and docIndex end
	 * with that name.
	 */
	public String getInfoType() {
		return INFO_TYPE_NAMES[infoType];
	}

	public String getPeriodoText() {
		// periodoText must be set first, otherwise this throws NullPointerException.
		return periodoText.toUpperCase();
	}

	public void setPeriodoText(String periodoText) {
		this.periodoText = periodoText;
	}

	/**
	 * @return periodo/rut empleador/rut empleado/tipo de informe.
	 */
	public String docID() {
		// Builds periodo/numeroRutEmpleador/numeroRutEmpleado/type name. With the sample data and
		// a type named X, this gives "200806/22222222/11111111/X".
		if ($id == null) {
			$id = new StringBuffer().append(this.getPeriodo()).append("/").append(this.getNumeroRutEmpleador())
					.append("/").append(this.getNumeroRutEmpleado()).append("/").append(this.getInfoType()).toString();
		}
		return $id;
	}

	/**
	 * @return el doc-index que mapeo las ciertas caracteristicas del documento
	 */
	public String docIndex() {
		// Repeats the four docID segments and then appends nombreEmpleado, convenio, sucursal and
		// holding. That gives eight slash-separated segments; a null field shows as "null".
		if ($index == null) {
			$index = new StringBuffer().append(this.getPeriodo()).append("/").append(
					this.getNumeroRutEmpleador()).append("/").append(this.getNumeroRutEmpleado()).append("/").append(
					this.getInfoType()).append("/").append(this.getNombreEmpleado()).append("/").append(
					this.getConvenio()).append("/").append(this.getSucursal()).append("/").append(this.getHolding())
					.toString();
		}
		return $index;
	}

	/**
	 * Only INFO_R maps to page type 0; INFO_G and every other type map to 1.
	 */
	public int pageType() {
		int pageType;
		if (infoType == INFO_R) {
			pageType = 0;
		}
		else {
			pageType = 1;
		}
		return pageType;
	}

	/**
	 * Internamente maneja un pageIndex para forzar la impresión de una sola página: recuerda el pageIndex y, si es
	 * mayor a cero, retorna false, indicando que no tiene más páginas.
	 * 
	 * @see DocumentModel#hasMorePages()
	 */
	public boolean hasMorePages() {
		// The first call moves pageIndex from 0 to 1 and returns true; every later call returns
		// false. A second rendering needs a new instance.
		if (pageIndex > 0)
			return false;
		pageIndex++;
		return true;
	}

	public InformeCotizacionesDetail getDetail() {
		return detail;
	}

	public void setDetail(InformeCotizacionesDetail detail) {
		this.detail = detail;
	}

	/**
	 * Iteration state lives in the detail object. This method and the two concept getters below
	 * only forward to it, so they follow whatever concept the detail currently reports.
	 */
	public boolean quedanMasConceptos() {
		return detail.quedanMasConceptos();
	}

	public String getMontoCotizacionConcepto() {
		return detail.getMontoCotizacionActual();
	}

	public String getEntidadConcepto() {
		return detail.getEntidadActual();
	}

	/**
	 * The detail supplies the total as an int; it is turned into separated digits and padded to
	 * TOTAL_MONTO_COTIZACIONES_WIDTH characters.
	 */
	public String getMontoTotalCotizaciones() {
		return getFormattedAmount(detail.getMontoTotalCotizaciones(), TOTAL_MONTO_COTIZACIONES_WIDTH);
	}

	/**
	 * Builds a new detail with fourteen concepts and installs it with setDetail at the end. The
	 * local variable named detail hides the field until that call. Each concept gets its amount
	 * twice, as display text and as a number that match, for example "50.125.234" and 50125234.
	 * Only the first and fourth concepts set a tipoEntidad.
	 */
	private void setDummyDocumentModel_RG() {
		InformeCotizacionesConcepto concepto;
		InformeCotizacionesDetail detail = new InformeCotizacionesDetail();

		concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad("CAJA EJEMPLO");
		concepto.setMontoCotizacion("50.125.234");
		concepto.setNumeroMontoCotizacion(50125234);
		concepto.setTipoEntidad(CAJA);
		detail.addConcepto(concepto);

		concepto = new InformeCotizacionesConcepto();
		// The Java literal puts a backslash before each parenthesis, so the stored entity text
		// contains those backslashes.
		concepto.setEntidad("INP\\(Pago Salud\\)");
		concepto.setMontoCotizacion("130.000");
		concepto.setNumeroMontoCotizacion(130000);
		detail.addConcepto(concepto);

		concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad("PROVIDA");
		concepto.setMontoCotizacion("159.876");
		concepto.setNumeroMontoCotizacion(159876);
		detail.addConcepto(concepto);

		concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad("MUTUAL CHILENA DE SEGURIDAD");
		concepto.setMontoCotizacion("33.159.876");
		concepto.setNumeroMontoCotizacion(33159876);
		concepto.setTipoEntidad(MUTUAL);
		detail.addConcepto(concepto);

		concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad("AFC EMPLEADOR CUPRUM");
		concepto.setMontoCotizacion("11.320.000");
		concepto.setNumeroMontoCotizacion(11320000);
		detail.addConcepto(concepto);

		concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad("AFC TRABAJDOR CUPRUM");
		concepto.setMontoCotizacion("22.325.000");
		concepto.setNumeroMontoCotizacion(22325000);
		detail.addConcepto(concepto);

		concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad("APV 1");
		concepto.setMontoCotizacion("10.000");
		concepto.setNumeroMontoCotizacion(10000);
		detail.addConcepto(concepto);

		concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad("APV 2");
		concepto.setMontoCotizacion("25.000");
		concepto.setNumeroMontoCotizacion(25000);
		detail.addConcepto(concepto);

		concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad("APV 3");
		concepto.setMontoCotizacion("1.910.000");
		concepto.setNumeroMontoCotizacion(1910000);
		detail.addConcepto(concepto);

		concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad("APV 4");
		concepto.setMontoCotizacion("25.000");
		concepto.setNumeroMontoCotizacion(25000);
		detail.addConcepto(concepto);

		concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad("APV 5");
		concepto.setMontoCotizacion("10.000");
		concepto.setNumeroMontoCotizacion(10000);
		detail.addConcepto(concepto);

		concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad("APV 6");
		concepto.setMontoCotizacion("25.000");
		concepto.setNumeroMontoCotizacion(25000);
		detail.addConcepto(concepto);

		concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad("APV 7");
		concepto.setMontoCotizacion("10.000");
		concepto.setNumeroMontoCotizacion(10000);
		detail.addConcepto(concepto);

		concepto = new InformeCotizacionesConcepto();
		concepto.setEntidad("APV 8");
		concepto.setMontoCotizacion("10.025.000");
		concepto.setNumeroMontoCotizacion(10025000);
		detail.addConcepto(concepto);

		setDetail(detail);
	}

	/**
	 * Separators are inserted first and padding second, so the width counts the separator
	 * characters too.
	 */
	private String getFormattedAmount(int amount, int width) {
		return Padder.lpad(Padder.padSeparators(amount), width);
	}
}
