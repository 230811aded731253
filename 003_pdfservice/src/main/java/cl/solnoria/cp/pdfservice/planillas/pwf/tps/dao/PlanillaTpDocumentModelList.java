/*
 * Builds trabajos pesados (TP) planilla models from two JDBC cursors inherited from the parent
 * list: one header row per document, and detail rows sorted by company, folio and sequence.
 * setDocumentModelHeader copies the current header row into a PlanillaTpDocumentModel and builds
 * its folio, RUT, period and PDF417 strings. setDocumentModelDetail then walks the detail rows,
 * starting a new page when the folio sequence changes and stopping when the prefix or company
 * changes. Amounts go through getMonto, which only turns numbers into plain decimal strings.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.tps.dao;

import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.tps.PlanillaTpCotizante;
import cl.solnoria.cp.pdfservice.planillas.models.tps.PlanillaTpDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.tps.PlanillaTpPaginaDetalle;
import cl.solnoria.cp.pdfservice.planillas.pwf.dao.PlanillaPWFDocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlanillaTpDocumentModelList extends PlanillaPWFDocumentModelList {
	
	public PlanillaTpDocumentModelList(
		PreparedStatement documentCountStmt,
		PreparedStatement documentHeaderStmt,
		PreparedStatement documentDetailStmt) throws SQLException {
			super(documentCountStmt, documentHeaderStmt, documentDetailStmt);
	}
	
	/**
	 * Factory for the concrete model; both mapping methods below cast their argument to
	 * PlanillaTpDocumentModel, so any other model type would fail with a ClassCastException.
	 */
	protected PlanillaDocumentModel newPlanillaDocumentModel() {
		return new PlanillaTpDocumentModel();
	}
	
	protected void setDocumentModelHeader(PlanillaDocumentModel docModel) throws SQLException {
		PlanillaTpDocumentModel tpDocModel = (PlanillaTpDocumentModel) docModel;
		
		/*
		  PWC2FOLIO = prefijo de folio
		  PWC2SECFO = número de folio
		  PWC2FEDES = gratificaciones desde
		  PWC2FEHAS = gratificaciones hasta
		*/		
		/*
		  PDF417 Fields:
		  
		    TP (String)
		    Nombre Entidad (String)
		    Número de folio (String)
		    RUT+dv (String)
		    Total a Pagar (String)
		    Constante: "LA SOLNORIA C.C.A.F." (String)
		 */

		String prefijoFolio = rsDocumentHeader.getString(2).trim(); 		
		// Column indexes follow the header SELECT list in PlanillaTpDocumentModelListDAO (2 =
		// pwc2folio, 3/4 = company RUT and check digit, 5 = pwc2secfo), so reordering that list
		// changes every value read here. The folio is prefix plus sequence, e.g. "A" and "123"
		// give "A123".
		tpDocModel.setPrefijoFolio(prefijoFolio);
		tpDocModel.setFolio(new StringBuffer(
			tpDocModel.getPrefijoFolio())
			.append(rsDocumentHeader.getString(5).trim()).toString()
		);
		tpDocModel.setCambioRepLegal(rsDocumentHeader.getString(19).trim());
		// The economic activity code is stored untrimmed, unlike the other text columns around it.
		tpDocModel.setCodActEconomica(rsDocumentHeader.getString(10));
		tpDocModel.setDireccionEmpresa(rsDocumentHeader.getString(11).trim());
		tpDocModel.setComunaEmpresa(rsDocumentHeader.getString(12).trim());
		tpDocModel.setNombreRepLegal(rsDocumentHeader.getString(16).trim());
		tpDocModel.setRazonSocialEmpresa(rsDocumentHeader.getString(9).trim());
		tpDocModel.setRegionEmpresa(rsDocumentHeader.getString(14).trim());
		// The bare RUT number is kept for setNumeroRutEmpresa; the formatted value joins number
		// and check digit, e.g. "11111111" and "1" give "11111111-1".
		String rutEmpresa = rsDocumentHeader.getString(3).trim();
		tpDocModel.setRutEmpresa(
			new StringBuffer(rutEmpresa)
				.append("-")
				.append(rsDocumentHeader.getString(4).trim()).toString() 
		);
		tpDocModel.setRutRepLegal(
			new StringBuffer(rsDocumentHeader.getString(17).trim())
				.append("-")
				.append(rsDocumentHeader.getString(18).trim()).toString() 
		);
		tpDocModel.setTelefonoEmpresa(rsDocumentHeader.getString(15).trim());

		// Column 21 is read as an int and rendered by getMonto, while the fund total in column 22
		// is stored as the raw string and trimmed only when placed in the PDF417 text.
		tpDocModel.setCotizacionTrabajosPesadosFdoPensiones(getMonto(rsDocumentHeader.getInt(21)));
		
		tpDocModel.setTotalAPagarFdoPensiones(rsDocumentHeader.getString(22));
		tpDocModel.setTotalAPagarAfp(getMonto(rsDocumentHeader.getInt(23)));
		
		// Both the timbre date and the payment date come from column 30 (pwc2fepag).
		tpDocModel.setFechaTimbre(rsDocumentHeader.getString(30));
		
		tpDocModel.setFechaPago(rsDocumentHeader.getString(30));
		tpDocModel.setNumeroAfiliadosInformados(rsDocumentHeader.getString(33));
		tpDocModel.setNumeroHojasAnexas(rsDocumentHeader.getString(34));
		tpDocModel.setMesPeriodoRemuneraciones(rsDocumentHeader.getString(25).trim());
		String mesPeriodo = tpDocModel.getMesPeriodoRemuneraciones();

		// Display period is month, slash, year (M/Y), while setPeriodo below puts year then month
		// with no separator (YM); both reuse the trimmed month.
		tpDocModel.setPeriodoRemuneraciones(
			new StringBuffer(String.valueOf(mesPeriodo))
				.append("/")
				.append(rsDocumentHeader.getString(26)).toString() 
		);

		tpDocModel.setTotalRemuneraciones(getMonto(rsDocumentHeader.getInt(31)));
		tpDocModel.setTotalGratificaciones(getMonto(rsDocumentHeader.getInt(32)));
		
		// Remuneration code 10 maps to 0 and any other code maps to 1; only a non-zero type reads
		// the gratificación range from columns 28 and 29, so for code 10 those fields stay unset.
		int tipoIngresoImponible = getTipoRemuneracion(rsDocumentHeader.getInt(24));
		tpDocModel.setTipoIngresoImponible(tipoIngresoImponible);
		if (tipoIngresoImponible != 0) {
			tpDocModel.setGratificacionesDesde(rsDocumentHeader.getString(28));
			tpDocModel.setGratificacionesHasta(rsDocumentHeader.getString(29));
		}

		// The code is trimmed before getTiempoPago, which accepts only exactly three characters.
		tpDocModel.setTiempoPago(getTiempoPago(rsDocumentHeader.getString(27).trim()));

		tpDocModel.setNombreEntidad(rsDocumentHeader.getString(1).trim());						

		tpDocModel.setPeriodo(
			new StringBuffer(String.valueOf(rsDocumentHeader.getString(26)))
				.append(mesPeriodo).toString()
		);

		tpDocModel.setHolding(rsDocumentHeader.getString(37).trim());
		tpDocModel.setNumeroRutEmpresa(rutEmpresa);
		tpDocModel.setConvenio(rsDocumentHeader.getString(35).trim());
		tpDocModel.setTipoProceso(rsDocumentHeader.getString(6).trim());
		tpDocModel.setSucursal(rsDocumentHeader.getString(36).trim());
		
		// Holds the same value as the folio, built again from the local prefix.
		tpDocModel.setPrimerFolio(
			new StringBuffer(prefijoFolio)
				.append(rsDocumentHeader.getString(5).trim()).toString()
		);				

		// Colon-separated barcode payload: TP, entity, first folio, formatted company RUT, trimmed
		// fund total and the fixed constant, e.g. "TP:E:A123:11111111-1:5000:" followed by the
		// constant. It reads getters filled above, so it must stay the last step.
		tpDocModel.setTextoPdf417(
			new StringBuffer("TP")
				.append(":")
				.append(tpDocModel.getNombreEntidad())
				.append(":")
				.append(tpDocModel.getPrimerFolio())
				.append(":")
				.append(tpDocModel.getRutEmpresa())
				.append(":")
				.append(tpDocModel.getTotalAPagarFdoPensiones().trim())
				.append(":")
				.append("LA SOLNORIA C.C.A.F.")
				.toString()
		);				
	}
	
	/**
	 * Expects the detail cursor to be on this document's first row already, because each row is
	 * read before next() is called. Pages are built until the rows run out or a row belongs to
	 * another document, and the cursor is left on that row for the next document.
	 */
	protected void setDocumentModelDetail(PlanillaDocumentModel docModel) throws SQLException {
		PlanillaTpDocumentModel tpDocModel = (PlanillaTpDocumentModel) docModel;

 	    List paginas = new ArrayList();
		boolean hayPagina = true;
		// Marks whether the row about to be read adds to the page totals. It turns false when that
		// row repeats the previous cotizante RUT, so consecutive rows for one cotizante are summed
		// once: rows X (100), X (100), Y (50) add 100, skip, then add 50, for a total of 150.
		boolean seAcumula = true;
		
 	    // These running planilla totals carry across pages; long holds sums of int amounts beyond
 	    // int range.
 	    long totalPlanillaCotizacionTrabajosPesadosFdoPension = 0;
 	    long totalPlanillaRemuneracionImponibleFdoPension = 0;
		
		while (hayPagina) {
			PlanillaTpPaginaDetalle pagina = new PlanillaTpPaginaDetalle();
			List cotizantes = new ArrayList();
			
			String secuenciaFolio = "";
			String prefijoFolio = "";
			String proxSecFolio = "";
			String folio = "";
			String proxNombreEntidad = "";
			String proxPrefijoFolio = "";
			String proxRutEmpresa = "";
			
			String rutCotizante = "";
			String proxRutCotizante = ""; 
			boolean nextPage = false;
			
			long totalPaginaCotizacionTrabajosPesadosFdoPension = 0;
 	    	long totalPaginaRemuneracionImponibleFdoPension = 0;


			// Each page repeats the company and legal-representative block from the header model.
			pagina.setCambioRepLegal(tpDocModel.getCambioRepLegal());
			pagina.setCodActEconomica(tpDocModel.getCodActEconomica());
			pagina.setComunaEmpresa(tpDocModel.getComunaEmpresa());
			pagina.setDireccionEmpresa(tpDocModel.getDireccionEmpresa());
			pagina.setNombreRepLegal(tpDocModel.getNombreRepLegal());
			pagina.setRazonSocialEmpresa(tpDocModel.getRazonSocialEmpresa());
			pagina.setRegionEmpresa(tpDocModel.getRegionEmpresa());
			pagina.setRutEmpresa(tpDocModel.getRutEmpresa());
			pagina.setRutRepLegal(tpDocModel.getRutRepLegal());

			pagina.setTelefonoEmpresa(tpDocModel.getTelefonoEmpresa());
			
			// Reads one cotizante per pass and exits when the rows run out or the next row starts
			// a new page.
			while (!nextPage) {
				/*
				  PWD2FOLIO = Prefijo Folio
				  PWD2SECFO = folio
				  PWD2RUTAF = rut afiliado
				  PWD2DIGAF = dv afiliado
				  PWD2APEAF = Apellidos afiliado
				  PWD2NOMAF = Nombre afiliado
				  PWD2POCOT = porcentaje cotizacion
				  PWD2FCHIN = fecha desde
				  PWD2FCHTE = fecha hasta
				*/	
				
				secuenciaFolio = rsDocumentDetail.getString(3).trim();
				// Detail indexes follow the DAO's detail SELECT: 1 = pwd2folio, 3 = pwd2secfo, 5/7
				// = cotizante RUT and check digit, 11 = pwd2remfp, 13 = pwd2mocot.
				prefijoFolio = rsDocumentDetail.getString(1).trim();

				folio = new StringBuffer(prefijoFolio)
					.append(secuenciaFolio).toString();				
				PlanillaTpCotizante cotizante = new PlanillaTpCotizante();															

				cotizante.setNumeroCotizante(rsDocumentDetail.getString(4).trim());

				rutCotizante = new StringBuffer(rsDocumentDetail.getString(5).trim())
					.append("-")
					.append(rsDocumentDetail.getString(7).trim()).toString();

				cotizante.setRutCotizante(rutCotizante);
				cotizante.setApellidosCotizante(rsDocumentDetail.getString(8).trim());
				cotizante.setNombresCotizante(rsDocumentDetail.getString(9).trim());
				
				int remImponibleFdoPensionCotizante = rsDocumentDetail.getInt(11);

				// A SQL NULL amount is shown and summed as 0.
				if (rsDocumentDetail.wasNull())
					remImponibleFdoPensionCotizante = 0;

				cotizante.setRemuneracionImponibleFdoPensionCotizante(
					getMonto(remImponibleFdoPensionCotizante)
				);

				// The flag was set while reading the previous row; a skipped row still shows its
				// own amount, it just adds nothing to the totals.
				if (seAcumula)
					totalPaginaRemuneracionImponibleFdoPension += remImponibleFdoPensionCotizante;				
				
				int cotTrabajosPesadosFdoPension = rsDocumentDetail.getInt(13);

				if (rsDocumentDetail.wasNull())
					cotTrabajosPesadosFdoPension = 0;

				cotizante.setCotizacionTrabajosPesadosCotizante(
					getMonto(cotTrabajosPesadosFdoPension)
				);

				if (seAcumula)
					totalPaginaCotizacionTrabajosPesadosFdoPension += cotTrabajosPesadosFdoPension;
					
				cotizante.setPorcentajeCotizacionCotizante(rsDocumentDetail.getString(12));
				cotizante.setPuestoDeTrabajoCotizante(String.valueOf(rsDocumentDetail.getString(10)));
				cotizante.setCodigoMovimientoCotizante(getMonto(rsDocumentDetail.getInt(14)));
				// Movement dates are read as int, so a NULL column becomes "0".
				cotizante.setFechaDesdeMovimientoCotizante(String.valueOf(rsDocumentDetail.getInt(15)));
				cotizante.setFechaHastaMovimientoCotizante(String.valueOf(rsDocumentDetail.getInt(16)));

				cotizantes.add(cotizante);

				// When rows run out, the page closes with what it holds, and the outer loop then
				// ends through isAfterLast.
				if (!rsDocumentDetail.next()) break; 

				// Looks at the new current row to decide page and document boundaries without
				// consuming it; the next pass reads it again.
				proxSecFolio = rsDocumentDetail.getString(3).trim();
				proxNombreEntidad = tpDocModel.getNombreEntidad();
				proxPrefijoFolio = rsDocumentDetail.getString(1).trim();

				// The next row's company RUT, built from pwd2rutem and pwd2digem, is compared with
				// the header's unformatted RUT.
				proxRutEmpresa = 
					new StringBuffer(
						rsDocumentDetail.getString(2).trim())
							.append("-")
							.append(rsDocumentDetail.getString(6).trim()
					).toString();

				proxRutCotizante = 
					new StringBuffer(rsDocumentDetail.getString(5).trim())
						.append("-")
						.append(rsDocumentDetail.getString(7).trim()).toString();													

				// Computed before the boundary checks, so the flag carries into the first row of a
				// following page.
				seAcumula = !rutCotizante.equals(proxRutCotizante);
				
				// A change in folio sequence starts a new page of the same document.
				if (!secuenciaFolio.equals(proxSecFolio)) {
		 			nextPage = true;
				}
				
				// When these fields differ, the document ends: the current page is finished and
				// the outer loop stops, with the cursor on the first row of the next document.
				if (!(
					tpDocModel.getNombreEntidad().equals(proxNombreEntidad) &&
					tpDocModel.getPrefijoFolio().equals(proxPrefijoFolio) &&
					tpDocModel.getRutEmpresaSinFormato().equals(proxRutEmpresa)
				)) {
				
					nextPage = true;
					hayPagina = false;
					
				}
			}
			
			pagina.setFolio(folio);
			pagina.setCotizantes(cotizantes);

			pagina.setTotalPaginaRemuneracionImponibleFdoPension(
				getMonto(totalPaginaRemuneracionImponibleFdoPension)
			);

			pagina.setTotalPaginaCotizacionTrabajosPesadosFdoPension(
				getMonto(totalPaginaCotizacionTrabajosPesadosFdoPension)
			);
			
			// Planilla totals are cumulative, so each page shows the sum through itself; page
			// totals of 300 and 200 give planilla totals of 300 and then 500.
			totalPlanillaRemuneracionImponibleFdoPension =	
				totalPlanillaRemuneracionImponibleFdoPension +
			    totalPaginaRemuneracionImponibleFdoPension;

			pagina.setTotalPlanillaRemuneracionImponibleFdoPension(
				getMonto(totalPlanillaRemuneracionImponibleFdoPension)
			);

			totalPlanillaCotizacionTrabajosPesadosFdoPension =	
				totalPlanillaCotizacionTrabajosPesadosFdoPension +
			    totalPaginaCotizacionTrabajosPesadosFdoPension;

			pagina.setTotalPlanillaCotizacionTrabajosPesadosFdoPension(
				getMonto(totalPlanillaCotizacionTrabajosPesadosFdoPension)
			);

			paginas.add(pagina);
			
			// After next() has returned false, the cursor is past the last row, so no further page
			// is started.
			if (rsDocumentDetail.isAfterLast()) break;
		}
		tpDocModel.setPaginasDetalle(paginas);
	}

	private int getTipoRemuneracion(int value) {
		if (value == 10) {
			return 0;
		} 
			
		return 1;
	}


	
	/**
	 * For example, "010" gives "2" and "001" gives "3"; any other length, or no '1' at all,
	 * returns null.
	 */
	private String getTiempoPago(String cadena) { 
		// Three-character code: the position of the first '1' gives the tiempo de pago
		String tiempoPago = null; 

		if (cadena.length() == 3) {
			if (cadena.charAt(0) == '1') {
				tiempoPago = "1";
			} else if (cadena.charAt(1) == '1') {
				tiempoPago = "2";
			} else if (cadena.charAt(2) == '1') {
				tiempoPago = "3";
			}	
		}

		return tiempoPago;
	}
	
	/**
	 * The overloads render amounts as plain decimal strings without grouping, e.g. 150000 gives
	 * "150000". Every call in this class passes putZeros as true, so zero becomes "0".
	 */
	private String getMonto(int monto) {
		return getMonto(monto, true);
	}

	/**
	 * With putZeros false, a zero amount yields null instead of "0".
	 */
	private String getMonto(int monto, boolean putZeros) {
		if (!putZeros && monto == 0) return null;
		return String.valueOf(monto);
	}
	
	private String getMonto(long monto) {
		return getMonto(monto, true);
	}

	private String getMonto(long monto, boolean putZeros) {
		if (!putZeros && monto == 0) return null;
		return String.valueOf(monto);
	}
}
