/*
 * Turns one header row and a run of detail rows from the database into an APV form model. The
 * header row fills the document fields. The detail rows are grouped into pages of contributors,
 * each with page totals and running totals. The constructor hands the three statements to the
 * superclass and picks a PDF417 text prefix from the filter. The superclass supplies
 * rsDocumentHeader and rsDocumentDetail to the overridden hooks. The filter decides whether
 * individual (APVi) or collective (APVc) columns are read. The header must be filled before the
 * detail, because the detail copies company, period and folio-prefix values back out of the model.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.apvs.dao;

import cl.solnoria.cp.pdfservice.planillas.Constants;
import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.apvs.PlanillaApvCotizante;
import cl.solnoria.cp.pdfservice.planillas.models.apvs.PlanillaApvDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.apvs.PlanillaApvPaginaDetalle;
import cl.solnoria.cp.pdfservice.planillas.pwf.dao.PlanillaPWFDocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Transforma los datos obtenidos desde la B.D. en el objeto modelo para
 * generar la planilla.
 * 
 * @see cl.solnoria.cp.pdfservice.planillas.pwf.dao.PlanillaPWFDocumentModelList
 */
public class PlanillaApvDocumentModelList extends PlanillaPWFDocumentModelList  implements Constants{
	/**
	 * Compared against APVi and APVc in every method to choose which columns are read and which
	 * totals are set; any other value skips both branches.
	 */
	private int filter;
	/**
	 * First token of the PDF417 text; stays "APV" unless the filter matches one of the two known
	 * kinds.
	 */
	private String prefixPDF417 = "APV";
	
	public PlanillaApvDocumentModelList(PreparedStatement documentCountStmt,
			PreparedStatement documentHeaderStmt, 
			PreparedStatement documentDetailStmt,
			int filter) throws SQLException {
		super(documentCountStmt, documentHeaderStmt,documentDetailStmt);
		// The filter is stored before the prefix checks, and the header and detail hooks read it
		// later on each call.
		this.filter = filter;
		
		//Si el filtro es individual
		if(filter == APVi){
			prefixPDF417 = "APVI";
		}
		
		//si el filtro es colectivo
    	if(filter == APVc){
    		// The two checks are independent, so if APVi and APVc had the same value the
    		// collective prefix would win.
    		prefixPDF417="APVC";
    	}
	}

	/**
	 * @return devuelve una nueva instancia del objeto modelo para la planilla
	 *         APV.
	 * @see cl.solnoria.cp.pdfservice.planillas.models.apvs.PlanillaApvDocumentModel
	 */
	protected PlanillaDocumentModel newPlanillaDocumentModel() {
		// Both setters cast the model back to PlanillaApvDocumentModel, so this factory and those
		// casts must stay in step.
		return new PlanillaApvDocumentModel();
	}

	/*
	 * Setea los datos obtenidos desde la B.D. en el objeto modelo.
	 */
	protected void setDocumentModelHeader(PlanillaDocumentModel docModel)
			throws SQLException {
		// The cast fails with ClassCastException if the model was not made by
		// newPlanillaDocumentModel.
		PlanillaApvDocumentModel apvDocModel = (PlanillaApvDocumentModel) docModel;

		// The prefix is read once, because both the folio and the first folio are built from it.
		String prefijoFolio = rsDocumentHeader.getString(2).trim();

		apvDocModel.setPrefijoFolio(prefijoFolio);
		// Folio is prefix plus sequence with no separator, e.g. prefix "A" and sequence "0001"
		// give "A0001".
		apvDocModel.setFolio(new StringBuffer(String.valueOf(apvDocModel
				.getPrefijoFolio())).append(
				rsDocumentHeader.getString(5).trim()).toString());
		apvDocModel.setNumeroDeclaracion(rsDocumentHeader.getString(8).trim());
		apvDocModel.setCambioRepLegal(rsDocumentHeader.getString(19).trim());
		apvDocModel.setCiudadEmpresa(rsDocumentHeader.getString(13).trim());
		apvDocModel.setCodActEconomica(rsDocumentHeader.getString(10));
		apvDocModel.setComunaEmpresa(rsDocumentHeader.getString(12).trim());
		apvDocModel.setDireccionEmpresa(rsDocumentHeader.getString(11).trim());
		apvDocModel.setNombreRepLegal(rsDocumentHeader.getString(16).trim());
		apvDocModel.setNumTrabjDepEmpresa(rsDocumentHeader.getString(20));
		apvDocModel
				.setRazonSocialEmpresa(rsDocumentHeader.getString(9).trim());
		apvDocModel.setRegionEmpresa(rsDocumentHeader.getString(14).trim());
		
		// The bare company number is kept apart so that it can also be stored unformatted near the
		// end of this method.
		String rutEmpresa =rsDocumentHeader.getString(3).trim(); 
		// Formats the company RUT as number, dash, check digit, e.g. "12345678" and "9" give
		// "12345678-9".
		apvDocModel.setRutEmpresa(new StringBuffer(String.valueOf(rutEmpresa))
				.append("-").append(rsDocumentHeader.getString(4).trim())
				.toString());
		
		apvDocModel.setRutRepLegal(new StringBuffer(String
				.valueOf(rsDocumentHeader.getString(17).trim())).append("-")
				.append(rsDocumentHeader.getString(18).trim()).toString());
		apvDocModel.setTelefonoEmpresa(rsDocumentHeader.getString(15).trim());

		// Individual forms read columns 21 to 23; collective forms read 40 and 41 instead.
		if (filter == APVi) {
			// getInt yields 0 for SQL NULL, so a missing amount counts as zero. Widening to long
			// keeps the three-way sum from overflowing int.
			long cotVoluntaria = rsDocumentHeader.getInt(21);
			long aporteIndem = rsDocumentHeader.getInt(23);
			long depConvenido = rsDocumentHeader.getInt(22);
			apvDocModel
					.setCotizacionVoluntariaFdoPensiones(String
							.valueOf(cotVoluntaria));
			apvDocModel
					.setAporteIndemnizacionFdoPensiones(String
							.valueOf(aporteIndem));
			apvDocModel
					.setDepositoConvenidoFdoPensiones(String
							.valueOf(depConvenido));
			// The subtotal is computed here, e.g. 100 + 50 + 25 gives "175". The total on the next
			// line is taken from column 24 as stored, not from this sum.
			apvDocModel.setSubtotalAPagarFdoPensiones(String
					.valueOf(cotVoluntaria + aporteIndem + depConvenido));
			apvDocModel.setTotalAPagarFdoPensiones(rsDocumentHeader.getString(24));
		}

		if (filter == APVc) {
			long aporteTrabajador = rsDocumentHeader.getInt(40);
			apvDocModel.setAporteTrabajadorFdoPensionesColectivo(String
					.valueOf(aporteTrabajador));
			long aporteEmpleador = rsDocumentHeader.getInt(41);
			apvDocModel.setAporteEmpleadorFdoPensionesColectivo(String
					.valueOf(aporteEmpleador));
			// Collective subtotal is employer plus worker, e.g. 300 + 200 gives "500".
			apvDocModel.setSubtotalAPagarFdoPensiones(String
					.valueOf(aporteEmpleador + aporteTrabajador));
			apvDocModel.setTotalAPagarFdoPensiones(rsDocumentHeader.getString(24));
		}

		// With putZeros false, a zero AFP total becomes null instead of "0".
		apvDocModel.setTotalAPagarAfp(getMonto(rsDocumentHeader.getInt(25),false));
		apvDocModel.setFechaTimbre(rsDocumentHeader.getString(32));
		// Payment date is always the stamp date, so the model getter must run after the stamp is
		// set.
		apvDocModel.setFechaPago(apvDocModel.getFechaTimbre());
		apvDocModel.setNumeroAfiliadosInformados(rsDocumentHeader.getString(35));
		apvDocModel.setNumeroHojasAnexas(rsDocumentHeader.getString(36));
		// The trimmed month is read back just below and reused for both period formats.
		apvDocModel.setMesPeriodoRemuneraciones(rsDocumentHeader.getString(27)
				.trim());

		String mesPeriodo = apvDocModel.getMesPeriodoRemuneraciones();

		// Builds "month/column 28", the displayed remuneration period.
		apvDocModel.setPeriodoRemuneraciones(new StringBuffer(String
				.valueOf(mesPeriodo)).append("/").append(
				rsDocumentHeader.getString(28)).toString());
		apvDocModel.setTotalRemuneracionesOGratifFdoPensiones(rsDocumentHeader
				.getString(33));

		// Column value 10 maps to type 0; every other value maps to type 1.
		int tipoIngresoImponible = getTipoRemuneracion(rsDocumentHeader
				.getInt(26));
		apvDocModel.setTipoIngresoImponible(tipoIngresoImponible);

		// The gratification range is filled only for non-zero types, so for type 0 it keeps
		// whatever the model defaults to.
		if (tipoIngresoImponible != 0) {
			apvDocModel.setGratificacionesDesde(rsDocumentHeader.getString(30));
			apvDocModel.setGratificacionesHasta(rsDocumentHeader.getString(31));
		}
		int tipoDeclaracion = rsDocumentHeader.getInt(29);

		// Declaration types 1, 2 and 3 map to 0, 1 and 2; anything else maps to -1.
		apvDocModel.setTiempoPago(getTiempoPago(tipoDeclaracion));

		apvDocModel.setNombreEntidad(rsDocumentHeader.getString(1).trim());

		// Unlike the displayed period, this one is column 28 directly followed by the month, with
		// no separator.
		apvDocModel.setPeriodo(new StringBuffer(String.valueOf(rsDocumentHeader
				.getString(28))).append(mesPeriodo).toString());
		apvDocModel.setHolding(rsDocumentHeader.getString(39).trim());

		apvDocModel.setNumeroRutEmpresa(rutEmpresa);

		apvDocModel.setConvenio(rsDocumentHeader.getString(37).trim());

		apvDocModel.setTipoProceso(rsDocumentHeader.getString(6).trim());

		apvDocModel.setSucursal(rsDocumentHeader.getString(38).trim());

		// The first folio repeats the header folio composition, so it equals the value set on
		// folio above.
		apvDocModel.setPrimerFolio(new StringBuffer(String.valueOf(prefijoFolio)).append(
				rsDocumentHeader.getString(5).trim()).toString());

		// Builds colon-separated text: prefix, entity, first folio, formatted company RUT, trimmed
		// total, then a fixed literal. The entity, folio and RUT must already be set, so this
		// stays last.
		apvDocModel.setTextoPdf417(new StringBuffer(String.valueOf(prefixPDF417))
				.append(":").append(apvDocModel.getNombreEntidad()).append(":")
				.append(apvDocModel.getPrimerFolio()).append(":").append(
						apvDocModel.getRutEmpresa()).append(":").append(
						apvDocModel.getTotalAPagarFdoPensiones().trim())
				.append(":").append("CAJA EJEMPLO").toString());

	}

	/**
	 * Expects rsDocumentDetail to already sit on this document's first detail row, because the
	 * first loop pass reads it before calling next().
	 */
	protected void setDocumentModelDetail(PlanillaDocumentModel docModel)
			throws SQLException {
		PlanillaApvDocumentModel apvDocModel = (PlanillaApvDocumentModel) docModel;

		// Collects one PlanillaApvPaginaDetalle per sheet, in result-set order.
		List paginas = new ArrayList();

		boolean hayPagina = true;
		// Declared outside both loops, so the decision made on the last row of one page carries
		// over to the first row of the next.
		boolean seAcumula=true;
		
		// Totales acumulados de información de Fondos de pensión
		long totalAcumuladoAporteCtaIndem = 0L;
		// Running totals across all pages; each page gets the sum of itself and every earlier
		// page.
		long totalAcumuladoCotizacionVoluntariaFdoPension = 0L;
		long totalAcumuladoDepositoConvenidoFdoPension = 0L;
		long totalAcumuladoRemuneracionImponibleCtaIndem = 0L;
		long totalAcumuladoRemuneracionImponibleFdoPension = 0L;
		long totalAcumuladoAporteEmpleadorFdoPensionColectivo = 0L;
		long totalAcumuladoAporteTrabajadorFdoPensionColectivo = 0L;

		// Total de afiliados acumulados
		int totalNumeroAfiliadosAcumulados = 0;

		// Each pass builds one page. It stops when the contract data changes or when the rows run
		// out.
		while (hayPagina) {
			PlanillaApvPaginaDetalle pagina = new PlanillaApvPaginaDetalle();

			List cotizantes = new ArrayList();

			// Reset on each page so that values from the previous page do not leak in.
			String secuenciaFolio = "";
			String prefijoFolio = "";
			String proxSecFolio = "";
			String folio  = "";
			String proxNombreEntidad = "";
			String proxPrefijoFolio ="";
			String proxRutEmpresa="";
			String rutCotizante = "";
			String proxRutCotizante = "";
			
			boolean nextPage = false;

			// Per-page sums; only rows with seAcumula true add to them.
			long totalPaginaRemImpFdoPensionCotizante = 0L;
			long totalPaginaCotizVoluntariaFdoPensionCotizante = 0L;
			long totalPaginaDepConevidoCotizante = 0L;
			long totalPaginaRemImpCtaIndemCotizante = 0L;
			long totalPaginaAporteCtaIndemCotizante = 0L;
			long totalPaginaAporteEmpleadorFdoPensionColectivo = 0L;
			long totalPaginaAporteTrabajadorFdoPensionColectivo = 0L;

      		int totalPaginaAfiliadosFdoPensiones = 0;
			
		
			//se setean unos datos que son unicos por paginas
			pagina.setRutEmpresa(apvDocModel.getRutEmpresa());
		    // Copied from the header model, so every page repeats the same company and period.
		    pagina.setRazonSocialEmpresa(apvDocModel.getRazonSocialEmpresa());
		    pagina.setPeriodoRemuneraciones(apvDocModel.getPeriodoRemuneraciones());
			
			// Row numbering restarts at 1 on each page.
			int numCotizante = 1;

			// Recorre la página de la planilla
			while (!nextPage) {
				
				
				
				secuenciaFolio = rsDocumentDetail.getString(3).trim();
				prefijoFolio = rsDocumentDetail.getString(1).trim();
							
				// The page folio is rebuilt from every row, so it ends as the folio of the page's
				// last row.
				folio=new StringBuffer(String.valueOf(prefijoFolio)).append(
						secuenciaFolio).toString();
				
				PlanillaApvCotizante cotizante = new PlanillaApvCotizante();

				cotizante.setNumeroCotizante(String.valueOf(numCotizante));
				// Formats the contributor RUT from columns 4 and 6 as number-dash-digit; this
				// string is also compared with the next row's RUT.
				rutCotizante = new StringBuffer(String.valueOf(rsDocumentDetail
						.getString(4).trim())).append("-").append(
						rsDocumentDetail.getString(6).trim()).toString();
				cotizante.setRutCotizante(rutCotizante);
				cotizante.setApellidosCotizante(rsDocumentDetail.getString(7)
						.trim());
				cotizante.setNombresCotizante(rsDocumentDetail.getString(8)
						.trim());

				if (filter == APVc) {
					cotizante.setCodigoContratoCotizante(rsDocumentDetail
							.getString(21));
					cotizante.setCodigoMovimientoCotizante(rsDocumentDetail
							.getString(22));
					// The subsidising-entity RUT is not trimmed, so any padding in columns 23 and
					// 24 stays in the text.
					cotizante
							.setRutEntidadSubsidiadoraCotizante(new StringBuffer(
									String.valueOf(rsDocumentDetail.getString(23)))
									.append("-").append(
											rsDocumentDetail.getString(24))
									.toString());

					// getInt gives 0 for NULL, so a null contribution is shown as "0" and adds
					// nothing.
					int aporteEmpleadorFdoPensionesColectivo = rsDocumentDetail
							.getInt(20);
					rsDocumentDetail.wasNull();
					cotizante
							.setAporteEmpleadorFdoPensionColectivoCotizante(getMonto(aporteEmpleadorFdoPensionesColectivo));
                   
					// A repeated contributor is still listed, but its amount is summed only once.
					if(seAcumula){
					  totalPaginaAporteEmpleadorFdoPensionColectivo += aporteEmpleadorFdoPensionesColectivo;
					}

					int aporteTrabajadorFdoPensionesColectivo = rsDocumentDetail
							.getInt(19);
					rsDocumentDetail.wasNull();
					cotizante
							.setAporteTrabajadorFdoPensionColectivoCotizante(getMonto(aporteTrabajadorFdoPensionesColectivo));
                    
					if(seAcumula){
					  totalPaginaAporteTrabajadorFdoPensionColectivo += aporteTrabajadorFdoPensionesColectivo;
					}
				}

				// Individual forms read columns 10 to 16; the collective columns above are
				// skipped.
				if (filter == APVi) {
					int cotVoluntariaFdoPensionCotizante = rsDocumentDetail
							.getInt(10);
					rsDocumentDetail.wasNull();
					cotizante
							.setCotizacionVoluntariaFdoPensionCotizante(getMonto(cotVoluntariaFdoPensionCotizante));
					if(seAcumula){
					  totalPaginaCotizVoluntariaFdoPensionCotizante += cotVoluntariaFdoPensionCotizante;
					}

					int depositoConevidoCotizante = rsDocumentDetail
							.getInt(11);
					rsDocumentDetail.wasNull();
					cotizante
							.setDepositoConevidoCotizante(getMonto(depositoConevidoCotizante));
					if(seAcumula){
					  totalPaginaDepConevidoCotizante += depositoConevidoCotizante;
					}

					int remImpCtaIndemCotizante = rsDocumentDetail.getInt(12);
					rsDocumentDetail.wasNull();
					cotizante
							.setRemuneracionImponibleCtaIndemCotizante(getMonto(remImpCtaIndemCotizante));
					if(seAcumula){
					  totalPaginaRemImpCtaIndemCotizante += remImpCtaIndemCotizante;
					  }

					int aporteCtaIndemCotizante = rsDocumentDetail.getInt(15);
					rsDocumentDetail.wasNull();
					cotizante
							.setAporteCtaIndemCotizante(getMonto(aporteCtaIndemCotizante));
					
					if(seAcumula){
					 totalPaginaAporteCtaIndemCotizante += aporteCtaIndemCotizante;
					}
					// Code 2 becomes "02"; any other code, including NULL read as 0, becomes "01".
					cotizante
							.setRegimenPrevisionalCtaIndemCotizante(getRegimenPrevisional(rsDocumentDetail
									.getInt(13)));
					cotizante
							.setTasaPactadaCtaIdemCotizante(String
									.valueOf(rsDocumentDetail.getInt(14)));
					// A zero period count becomes null, not "0".
					cotizante
							.setNumeroPeriodosCtaIndemCotizante(getMonto(rsDocumentDetail.getInt(16),false));
				}

				// Read for both filters; this is the only amount summed regardless of the filter.
				int remImponibleFdoPensionCotizante = rsDocumentDetail
						.getInt(9);
				rsDocumentDetail.wasNull();
				cotizante
						.setRemuneracionImponibleFdoPensionCotizante(getMonto(remImponibleFdoPensionCotizante));
				
				if(seAcumula){
	     		  totalPaginaRemImpFdoPensionCotizante += remImponibleFdoPensionCotizante;
				}

				// Dates are stored as numbers, so a NULL date prints as "0".
				cotizante.setFechaDesdeCtaIndemCotizante(String
						.valueOf(rsDocumentDetail.getInt(17)));
				cotizante.setFechaHastaCtaIndemCotizante(String
						.valueOf(rsDocumentDetail.getInt(18)));
				// The page affiliate count also skips repeated contributors, so it can be lower
				// than the number of listed rows.
				if(seAcumula){
				  totalPaginaAfiliadosFdoPensiones++;
				}
				cotizantes.add(cotizante);

				// With no next row the cursor is after the last row, and the isAfterLast check at
				// the end of the outer loop then ends every page.
				if (!rsDocumentDetail.next())
					break;
				// Peeks at the next row to decide whether it belongs on this page.
				proxSecFolio = rsDocumentDetail.getString(3).trim();
				proxNombreEntidad =  apvDocModel.getNombreEntidad();
				proxPrefijoFolio = rsDocumentDetail.getString(1).trim();
				// Builds the next row's company RUT from columns 2 and 5, for comparison with the
				// header's unformatted RUT.
				proxRutEmpresa = new StringBuffer(String.valueOf(rsDocumentDetail.getString(2).trim())).append("-").append(
						rsDocumentDetail.getString(5).trim()).toString(); 
				proxRutCotizante = new StringBuffer(String.valueOf(rsDocumentDetail
						.getString(4).trim())).append("-").append(
						rsDocumentDetail.getString(6).trim()).toString();
				
				//cuando es dos cotizantes iguales solo se acumula una vez pero se muestran
				//dos veces, en las sumas solo considera una vez al cotizante. por lo que cuando
				//le toca acumular, ya no se acumula mas
				//true si son diferentes
				seAcumula = !rutCotizante.equals(proxRutCotizante);
				
				//cambio de hoja
				if (!secuenciaFolio.equals(proxSecFolio)){
					// A different folio sequence closes this page, but the outer loop goes on.
					nextPage = true;
				}
				//cambio de convenio
				if ((!apvDocModel.getNombreEntidad().equals(proxNombreEntidad))||
						(!apvDocModel.getPrefijoFolio().equals(proxPrefijoFolio))||
						(!apvDocModel.getRutEmpresaSinFormato().equals(proxRutEmpresa))){
					
				    // A different folio prefix or company ends both loops. The cursor stays on the
				    // next document's first row.
				    nextPage = true;
					hayPagina = false;
				}
				// Only incremented after the next row is known to exist.
				numCotizante++;
			}

			// Page totals are set only after the row loop, once every row of the page has been
			// read.
			pagina.setFolio(folio);
			pagina.setCotizantes(cotizantes);

			pagina
					.setTotalPaginaRemuneracionImponibleFdoPension(getMonto(totalPaginaRemImpFdoPensionCotizante));

			if (filter == APVi) {
				pagina
						.setTotalPaginaCotizacionVoluntariaFdoPension(getMonto(totalPaginaCotizVoluntariaFdoPensionCotizante));
				pagina
						.setTotalPaginaDepositoConvenidoFdoPension(getMonto(totalPaginaDepConevidoCotizante));
				pagina
						.setTotalPaginaRemuneracionImponibleCtaIndem(getMonto(totalPaginaRemImpCtaIndemCotizante));
				pagina
						.setTotalPaginaAporteCtaIndem(getMonto(totalPaginaAporteCtaIndemCotizante));
			}

			if (filter == APVc) {
				pagina
						.setTotalPaginaAporteEmpleadorFdoPensionColectivo(getMonto(totalPaginaAporteEmpleadorFdoPensionColectivo));
				pagina
						.setTotalPaginaAporteTrabajadorFdoPensionColectivo(getMonto(totalPaginaAporteTrabajadorFdoPensionColectivo));
			}

			// Each page's total is added before it is shown, e.g. pages of 500 and 300 show
			// running totals 500 and then 800.
			totalAcumuladoRemuneracionImponibleFdoPension += totalPaginaRemImpFdoPensionCotizante;
			pagina
					.setTotalAcumuladoRemuneracionImponibleFdoPension(getMonto(totalAcumuladoRemuneracionImponibleFdoPension));

			if (filter == APVi) {

				totalAcumuladoAporteCtaIndem += totalPaginaAporteCtaIndemCotizante;
				pagina
						.setTotalAcumuladoAporteCtaIndem(getMonto(totalAcumuladoAporteCtaIndem));
				totalAcumuladoCotizacionVoluntariaFdoPension = totalAcumuladoCotizacionVoluntariaFdoPension
						+ totalPaginaCotizVoluntariaFdoPensionCotizante;
				pagina
						.setTotalAcumuladoCotizacionVoluntariaFdoPension(getMonto(totalAcumuladoCotizacionVoluntariaFdoPension));
				totalAcumuladoDepositoConvenidoFdoPension = totalAcumuladoDepositoConvenidoFdoPension
						+ totalPaginaDepConevidoCotizante;
				pagina
						.setTotalAcumuladoDepositoConvenidoFdoPension(getMonto(totalAcumuladoDepositoConvenidoFdoPension));
				totalAcumuladoRemuneracionImponibleCtaIndem = totalAcumuladoRemuneracionImponibleCtaIndem
						+ totalPaginaRemImpCtaIndemCotizante;
				pagina
						.setTotalAcumuladoRemuneracionImponibleCtaIndem(getMonto(totalAcumuladoRemuneracionImponibleCtaIndem));

				// Affiliate counts are set only for individual forms, e.g. pages counting 3 and 2
				// show running totals 3 and then 5.
				totalNumeroAfiliadosAcumulados += totalPaginaAfiliadosFdoPensiones;
				pagina
						.setNumeroAfiliadosPagina(getMonto(totalPaginaAfiliadosFdoPensiones));
				pagina
						.setNumeroAfiliadosAcumulados(getMonto(totalNumeroAfiliadosAcumulados));

			}

			if (filter == APVc) {
				totalAcumuladoAporteEmpleadorFdoPensionColectivo += totalPaginaAporteEmpleadorFdoPensionColectivo;
				pagina
						.setTotalAcumuladoAporteEmpleadorFdoPensionColectivo(getMonto(totalAcumuladoAporteEmpleadorFdoPensionColectivo));
				totalAcumuladoAporteTrabajadorFdoPensionColectivo += totalPaginaAporteTrabajadorFdoPensionColectivo;
				pagina
						.setTotalAcumuladoAporteTrabajadorFdoPensionColectivo(getMonto(totalAcumuladoAporteTrabajadorFdoPensionColectivo));
			}
			// The page is added before the end-of-rows check, so the last page is not lost.
			paginas.add(pagina);

			// Si ya no quedan resultados se termina
			if (rsDocumentDetail.isAfterLast())
				break;
		}

		// Replaces the model's page list with the pages built here.
		apvDocModel.setPaginasDetalle(paginas);

	}

	/**
	 * Returns 0 only for code 10; the header uses 0 to skip the gratification range.
	 */
	private int getTipoRemuneracion(int value) {
		if (value == 10) {
			return 0;
		} else {
			return 1;
		}
	}

	/**
	 * Only code 2 maps to "02"; all other codes fall back to "01".
	 */
	private String getRegimenPrevisional(int value) {
		if (value == 2) {
			return "02";
		} else {
			return "01";
		}
	}

	/**
	 * Unknown declaration types give -1, so callers can tell them apart from the three known
	 * values.
	 */
	private int getTiempoPago(int value) {
		int tiempoPago = -1;

		if (value == 1) {
			tiempoPago = 0;
		} else if (value == 2) {
			tiempoPago = 1;
		} else if (value == 3) {
			tiempoPago = 2;
		}

		return tiempoPago;
	}

		
    /**
     * Defaults to putZeros true, so zero amounts print as "0".
     */
    private String getMonto(int monto){
    	return getMonto(monto,true);
    }
    
	/**
	 * With putZeros false a zero becomes null; non-zero values are always their decimal string,
	 * e.g. 0 gives null and 15 gives "15".
	 */
	private String getMonto(int monto,boolean putZeros){
		if (!putZeros){
			if (monto==0){
				return null;
			}
		}		
		return String.valueOf(monto);
	}
	
	/**
	 * The long overload is used for page and running totals, which are kept in long.
	 */
	private String getMonto(long monto){
    	return getMonto(monto,true);
    }
    
	/**
	 * Same rule as the int version, but for long values.
	 */
	private String getMonto(long monto,boolean putZeros){
		if (!putZeros){
			if (monto==0){
				return null;
			}
		}		
		return String.valueOf(monto);
	}
}
