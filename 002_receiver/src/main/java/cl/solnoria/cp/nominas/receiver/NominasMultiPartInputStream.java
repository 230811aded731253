/*
 * Validates and reads a multipart upload of payroll files. The constructor checks the sendMethod
 * and nFiles parameters, throwing IOException if either is missing or invalid, and calls close()
 * in a finally block whether or not the checks pass. getAttachedNominas then walks the numbered
 * idNominaN, empresaN and nominaN parameters up to that count and builds one AttachedNomina per
 * filled slot.
 */
package cl.solnoria.cp.nominas.receiver;

import cl.solnoria.core.util.MultiPartInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class NominasMultiPartInputStream extends MultiPartInputStream
{
    public static final String COMPRESSION_NONE = "COMPRESSION_NONE";
    /**
     * Upper bound for nFiles, so the accepted range is 1 to 8 inclusive.
     */
    public static final int MAX_NOMINAS = 8;
    private int nNominas;

    public NominasMultiPartInputStream(InputStream in, String boundary, int contentLength)
    throws IOException
    {
        super(in, boundary, contentLength);

        try {
            String method = getParameter("sendMethod");
            // Only COMPRESSION_NONE is accepted; a missing value and an unknown value get
            // different error messages.
            if (method == null || !method.equals(COMPRESSION_NONE)) {
                String errmsg;
                if (method == null) {
                    errmsg = "No se especifico un método de envío";
                }
                else {
                    errmsg = new StringBuffer("Método de envío '").append(method).append("' desconocido").toString();
                }
                throw new IOException(errmsg);
            }

            String sNFiles = getParameter("nFiles");
            if (sNFiles == null) {
                throw new IOException("No se especificó la cantidad máxima de nóminas");
            }
            try {
                nNominas = Integer.parseInt(sNFiles);
                // Out-of-range values are thrown as NumberFormatException so the catch below
                // reports "0", "9" and "abc" with the same message.
                if (nNominas <= 0 || nNominas > MAX_NOMINAS) {
                    throw new NumberFormatException(sNFiles);
                }
            }
            catch (NumberFormatException e) {
                throw new IOException(new StringBuffer("Cantidad de nóminas inválida '").append(sNFiles).append("'").toString());
            }
        }
        finally {
            close();
        }
    }

    public List getAttachedNominas()
    throws IOException
    {
        List attachedNominas = new ArrayList();

        // Slots are numbered from 1; a slot is skipped when its id is null or empty or its file
        // name is empty, so nFiles=3 with only slot 2 filled yields one entry.
        for (int i = 1; i <= nNominas; i++) {
            String id = getParameter(new StringBuffer("idNomina").append(i).toString());
            String nominaParameterName = new StringBuffer("nomina").append(i).toString();
            if (id == null || id.equals("")) {
                continue;
            }
            String idEmpresa = getParameter(new StringBuffer("empresa").append(i).toString());
            String[] info = getFileParameter(nominaParameterName);
            if (info[0] == null || info[0].equals("")) {
                continue;
            }
            byte[] content = getFileData(nominaParameterName);
            AttachedNomina an = new AttachedNomina();
            an.id = id;
            an.idEmpresa = idEmpresa;
            an.fileName = info[0];
            an.content = content;
            attachedNominas.add(an);
        }
        return attachedNominas;
    }

    /**
     * Fields are set only by getAttachedNominas, since the constructor is private, and getContent
     * returns the stored array itself.
     */
    public class AttachedNomina
    {
        private String id, idEmpresa, fileName;
        private byte[] content;
        
        private AttachedNomina() {}

        public String getID()
        {
            return id;
        }

        public String getIDEmpresa()
        {
            return idEmpresa;
        }

        public String getFileName()
        {
            return fileName;
        }

        public byte[] getContent()
        {
            return content;
        }
    }
}
