/*
 * Builds the printable document model for one mutual-insurer payroll from two JDBC cursors
 * inherited from the base list: one row of the header result set and a run of detail rows.
 * newPlanillaDocumentModel supplies the empty model. setDocumentModelHeader copies and formats the
 * header columns and composes the PDF417 barcode text. setDocumentModelDetail then walks the
 * detail cursor, splitting worker rows into pages by folio sequence. It stops at the first row
 * whose folio prefix differs from the header's, leaving the cursor on that row for the next
 * document.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.mutuales.dao;

import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.mutuales.PlanillaMutualCotizante;
import cl.solnoria.cp.pdfservice.planillas.models.mutuales.PlanillaMutualDocumentModel;
import cl.solnoria.cp.pdfservice.planillas.models.mutuales.PlanillaMutualPaginaDetalle;
import cl.solnoria.cp.pdfservice.planillas.pwf.dao.PlanillaPWFDocumentModelList;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Specialises the generic list only by the concrete model type and by how header and detail
 * columns are mapped; statement handling stays in the superclass.
 */
public class PlanillaMutualDocumentModelList extends PlanillaPWFDocumentModelList {

    public PlanillaMutualDocumentModelList(
    		PreparedStatement documentCountStmt, 
            PreparedStatement documentHeaderStmt,
            PreparedStatement documentDetailStmt) throws SQLException {
        super(documentCountStmt, documentHeaderStmt, documentDetailStmt);
    }

    /**
     * Each document is a PlanillaMutualDocumentModel, so both setters below can cast the argument
     * they receive.
     */
    protected PlanillaDocumentModel newPlanillaDocumentModel() {
        return new PlanillaMutualDocumentModel();
    }
    
    /**
     * Reads the header cursor's current row by column position, so indexes must match the SELECT
     * list order built in the DAO. Most columns are trimmed without a null check, so a null in
     * those columns throws NullPointerException.
     */
    protected void setDocumentModelHeader(PlanillaDocumentModel docModel)
            throws SQLException {
        
        PlanillaMutualDocumentModel mutualDocModel = 
            (PlanillaMutualDocumentModel) docModel;

        mutualDocModel.setNumeroHojasAnexas(rsDocumentHeader.getString(1));
        mutualDocModel.setNumeroTrabajadores(rsDocumentHeader.getString(2));
        // The prefix is kept on the model because setDocumentModelDetail compares each detail
        // row's prefix to it to decide where the document ends.
        String prefijoFolio = rsDocumentHeader.getString(3).trim();
        mutualDocModel.setPrefijoFolio(prefijoFolio);
        // Folio is prefix plus trimmed sequence, while primerFolio below concatenates the
        // untrimmed sequence.
        mutualDocModel.setFolio(prefijoFolio + rsDocumentHeader.getString(4).trim());
        mutualDocModel.setNombreEntidad(rsDocumentHeader.getString(5).trim());
        mutualDocModel.setRutEmpresa(rsDocumentHeader.getString(6).trim());
        mutualDocModel.setDvREmpresa(rsDocumentHeader.getString(7).trim());
        // The company RUT is joined with its check digit, e.g. "76123456" and "K" give
        // "76.123.456-K", since getRutEmpresa returns it with separators. It is used only in the
        // PDF417 text.
        String  rutEmpresa = mutualDocModel.getRutEmpresa() + "-" + mutualDocModel.getDvREmpresa();
        mutualDocModel.setRazonSocialEmpresa(rsDocumentHeader.getString(8).trim());
        mutualDocModel.setFechaTimbre(getFechaFormateada(rsDocumentHeader.getString(9)));
        mutualDocModel.setDireccionEmpresa(rsDocumentHeader.getString(10).trim());
        mutualDocModel.setNumeroContrato(rsDocumentHeader.getString(11).trim());
        mutualDocModel.setEMailEmpresa(rsDocumentHeader.getString(12).trim());
        // Fax alone tolerates a missing value: null, "" or a single space become "0"; anything
        // else is trimmed.
        String faxTemp = rsDocumentHeader.getString(13);
        if ( !rsDocumentHeader.wasNull() && !faxTemp.equals("") && !faxTemp.equals(" ") ) {
            faxTemp = faxTemp.trim();
        } else {
            faxTemp ="0";
        }
        mutualDocModel.setFaxEmpresa(faxTemp);
        mutualDocModel.setTelefonoEmpresa(rsDocumentHeader.getString(14).trim());
        mutualDocModel.setNombreRepLegal(rsDocumentHeader.getString(15).trim() 
                + " " + rsDocumentHeader.getString(16).trim());
        mutualDocModel.setRutRepLegal(rsDocumentHeader.getString(17).trim());
        mutualDocModel.setDvRRepLegal(rsDocumentHeader.getString(18));
        mutualDocModel.setCodActEconomica(rsDocumentHeader.getString(19).trim());
        mutualDocModel.setPorcTasaCotizacion(rsDocumentHeader.getString(20).trim());
        mutualDocModel.setTotalCotizacion(rsDocumentHeader.getString(21).trim());
        mutualDocModel.setTotalAPagar(rsDocumentHeader.getString(22));
        // A one-character month is padded, so "3" becomes "03", and the period is the year column
        // followed by that two-digit month.
        String mesPeriodoRem = formatMonth(rsDocumentHeader.getString(24).trim());
        mutualDocModel.setMesRemuneracion(mesPeriodoRem);
        mutualDocModel.setAnoRemuneracion(rsDocumentHeader.getString(25));
        mutualDocModel.setFechaPago(mutualDocModel.getFechaTimbre());
        mutualDocModel.setPeriodo(rsDocumentHeader.getString(25) + mesPeriodoRem);
        mutualDocModel.setHolding(rsDocumentHeader.getString(29));
        mutualDocModel.setNumeroRutEmpresa(rsDocumentHeader.getString(6).trim());
        mutualDocModel.setConvenio(rsDocumentHeader.getString(26));
        mutualDocModel.setTipoProceso(rsDocumentHeader.getString(27));
        // Process type "A" forces remuneration type "2" with the RELIQUIDACION label; any other
        // value, including null, takes column 23 and the GRATIFICACION label.
        String tipoProc = rsDocumentHeader.getString(27);        
        if ("A".equals(tipoProc)) {
         mutualDocModel.setTipoRemuneracion("2");
         mutualDocModel.setEsReliquidacion("RELIQUIDACION");
        } else {
         mutualDocModel.setTipoRemuneracion(rsDocumentHeader.getString(23));
         mutualDocModel.setEsReliquidacion("GRATIFICACION");
        }        
        mutualDocModel.setSucursal(rsDocumentHeader.getString(28).trim());
        
        mutualDocModel.setPrimerFolio(prefijoFolio + rsDocumentHeader.getString(4));

        // The barcode text joins entity name, first folio, RUT with check digit, trimmed total to
        // pay and a fixed issuer name with colons; it must run after those fields are set.
        mutualDocModel.setTextoPdf417("MUTUAL:" + mutualDocModel.getNombreEntidad()
        		+ ":" + mutualDocModel.getPrimerFolio() 
        		+ ":" + rutEmpresa 
        		+ ":" + mutualDocModel.getTotalAPagar().trim() 
        		+ ":" + "LA SOLNORIA C.C.A.F.");
    }

    /**
     * Expects the detail cursor already on this document's first row, since it reads before
     * calling next. Rows are grouped into pages while the folio sequence stays the same. For
     * example, with sequences 1, 1, 2 under prefix P, the first page has folio "P1" with two
     * workers and the second "P2" with one.
     */
    protected void setDocumentModelDetail(PlanillaDocumentModel docModel)
            throws SQLException {
        
        PlanillaMutualDocumentModel mutualDocModel = 
            (PlanillaMutualDocumentModel) docModel;

        List paginas = new ArrayList();
        boolean hayPagina = true;
        // Worker numbering continues across pages instead of restarting on each page.
        int numeroCotizante  = 1;
        // Declared outside the page loop so a repeated worker straddling a page break is still
        // skipped in the new page's total.
        boolean seAcumula = true;
        while(hayPagina) {
        	
        	PlanillaMutualPaginaDetalle pagina = new PlanillaMutualPaginaDetalle();
        	
        	List cotizantes = new ArrayList();
        	
            String secuenciaFolio = "";
            String prefijoFolio = "";
            String proxSecFolio = "";
            String folio = "";
            String proxPrefijoFolio = "";

            String rutCotizante = "";
            String proxRutCotizante = "";
            
            boolean nextPage = false;
            int totalPaginaRemuneracionImponible = 0;
            
            while(!nextPage) {
            	
                // Values of the current row are captured before next() moves the cursor, because
                // the comparisons below need both current and following rows.
                secuenciaFolio = rsDocumentDetail.getString(4).trim();
                prefijoFolio = rsDocumentDetail.getString(1).trim();
                folio = prefijoFolio + secuenciaFolio;
            	            	
            	PlanillaMutualCotizante cotizante = new PlanillaMutualCotizante();
            	
            	cotizante.setNumeroCotizante(String.valueOf(numeroCotizante++));

	        	rutCotizante = rsDocumentDetail.getString(5).trim() + "-" + rsDocumentDetail.getString(6).trim();
	        	cotizante.setRut(rutCotizante);

	        	cotizante.setApellidos(rsDocumentDetail.getString(7).trim());

	        	cotizante.setNombres(rsDocumentDetail.getString(8).trim());
	        	
	            int remuneracionImponibleCotizante = rsDocumentDetail.getInt(9);
	            rsDocumentDetail.wasNull();
	            cotizante.setRemuneracionImponible( getMonto(remuneracionImponibleCotizante) );
	    		
	            // With workers A, A, B in a row, the second A adds nothing, so the page total is A
	            // plus B.
	            if(seAcumula) {
	            	totalPaginaRemuneracionImponible += remuneracionImponibleCotizante;
	            }

	            cotizantes.add(cotizante);
	            
	            // When rows run out, the inner loop ends and the page is still added; isAfterLast
	            // below then ends the outer loop.
	            if(!rsDocumentDetail.next()) {
		    		break;
		    	}
	            
	            proxSecFolio = rsDocumentDetail.getString(4).trim();
	        	proxPrefijoFolio = rsDocumentDetail.getString(1).trim();
	        	proxRutCotizante = rsDocumentDetail.getString(5).trim() + "-" + rsDocumentDetail.getString(6).trim(); 
	        	
	        	// A repeated worker on the next row is not added to the page total again
	        	seAcumula = !(rutCotizante.equals(proxRutCotizante));
	        	
                // A change of folio sequence closes the current page but keeps the same document.
                if( !secuenciaFolio.equalsIgnoreCase(proxSecFolio) ){
                	nextPage = true;
                }
                
                // A prefix different from the header's ends both the page and the document; that
                // row is left under the cursor for the next document.
                if ( !mutualDocModel.getPrefijoFolio().equals(proxPrefijoFolio)) {
                	nextPage = true;
		    		hayPagina = false;
		    	}
            }
            
            pagina.setFolio(folio);
            pagina.setCotizantes(cotizantes);
            pagina.setTotalRemuneracionImponible(getMonto(totalPaginaRemuneracionImponible));
            paginas.add(pagina);
            if(rsDocumentDetail.isAfterLast()) {
        		break;
        	}
        }
        
        mutualDocModel.setPaginasDetalle(paginas);        
    }
    
    /**
     * Turns an eight-character year-month-day string into day/month/year with slashes; any other
     * length yields null, so fechaTimbre and fechaPago become null.
     */
    private String getFechaFormateada(String fecha) {
        if (fecha.length() == 8) {
            String año = fecha.substring(0, 4);
            String mes = fecha.substring(4, 6);
            String dia = fecha.substring(6, 8);
            return dia + "/" + mes + "/" + año;
        }
        return null;
    }
    
    /**
     * Zero is kept as "0" here, because putZeros is true.
     */
    private String getMonto(int monto) {
    	return getMonto(monto, true);
    }
    
    /**
     * Returns the amount as plain decimal digits with no separators; null only when zeros are
     * suppressed and the amount is 0.
     */
    private String getMonto(int monto, boolean putZeros) {
    	if(!putZeros && monto == 0) {
    		return null;
    	}
    	
    	return String.valueOf(monto);
    }
    
    /**
     * Only one-character months are padded; null and longer values pass through unchanged.
     */
    private String formatMonth(String month) {
        if (month != null && month.length()==1) {
            return "0"+month;
        }
        return month;
    }
}
