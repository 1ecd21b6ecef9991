package gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/*
 * ---cppdoc-begin--------------------------------------------
 * Doc: SW_DESIGN_DESCRIPTION_USER_INTERFACE
 * ToC:  HMI_SHUTDOWN_VIEW
 * Idx: Shutdown view.
 * Par: Explains if device shutdown or reboot in progress.
 * ---cppdoc-end----------------------------------------------
 */
public class ShutdownViewPanel extends ParameterSetPanel
{
    // definition of panels for this classes layout
    JPanel centerPanel = null;
    
    // information output
    JTextPane infoTextPane = null;
    
    // initialize gui, is called by the constructor
    private void initGui()
    {
        // center panel definition
        centerPanel = new JPanel();
        centerPanel.setBorder(BorderFactory.createTitledBorder("Information")); 
        
        // read-only information text
        infoTextPane = new JTextPane();
        // The text is read-only and not focusable. The selection colour equals the background, so
        // selecting text shows no highlight.
        infoTextPane.setEditable(false);
        infoTextPane.setFocusable(false);
        infoTextPane.setSelectedTextColor(Color.BLACK);
        infoTextPane.setSelectionColor(new Color(238, 237, 229));
        infoTextPane.setBackground(new Color(238, 237, 229));
        // The message is fixed text. Nothing here queries the device for its shutdown or reboot
        // state.
        infoTextPane.setText("\n\nDevice shutdown or reboot is performed.\n\n" +
                             "Close this application.\n\n" +
                             "In case of reboot, re-connecting to device" + 
                             " will be possible in approximately 45 seconds.");
        centerPanel.add(infoTextPane);      
        this.add(centerPanel, BorderLayout.CENTER);
    }

    // constructor
    public ShutdownViewPanel(String title)
    {
        // The superclass is built first, then initGui adds the information pane to this panel.
        super(title);
                
        initGui();

    }

    // hide panel
    public void onHide()
    {
    }

    // open panel, no further action needed
    public void onOpen()
    {
    }          
}
