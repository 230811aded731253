/*
 * Builds the application's main window around a MainPanel that receives this frame and the data
 * model, then centres it on screen. Closing the window ends the program.
 */
package cl.solnoria.cp.client.gui;

import cl.solnoria.core.util.GUIUtilities;
import cl.solnoria.cp.client.model.CPDataModel;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;

public class MainFrame
    extends JFrame
{
    private static final long serialVersionUID = -7040690944281091950L;

    private MainPanel mainPanel;
    

    public MainFrame(int anchoApp, int altoApp, CPDataModel model)
    {
    	super();

        setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        setSize(anchoApp, altoApp);
        setTitle("Despachador de Nóminas de Cotizaciones Previsionales - La Solnoria C.C.A.F.  Versión 1.1 05/02/2008");

        mainPanel = new MainPanel(this, model);
        Container contentPane = getContentPane();

        contentPane.add(mainPanel);

        pack();

        // pack sets the width from MainPanel's preferred size, replacing anchoApp. Only the height
        // is forced back to altoApp.
        Dimension d = this.getSize();

        setSize(d.width, altoApp);
        
        GUIUtilities.centerOnScreen(this);
    }
}
