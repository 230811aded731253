/*
 * Holds the data for one INP contribution form (planilla) and hands it out as display strings, one
 * page at a time. A page driver calls hasMorePages repeatedly: each true result raises the
 * inherited index by one. The first qtyHeads pages are header pages. Later pages pick a
 * PlanillaInpPaginaDetalle from paginasDetalle as paginaActual. The per-cotizante, per-page and
 * per-planilla getters all read from that object. Employer, date and total fields are filled
 * through setters and come back raw or through the inherited formatAmount, formatMonth and
 * getFechaFormateada. setPaginasDetalle must run before paging, and detail getters only work once
 * hasMorePages has passed the header pages.
 */
package cl.solnoria.cp.pdfservice.planillas.models.inp;

import cl.solnoria.core.util.Padder;
import cl.solnoria.cp.pdfservice.planillas.Constants;
import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Constants is implemented, so it is an interface and its fields are static final. The fields
 * assigned here (index, $id, $index) therefore come from the PlanillaDocumentModel superclass
 * chain, along with getPeriodo, getHolding and the other key getters.
 */
public class PlanillaInpDocumentModel
    extends PlanillaDocumentModel
    implements Constants
{
    
    /**
     * The widest field, 13, is used for remuneración imponible (per cotizante, page and planilla)
     * and for every header total passed to formatAmount.
     */
    private static final int AMOUNT_WIDTH                = 13;
    /**
     * Width 10 is used only for pensión INP, per cotizante and in the page and planilla totals.
     */
    private static final int AMOUNT_DIEZ_WIDTH           = 10;
    /**
     * Width 9 is shared by accidente del trabajo, Fonasa and remuneración imponible desahucio, in
     * per-cotizante and total form.
     */
    private static final int AMOUNT_NUEVE_WIDTH          = 9;
    /**
     * Width 7 is used only for cotización desahucio, per cotizante and in both totals.
     */
    private static final int AMOUNT_SIETE_WIDTH          = 7;
    /**
     * Width 8 covers the three asignación familiar kinds (simple, maternal, invalida) and
     * bonificación ley 15385.
     */
    private static final int AMOUNT_OCHO_WIDTH           = 8;
    /**
     * Width 4 is used only when getCantidadAnexos pads cantidadAnexos.
     */
    private static final int NUM_PAG_WIDTH               = 4;
    /**
     * Width 10 is used for the RUT of the cotizante, the representante legal and the empresa, all
     * through formatAmount.
     */
    private static final int RUT_WIDTH                   = 10;
    /**
     * Width 2 is used both for the three cargas counts and for días trabajados.
     */
    private static final int NUM_CARGAS_WIDTH            = 2;

    
    /**
     * Serie is the second segment of docID and the eighth of docIndex.
     */
    private String serie;
    /**
     * Receives the same value as rutEmpresa in setRutEmpresa but is returned without width
     * formatting.
     */
    private String rutEmpresaSinFormato;
    /**
     * This is a raw list; setPaginaActual casts each element to PlanillaInpPaginaDetalle. The
     * empty default is replaced as a whole by setPaginasDetalle.
     */
    private List paginasDetalle = new ArrayList();
    /**
     * Counts header pages plus detail pages. The default of 1 means only the header page exists
     * until a non-empty detail list is set.
     */
    private int numeroDePaginas = 1;
    /**
     * Stays null until hasMorePages moves index past qtyHeads. Every getter that dereferences it
     * throws NullPointerException before then.
     */
    private PlanillaInpPaginaDetalle paginaActual;
    private int esReliquidacion;
    private String Reliquidacion;
    /**
     * The number of leading pages that have no detail page. It is used both to size
     * numeroDePaginas and to offset index in setPaginaActual.
     */
    private int qtyHeads = 1;
    
    // Campos necesarios durante el proceso
    private String cantidadAnexos;
    /**
     * Stored as given and only passed through getFechaFormateada when read.
     */
    private String fechaTimbre;
    /**
     * Folio is the last segment of both docID and docIndex.
     */
    private String folioRecaudador;
    /**
     * Returned unchanged by getTextoPdf417; no formatting is applied.
     */
    private String textoPdf417;
    
    /**
     * Month fields go through formatMonth on read, except mesPago and mesDeclaracion, which are
     * returned as stored. Year fields are never formatted.
     */
    private String mesRemuneraciones;
    private String anoRemuneraciones;
    
    private String mesGratificacionLegalDesde;
    private String anoGratificacionLegalDesde;
    private String mesGratificacionLegalHasta;
    private String anoGratificacionLegalHasta;
    
    private String mesGratificacionVoluntariaDesde;
    private String anoGratificacionVoluntariaDesde;
    private String mesGratificacionVoluntariaHasta;
    private String anoGratificacionVoluntariaHasta;
    
    private String diaPago;
    private String anoPago;
    private String mesPago;
    
    private String diaDeclaracion;
    private String anoDeclaracion;
    private String mesDeclaracion;
    
    private String codActEconomica;
    private String comunaEmpresa;
    private String direccionEmpresa;
    private String nombreRepLegal;
    private String razonSocialEmpresa;
    private String rutEmpresa;
    private String rutRepLegal;
    private String telefonoEmpresa;
    private String ciudadEmpresa;
    private String correoEmpresa;
    private String dvRutEmpresa;
    private String dvRutRepLegal;
    private String faxEmpresa;
    private String faxRepLegal;
    private String codPostalEmpresa;
    private String codRegionEmpresa;
    
    private String nombreCcaf;
    private String nombreMutual;
    private String telefonoRepLegal;
    private String correoRepLegal;
    
    
    /**
     * All totals are kept as the text given to the setters. Each getter pads it through
     * formatAmount at AMOUNT_WIDTH; the two saldo totals also pass false.
     */
    private String totalMontoPensionesInp;
    private String totalMontoFonasa;
    private String totalMontoAccDelTrabajo;
    private String totalMontoDesahucio;
    private String totalMontoCotizaciones;
    private String totalMontoReajusteEInteres;
    /**
     * Unlike the other totals, the rate is returned exactly as set, with no width.
     */
    private String tasaReajusteEInteres;
    private String totalMontoMultas;
    private String totalMontoGravamenes;
    private String totalMontoAsigFamiliar;
    private String totalMontoBonificacionLey15386;
    private String totalMontoRebajas;
    private String totalMontoSaldoFavorEmpleador;
    private String totalMontoSaldoFavorInstitucion;
    
    public PlanillaInpDocumentModel(int filter)
    {
    }
    
    /**
     *  Fecha Declaración
     */


    public String getAnoDeclaracion()
    {
        return anoDeclaracion;
    }

    public void setAnoDeclaracion(String anoDeclaracion)
    {
        this.anoDeclaracion = anoDeclaracion;
    }

    public String getDiaDeclaracion()
    {
        return diaDeclaracion;
    }

    public void setDiaDeclaracion(String diaDeclaracion)
    {
        this.diaDeclaracion = diaDeclaracion;
    }

    public String getMesDeclaracion()
    {
        return mesDeclaracion;
    }

    public void setMesDeclaracion(String mesDeclaracion)
    {
        this.mesDeclaracion = mesDeclaracion;
    }

    /**
     *  Campos de CotizanteActual
     *
     */
    public String getAccDelTrabajoCotizante()
    {
        // Per-cotizante getters read the current cotizante of paginaActual. With putCeros true, a
        // zero amount still prints as a padded 0.
        return formatNumber(paginaActual.getCotizanteActual().getAccDelTrabajoCotizante(),AMOUNT_NUEVE_WIDTH);
    }
    
    /**
     *  Fecha Gratificación legal desde
     */
    public void setAnoGratificacionLegalDesde(String anoGratificacionLegalDesde)
    {
        this.anoGratificacionLegalDesde = anoGratificacionLegalDesde;
    }

    public String getAnoGratificacionLegalDesde()
    {
        return anoGratificacionLegalDesde;
    }

    /**
     *  Fecha Gratificación legal hasta
     */
    public void setAnoGratificacionLegalHasta(String anoGratificacionLegalHasta)
    {
        this.anoGratificacionLegalHasta = anoGratificacionLegalHasta;
    }

    public String getAnoGratificacionLegalHasta()
    {
        return anoGratificacionLegalHasta;
    }

    /**
     *  Fecha Gratificación voluntaria desde
     */
    public void setAnoGratificacionVoluntariaDesde(String anoGratificacionVoluntariaDesde)
    {
        this.anoGratificacionVoluntariaDesde = anoGratificacionVoluntariaDesde;
    }

    public String getAnoGratificacionVoluntariaDesde()
    {
        return anoGratificacionVoluntariaDesde;
    }

    /**
     *  Fecha Gratificación voluntaria hasta
     */
    public void setAnoGratificacionVoluntariaHasta(String anoGratificacionVoluntariaHasta)
    {
        this.anoGratificacionVoluntariaHasta = anoGratificacionVoluntariaHasta;
    }

    public String getAnoGratificacionVoluntariaHasta()
    {
        return anoGratificacionVoluntariaHasta;
    }

    /**
     *  Fecha de pago
     */
    public void setAnoPago(String anoPago)
    {
        this.anoPago = anoPago;
    }

    public String getAnoPago()
    {
        return anoPago;
    }

    /**
     *  Fecha de remuneraciones
     */
    public void setAnoRemuneraciones(String anoRemuneraciones)
    {
        this.anoRemuneraciones = anoRemuneraciones;
    }

    public String getAnoRemuneraciones()
    {
        return anoRemuneraciones;
    }

    /**
     *  CotizanteActual
     */
    public String getApellidosCotizante()
    {
        return paginaActual.getCotizanteActual().getApellidosCotizante();
    }
    
    public void setCantidadAnexos(String cantidadAnexos)
    {
        this.cantidadAnexos = cantidadAnexos;
    }

    public String getCantidadAnexos()
    {
        // Anexos go through formatAmount rather than formatNumber, so the text is not parsed as an
        // int here.
        return formatAmount(cantidadAnexos,NUM_PAG_WIDTH);
    }

    /**
     *  Ciudad de la empresa
     */
    public void setCiudadEmpresa(String ciudadEmpresa)
    {
        this.ciudadEmpresa = ciudadEmpresa;
    }

    public String getCiudadEmpresa()
    {
        return ciudadEmpresa;
    }

    /**
     *  Código actividad económica
     */
    public void setCodActEconomica(String codActEconomica)
    {
        this.codActEconomica = codActEconomica;
    }

    public String getCodActEconomica()
    {
        return codActEconomica;
    }

    /**
     *  Código Postal de la empresa
     */
    public void setCodPostalEmpresa(String codPostalEmpresa)
    {
        this.codPostalEmpresa = codPostalEmpresa;
    }

    public String getCodPostalEmpresa()
    {
        return codPostalEmpresa;
    }

    /**
     *  Código Región de la empresa
     */
    public void setCodRegionEmpresa(String codRegionEmpresa)
    {
        this.codRegionEmpresa = codRegionEmpresa;
    }

    public String getCodRegionEmpresa()
    {
        return codRegionEmpresa;
    }
    
    /**
     *  CotizanteActual
     */
    public String getCodigoTramoCotizante()
    {
        return paginaActual.getCotizanteActual().getCodigoTramoCotizante();
    }
    
    /**
     *  Comuna de la empresa
     */
    public void setComunaEmpresa(String comunaEmpresa)
    {
        this.comunaEmpresa = comunaEmpresa;
    }

    public String getComunaEmpresa()
    {
        return comunaEmpresa;
    }

    /**
     *  Correo empresa
     */
    public void setCorreoEmpresa(String correoEmpresa)
    {
        this.correoEmpresa = correoEmpresa;
    }

    public String getCorreoEmpresa()
    {
        return correoEmpresa;
    }

    /**
     *  Correo Rep Legal
     */
    public void setCorreoRepLegal(String correoRepLegal)
    {
        this.correoRepLegal = correoRepLegal;
    }

    public String getCorreoRepLegal()
    {
        return correoRepLegal;
    }

    /**
     *  Cotización Desahucio Cotizante
     */
    public String getCotizacionDesahucioCotizante()
    {
        // putCeros is false, so a zero amount gives null and the cell stays blank. Text that fails
        // to parse, such as "n/a", also falls back to 0 and therefore also gives null.
        return formatNumber(paginaActual.getCotizanteActual().getCotizacionDesahucioCotizante(),AMOUNT_SIETE_WIDTH,false);
    }
    
    /**
     *  Día de pago
     */
    public void setDiaPago(String diaPago)
    {
        this.diaPago = diaPago;
    }

    public String getDiaPago()
    {
        return diaPago;
    }
    
    /**
     *  CotizanteActual
     */
    public String getDiasTrabajadosCotizante()
    {
        // Días trabajados reuses the 2-wide cargas width. A value of 30 fills it exactly; a value
        // of 100 needs 3 characters.
        return formatNumber(paginaActual.getCotizanteActual().getDiasTrabajadosCotizante(),NUM_CARGAS_WIDTH);
    }
    
    /**
     *  Dirección de la empresa
     */
    public void setDireccionEmpresa(String direccionEmpresa)
    {
        this.direccionEmpresa = direccionEmpresa;
    }

    public String getDireccionEmpresa()
    {
        return direccionEmpresa;
    }
    
    /**
     *  CotizanteActual
     */
    public String getDvRutCotizante()
    {
        return paginaActual.getCotizanteActual().getDvRutCotizante();
    }
    
    /**
     * DV Rut Empresa
     */
    public void setDvRutEmpresa(String dvRutEmpresa)
    {
        this.dvRutEmpresa = dvRutEmpresa;
    }

    public String getDvRutEmpresa()
    {
        return dvRutEmpresa;
    }
    
    /**
     * DV Rut Representante Legal
     */
    public void setDvRutRepLegal(String dvRutRepLegal)
    {
        this.dvRutRepLegal = dvRutRepLegal;
    }

    public String getDvRutRepLegal()
    {
        return dvRutRepLegal;
    }
    
    /**
     * Fax empresa
     */
    public void setFaxEmpresa(String faxEmpresa)
    {
        this.faxEmpresa = faxEmpresa;
    }

    public String getFaxEmpresa()
    {
        return faxEmpresa;
    }
    
    /**
     * Fax RepLegal
     */
    public void setFaxRepLegal(String faxRepLegal)
    {
        this.faxRepLegal = faxRepLegal;
    }

    public String getFaxRepLegal()
    {
        return faxRepLegal;
    }
    
    /**
     * Fecha timbre
     */
    public void setFechaTimbre(String fechaTimbre)
    {
        this.fechaTimbre = fechaTimbre;
    }

    public String getFechaTimbre()
    {
        // The stored timbre date is reformatted on every call; the field itself is never changed.
        return getFechaFormateada(this.fechaTimbre);
    }
    
    /**
     * Monto Fonasa por cotizante
     */
    public String getFonasaCotizante()
    {
        // Passing true explicitly behaves the same as the two-argument formatNumber, which
        // supplies true itself.
        return formatNumber(paginaActual.getCotizanteActual().getFonasaCotizante(),AMOUNT_NUEVE_WIDTH,true);
    }
    
    /**
     *  Fecha Gratificación legal desde
     */
    public void setMesGratificacionLegalDesde(String mesGratificacionLegalDesde)
    {
        this.mesGratificacionLegalDesde = mesGratificacionLegalDesde;
    }

    public String getMesGratificacionLegalDesde()
    {
        // The month is kept raw and converted by formatMonth only when read, so setting it twice
        // simply overwrites the raw text.
        return formatMonth(this.mesGratificacionLegalDesde);
    }

    /**
     *  Fecha Gratificación legal hasta
     */
    public void setMesGratificacionLegalHasta(String mesGratificacionLegalHasta)
    {
        this.mesGratificacionLegalHasta = mesGratificacionLegalHasta;
    }

    public String getMesGratificacionLegalHasta()
    {
        return formatMonth(this.mesGratificacionLegalHasta);
    }

    /**
     *  Fecha Gratificación voluntaria desde
     */
    public void setMesGratificacionVoluntariaDesde(String mesGratificacionVoluntariaDesde)
    {
        this.mesGratificacionVoluntariaDesde = mesGratificacionVoluntariaDesde;
    }

    public String getMesGratificacionVoluntariaDesde()
    {
        return formatMonth(this.mesGratificacionVoluntariaDesde);
    }

    /**
     *  Fecha Gratificación voluntaria hasta
     */
    public void setMesGratificacionVoluntariaHasta(String mesGratificacionVoluntariaHasta)
    {
        this.mesGratificacionVoluntariaHasta = mesGratificacionVoluntariaHasta;
    }

    public String getMesGratificacionVoluntariaHasta()
    {
        return formatMonth(this.mesGratificacionVoluntariaHasta);
    }

    /**
     *  Fecha de pago
     */
    public void setMesPago(String mesPago)
    {
        this.mesPago = mesPago;
    }

    public String getMesPago()
    {
        // Unlike the other month getters, mesPago skips formatMonth and returns the stored text as
        // is.
        return this.mesPago;
    }

    /**
     *  Fecha de remuneraciones
     */
    public void setMesRemuneraciones(String mesRemuneraciones)
    {
        this.mesRemuneraciones = mesRemuneraciones;
    }

    public String getMesRemuneraciones()
    {
        return formatMonth(this.mesRemuneraciones);
    }

    /**
     * Monto Asignación Familiar Invalida por cotizante
     */
    public String getMontoAsigFamiliarInvalidaCotizante()
    {
        return formatNumber(paginaActual.getCotizanteActual().getMontoAsigFamiliarInvalidaCotizante(),AMOUNT_OCHO_WIDTH);
    }
    
    /**
     * Monto Asignación Familiar Maternal por cotizante
     */
    public String getMontoAsigFamiliarMaternalCotizante()
    {
        return formatNumber(paginaActual.getCotizanteActual().getMontoAsigFamiliarMaternalCotizante(),AMOUNT_OCHO_WIDTH);
    }
    
    /**
     * Monto Asignación Familiar Simple por cotizante
     */
    public String getMontoAsigFamiliarSimpleCotizante()
    {
        return formatNumber(paginaActual.getCotizanteActual().getMontoAsigFamiliarSimpleCotizante(),AMOUNT_OCHO_WIDTH);
    }
    
    /**
     * Monto Bonificación Ley 15.385 por cotizante
     */
    public String getMontoBonificacionLey15385Cotizante()
    {
        // Bonificación hides zero (putCeros false), while the three asignación familiar amounts
        // next to it show zero.
        return formatNumber(paginaActual.getCotizanteActual().getMontoBonificacionLey15385Cotizante(),AMOUNT_OCHO_WIDTH,false);
    }
    
    /**
     * Nombre CCAF
     */
    public void setNombreCcaf(String nombreCcaf)
    {
        this.nombreCcaf = nombreCcaf;
    }

    public String getNombreCcaf()
    {
        return nombreCcaf;
    }
    
    /**
     * Nombre Mutual
     */
    public void setNombreMutual(String nombreMutual)
    {
        this.nombreMutual = nombreMutual;
    }

    public String getNombreMutual()
    {
        return nombreMutual;
    }
    
    /**
     * Nombre Representante legal
     */
    public void setNombreRepLegal(String nombreRepLegal)
    {
        this.nombreRepLegal = nombreRepLegal;
    }

    public String getNombreRepLegal()
    {
        return nombreRepLegal;
    }

    /**
     *  CotizanteActual
     */
    public String getNombresCotizante()
    {
        return paginaActual.getCotizanteActual().getNombresCotizante();
    }
    
    /**
     *  CotizanteActual
     */
    public String getNroCargasInvalidaCotizante()
    {
        // Zero cargas gives null, so rows without cargas leave the count empty rather than
        // printing 0.
        return formatNumber(paginaActual.getCotizanteActual().getNroCargasInvalidaCotizante(),NUM_CARGAS_WIDTH,false);
    }
    
    /**
     *  CotizanteActual
     */
    public String getNroCargasMaternalCotizante()
    {
        return formatNumber(paginaActual.getCotizanteActual().getNroCargasMaternalCotizante(),NUM_CARGAS_WIDTH,false);
    }
    
    /**
     *  CotizanteActual
     */
    public String getNroCargasSimpleCotizante()
    {
        return formatNumber(paginaActual.getCotizanteActual().getNroCargasSimpleCotizante(),NUM_CARGAS_WIDTH,false);
    }
    
    /**
     *  PaginaDetalle
     */
    public String getNumPaginaActual()
    {
       // Page numbers come as text straight from the detail page object, with no padding or
       // parsing here.
       return paginaActual.getNumPaginaActual();
    }
    
    /**
     *  PaginaDetalle
     */
    public String getNumPaginaFinal()
    {
       return paginaActual.getNumPaginaFinal();
    }
    
    /**
     *  CotizanteActual
     */
    public String getPensionInpCotizante()
    {
        // Pensión INP goes through the int path of formatNumber. A value above 2147483647 fails
        // Integer.parseInt and prints as 0.
        return formatNumber(paginaActual.getCotizanteActual().getPensionInpCotizante(),AMOUNT_DIEZ_WIDTH);
    }
    
    /**
     * Razón Social de la empresa
     */
    public void setRazonSocialEmpresa(String razonSocialEmpresa)
    {
        this.razonSocialEmpresa = razonSocialEmpresa;
    }

    public String getRazonSocialEmpresa()
    {
        return razonSocialEmpresa;
    }
    
    /**
     *  Remuneración Imponible por cotizante
     */
    public String getRemImponibleCotizante()
    {
        // The per-cotizante rem imponible uses int parsing, while only
        // getTotalPlanillaRemImponible uses the long path of formatNumber2.
        return formatNumber(paginaActual.getCotizanteActual().getRemImponibleCotizante(),AMOUNT_WIDTH);
    }
    
    /**
     *  Remuneración Imponible Desahucio Cotizante
     */
    public String getRemImponibleDesahucioCotizante()
    {
        return formatNumber(paginaActual.getCotizanteActual().getRemImponibleDesahucioCotizante(),AMOUNT_NUEVE_WIDTH,false);
    }
    
    /**
     *  CotizanteActual
     */
    public String getRutCotizante()
    {
        // The RUT goes through formatAmount at width 10 and is not converted to a number here; the
        // check digit is returned separately by getDvRutCotizante.
        return formatAmount(paginaActual.getCotizanteActual().getRutCotizante(),RUT_WIDTH);
    }
    
    /**
     * Rut Representante Legal
     */
    public void setRutRepLegal(String rutRepLegal)
    {
        this.rutRepLegal = rutRepLegal;
    }

    public String getRutRepLegal()
    {
        // The stored rep legal RUT stays raw; the 10-wide formatting is applied on each read.
        return formatAmount(this.rutRepLegal,RUT_WIDTH);
    }

    /**
     * Tasa de Reajuste e Interés
     */
    public void setTasaReajusteEInteres(String tasaReajusteEInteres)
    {
        this.tasaReajusteEInteres = tasaReajusteEInteres;
    }
    
    public String getTasaReajusteEInteres()
    {
        return this.tasaReajusteEInteres;
    }
    
    /**
     * Teléfono de la empresa
     */
    public void setTelefonoEmpresa(String telefonoEmpresa)
    {
        this.telefonoEmpresa = telefonoEmpresa;
    }

    public String getTelefonoEmpresa()
    {
        return telefonoEmpresa;
    }
    
    /**
     * Teléfono Representante legal
     */
    public void setTelefonoRepLegal(String telefonoRepLegal)
    {
        this.telefonoRepLegal = telefonoRepLegal;
    }

    public String getTelefonoRepLegal()
    {
        return telefonoRepLegal;
    }

    /**
     * Texto para el timbre PDF417
     */
    public void setTextoPdf417(String textoPdf417)
    {
        this.textoPdf417 = textoPdf417;
    }

    public String getTextoPdf417()
    {
        return this.textoPdf417;
    }

    /**
     * Total monto Acc del Trabajo
     */
    public void setTotalMontoAccDelTrabajo(String totalMontoAccDelTrabajo)
    {
        this.totalMontoAccDelTrabajo = totalMontoAccDelTrabajo;
    }
    
    public String getTotalMontoAccDelTrabajo()
    {
        return formatAmount(this.totalMontoAccDelTrabajo,AMOUNT_WIDTH);
    }
    
    /**
     * Total Monto Asignación Familiar
     */
    public void setTotalMontoAsigFamiliar(String totalMontoAsigFamiliar)
    {
        this.totalMontoAsigFamiliar = totalMontoAsigFamiliar;
    }
    
    public String getTotalMontoAsigFamiliar()
    {
        return formatAmount(this.totalMontoAsigFamiliar,AMOUNT_WIDTH);
    }
    
    /**
     * Total Monto Bonificación ley 15.386
     */
    public void setTotalMontoBonificacionLey15386(String totalMontoBonificacionLey15386)
    {
        this.totalMontoBonificacionLey15386 = totalMontoBonificacionLey15386;
    }
    
    public String getTotalMontoBonificacionLey15386()
    {
        return formatAmount(this.totalMontoBonificacionLey15386,AMOUNT_WIDTH);
    }
    
    /**
     * Total Monto Cotizaciones
     */
    public void setTotalMontoCotizaciones(String totalMontoCotizaciones)
    {
        this.totalMontoCotizaciones = totalMontoCotizaciones;
    }
    
    public String getTotalMontoCotizaciones()
    {
        return formatAmount(this.totalMontoCotizaciones,AMOUNT_WIDTH);
    }
    
    /**
     * Total Monto Desahucio
     */
    public void setTotalMontoDesahucio(String totalMontoDesahucio)
    {
        this.totalMontoDesahucio = totalMontoDesahucio;
    }
    
    public String getTotalMontoDesahucio()
    {
        return formatAmount(this.totalMontoDesahucio,AMOUNT_WIDTH);
    }
    
    /**
     * Total monto Fonasa
     */
    public void setTotalMontoFonasa(String totalMontoFonasa)
    {
        this.totalMontoFonasa = totalMontoFonasa;
    }
    
    public String getTotalMontoFonasa()
    {
        return formatAmount(this.totalMontoFonasa,AMOUNT_WIDTH);
    }
    
    /**
     * Total Monto Gravámenes
     */
    public void setTotalMontoGravamenes(String totalMontoGravamenes)
    {
        this.totalMontoGravamenes = totalMontoGravamenes;
    }
    
    public String getTotalMontoGravamenes()
    {
        return formatAmount(this.totalMontoGravamenes,AMOUNT_WIDTH);
    }
    
    /**
     * Total Monto Multas
     */
    public void setTotalMontoMultas(String totalMontoMultas)
    {
        this.totalMontoMultas = totalMontoMultas;
    }
    
    public String getTotalMontoMultas()
    {
        return formatAmount(this.totalMontoMultas,AMOUNT_WIDTH);
    }
    
    /**
     * Total del monto de las pensiones INP
     */
    public void setTotalMontoPensionesInp(String totalMontoPensionesInp)
    {
        this.totalMontoPensionesInp = totalMontoPensionesInp;
    }
    
    public String getTotalMontoPensionesInp()
    {
        return formatAmount(this.totalMontoPensionesInp,AMOUNT_WIDTH);
    }
    
    /**
     * Total Monto de Reajuste e Interés
     */
    public void setTotalMontoReajusteEInteres(String totalMontoReajusteEInteres)
    {
        this.totalMontoReajusteEInteres = totalMontoReajusteEInteres;
    }
    
    public String getTotalMontoReajusteEInteres()
    {
        return formatAmount(this.totalMontoReajusteEInteres,AMOUNT_WIDTH);
    }
    
    /**
     * Total Monto de Rebajas
     */
    public void setTotalMontoRebajas(String totalMontoRebajas)
    {
        this.totalMontoRebajas = totalMontoRebajas;
    }
    
    public String getTotalMontoRebajas()
    {
        return formatAmount(this.totalMontoRebajas,AMOUNT_WIDTH);
    }
    
    /**
     * Total Monto de Saldo a Favor del Empleador
     */
    public void setTotalMontoSaldoFavorEmpleador(String totalMontoSaldoFavorEmpleador)
    {
        this.totalMontoSaldoFavorEmpleador = totalMontoSaldoFavorEmpleador;
    }
    
    public String getTotalMontoSaldoFavorEmpleador()
    {
        // The saldo totals pass false to formatAmount, unlike every other header total, which uses
        // the two-argument form.
        return formatAmount(this.totalMontoSaldoFavorEmpleador,AMOUNT_WIDTH,false);
    }
    
    /**
     * Total Monto de Saldo a Favor de la Institución
     */
    public void setTotalMontoSaldoFavorInstitucion(String totalMontoSaldoFavorInstitucion)
    {
        this.totalMontoSaldoFavorInstitucion = totalMontoSaldoFavorInstitucion;
    }
    
    public String getTotalMontoSaldoFavorInstitucion()
    {
        return formatAmount(this.totalMontoSaldoFavorInstitucion,AMOUNT_WIDTH,false);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPaginaAccDelTrabajo()
    {
        // Page totals come from paginaActual, so they change every time hasMorePages selects
        // another detail page.
        return formatNumber(paginaActual.getTotalPaginaAccDelTrabajo(),AMOUNT_NUEVE_WIDTH);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPaginaAsigFamiliarInvalida()
    {
        return formatNumber(paginaActual.getTotalPaginaAsigFamiliarInvalida(),AMOUNT_OCHO_WIDTH);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPaginaAsigFamiliarMaternal()
    {
        return formatNumber(paginaActual.getTotalPaginaAsigFamiliarMaternal(),AMOUNT_OCHO_WIDTH);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPaginaAsigFamiliarSimple()
    {
        return formatNumber(paginaActual.getTotalPaginaAsigFamiliarSimple(),AMOUNT_OCHO_WIDTH);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPaginaBonificacionLey15385()
    {
        return formatNumber(paginaActual.getTotalPaginaBonificacionLey15385(),AMOUNT_OCHO_WIDTH,false);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPaginaCotizacionDesahucio()
    {
        return formatNumber(paginaActual.getTotalPaginaCotizacionDesahucio(), AMOUNT_SIETE_WIDTH,false);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPaginaFonasa()
    {
        return formatNumber(paginaActual.getTotalPaginaFonasa(),AMOUNT_NUEVE_WIDTH);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPaginaPensionInp()
    {
        return formatNumber(paginaActual.getTotalPaginaPensionInp(),AMOUNT_DIEZ_WIDTH);
    }

    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPaginaRemImponible()
    {
        return formatNumber(paginaActual.getTotalPaginaRemImponible(),AMOUNT_WIDTH);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPaginaRemImponibleDesahucio()
    {
        return formatNumber(paginaActual.getTotalPaginaRemImponibleDesahucio(),AMOUNT_NUEVE_WIDTH,false);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPlanillaAccDelTrabajo()
    {
        // Planilla totals are also read from the current detail page object rather than from a
        // field of this class, so each detail page has to carry them.
        return formatNumber(paginaActual.getTotalPlanillaAccDelTrabajo(),AMOUNT_NUEVE_WIDTH);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPlanillaAsigFamiliarInvalida()
    {
        return formatNumber(paginaActual.getTotalPlanillaAsigFamiliarInvalida(),AMOUNT_OCHO_WIDTH);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPlanillaAsigFamiliarMaternal()
    {
        return formatNumber(paginaActual.getTotalPlanillaAsigFamiliarMaternal(),AMOUNT_OCHO_WIDTH);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPlanillaAsigFamiliarSimple()
    {
        return formatNumber(paginaActual.getTotalPlanillaAsigFamiliarSimple(),AMOUNT_OCHO_WIDTH);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPlanillaBonificacionLey15385()
    {
        return formatNumber(paginaActual.getTotalPlanillaBonificacionLey15385(),AMOUNT_OCHO_WIDTH,false);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPlanillaCotizacionDesahucio()
    {
        return formatNumber(paginaActual.getTotalPlanillaCotizacionDesahucio(), AMOUNT_SIETE_WIDTH,false);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPlanillaFonasa()
    {
        return formatNumber(paginaActual.getTotalPlanillaFonasa(),AMOUNT_NUEVE_WIDTH);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPlanillaPensionInp()
    {
        return formatNumber(paginaActual.getTotalPlanillaPensionInp(),AMOUNT_DIEZ_WIDTH);
    }

    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPlanillaRemImponible()
    {
        // Uses the long path. For example, "3000000000" exceeds Integer.MAX_VALUE (2147483647) and
        // would print 0 through formatNumber, but parses here and is padded to width 13.
        return formatNumber2(paginaActual.getTotalPlanillaRemImponible(),AMOUNT_WIDTH);
    }
    
    /**
     *  PlanillaInpPaginaDetalle
     */
    public String getTotalPlanillaRemImponibleDesahucio()
    {
        return formatNumber(paginaActual.getTotalPlanillaRemImponibleDesahucio(),AMOUNT_NUEVE_WIDTH,false);
    }

    public void setRutEmpresa(String rut)
    {
        // One input feeds both fields. getRutEmpresa pads it to width 10 via formatAmount, while
        // getRutEmpresaSinFormato returns the exact text.
        this.rutEmpresaSinFormato = rut;
        this.rutEmpresa = rut;
    }

    public String getRutEmpresa()
    {
        return formatAmount(this.rutEmpresa, RUT_WIDTH);
    }

    public String getRutEmpresaSinFormato()
    {
        return rutEmpresaSinFormato;
    }

    public void setFolioRecaudador(String folioRecaudador)
    {
        this.folioRecaudador = folioRecaudador;
    }

    public String getFolioRecaudador()
    {
        return this.folioRecaudador;
    }

    public void setSerie(String serie)
    {
        this.serie = serie;
    }

    public String getSerie()
    {
        return this.serie;
    }

    public String docID()
    {
        // The key is built once and cached in the inherited $id. Later calls to setSerie or
        // setFolioRecaudador do not change it, and a null part is appended as the text "null".
        if ( $id == null )
        {
            $id = new StringBuffer().append(getPeriodo()).append("/").append(getSerie()).append("/").append(getFolioRecaudador()).toString();            
        }
        return $id;
    }
    
    public String docIndex()
    {
        if ( $index == null )
        {
            // The nine parts, in fixed order, are periodo, holding, numero RUT empresa, razón
            // social, convenio, tipo proceso, sucursal, serie and folio. The result is cached in
            // $index like docID.
            $index = new StringBuffer().append(getPeriodo()).append("/").append(getHolding()).append("/").append(getNumeroRutEmpresa()).append("/").append(getRazonSocialEmpresa()).append("/").append(getConvenio()).append("/").append(getTipoProceso()).append("/").append(getSucursal()).append("/").append(getSerie()).append("/").append(getFolioRecaudador()).toString();
        }
        return $index;
    }
    
    /**
     * Formateador de montos que vienen en formato String de un Tipo Integer.  Si el campo es 
     * nulo, NO lo formatea, entregando null, pero si viene con algún valor, si lo formatea.
     */
    public String formatNumber(String amount, int width)
    {
        // Delegates with putCeros true, so zero is printed and only null input gives null.
        return formatNumber(amount, width, true);
    }
    
    public String formatNumber2(String amount, int width)
    {
        // The long counterpart of the two-argument formatNumber, also defaulting putCeros to true.
        return formatNumber2(amount, width, true);
    }
    
    /**
     * A null amount returns null before any parsing. Any other text is parsed as an int, with
     * unparseable text treated as 0.
     */
    public String formatNumber(String amount, int width, boolean putCeros)
    {
        if ( amount == null )
        {
            return null;
        }
        else
        {
            try
            {
                // Integer.parseInt accepts an optional sign and digits only. "1.500", "12 " or an
                // empty string throw NumberFormatException, which is a RuntimeException, so the
                // catch sends them to the zero fallback.
                return formatNumber(Integer.parseInt(amount),width,putCeros);
            }
            catch(RuntimeException e)
            {
                // valor no numérico: se formatea como cero
            }
        }
        // Reached only after a parse failure. With putCeros false this returns null, the same as a
        // real zero.
        return formatNumber(0,width,putCeros);
    }
    
    public String formatNumber2(String amount, int width, boolean putCeros)
    {
        if ( amount == null )
        {
            return null;
        }
        else
        {
            try
            {
                // Long.parseLong has the same rules as Integer.parseInt but covers values up to
                // 9223372036854775807.
                return formatNumber2(Long.parseLong(amount),width,putCeros);
            }
            catch(RuntimeException e)
            {
                // valor no numérico: se formatea como cero
            }
        }
        return formatNumber2(0,width,putCeros);
    }
    
    public String formatNumber(int amount, int width, boolean putCeros)
    {
        // Only an exact zero is suppressed, and only when putCeros is false. Negative and positive
        // amounts are always padded.
        if ( putCeros == false && amount == 0 )
        {
            return null;
        }
        StringBuffer sb = new StringBuffer(width);
        // The amount, the target width and a space fill character are handed to Padder.lpad. The
        // returned text is what the caller gets.
        String s = Padder.lpad(amount, width, ' ');
        sb.append(s);
        return sb.toString();
    }
    
    public String formatNumber2(long amount, int width, boolean putCeros)
    {
        if ( putCeros == false && amount == 0 )
        {
            return null;
        }
        StringBuffer sb = new StringBuffer(width);
        // Same padding step as the int overload, with the long amount.
        String s = Padder.lpad(amount, width, ' ');
        sb.append(s);
        return sb.toString();
    }

    /**
     * With qtyHeads 1 the offset is 2. Index 2 picks element 0, index 3 picks element 1, and so
     * on. An index outside the list throws from List.get.
     */
    private void setPaginaActual()
    {
        // index es dado por el Pager, entonces el índice del detalle debe rebajarse
        paginaActual = (PlanillaInpPaginaDetalle) paginasDetalle.get(index-(qtyHeads+1));
    }

    public boolean quedanMasPaginasDeDetalle()
    {
        // Uses the same bound as hasMorePages but does not advance index or change paginaActual.
        // It also counts the header pages in numeroDePaginas.
        if ( this.index < this.numeroDePaginas )
        {
            return true;
        }
        return false;
    }

    public boolean quedanMasCotizantes()
    {
        // Delegates to the current detail page, so it needs paginaActual already selected by
        // hasMorePages.
        return paginaActual.quedanMasCotizantes();
    }

    /**
     * @param paginasDetalle The paginasDetalle to set.
     */
    public void setPaginasDetalle(List paginasDetalle)
    {
        // The list is kept by reference, not copied. A null list throws NullPointerException at
        // size().
        this.paginasDetalle = paginasDetalle;
        // An empty list leaves numeroDePaginas as it was: 1 by default, meaning the header page
        // only.
        if ( paginasDetalle.size() > 0 )
        {
            // Example: 3 detail pages with qtyHeads 1 give numeroDePaginas 4. hasMorePages then
            // returns true until index reaches 4, and indexes 2, 3 and 4 select detail elements 0,
            // 1 and 2.
            this.numeroDePaginas = paginasDetalle.size() + qtyHeads;
        }
    }

    public boolean hasMorePages()
    {
        // The bound is checked before the increment, so through this method index never goes past
        // numeroDePaginas and the false result leaves index unchanged.
        if ( index < this.numeroDePaginas )
        {
                this.index++;
                // While index is still within the header pages (1 to qtyHeads), paginaActual is
                // not touched, so on the first pass it stays null.
                if ( index > qtyHeads )
                {
                    setPaginaActual();
                }
                return true;
        }
        return false;
    }

    public void setEsReliquidacion( int esReliquidacion )
    {
        // Stored as an int and returned unchanged; this class does not read its value anywhere
        // else.
        this.esReliquidacion = esReliquidacion;
    }
    
    public int getEsReliquidacion()
    {
        return this.esReliquidacion;
    }

    public void setReliquidacion( String Reliquidacion )
    {
        // Kept separately from esReliquidacion; this class does not derive either value from the
        // other.
        this.Reliquidacion = Reliquidacion;
    }

    public String getReliquidacion()
    {
        return Reliquidacion;
    }
}
