package gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextPane;

/*
 * ---cppdoc-begin--------------------------------------------
 * Doc: SW_DESIGN_DESCRIPTION_USER_INTERFACE
 * ToC:  HMI_MAIN_WINDOW_RELOAD_WARNING
 * Idx: Warning panel for browser side "Reload" button.
 * Par: Explains popup message in case of browser side "Reload" button.
 * ---cppdoc-end----------------------------------------------
 */
public class ReloadWarningPanel extends JPanel 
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
        // The pane is read-only and takes no focus. Its selection colour matches the background,
        // so selected text shows no visible highlight.
        infoTextPane.setEditable(false);
        infoTextPane.setFocusable(false);
        infoTextPane.setSelectedTextColor(Color.BLACK);
        infoTextPane.setSelectionColor(new Color(238, 237, 229));
        infoTextPane.setBackground(new Color(238, 237, 229));
        infoTextPane.setText("\nReloading the APC Web Interface using\n" +
                             "\"F5\" or \"Refresh\" button is not possible!\n");
        centerPanel.add(infoTextPane);      
        this.add(centerPanel, BorderLayout.CENTER);
    }

    // constructor
    public ReloadWarningPanel()
    {
        // The fields stay null until initGui runs, so every component exists only after
        // construction.
        initGui();
    }
}
