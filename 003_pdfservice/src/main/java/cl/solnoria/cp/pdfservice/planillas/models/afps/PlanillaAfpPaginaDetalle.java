/*
 * Holds string values for a company, a period, page numbers, a stamp date and many page-level and
 * accumulated totals, plus a list of contributor records that it walks like a cursor.
 * setCotizantes stores the list and primes the index, quedanMasCotizantes advances the index and
 * loads the element just passed into cotizanteActual, and getCotizanteActual reads that element.
 * Callers must call setCotizantes before iterating, and getCotizanteActual stays null until
 * quedanMasCotizantes has returned true once. Every other member only stores and returns a value,
 * with no parsing or arithmetic.
 */
package cl.solnoria.cp.pdfservice.planillas.models.afps;

import java.util.List;

public class PlanillaAfpPaginaDetalle
{

	private String folio;
	/**
	 * Raw list whose elements are cast to PlanillaAfpCotizante only when the cursor reaches them,
	 * so an element of another type throws ClassCastException at that step, not when the list is
	 * set.
	 */
	private List cotizantes;
	/**
	 * Cursor position: -1 while no non-empty list has been set, otherwise the count of elements
	 * already handed out, so the current element sits at index - 1.
	 */
	private int index = -1;
	/**
	 * Null until the first successful advance; after iteration ends it keeps the last element
	 * returned.
	 */
	private PlanillaAfpCotizante cotizanteActual;
	private String rutEmpresa;
	private String razonSocialEmpresa;
	/**
	 * The only numeric field, so it is 0 rather than null until set.
	 */
	private int tipoIngresoImponible;
	private String periodoRemuneraciones;
	private String paginaActual;
	private String paginaFinal;
	private String fechaTimbre;
	/**
	 * The totalPagina and totalAcumulado values are independent strings stored exactly as given;
	 * nothing here computes one from the other or checks that they agree.
	 */
	private String totalPaginaCotizacionAfiliadoCesantia;
	private String totalPaginaCotizacionEmpleadorCesantia;
	private String totalPaginaCotizacionObligatoriaFdoPension;
	private String totalPaginaDepositoCtaAhorroFdoPension;
	private String totalPaginaRemuneracionImponibleCesantia;
	private String totalPaginaRemuneracionImponibleFdoPension;
	private String totalPaginaCotizacionSalud;
	private String totalPaginaCotizacionAfiliadoVoluntario;
	private String totalPaginaDepositoCtaAhorroAfiliadoVoluntario;
	private String totalPaginaCotizacionSISFdoPension;
	private String totalAcumuladoCotizacionAfiliadoCesantia;
	private String totalAcumuladoCotizacionEmpleadorCesantia;
	private String totalAcumuladoCotizacionObligatoriaFdoPension;
	private String totalAcumuladoDepositoCtaAhorroFdoPension;
	private String totalAcumuladoRemuneracionImponibleCesantia;
	private String totalAcumuladoRemuneracionImponibleFdoPension;
	private String totalAcumuladoCotizacionSalud;
	private String totalAcumuladoCotizacionAfiliadoVoluntario;
	private String totalAcumuladoDepositoCtaAhorroAfiliadoVoluntario;
	private String totalAcumuladoCotizacionSISFdoPension;
	private String numeroAfiliadosPaginaCesantia;
	private String numeroAfiliadosPaginaFdoPensiones;
	private String totalMovimientosPersonalAcumulados;
	private String totalAfiliadosAcumuladosCesantia;
	private String totalAfiliadosAcumuladosFdoPensiones;

	/**
	 * Leaves every String and the list null, tipoIngresoImponible 0 and index -1, so
	 * quedanMasCotizantes returns false until setCotizantes receives a non-empty list.
	 */
	public PlanillaAfpPaginaDetalle()
	{

	}

	public String getTotalAcumuladoCotizacionAfiliadoVoluntario()
	{
		return totalAcumuladoCotizacionAfiliadoVoluntario;
	}

	public void setTotalAcumuladoCotizacionAfiliadoVoluntario(
			String totalAcumuladoCotizacionAfiliadoVoluntario)
	{
		this.totalAcumuladoCotizacionAfiliadoVoluntario = totalAcumuladoCotizacionAfiliadoVoluntario;
	}

	public String getTotalAcumuladoDepositoCtaAhorroAfiliadoVoluntario()
	{
		return totalAcumuladoDepositoCtaAhorroAfiliadoVoluntario;
	}

	public void setTotalAcumuladoDepositoCtaAhorroAfiliadoVoluntario(
			String totalAcumuladoDepositoCtaAhorroAfiliadoVoluntario)
	{
		this.totalAcumuladoDepositoCtaAhorroAfiliadoVoluntario = totalAcumuladoDepositoCtaAhorroAfiliadoVoluntario;
	}

	public String getTotalPaginaCotizacionAfiliadoVoluntario()
	{
		return totalPaginaCotizacionAfiliadoVoluntario;
	}

	public void setTotalPaginaCotizacionAfiliadoVoluntario(String totalPaginaCotizacionAfiliadoVoluntario)
	{
		this.totalPaginaCotizacionAfiliadoVoluntario = totalPaginaCotizacionAfiliadoVoluntario;
	}

	public String getTotalPaginaDepositoCtaAhorroAfiliadoVoluntario()
	{
		return totalPaginaDepositoCtaAhorroAfiliadoVoluntario;
	}

	public void setTotalPaginaDepositoCtaAhorroAfiliadoVoluntario(
			String totalPaginaDepositoCtaAhorroAfiliadoVoluntario)
	{
		this.totalPaginaDepositoCtaAhorroAfiliadoVoluntario = totalPaginaDepositoCtaAhorroAfiliadoVoluntario;
	}

	public String getFechaTimbre()
	{
		return fechaTimbre;
	}

	public void setFechaTimbre(String fechaTimbre)
	{
		this.fechaTimbre = fechaTimbre;
	}

	public String getPeriodoRemuneraciones()
	{
		return periodoRemuneraciones;
	}

	public void setPeriodoRemuneraciones(String periodoRemuneraciones)
	{
		this.periodoRemuneraciones = periodoRemuneraciones;
	}

	public String getRazonSocialEmpresa()
	{
		return razonSocialEmpresa;
	}

	public void setRazonSocialEmpresa(String razonSocialEmpresa)
	{
		this.razonSocialEmpresa = razonSocialEmpresa;
	}

	public String getRutEmpresa()
	{
		return rutEmpresa;
	}

	public void setRutEmpresa(String rutEmpresa)
	{
		this.rutEmpresa = rutEmpresa;
	}

	/**
	 * Returns 0 when setTipoIngresoImponible was never called, since an int field cannot be null.
	 */
	public int getTipoIngresoImponible()
	{
		return tipoIngresoImponible;
	}

	public void setTipoIngresoImponible(int tipoIngresoImponible)
	{
		this.tipoIngresoImponible = tipoIngresoImponible;
	}

	public String getTotalAcumuladoCotizacionAfiliadoCesantia()
	{
		return totalAcumuladoCotizacionAfiliadoCesantia;
	}

	public void setTotalAcumuladoCotizacionAfiliadoCesantia(String totalAcumuladoCotizacionAfiliadoCesantia)
	{
		this.totalAcumuladoCotizacionAfiliadoCesantia = totalAcumuladoCotizacionAfiliadoCesantia;
	}

	public String getTotalAcumuladoCotizacionEmpleadorCesantia()
	{
		return totalAcumuladoCotizacionEmpleadorCesantia;
	}

	public void setTotalAcumuladoCotizacionEmpleadorCesantia(String totalAcumuladoCotizacionEmpleadorCesantia)
	{
		this.totalAcumuladoCotizacionEmpleadorCesantia = totalAcumuladoCotizacionEmpleadorCesantia;
	}

	public String getTotalAcumuladoCotizacionObligatoriaFdoPension()
	{
		return totalAcumuladoCotizacionObligatoriaFdoPension;
	}

	public void setTotalAcumuladoCotizacionObligatoriaFdoPension(
			String totalAcumuladoCotizacionObligatoriaFdoPension)
	{
		this.totalAcumuladoCotizacionObligatoriaFdoPension = totalAcumuladoCotizacionObligatoriaFdoPension;
	}

	public String getTotalAcumuladoDepositoCtaAhorroFdoPension()
	{
		return totalAcumuladoDepositoCtaAhorroFdoPension;
	}

	public void setTotalAcumuladoDepositoCtaAhorroFdoPension(
			String totalAcumuladoDepositoCtaAhorroFdoPension)
	{
		this.totalAcumuladoDepositoCtaAhorroFdoPension = totalAcumuladoDepositoCtaAhorroFdoPension;
	}

	public String getTotalAcumuladoCotizacionSalud()
	{
		return totalAcumuladoCotizacionSalud;
	}

	public void setTotalAcumuladoCotizacionSalud(String totalAcumuladoCotizacionSalud)
	{
		this.totalAcumuladoCotizacionSalud = totalAcumuladoCotizacionSalud;
	}

	public String getTotalAcumuladoRemuneracionImponibleCesantia()
	{
		return totalAcumuladoRemuneracionImponibleCesantia;
	}

	public void setTotalAcumuladoRemuneracionImponibleCesantia(
			String totalAcumuladoRemuneracionImponibleCesantia)
	{
		this.totalAcumuladoRemuneracionImponibleCesantia = totalAcumuladoRemuneracionImponibleCesantia;
	}

	public String getTotalAcumuladoRemuneracionImponibleFdoPension()
	{
		return totalAcumuladoRemuneracionImponibleFdoPension;
	}

	public void setTotalAcumuladoRemuneracionImponibleFdoPension(
			String totalAcumuladoRemuneracionImponibleFdoPension)
	{
		this.totalAcumuladoRemuneracionImponibleFdoPension = totalAcumuladoRemuneracionImponibleFdoPension;
	}

	public String getNumeroAfiliadosPaginaCesantia()
	{
		return numeroAfiliadosPaginaCesantia;
	}

	public void setNumeroAfiliadosPaginaCesantia(String numeroAfiliadosPaginaCesantia)
	{
		this.numeroAfiliadosPaginaCesantia = numeroAfiliadosPaginaCesantia;
	}

	public String getNumeroAfiliadosPaginaFdoPensiones()
	{
		return numeroAfiliadosPaginaFdoPensiones;
	}

	public void setNumeroAfiliadosPaginaFdoPensiones(String numeroAfiliadosPaginaFdoPensiones)
	{
		this.numeroAfiliadosPaginaFdoPensiones = numeroAfiliadosPaginaFdoPensiones;
	}

	public String getPaginaActual()
	{
		return paginaActual;
	}

	public void setPaginaActual(String paginaActual)
	{
		this.paginaActual = paginaActual;
	}

	public String getPaginaFinal()
	{
		return paginaFinal;
	}

	public void setPaginaFinal(String paginaFinal)
	{
		this.paginaFinal = paginaFinal;
	}

	public String getTotalAfiliadosAcumuladosCesantia()
	{
		return totalAfiliadosAcumuladosCesantia;
	}

	public void setTotalAfiliadosAcumuladosCesantia(String totalAfiliadosAcumuladosCesantia)
	{
		this.totalAfiliadosAcumuladosCesantia = totalAfiliadosAcumuladosCesantia;
	}

	public String getTotalAfiliadosAcumuladosFdoPensiones()
	{
		return totalAfiliadosAcumuladosFdoPensiones;
	}

	public void setTotalAfiliadosAcumuladosFdoPensiones(String totalAfiliadosAcumuladosFdoPensiones)
	{
		this.totalAfiliadosAcumuladosFdoPensiones = totalAfiliadosAcumuladosFdoPensiones;
	}

	public String getTotalMovimientosPersonalAcumulados()
	{
		return totalMovimientosPersonalAcumulados;
	}

	public void setTotalMovimientosPersonalAcumulados(String totalMovimientosPersonalAcumulados)
	{
		this.totalMovimientosPersonalAcumulados = totalMovimientosPersonalAcumulados;
	}

	public String getTotalPaginaCotizacionAfiliadoCesantia()
	{
		return totalPaginaCotizacionAfiliadoCesantia;
	}

	public void setTotalPaginaCotizacionAfiliadoCesantia(String totalPaginaCotizacionAfiliadoCesantia)
	{
		this.totalPaginaCotizacionAfiliadoCesantia = totalPaginaCotizacionAfiliadoCesantia;
	}

	public String getTotalPaginaCotizacionEmpleadorCesantia()
	{
		return totalPaginaCotizacionEmpleadorCesantia;
	}

	public void setTotalPaginaCotizacionEmpleadorCesantia(String totalPaginaCotizacionEmpleadorCesantia)
	{
		this.totalPaginaCotizacionEmpleadorCesantia = totalPaginaCotizacionEmpleadorCesantia;
	}

	public String getTotalPaginaCotizacionObligatoriaFdoPension()
	{
		return totalPaginaCotizacionObligatoriaFdoPension;
	}

	public void setTotalPaginaCotizacionObligatoriaFdoPension(String totalPaginaCotizacionObligatoriaFdoPension)
	{
		this.totalPaginaCotizacionObligatoriaFdoPension = totalPaginaCotizacionObligatoriaFdoPension;
	}

	public String getTotalPaginaDepositoCtaAhorroFdoPension()
	{
		return totalPaginaDepositoCtaAhorroFdoPension;
	}

	public void setTotalPaginaDepositoCtaAhorroFdoPension(String totalPaginaDepositoCtaAhorroFdoPension)
	{
		this.totalPaginaDepositoCtaAhorroFdoPension = totalPaginaDepositoCtaAhorroFdoPension;
	}

	public String getTotalPaginaRemuneracionImponibleCesantia()
	{
		return totalPaginaRemuneracionImponibleCesantia;
	}

	public void setTotalPaginaRemuneracionImponibleCesantia(String totalPaginaRemuneracionImponibleCesantia)
	{
		this.totalPaginaRemuneracionImponibleCesantia = totalPaginaRemuneracionImponibleCesantia;
	}

	public String getTotalPaginaRemuneracionImponibleFdoPension()
	{
		return totalPaginaRemuneracionImponibleFdoPension;
	}

	public void setTotalPaginaRemuneracionImponibleFdoPension(
			String totalPaginaRemuneracionImponibleFdoPension)
	{
		this.totalPaginaRemuneracionImponibleFdoPension = totalPaginaRemuneracionImponibleFdoPension;
	}

	public String getTotalPaginaCotizacionSalud()
	{
		return totalPaginaCotizacionSalud;
	}

	public void setTotalPaginaCotizacionSalud(String totalPaginaCotizacionSalud)
	{
		this.totalPaginaCotizacionSalud = totalPaginaCotizacionSalud;
	}

	public String getFolio()
	{
		return folio;
	}

	public void setFolio(String folio)
	{
		this.folio = folio;
	}

	/**
	 * Returns the stored list reference itself, so elements added or removed through it change the
	 * size that quedanMasCotizantes checks on its next call.
	 */
	public List getCotizantes()
	{
		return cotizantes;
	}

	public String getTotalAcumuladoCotizacionSISFdoPension()
	{
		return totalAcumuladoCotizacionSISFdoPension;
	}

	public void setTotalAcumuladoCotizacionSISFdoPension(String totalAcumuladoCotizacionSISFdoPension)
	{
		this.totalAcumuladoCotizacionSISFdoPension = totalAcumuladoCotizacionSISFdoPension;
	}

	public String getTotalPaginaCotizacionSISFdoPension()
	{
		return totalPaginaCotizacionSISFdoPension;
	}

	public void setTotalPaginaCotizacionSISFdoPension(String totalPaginaCotizacionSISFdoPension)
	{
		this.totalPaginaCotizacionSISFdoPension = totalPaginaCotizacionSISFdoPension;
	}

	/**
	 * Reads whatever the last successful quedanMasCotizantes call loaded, and returns null if no
	 * call has succeeded yet.
	 */
	public PlanillaAfpCotizante getCotizanteActual()
	{
		return cotizanteActual;
	}

	/**
	 * Private because it relies on index having just been incremented by quedanMasCotizantes;
	 * called at any other point it would read the wrong element or go out of range.
	 */
	private void setCotizanteActual()
	{

		// Subtracts one because the increment happens first: after the first advance index is 1,
		// so element 0 is read.
		this.cotizanteActual = (PlanillaAfpCotizante) cotizantes.get(index - 1);

	}

	/**
	 * Setting a new non-empty list restarts iteration from the first element even if an earlier
	 * list was partly or fully walked.
	 */
	public void setCotizantes(List cotizantes)
	{
		this.cotizantes = cotizantes;
		// A null argument throws NullPointerException here, after the field has already been
		// assigned.
		if (cotizantes.size() > 0)
		{
			// An empty list skips this reset, so index keeps its old value; because the bound
			// check then compares it with size 0, quedanMasCotizantes returns false either way.
			index = 0;
		}
	}

	/**
	 * Returns true and moves to the next contributor while one remains. With two elements: index 0
	 * becomes 1 and loads element 0 (true), 1 becomes 2 and loads element 1 (true), then 2 < 2
	 * fails and the call returns false.
	 */
	public boolean quedanMasCotizantes()
	{
		// index stays -1 while there are no cotizantes to walk through
		if (index >= 0 && index < cotizantes.size())
		{
			// Incrementing before the load keeps index equal to the number of elements handed out,
			// which is what the index - 1 lookup expects.
			index++;
			// Loads the element only after the bound check passed, so the lookup at index - 1
			// always falls within the list.
			setCotizanteActual();
			return true;
		}
		else
		{
			// Changes neither index nor cotizanteActual, so repeated calls keep returning false
			// and the last element stays readable until setCotizantes is given a non-empty list
			// again.
			return false;
		}
	}

}
