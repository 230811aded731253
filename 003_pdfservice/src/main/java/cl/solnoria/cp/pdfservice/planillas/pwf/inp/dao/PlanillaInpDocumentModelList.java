package cl.solnoria.cp.pdfservice.planillas.pwf.inp.dao;

import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.cp.pdfservice.planillas.Constants;
import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.inp.PlanillaInpCotizante;
import cl.solnoria.cp.pdfservice.planillas.models.inp.PlanillaInpDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.inp.PlanillaInpPaginaDetalle;
import cl.solnoria.cp.pdfservice.planillas.pwf.dao.PlanillaPWFDocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Clase de documentos (DETALLE) utilizada para obtener la informacion de una planilla desde una base de datos.
 * Implementacion para las planillas INP.
 */
public class PlanillaInpDocumentModelList
  extends PlanillaPWFDocumentModelList implements Constants {

  //Filtro utilizado en el query que extrae los datos de la planilla.
  private int filter;

  //Prefijo para el contenido del PDF417
  private String prefixPDF417;

  //Logger de la clase
  private static Logger logger = LogManager.getLogger();

  /**
   * Constructor.
   * Se le pasan los objetos PreparedStatement para el count, faccion, detalle para generar las
   * consultas SQL y un entero con un filtro para extraer los datos de una planilla o grupo de
   * planillas desde una base de datos.
   *
   * @param documentCountStmt  PreparedStatement para el query que extrae el numero de registros de una planilla.
   * @param documentHeaderStmt PreparedStatement para el query que extrae los datos de la faccion de una planilla.
   * @param documentDetailStmt PreparedStatement para el query que extrae los detalles de una planilla.
   * @param filter             filtro para extraer los datos de una planilla o grupo de planillas desde una base de datos.
   * @throws SQLException En caso de errores en el acceso a los datos.
   */
  public PlanillaInpDocumentModelList(
    PreparedStatement documentCountStmt,
    PreparedStatement documentHeaderStmt,
    PreparedStatement documentDetailStmt,
    int filter
  )
    throws SQLException {
    // The PDF417 prefix follows filter. 1 gives "INP_DNP", 2 gives "INP_DNP_PAGADO", and 0 or any
    // other value keeps "INP". The same filter is passed to every document model.
    super(documentCountStmt, documentHeaderStmt, documentDetailStmt);
    this.prefixPDF417 = "INP";
    this.filter = filter;
    if (this.filter == FILTER_INP_DNP_PAGADA) {
      this.prefixPDF417 = "INP_DNP_PAGADO";
    }
    if (this.filter == FILTER_INP_DNP) {
      this.prefixPDF417 = "INP_DNP";
    }
  }

  /**
   * Crea un modelo de documento para la planilla.
   *
   * @return PlanillaDocumentModel Objeto que representa un modelo de documento para una planilla.
   */
  protected PlanillaDocumentModel newPlanillaDocumentModel() {
    return new PlanillaInpDocumentModel(filter);
  }

  /**
   * Rellena el modelo de documento (DETALLE) para la planilla con los datos de la faccion .
   *
   * @param docModel Modelo de documento para una planilla.
   * @throws SQLException En caso de errores en el acceso a los datos.
   */
  protected void setDocumentModelHeader(PlanillaDocumentModel docModel)
    throws SQLException {

    // The model must come from newPlanillaDocumentModel, or this cast fails.
    PlanillaInpDocumentModel inpDocModel = (PlanillaInpDocumentModel) docModel;

    // Columns read with trim() must not be SQL NULL, or a NullPointerException stops the form.
    // Only email (14), legal representative email (28), fax (12) and postal code (18) are
    // null-checked, and they fall back to "".
    String serie = rsDocumentHeader.getString(1).trim();
    inpDocModel.setSerie(serie);

    inpDocModel.setFolioRecaudador(rsDocumentHeader.getString(2).trim());

    inpDocModel.setCantidadAnexos(rsDocumentHeader.getString(5));

    inpDocModel.setCiudadEmpresa(rsDocumentHeader.getString(16).trim());

    inpDocModel.setCodActEconomica(rsDocumentHeader.getString(19).trim());

    inpDocModel.setDireccionEmpresa(rsDocumentHeader.getString(13).trim());

    inpDocModel.setComunaEmpresa(rsDocumentHeader.getString(15).trim());

    inpDocModel.setNombreRepLegal(
      new StringBuffer(String.valueOf(rsDocumentHeader.getString(24).trim()))
        .append(" ")
        .append(rsDocumentHeader.getString(25).trim())
        .toString()
    );

    inpDocModel.setRazonSocialEmpresa(rsDocumentHeader.getString(10).trim());

    inpDocModel.setNombreCcaf(rsDocumentHeader.getString(20));

    inpDocModel.setNombreMutual(rsDocumentHeader.getString(21).trim());

    inpDocModel.setTelefonoRepLegal(rsDocumentHeader.getString(26).trim());

    String correo = rsDocumentHeader.getString(14);
    if (correo != null) {
      inpDocModel.setCorreoEmpresa(correo.trim());
    } else {
      inpDocModel.setCorreoEmpresa("");
    }

    String correoRepLegal = rsDocumentHeader.getString(28);
    if (correoRepLegal != null) {
      inpDocModel.setCorreoRepLegal(correoRepLegal);
    } else {
      inpDocModel.setCorreoRepLegal("");
    }

    inpDocModel.setRutEmpresa(rsDocumentHeader.getString(6).trim());

    inpDocModel.setDvRutEmpresa(rsDocumentHeader.getString(9).trim());

    // Company RUT joined to its check digit with "-", used only in the PDF417 text.
    String rutEmpresa = new StringBuffer(String.valueOf(inpDocModel.getRutEmpresa())).append("-").append(inpDocModel.getDvRutEmpresa()).toString();

    inpDocModel.setRutRepLegal(rsDocumentHeader.getString(22).trim());

    inpDocModel.setDvRutRepLegal(rsDocumentHeader.getString(23).trim());

    inpDocModel.setTelefonoEmpresa(rsDocumentHeader.getString(11).trim());

    String faxEmpresa = rsDocumentHeader.getString(12);
    if (faxEmpresa != null) {
      inpDocModel.setFaxEmpresa(faxEmpresa.trim());
    } else {
      inpDocModel.setFaxEmpresa("");
    }

    String codPostalEmpresa = rsDocumentHeader.getString(18);
    if (codPostalEmpresa != null) {
      inpDocModel.setCodPostalEmpresa(codPostalEmpresa.trim());
    } else {
      inpDocModel.setCodPostalEmpresa("");
    }

    inpDocModel.setCodRegionEmpresa(rsDocumentHeader.getString(17).trim());

    inpDocModel.setTotalMontoPensionesInp(rsDocumentHeader.getString(39));

    inpDocModel.setTotalMontoFonasa(rsDocumentHeader.getString(40));

    inpDocModel.setTotalMontoAccDelTrabajo(rsDocumentHeader.getString(41));

    inpDocModel.setTotalMontoDesahucio(rsDocumentHeader.getString(42));

    inpDocModel.setTotalMontoCotizaciones(rsDocumentHeader.getString(43));

    if (this.filter == FILTER_INP_DNP_PAGADA) {
      inpDocModel.setTotalMontoReajusteEInteres(rsDocumentHeader.getString(44));
      inpDocModel.setTasaReajusteEInteres(rsDocumentHeader.getString(45));
      inpDocModel.setTotalMontoMultas(rsDocumentHeader.getString(46));
      inpDocModel.setTotalMontoGravamenes(rsDocumentHeader.getString(47));
    } else {
      inpDocModel.setTotalMontoReajusteEInteres(rsDocumentHeader.getString(44));
      inpDocModel.setTasaReajusteEInteres(rsDocumentHeader.getString(45));
      inpDocModel.setTotalMontoMultas(rsDocumentHeader.getString(46));
      inpDocModel.setTotalMontoGravamenes(rsDocumentHeader.getString(47));
    }

    inpDocModel.setTotalMontoAsigFamiliar(rsDocumentHeader.getString(48));

    inpDocModel.setTotalMontoBonificacionLey15386(rsDocumentHeader.getString(49));

    inpDocModel.setTotalMontoRebajas(rsDocumentHeader.getString(50));

    inpDocModel.setTotalMontoSaldoFavorEmpleador(getMonto(rsDocumentHeader.getInt(53)));
    inpDocModel.setTotalMontoSaldoFavorInstitucion(getMonto(rsDocumentHeader.getInt(52)));

    // The date source depends on filter. With 0, the payment date comes from column 54. With 1,
    // the declaration date comes from column 60. With 2, both are read and the stamp date comes
    // from column 54. Any other filter leaves all date fields unset.
    int fecha = 0;
    if (this.filter == FILTER_INP_DYP) {
      fecha = rsDocumentHeader.getInt(54);
      inpDocModel.setFechaTimbre(String.valueOf(fecha));
      inpDocModel.setDiaPago(getDateStub(fecha, 'd'));
      inpDocModel.setMesPago(getDateStub(fecha, 'm'));
      inpDocModel.setAnoPago(getDateStub(fecha, 'y'));
    } else if (this.filter == FILTER_INP_DNP) {
      fecha = rsDocumentHeader.getInt(60);
      inpDocModel.setFechaTimbre(String.valueOf(fecha));
      inpDocModel.setDiaDeclaracion(getDateStub(fecha, 'd'));
      inpDocModel.setMesDeclaracion(getDateStub(fecha, 'm'));
      inpDocModel.setAnoDeclaracion(getDateStub(fecha, 'y'));
    } else if (this.filter == FILTER_INP_DNP_PAGADA) {
      fecha = rsDocumentHeader.getInt(54);
      inpDocModel.setFechaTimbre(String.valueOf(fecha));
      inpDocModel.setDiaPago(getDateStub(fecha, 'd'));
      inpDocModel.setMesPago(getDateStub(fecha, 'm'));
      inpDocModel.setAnoPago(getDateStub(fecha, 'y'));

      fecha = rsDocumentHeader.getInt(60);
      inpDocModel.setDiaDeclaracion(getDateStub(fecha, 'd'));
      inpDocModel.setMesDeclaracion(getDateStub(fecha, 'm'));
      inpDocModel.setAnoDeclaracion(getDateStub(fecha, 'y'));
    }

    // Gratification months and years use the no-zero form, so a 0 column leaves the field null
    // (blank) instead of "0".
    inpDocModel.setMesGratificacionLegalDesde(getMonto(rsDocumentHeader.getInt(32), false));

    inpDocModel.setAnoGratificacionLegalDesde(getMonto(rsDocumentHeader.getInt(31), false));

    inpDocModel.setMesGratificacionLegalHasta(getMonto(rsDocumentHeader.getInt(34), false));

    inpDocModel.setAnoGratificacionLegalHasta(getMonto(rsDocumentHeader.getInt(33), false));

    inpDocModel.setMesGratificacionVoluntariaDesde(getMonto(rsDocumentHeader.getInt(36), false));

    inpDocModel.setAnoGratificacionVoluntariaDesde(getMonto(rsDocumentHeader.getInt(35), false));

    inpDocModel.setMesGratificacionVoluntariaHasta(getMonto(rsDocumentHeader.getInt(38), false));

    inpDocModel.setAnoGratificacionVoluntariaHasta(getMonto(rsDocumentHeader.getInt(37), false));

    inpDocModel.setAnoRemuneraciones(rsDocumentHeader.getString(29));

    inpDocModel.setMesRemuneraciones(rsDocumentHeader.getString(30));

    String añoPeriodo = inpDocModel.getAnoRemuneraciones();
    String mesPeriodo = inpDocModel.getMesRemuneraciones();
    // Year and month are concatenated with no separator. A null year becomes the text "null"
    // through String.valueOf.
    inpDocModel.setPeriodo(new StringBuffer(String.valueOf(añoPeriodo))
      .append(mesPeriodo)
      .toString());

    inpDocModel.setHolding(rsDocumentHeader.getString(55).trim());

    inpDocModel.setNumeroRutEmpresa(rsDocumentHeader.getString(6).trim());

    inpDocModel.setConvenio(rsDocumentHeader.getString(3));

    inpDocModel.setTipoProceso(rsDocumentHeader.getString(7).trim());

    inpDocModel.setSucursal(rsDocumentHeader.getString(4).trim());

    inpDocModel.setPrimerFolio(serie);

    // Builds the PDF417 content as
    // prefix:serie:folio:RUT-DV:cotizaciones:gravamenes:rebajas:entity name. It must run after
    // those totals are set. Columns 43, 47 and 50 must be non-null, or trim throws
    // NullPointerException.
    inpDocModel.setTextoPdf417(new StringBuffer(String.valueOf(this.prefixPDF417))
      .append(":")
      .append(serie)
      .append(":")
      .append(inpDocModel.getFolioRecaudador())
      .append(":")
      .append(rutEmpresa)
      .append(":")
      .append(inpDocModel.getTotalMontoCotizaciones().trim())
      .append(":")
      .append(inpDocModel.getTotalMontoGravamenes().trim())
      .append(":")
      .append(inpDocModel.getTotalMontoRebajas().trim())
      .append(":")
      .append("CAJA EJEMPLO C.C.A.F.")
      .toString());

    // Process type "A" marks the form as a reliquidation. Every other value, including blanks,
    // clears the flag and label.
    String tipoProc = rsDocumentHeader.getString(7).trim();
    if ("A".equals(tipoProc)) {
      inpDocModel.setEsReliquidacion(1);
      inpDocModel.setReliquidacion("RELIQUIDACION");
    } else {
      inpDocModel.setEsReliquidacion(0);
      inpDocModel.setReliquidacion("");
    }
  }

  /**
   * Rellena el modelo de documento (DETALLE) para la planilla con los datos del detalle.
   *
   * @param docModel Modelo de documento para una planilla.
   * @throws SQLException En caso de errores en el acceso a los datos.
   */
  protected void setDocumentModelDetail(PlanillaDocumentModel docModel)
    throws SQLException {

    // The model must come from newPlanillaDocumentModel, or this cast fails.
    PlanillaInpDocumentModel inpDocModel = (PlanillaInpDocumentModel) docModel;

    // Builds one PlanillaInpPaginaDetalle per page number, each with its rows, its own totals and
    // the running form totals.
    List paginas = new ArrayList();

    boolean hayPagina = true;
    boolean seAcumula = true;

    long totalPlanillaAccDelTrabajo = 0L;

    long totalPlanillaAsigFamiliarInvalida = 0L;

    long totalPlanillaAsigFamiliarMaternal = 0L;

    long totalPlanillaAsigFamiliarSimple = 0L;

    long totalPlanillaBonificacionLey15385 = 0L;

    long totalPlanillaCotizacionDesahucio = 0L;

    long totalPlanillaFonasa = 0L;

    long totalPlanillaPensionInp = 0L;

    long totalPlanillaRemImponible = 0L;

    long totalPlanillaRemImponibleDesahucio = 0L;

    while (hayPagina) {
      PlanillaInpPaginaDetalle pagina = new PlanillaInpPaginaDetalle();

      List cotizantes = new ArrayList();

      String proxNumPaginaActual;
      boolean nextPage;
      String proxSerie;

      String numPaginaActual = proxNumPaginaActual = "";

      String rutCotizante = proxSerie = "";

      nextPage = false;

      long totalPaginaAccDelTrabajo = 0L;

      long totalPaginaAsigFamiliarInvalida = 0L;

      long totalPaginaAsigFamiliarMaternal = 0L;

      long totalPaginaAsigFamiliarSimple = 0L;

      long totalPaginaBonificacionLey15385 = 0L;

      long totalPaginaCotizacionDesahucio = 0L;

      long totalPaginaFonasa = 0L;

      long totalPaginaPensionInp = 0L;

      long totalPaginaRemImponible = 0L;

      long totalPaginaRemImponibleDesahucio = 0L;

      // Reads the current row before advancing, so the cursor must already be on this form's first
      // detail row. If it is past the last row, getString throws SQLException.
      while (!nextPage) {
        numPaginaActual = rsDocumentDetail.getString(3).trim();

        PlanillaInpCotizante cotizante = new PlanillaInpCotizante();

        // Key for detecting repeated rows of the same worker, compared against the next row's key
        // below.
        rutCotizante = new StringBuffer(String.valueOf(rsDocumentDetail.getString(2).trim())).append("-")
          .append(rsDocumentDetail
          .getString(6)
          .trim()).toString();

        cotizante.setRutCotizante(rsDocumentDetail.getString(2).trim());
        cotizante.setDvRutCotizante(rsDocumentDetail.getString(6).trim());

        cotizante.setApellidosCotizante(rsDocumentDetail.getString(8).trim());
        cotizante.setNombresCotizante(rsDocumentDetail.getString(9).trim());
        cotizante.setDiasTrabajadosCotizante(rsDocumentDetail.getString(10));

        // getInt returns 0 for SQL NULL, so a missing amount is shown as "0" and adds nothing.
        // Amounts are read as int and summed into long accumulators.
        int remImponibleCotizante = rsDocumentDetail.getInt(11);
        rsDocumentDetail.wasNull();
        cotizante.setRemImponibleCotizante(getMonto(remImponibleCotizante));
        totalPaginaRemImponible += remImponibleCotizante;

        int pensionInpCotizante = rsDocumentDetail.getInt(12);
        rsDocumentDetail.wasNull();
        cotizante.setPensionInpCotizante(getMonto(pensionInpCotizante));
        totalPaginaPensionInp += pensionInpCotizante;

        int fonasaCotizante = rsDocumentDetail.getInt(13);
        rsDocumentDetail.wasNull();
        cotizante.setFonasaCotizante(getMonto(fonasaCotizante));
        totalPaginaFonasa += fonasaCotizante;

        int accDelTrabajoCotizante = rsDocumentDetail.getInt(14);
        rsDocumentDetail.wasNull();
        cotizante.setAccDelTrabajoCotizante(getMonto(accDelTrabajoCotizante));
        if (seAcumula) {
          totalPaginaAccDelTrabajo += accDelTrabajoCotizante;
        }

        int remImponibleDesahucioCotizante = rsDocumentDetail.getInt(15);
        rsDocumentDetail.wasNull();
        cotizante.setRemImponibleDesahucioCotizante(getMonto(remImponibleDesahucioCotizante, false));
        if (seAcumula) {
          totalPaginaRemImponibleDesahucio += remImponibleDesahucioCotizante;
        }

        int cotizacionDesahucioCotizante = rsDocumentDetail.getInt(16);
        rsDocumentDetail.wasNull();
        cotizante.setCotizacionDesahucioCotizante(getMonto(cotizacionDesahucioCotizante, false));
        if (seAcumula) {
          totalPaginaCotizacionDesahucio += cotizacionDesahucioCotizante;
        }

        int montoAsigFamiliarSimpleCotizante = rsDocumentDetail.getInt(18);
        rsDocumentDetail.wasNull();
        cotizante.setMontoAsigFamiliarSimpleCotizante(getMonto(montoAsigFamiliarSimpleCotizante));
        if (seAcumula) {
          totalPaginaAsigFamiliarSimple += montoAsigFamiliarSimpleCotizante;
        }

        int montoAsigFamiliarInvalidaCotizante = rsDocumentDetail.getInt(20);
        rsDocumentDetail.wasNull();
        cotizante.setMontoAsigFamiliarInvalidaCotizante(getMonto(montoAsigFamiliarInvalidaCotizante));
        if (seAcumula) {
          totalPaginaAsigFamiliarInvalida += montoAsigFamiliarInvalidaCotizante;
        }

        int montoAsigFamiliarMaternalCotizante = rsDocumentDetail.getInt(22);
        rsDocumentDetail.wasNull();
        cotizante.setMontoAsigFamiliarMaternalCotizante(getMonto(montoAsigFamiliarMaternalCotizante));
        if (seAcumula) {
          totalPaginaAsigFamiliarMaternal += montoAsigFamiliarMaternalCotizante;
        }

        int montoBonificacionLey15385Cotizante = rsDocumentDetail.getInt(24);
        rsDocumentDetail.wasNull();
        cotizante.setMontoBonificacionLey15385Cotizante(getMonto(montoBonificacionLey15385Cotizante, false));
        if (seAcumula) {
          totalPaginaBonificacionLey15385 += montoBonificacionLey15385Cotizante;
        }

        cotizante.setCodigoTramoCotizante(rsDocumentDetail.getString(17));
        cotizante.setNroCargasSimpleCotizante(getMonto(rsDocumentDetail.getInt(19), false));
        cotizante.setNroCargasInvalidaCotizante(getMonto(rsDocumentDetail.getInt(21), false));
        cotizante.setNroCargasMaternalCotizante(getMonto(rsDocumentDetail.getInt(23), false));

        cotizantes.add(cotizante);

        // On the last row the page is closed. isAfterLast then ends the outer loop as well.
        if (!rsDocumentDetail.next())
          break;
        proxNumPaginaActual = rsDocumentDetail.getString(3).trim();
        proxSerie = rsDocumentDetail.getString(1).trim();

        String proxRutCotizante = new StringBuffer(String.valueOf(rsDocumentDetail.getString(2).trim())).append("-").append(rsDocumentDetail
          .getString(6).trim()).toString();

        // Rows with the same RUT-DV as the row just read are flagged so their work-accident,
        // desahucio, family allowance and bonus amounts are not added again to the page totals.
        // Taxable pay, INP pension and Fonasa are always added. For example, consecutive rows 1-9,
        // 1-9, 2-7 with work-accident amounts 100, 100 and 50 give a page total of 150. The flag
        // is kept across page boundaries.
        seAcumula = !rutCotizante.equals(proxRutCotizante);

        // A page ends when column 3 (page number) changes. The whole form ends when column 1
        // differs from the header's serie. The cursor is then left on the next form's first row,
        // which is not consumed here.
        if (!numPaginaActual.equals(proxNumPaginaActual)) {
          nextPage = true;
        }
        if (!inpDocModel.getSerie().equals(proxSerie)) {
          nextPage = true;
          hayPagina = false;
        }
      }

      pagina.setNumPaginaActual(numPaginaActual);
      // Every page gets the annex count from header column 5 as its final page number.
      pagina.setNumPaginaFinal(inpDocModel.getCantidadAnexos());

      pagina.setCotizantes(cotizantes);

      pagina.setTotalPaginaRemImponible(getMonto(totalPaginaRemImponible));
      pagina.setTotalPaginaPensionInp(getMonto(totalPaginaPensionInp));
      pagina.setTotalPaginaFonasa(getMonto(totalPaginaFonasa));
      pagina.setTotalPaginaAccDelTrabajo(getMonto(totalPaginaAccDelTrabajo));
      pagina.setTotalPaginaRemImponibleDesahucio(getMonto(totalPaginaRemImponibleDesahucio));
      pagina.setTotalPaginaCotizacionDesahucio(getMonto(totalPaginaCotizacionDesahucio));
      pagina.setTotalPaginaAsigFamiliarSimple(getMonto(totalPaginaAsigFamiliarSimple));
      pagina.setTotalPaginaAsigFamiliarInvalida(getMonto(totalPaginaAsigFamiliarInvalida));
      pagina.setTotalPaginaAsigFamiliarMaternal(getMonto(totalPaginaAsigFamiliarMaternal));
      pagina.setTotalPaginaBonificacionLey15385(getMonto(totalPaginaBonificacionLey15385));

      // Form totals are running totals. Each page carries the sum of itself and all earlier pages.
      // With page totals 100 and 200, page one shows 100 and page two shows 300.
      totalPlanillaRemImponible += totalPaginaRemImponible;
      pagina.setTotalPlanillaRemImponible(getMonto(totalPlanillaRemImponible));

      totalPlanillaPensionInp += totalPaginaPensionInp;
      pagina.setTotalPlanillaPensionInp(getMonto(totalPlanillaPensionInp));

      totalPlanillaFonasa += totalPaginaFonasa;
      pagina.setTotalPlanillaFonasa(getMonto(totalPlanillaFonasa));

      totalPlanillaAccDelTrabajo += totalPaginaAccDelTrabajo;
      pagina.setTotalPlanillaAccDelTrabajo(getMonto(totalPlanillaAccDelTrabajo));

      totalPlanillaRemImponibleDesahucio += totalPaginaRemImponibleDesahucio;
      pagina.setTotalPlanillaRemImponibleDesahucio(getMonto(totalPlanillaRemImponibleDesahucio));

      totalPlanillaCotizacionDesahucio += totalPaginaCotizacionDesahucio;
      pagina.setTotalPlanillaCotizacionDesahucio(getMonto(totalPlanillaCotizacionDesahucio));

      totalPlanillaAsigFamiliarSimple += totalPaginaAsigFamiliarSimple;
      pagina.setTotalPlanillaAsigFamiliarSimple(getMonto(totalPlanillaAsigFamiliarSimple));

      totalPlanillaAsigFamiliarInvalida += totalPaginaAsigFamiliarInvalida;
      pagina.setTotalPlanillaAsigFamiliarInvalida(getMonto(totalPlanillaAsigFamiliarInvalida));

      totalPlanillaAsigFamiliarMaternal += totalPaginaAsigFamiliarMaternal;
      pagina.setTotalPlanillaAsigFamiliarMaternal(getMonto(totalPlanillaAsigFamiliarMaternal));

      totalPlanillaBonificacionLey15385 += totalPaginaBonificacionLey15385;
      // Unlike the other form totals, this one becomes null instead of "0" when it is zero.
      pagina.setTotalPlanillaBonificacionLey15385(getMonto(totalPlanillaBonificacionLey15385,
        false));

      paginas.add(pagina);

      // Stops once the last row has been consumed. Otherwise the outer loop starts a new page from
      // the current row.
      if (rsDocumentDetail.isAfterLast())
        break;
    }

    inpDocModel.setPaginasDetalle(paginas);
  }

  /**
   * Extrae parte de un string de una fecha.
   *
   * @param value      Integer con una fecha de la la cual se obtendra alguna parte de esta.
   * @param whatParams Caracter que indica el parametro de la fecha.
   * @return String Fragmento de un fecha.
   */
  private String getDateStub(
    int value,
    char whatParams
  ) {
    // Expects an eight-digit int laid out year, month, day. 12345678 gives "1234" for 'y', "56"
    // for 'm' and "78" for 'd'. Any other length, including 0, and any other selector return null.
    String fecha = String.valueOf(value);
    if (fecha.length() == 8) {
      if (whatParams == 'd') {
        return fecha.substring(6, 8);
      }
      if (whatParams == 'm') {
        return fecha.substring(4, 6);
      }
      if (whatParams == 'y') {
        return fecha.substring(0, 4);
      }
    }
    return null;
  }

  /**
   * Entrega un String de un entero que podria ser un monto.
   *
   * @param monto Entero que representa un posible monto.
   * @return String con el entero convertido.
   */
  private String getMonto(
    int monto
  ) {
    // Always prints zero as "0".
    return this.getMonto(monto, true);
  }

  /**
   * Entrega un String de un entero que podria ser un monto.
   *
   * @param monto Entero que representa un posible monto.
   * @param putZeros Valor booleano para indicar si se debe colocar ceros si hace falta.
   * @return String con el entero convertido o null.
   */
  private String getMonto(
    int monto,
    boolean putZeros
  ) {
    // Zero becomes null when putZeros is false, so a blank field shows instead of "0". Any other
    // value, including a negative one, is plain decimal with no grouping or padding.
    if (!putZeros && monto == 0) {
      return null;
    }
    return String.valueOf(monto);
  }

  /**
   * Entrega un String de un entero que podria ser un monto.
   *
   * @param monto Entero que representa un posible monto.
   * @return String con el entero convertido.
   */
  private String getMonto(
    long monto
  ) {
    // Always prints zero as "0".
    return this.getMonto(monto, true);
  }

  /**
   * Entrega un String de un entero que podria ser un monto.
   *
   * @param monto Entero que representa un posible monto.
   * @param putZeros Valor booleano para indicar si se debe colocar ceros si hace falta.
   * @return String con el entero convertido o null.
   */
  private String getMonto(
    long monto,
    boolean putZeros
  ) {
    // Same rule as the int form. Zero becomes null only when putZeros is false.
    if (!putZeros && monto == 0) {
      return null;
    }
    return String.valueOf(monto);
  }
}
