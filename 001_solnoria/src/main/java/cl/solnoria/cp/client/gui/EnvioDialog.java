/*
 * Validates, compresses and uploads a batch of contribution returns while a modal progress dialog
 * blocks the caller. procesa stores its inputs in fields, starts run on a new thread and then
 * shows ProgresoDialog, whose setVisible call blocks until the worker disposes it or the user
 * cancels and hides it. run optionally prevalidates each Nomina and compresses the batch into
 * data. It then switches the dialog to a waiting message, posts the bytes to the server and copies
 * the HTML reply into htmlText while scanning it for marker comments. The two threads share
 * result, exception and data, which procesa reads only after the dialog has closed.
 */
package cl.solnoria.cp.client.gui;

import cl.solnoria.core.util.Compresor;
import cl.solnoria.core.util.HttpHelper;
import cl.solnoria.core.util.PropertiesLoader;
import cl.solnoria.core.util.PropertiesLoaderException;
import cl.solnoria.core.util.Validador;
import cl.solnoria.cp.client.gui.exceptions.CancelSendException;
import cl.solnoria.cp.client.gui.exceptions.TiempoExpiradoException;
import cl.solnoria.cp.client.gui.exceptions.ValidadorException;
import cl.solnoria.cp.client.model.CPDataModel;
import cl.solnoria.cp.client.model.Nomina;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class EnvioDialog
    implements Runnable
{
    private static final long serialVersionUID = -167494356623121515L;

    static Logger logger = Logger.getLogger(EnvioDialog.class.toString());
    
    /**
     * Set by the worker thread when validation, reading or upload fails. procesa rethrows it when
     * it is not null, unless the user cancelled.
     */
    private Exception exception;
    private byte[] data = null;

    private ProgresoDialog dialogo;

    private CPDataModel model;
    private List nominas;

    /**
     * Holds the receipt number on success, or -1, -2 or -3 on validation, compression or
     * error-code loading failure. It stays 0 if the reply carries no receiptNo marker.
     */
    private int result;
    private Validador validador = null;
    private Compresor compresor = null;

    /**
     * Both factors are given to the Validador and the Compresor, and together they add up to 100,
     * the maximum of the progress bar.
     */
    private static final int FACTOR_VAL = 80;
    private static final int FACTOR_COMP = 20;
    
    /**
     * Passed to HttpHelper.sendDataAndGetReader as the fragment size for the upload.
     */
    private static final int FRAGMENT_SIZE = 1024;

    /**
     * Buffer owned by the caller; every line of the server reply is appended to it.
     */
    private StringBuffer htmlText;

    public EnvioDialog(javax.swing.JFrame owner, String title, String message)
    {
        // Validador and Compresor are created once here and handed to ProgresoDialog, which sets
        // their cancel flags when Cancelar is pressed.
        validador = new Validador(FACTOR_VAL);
        compresor = new Compresor(FACTOR_VAL, FACTOR_COMP);
        this.dialogo = new ProgresoDialog(this, owner, title, message, validador, compresor);
    }

    /**
     * Returns the receipt number from the server. It returns -1 if a return fails validation, -2
     * if compression fails, and -3 if the error codes cannot be loaded. It throws if the user
     * cancels, the session has expired, a return cannot be read or the upload fails.
     */
    public int procesa(CPDataModel model, List nominas, StringBuffer htmlText)
        throws Exception
    {
        this.model = model;
        this.nominas = nominas;
        this.htmlText = htmlText;

        // The thread must start before setVisible, because the modal dialog blocks here until the
        // worker disposes it or the user cancels.
        Thread runner = new Thread(this);

        runner.start();
        dialogo.setVisible(true);

        // Cancellation is checked first, so a cancel takes precedence over any exception the
        // worker has stored.
        if (dialogo.isCancelado())
        {
            throw new Exception("Cancelled");
        }

        if (exception != null)
        {
           throw exception;
        }
        
        // The worker writes result before it disposes the dialog, and that dispose is what lets
        // setVisible return, so the value is final by now.
        return result;
    }
    
    public void run()
    {
        // Stays 0 when prevalidation is off, and the Compresor then receives 0 as the line count.
        int numTotalLineas = 0;
        // validacion de las nominas
        if (model.isPrevalidating())
        {
            logger.info("prevalidando");
            PropertiesLoader helper = new PropertiesLoader();
            Properties codErrores;                   
            try
            {
                // The error codes are loaded once and passed to each checkNomina call. If loading
                // fails, nothing is validated or sent and procesa returns -3.
                codErrores = helper.load("/properties/codigosErrores.properties", EnvioDialog.class);
            }
            catch (PropertiesLoaderException e1)
            {
                e1.printStackTrace();
                result = -3;
                dialogo.dispose();
                return;
            }
            
            try
            {
                // The total line count returned here is later handed to the Compresor.
                numTotalLineas = validador.preparaValidacion(nominas);
            }
            catch (CancelSendException e1)
            {
                // A cancel during preparation ends the worker quietly. The cancel button has
                // already hidden the dialog, so procesa reports the cancellation.
                return;
            }
            
            // Returns are checked in list order, and the first failure stops the whole batch, so
            // nothing is compressed or sent.
            for (Iterator it = nominas.iterator(); it.hasNext();)
            {                
                Nomina nomina = (Nomina) it.next();
                try
                {
                    validador.checkNomina(nomina, model, codErrores, dialogo);
                }
                catch (ValidadorException e)
                {
                    // Because the validation error is stored here, procesa throws it to the caller
                    // once the dialog closes.
                    exception = e;
                    e.printStackTrace();
                    logger.info("nomina no validada, retornando -1");
                    result = -1;
                    dialogo.dispose();
                    return;
                }
                catch (Exception e)
                {
                    // Stored so that procesa rethrows it, unless the user cancelled.
                    exception = e;
                    dialogo.dispose();
                    return;
                }
            }
        }
    
        logger.info(new StringBuffer()
            .append("prevalidacion terminada:")
            .append(validador.isCancelado())
            .append("::").toString());
        logger.info("\nComprimiendo nominas ...");

        try
        {
            // Compression reports progress through dialogo. An IOException leaves data null and
            // makes procesa return -2 without uploading.
            data = compresor.comprime(numTotalLineas, nominas, dialogo);
        }
        catch (IOException e)
        {
            logger.severe("Compresion fallida.");
            result = -2;
            dialogo.dispose();
            return;
        }
        catch (CancelSendException e)
        {
            // As in preparation, a cancel here exits without setting result or exception.
            return;
        }
        logger.info("Compresion terminada.");

        // From here on the progress bar and the cancel button are gone, so the upload itself
        // cannot be cancelled from the dialog.
        dialogo.cambiaComponents();
        
        logger.info("transfiriendo nominas.");
        
        BufferedReader reader = null;
                
        try
        {
            // The URL is the web context followed by /receiver.send?pk= and the session token.
            // String.valueOf turns a null context into the text "null" instead of throwing.
            reader = HttpHelper.sendDataAndGetReader(
                new StringBuffer(String.valueOf(model.getWebContextURL()))
                    .append("/receiver.send?pk=")
                    .append(model.getToken())
                    .toString(),
                "application/zip",
                getData(),
                FRAGMENT_SIZE);
            logger.info("transferencia terminada");
            
            logger.info("recibiendo respuesta");
            String line;
            // Every reply line, marker or not, is appended to htmlText with a newline, so the
            // caller can show the full page.
            while ((line = reader.readLine()) != null)
            {                                
                // Markers are single lines of the form "<!-- text -->". Cutting the five-character
                // prefix and the four-character suffix turns "<!-- receiptNo=4711 -->" into the
                // mark "receiptNo=4711".
                if (line.startsWith("<!-- ") && line.endsWith(" -->"))
                {
                  String mark = line.substring(5, line.length() - 4);
                  // An expired session stops the reading, so lines after this marker never reach
                  // htmlText.
                  if ("expired".equals(mark))
                  {
                      this.exception = new TiempoExpiradoException();
                      // The outer catch stores it in the exception field as well, so procesa
                      // rethrows it.
                      throw this.exception;
                  }
                  
                  if (mark.startsWith("receiptNo="))
                    try
                    {
                      // substring(10) skips "receiptNo=", so the example yields 4711. A
                      // non-numeric value is ignored and result keeps its earlier value, and if
                      // several numeric markers appear the last one wins.
                      result = Integer.parseInt(mark.substring(10));
                      logger.info("receiptNo = " + result);
                    }
                    catch (NumberFormatException nfe) {}
                }                
                htmlText.append(line + "\n");
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Network and reading failures, and the expiry exception, all end up here, so procesa
            // rethrows them.
            this.exception = e;
        }        
        finally
        {
            // Disposing in finally releases the blocked procesa call whether the upload succeeded
            // or failed. The reader is closed afterwards, and errors while closing are ignored.
            dialogo.dispose();
            if (reader != null)
                try
                {
                    reader.close();
                }
                catch (IOException ioe) {}
        }
        logger.info("respuesta recibida");

        return;
    }

    public byte[] getData()
    {
        return data;
    }


    public void setData(byte[] data)
    {
        this.data = data;
    }
    
    public Exception getException()
    {
        return exception;
    }

    public void setException(Exception exception)
    {
        this.exception = exception;
    }

    /**
     * Modal progress window shared with the worker thread. It shows a bar from 0 to 100 and a
     * Cancelar button, and later switches to a plain waiting message for the upload. procesa reads
     * its cancelado flag after setVisible returns.
     */
    public static class ProgresoDialog extends JDialog implements ActionListener
    {
        private static final long serialVersionUID = -7844438104094999019L;

        private javax.swing.JButton cancelButton;
        private javax.swing.JLabel  messageLabel;
        private javax.swing.JProgressBar progressBar;

        private boolean             cancelado;
        private Validador val = null;
        private Compresor comp = null;
        final EnvioDialog envioDialog;

        public ProgresoDialog(EnvioDialog dialog, JFrame owner, String title, String message, Validador val, Compresor comp)
        {
            super(owner, title, true);
            
            envioDialog = dialog;

            cancelado = false;

            this.val = val;
            this.comp = comp;

            // Closing from the title bar is ignored, so cancelling always goes through the button,
            // which also stops the Validador and the Compresor.
            setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);

            Container contentPane = getContentPane();
            contentPane.setName("contenedor");
            contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

            // Message
            JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 20));

            messageLabel = new JLabel(message);
            messagePanel.add(messageLabel);

            // Progress
            JPanel progressPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));

            progressBar = new javax.swing.JProgressBar();
            progressBar.setStringPainted(true);
            progressBar.setValue(0);
            progressBar.setMinimum(0);
            progressBar.setMaximum(100);
            
            progressPanel.add(progressBar);

            // Buttons
            cancelButton = new javax.swing.JButton("Cancelar");
            cancelButton.setActionCommand("cancel");
            cancelButton.addActionListener(this);

            JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 20));
            buttonsPanel.setName("buttonsPanel");
            buttonsPanel.add(cancelButton);

            messagePanel.setBackground(Color.WHITE);
            progressPanel.setBackground(Color.WHITE);
            buttonsPanel.setBackground(Color.WHITE);

            contentPane.add(messagePanel);
            contentPane.add(progressPanel);
            contentPane.add(buttonsPanel);

            pack();

            cl.solnoria.core.util.GUIUtilities.centerOnWindow(this, owner);
        }

        public void cambiaComponents()
        {
            Container contentPane = getContentPane();
            // The current content size is applied before the rebuild, then pack resizes the window
            // to fit the two new labels.
            Dimension d = contentPane.getSize();
            contentPane.removeAll();
            this.setSize(d);

            JPanel messagePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 25));
            messagePanel.add(new JLabel("Transmitiendo sus Nominas de Cotización Previsional Electrónica."));
            messagePanel.setBackground(Color.WHITE);
            contentPane.add(messagePanel);

            JPanel messagePanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 15));
            messagePanel2.add(new JLabel("Por favor espere mientras se completa la operación"));
            messagePanel2.setBackground(Color.WHITE);
            contentPane.add(messagePanel2);


            pack();
            repaint();
        }
        public void actionPerformed(ActionEvent e)
        {
            AbstractButton button = (AbstractButton) e.getSource();
            String command = button.getActionCommand();

            if (command.equals("cancel"))
            {
                // hide ends the modal setVisible call in procesa, which then sees cancelado and
                // throws. The flags on val and comp are how the worker thread learns of the
                // cancel.
                cancelado = true;
                this.hide();
                val.setCancelado(true);
                comp.setCancelado(true);
            }
        }

        /**
         * Expects a value between 0 and 100, the range set on the bar in the constructor.
         */
        public void actualizaPorcentaje(int valor)
        {
            progressBar.setValue(valor);
        }

        public boolean isCancelado()
        {
            return cancelado;
        }

        public void setCancelado(boolean cancelado)
        {
            this.cancelado = cancelado;
        }

        public JLabel getMessageLabel()
        {
            return messageLabel;
        }

        public void setMessageLabel(JLabel messageLabel)
        {
            this.messageLabel = messageLabel;
        }
    }
}
