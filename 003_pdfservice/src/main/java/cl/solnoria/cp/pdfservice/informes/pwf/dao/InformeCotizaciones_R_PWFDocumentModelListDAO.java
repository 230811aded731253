/*
 * Builds the statements for a contributions report that merges three sources, each a header/detail
 * table pair: remunerations (PWF6000/PWF6100), agreed deposits (PWF6002/PWF6102) and APVs
 * (PWF6003/PWF6103). The period comes from the configured period or from the month before the
 * issue date, and both year and month go into the queries. The count reads only the remuneration
 * pair, while the employer list and detail rows are UNIONs over all three. On success the
 * connection and statements pass to an R-type list; on failure they are closed and the cause is
 * wrapped in a DAOException.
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

public class InformeCotizaciones_R_PWFDocumentModelListDAO
  extends InformeCotizacionesPWFDocumentModelListDAO {

  private static Logger logger = LogManager.getLogger();
	

  protected String headerRemuneracionesTableName;
  protected String detailRemuneracionesTableName;
  protected String headerDepositosConvenidosTableName;
  protected String detailDepositosConvenidosTableName;
  protected String headerAPVsTableName;
  protected String detailAPVsTableName;

  @Override
  public void init() throws DAOException {
    // Table names are built after the parent's init. String.valueOf turns a null schemaName into
    // the text null.
    super.init();

    this.headerRemuneracionesTableName = new StringBuffer(String.valueOf(this.schemaName)).append(".PWF6000").toString();
    this.detailRemuneracionesTableName = new StringBuffer(String.valueOf(this.schemaName)).append(".PWF6100").toString();
    this.headerDepositosConvenidosTableName = new StringBuffer(String.valueOf(this.schemaName)).append(".PWF6002").toString();
    this.detailDepositosConvenidosTableName = new StringBuffer(String.valueOf(this.schemaName)).append(".PWF6102").toString();
    this.headerAPVsTableName = new StringBuffer(String.valueOf(this.schemaName)).append(".PWF6003").toString();
    this.detailAPVsTableName = new StringBuffer(String.valueOf(this.schemaName)).append(".PWF6103").toString();

    logger.info("Parameters:");
    logger.info(new StringBuffer("    headerRemuneracionesTableName = ").append(this.headerRemuneracionesTableName).toString());
    logger.info(new StringBuffer("    detailRemuneracionesTableName = ").append(this.detailRemuneracionesTableName).toString());
    logger.info(new StringBuffer("    headerDepositosConvenidosTableName = ").append(this.headerDepositosConvenidosTableName).toString());
    logger.info(new StringBuffer("    detailDepositosConvenidosTableName = ").append(this.detailDepositosConvenidosTableName).toString());
    logger.info(new StringBuffer("    headerAPVsTableName = ").append(this.headerAPVsTableName).toString());
    logger.info(new StringBuffer("    detailAPVsTableName = ").append(this.detailAPVsTableName).toString());
  }

  @Override
  protected DocumentModelList getDocumentModelList(final int selection, final int value1, final int value2)
    throws DAOException {
    Connection connection = null;

    String year;
    String month;

    // A positive period is six digits yyyyMM, so 202312 gives year "2023" and month "12". Shorter
    // values throw from substring outside the try block, so no DAOException wraps them.
    if (this.period > 0) {
      year = String.valueOf(this.period).substring(0, 4);
      month = String.valueOf(this.period).substring(4, 6);
      logger.info(new StringBuffer("Period: ").append(this.period).append(" year: ").append(year).toString());
      logger.info(new StringBuffer("Period: ").append(this.period).append(" month: ").append(month).toString());
    }
    else {
      // Otherwise dateIssued is read as yyyyMMdd: 20240110 gives 2024, 1 and 10. The calendar
      // takes mes-1 because its months start at zero.
      int ano = this.dateIssued / 10000;
      int mes = (this.dateIssued % 10000) / 100;
      int dia = this.dateIssued % 100;

      Calendar calendario = Calendar.getInstance();
      calendario.set(ano,mes-1, dia);

      // Goes back one month, so 20240110 becomes 10 December 2023, and the 31st of March becomes
      // the last day of February.
      calendario.add(Calendar.MONTH,-1);

      year = String.valueOf(calendario.get(Calendar.YEAR));
      month = fixMesPeriodo(calendario.get(Calendar.MONTH));

    }

    String timeConditionString = getTimeConditionString(year, month);

    PreparedStatement documentCountStmt = null;
    PreparedStatement documentHeaderStmt = null;
    PreparedStatement documentDetailStmt = null;

    String clause = getClause(selection, value1, value2);

    try {
      connection = this.dataSource.getConnection();

      // Counts distinct employer/affiliate pairs, joined with '@@' into one value, from the
      // remuneration tables only. Deposit and APV rows are not part of this number.
      documentCountStmt = connection.prepareStatement(
          new StringBuffer(" SELECT count(DISTINCT ")
          .append("  concat(concat(pwccrutem, '@@'), pwccrutaf)) max")
          .append("\t" )
          .append("FROM ")
          .append(this.headerRemuneracionesTableName).append(" C,")
          .append("\t     ")
          .append(this.detailRemuneracionesTableName).append(" D")
          .append("\t")
          .append("WHERE")
          .append(timeConditionString)
          .append("  AND D.pwdcanore = ").append(year)
          .append("  AND D.pwdcmesre = '").append(month).append("'")
          .append(clause)
          .append("  AND C.pwccrutem = D.pwdcrutem")
          .append("  AND C.pwccrutaf = D.pwdcrutaf")
          .toString());

      // Each branch lists employers from one header table with the same period and selection.
      // UNION merges the three lists and drops duplicates, so an employer found in several sources
      // appears once, in RUT order.
      documentHeaderStmt = connection.prepareStatement(
          new StringBuffer("SELECT DISTINCT pwccrutem, ")
          .append("pwccrazso FROM ( ")
          .append("SELECT DISTINCT pwccrutem, pwccrazso FROM ")
          .append(this.headerRemuneracionesTableName)
          .append(" WHERE ")
          .append(timeConditionString)
          .append(clause)
          .append("      ")
          .append(" UNION ")
          .append(" SELECT DISTINCT pwccrutem, pwccrazso")
          .append(" FROM ")
          .append(this.headerDepositosConvenidosTableName)
          .append(" WHERE ")
          .append(timeConditionString)
          .append(clause)
          .append("      ")
          .append(" UNION ")
          .append(" SELECT DISTINCT pwccrutem, pwccrazso")
          .append(" FROM ")
          .append(this.headerAPVsTableName)
          .append(" WHERE ")
          .append(timeConditionString)
          .append(clause)
          .append("      ")
          .append(") header")
          .append(" ORDER BY pwccrutem")
          .toString());

      // Each of the three branches has its own ? for the employer RUT, so the list binds the same
      // RUT three times. The outer query reads a column named rut, so getSelectFieldsClause must
      // supply it under that name, with matching column order in every branch, for the UNION to
      // line up. UNION also drops identical rows found in more than one source. Sorting by
      // int(rut) orders affiliates numerically, so 9 comes before 10.
      documentDetailStmt = connection.prepareStatement(
          new StringBuffer(" SELECT rut, pwdcdigaf, pwccapeaf, ")
          .append(" pwccnomaf, pwdcanore, pwdcmesre, ")
          .append(" pwdctipen, pwdcentid, pwdcremim, ")
          .append(" pwdcmonco, pwdcfecpa, pwccconve, ")
          .append(" pwccsucur, pwcccdhol, pwccdirec")
          .append(" FROM ( SELECT ")
          .append(getSelectFieldsClause())
          .append("  FROM ")
          .append(this.headerRemuneracionesTableName).append(" C,")
          .append(this.detailRemuneracionesTableName).append(" D")
          .append(" WHERE ")
          .append(timeConditionString)
          .append("   AND C.pwccrutem = ?")
          .append(clause)
          .append("   AND C.pwccrutem = D.pwdcrutem")
          .append("   AND C.pwccrutaf = D.pwdcrutaf")
          .append("   AND D.pwdcanore = ").append(year)
          .append("   AND D.pwdcmesre = '").append(month).append("'")
          .append("      ")
          .append(" UNION")
          .append(" SELECT").append(getSelectFieldsClause())
          .append("  FROM ")
          .append(this.headerDepositosConvenidosTableName).append(" C,")
          .append(this.detailDepositosConvenidosTableName).append(" D")
          .append(" WHERE ")
          .append(timeConditionString)
          .append("   AND C.pwccrutem = ?")
          .append(clause)
          .append("   AND C.pwccrutem = D.pwdcrutem")
          .append("   AND C.pwccrutaf = D.pwdcrutaf")
          .append("   AND D.pwdcanore = ").append(year)
          .append("   AND D.pwdcmesre = '").append(month).append("'")
          .append("      ")
          .append(" UNION")
          .append(" SELECT")
          .append(getSelectFieldsClause())
          .append("  FROM ")
          .append(this.headerAPVsTableName).append(" C,")
          .append(this.detailAPVsTableName).append(" D")
          .append(" WHERE ")
          .append(timeConditionString)
          .append("   AND C.pwccrutem = ?")
          .append(clause)
          .append("   AND C.pwccrutem = D.pwdcrutem")
          .append("   AND C.pwccrutaf = D.pwdcrutaf")
          .append("   AND D.pwdcanore = ").append(year)
          .append("   AND D.pwdcmesre = '").append(month).append("'")
          .append(" ) detail")
          .append(" ORDER BY int(rut) ASC, pwdctipen")
          .toString());

      // Only the two row-reading statements get a fetch size of 10000. The count returns a single
      // row.
      documentHeaderStmt.setFetchSize(10000);
      documentDetailStmt.setFetchSize(10000);

      // The connection stays open on success, because the returned list runs these statements
      // later.
      return newDocumentModelList(documentCountStmt, documentHeaderStmt, documentDetailStmt, this.fixODCM);
    }
    catch (Exception e) {
      // Any failure, including one from newDocumentModelList, closes what was opened so far. Close
      // errors are ignored so that the first exception is the one wrapped.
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
   * Returns the list class that binds the employer RUT into all three detail branches.
   */
  @Override
  protected DocumentModelList newDocumentModelList(
      final PreparedStatement documentCountStmt,
      final PreparedStatement documentHeaderStmt,
      final PreparedStatement documentDetailStmt,
      final boolean fixODCM) throws SQLException {

    return new InformeCotizaciones_R_PWFDocumentModelList(documentCountStmt, documentHeaderStmt, documentDetailStmt, fixODCM);
  }
}
