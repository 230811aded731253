/*
 * Builds the three prepared statements for a contributions report drawn from the PWF6001 header
 * and PWF6101 detail tables, and wraps them in a list object. The period is either read from the
 * configured period or set to the month before the issue date, and both year and month then go
 * into the queries. On success the open connection and statements pass to the returned list. On
 * failure all of them are closed and the cause is wrapped in a DAOException.
 */
package cl.solnoria.cp.pdfservice.informes.pwf.dao;

import cl.solnoria.core.integration.DAO.DAOException;
import cl.solnoria.core.util.logging.LogManager;
import cl.solnoria.fpg.DocumentModelList;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.logging.Logger;

public class InformeCotizaciones_G_PWFDocumentModelListDAO
  extends InformeCotizacionesPWFDocumentModelListDAO {

  private static Logger logger = LogManager.getLogger();
	

  protected String headerGratificacionesTableName;
  protected String detailGratificacionesTableName;

  @Override
  public void init() throws DAOException {
    // The parent's init runs first, and the table names are built afterwards from schemaName.
    // String.valueOf writes a null schemaName as the text null instead of throwing.
    super.init();

    headerGratificacionesTableName = new StringBuffer(String.valueOf(this.schemaName)).append(".PWF6001").toString();
    detailGratificacionesTableName = new StringBuffer(String.valueOf(this.schemaName)).append(".PWF6101").toString();

    logger.info("Parameters:");
    logger.info(new StringBuffer("    headerGratificacionesTableName = ").append(headerGratificacionesTableName).toString());
    logger.info(new StringBuffer("    detailGratificacionesTableName = ").append(detailGratificacionesTableName).toString());
  }

  @Override
  protected DocumentModelList getDocumentModelList(final int selection, final int value1, final int value2)
    throws DAOException {
    Connection connection = null;

    String year;
    String month;

    // A positive period is read as six digits yyyyMM, so 202403 gives year "2024" and month "03".
    // A period with fewer than six digits makes substring throw before the try block, so that
    // error is not wrapped in DAOException.
    if (this.period > 0) {
      year = String.valueOf(this.period).substring(0, 4);
      month = String.valueOf(this.period).substring(4, 6);
      logger.info(new StringBuffer("Period: ").append(this.period).append(" year: ").append(year).toString());
      logger.info(new StringBuffer("Period: ").append(this.period).append(" month: ").append(month).toString());
    }
    else {
      // Otherwise dateIssued is split as yyyyMMdd: 20240315 gives ano 2024, mes 3 and dia 15.
      int ano = this.dateIssued / 10000;
      int mes = (this.dateIssued % 10000) / 100;
      int dia = this.dateIssued % 100;

      Calendar calendario = Calendar.getInstance();
      // Calendar months start at zero, hence mes-1. Only the date fields change; the time of day
      // stays as getInstance set it.
      calendario.set(ano,mes-1, dia);

      logger.info(new StringBuffer("Fecha Emision ANTES: ").append(this.dateIssued).append(" year: ").append(calendario.get(Calendar.YEAR)).toString());
      logger.info(new StringBuffer("Fecha Emision ANTES: ").append(this.dateIssued).append(" month: ").append(calendario.get(Calendar.MONTH)).toString());

      // Stepping back one month rolls the year when needed, so 20240115 gives December 2023. It
      // also clamps the day, so 20240331 lands on 29 February 2024.
      calendario.add(Calendar.MONTH,-1);

      year = String.valueOf(calendario.get(Calendar.YEAR));
      month = fixMesPeriodo(calendario.get(Calendar.MONTH));

      logger.info(new StringBuffer("Fecha Emision: ").append(this.dateIssued).append(" year: ").append(year).toString());
      logger.info(new StringBuffer("Fecha Emision: ").append(this.dateIssued).append(" month: ").append(month).toString());
    }

    String timeConditionString = getTimeConditionString(year, month);

    PreparedStatement documentCountStmt = null;
    PreparedStatement documentHeaderStmt = null;
    PreparedStatement documentDetailStmt = null;

    String clause = getClause(selection, value1, value2);

    try {
      connection = this.dataSource.getConnection();

      // Counts distinct employer/affiliate pairs in the period. Joining both RUTs with '@@' turns
      // each pair into one value that count(DISTINCT) can use. The year goes in unquoted and the
      // month quoted, as in the detail query.
      documentCountStmt = connection.prepareStatement(
                        new StringBuffer(" SELECT count(DISTINCT ")
                          .append("  concat(concat(pwccrutem, '@@'), pwccrutaf)) max")
                          .append("\t" )
                          .append("FROM ")
                          .append(this.headerGratificacionesTableName).append(" C,")
                          .append("\t     ")
                          .append(this.detailGratificacionesTableName).append(" D")
                          .append("\t")
                          .append("WHERE")
                          .append(timeConditionString)
                          .append("  AND D.pwdcanore = ").append(year)
                          .append("  AND D.pwdcmesre = '").append(month).append("'")
                          .append(clause)
                          .append("  AND C.pwccrutem = D.pwdcrutem")
                          .append("  AND C.pwccrutaf = D.pwdcrutaf")
                            .toString());

      // Returns one row per employer in the header table for the period and selection. The RUT
      // ordering sets the order in which employers come out.
      documentHeaderStmt = connection.prepareStatement(
                        new StringBuffer("   SELECT DISTINCT pwccrutem, ")
                          .append("pwccrazso FROM ")
                          .append(this.headerGratificacionesTableName)
                          .append(" WHERE ")
                          .append(timeConditionString)
                          .append(clause)
                          .append(" ORDER BY pwccrutem")
                            .toString());

      // The single ? takes one employer RUT, so this statement runs once per employer. Rows come
      // ordered by affiliate RUT and then pwdctipen, which keeps each worker's lines together.
      documentDetailStmt = connection.prepareStatement(
                        new StringBuffer(" SELECT TRIM(pwdcrutaf), pwdcdigaf, pwccapeaf,  ")
                          .append(" pwccnomaf, pwdcanore, pwdcmesre,  ")
                          .append(" pwdctipen, pwdcentid, pwdcremim,  ")
                          .append(" pwdcmonco, pwdcfecpa, pwccconve,  ")
                          .append(" pwccsucur, pwcccdhol, pwccdirec ")
                          .append(" FROM ")
                          .append(this.headerGratificacionesTableName).append(" C,")
                          .append(this.detailGratificacionesTableName).append(" D")
                          .append(" WHERE ")
                          .append(timeConditionString)
                          .append("   AND C.pwccrutem = ?")
                          .append(clause)
                          .append("   AND C.pwccrutem = D.pwdcrutem")
                          .append("   AND C.pwccrutaf = D.pwdcrutaf")
                          .append("   AND D.pwdcanore = ").append(year)
                          .append("   AND D.pwdcmesre = '").append(month).append("'")
                          .append(" ORDER BY pwccrutaf ASC, pwdctipen")
                            .toString());

      // Only the two row-reading statements get a fetch size, so the driver can pull their rows in
      // batches of up to 10000. The count query returns a single row.
      documentHeaderStmt.setFetchSize(10000);
      documentDetailStmt.setFetchSize(10000);

      // The connection is not closed on this path, because the statements stay tied to it and the
      // returned list uses them after this method returns.
      return newDocumentModelList(documentCountStmt, documentHeaderStmt, documentDetailStmt, this.fixODCM);
    }
    catch (Exception e) {
      // Any failure, including one from newDocumentModelList, closes whatever was opened so far.
      // Close errors are ignored so that the first exception is the one wrapped below.
      if (documentCountStmt != null) {
        try {
          documentCountStmt.close();
        }
        catch (SQLException ignored) {
        }
      }

      if (documentHeaderStmt != null) {
        try {
          documentHeaderStmt.close();
        }
        catch (SQLException ignored) {
        }
      }

      if (documentDetailStmt != null) {
        try {
          documentDetailStmt.close();
        }
        catch (SQLException ignored) {
        }
      }

      if (connection != null) {
        try {
          connection.close();
        }
        catch (SQLException ignored) {
        }
      }

      throw new DAOException("getDocumentModelList Failed", e);
    }
  }

  /**
   * Called from getDocumentModelList above to wrap the gratification statements in their matching
   * list class.
   */
  @Override
  protected DocumentModelList newDocumentModelList(
      final PreparedStatement documentCountStmt,
      final PreparedStatement documentHeaderStmt,
      final PreparedStatement documentDetailStmt,
      final boolean fixODCM) throws SQLException {

    return new InformeCotizaciones_G_PWFDocumentModelList(documentCountStmt, documentHeaderStmt, documentDetailStmt, fixODCM);
  }

}
