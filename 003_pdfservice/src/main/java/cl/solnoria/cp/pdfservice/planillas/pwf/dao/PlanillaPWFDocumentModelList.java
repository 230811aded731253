/*
 * Streams documents out of JDBC result sets. The constructor runs a count query to fix size() and
 * opens the header and detail cursors. Callers then alternate next() and getDocumentModel().
 * getDocumentModel() builds each model through three abstract hooks that subclasses fill from the
 * protected cursors. Any SQLException in next() or getDocumentModel() closes every resource and is
 * rethrown as an IOException, and close() releases the cursors, statements and shared connection.
 */
package cl.solnoria.cp.pdfservice.planillas.pwf.dao;

import cl.solnoria.cp.pdfservice.planillas.models.PlanillaDocumentModel;
import cl.solnoria.fpg.DocumentModel;
import cl.solnoria.fpg.DocumentModelList;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class PlanillaPWFDocumentModelList implements DocumentModelList {
  private int size;
  private Connection connection;
  private PreparedStatement documentHeaderStmt;
  private PreparedStatement documentDetailStmt;

  protected ResultSet rsDocumentHeader;
  protected ResultSet rsDocumentDetail;

  private boolean opened = true;

  public PlanillaPWFDocumentModelList(PreparedStatement documentCountStmt, 
    PreparedStatement documentHeaderStmt, PreparedStatement documentDetailStmt) 
  throws SQLException {
    this.documentHeaderStmt = documentHeaderStmt;
    this.documentDetailStmt = documentDetailStmt;

    ResultSet rs = null;
  
    try {
      // The connection is taken from the count statement and kept only so close() can close it
      // last, after the header and detail resources.
      connection = documentCountStmt.getConnection();
      rs = documentCountStmt.executeQuery();
      rs.next();
      // size is the first column of the count query's first row, read once, so it does not track
      // rows later returned by the header cursor.
      size = rs.getInt(1);
      rsDocumentHeader = documentHeaderStmt.executeQuery();
      rsDocumentDetail = documentDetailStmt.executeQuery();
      // Position the detail cursor on its first row ahead of reading.
      rsDocumentDetail.next();
    } finally {
      if (rs != null) {
        try {
          rs.close();
        } catch (SQLException e) {}
      }
      // The count statement is closed here, even on failure, because it is used only once; the
      // header and detail statements stay open until close().
      if (documentCountStmt != null) {
        try {
          documentCountStmt.close();
        } catch (SQLException e) {
        }
      }
    }
  }

  public final int size() {
    return this.size;
  }
  
  /**
   * Once the header cursor reports no more rows, opened stays false, so later calls return false
   * without touching the cursor again.
   */
  public final boolean next() throws IOException {
    if (!opened) {
      return false;
    }
    try {
      return (opened = rsDocumentHeader.next());
    } catch (SQLException e) {
      close();
      throw new IOException(e.getMessage());
    }
  }
  
  /**
   * Reads the header cursor's current row, so it is meaningful only after next() has returned
   * true.
   */
  public final DocumentModel getDocumentModel() throws IOException {
    try {
      PlanillaDocumentModel docModel = newPlanillaDocumentModel();
      setDocumentModelHeader(docModel);
      setDocumentModelDetail(docModel);
      return docModel;
    } catch (SQLException e) {
      close();
      throw new IOException(e.getMessage());
    }
  }

  protected abstract PlanillaDocumentModel newPlanillaDocumentModel();
  protected abstract void setDocumentModelHeader(PlanillaDocumentModel docModel) throws SQLException;
  protected abstract void setDocumentModelDetail(PlanillaDocumentModel docModel) throws SQLException;

  /**
   * Each resource is closed on its own with errors ignored, so one failure does not stop the rest,
   * and each field is nulled so a second call does nothing.
   */
  public void close() {
    if (rsDocumentHeader != null) {
      try {
        rsDocumentHeader.close();
      } catch (SQLException e) {
      }
      rsDocumentHeader = null;
    }
    if (rsDocumentDetail != null) {
      try {
        rsDocumentDetail.close();
      } catch (SQLException e) {
      }
      rsDocumentDetail = null;
    }
    if (this.documentHeaderStmt != null) {
      try {
        this.documentHeaderStmt.close();
      } catch (SQLException e) {
      }
      documentHeaderStmt = null;
    }
    if (this.documentDetailStmt != null) {
      try {
        this.documentDetailStmt.close();
      } catch (SQLException e) {
      }
      documentDetailStmt = null;
    }
    if (connection != null) {
      try {
        connection.close();
      } catch (SQLException e) {
      }
      connection = null;
    }
  } 
}
