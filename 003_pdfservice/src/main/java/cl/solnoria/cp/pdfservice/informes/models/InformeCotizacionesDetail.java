/*
 * Collects the contribution lines of one report and keeps their integer total, with a cursor that
 * steps through the lines one at a time. quedanMasConceptos advances the cursor and sets the
 * current line, and the Actual getters read that line, so they need one true result first.
 */
package cl.solnoria.cp.pdfservice.informes.models;

import java.util.ArrayList;
import java.util.List;

public class InformeCotizacionesDetail {
	private List conceptos = new ArrayList();
	private InformeCotizacionesConcepto conceptoActual; 
	private int montoTotalCotizaciones;
	/**
	 * One past the position of conceptoActual; 0 means no line has been selected yet.
	 */
	private int index = 0;

	/**
	 * e.g. with two lines, three calls return true, true, false and leave the second line current;
	 * this method never resets the cursor.
	 */
	public boolean quedanMasConceptos() {
		if(index < conceptos.size()){
			index++;
			setConceptoActual();
			return true;
		}
		return false;
	}

	public InformeCotizacionesConcepto getConceptoActual(){
		return conceptoActual;	
	}
	
	public void setConceptoActual(){
		// Valid only while index is between 1 and the list size.
		conceptoActual = (InformeCotizacionesConcepto) conceptos.get(index- 1);
	}

	public List getConceptos(){
		return conceptos;	
	}
	
	public void setConceptos( List conceptos ){
		this.conceptos = conceptos;
        // An empty list leaves the index untouched; addConcepto resets it when the first line is
        // added.
        if (conceptos.size()>0)
		  this.index = 0;
		// Recomputes the total from scratch because the new list replaces the old one.
		this.setMontoTotalCotizaciones();
	}

	public String getMontoCotizacionActual(){
		return conceptoActual.getMontoCotizacion();	
	}
	
	public String getEntidadActual(){
		return conceptoActual.getEntidad();	
	}

	public void addConcepto( InformeCotizacionesConcepto concepto ){
        if (conceptos.size()==0)
		  this.index = 0;
        // Numeric entity types are prefixed as APV entries
        if (Character.isDigit(concepto.getTipoEntidad())) {
          String entidad = concepto.getEntidad();
          entidad = "APV"+concepto.getTipoEntidad()+" "+entidad;
          concepto.setEntidad(entidad);
        }
		conceptos.add(concepto);
		// Adds only this line's amount, so the total stays equal to the sum without rescanning the
		// list.
		this.setMontoTotalCotizaciones(concepto.getNumeroMontoCotizacion());
	}

	private void setMontoTotalCotizaciones() {
		int total = 0;
		InformeCotizacionesConcepto icc;
		for(int i = 0; i < conceptos.size(); i ++ ){
			icc = (InformeCotizacionesConcepto) conceptos.get(i);
			total += icc.getNumeroMontoCotizacion();
		}
		
		this.montoTotalCotizaciones = total;
	}

	private void setMontoTotalCotizaciones(int monto) {
		this.montoTotalCotizaciones += monto;
	}
					
	public int getMontoTotalCotizaciones(){
		return montoTotalCotizaciones;	
	}
	
}//end InformeCotizacionesDetail
