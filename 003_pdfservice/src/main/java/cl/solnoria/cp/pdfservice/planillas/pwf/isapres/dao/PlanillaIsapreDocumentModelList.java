/*
 * Turns the header and detail result sets of an ISAPRE planilla query into
 * PlanillaIsapreDocumentModel objects, supplying the model factory and the header and detail
 * setters for its superclass. setDocumentModelHeader copies one header row into the model by
 * column position and decodes flag strings through the small get* helpers. setDocumentModelDetail
 * then walks detail rows forward, grouping them into pages by folio sequence and stopping when the
 * folio prefix no longer matches the header's. Both read rsDocumentHeader and rsDocumentDetail,
 * which come from the superclass. The header must be set first, because the detail walk compares
 * each row against getPrefijoFolio().
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.isapres.dao;

import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.isapres.PlanillaIsapreCotizante;
import cl.solnoria.cp.pdfservice.planillas.models.isapres.PlanillaIsapreDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.isapres.PlanillaIsaprePaginaDetalle;
import cl.solnoria.cp.pdfservice.planillas.pwf.dao.PlanillaPWFDocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PlanillaIsapreDocumentModelList extends PlanillaPWFDocumentModelList {

	public PlanillaIsapreDocumentModelList (PreparedStatement documentCountStmt,
											PreparedStatement documentHeaderStmt,
		                                    PreparedStatement documentDetailStmt)
	throws SQLException {
		super(documentCountStmt, documentHeaderStmt, documentDetailStmt);
    } // ()


	/**
	 * Factory for the concrete model type; both setters below cast their argument to
	 * PlanillaIsapreDocumentModel, so returning another type here would fail with
	 * ClassCastException.
	 */
	protected PlanillaDocumentModel newPlanillaDocumentModel() {
        return new PlanillaIsapreDocumentModel();
    } // newPlanillaDocumentModel()


    /**
     * Reads the current header row by position. Indices 1 to 40 follow the column order of the
     * header SELECT built by the DAO, so reordering that list breaks this mapping. Column 39 is
     * not read.
     */
    protected void setDocumentModelHeader (PlanillaDocumentModel docModel)
    throws SQLException {

		PlanillaIsapreDocumentModel isapreDocModel = (PlanillaIsapreDocumentModel)docModel;

        isapreDocModel.setNumeroHojasAnexas (rsDocumentHeader.getString(1));
        isapreDocModel.setNumeroAfiliados (rsDocumentHeader.getString(2));
        // The trimmed prefix is also kept on its own because setDocumentModelDetail compares each
        // detail row's prefix with it to find where this document ends.
        String prefijoFolio = rsDocumentHeader.getString(3).trim();
        isapreDocModel.setPrefijoFolio (prefijoFolio);
        isapreDocModel.setFolio (new StringBuffer(prefijoFolio).
                                 append(rsDocumentHeader.getString(4).trim()).toString());
        isapreDocModel.setNombreEntidad (rsDocumentHeader.getString(5).trim());
        final String rutEmpresa = rsDocumentHeader.getString(6).trim();
        // The RUT number and check digit sit in separate columns and are joined as number-digit
        // here, while the bare number is kept for setNumeroRutEmpresa below.
        isapreDocModel.setRutEmpresa (new StringBuffer(rutEmpresa).
                                      append("-").
                                      append(rsDocumentHeader.getString(7)).toString());
        isapreDocModel.setRazonSocialEmpresa (rsDocumentHeader.getString(8).trim());
        // Column 9 must be an 8-character yyyyMMdd string; any other length leaves fechaTimbre
        // null, and fechaPago below copies that value.
        isapreDocModel.setFechaTimbre (getFechaFormateada(rsDocumentHeader.getString(9)));
        isapreDocModel.setDireccionEmpresa (rsDocumentHeader.getString(10).trim());
        isapreDocModel.setComunaEmpresa (rsDocumentHeader.getString(11).trim());
        isapreDocModel.setCiudadEmpresa (rsDocumentHeader.getString(12).trim());
        isapreDocModel.setRegionEmpresa (rsDocumentHeader.getString(13).trim());
        isapreDocModel.setTelefonoEmpresa (rsDocumentHeader.getString(14).trim());
        isapreDocModel.setNombreRepLegal (rsDocumentHeader.getString(15).trim());
        isapreDocModel.setRutRepLegal (new StringBuffer(rsDocumentHeader.getString(16).trim()).
                                       append("-").
                                       append(rsDocumentHeader.getString(17)).toString());
        isapreDocModel.setCambioRepLegal (rsDocumentHeader.getString(18).trim());
        isapreDocModel.setCambioDireccionEmpleador (rsDocumentHeader.getString(19));
        isapreDocModel.setCambioRutEmpleador (rsDocumentHeader.getString(20));

		// Column 21 is a 5-character flag string: its first three characters choose the tipo de
		// pago and its last two choose the contenido, so 01010 gives tipo pago 1 and contenido 0.
		final String tipoDeclaracion = rsDocumentHeader.getString(21).trim();
        isapreDocModel.setTipoPago (getTipoPago(tipoDeclaracion));
        
        // When tipo proceso is A, the contenido comes from 00010 instead of column 21:
        // getContenido reads its tail 10 and yields 0, so the gratification dates below are still
        // filled in.
        final String  tipoProc = rsDocumentHeader.getString(40).trim();
        if ( "A".equals(tipoProc) ){
        	isapreDocModel.setEsReliquidacion(1);
        	//Reliquidacion: se simula contenido planilla (00010)       	
        	isapreDocModel.setContenido(getContenido("00010"));
        }else{
        	isapreDocModel.setEsReliquidacion(0);
        	isapreDocModel.setContenido(getContenido(tipoDeclaracion));
        }

		// Se debe setear el contenido después de tipo de pago
		// porque se utiliza en el método getFechaGratificaciones()
		final int contenido = isapreDocModel.getContenido();

        isapreDocModel.setEntePagador (getEntePagador(rsDocumentHeader.getString(22).trim()));
        isapreDocModel.setCotizacionLegal (rsDocumentHeader.getString(23));
        isapreDocModel.setCotizacionLey18566 (rsDocumentHeader.getString(24));
        isapreDocModel.setCotizacionAdicionalVoluntaria (rsDocumentHeader.getString(25));
        isapreDocModel.setCotizacionTotalAPagar (rsDocumentHeader.getString(26));
        isapreDocModel.setSubtotal (rsDocumentHeader.getString(27));
        isapreDocModel.setTotalAPagar (rsDocumentHeader.getString(28));
        isapreDocModel.setTiempoPago (getTiempoPago(rsDocumentHeader.getString(29).trim()));
        isapreDocModel.setFechaPago (isapreDocModel.getFechaTimbre());
        // The month goes through formatMonth, so month 7 with year Y gives 07/Y here and Y07 in
        // setPeriodo below.
        isapreDocModel.setPeriodoPagoRemuneraciones (new StringBuffer(String.valueOf(formatMonth(rsDocumentHeader.getString(30)))).
                                                    append("/").
                                                    append(rsDocumentHeader.getString(31)).toString());
        // Desde uses columns 32 and 33 and hasta uses 34 and 35; both come out null unless
        // contenido is 0.
        isapreDocModel.setGratificacionesDesde (getFechaGratificaciones (contenido,
                                                                         rsDocumentHeader.getString(32),
                                                                         rsDocumentHeader.getString(33)));
        isapreDocModel.setGratificacionesHasta (getFechaGratificaciones (contenido,
                                                                         rsDocumentHeader.getString(34),
                                                                         rsDocumentHeader.getString(35)));
        isapreDocModel.setPeriodo (new StringBuffer(String.valueOf(rsDocumentHeader.getString(31))).
                                   append(formatMonth(rsDocumentHeader.getString(30))).toString());
        isapreDocModel.setHolding(rsDocumentHeader.getString(38));
        isapreDocModel.setNumeroRutEmpresa(rutEmpresa);
        isapreDocModel.setConvenio(rsDocumentHeader.getString(36));
        isapreDocModel.setTipoProceso(rsDocumentHeader.getString(40));
        isapreDocModel.setSucursal(rsDocumentHeader.getString(37).trim());
        isapreDocModel.setPrimerFolio(new StringBuffer(prefijoFolio).
                                      append(rsDocumentHeader.getString(4)).toString());
        // Text for the PDF417 code is a fixed label, the entity name, the first folio, the
        // hyphenated RUT, the trimmed total and a fixed name, joined by colons. It reads these
        // back from the model, so they must be set above this line.
        isapreDocModel.setTextoPdf417 (new StringBuffer("ISAPRE:").
                                       append(isapreDocModel.getNombreEntidad()).
                                       append(":").
                                       append(isapreDocModel.getPrimerFolio()).
                                       append(":").
                                       append(isapreDocModel.getRutEmpresa()).
                                       append(":").
                                       append(isapreDocModel.getTotalAPagar().trim()).
                                       append(":").
                                       append("LA SOLNORIA C.C.A.F.").toString());

	} // setDocumentModelHeader()


	/**
	 * Builds the detail pages. Precondition: rsDocumentDetail already sits on this document's
	 * first detail row. Each pass of the outer loop fills one page. The inner loop reads a row,
	 * then advances the cursor and looks at the next row to decide whether the page or the whole
	 * document ends. This leaves the cursor on the first row of the next document for the
	 * following call.
	 */
	protected void setDocumentModelDetail (PlanillaDocumentModel docModel)
	throws SQLException {

		PlanillaIsaprePaginaDetalle pagina;
		PlanillaIsapreCotizante cotizante;

		PlanillaIsapreDocumentModel isapreDocModel = (PlanillaIsapreDocumentModel)docModel;
		List pages = new ArrayList();

		String secuenciaFolio;
		String prefijoFolio;
		String proxSecFolio;
		String folio;
		String proxPrefijoFolio;

		String rutCotizante = "";
		String proxRutCotizante;

		boolean hayPagina = true;
		// seAcumula is not reset between pages, so a skip decided on a page's last row also
		// applies to the next page's first row.
		boolean seAcumula = true;

		while (hayPagina) {
			pagina = new PlanillaIsaprePaginaDetalle();
			List cotizantes = new ArrayList();

			secuenciaFolio = "";
			prefijoFolio = "";
			proxSecFolio = "";
			folio = "";
			proxPrefijoFolio = "";

			boolean nextPage = false;
			int totalPaginaCotizacion7Porciento = 0;
			int totalPaginaCotizacionAPagar = 0;
			int totalPaginaCotizacionAdicionalVoluntaria = 0;
			int totalPaginaLey18566 = 0;
			int totalPaginaRemuneracionImponible = 0;

			while (!nextPage) {
				secuenciaFolio = rsDocumentDetail.getString(4).trim();
				prefijoFolio = rsDocumentDetail.getString(1).trim();
				folio = new StringBuffer(prefijoFolio).append(secuenciaFolio).toString();
				cotizante = new PlanillaIsapreCotizante();
				cotizante.setNumero(String.valueOf(rsDocumentDetail.getInt(5)));
				rutCotizante = new StringBuffer(rsDocumentDetail.getString(6).trim())
					.append("-").append(rsDocumentDetail.getString(7)).toString();
				cotizante.setRut(rutCotizante);
				cotizante.setApellidos(rsDocumentDetail.getString(8).trim());
				cotizante.setNombres(rsDocumentDetail.getString(9).trim());
				// getInt returns 0 for SQL NULL, so a null amount shows as 0 and adds nothing to
				// the totals.
				int remuneracionImponibleCotizante = rsDocumentDetail.getInt(10);
				rsDocumentDetail.wasNull();
				cotizante.setRemuneracionImponible(getMonto(remuneracionImponibleCotizante));
				// Page totals skip any row whose RUT equals the row just before it, so consecutive
				// rows for one cotizante count once: rows A, A, B add the first A's amounts and
				// B's.
				if (seAcumula) {
					totalPaginaRemuneracionImponible += remuneracionImponibleCotizante;
				}
				int cotizacion7Porciento = rsDocumentDetail.getInt(11);
				rsDocumentDetail.wasNull();
				cotizante.setCotizacion7Porciento(getMonto(cotizacion7Porciento));
				if (seAcumula) {
					totalPaginaCotizacion7Porciento += cotizacion7Porciento;
				}
				cotizante.setPorcentajeLey18566(rsDocumentDetail.getString(12).trim());
				int cotizacionLey18566 = rsDocumentDetail.getInt(13);
				rsDocumentDetail.wasNull();
				cotizante.setCotizacionLey18566(getMonto(cotizacionLey18566));
				if (seAcumula) {
					totalPaginaLey18566 += cotizacionLey18566;
				}
				int cotizacionAdicionalVoluntaria = rsDocumentDetail.getInt(14);
				rsDocumentDetail.wasNull();
				cotizante.setCotizacionAdicionalVoluntaria(getMonto(cotizacionAdicionalVoluntaria));
				if (seAcumula) {
					totalPaginaCotizacionAdicionalVoluntaria += cotizacionAdicionalVoluntaria;
				}
				int cotizacionTotalAPagar = rsDocumentDetail.getInt(15);
				rsDocumentDetail.wasNull();
				cotizante.setCotizacionTotalAPagar(getMonto(cotizacionTotalAPagar));
				if (seAcumula) {
					totalPaginaCotizacionAPagar += cotizacionTotalAPagar;
				}
				cotizante.setCotizacionPactada(getMonto(rsDocumentDetail.getInt(16)));
	 			cotizante.setCodigoMovimientoPersonal(rsDocumentDetail.getString(17).trim());
	 			// Dates arrive as integers; a 0 becomes the string 0, whose length is not 8, so
	 			// the formatted date is null.
	 			cotizante.setFechaInicioMovimientoPersonal(getFechaFormateada(String.valueOf(rsDocumentDetail.getInt(18))));
	 			cotizante.setFechaTerminoMovimientoPersonal(getFechaFormateada(String.valueOf(rsDocumentDetail.getInt(19))));

				cotizantes.add(cotizante);

				if (rsDocumentDetail.next()) {
					proxSecFolio = rsDocumentDetail.getString(4).trim();
					proxPrefijoFolio = rsDocumentDetail.getString(1).trim();
					proxRutCotizante = new StringBuffer(rsDocumentDetail.getString(6).trim())
						.append("-").append(rsDocumentDetail.getString(7)).toString();
					// This decides accumulation for the row just fetched, which the next inner
					// iteration will read.
					seAcumula = !rutCotizante.equals(proxRutCotizante);
					// A new folio sequence closes this page but keeps the document going.
					if (!secuenciaFolio.equals(proxSecFolio)) {
						nextPage = true;
					}
					// A prefix that differs from the header's means the row belongs to the next
					// document: the page closes, the outer loop stops, and the cursor stays on
					// that row.
					if (!isapreDocModel.getPrefijoFolio().equals(proxPrefijoFolio)) {
						nextPage = true;
						hayPagina = false;
					}
				} else {
					// With no more rows, leaving the inner loop still saves the current page; the
					// isAfterLast check below then ends the outer loop.
					break;
				}
			}

			// folio is that of the last row read on this page, and rows on one page share the same
			// sequence.
			pagina.setFolio(folio);
			pagina.setCotizantes(cotizantes);
			pagina.setTotalCotizacion7Porciento(getMonto(totalPaginaCotizacion7Porciento));
			pagina.setTotalCotizacionAPagar(getMonto(totalPaginaCotizacionAPagar));
			pagina.setTotalCotizacionAdicionalVoluntaria(getMonto(totalPaginaCotizacionAdicionalVoluntaria));
			pagina.setTotalLey18566(getMonto(totalPaginaLey18566));
			pagina.setTotalRemuneracionImponible(getMonto(totalPaginaRemuneracionImponible));
			pages.add(pagina);

			if (rsDocumentDetail.isAfterLast()) {
				break;
			}
		}

		isapreDocModel.setPaginasDetalle(pages);
	} // setDocumentModelDetail()


	/**
	 * Finds the first '1' among the first three characters of a 5-character flag string: 10000
	 * gives 0, 01000 gives 1 and 00100 gives 2. Any other length, or no '1' in those positions,
	 * returns -1.
	 */
	private int getTipoPago (final String cadena) {
		int tipoPago = -1;
		if (cadena.length() == 5) {
			final String siglas = cadena.substring(0, 3);
			if (siglas.charAt(0) == '1') {
				tipoPago = 0;   // Planilla
			} else if (siglas.charAt(1) == '1') {
				tipoPago = 1;   // Planilla Cero
			} else if (siglas.charAt(2) == '1') {
				tipoPago = 2;   // Declaración
			}
		}
		return tipoPago;
	} // getTipoPago()


	/**
	 * Looks only at the last two characters of a 5-character string: 00010 gives 0 and 00001 gives
	 * 1; otherwise it returns -1.
	 */
	private int getContenido (final String cadena) {
		int contenido = -1;
		if (cadena.length() == 5) {
			final String siglas = cadena.substring(3);
			if (siglas.charAt(0) == '1') {
				contenido = 0;  // Remuneraciones
			} else if (siglas.charAt(1) == '1') {
				contenido = 1;  // Ex-trabajadores
			}
		}
		return contenido;
	} // getContenido()


	/**
	 * Returns the position of the first '1' in a 4-character flag string, from 0 to 3; for example
	 * 0010 gives 2. A wrong length or no '1' gives -1.
	 */
	private int getEntePagador (final String cadena) {
		int entePagador = -1;
		if (cadena.length() == 4) {
			if (cadena.charAt(0) == '1') {
				entePagador = 0;
			} else if (cadena.charAt(1) == '1') {
				entePagador = 1;
			} else if (cadena.charAt(2) == '1') {
				entePagador = 2;
			} else if (cadena.charAt(3) == '1') {
				entePagador = 3;
			}
		}
		return entePagador;
	} // getEntePagador()


	/**
	 * Uses the same scheme over 3 characters: 100 gives 0, 001 gives 2, and anything else gives
	 * -1.
	 */
	private int getTiempoPago (final String cadena) {
		int tiempoPago = -1;
		if (cadena.length() == 3) {
			if (cadena.charAt(0) == '1') {
				tiempoPago = 0;
			} else if (cadena.charAt(1) == '1') {
				tiempoPago = 1;
			} else if (cadena.charAt(2) == '1') {
				tiempoPago = 2;
			}
		}
		return tiempoPago;
	} // getTiempoPago()


	/**
	 * For contenido 0, returns month/year as given, without padding the month; for -1 or any other
	 * value it returns null.
	 */
	private String getFechaGratificaciones (final int contenido, final String mes, final String año) {
		// No aplica si el documento es de tipo Ex-Trabajadores, es decir, contenido == 1
		if (contenido == 0) {
			return new StringBuffer(String.valueOf(mes)).append("/").append(año).toString();
		}
		return null;
	} // getFechaGratificaciones

	/**
	 * Rearranges an 8-character yyyyMMdd string into dd/MM/yyyy by substrings. Any other length
	 * returns null, and a null argument throws NullPointerException on length().
	 */
	private String getFechaFormateada (final String fecha) {
        if (fecha.length() == 8) {
			final String año = fecha.substring(0, 4);
			final String mes = fecha.substring(4, 6);
			final String dia = fecha.substring(6, 8);
			return new StringBuffer(dia).append("/").append(mes).append("/").append(año).toString();
        }
        return null;
    } // getFechaFormateada()


	/**
	 * Pads a one-character month with a leading zero; null and longer values pass through
	 * unchanged.
	 */
	private String formatMonth (final String month) {
    	if (month != null && month.length() == 1) {
			return new StringBuffer("0").append(month).toString();
    	}
		return month;
    } // formatMonth()


    /**
     * Always keeps zeros, so the result is never null and 0 becomes the text 0.
     */
    private String getMonto (final int monto) {
        return getMonto(monto, true);
    } // getMonto()


    /**
     * Returns the decimal text of monto, or null only when putZeros is false and monto is 0.
     */
    private String getMonto (final int monto, final boolean putZeros) {
        if (!putZeros && monto == 0) {
            return null;
        } else {
            return String.valueOf(monto);
        }
    } // getMonto()


} // PlanillaIsapreDocumentModelList
