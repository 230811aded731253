/*
 * Shows a modal dialog listing the agreements the user may use to send returns for the named
 * company, and waits until they press Aceptar. The constructor stacks the label rows, the
 * agreement list and the button panel vertically. It then sizes the window with pack and centres
 * it on its owner. makeLabelPanel builds each text row, and actionPerformed disposes the dialog,
 * which lets the caller's setVisible call return.
 */
package cl.solnoria.cp.client.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ConveniosDialog
    extends JDialog
    implements ActionListener
{
    private static final long serialVersionUID = 4891466308392352753L;

    private javax.swing.JButton okButton;
    private javax.swing.JList conveniosList;

    /**
     * Modal Dialog to show the agreements of the current user.
     * @param owner The Owner of this dialog
     * @param nombreEmpresa The name of the selected company
     * @param conveniosData Array of agreements related to the selected company and current user instance.
     */
    public ConveniosDialog(JFrame owner, String nombreEmpresa, String[] conveniosData)
    {
        super(owner, "Convenios Autorizados", true);
        // Closing from the title bar does nothing, so the Aceptar button is the only way to leave
        // the dialog.
        setDefaultCloseOperation(javax.swing.JFrame.DO_NOTHING_ON_CLOSE);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));

        JPanel eleccionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

        // Rows holding a single space act as blank spacer lines above and below the heading text.
        contentPane.add(makeLabelPanel(" "));
        contentPane.add(makeLabelPanel("  Usted está autorizado "
                               + "para enviar Nóminas de Cotizaciones "
                               + "Previsionales de la empresa "));
        // The company name, indented by two spaces, is passed as the first argument, so it is
        // drawn in blue ahead of the rest of the sentence.
        contentPane.add(makeLabelPanel(
            new StringBuffer().append("  ").append(nombreEmpresa).toString(), " por medio de los siguientes Convenios:  "));
        contentPane.add(makeLabelPanel(" "));

        eleccionPanel.add(new JLabel("      "));
        // Long lists are shown inside a scroll pane
        if(conveniosData.length < 15) {
            conveniosList = new JList(conveniosData);
            eleccionPanel.add(conveniosList);
        } else {
            conveniosList = new JList(conveniosData);
            JScrollPane conveniosListScroll = new JScrollPane(conveniosList);
            conveniosList.setVisibleRowCount(13);
            eleccionPanel.add(conveniosListScroll);
        }
        
        eleccionPanel.add(new JLabel("  "));

        okButton = new JButton("Aceptar");
        okButton.setActionCommand("accept");
        okButton.addActionListener(this);
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 15));
        buttonsPanel.add(okButton);

        eleccionPanel.setBackground(Color.WHITE);
        buttonsPanel.setBackground(Color.WHITE);

        contentPane.add(eleccionPanel);
        contentPane.add(buttonsPanel);

        pack();

        // Centring comes after pack so that the final window size is known.
        cl.solnoria.core.util.GUIUtilities.centerOnWindow(this, owner);
    }

    private JPanel makeLabelPanel(String text)
    {
        return makeLabelPanel(null, text);
    }

    /**
     * Builds one left-aligned white row. When boldtext is not null it is shown first in blue,
     * followed by text in the default colour.
     */
    private JPanel makeLabelPanel(String boldtext, String text)
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));

        if (boldtext != null)
        {
            JLabel label = new JLabel(boldtext);

            label.setForeground(Color.BLUE);
            panel.add(label);
        }

        panel.setBackground(Color.WHITE);
        panel.add(new JLabel(text));

        return panel;
    }

    public void actionPerformed(ActionEvent event)
    {
        // The cast holds because okButton is the only component that registers this listener.
        AbstractButton button = (AbstractButton) event.getSource();
        String command = button.getActionCommand();

        if (command.equals("accept"))
        {
            dispose();
        }
    }
}
