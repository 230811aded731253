package cl.solnoria.core.util.sql;

import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;

/**
 * Blob de solo lectura sobre un arreglo de bytes, para PreparedStatement.setBlob.
 */
public class BasicBlob
   extends SerialBlob
{

   public BasicBlob( byte[] content )
      throws SQLException
   {
      super( content );
   }

}
