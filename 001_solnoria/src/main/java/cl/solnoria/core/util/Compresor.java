/*
 * Packs the files of a list of Nomina objects into one ZIP archive held in memory and returns its
 * bytes. The instance comprime loops over the list and hands each Nomina to the static comprime.
 * That method streams the file into its own entry, named from the Empresa's RUT number and the
 * encoded base file name. After each file, the progress dialog moves forward from factorValidacion
 * by a share of factorCompresion. A cancelado flag, set through setCancelado, is checked before
 * each Nomina and again once the archive is closed.
 */
package cl.solnoria.core.util;

import cl.solnoria.cp.client.gui.EnvioDialog;
import cl.solnoria.cp.client.gui.exceptions.CancelSendException;
import cl.solnoria.cp.client.model.Empresa;
import cl.solnoria.cp.client.model.Nomina;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compresor
{
	static Logger logger = Logger.getLogger(Compresor.class.toString());
	public final static int BUFFER_SIZE = 65536;
	
	private ByteArrayOutputStream output;
	private boolean cancelado;
	private int factorValidacion = 0;
	private int factorCompresion = 0;
	
    /**
     * Progress points per unit: per line when a total line count is known, otherwise per Nomina.
     */
    private float factor = 0;
	
	public Compresor(int factorValidacion, int factorCompresion) {
	
		this.cancelado = false;
		this.factorValidacion = factorValidacion;
		this.factorCompresion = factorCompresion;
	}


	
	/**
	 * Example: factorValidacion 50, factorCompresion 50 and 200 total lines give a factor of 0.25,
	 * so after a first Nomina of 80 lines the dialog shows 50 + 80 * 0.25 = 70. With
	 * numTotalLineas 0 and four Nomina, each file adds 12.5 instead.
	 */
	public byte[] comprime(int numTotalLineas, List nominas, final EnvioDialog.ProgresoDialog dialogo)
			throws IOException, CancelSendException {

		ZipOutputStream zipOutput = null;
		try {
			output = new ByteArrayOutputStream(DEFAULT_REFERENTIAL_ZIP_SIZE);
			zipOutput = new ZipOutputStream(output);
			logger.info("comprimiendo");
			if(numTotalLineas > 0) {
				factor = (float)factorCompresion/numTotalLineas;
			} else {
				factor = (float)factorCompresion/nominas.size();
			}
			int cont = 0;
			int lineas = 0;
			
			Iterator it = nominas.iterator();
			while(it.hasNext()){
				if(isCancelado()){
					throw new CancelSendException("envio cancelado1");
				}
				Nomina nomina = (Nomina)it.next();
				logger.info("nomina:" + nomina.getNombre()+ "::");
				comprime(zipOutput, nomina);
				if(numTotalLineas > 0) {
					// lineas is the running sum of getNumLineas, which Validador.preparaValidacion
					// fills in; the result is truncated to int.
					dialogo.actualizaPorcentaje(  (int)(factorValidacion + (lineas += nomina.getNumLineas()) * factor) );
				} else {
					dialogo.actualizaPorcentaje(  (int)(factorValidacion + (++cont) * factor) );
				}
			}
			
			// Closing the ZIP stream writes its central directory, so toByteArray must only be
			// read after this.
			zipOutput.close();
			output.close();
		} catch (IOException e) {
			try {
				if (zipOutput != null) {
					zipOutput.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e1) {
			}
			e.printStackTrace();
			throw e;

		}

		// Catches a cancel that arrived while the last file was being packed, so its bytes are
		// discarded.
		if(isCancelado()){
			throw new CancelSendException("envio cancelado2");
		}
		return output.toByteArray();
	}

	public static void comprime(ZipOutputStream zipOutput, Nomina nomina)
			throws IOException {

		final String baseName = getBaseName(nomina.getNombre());
		Empresa empresa = nomina.getEmpresa();
		int rutNumber = empresa.getRut().getNumber();
		final String encodedZipEntryName = encodeZipEntryName(baseName);

		logger.info("Comprimiendo " + nomina + " --> " + rutNumber + "/"
				+ baseName);

		// Reading and re-encoding with ISO-8859-1 maps each char to exactly one byte, which is why
		// the char count nBytes is also the byte count written.
		InputStreamReader input = new InputStreamReader(
				new FileInputStream(nomina.getNombre()), "ISO-8859-1");

		byte buffer[] = new byte[BUFFER_SIZE];
		char chars[] = new char[BUFFER_SIZE];
		try {
			ZipEntry zipEntry = new ZipEntry(rutNumber + "/"
					+ encodedZipEntryName);
			int nBytes = 0;
			zipOutput.putNextEntry(zipEntry);
			while ((nBytes = input.read(chars)) > 0) {

				buffer = new String(chars).getBytes("ISO-8859-1");
				zipOutput.write(buffer, 0, nBytes);
			}

			zipOutput.closeEntry();
		} catch (IOException e) {
			logger.severe("Error al comprimir nomina:" + e.getMessage());
			e.printStackTrace();
			throw e;
		} finally {
			try {
				input.close();
			} catch (IOException e) {
			}
		}
	}

	// Escapes '#' as "##" and replaces each accented letter with '#' followed by its plain letter.
	private static String encodeZipEntryName(String zipEntryName) {

		StringBuffer encodedZipEntryName = new StringBuffer();
		String badChars = "áéíóúñÁÉÍÓÚÑ";
		String goodChars = "aeiounAEIOUN";
		for (int i = 0; i < zipEntryName.length(); i++) {

			char ch = zipEntryName.charAt(i);
			int j = badChars.indexOf(ch);
			if (j == -1) {
				if (ch == '#') {
					encodedZipEntryName.append('#');
				}
				encodedZipEntryName.append(ch);
			} else {
				// Example: "Año#1" becomes "A#no##1"; doubling a literal '#' keeps it apart from
				// an encoded letter.
				encodedZipEntryName.append('#');
				encodedZipEntryName.append(goodChars.charAt(j));
			}
		}

		return encodedZipEntryName.toString();
	}

	/**
	 * Returns the text after the last slash or backslash, so C:\datos\n1.txt gives n1.txt; a path
	 * with neither is returned whole.
	 */
	private static String getBaseName(String path) {

		for (int i = path.length() - 1; i >= 0; i--) {

			char ch = path.charAt(i);
			if (ch == '\\' || ch == '/') {
				return path.substring(i + 1);
			}
		}
		return path;
	}
	
	public boolean isCancelado() {
		return cancelado;
	}

	public void setCancelado(boolean cancelado) {
		this.cancelado = cancelado;
	}

	public static final int DEFAULT_REFERENTIAL_ZIP_SIZE = 1048576;
}
