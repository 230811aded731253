/*
 * Shows the server's HTML reply in a modal, resizable dialog with two buttons: one closes it so
 * the user can send more returns, the other ends the program. The constructor parses the HTML
 * string into a read-only editor pane inside a scroll pane, adds the buttons and then shows
 * itself. Because the dialog is modal, the constructor returns only after the dialog closes.
 * HelpHyperlink follows clicked links inside the same pane.
 */
package cl.solnoria.cp.client.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class ReportContentFrame extends JDialog implements ActionListener
{
    private static final long serialVersionUID = 5839418232170028110L;

    JEditorPane htmlPane;

    /**
     * Creates an empty dialog with no pane or buttons, and htmlPane stays null.
     */
    public ReportContentFrame(){}
    
    public ReportContentFrame(String title, String sHtml, int width, int height, JFrame padre)
    {
        super(padre,title, true);
        
        JPanel frameContentPane = (JPanel) this.getContentPane();
        JScrollPane scrollPane = new JScrollPane();
        JViewport vp = scrollPane.getViewport();
        try {
            StringReader sReader = new StringReader(sHtml);
            htmlPane = new JEditorPane();
            htmlPane.setContentType("text/html");
            // The string is parsed into a fresh HTMLDocument. If parsing or building fails, the
            // dialog is disposed and the constructor returns without showing anything.
            htmlPane.read(sReader, new HTMLDocument());
            htmlPane.setEditable(false);

            vp.add(htmlPane);
            frameContentPane.add(scrollPane, BorderLayout.CENTER);
            htmlPane.addHyperlinkListener(new HelpHyperlink());
            // los botones de eleccion
            JPanel botones = new JPanel(new FlowLayout());

            JButton btnEnviar = new JButton("Enviar más nóminas");
            btnEnviar.setActionCommand("btnEnviar");
            btnEnviar.setMnemonic(KeyEvent.VK_E);
            btnEnviar.addActionListener(this);
            
            JButton btnSalir = new JButton("Salir");
            btnSalir.setActionCommand("btnSalir");
            btnSalir.setMnemonic(KeyEvent.VK_S);
            btnSalir.addActionListener(this);
            
            botones.add(btnEnviar);
            botones.add(btnSalir);
            
            
            frameContentPane.add(botones, BorderLayout.SOUTH);
            
        } catch (Exception e) {
            e.printStackTrace();
            dispose();
            return;
        }
    
        this.setSize(width, height);
        this.setResizable(true);
        // Closing the window acts like Enviar más nóminas and disposes only this dialog.
        this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        cl.solnoria.core.util.GUIUtilities.centerOnScreen(this);
        // Shown last, after the size and position are set. This call blocks until the modal dialog
        // closes.
        this.setVisible(true);
    } 

    public class HelpHyperlink implements HyperlinkListener {

        HelpHyperlink() {}

        public void hyperlinkUpdate(HyperlinkEvent e) {
            HyperlinkEvent.EventType type = e.getEventType();
            // Only clicks are handled. Links inside frames are routed to the document, and other
            // links load their URL into the same pane, replacing the report; load errors are only
            // printed.
            if(type == HyperlinkEvent.EventType.ACTIVATED) {
                if (e instanceof HTMLFrameHyperlinkEvent) {
                    HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
                    HTMLDocument doc = (HTMLDocument)htmlPane.getDocument();
                    doc.processHTMLFrameHyperlinkEvent(evt);
                } else {
                    try {
                        htmlPane.setPage(e.getURL());
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
            }
        }
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // Enviar más nóminas only closes the dialog, returning control to the code that created
        // it, while Salir ends the whole JVM with status 0.
        if(e.getActionCommand().equals("btnEnviar"))
            dispose();
        else if(e.getActionCommand().equals("btnSalir"))
            System.exit(0);
    }
}
