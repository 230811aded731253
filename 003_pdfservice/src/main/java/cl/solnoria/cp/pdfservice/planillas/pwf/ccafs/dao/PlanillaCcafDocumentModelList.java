/*
 * Builds CCAF payroll document models from JDBC result sets inherited from the superclass. The
 * current header row fills one PlanillaCcafDocumentModel. Detail rows are then grouped into pages
 * by folio sequence, and each attachment query adds its own detail pages. The header step must run
 * on a model before the detail step, because the detail step reads the entity name, folio prefix
 * and attachment totals that the header stored. The attachment totals and the page counter are
 * instance fields, so each document overwrites the previous document's values.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.ccafs.dao;

import cl.solnoria.core.util.Padder;
import cl.solnoria.cp.pdfservice.planillas.Constants;
import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.ccafs.PlanillaCcafCotizante;
import cl.solnoria.cp.pdfservice.planillas.models.ccafs.PlanillaCcafDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.ccafs.PlanillaCcafPaginaDetalle;
import cl.solnoria.cp.pdfservice.planillas.pwf.dao.PlanillaPWFDocumentModelList;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Encapsulates a linked list of model objects.
 */

public class PlanillaCcafDocumentModelList extends PlanillaPWFDocumentModelList
  implements Constants {
  /**
   * One prepared statement per attachment kind, indexed by the CCAF_ATTACHMENT_* constants. Each
   * takes the entity name as parameter 1 and the attachment folio prefix as parameter 2.
   */
  private PreparedStatement[] documentAttachmentStmts;
  /**
   * Raw header totals per attachment kind, rewritten by every header. A nonzero entry is what
   * makes setDocumentAttachments run that attachment's query.
   */
  private int[] attachmentTotalAmounts;
  /**
   * Count of detail pages for the current document, covering both main pages and attachment pages.
   * It is reset at the start of setDocumentModelDetail and stored on the model as a string at its
   * end.
   */
  private int nroHojasAnexas;

  /**
   * Sole constructor.
   */

  public PlanillaCcafDocumentModelList(
    PreparedStatement documentCountStmt,
    PreparedStatement documentHeaderStmt,
    PreparedStatement documentDetailStmt,
    PreparedStatement[] documentAttachmentStmts
  ) throws SQLException {
    // Throws SQLException when the array length differs from CCAF_N_ATTACHMENTS. This keeps index
    // i in setDocumentAttachments aligned one-to-one with the attachment constants and with
    // attachmentTotalAmounts.
    super(documentCountStmt, documentHeaderStmt, documentDetailStmt);
    if (documentAttachmentStmts.length != CCAF_N_ATTACHMENTS)
      throw new SQLException("Unexpected number of attachments.");
    this.documentAttachmentStmts = documentAttachmentStmts;
    // Starts zero-filled, so no attachment is queried until a header supplies nonzero totals.
    attachmentTotalAmounts = new int[CCAF_N_ATTACHMENTS];
  }

  /**
   * Creates and returns a new model document object.
   */

  protected PlanillaDocumentModel newPlanillaDocumentModel() {
    // The header and detail methods cast their argument to PlanillaCcafDocumentModel, so they rely
    // on models coming from this factory.
    return new PlanillaCcafDocumentModel();
  }

  /**
   * Initializes a new model document object with model header information.
   */

  protected void setDocumentModelHeader(
    PlanillaDocumentModel docModel
  ) throws SQLException {

    // Columns are read by 1-based JDBC index from the current header row. getString returns null
    // for SQL NULL, so a NULL in any column that is trimmed here makes trim throw
    // NullPointerException.
    PlanillaCcafDocumentModel ccafDocModel = (PlanillaCcafDocumentModel)docModel;

    String prefijoFolio = rsDocumentHeader.getString(5).trim();
    ccafDocModel.setPrefijoFolio(prefijoFolio);
    // The folio is the prefix followed by the sequence with no separator: prefix "0001230" and
    // sequence "45" give "000123045". The same value is built again for PrimerFolio further down.
    ccafDocModel.setFolio(
      new StringBuffer()
      .append(ccafDocModel.getPrefijoFolio())
      .append(rsDocumentHeader.getString(6).trim())
      .toString()
    );
    ccafDocModel.setCambioEnSeccion(rsDocumentHeader.getString(29).trim());
    ccafDocModel.setCiudadEmpresa(rsDocumentHeader.getString(21).trim());
    ccafDocModel.setCodActEconomica(rsDocumentHeader.getString(14));
    ccafDocModel.setDireccionEmpresa(rsDocumentHeader.getString(16).trim());
    ccafDocModel.setComunaEmpresa(rsDocumentHeader.getString(20).trim());
    // The legal representative's name joins column 27 and column 85 with a single space.
    ccafDocModel
    .setNombreRepLegal(new StringBuffer()
    .append(rsDocumentHeader.getString(27).trim())
    .append(" ").append(rsDocumentHeader.getString(85).trim())
    .toString());

    ccafDocModel.setRazonSocialEmpresa(rsDocumentHeader.getString(15).trim());
    // Column 28 is mapped to 0, 1 or -1 by getAdheridoMutual.
    ccafDocModel.setAdheridoMutual(getAdheridoMutual(rsDocumentHeader.getString(28)));
    ccafDocModel.setOficinaLocalEmpresa(rsDocumentHeader.getString(18).trim());
    ccafDocModel.setCasillaEmpresa(rsDocumentHeader.getString(22));
    ccafDocModel.setCorreoEmpresa(rsDocumentHeader.getString(23).trim());
    ccafDocModel.setNroOficinaEmpresa(rsDocumentHeader.getString(17));
    // The bare RUT is kept for setNumeroRutEmpresa below. The formatted RUT adds "-" and the check
    // digit from column 9, e.g. "12345678" and "9" give "12345678-9".
    String rutEmpresa = rsDocumentHeader.getString(4).trim();
    ccafDocModel.setRutEmpresa(new StringBuffer()
    .append(rutEmpresa)
    .append("-")
    .append(rsDocumentHeader.getString(9).trim())
    .toString());
    ccafDocModel.setRutRepLegal( new StringBuffer()
    .append(rsDocumentHeader.getString(24).trim())
    .append("-")
    .append(rsDocumentHeader.getString(25).trim())
    .toString());
    ccafDocModel.setTelefonoEmpresa(rsDocumentHeader.getString(19).trim());
    // getMonto turns a zero total into null, so zero counts and amounts reach the model empty
    // rather than as "0". getInt itself returns 0 for SQL NULL.
    ccafDocModel.setTotalCargasSimp(getMonto(rsDocumentHeader.getInt(30)));
    ccafDocModel.setTotalCargasInvl(getMonto(rsDocumentHeader.getInt(31)));
    ccafDocModel.setTotalCargasMat(getMonto(rsDocumentHeader.getInt(32)));
    ccafDocModel.setTotalMontoAsigFamiliar(getMonto(rsDocumentHeader.getInt(33)));
    ccafDocModel.setTotalHombresAfiliadosIsapre(getMonto(rsDocumentHeader.getInt(39)));
    ccafDocModel.setTotalMujeresAfiliadosIsapre(getMonto(rsDocumentHeader.getInt(40)));
    ccafDocModel.setTotalHombresNoAfiliadosIsapre(getMonto(rsDocumentHeader.getInt(34)));
    ccafDocModel.setTotalMujeresNoAfiliadosIsapre(getMonto(rsDocumentHeader.getInt(35)));
    ccafDocModel.setMontoRemuneracionAfiliadosIsapre(getMonto(rsDocumentHeader.getInt(41)));
    // Columns 36 and 49 are read with getLong and use the long overload of getMonto. The other
    // amounts are read as int.
    ccafDocModel.setMontoRemuneracionNoAfiliadosIsapre(getMonto(rsDocumentHeader.getLong(36)));
    ccafDocModel.setTotalRemuneraciones(
      getMonto(rsDocumentHeader.getLong(49))
    );
    ccafDocModel.setSubtotalAfiliadoIsapre(getMonto(rsDocumentHeader.getInt(43)));
    ccafDocModel.setSubtotalNoAfiliadoIsapre(getMonto(rsDocumentHeader.getInt(38)));

    // Each attachment total is kept raw in attachmentTotalAmounts for setDocumentAttachments and
    // also set on the model as text. The column order is 44 credit, 46 leasing, 45 dental, 47 life
    // insurance, which is not sequential.
    attachmentTotalAmounts[CCAF_ATTACHMENT_CREDITO] = rsDocumentHeader.getInt(44);
    ccafDocModel.setMontoCreditos(getMonto(attachmentTotalAmounts[CCAF_ATTACHMENT_CREDITO]));
    attachmentTotalAmounts[CCAF_ATTACHMENT_LEASING] = rsDocumentHeader.getInt(46);
    ccafDocModel.setMontoLeasing(getMonto(attachmentTotalAmounts[CCAF_ATTACHMENT_LEASING]));
    attachmentTotalAmounts[CCAF_ATTACHMENT_CONVENIO_DENTAL] = rsDocumentHeader.getInt(45);
    ccafDocModel.setMontoConvenioDental(getMonto(attachmentTotalAmounts[CCAF_ATTACHMENT_CONVENIO_DENTAL]));
    attachmentTotalAmounts[CCAF_ATTACHMENT_SEGURO_VIDA] = rsDocumentHeader.getInt(47);
    ccafDocModel.setMontoSeguros(getMonto(attachmentTotalAmounts[CCAF_ATTACHMENT_SEGURO_VIDA]));

    ccafDocModel.setMontoOtros(getMonto(rsDocumentHeader.getInt(48)));
    // These columns are passed through as strings, not through getMonto, so a zero value keeps
    // whatever text the column holds.
    ccafDocModel.setTotalSubTotal(rsDocumentHeader.getString(50));
    ccafDocModel.setSaldoAFavorInstitucion(rsDocumentHeader.getString(79));
    ccafDocModel.setTotalCargasAsigFamiliarInvlReintegros(
      getMonto(rsDocumentHeader.getInt(75))
    );
    ccafDocModel.setTotalCargasAsigFamiliarInvlRetroactiva(
      getMonto(rsDocumentHeader.getInt(71))
    );
    ccafDocModel.setTotalCargasAsigFamiliarInvlTramoA(
      getMonto(rsDocumentHeader.getInt(52))
    );
    ccafDocModel.setTotalCargasAsigFamiliarInvlTramoB(
      getMonto(rsDocumentHeader.getInt(57))
    );
    ccafDocModel.setTotalCargasAsigFamiliarInvlTramoC(
      getMonto(rsDocumentHeader.getInt(62))
    );
    ccafDocModel.setTotalCargasAsigFamiliarInvlTramoD(
      getMonto(rsDocumentHeader.getInt(67))
    );
    ccafDocModel.setTotalCargasAsigFamiliarMatReintegros(
      getMonto(rsDocumentHeader.getInt(76))
    );
    ccafDocModel.setTotalCargasAsigFamiliarMatRetroactiva(
      getMonto(rsDocumentHeader.getInt(72))
    );
    ccafDocModel.setTotalCargasAsigFamiliarMatTramoA(
      getMonto(rsDocumentHeader.getInt(53))
    );
    ccafDocModel.setTotalCargasAsigFamiliarMatTramoB(
      getMonto(rsDocumentHeader.getInt(58))
    );
    ccafDocModel.setTotalCargasAsigFamiliarMatTramoC(
      getMonto(rsDocumentHeader.getInt(63))
    );
    ccafDocModel.setTotalCargasAsigFamiliarMatTramoD(
      getMonto(rsDocumentHeader.getInt(68))
    );
    ccafDocModel.setTotalCargasAsigFamiliarSimpReintegros(
      getMonto(rsDocumentHeader.getInt(74))
    );
    ccafDocModel.setTotalCargasAsigFamiliarSimpRetroactiva(
      getMonto(rsDocumentHeader.getInt(70))
    );
    ccafDocModel.setTotalCargasAsigFamiliarSimpTramoA(
      getMonto(rsDocumentHeader.getInt(51))
    );
    ccafDocModel.setTotalCargasAsigFamiliarSimpTramoB(
      getMonto(rsDocumentHeader.getInt(56))
    );
    ccafDocModel.setTotalCargasAsigFamiliarSimpTramoC(
      getMonto(rsDocumentHeader.getInt(61))
    );
    ccafDocModel.setTotalCargasAsigFamiliarSimpTramoD(
      getMonto(rsDocumentHeader.getInt(66))
    );
    ccafDocModel.setTotalMontoAsigFamiliarReintegros(
      getMonto(rsDocumentHeader.getInt(77))
    );
    ccafDocModel.setTotalMontoAsigFamiliarRetroactiva(
      getMonto(rsDocumentHeader.getInt(73))
    );
    ccafDocModel.setTotalMontoAsigFamiliarTramoA(
      getMonto(rsDocumentHeader.getInt(55))
    );
    ccafDocModel.setTotalMontoAsigFamiliarTramoB(
      getMonto(rsDocumentHeader.getInt(60))
    );
    ccafDocModel.setTotalMontoAsigFamiliarTramoC(
      getMonto(rsDocumentHeader.getInt(65))
    );
    ccafDocModel.setTotalTrabajadoresConCargaTramoA(
      getMonto(rsDocumentHeader.getInt(54))
    );
    ccafDocModel.setTotalTrabajadoresConCargaTramoB(
      getMonto(rsDocumentHeader.getInt(59))
    );
    ccafDocModel.setTotalTrabajadoresConCargaTramoC(
      getMonto(rsDocumentHeader.getInt(64))
    );
    ccafDocModel.setTotalTrabajadoresConCargaTramoD(
      getMonto(rsDocumentHeader.getInt(69))
    );
    ccafDocModel.setTotalRebajas(rsDocumentHeader.getString(78));
    ccafDocModel.setSaldoAFavorEmpleador(rsDocumentHeader.getString(80));

    // The payment date is the stamp date copied over, so both always match.
    ccafDocModel.setFechaTimbre(rsDocumentHeader.getString(81));
    ccafDocModel.setFechaPago(ccafDocModel.getFechaTimbre());

    // Month and year bounds go through getMonto, so a 0 column leaves the bound null.
    ccafDocModel.setAnoGratificacionesDesde(
      getMonto(rsDocumentHeader.getInt(11))
    );
    ccafDocModel.setAnoGratificacionesHasta(
      getMonto(rsDocumentHeader.getInt(13))
    );
    ccafDocModel.setMesGratificacionesDesde(
      getMonto(rsDocumentHeader.getInt(10))
    );
    ccafDocModel.setMesGratificacionesHasta(
      getMonto(rsDocumentHeader.getInt(12))
    );
    ccafDocModel.setAnoRemuneraciones(rsDocumentHeader.getString(3));
    ccafDocModel.setMesRemuneraciones(rsDocumentHeader.getString(2));

    // The period is year then month concatenated with no separator, in that order.
    String añoPeriodo = ccafDocModel.getAnoRemuneraciones();
    String mesPeriodo = ccafDocModel.getMesRemuneraciones();

    ccafDocModel.setNombreEntidad(rsDocumentHeader.getString(1).trim());
    ccafDocModel.
    setPeriodo(
      new StringBuffer()
      .append(añoPeriodo)
      .append(mesPeriodo)
      .toString()
    );
    ccafDocModel.setHolding(rsDocumentHeader.getString(84).trim());
 
    ccafDocModel.setNumeroRutEmpresa(rutEmpresa);

    ccafDocModel.setConvenio(rsDocumentHeader.getString(82));
    ccafDocModel.setTipoProceso(rsDocumentHeader.getString(7).trim());
    ccafDocModel.setSucursal(rsDocumentHeader.getString(83).trim());

    // Column 7 is read again here. Only the exact value "A" selects RELIQUIDACIONES; any other
    // value, empty included, selects GRATIFICACIONES.
    String tipoProc = rsDocumentHeader.getString(7).trim();
    if("A".equals(tipoProc)){
      ccafDocModel.setEsReliquidacion("RELIQUIDACIONES"); 
    }else{
      ccafDocModel.setEsReliquidacion("GRATIFICACIONES"); 
    }
    
    ccafDocModel
    .setPrimerFolio(new StringBuffer().append(prefijoFolio).append(rsDocumentHeader.getString(6).trim()).toString());   

    // Builds the barcode text as colon-separated fields: "CCAF", entity, first folio, formatted
    // RUT, institution balance, employer balance and a fixed final literal. It depends on all
    // those getters being set above, and it trims columns 79 and 80, so NULL there throws.
    ccafDocModel.setTextoPdf417(
        new StringBuffer("CCAF:").append(ccafDocModel.getNombreEntidad())
            .append(":").append(ccafDocModel.getPrimerFolio()).append(":")
            .append(ccafDocModel.getRutEmpresa()).append(":")
            .append(ccafDocModel.getSaldoAFavorInstitucion().trim())
            .append(":")
            .append(ccafDocModel.getSaldoAFavorEmpleador().trim())
            .append(":").append("CAJA EJEMPLO").toString());
  }

  /**
   * Initializes a new model document object with model detailed information.
   */

  protected void setDocumentModelDetail(
    PlanillaDocumentModel docModel
  ) throws SQLException {
    PlanillaCcafDocumentModel ccafDocModel = (PlanillaCcafDocumentModel)docModel;
    // Collects the main detail pages in order. Each pass of the outer loop appends exactly one
    // page.
    List paginas = new ArrayList();
    boolean nextPage;
    // hayPagina is cleared once the next detail row belongs to another document, which ends the
    // outer loop.
    boolean hayPagina = true;
    // Carries across rows and pages. It is false when the row now being read has the same worker
    // RUT as the row before it, so consecutive rows for one worker add their cargas and family
    // allowance to the totals only once. For rows A, A, B, only the first A and B are counted.
    boolean seAcumula =true;
    // Document-wide running totals. They are never reset inside the loop, so each page can show
    // totals up to and including itself.
    long totalPlanillaAsigFamiliarCotizante = 0;
    long totalPlanillaCantidadCargasInvlCotizante = 0;
    long totalPlanillaCantidadCargasMatCotizante = 0;
    long totalPlanillaCantidadCargasSimpCotizante = 0;
    long totalPlanillaRemImponibleAfiliadosIsapreCotizante = 0;
    long totalPlanillaRemImponibleNoAfiliadosIsapreCotizante = 0;
    long totalPlanillaCotiz06NoAfiliadosIsapreCotizante = 0;
    long totalPaginaCotiz06NoAfiliadosIsapreCotizante = 0L;
    // Reset here because the field is shared across documents built by the same list.
    nroHojasAnexas = 0;

    // The first pass reads the detail cursor's current row before calling next(), so the cursor
    // must already be on this document's first row.
    while (hayPagina) {
      nroHojasAnexas++;
      PlanillaCcafPaginaDetalle pagina = new PlanillaCcafPaginaDetalle();
      List cotizantes = new ArrayList();
      String secuenciaFolio = "", prefijoFolio = "";
      String proxSecFolio = "";
      String folio = "";
      String proxNombreEntidad = "";
      String proxPrefijoFolio = "";
      String proxRutEmpresa = "";
      String rutCotizante = "";
      String proxRutCotizante = "";
      nextPage = false;
      long totalPaginaAsigFamiliarCotizante = 0;
      long totalPaginaCantidadCargasInvlCotizante = 0;
      long totalPaginaCantidadCargasMatCotizante = 0;
      long totalPaginaCantidadCargasSimpCotizante = 0;
      long totalPaginaRemImponibleAfiliadosIsapreCotizante = 0;
      long totalPaginaRemImponibleNoAfiliadosIsapreCotizante = 0;
     // The per-page total of cotización 06 restarts on every page.
     totalPaginaCotiz06NoAfiliadosIsapreCotizante =0;

      // Reads the current row, then advances. The page ends when the folio sequence changes, the
      // document changes or rows run out.
      while (!nextPage) {

        // Every row on a page shares one sequence, so the folio taken from the last row read is
        // the page's folio.
        secuenciaFolio = rsDocumentDetail.getString(2).trim();
        prefijoFolio = rsDocumentDetail.getString(1).trim();
        folio = new StringBuffer().append(prefijoFolio).append(secuenciaFolio).toString();

        PlanillaCcafCotizante cotizante = new PlanillaCcafCotizante();

        cotizante.setNumeroCotizante(rsDocumentDetail.getString(6));
        rutCotizante = new StringBuffer().append(rsDocumentDetail.getString(7).trim())
        .append("-")
        .append(rsDocumentDetail.getString(9).trim()).toString();
        cotizante.setRutCotizante(rutCotizante);
        cotizante.setApellidosCotizante(rsDocumentDetail.getString(10).trim());
        cotizante.setNombresCotizante(rsDocumentDetail.getString(11).trim());
        cotizante.setNacionalidadChilenaCotizante(rsDocumentDetail.getString(27).trim());
        int remImponibleAfiliadosIsapreCotizante = rsDocumentDetail.getInt(13);
        // The wasNull result is discarded. JDBC getInt returns 0 for SQL NULL, and getMonto then
        // shows it empty.
        rsDocumentDetail.wasNull();
        cotizante.setRemImponibleAfiliadosIsapreCotizante(
          getMonto(remImponibleAfiliadosIsapreCotizante)
        );
        totalPaginaRemImponibleAfiliadosIsapreCotizante +=
        remImponibleAfiliadosIsapreCotizante;
        
        int remImponibleNoAfiliadosIsapreCotizante = rsDocumentDetail.getInt(12);
        rsDocumentDetail.wasNull();
        cotizante.setRemImponibleNoAfiliadosIsapreCotizante(
          getMonto(remImponibleNoAfiliadosIsapreCotizante)
        );
        
        // The empty branch leaves a NULL cotización 06 as 0, the same as the other amounts.
        int cotiz06NoAfiliadosIsapreCotizante = rsDocumentDetail.getInt(26);
        if (rsDocumentDetail.wasNull()){}
        cotizante.setCotiz06NoAfiliadosIsapreCotizante(getMonto(cotiz06NoAfiliadosIsapreCotizante));
        totalPaginaRemImponibleNoAfiliadosIsapreCotizante += 
        remImponibleNoAfiliadosIsapreCotizante;
        // Taxable pay and cotización 06 are added for every row, unlike the cargas and allowance
        // totals that follow, which depend on seAcumula.
        totalPaginaCotiz06NoAfiliadosIsapreCotizante +=   cotiz06NoAfiliadosIsapreCotizante;

        int cantidadCargasInvlCotizante = rsDocumentDetail.getInt(16);
        rsDocumentDetail.wasNull();
        cotizante.setCantidadCargasInvlCotizante(
          getMonto(cantidadCargasInvlCotizante)
        );
        if(seAcumula)
             totalPaginaCantidadCargasInvlCotizante +=
             cantidadCargasInvlCotizante; 
 
        int cantidadCargasMatCotizante = rsDocumentDetail.getInt(17);
        rsDocumentDetail.wasNull();
        cotizante.setCantidadCargasMatCotizante(
          getMonto(cantidadCargasMatCotizante)
        );
        if(seAcumula)
             totalPaginaCantidadCargasMatCotizante +=
             cantidadCargasMatCotizante;

        int cantidadCargasSimpCotizante = rsDocumentDetail.getInt(15);
        rsDocumentDetail.wasNull();
        cotizante.setCantidadCargasSimpCotizante(
          getMonto(cantidadCargasSimpCotizante)
        );
        if(seAcumula)
             totalPaginaCantidadCargasSimpCotizante +=
             cantidadCargasSimpCotizante;
        
        int montoAsigFamiliarCotizante = rsDocumentDetail.getInt(18);
        rsDocumentDetail.wasNull();
        cotizante.setMontoAsigFamiliarCotizante(
          getMonto(montoAsigFamiliarCotizante)
        );
        if(seAcumula)
          totalPaginaAsigFamiliarCotizante +=
          montoAsigFamiliarCotizante; 

        // Reintegro and retroactive amounts are shown per worker only and are never added to page
        // or document totals.
        int montoAsigFamiliarReintegroCotizante = rsDocumentDetail.getInt(20);
        rsDocumentDetail.wasNull();
        cotizante.setMontoAsigFamiliarReintegroCotizante(
          getMonto(montoAsigFamiliarReintegroCotizante)
        );
        
        int montoAsigFamiliarRetroactivoCotizante = rsDocumentDetail.getInt(19);
        rsDocumentDetail.wasNull();
        cotizante.setMontoAsigFamiliarRetroactivoCotizante(
          getMonto(montoAsigFamiliarRetroactivoCotizante)
        );
         
        cotizante.setDiasTrabajadosCotizante(rsDocumentDetail.getString(14));
        cotizante.setCodigoTramo(rsDocumentDetail.getString(21));
        cotizante.setCodigoMovimiento(rsDocumentDetail.getString(22));
        // These dates skip getMonto, so a NULL or 0 column appears as the text "0" instead of
        // empty.
        cotizante.setFechaDesdeAsigFamiliarCotizante(String.valueOf(rsDocumentDetail.getInt(23)));
        cotizante.setFechaHastaAsigFamiliarCotizante(String.valueOf(rsDocumentDetail.getInt(24)));

        cotizantes.add(cotizante);

        // At the end of the rows this leaves the inner loop with hayPagina still true. The page is
        // finished below, and the isAfterLast check then ends the outer loop.
        if (!rsDocumentDetail.next()) {
          break;
        }

        proxSecFolio = rsDocumentDetail.getString(2).trim();
        // The entity compared below is taken from the model itself, so the document boundary is
        // decided by the folio prefix and the company RUT of the next row.
        proxNombreEntidad = ccafDocModel.getNombreEntidad();
        proxPrefijoFolio = rsDocumentDetail.getString(1).trim();
        // Company RUT of the next row, built from columns 5 and 8 joined by "-", then compared
        // with the model's getRutEmpresaSinFormato value.
        proxRutEmpresa = new StringBuffer().append(rsDocumentDetail.getString(5).trim())
        .append("-")
        .append(rsDocumentDetail.getString(8).trim()).toString();
        proxRutCotizante = new StringBuffer().append(rsDocumentDetail.getString(7).trim())
        .append("-")
        .append(rsDocumentDetail.getString(9).trim()).toString();
        // Decides whether the row just advanced to will add its cargas and allowance, by comparing
        // its worker RUT with the current one.
        seAcumula= !rutCotizante.equals(proxRutCotizante);
        // A new sequence under the same document starts another page of that document.
        if (!secuenciaFolio.equals(proxSecFolio)) {
          nextPage = true;
        }
        // On a document change both flags are set: the page closes and the outer loop stops. The
        // cursor stays on the next document's first row, ready for the following call.
        if (!ccafDocModel.getNombreEntidad().equals(proxNombreEntidad) ||
        !ccafDocModel.getPrefijoFolio().equals(proxPrefijoFolio) ||
        !ccafDocModel.getRutEmpresaSinFormato().equals(proxRutEmpresa)) {
          nextPage = true;
          hayPagina = false;
        }
      }

      // Page totals are finished, then added into the running document totals. If page 1 has
      // allowance 1000 and page 2 has 500, page 2 shows a document total of 1500.
      pagina.setFolio(folio);
      pagina.setCotizantes(cotizantes);

      pagina.setTotalPaginaAsigFamiliarCotizante(
        getMonto(totalPaginaAsigFamiliarCotizante)
      );
      pagina.setTotalPaginaCantidadCargasInvlCotizante(
        getMonto(totalPaginaCantidadCargasInvlCotizante)
      );
      pagina.setTotalPaginaCantidadCargasMatCotizante(
        getMonto(totalPaginaCantidadCargasMatCotizante)
      );
      pagina.setTotalPaginaCantidadCargasSimpCotizante(
        getMonto(totalPaginaCantidadCargasSimpCotizante)
      );
      pagina.setTotalPaginaRemImponibleAfiliadosIsapreCotizante(
        getMonto(totalPaginaRemImponibleAfiliadosIsapreCotizante)
      );
      pagina.setTotalPaginaRemImponibleNoAfiliadosIsapreCotizante(
        getMonto(totalPaginaRemImponibleNoAfiliadosIsapreCotizante)
      );
      pagina.setTotalPaginaCotiz06NoAfiliadosIsapreCotizante(
        getMonto(totalPaginaCotiz06NoAfiliadosIsapreCotizante)
      );
      totalPlanillaAsigFamiliarCotizante += totalPaginaAsigFamiliarCotizante;

      pagina.setTotalPlanillaAsigFamiliarCotizante(
        getMonto(totalPlanillaAsigFamiliarCotizante)
      );
      totalPlanillaCantidadCargasInvlCotizante +=
        totalPaginaCantidadCargasInvlCotizante;
      pagina.setTotalPlanillaCantidadCargasInvlCotizante(
        getMonto(totalPlanillaCantidadCargasInvlCotizante)
      );
      totalPlanillaCantidadCargasMatCotizante +=
        totalPaginaCantidadCargasMatCotizante;
      pagina.setTotalPlanillaCantidadCargasMatCotizante(
        getMonto(totalPlanillaCantidadCargasMatCotizante)
      );
      totalPlanillaCantidadCargasSimpCotizante +=
        totalPaginaCantidadCargasSimpCotizante;
      pagina.setTotalPlanillaCantidadCargasSimpCotizante(
        getMonto(totalPlanillaCantidadCargasSimpCotizante)
      );
      totalPlanillaRemImponibleAfiliadosIsapreCotizante +=
        totalPaginaRemImponibleAfiliadosIsapreCotizante;
      pagina.setTotalPlanillaRemImponibleAfiliadosIsapreCotizante(
        getMonto(totalPlanillaRemImponibleAfiliadosIsapreCotizante)
      );
      totalPlanillaRemImponibleNoAfiliadosIsapreCotizante +=
        totalPaginaRemImponibleNoAfiliadosIsapreCotizante;
      pagina.setTotalPlanillaRemImponibleNoAfiliadosIsapreCotizante(
        getMonto(totalPlanillaRemImponibleNoAfiliadosIsapreCotizante)
      );
      totalPlanillaCotiz06NoAfiliadosIsapreCotizante +=
        totalPaginaCotiz06NoAfiliadosIsapreCotizante;
      pagina.setTotalPlanillaCotiz06NoAfiliadosIsapreCotizante(
        getMonto(totalPlanillaCotiz06NoAfiliadosIsapreCotizante)
      );   

      paginas.add(pagina);

      // True only after next() has moved past the last row. It ends the loop when the detail set
      // is exhausted rather than when the document changes.
      if(rsDocumentDetail.isAfterLast())
          break;

    }
    ccafDocModel.setPaginasDetalle(paginas);

    // Attachments are loaded after the main pages so that nroHojasAnexas includes their pages
    // before it is stored on the next line.
    setDocumentAttachments(ccafDocModel);
    ccafDocModel.setNroHojasAnexas( 
    String.valueOf(nroHojasAnexas));
  }

  /**
   * Unconditionally closes the statements needed to fill in document
   * model objects.
   *
   * @see PlanillaDocumentModelList#close
   */

  public void close() {
    // Close failures are swallowed so that every attachment statement gets its close call and
    // super.close still runs.
    for (int i = 0; i < documentAttachmentStmts.length; i++) {
      try {
        documentAttachmentStmts[i].close();
      } catch (SQLException e) {
      }
    }
    super.close();
  }

  /**
   * Loads the detail pages of every attachment whose header total is not zero.
   */

  private void setDocumentAttachments(
    PlanillaCcafDocumentModel docModel
  ) throws SQLException {

    // Reads the entity and folio prefix that setDocumentModelHeader stored on this model.
    String nombreCcaf = docModel.getNombreEntidad();
    // The folio prefix must be numeric, or parseInt throws NumberFormatException. Attachment i
    // uses prefijo + i + 1: prefix 1230 gives 1231 for index 0 and 1234 for index 3, formatted by
    // Padder.lpad with width 7 and '0'.
    int prefijoFolio = Integer.parseInt(docModel.getPrefijoFolio());
    boolean attached = false;

    // Every slot gets a list, so attachments with a zero total end up with an empty list rather
    // than null.
    List[] attachmentDetailPages = new ArrayList[attachmentTotalAmounts.length];

    for (int i = 0; i < attachmentTotalAmounts.length; i++) {
      attachmentDetailPages[i] = new ArrayList();
      // A zero header total skips the query entirely, and no pages are counted for that
      // attachment.
      if (attachmentTotalAmounts[i] != 0) {
        attached = true;
        String attachmentPrefijoFolio = Padder.lpad(prefijoFolio + i + 1, 7, '0');
        PreparedStatement documentAttachmentStmt = documentAttachmentStmts[i];
        documentAttachmentStmt.setString(1, nombreCcaf);
        documentAttachmentStmt.setString(2, attachmentPrefijoFolio);
        ResultSet rsDocumentAttachment = null;
        try {
          rsDocumentAttachment = documentAttachmentStmt.executeQuery();
          // Rows are split into pages whenever column 1 differs from the previous row. Only
          // consecutive runs are grouped, so one sequence reappearing later in the rows starts a
          // new page.
          String lastSecFolio = null;
          PlanillaCcafPaginaDetalle detailPage = null;
          List cotizantes = null;
          PlanillaCcafCotizante cotizante = null;
          int pageTotalAmount = 0;
          int attachmentTotalAmount = 0;
          int numeroCotizante = 0;
          int amount = 0;
          while (rsDocumentAttachment.next()) {
            String secFolio = rsDocumentAttachment.getString(1).trim();
            if (!secFolio.equals(lastSecFolio)) {
              // Each new attachment page adds to the same counter used for the main pages.
              nroHojasAnexas++;
              // Closes the previous page with its own total and the attachment's running total so
              // far.
              if (lastSecFolio != null) {
                detailPage.setCotizantes(cotizantes);
                detailPage.setTotalPaginaAsigFamiliarCotizante(
                  getMonto(pageTotalAmount)
                );
                detailPage.setTotalPlanillaAsigFamiliarCotizante(
                  getMonto(attachmentTotalAmount)
                );
                attachmentDetailPages[i].add(detailPage);
              }
              detailPage = new PlanillaCcafPaginaDetalle();
              detailPage.setFolio(
                new StringBuffer().append(attachmentPrefijoFolio)
                .append(secFolio).toString()
              );
              cotizantes = new ArrayList();
              pageTotalAmount = 0;
              // Worker numbering restarts at 1 on every attachment page.
              numeroCotizante = 0;
              lastSecFolio = secFolio;
            }
            cotizante = new PlanillaCcafCotizante();
            cotizante.setNumeroCotizante(
              getMonto(++numeroCotizante)
            );
            cotizante.setRutCotizante(
              new StringBuffer()
              .append(rsDocumentAttachment.getString(2).trim())
              .append("-")
              .append(rsDocumentAttachment.getString(3)).
              toString()
            );
            cotizante.setApellidosCotizante(
              rsDocumentAttachment.getString(4).trim());
            cotizante.setNombresCotizante(
              rsDocumentAttachment.getString(5).trim());
            // The row amount is shown in the taxable-pay field, but page and attachment totals go
            // into the family-allowance total fields.
            amount = rsDocumentAttachment.getInt(6);
            cotizante.setRemImponibleAfiliadosIsapreCotizante(
              getMonto(amount)
            );
            cotizantes.add(cotizante);
            pageTotalAmount += amount;
            attachmentTotalAmount += amount;
          }
          // Closes the last page. With no rows nothing is added, and the attachment's list stays
          // empty.
          if (lastSecFolio != null) {
            detailPage.setCotizantes(cotizantes);
            detailPage.setTotalPaginaAsigFamiliarCotizante(
              getMonto(pageTotalAmount)
            );
            detailPage.setTotalPlanillaAsigFamiliarCotizante(
              getMonto(attachmentTotalAmount)
            );
            attachmentDetailPages[i].add(detailPage);
          }
        } catch (SQLException e) {
          // The exception is rethrown unchanged. The finally block still closes the result set and
          // ignores failures on that close.
          throw e;
        } finally {
          if (rsDocumentAttachment != null) {
            try {
              rsDocumentAttachment.close();
            } catch (SQLException e) {}
          }
        }
      }
    }
    // The model receives one list per attachment index, in the same order as
    // documentAttachmentStmts.
    docModel.setAttachmentDetailPages(attachmentDetailPages);
  }

  /**
   * Only a string of length 2 is examined: "10" or "11" give 0, "01" gives 1, "00" gives -1, and
   * any other length gives -1. A null argument throws NullPointerException. The substring call
   * returns the same two characters.
   */
  private int getAdheridoMutual(String cadena) {
    int value = -1;
    if (cadena.length() == 2) {
      cadena = cadena.substring(0, 2);
      if (cadena.charAt(0) == '1') {
        value = 0;
      } else if (cadena.charAt(1) == '1') {
        value = 1;
      }
    }
    return value;
  }

  /**
   * Zero maps to null so it shows empty. Any other value, negatives included, becomes its decimal
   * text, e.g. -5 gives "-5".
   */
  private String getMonto(int monto) {
    if (monto == 0)
      return null;
    return String.valueOf(monto);
  }

  /**
   * Long variant for sums and columns read with getLong. Int arguments bind to the int overload
   * above, and both behave the same.
   */
  private String getMonto(long monto) {
    if (monto == 0)
      return null;
    return String.valueOf(monto);
  }
}
