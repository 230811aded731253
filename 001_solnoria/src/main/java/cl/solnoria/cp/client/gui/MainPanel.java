/*
 * Provides the main Swing screen for choosing which payroll files (nóminas) to send for one period
 * and sending them. The user picks an Empresa, adds files through a chooser that accepts
 * three-character extensions (a tipo letter plus a convenio number) or zip archives. Zip archives
 * are unpacked into envios/tmpZip under the base path, and only entries matching the company's
 * convenios are kept. Each accepted file becomes a checkbox in nominasPanel, and button states are
 * refreshed after every action. Sending hands the list to EnvioDialog.procesa, then writes the
 * returned zip and HTML report under envios/<periodo>/<rut>. The last folder used per company RUT
 * lives in empresaBaseDirs, which is loaded from a per-encargado preferences file at construction
 * and saved when a send is confirmed.
 */
package cl.solnoria.cp.client.gui;

import cl.solnoria.core.util.Padder;
import cl.solnoria.cp.client.gui.exceptions.TiempoExpiradoException;
import cl.solnoria.cp.client.gui.exceptions.ValidadorException;
import cl.solnoria.cp.client.model.CPDataModel;
import cl.solnoria.cp.client.model.Empresa;
import cl.solnoria.cp.client.model.Encargado;
import cl.solnoria.cp.client.model.Nomina;
import cl.solnoria.cp.client.model.Periodo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

/**
 * Acts as the listener for its own buttons, the company combo box and every CustomCheckBox, so all
 * user actions funnel into actionPerformed and keyReleased.
 */
public class MainPanel
	extends JPanel
	implements ActionListener, ItemListener, KeyListener {

	private static final long serialVersionUID = 6023571523977732643L;

	private JFrame parent;
	/**
	 * Package-private so CustomFileFilter can read getTipoNominas through its mainPanel reference
	 * on every accept call.
	 */
	CPDataModel model;

	private JPanel nominasPanel;
	private JComboBox empresasComboBox;
	private JButton addButton, removeButton, clearButton,
	                sendButton, cancelButton;
	private JScrollPane scrollPane;

	private Periodo periodo;
	private Encargado encargado;
	private Empresa[] empresas;

	/**
	 * Maps an Empresa's getRut() value to the last directory string used for it; a missing key or
	 * a null value makes the chooser open at "/". loadUserPreferences replaces the whole map with
	 * the deserialized one.
	 */
	private HashMap empresaBaseDirs = new HashMap();

	private JFileChooser chooser;
	private CustomFileFilter customFileFilter;

	public static final int DEFAULT_REFERENTIAL_ZIP_SIZE = 1024 * 1024;
	public static final int BUFFER_SIZE = 64 * 1024;
	/**
	 * pattern is the regex form of fileSeparator for String.split: a lone backslash must be
	 * escaped, so on Windows it becomes the two-character regex \\ matching one backslash.
	 */
	private String fileSeparator, pattern;
	
	public MainPanel(JFrame parent, CPDataModel model) {
		super();
		this.parent = parent;
		this.model = model;
		this.periodo = model.getPeriodo();
		this.encargado = model.getEncargado();
		this.empresas = model.getEmpresas();

		this.setBackground(Color.WHITE);
		this.setLayout(new BorderLayout());

		JPanel headerPanel = new JPanel();
		headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.Y_AXIS));

		JPanel periodoPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 30));
		periodoPanel.setBackground(Color.WHITE);
		JLabel periodoLabel = new JLabel(new StringBuffer("Período de Cotización Previsional ").append(model.getPeriodo()).toString());
		periodoPanel.add(periodoLabel);

		JPanel generalPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 15, 5));
		generalPanel.setBackground(Color.WHITE);
		generalPanel.setLayout(new GridLayout(1,2));
		JPanel nomPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
	 	nomPanel.setBackground(Color.WHITE);
		JLabel generalLabel = new JLabel("Nóminas de cotizaciones previsionales seleccionadas para ser enviadas:");
		nomPanel.add(generalLabel);
		generalPanel.add(nomPanel, ComponentOrientation.LEFT_TO_RIGHT);
		JPanel f1Panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		f1Panel.setBackground(Color.WHITE);
		JLabel f1Label = new JLabel("Seleccione una empresa y presione F1, para ver la lista que puede enviar");
		f1Panel.add(f1Label);
	 	generalPanel.add(f1Panel, ComponentOrientation.RIGHT_TO_LEFT);
	 		
		JPanel encargadoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 20));
		encargadoPanel.setBackground(Color.WHITE);
		JLabel encargadoLabel = new JLabel(new StringBuffer("    Encargado: ").append(this.encargado).toString());
		encargadoPanel.add(encargadoLabel);

		headerPanel.add(periodoPanel);
		headerPanel.add(encargadoPanel);
		headerPanel.add(generalPanel);

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 20));
		buttonsPanel.setBackground(Color.WHITE);
		JLabel empresaLabel = new JLabel("Empresa:");
		this.empresasComboBox = new JComboBox();
		// Sorts each company's convenio array in ascending order before the company is listed.
		for (int i = 0; i < this.empresas.length; i++) {
			Arrays.sort(this.empresas[i].getConvenios());
			this.empresasComboBox.addItem(this.empresas[i]);
		}
		this.empresasComboBox.addItemListener(this);
		this.empresasComboBox.addKeyListener(this);
		// Throws IllegalArgumentException if the model returned no companies, so the model must
		// supply at least one Empresa.
		this.empresasComboBox.setSelectedIndex(0);
		JPanel botonesPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		botonesPanel.setBackground(Color.WHITE);
		this.addButton = new JButton("Agregar");
		this.removeButton = new JButton("Remover");
		this.clearButton = new JButton("Limpiar");
		this.sendButton = new JButton("Enviar");
		this.cancelButton = new JButton("Cancelar");
		this.addButton.setActionCommand("add");
		this.removeButton.setActionCommand("remove");
		this.clearButton.setActionCommand("clear");
		this.sendButton.setActionCommand("send");
		this.cancelButton.setActionCommand("cancel");
		this.addButton.addActionListener(this);
		this.removeButton.addActionListener(this);
		this.clearButton.addActionListener(this);
		this.sendButton.addActionListener(this);
		this.cancelButton.addActionListener(this);
		botonesPanel.add(this.addButton);
		botonesPanel.add(this.removeButton);
		botonesPanel.add(this.clearButton);
		botonesPanel.add(this.sendButton);
		botonesPanel.add(this.cancelButton);

		buttonsPanel.add(empresaLabel, ComponentOrientation.LEFT_TO_RIGHT);
		buttonsPanel.add(this.empresasComboBox, ComponentOrientation.LEFT_TO_RIGHT);
		buttonsPanel.add(botonesPanel, ComponentOrientation.RIGHT_TO_LEFT);

		this.nominasPanel = new JPanel();
		this.nominasPanel.setLayout(new BoxLayout(this.nominasPanel, BoxLayout.Y_AXIS));
		this.nominasPanel.setBackground(Color.WHITE);
		this.scrollPane = new JScrollPane(this.nominasPanel);

		this.add("North", headerPanel);
		this.add("West", new JLabel("    "));
		this.add("Center", this.scrollPane);
		this.add("East", new JLabel("    "));
		this.add("South", buttonsPanel);

		// Needs the buttons and nominasPanel already built; with the list empty it disables
		// Remover, Limpiar and Enviar.
		this.checkButtons();

		this.chooser = new JFileChooser();
		this.customFileFilter = new CustomFileFilter(this); 
		this.chooser.setFileFilter(this.customFileFilter);
		this.chooser.setMultiSelectionEnabled(true);
		this.chooser.setAcceptAllFileFilterUsed(false);
		this.chooser.setApproveButtonText("Agregar");
		this.chooser.setApproveButtonToolTipText("Agrega nóminas a la lista de nóminas seleccionadas para enviar a La Solnoria C.C.A.F.");

		// Must run after encargado is set, because the preferences path is built from the
		// encargado's RUT number.
		loadUserPreferences();
		this.fileSeparator = System.getProperty("file.separator");
		this.pattern = fileSeparator.equals("\\") ? "\\\\" : fileSeparator;
	}

	public CPDataModel getModel() {
		return this.model;
	}
	
	/**
	 * Any failure, such as a missing file on first run or an unreadable object, is swallowed and
	 * leaves the empty map from the field initializer in place.
	 */
	private void loadUserPreferences() {
		FileInputStream is = null;
		ObjectInputStream ois = null;
		try {
			is = new FileInputStream(getUserPreferences());
			ois = new ObjectInputStream(is);
			this.empresaBaseDirs = (HashMap) ois.readObject();
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {is.close();} catch(IOException ex) {}
			}
			if (ois != null) {
				try {ois.close();} catch(IOException ex) {}
			}
		}
	}

	/**
	 * Errors are swallowed, so a failed write only loses the remembered folders and never
	 * interrupts the send that calls this.
	 */
	private void saveUserPreferences() {
		FileOutputStream os = null;
		ObjectOutputStream oos = null;
		try {
			os = new FileOutputStream(getUserPreferences());
			oos = new ObjectOutputStream(os);
			oos.writeObject(this.empresaBaseDirs);
		} catch (Exception e) {
		} finally {
			if (os != null) {
				try {os.close();} catch(IOException ex) {}
			}
			if (oos != null) {
				try {oos.close();} catch(IOException ex) {}
			}
		}
	}

	/**
	 * Creates <base>/preferences if needed as a side effect and returns <base>/preferences/<rut
	 * number>.preferences.
	 */
	private String getUserPreferences() {
		File dir = new File(new StringBuffer(getBasePath()).append("/preferences").toString());
		dir.mkdirs();
		return new StringBuffer(dir.getPath()).append("/").append(this.encargado.getRut().getNumber()).append(".preferences").toString();
	}

	/**
	 * Set from the EnvioDialog.procesa result in sendNominas; getPackageName reads it, so it must
	 * be assigned before that call.
	 */
	private int receiptNo;
	/**
	 * Builds <base>/envios/<periodo>/<rut number>/<receiptNo padded by Padder.lpad to width 8 with
	 * '0'>, creating the directories; callers append .zip or .html.
	 */
	private String getPackageName() {
		File dir = new File(new StringBuffer(getBasePath()).append("/envios/").append(this.periodo).append("/").append(this.encargado.getRut().getNumber()).toString());
		dir.mkdirs();
		return new StringBuffer(dir.getPath()).append("/").append(Padder.lpad(this.receiptNo, 8, '0')).toString();
	}

	/**
	 * Dispatches on the action command; the "select" command from checkbox clicks matches no
	 * branch and just reaches checkButtons, so Remover follows the selection.
	 */
	public void actionPerformed(ActionEvent event) {
		AbstractButton button = (AbstractButton)event.getSource();
		String command = button.getActionCommand();
		if (command.equals("add")) {
			Empresa empresa = (Empresa)this.empresasComboBox.getSelectedItem();
			String baseDir = (String)this.empresaBaseDirs.get(empresa.getRut());
			if (baseDir != null) {
				// If the stored folder belongs to the previous period, try the current period's folder instead
				String[] names = baseDir.split(this.pattern);
			
				int anno = this.periodo.getAnno();
				int mes = this.periodo.getMes();
		
				// Computes the previous period, rolling January back to December of the prior
				// year, e.g. 2024/01 gives anno 2023, mes 12.
				if (mes == 1) {
					anno--;
					mes = 12;
				} else {
					mes--;
				}
				// For periodo 2024/11 this is "2024" followed by the padded month 10, i.e.
				// "202410".
				String periodoAnterior = new StringBuffer(String.valueOf(anno)).append(Padder.lpad(mes, 2, '0')).toString();

				String newBaseDir = "";
				boolean changed = false;
				// First pass: the first path component equal to the single combined
				// previous-period name is swapped for the current one, e.g. ...\202410\x becomes
				// ...\202411\x. Separators are re-inserted between pieces; split drops trailing
				// empty pieces, so a trailing separator is not restored.
				for (int i = 0; i < names.length; i++) {
					if (!changed && names[i].equals(periodoAnterior)) {
						newBaseDir = new StringBuffer(newBaseDir).append(this.periodo.getAnno()).append(Padder.lpad(this.periodo.getMes(), 2, '0')).toString();
						changed = true;
					} else {
						newBaseDir = new StringBuffer(newBaseDir).append(names[i]).toString();
					}
					if ((i + 1) < names.length) {
						newBaseDir = new StringBuffer(newBaseDir).append(this.fileSeparator).toString();
					}
				}
				// Second pass, only if the first found nothing: looks for a year component
				// immediately followed by a month component, e.g. .../2023/12/... for periodo
				// 2024/01, and replaces both; i++ skips the consumed month.
				if (!changed) {
					String añoPeriodoAnterior = Integer.toString(anno);
					String mesPeriodoAnterior = Padder.lpad(mes, 2, '0');
					newBaseDir = "";
					for (int i = 0; i < names.length; i++) {
						if (!changed && names[i].equals(añoPeriodoAnterior) && (i + 1) < names.length && names[i + 1].equals(mesPeriodoAnterior)) {
							newBaseDir = new StringBuffer(newBaseDir).append(this.periodo.getAnno()).append(this.fileSeparator).append(Padder.lpad(this.periodo.getMes(), 2, '0')).toString();
							changed = true;
							i++;
						} else {
							newBaseDir = new StringBuffer(newBaseDir).append(names[i]).toString();
						}
						if ((i + 1) < names.length) {
							newBaseDir = new StringBuffer(newBaseDir).append(this.fileSeparator).toString();
						}
					}
				}
				// The rewritten folder is used only if it exists as a directory; otherwise the
				// stored folder stays.
				if (changed) {
					File candidateDir = new File(newBaseDir);
					if (candidateDir.exists() && candidateDir.isDirectory()) {
						baseDir = newBaseDir;
					}
				}
			} else {
				baseDir = "/";
			}

			this.chooser.setCurrentDirectory(new File(baseDir));
			// Clears any selection left from a previous use of the shared chooser.
			this.chooser.setSelectedFile(null);
			this.chooser.setDialogTitle(new StringBuffer("Agregar Nóminas   --  Empresa: ").append(empresa.getNombre()).append("  ").append("Período: ").append(this.periodo).toString());
			// The filter must know the company before the dialog opens, because accept compares
			// extensions with this company's convenios.
			this.customFileFilter.setEmpresa(empresa);
			if (this.chooser.showOpenDialog(this) == JFileChooser.CANCEL_OPTION) {
				return;
			}
			List archivos = Arrays.asList(this.chooser.getSelectedFiles());
			// Arrays.asList is fixed-size; copying into an ArrayList allows the set, add and
			// remove calls below.
			archivos = new ArrayList(archivos);
			String dirTmpZip = new StringBuffer(getBasePath()).append(this.fileSeparator).append("envios").append(this.fileSeparator).append("tmpZip").append(this.fileSeparator).toString();
			File compruebaTmp = new File(dirTmpZip);
			if (!compruebaTmp.exists() || !compruebaTmp.isDirectory()) {
				logger.info("creando directorio temporal para alojar zip");
				logger.info(new StringBuffer("result:").append(compruebaTmp.mkdirs()).toString());
			}
			String pathtmpzip="";
			// archivos.size() is re-read on every pass, so entries appended from a zip are visited
			// too; they are skipped here unless their own extension is zip.
			for (int i = 0; i < archivos.size(); i++) {
				String path = ((File)archivos.get(i)).getPath();
				int index = path.lastIndexOf('.');
				String extension = path.substring(index + 1);
				if (extension.toLowerCase().equals("zip")) {
					// Remembers the folder of the last zip processed, which later replaces the
					// tmpZip folder as the company's stored folder.
					pathtmpzip=this.getDirName(path);
					int BUFFER = 2048;
					try{
						BufferedOutputStream dest = null;
						FileInputStream fis = new FileInputStream(path);
						CheckedInputStream checksum = new CheckedInputStream(fis, new Adler32());
						ZipInputStream zis =new ZipInputStream(new BufferedInputStream(checksum));
						ZipEntry entry;
						int contadorArch=0;
						while ((entry = zis.getNextEntry()) != null) {
							int count;
							byte data[] = new byte[BUFFER];
							String destino = new StringBuffer(getBasePath()).append("/envios/tmpZip/").append(entry.getName()).toString();
							// Skips any entry whose canonical destination is not under
							// envios/tmpZip, e.g. a name like ../x.
							if (!isInsideDir(new File(new StringBuffer(getBasePath()).append("/envios/tmpZip").toString()), new File(destino))) {
								continue;
							}
							FileOutputStream fos = new FileOutputStream(destino);
							dest = new BufferedOutputStream(fos, BUFFER);
							while ((count = zis.read(data, 0, BUFFER)) != -1) {
								dest.write(data, 0, count);
							}
							dest.flush();
							dest.close();
							
							// The entry is written to disk before this check, so rejected entries
							// still remain in tmpZip.
							if (validaPermisoConvenio(new StringBuffer(getBasePath()).append("/envios/tmpZip/").append(entry.getName()).toString(),empresa)) {
								// The first accepted entry takes the zip's own slot; later ones
								// are appended to the end of the list.
								if (contadorArch==0) {
									archivos.set(i,new File(new StringBuffer(getBasePath()).append("/envios/tmpZip/").append(entry.getName()).toString()));
								}
								else {
									archivos.add(new File(new StringBuffer(getBasePath()).append("/envios/tmpZip/").append(entry.getName()).toString()));
								}
								contadorArch++;
							}
						}
						// A zip with no accepted entry is dropped; i-- makes the loop revisit slot
						// i, which now holds the next file.
						if (contadorArch==0) {
							archivos.remove(i);
							i--;
						}
						zis.close();
					}catch(Exception e){
						e.printStackTrace();
						// A zip that failed before any entry took its slot is dropped, as above.
						if (((File)archivos.get(i)).getPath().equals(path)) {
							archivos.remove(i);
							i--;
						}
					}
				}
			}
			baseDir = null;
			for (int i = 0; i < archivos.size(); i++) {
				String path = ((File)archivos.get(i)).getPath();
				// Uppercases the third-from-last character, the tipo letter of a three-character
				// extension, e.g. nomina.b07 becomes nomina.B07, so tipos compare consistently in
				// addNomina.
				path = new StringBuffer(path.substring(0, path.length() - 3)).append(Character.toUpperCase(path.charAt(path.length() - 3))).append(path.substring(path.length() - 2)).toString();
				if (baseDir == null) {
					// Only the first file's folder is remembered; with an empty list baseDir stays
					// null, and a null value makes the next add start at "/".
					baseDir = getDirName(path);
				}
				this.addNomina(empresa, path);
			}
			if (!pathtmpzip.equals("")) {
				this.empresaBaseDirs.put(empresa.getRut(), pathtmpzip);
			}
			else {
				this.empresaBaseDirs.put(empresa.getRut(), baseDir);
			}
		} else if (command.equals("remove")) {
			this.removeNominas();
		} else if (command.equals("clear")) {
			this.clearNominas();
		} else if (command.equals("send")) {
			this.sendNominas();
		} else if (command.equals("cancel")) {
			// Exits the JVM with status 0; the return keeps checkButtons from running on a
			// disposed frame.
			this.parent.dispose();
			System.exit(0);
			return;
		}
		this.checkButtons();
		this.revalidate();
	}

	/**
	 * Accepts only a regular file whose name has a dot after its first character, a
	 * three-character extension whose first letter, uppercased, appears in getTipoNominas, and
	 * whose last two characters parse to a number in the company's convenios. For example, with
	 * tipo B allowed and convenio 7 present, x.b07 passes and x.b7a fails. An empty convenios
	 * array always gives false.
	 */
	public boolean validaPermisoConvenio(String nombre, Empresa empresaActiva) {
			File archivo=new File(nombre);
			if (archivo.isDirectory()) {
				return false;
			}
			int index = archivo.getName().lastIndexOf('.');
			if (index <= 0) {
				return false;
			}
			String extension = archivo.getName().substring(index + 1);
			if (extension.length() != 3) {
				return false;
			}
			char tipoNomina = Character.toUpperCase(extension.charAt(0));
			if (this.model.getTipoNominas().indexOf(tipoNomina) == -1) {
				return false;
			}
			int idConvenio = 0;
			try {
				idConvenio = Integer.parseInt(extension.substring(1));
			} catch (NumberFormatException e) {
				return false;
			}
			for (int i = 0; i < empresaActiva.getConvenios().length; i++) {
				if (idConvenio == empresaActiva.getConvenios()[i]) {
					return true;
				}
			}
			return false; 
	}

	/**
	 * F1 shows the selected company's convenios in rows of ten. For 23 convenios, nFilas is 2 + 1
	 * = 3, giving rows of 10, 10 and 3. Numbers below 10 get a leading zero, e.g. 05. Every number
	 * is followed by ", ", which is trimmed only from the last row. With no convenios, nFilas is 0
	 * and the dialog receives an empty array.
	 */
	public void keyReleased(KeyEvent event) {
		int keyCode = event.getKeyCode();
		if (keyCode == KeyEvent.VK_F1) {
			Empresa empresa = (Empresa)this.empresasComboBox.getSelectedItem();
			int[] convenios = empresa.getConvenios();
			int nPorFila = 10;
			int nFilas = convenios.length / nPorFila + (convenios.length % nPorFila > 0 ? 1 : 0);
			String[] data = new String[nFilas];
			for (int i = 0; i < nFilas; i++) {
				StringBuffer fila = new StringBuffer();
				int inicioFila = nPorFila * i;
				for (int j = 0; ((inicioFila + j) < convenios.length) && (j < nPorFila); j++) {
					int convenio = convenios[inicioFila + j];
					fila.append(new StringBuffer(convenio < 10 ? "0" : "").append(convenio).append(", ").toString());
				}
				data[i] = i == (nFilas - 1) ? fila.substring(0, fila.length() - 2) : fila.toString();
			}
			ConveniosDialog conveniosDialog = new ConveniosDialog(this.parent, empresa.getNombre(), data);
			conveniosDialog.setVisible(true);
		}
	}
	public void keyPressed(KeyEvent e) {
		logger.info(e.paramString());
	}
	/**
	 * A company change is only logged; the current combo selection is read again each time Agregar
	 * or F1 is used.
	 */
	public void itemStateChanged(ItemEvent e) {
		logger.info(e.paramString());
	}

	public void keyTyped(KeyEvent e) {
		logger.info(e.paramString());
	}

	/**
	 * Takes the character after the last dot as the tipo and parses the rest as the convenio, so a
	 * name without a numeric suffix throws NumberFormatException. A file is ignored if the same
	 * path is already listed, or if the same company already has an entry with that tipo and
	 * convenio, so each company keeps one file per tipo and convenio.
	 */
	public void addNomina(Empresa empresa, String nombre) {
		int index = nombre.lastIndexOf('.');
		char tipo = nombre.charAt(index + 1);
		int idConvenio = Integer.parseInt(nombre.substring(index + 2));
		Component checkboxs[] = this.nominasPanel.getComponents();
		for (int i = 0; i < checkboxs.length; i++) {
			// The cast assumes nominasPanel holds only CustomCheckBox components, which addNomina
			// is the only shown code to add.
			CustomCheckBox checkbox = (CustomCheckBox)checkboxs[i];
			Nomina currentNomina = checkbox.getNomina();
			if (currentNomina.getNombre().equals(nombre)) {
				return;
			}
			int currentIdConvenio = currentNomina.getIdConvenio();
			Empresa currentEmpresa = currentNomina.getEmpresa();
			if (empresa.getRut().equals(currentEmpresa.getRut()) &&
			    currentNomina.getTipo() == tipo && currentIdConvenio == idConvenio) {
				return;
			}
		}
		Nomina newNomina = new Nomina(idConvenio, tipo, nombre, empresa);
		this.nominasPanel.add(new CustomCheckBox(this, newNomina));
	}

	public void removeNominas() {
		Component[] checkboxs = this.nominasPanel.getComponents();
		List selectedNominas = new ArrayList();
		for (int i = 0; i < checkboxs.length; i++) {
			CustomCheckBox checkbox = (CustomCheckBox)checkboxs[i];
			if (checkbox.isSelected()) {
				selectedNominas.add(checkbox);
			}
		}
		for (int i = 0; i < selectedNominas.size(); i++) {
			CustomCheckBox checkbox = (CustomCheckBox)selectedNominas.get(i);
			this.nominasPanel.remove(checkbox);
		}
		// When anything was removed, a new JScrollPane wraps the same nominasPanel in the Center
		// slot; actionPerformed then calls revalidate.
		if (selectedNominas.size() > 0) {
			this.remove(this.scrollPane);
			this.scrollPane = new JScrollPane(this.nominasPanel);
			this.add("Center", this.scrollPane);
		}
	}

	public void clearNominas() {
		this.nominasPanel.removeAll();
		this.remove(this.scrollPane);
		this.scrollPane = new JScrollPane(this.nominasPanel);
		this.add("Center", this.scrollPane);
	}

	/**
	 * Asks for confirmation, saves preferences, and passes the listed nóminas, in panel order, to
	 * EnvioDialog.procesa, which also fills htmlText. Every failure path returns before
	 * clearNominas, so the list stays for a retry. On success it writes the package zip and HTML
	 * report, then shows the report or a plain success message.
	 */
	public void sendNominas() {
		int answer = JOptionPane.showConfirmDialog(this,
		    "¿Desea proceder con el envío de las nóminas de\n" +
		    "cotizaciones previsionales agregadas a\n" +
		    "La Solnoria C.C.A.F.?\n\n",
		    "Envío de Nóminas",
		    JOptionPane.YES_NO_OPTION,
		    JOptionPane.QUESTION_MESSAGE);
		if (answer != JOptionPane.YES_OPTION) {
			return;
		}

		// Preferences are saved as soon as the user confirms, whether or not the send then
		// succeeds.
		this.saveUserPreferences();

		List nominas = new ArrayList();
		Component[] checkboxs = this.nominasPanel.getComponents();
		for (int i = 0; i < checkboxs.length; i++) {
			nominas.add(((CustomCheckBox)checkboxs[i]).getNomina());
		}

		EnvioDialog envioDialog = new EnvioDialog(this.parent, "Envío de Nóminas de Cotizaciones", "Proceso de validaciones de consistencia de sus nominas de cotizaciones");
		StringBuffer htmlText = new StringBuffer();

		try {
			this.receiptNo = envioDialog.procesa(this.model, nominas, htmlText);
		} catch (TiempoExpiradoException e) {
			logger.severe("-----------------\npermiso de acceso expirado");
			JOptionPane.showMessageDialog(this,
				"Se acabó el tiempo permitido para interacciones",
				"La aplicación se cerrará",
				JOptionPane.ERROR_MESSAGE);
			// An expired access permit ends the application with exit status 1.
			parent.dispose();
			System.exit(1);
			return;
		} catch (ValidadorException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this,
				e.getMessage(),
				"Envío de Nóminas",
				JOptionPane.ERROR_MESSAGE);
			return;
		} catch (Exception e) {
			// A generic exception whose message is exactly "Cancelled" is treated as a user
			// cancellation rather than a failure.
			if (e.getMessage() != null && e.getMessage().equals("Cancelled")) {
				logger.severe("envio cancelado por usuario");
				JOptionPane.showMessageDialog(this,
					new StringBuffer("El Envío de Nominas Cotización Previsional Electrónica\n fue cancelado por el usuario: ").append(this.encargado.getNombre()).append("\n\n").toString(),
					"Envío de Nóminas",
					JOptionPane.ERROR_MESSAGE);
			} else {
				e.printStackTrace();
				JOptionPane.showMessageDialog(this,
					"El envío de nóminas de cotizaciones previsionales\n"+
					"no pudo realizarse.\n\n",
					"Envío de Nóminas",
					JOptionPane.ERROR_MESSAGE);
			}
			return;
		}

		logger.info(new StringBuffer("this.receiptNo:").append(this.receiptNo).append("::").toString());
		// A negative receipt number is an error code: -1 shows the dialog's stored exception
		// message (String.valueOf turns a null message into "null"), -2 a compression failure, and
		// any other negative a generic error.
		if (this.receiptNo < 0) {
			if (this.receiptNo == -1) {
				JOptionPane.showMessageDialog(this,
					new StringBuffer(String.valueOf(envioDialog.getException().getMessage())).append("\n\n").toString(),
					"Prevalidación de Nóminas",
					JOptionPane.ERROR_MESSAGE);
			} else
			if (this.receiptNo == -2) {
				JOptionPane.showMessageDialog(this,
					"Fallo en el proceso de compresión de nóminas previo al envío.\n\n",
					"Envío de Nóminas",
					JOptionPane.ERROR_MESSAGE);
			} else {
				JOptionPane.showMessageDialog(this,
					"Ha ocurrido un error durante el procesamiento de sus nóminas. Por favor inténtelo nuevamente.\n\n",
					"Envío de Nóminas",
					JOptionPane.ERROR_MESSAGE);
			}
			return;
		}

		String packageName = this.getPackageName();

		FileOutputStream os = null;
		boolean savedReport = true;

		try {
			// A failed zip write is ignored and the flow continues to the report.
			byte[] zippedData = envioDialog.getData();
			String zipFileName = new StringBuffer(packageName).append(".zip").toString();
			os = new FileOutputStream(zipFileName);
			os.write(zippedData);
		} catch (IOException e) {
		} finally {
			if (os != null) {
				try {os.close();} catch(IOException e) {}
			}
		}

		try {
			String htmlFileName = new StringBuffer(packageName).append(".html").toString();
			// Reset so that if the constructor below throws, finally does not close the zip stream
			// a second time.
			os = null;
			os = new FileOutputStream(htmlFileName);
			// getBytes() uses the platform default charset, so the HTML file's encoding depends on
			// the machine.
			os.write(htmlText.toString().getBytes());
		} catch (IOException e) {
			savedReport = false;
		} finally {
			if (os != null) {
				try {os.close();} catch(IOException e) {}
			}
		}

		// Only a failed HTML write switches to the plain success message; a failed zip write does
		// not change what is shown.
		if (savedReport) {
			new ReportContentFrame(
				new StringBuffer("Reporte del Envío #").append(Padder.lpad(this.receiptNo, 8, '0')).toString(),
				htmlText.toString(),
				800, 600, this.parent);
		} else {
			JOptionPane.showMessageDialog(this,
				"El envío de nóminas de cotizaciones previsionales a\n"+
				"La Solnoria C.C.A.F. fue realizado exitosamente.\n\n",
				"Envío de Nóminas",
				JOptionPane.INFORMATION_MESSAGE);
		}

		this.clearNominas();
	}

	/**
	 * Agregar and Cancelar are never disabled here; the other three follow the list's contents and
	 * the selection.
	 */
	private void checkButtons() {
		this.removeButton.setEnabled(this.hasSelectedNominas());
		this.clearButton.setEnabled(this.hasNominas());
		this.sendButton.setEnabled(this.hasNominas());
	}

	private boolean hasNominas() {
		if (this.nominasPanel.getComponents().length > 0) {
			return true;
		}
		return false;
	}

	private boolean hasSelectedNominas() {
		Component[] checkboxs = this.nominasPanel.getComponents();
		for (int i = 0; i < checkboxs.length; i++) {
			CustomCheckBox checkbox = (CustomCheckBox)checkboxs[i];
			if (checkbox.isSelected()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
	 * keeps a sibling such as tmpZipX from passing as inside tmpZip. IOException from
	 * canonicalization propagates to the caller's catch.
	 */
	private boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Cuts at the last '/' or '\', whichever comes later, so either style works, e.g. a/b/c.A05
	 * gives a/b. A path with no separator is returned unchanged, and /x gives an empty string.
	 */
	private String getDirName(String path) {
		for (int i = path.length() - 1; i >= 0; i--) {
			char ch = path.charAt(i);
			if ((ch == '\\') || (ch == '/')) {
				return path.substring(0, i);
			}
		}
		return path;
	}

	/**
	 * Returns <user.home><separator>CP, or <separator>CP if user.home is unset. If reading
	 * properties is forbidden, it shows an error dialog and falls back to /CP. The value is
	 * recomputed on every call.
	 */
	public String getBasePath() {
		String sDir = null;
		try {
			sDir = System.getProperty("user.home");
			if (sDir == null) {
				sDir = "";
			}
			sDir = new StringBuffer(sDir).append(System.getProperty("file.separator")).append("CP").toString();
		} catch (SecurityException e) {
			JOptionPane.showMessageDialog(this.parent, "Aplicación no tiene privilegios suficientes", "Error de seguridad", JOptionPane.ERROR_MESSAGE);
			sDir = "/CP";
		}
		return sDir;
	}

	/**
	 * Holds one Nomina and labels itself with company, file name and the Nomina's own text. It
	 * registers the panel as its listener with the "select" command so each toggle refreshes the
	 * buttons.
	 */
	private static class CustomCheckBox
		extends JCheckBox {

		private static final long serialVersionUID = 2456072460149115697L;

		private Nomina nomina;

		public CustomCheckBox(MainPanel instance, Nomina nomina) {
			super(new StringBuffer().append(nomina.getEmpresa()).append(" ").append(nomina.getNombre()).append(" ==> ").append(nomina).toString());
			this.setBackground(Color.GREEN);
			this.addActionListener(instance);
			this.setActionCommand("select");
			this.nomina = nomina;
		}

		public Nomina getNomina() {
			return this.nomina;
		}

	}

	/**
	 * Decides what the chooser lists. Directories always pass so the user can navigate. Any name
	 * with a three-letter zip extension passes, since its contents are checked after extraction.
	 * Other files must meet the same tipo and convenio rules as validaPermisoConvenio. Until
	 * setEmpresa supplies a company with a convenios array, every non-directory, non-zip file is
	 * rejected.
	 */
	private static class CustomFileFilter
		extends FileFilter {

		private Empresa empresa;
		final private MainPanel mainPanel;

		public CustomFileFilter(MainPanel instance) {
			this.mainPanel = instance;
		}

		public void setEmpresa(Empresa empresa) {
			this.empresa = empresa;
		}

		public boolean accept(File file) {
			if (file.isDirectory()) {
				return true;
			}

			String name = file.getName();
			int index = name.lastIndexOf('.');
			if (index <= 0) {
				return false;
			}

			String extension = name.substring(index + 1);
			if (extension.length() != 3) {
				return false;
			}

			if (extension.toLowerCase().equals("zip")) {
				return true;
			}

			char tipoNomina = Character.toUpperCase(extension.charAt(0));
			if (this.mainPanel.model.getTipoNominas().indexOf(tipoNomina) == -1) {
				return false;
			}
			int idConvenio = 0;
			try {
				idConvenio = Integer.parseInt(extension.substring(1));
			} catch (NumberFormatException e) {
				return false;
			}

			if ((this.empresa != null) && (this.empresa.getConvenios() != null)) {
				for (int i = 0; i < this.empresa.getConvenios().length; i++) {
					if (idConvenio == this.empresa.getConvenios()[i]) {
						return true;
					}
				}
				return false;
			}
			return false;
		}

		public String getDescription() {
			return "Nómina Cotizaciones Previsionales (*.<tipo><convenio>)";
		}

	}

	/**
	 * Class.toString yields "class " plus the fully qualified name, and that string is the
	 * logger's name.
	 */
	static Logger logger = Logger.getLogger(MainPanel.class.toString());

}
