import cl.solnoria.cp.nominas.receiver.NominasMultiPartInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Parses a saved multipart/form-data upload and prints the attached nominas.
 * Usage (from 002_receiver): java -cp target/classes examples/ReceiverExample.java <file> <boundary>
 * where boundary is the one of the upload's Content-Type, without the leading "--".
 */
public class ReceiverExample
{
    public static void main(String[] args)
    throws IOException
    {
        if (args.length != 2) {
            System.err.println("Uso: java -cp target/classes examples/ReceiverExample.java <archivo> <boundary>");
            System.exit(1);
        }
        File file = new File(args[0]);
        List nominas;
        try {
            NominasMultiPartInputStream in = new NominasMultiPartInputStream(new FileInputStream(file), args[1], (int) file.length());
            nominas = in.getAttachedNominas();
        }
        catch (IOException e) {
            System.err.println("Envío rechazado: " + e.getMessage());
            System.exit(2);
            return;
        }
        System.out.println(nominas.size() + " nóminas adjuntas");
        for (Iterator it = nominas.iterator(); it.hasNext();) {
            NominasMultiPartInputStream.AttachedNomina an = (NominasMultiPartInputStream.AttachedNomina) it.next();
            System.out.println("id=" + an.getID() + " empresa=" + an.getIDEmpresa() + " archivo=" + an.getFileName() + " bytes=" + an.getContent().length);
        }
    }
}
