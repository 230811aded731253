/*
 * Reads remuneration report rows one employer at a time and turns each detail row's entity into
 * the label written on the document. Models are created tagged INFO_R. Entities are relabelled by
 * contribution type before the concept is set. For each next employer, that employer's RUT is
 * bound into the three-branch detail query and the query is run.
 */
package cl.solnoria.cp.pdfservice.informes.pwf.dao;

import cl.solnoria.core.util.Rut;
import cl.solnoria.cp.pdfservice.informes.models.InformeCotizacionesDetail;
import cl.solnoria.cp.pdfservice.informes.models.InformeCotizacionesDocumentModel;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class InformeCotizaciones_R_PWFDocumentModelList extends InformeCotizacionesPWFDocumentModelList {


  public InformeCotizaciones_R_PWFDocumentModelList(final PreparedStatement documentCountStmt, final PreparedStatement documentHeaderStmt, final PreparedStatement documentDetailStmt, final boolean fixODCM) throws SQLException {
    super(documentCountStmt, documentHeaderStmt, documentDetailStmt, fixODCM);
  }

  @Override
  protected InformeCotizacionesDocumentModel newInformeCotizacionesDocumentModel() {
    return new InformeCotizacionesDocumentModel(INFO_R);
  }

  @Override
  protected void setDetailDocumentModel(InformeCotizacionesDetail detail) {
    // Each case rewrites this.entidad according to tipoEntidad before setConceptoDetail(detail) runs.
    // Codes without a case leave entidad unchanged.
    switch(this.tipoEntidad) {
      case APV_APVC_TRABAJADOR:
        this.entidad = new StringBuffer("APVC TRAB. ").append(this.entidad).toString();
        setConceptoDetail(detail);
        break;
      case APV_APVC_EMPLEADOR:
        this.entidad = new StringBuffer("APVC EMPR. ").append(this.entidad).toString();
        setConceptoDetail(detail);
        break;
      // DP has no break, so after adding the prefix it falls through to default and
      // setConceptoDetail still runs once.
      case DP:
        this.entidad = new StringBuffer("DP. CONV. ").append(this.entidad).toString();
      default:
        setConceptoDetail(detail);
        break;
      // For MUTUAL, PENSION and SALUD, only an entity starting with INP is replaced; other
      // entities keep their names. entidad must not be null here, or startsWith throws. The
      // doubled backslashes put a literal backslash before each parenthesis.
      case MUTUAL:
        if(this.entidad.startsWith("INP")) {
          this.entidad = "INP \\(Mutual\\)";
        }
        setConceptoDetail(detail);
        break;
      case PENSION:
        if(this.entidad.startsWith("INP")) {
          this.entidad = "INP \\(Pension\\)";
        }
        setConceptoDetail(detail);
        break;
      case SALUD:
        if(this.entidad.startsWith("INP")) {
          this.entidad = "INP \\(Salud\\)";
        }
        setConceptoDetail(detail);
        break;
      // INP always gets the fixed combined label, whatever entidad held.
      case INP:
        this.entidad = "INP \\(Pension/Salud\\)";
        setConceptoDetail(detail);
        break;
      case AFC_TRABAJADOR:
        this.entidad = new StringBuffer("AFC TRAB. ").append(this.entidad).toString();
        setConceptoDetail(detail);
        break;
      case AFC_EMPLEADOR:
        this.entidad = new StringBuffer("AFC EMPR. ").append(this.entidad).toString();
        setConceptoDetail(detail);
        break;
    }
  }

  @Override
  protected void loadNextEmpresa() throws IOException {
    try {
      // The iterator must still have an element. The razón social is looked up in empresas with
      // the untrimmed RUT as key.
      this.currentRutEmpresa = ((String)this.rutEmpresasIterator.next());
      this.currentRazonSocial = ((String)this.empresas.get(this.currentRutEmpresa));

      // The same RUT fills all three placeholders, one for each UNION branch of the detail query.
      // It is bound before trimming, as it was read.
      this.documentDetailStmt.setString(1, this.currentRutEmpresa);
      this.documentDetailStmt.setString(2, this.currentRutEmpresa);
      this.documentDetailStmt.setString(3, this.currentRutEmpresa);
      this.rsDocumentDetail = this.documentDetailStmt.executeQuery();

      // Trimming happens only after the query has run and is used for the check digit and later
      // reads.
      this.currentRutEmpresa = this.currentRutEmpresa.trim();
      this.currentRutEmpresaDV = new Rut(this.currentRutEmpresa).getDV();

      // Cleared so that no worker RUT from the previous employer carries over.
      this.lastRutTrabajador = null;

      this.empresaOpened = true;
    }
    catch (SQLException e) {
      // SQL errors leave this method as an IOException that carries only the message text.
      throw new IOException(e.getMessage());
    }
  }

}
