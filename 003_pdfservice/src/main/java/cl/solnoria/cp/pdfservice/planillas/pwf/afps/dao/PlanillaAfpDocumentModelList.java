/*
 * Turns JDBC cursor rows into AFP contribution-form document models, including the colon-separated
 * text for a PDF417 barcode. The inherited header cursor fills one model with company, period,
 * payment type and totals. The detail cursor is then walked row by row into pages of contributors,
 * each page holding its own totals and running totals. The int filter fixed at construction
 * chooses the barcode prefix, which columns are read and which totals reach each page. The header
 * must be filled before the detail, because page data and the document-boundary test read values
 * the header set.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.afps.dao;

import cl.solnoria.cp.pdfservice.planillas.Constants;
import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.afps.PlanillaAfpCotizante;
import cl.solnoria.cp.pdfservice.planillas.models.afps.PlanillaAfpDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.afps.PlanillaAfpPaginaDetalle;
import cl.solnoria.cp.pdfservice.planillas.pwf.dao.PlanillaPWFDocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one cursor per concern: header columns go onto the document model, and detail rows become
 * PlanillaAfpPaginaDetalle pages of PlanillaAfpCotizante rows.
 */
public class PlanillaAfpDocumentModelList extends PlanillaPWFDocumentModelList implements Constants
{
	/**
	 * Holds one of the FILTER_AFP_* values from Constants and never changes after construction;
	 * every filter test in the class reads it.
	 */
	private int    filter;

	/**
	 * First token of the PDF417 text; it keeps "AFP" unless the constructor sees the DNP, AFV or
	 * SIL filter.
	 */
	private String prefixPDF417 = "AFP";

//---------------------------------------------------------------------------------------------------------------------
	public PlanillaAfpDocumentModelList(PreparedStatement documentCountStmt,
										PreparedStatement documentHeaderStmt,
										PreparedStatement documentDetailStmt, int filter) throws SQLException
	{
		super(documentCountStmt, documentHeaderStmt, documentDetailStmt);

		this.filter = filter;
		// The three checks are independent, but filter holds a single value, so at most one
		// matches; DYP, IND_O, IND_V or an unknown value keep "AFP".
		if (filter == FILTER_AFP_DNP)
		{
			this.prefixPDF417 = "AFP_DNP";
		}
		if (filter == FILTER_AFP_AFV)
		{
			this.prefixPDF417 = "AFP_AFV";
		}
		if (filter == FILTER_AFP_SIL)
		{
			this.prefixPDF417 = "AFP_SIL";
		}

	}

	//------------------------------------------------------------------------------------------------------------------
	protected PlanillaDocumentModel newPlanillaDocumentModel()

	{
		// Each new model receives the same filter, so the model and this reader work from the same
		// layout choice.
		return new PlanillaAfpDocumentModel(filter);
	}

	//------------------------------------------------------------------------------------------------------------------
	protected void setDocumentModelHeader(PlanillaDocumentModel docModel) throws SQLException

	{
		// The cast succeeds only for PlanillaAfpDocumentModel instances, the type
		// newPlanillaDocumentModel returns; any other model throws ClassCastException.
		PlanillaAfpDocumentModel afpDocModel = (PlanillaAfpDocumentModel)docModel;
		// Columns are read by position from the header cursor's current row; every column that is
		// trimmed must be non-null, since calling trim on null throws NullPointerException.
		String prefijoFolio=rsDocumentHeader.getString(2).trim();

		afpDocModel.setPrefijoFolio(prefijoFolio);
		// Folio is the trimmed prefix followed by column 5, e.g. prefix "A" and column 5 "123"
		// give "A123"; primerFolio is rebuilt from the same columns further down.
		afpDocModel.setFolio( new StringBuffer(String.valueOf(afpDocModel.getPrefijoFolio())).append(rsDocumentHeader.getString(5).trim()).toString());
		afpDocModel.setNumeroDeclaracion(this.rsDocumentHeader.getString(8));
		afpDocModel.setCambioRepLegal(this.rsDocumentHeader.getString(19).trim());
		afpDocModel.setCiudadEmpresa(this.rsDocumentHeader.getString(13).trim());
		afpDocModel.setCodActEconomica(this.rsDocumentHeader.getString(10));
		afpDocModel.setComunaEmpresa(this.rsDocumentHeader.getString(12).trim());
		afpDocModel.setDireccionEmpresa(this.rsDocumentHeader.getString(11).trim());
		afpDocModel.setNombreRepLegal(this.rsDocumentHeader.getString(16).trim());
		afpDocModel.setNumTrabjDepEmpresa(this.rsDocumentHeader.getString(20));
		afpDocModel.setRazonSocialEmpresa(this.rsDocumentHeader.getString(9).trim());
		afpDocModel.setRegionEmpresa(this.rsDocumentHeader.getString(14).trim());
		// The bare number is kept apart because it is stored again, unformatted, as
		// NumeroRutEmpresa; the formatted form joins column 3 and column 4 with a dash, e.g.
		// "12345678" and "9" give "12345678-9".
		String rutEmpresa=this.rsDocumentHeader.getString(3).trim();
		afpDocModel.setRutEmpresa(new StringBuffer(String.valueOf(rutEmpresa)).append("-").append(this.rsDocumentHeader.getString(4).trim()).toString());
		afpDocModel.setRutRepLegal( new StringBuffer(String.valueOf(this.rsDocumentHeader.getString(17).trim())).append("-").append(this.rsDocumentHeader.getString(18).trim()).toString());
		afpDocModel.setTelefonoEmpresa(this.rsDocumentHeader.getString(15).trim());

		afpDocModel.setCotizacionObligFdoPensiones(this.rsDocumentHeader.getString(21));
		// getInt maps SQL NULL to 0, so the SIS amount becomes "0", never null.
		afpDocModel.setCotizacionSISFdoPensiones(String.valueOf(this.rsDocumentHeader.getInt(46)));
		afpDocModel.setDepositosCtaAhorroFdoPensiones(this.rsDocumentHeader.getString(22));
		afpDocModel.setSubtotalAPagarFdoPensiones(this.rsDocumentHeader.getString(23));
		afpDocModel.setTotalAPagarFdoPensiones(this.rsDocumentHeader.getString(24));
		// Column 25 is parsed untrimmed, so it must be plain integer text without padding or
		// parseInt throws NumberFormatException; a zero total becomes null because putZeros is
		// false.
		afpDocModel.setTotalAPagarAfp(this.getMonto(Integer.parseInt(this.rsDocumentHeader.getString(25)),false));

		// Solo cargamos los datos de salud para los filtros 3 y 4
		if (filter == FILTER_AFP_IND_O || filter == FILTER_AFP_IND_V)
		{
			afpDocModel.setCotizacionSalud(this.rsDocumentHeader.getString(47));
			if (filter == FILTER_AFP_IND_O)
			{
				// The affiliate type letter follows from which of the two health filters is
				// active: IND_O gives "O", otherwise IND_V gives "V".
				afpDocModel.setTipoAfiliado("O");
			}
			else
			{
				afpDocModel.setTipoAfiliado("V");
			}

		}

		afpDocModel.setCotizacionAfiliadoFdoCesantia(this.rsDocumentHeader.getString(26));
		afpDocModel.setCotizacionEmpleadorFdoCesantia(this.rsDocumentHeader.getString(27));
		afpDocModel.setSubtotalAPagarFdoCesantia(this.rsDocumentHeader.getString(28));
		afpDocModel.setTotalAPagarFdoCesantia(this.rsDocumentHeader.getString(29));
		// Same rule as the AFP total: column 30 must be plain integer text, and zero yields null.
		afpDocModel.setTotalAPagarAfc(this.getMonto(Integer.parseInt(this.rsDocumentHeader.getString(30)),false));

		afpDocModel.setFechaTimbre(this.rsDocumentHeader.getString(37));

		// The stamp date doubles as payment date for DYP and AFV and as declaration date for DNP;
		// SIL, IND_O and IND_V get neither.
		if (filter == FILTER_AFP_DYP || filter == FILTER_AFP_AFV)
		{
			afpDocModel.setFechaPago(afpDocModel.getFechaTimbre());
		}
		if (filter == FILTER_AFP_DNP)
		{
			afpDocModel.setFechaDeclaracion(afpDocModel.getFechaTimbre());
		}
		afpDocModel.setNumeroAfiliadosFdoPensiones(this.rsDocumentHeader.getString(40));
		afpDocModel.setNumeroAfiliadosFdoCesantia(this.rsDocumentHeader.getString(41));
		afpDocModel.setNumeroHojasAnexas(this.rsDocumentHeader.getString(42));

		afpDocModel.setMesPeriodoRemuneraciones(this.rsDocumentHeader.getString(32).trim());

		String mesPeriodo=afpDocModel.getMesPeriodoRemuneraciones();

		// Month, slash, then column 33 untrimmed, e.g. month "05" and column 33 "2019" give
		// "05/2019".
		afpDocModel.setPeriodoRemuneraciones( new StringBuffer(String.valueOf(mesPeriodo)).append("/").append
										 ( this.rsDocumentHeader.getString(33)).toString());

		afpDocModel.setTotalRemuneracionesOGratifFdoPensiones(this.rsDocumentHeader.getString(38));
		afpDocModel.setTotalRemuneracionesOGratifFdoCesantia(this.rsDocumentHeader.getString(39));

		// Column 31 equal to 10 maps to 0, any other value to 1; the result is applied below
		// according to tipoProceso.
		int tipoIngresoImponible=getTipoRemuneracion(this.rsDocumentHeader.getInt(31));


		String tipoDeclaracion=this.rsDocumentHeader.getString(34).trim();

		// Column 34 feeds both decoders, and the length decides which one yields a value: "010"
		// gives tiempoPago 1 and tipoPago -1, while "00100" gives tiempoPago -1 and tipoPago 2.
		afpDocModel.setTiempoPago( getTiempoPago(tipoDeclaracion)                    );
		afpDocModel.setTipoPagoFdoPensiones( getTipoPago   ( this.rsDocumentHeader.getString(34).trim())    );
		afpDocModel.setTipoPagoFdoCesantia( getTipoPago    ( this.rsDocumentHeader.getString(34).trim())    );

		// Both secondary payment types are fixed at 100 whatever the row holds.
		afpDocModel.setTipoPagoFdoCesantia2(100);
		afpDocModel.setTipoPagoFdoPensiones2(100);

		afpDocModel.setNombreEntidad( this.rsDocumentHeader.getString(1).trim());
		// Same two parts as periodoRemuneraciones but in reverse order and without a separator,
		// e.g. "2019" and "05" give "201905".
		afpDocModel.setPeriodo( new StringBuffer(String.valueOf(this.rsDocumentHeader.getString(33))).append(mesPeriodo).toString());


		afpDocModel.setHolding(this.rsDocumentHeader.getString(45).trim());
		afpDocModel.setNumeroRutEmpresa(rutEmpresa);

		afpDocModel.setConvenio(this.rsDocumentHeader.getString(43).trim());

		String tipoProceso=this.rsDocumentHeader.getString(6).trim();
		afpDocModel.setTipoProceso(this.rsDocumentHeader.getString(6).trim());

		afpDocModel.setSucursal(this.rsDocumentHeader.getString(44).trim());
		// Process types other than "A" and "G" are marked as not a reliquidation and leave
		// esGratificacion unset. "A" and "G" are both reliquidations, and only "G" is also a
		// gratificación. In every branch the gratificación date range is copied only when column
		// 31 was not 10.
		if (!"A".equals(tipoProceso) && !"G".equals(tipoProceso))
		{
			afpDocModel.setTipoIngresoImponible(tipoIngresoImponible);
			if (tipoIngresoImponible!=0)
			{
				afpDocModel.setGratificacionesDesde(this.rsDocumentHeader.getString(35));
				afpDocModel.setGratificacionesHasta(this.rsDocumentHeader.getString(36));
				afpDocModel.setTipoIngresoImponible(1);
			}
			afpDocModel.setEsReliquidacion(0);
		}
		else
		{
			if (tipoIngresoImponible!=0)
			{
				afpDocModel.setGratificacionesDesde(this.rsDocumentHeader.getString(35));
				afpDocModel.setGratificacionesHasta(this.rsDocumentHeader.getString(36));
				afpDocModel.setTipoIngresoImponible(1);
			}
			else
			{
				//se debe considerar que la remuneración imponible es tipoIngresoImponible=0;
				afpDocModel.setTipoIngresoImponible(0);
			}
			if ("G".equals(tipoProceso))
			{
				afpDocModel.setEsReliquidacion(1);
				afpDocModel.setEsGratificacion(1);
			}
			else
			{
				afpDocModel.setEsReliquidacion(1);
				afpDocModel.setEsGratificacion(0);
			}
		}

		// Built from the same prefix and column 5 as the folio, so for one header row the two
		// strings are equal.
		afpDocModel.setPrimerFolio( new StringBuffer(String.valueOf(prefijoFolio)).append(this.rsDocumentHeader.getString(5).trim()).toString());

		// This builds colon-separated barcode text. Filter 5 omits the cesantía total, e.g.
		// "AFP_AFV:entity:folio:rut:total:afiliados:LA SOLNORIA C.C.A.F.". The trimmed totals and
		// counts must be non-null.
		if (filter == FILTER_AFP_AFV)
		{
			afpDocModel.setTextoPdf417(new StringBuffer(String.valueOf(this.prefixPDF417)).append(":").append(afpDocModel.getNombreEntidad()).append(":")
					 .append(afpDocModel.getPrimerFolio()).append(":")
					 .append(afpDocModel.getRutEmpresa()).append(":").append(afpDocModel.getTotalAPagarFdoPensiones().trim()).
					 append(":").append(afpDocModel.getNumeroAfiliadosFdoPensiones().trim())
					 .append(":").append("LA SOLNORIA C.C.A.F.").toString());
		}
		else
		{
			// Every filter except AFV puts the cesantía total between the pension total and the
			// affiliate count, giving one more field than the AFV layout.
			afpDocModel.setTextoPdf417(new StringBuffer(String.valueOf(this.prefixPDF417)).append(":").append(afpDocModel.getNombreEntidad()).append(":")
					 .append(afpDocModel.getPrimerFolio()).append(":")
					 .append(afpDocModel.getRutEmpresa()).append(":").append(afpDocModel.getTotalAPagarFdoPensiones().trim()).
					 append(":").append(afpDocModel.getTotalAPagarFdoCesantia().trim())
					 .append(":").append(afpDocModel.getNumeroAfiliadosFdoPensiones().trim())
					 .append(":").append("LA SOLNORIA C.C.A.F.").toString());
		}

	}

	//------------------------------------------------------------------------------------------------------------------
	protected void setDocumentModelDetail(PlanillaDocumentModel docModel) throws SQLException

	{
		// The detail cursor must already sit on this document's first row, because each row is
		// read before next() is called. On return it rests on the next document's first row, or
		// past the last row.
		PlanillaAfpDocumentModel   afpDocModel = (PlanillaAfpDocumentModel)docModel;
		// Collects one PlanillaAfpPaginaDetalle per distinct folio sequence within this document.
		List                paginas      = new ArrayList();
		boolean             hayPagina       = true;
		// Decides whether the current row is added to the page totals and counts. It is computed
		// while peeking at the next row and lives across pages, so a repeat RUT on the first row
		// of a new page is also skipped.
		boolean             seAcumula         = true;
		// Running totals are method locals, so they restart for each document and grow page by
		// page within it.
		long                totalAcumuladoCotizacionAfiliadoCesantia     = 0;
		long                totalAcumuladoCotizacionEmpleadorCesantia     = 0;
		long                totalAcumuladoCotizacionObligatoriaFdoPension   = 0;
		long                totalAcumuladoDepositoCtaAhorroFdoPension          = 0;
		long                totalAcumuladoRemuneracionImponibleCesantia      = 0;
		long                totalAcumuladoRemuneracionImponibleFdoPension   = 0;
		long                totalAcumuladoCotizacionSalud                   = 0;


		long totalAcumuladoCotizacionSISFdoPension      = 0;
		long totalAcumuladoCotizacionAfiliadoVoluntario = 0;
        long totalAcumuladoDepositoCtaAhorroAfiliadoVoluntario = 0;
		int totalAfiliadosAcumuladosCesantia = 0;
		int totalAfiliadosAcumuladosFdoPensiones       = 0;
		int totalMovimientosPersonalAcumulados          = 0;
		// Each pass builds one page; the inner loop below ends it on a folio-sequence change or on
		// a document boundary.
		while (hayPagina)
		{
			PlanillaAfpPaginaDetalle pagina                   = new PlanillaAfpPaginaDetalle();
			List                      cotizantes                 = new ArrayList();
			// These new String() values are placeholders; each is reassigned before it is read.
			String                    secuenciaFolio                = new String();
			String                    prefijoFolio                  = new String();
			String                    proxSecFolio                  = new String();
			String                    folio                         = new String();
			String                    proxNombreEntidad             = new String();
			String                    proxPrefijoFolio              = new String();
			String                    proxRutEmpresa                = new String();
			String                    rutCotizante = new String();
			String                    proxRutCotizante = new String();
			boolean                   nextPage                    = false;
			long                      totalPaginaCotizacionAfiliadoCesantia     = 0;
			long                      totalPaginaCotizacionEmpleadorCesantia    = 0;
			long                      totalPaginaCotizacionObligatoriaFdoPension  = 0;
			long                      totalPaginaDepositoCtaAhorroFdoPension          = 0;
			long                      totalPaginaRemuneracionImponibleCesantia     = 0;
			long                      totalPaginaRemuneracionImponibleFdoPension  = 0;
			long                      totalPaginaCotizacionSalud                  = 0;
			long totalPaginaCotizacionSISFdoPension     = 0;

			long totalPaginaCotizacionAfiliadoVoluntario     = 0;
            long totalPaginaDepositoCtaAhorroAfiliadoVoluntario     = 0;

			int totalPaginaAfiliadosCesantia  = 0;
			int totalPaginaAfiliadosFdoPensiones      = 0;
			int totalPaginaNumeroMovimientosPersonal = 0;
			// The page header is copied from the model, which is why setDocumentModelHeader must
			// have run first; getNombreEntidad is also needed for the boundary test.
			pagina.setRutEmpresa(afpDocModel.getRutEmpresa());
			pagina.setRazonSocialEmpresa(afpDocModel.getRazonSocialEmpresa());
			pagina.setPeriodoRemuneraciones(afpDocModel.getPeriodoRemuneraciones());

			while (!nextPage)
			{

				// Sequence and prefix are kept per row so the page folio and the comparison with
				// the next row use the current row's values.
				secuenciaFolio                         =this.rsDocumentDetail.getString(4).trim();
				prefijoFolio                           = this.rsDocumentDetail.getString(2).trim();
				folio           =
								new StringBuffer(String.valueOf(prefijoFolio))
								.append(secuenciaFolio)
								.toString();
				PlanillaAfpCotizante cotizante                         	= new PlanillaAfpCotizante();
				// getInt turns SQL NULL into 0, so a missing contributor number shows as "0".
				cotizante.setNumeroCotizante(String.valueOf(this.rsDocumentDetail.getInt(5)));
				//datos del afiliado voluntario
				if (filter == FILTER_AFP_AFV)
				{
					// AFV rows carry voluntary-affiliate data in columns 23 to 27. The RUT built
					// here is overwritten a few lines down from columns 6 and 8, so the repeat
					// check uses those columns.
					cotizante.setCodigoAfpAfiliadoVoluntarioCotizante(this.rsDocumentDetail.getString(23).trim());
					rutCotizante= new StringBuffer(String.valueOf(this.rsDocumentDetail.getString(24).trim())).
								 append("-").append(this.rsDocumentDetail.getString(25)).toString();
					cotizante.setRutAfiliadoVoluntarioCotizante(rutCotizante);

					cotizante.setApellidosAfiliadoVoluntarioCotizante(this.rsDocumentDetail.getString(26).trim());
					cotizante.setNombresAfiliadoVoluntarioCotizante(this.rsDocumentDetail.getString(27).trim());
					// Columns 12 and 13 hold the voluntary amounts here and are read again below
					// as obligatory contribution and savings deposit. For AFV, however, only the
					// voluntary totals are written to pages.
					int cotizacionFdoPensionAfiliadoVoluntarioCotizante=this.rsDocumentDetail.getInt(12);
					cotizante.setCotizacionFdoPensionAfiliadoVoluntarioCotizante(getMonto(cotizacionFdoPensionAfiliadoVoluntarioCotizante));
					if (seAcumula)
					{
						totalPaginaCotizacionAfiliadoVoluntario+=cotizacionFdoPensionAfiliadoVoluntarioCotizante;
					}
                    int depositoCtaAhorroAfiliadoVoluntarioCotizante=this.rsDocumentDetail.getInt(13);
                    cotizante.setDepositoCtaAhorroAfiliadoVoluntarioCotizante(getMonto(depositoCtaAhorroAfiliadoVoluntarioCotizante));
                    if (seAcumula)
                    {
                        totalPaginaDepositoCtaAhorroAfiliadoVoluntario+=depositoCtaAhorroAfiliadoVoluntarioCotizante;
                    }
				}

				rutCotizante=new StringBuffer(String.valueOf(this.rsDocumentDetail.getString(6).trim())).
								 append("-").append(this.rsDocumentDetail.getString(8).trim()).toString();
				cotizante.setRutCotizante(rutCotizante);
				cotizante.setApellidosCotizante( this.rsDocumentDetail.getString(9).trim() );
				cotizante.setNombresCotizante(this.rsDocumentDetail.getString(10).trim());


				// Every filter except AFV reads remuneration and cesantía columns; an unknown
				// filter skips them as well.
				if ((filter==FILTER_AFP_DYP) || (filter==FILTER_AFP_DNP) ||  (filter==FILTER_AFP_SIL) ||  (filter == FILTER_AFP_IND_O) || (filter == FILTER_AFP_IND_V))
				{
				  int remImponibleFdoPensionCotizante=this.rsDocumentDetail.getInt(11);
				  this.rsDocumentDetail.wasNull();
				  cotizante.setRemuneracionImponibleFdoPensionCotizante(getMonto(remImponibleFdoPensionCotizante));
				  if (filter == FILTER_AFP_IND_O || filter == FILTER_AFP_IND_V)
				  {
					  // Column 23 is read as a number here, while AFV reads it as text; the
					  // filters exclude each other, so one row layout never meets both reads.
					  int cotizacionSalud=this.rsDocumentDetail.getInt(23);
					  cotizante.setCotizacionSaludCotizante(getMonto(cotizacionSalud));
					  if (seAcumula)
					  {
						totalPaginaCotizacionSalud+=cotizacionSalud;
					  }
				  }
				  if (seAcumula)
				  {
					totalPaginaRemuneracionImponibleFdoPension+=remImponibleFdoPensionCotizante;
				  }

				  int remImponibleCesantiaCotizante=this.rsDocumentDetail.getInt(14);
				  this.rsDocumentDetail.wasNull();
				  cotizante.setRemuneracionImponibleCesantiaCotizante(getMonto(remImponibleCesantiaCotizante));
				  if (seAcumula)
				  {
					totalPaginaRemuneracionImponibleCesantia+=remImponibleCesantiaCotizante;
				  }
				  int cotAfiliadoCesantiaCotizante=this.rsDocumentDetail.getInt(15);
				  this.rsDocumentDetail.wasNull();
				  cotizante.setCotizacionAfiliadoCesantiaCotizante(getMonto(cotAfiliadoCesantiaCotizante));
				  if (seAcumula)
				  {
					totalPaginaCotizacionAfiliadoCesantia+=cotAfiliadoCesantiaCotizante;
				  }
				  int cotEmpleadorCesantiaCotizante=this.rsDocumentDetail.getInt(16);
				  this.rsDocumentDetail.wasNull();
				  cotizante.setCotizacionEmpleadorCesantiaCotizante(getMonto(cotEmpleadorCesantiaCotizante));
				  if (seAcumula)
				  {
					totalPaginaCotizacionEmpleadorCesantia+=cotEmpleadorCesantiaCotizante;
					// A contributor counts as a cesantía affiliate only when the two cesantía
					// contributions sum above zero, e.g. 0 and 1500 counts, 0 and 0 does not.
					if ((cotAfiliadoCesantiaCotizante +cotEmpleadorCesantiaCotizante)>0)
					{
						totalPaginaAfiliadosCesantia++;
					}
				  }
				}

				// Pension amounts are read for every filter. Each accumulated row adds one to the
				// page's pension-affiliate count, whatever its amount.
				int cotObligatoriaFdoPensionCotizante=this.rsDocumentDetail.getInt(12);
				this.rsDocumentDetail.wasNull();
				cotizante.setCotizacionObligatoriaFdoPensionCotizante(getMonto(cotObligatoriaFdoPensionCotizante));
				if (seAcumula)
				{
				totalPaginaCotizacionObligatoriaFdoPension+=cotObligatoriaFdoPensionCotizante;
				totalPaginaAfiliadosFdoPensiones++;
				}
				int depCtaAhorroFdoPensionCotizante=this.rsDocumentDetail.getInt(13);
				this.rsDocumentDetail.wasNull();
				cotizante.setDepositoCtaAhorroFdoPensionCotizante(getMonto(depCtaAhorroFdoPensionCotizante));
				if (seAcumula)
				{
				totalPaginaDepositoCtaAhorroFdoPension+=depCtaAhorroFdoPensionCotizante;
				}

				int cotizacionSISFdoPensionCotizante=this.rsDocumentDetail.getInt(22);
				this.rsDocumentDetail.wasNull();
				cotizante.setCotizacionSISFdoPensionCotizante(getMonto(cotizacionSISFdoPensionCotizante));
				if (seAcumula)
				{
				  totalPaginaCotizacionSISFdoPension+=cotizacionSISFdoPensionCotizante;
				}

				cotizante.setCodigoMovimientoPersonalCotizante(this.rsDocumentDetail.getString(17).trim());
				// Personal-movement codes are counted on every row with a non-empty trimmed code,
				// including rows that seAcumula skips.
				if (this.rsDocumentDetail.getString(17).trim()!=null &&
					this.rsDocumentDetail.getString(17).trim().length()>0)
				{
				   totalPaginaNumeroMovimientosPersonal++;
				}


				// Dates come from getInt, so they are stored as digit strings, and a NULL becomes
				// "0".
				cotizante.setFechaInicioMovimientoPersonalCotizante(String.valueOf(this.rsDocumentDetail.getInt(18)));
				cotizante.setFechaTerminoMovimientoPersonalCotizante(String.valueOf(this.rsDocumentDetail.getInt(19)));
				// Column 20, a dash and column 21 form the subsidy payer's RUT; both columns must
				// be non-null because they are trimmed.
				cotizante.setRutEntidadPagadorSubsidioCotizante(new StringBuffer(String.valueOf(this.rsDocumentDetail.getString(20).trim())).append("-").append(this.rsDocumentDetail.getString(21).trim()).toString());

				cotizantes.add(cotizante);
				/* Si no hay mas registros en el resultset
			   termino de revisar detalles */
				if (!this.rsDocumentDetail.next()) break;
				// The cursor now sits on the next row; these values are only compared with the
				// current row, never stored.
				proxSecFolio          = this.rsDocumentDetail.getString(4).trim();
				proxNombreEntidad     = this.rsDocumentDetail.getString(1).trim();
				proxPrefijoFolio      = this.rsDocumentDetail.getString(2).trim();
				proxRutEmpresa        = new StringBuffer(String.valueOf(this.rsDocumentDetail.getString(3).trim())).append("-").append(this.rsDocumentDetail.getString(7).trim()).toString();
				proxRutCotizante      = new StringBuffer(String.valueOf(this.rsDocumentDetail.getString(6).trim())).
								 append("-").append(this.rsDocumentDetail.getString(8).trim()).toString();
				// Outside SIL, a row repeating the previous row's contributor RUT is not summed.
				// For RUTs 1-9, 1-9, 2-7 only rows one and three reach the totals, giving two
				// pension affiliates. SIL sums every row.
				if (filter!=FILTER_AFP_SIL)
				{
				  seAcumula =  !rutCotizante.equals(proxRutCotizante);
				}
				else
				{
				  seAcumula =true;
				}

				// A different sequence, compared without regard to case, closes the page but keeps
				// the document open for another page.
				if (!secuenciaFolio.equalsIgnoreCase(proxSecFolio))
				{
				  nextPage      = true;
				}
				// A change of entity, prefix or company RUT closes both the page and the document,
				// leaving the cursor on the next document's first row for the following call.
				if (!afpDocModel.getNombreEntidad().equals(proxNombreEntidad)     ||
					!afpDocModel.getPrefijoFolio().equals(proxPrefijoFolio)     ||
					!afpDocModel.getRutEmpresaSinFormato().equals(proxRutEmpresa)
				   )
				{
					nextPage      = true;
					hayPagina     = false;
				}
			}


			// The page folio is the last row's folio; every row on the page shares its sequence
			// and the document's prefix, so it is the same for all of them.
			pagina.setFolio(folio);
			pagina.setCotizantes(cotizantes);


			// Page totals for remuneration, cesantía, pension and SIS are set only for the five
			// non-AFV filters; AFV pages get only the voluntary totals.
			if ((filter==FILTER_AFP_DYP) || (filter==FILTER_AFP_DNP) ||  (filter==FILTER_AFP_SIL) ||  (filter == FILTER_AFP_IND_O || filter == FILTER_AFP_IND_V))
			{
			  pagina.setTotalPaginaRemuneracionImponibleFdoPension  (getMonto(totalPaginaRemuneracionImponibleFdoPension));
			  if (filter == FILTER_AFP_IND_O || filter == FILTER_AFP_IND_V)
			  {
				pagina.setTotalPaginaCotizacionSalud (getMonto(totalPaginaCotizacionSalud));
			  }
			  pagina.setTotalPaginaRemuneracionImponibleCesantia (getMonto(totalPaginaRemuneracionImponibleCesantia));
			  pagina.setTotalPaginaCotizacionAfiliadoCesantia (getMonto(totalPaginaCotizacionAfiliadoCesantia));
			  pagina.setTotalPaginaCotizacionEmpleadorCesantia(getMonto(totalPaginaCotizacionEmpleadorCesantia));
			  pagina.setTotalPaginaCotizacionObligatoriaFdoPension(getMonto(totalPaginaCotizacionObligatoriaFdoPension ));
			  pagina.setTotalPaginaDepositoCtaAhorroFdoPension(getMonto(totalPaginaDepositoCtaAhorroFdoPension));
			  pagina.setTotalPaginaCotizacionSISFdoPension(getMonto(totalPaginaCotizacionSISFdoPension));
			}
			if (filter==FILTER_AFP_AFV)
			{
			  pagina.setTotalPaginaCotizacionAfiliadoVoluntario(getMonto(totalPaginaCotizacionAfiliadoVoluntario));
              pagina.setTotalPaginaDepositoCtaAhorroAfiliadoVoluntario(getMonto(totalPaginaDepositoCtaAhorroAfiliadoVoluntario));
			}

			if ((filter==FILTER_AFP_DYP) || (filter==FILTER_AFP_DNP) || (filter==FILTER_AFP_SIL) || (filter == FILTER_AFP_IND_O || filter == FILTER_AFP_IND_V))
			{
			  // Each cumulative total includes the current page, e.g. page sums of 100 and 250
			  // give running totals of 100 and 350.
			  totalAcumuladoRemuneracionImponibleFdoPension +=totalPaginaRemuneracionImponibleFdoPension;
			  if (filter == FILTER_AFP_IND_O || filter == FILTER_AFP_IND_V)
			  {
				 totalAcumuladoCotizacionSalud += totalPaginaCotizacionSalud;
				 pagina.setTotalAcumuladoCotizacionSalud(getMonto(totalAcumuladoCotizacionSalud));
			  }
			  pagina.setTotalAcumuladoRemuneracionImponibleFdoPension (getMonto(totalAcumuladoRemuneracionImponibleFdoPension));

			  totalAcumuladoRemuneracionImponibleCesantia +=totalPaginaRemuneracionImponibleCesantia;
			  pagina.setTotalAcumuladoRemuneracionImponibleCesantia( getMonto(totalAcumuladoRemuneracionImponibleCesantia));

			  totalAcumuladoCotizacionAfiliadoCesantia +=totalPaginaCotizacionAfiliadoCesantia;
			  pagina.setTotalAcumuladoCotizacionAfiliadoCesantia(getMonto(totalAcumuladoCotizacionAfiliadoCesantia));

			  totalAcumuladoCotizacionEmpleadorCesantia +=totalPaginaCotizacionEmpleadorCesantia;
			  pagina.setTotalAcumuladoCotizacionEmpleadorCesantia(getMonto(totalAcumuladoCotizacionEmpleadorCesantia));

			  totalAcumuladoCotizacionObligatoriaFdoPension +=totalPaginaCotizacionObligatoriaFdoPension;
			  pagina.setTotalAcumuladoCotizacionObligatoriaFdoPension(getMonto(totalAcumuladoCotizacionObligatoriaFdoPension));

			  totalAcumuladoDepositoCtaAhorroFdoPension +=totalPaginaDepositoCtaAhorroFdoPension;
			  pagina.setTotalAcumuladoDepositoCtaAhorroFdoPension(getMonto(totalAcumuladoDepositoCtaAhorroFdoPension));

			  totalAcumuladoCotizacionSISFdoPension+=totalPaginaCotizacionSISFdoPension;
			  pagina.setTotalAcumuladoCotizacionSISFdoPension(getMonto(totalAcumuladoCotizacionSISFdoPension));
			}

			if (filter==FILTER_AFP_AFV)
			{
			  totalAcumuladoCotizacionAfiliadoVoluntario +=totalPaginaCotizacionAfiliadoVoluntario;
			  pagina.setTotalAcumuladoCotizacionAfiliadoVoluntario(getMonto(totalAcumuladoCotizacionAfiliadoVoluntario));
              totalAcumuladoDepositoCtaAhorroAfiliadoVoluntario +=totalPaginaDepositoCtaAhorroAfiliadoVoluntario;
              pagina.setTotalAcumuladoDepositoCtaAhorroAfiliadoVoluntario(getMonto(totalAcumuladoDepositoCtaAhorroAfiliadoVoluntario));
			}

			if (filter==FILTER_AFP_DYP || filter==FILTER_AFP_DNP || filter==FILTER_AFP_SIL ||(filter == FILTER_AFP_IND_O || filter == FILTER_AFP_IND_V))
			{
			  // The page count is stored beside the running count, so each page shows both its own
			  // affiliates and all affiliates so far.
			  totalAfiliadosAcumuladosCesantia+=totalPaginaAfiliadosCesantia;
			  pagina.setNumeroAfiliadosPaginaCesantia(getMonto(totalPaginaAfiliadosCesantia));
			  pagina.setTotalAfiliadosAcumuladosCesantia(getMonto(totalAfiliadosAcumuladosCesantia));

			  totalMovimientosPersonalAcumulados+=totalPaginaNumeroMovimientosPersonal;
			  pagina.setTotalMovimientosPersonalAcumulados(getMonto(totalMovimientosPersonalAcumulados));

			  totalAfiliadosAcumuladosFdoPensiones     += totalPaginaAfiliadosFdoPensiones;
			  pagina.setNumeroAfiliadosPaginaFdoPensiones(getMonto(totalPaginaAfiliadosFdoPensiones));
			  pagina.setTotalAfiliadosAcumuladosFdoPensiones(getMonto(totalAfiliadosAcumuladosFdoPensiones));
			}
			paginas.add(pagina);
			// This ends the document when the inner loop ran out of rows; on a document boundary,
			// hayPagina being false ends the loop instead.
			if (this.rsDocumentDetail.isAfterLast()) break;
		}
		// The page list is set after every page is built, so the model never holds a partial list.
		afpDocModel.setPaginasDetalle(paginas);
	}
	//----------------------------------------------------------------

	private int getTipoRemuneracion(int value)
	{
		// Only 10 gives 0; every other value, including 0 and negatives, gives 1.
		if (value==10)
		{
			return 0;
		}
		return 1;
	}

	/**
	 * Reads a three-character flag string and returns the position of the first '1', e.g. "001"
	 * gives 2. Any other length, or no '1' in the string, gives -1; a null argument throws.
	 */
	private int getTiempoPago(String cadena)
	{
		int tiempoPago=-1;
		if (cadena.length()==3)
		{
			if (cadena.charAt(0)=='1')
			{
				tiempoPago=0;
			}
			else
			{
				if (cadena.charAt(1)=='1')
				{
					tiempoPago=1;
				}
				else
				{
					if (cadena.charAt(2)=='1')
					{
						tiempoPago=2;
					}
				}
			}
		}
		return tiempoPago;

	}

	/**
	 * Only a five-character string is decoded, and only its first three characters count, e.g.
	 * "01000" gives 1. Other lengths, or no '1' among the first three characters, give -1.
	 */
	private int getTipoPago(String cadena)
	{
		int tipoPago=-1;
		if (cadena.length()==5)
		{
			 cadena=cadena.substring(0,3);
			 if (cadena.charAt(0)=='1')
			 {
				 tipoPago=0;
			 }
			 else
			 {
			    if (cadena.charAt(1)=='1')
				{
					tipoPago=1;
				}
				else
				{
					if (cadena.charAt(2)=='1')
					{
						tipoPago=2;
					}
				}

			 }

		}
		return tipoPago;
	}
	/**
	 * The one-argument forms always return digits, so zero prints as "0"; page amounts and counts
	 * rely on this.
	 */
	private String getMonto(int monto)
	{
		return getMonto(monto, true);
	}

	/**
	 * With putZeros false, a zero becomes null instead of "0"; the header uses this for the two
	 * totals to pay.
	 */
	private String getMonto(int monto, boolean putZeros)
	{
		if (!putZeros && monto == 0)
		{
			return null;
		}
		return String.valueOf(monto);
	}
	/**
	 * The long forms exist for page and running sums, which are kept as long and can grow beyond
	 * int range.
	 */
	private String getMonto(long monto)
	{
		return getMonto(monto, true);

	}
	private String getMonto(long monto, boolean putZeros)

	{
		if (!putZeros && monto == 0)
		{
			return null;
		}
		return String.valueOf(monto);
	}
}
