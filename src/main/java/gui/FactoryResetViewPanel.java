/*
 * Shows a settings page with a "Factory Reset" button in the inherited foot line and a read-only
 * note explaining the consequences. Pressing the button asks for confirmation and triggers the
 * reset through the control module only on Yes. The open and hide callbacks only write trace
 * output.
 */
package gui;

import control.ControlModule;
import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class FactoryResetViewPanel extends ParameterSetPanel {
    /**
     * Prefix for trace messages, such as "FactoryResetViewPanel::onOpen()".
     */
    private final String className = getClass().getSimpleName() + "::";

    private final JButton factoryResetButton = new JButton("Factory Reset");

    JPanel centerPanel = null;
    JEditorPane hintsLabel = null;

    public FactoryResetViewPanel(String title) {
        super(title);
        initGui();
    }

    private void initGui() {

        centerPanel = new JPanel();
        centerPanel.setBorder(BorderFactory.createTitledBorder("Factory reset"));

        footLinePanel.add(factoryResetButton);

        factoryResetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the Yes answer triggers the reset; No or closing the confirmation does
                // nothing.
                int res = JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), "Are you sure?", "Perform Factory Reset and reboot?", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
                if (res == JOptionPane.YES_OPTION) {
                    ControlModule.actionFactoryReset();
                }
            }
        });

        // Turns on antialiasing and quality rendering before painting, so the RTF text is drawn
        // smoothly.
        hintsLabel = new JEditorPane(){
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g;
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                super.paintComponent(g2);
            }
        };
        hintsLabel.setContentType("text/rtf");
        hintsLabel.setEditable(false);
        hintsLabel.setBackground(new Color(238,237,229));
        hintsLabel.setSelectedTextColor(Color.black);
        hintsLabel.setFont(SyntheticaStandardLookAndFeel.getFont());
        hintsLabel.setSelectionColor(new Color(238, 237, 229));
        try {
            // One attribute set is reused: bold for the "Note:" heading, then switched off for the
            // explanatory lines, each appended at the current end of the document.
            SimpleAttributeSet attrs = new SimpleAttributeSet();
            StyleConstants.setBold(attrs, true);
            hintsLabel.getDocument().insertString(hintsLabel.getDocument().getLength(), "\n\nNote:\n\n", attrs);

            StyleConstants.setBold(attrs, false);
            hintsLabel.getDocument().insertString(hintsLabel.getDocument().getLength(), "When performing a Factory Reset, all parameters and all communication settings will be reset to their initial values.\n", attrs);
            hintsLabel.getDocument().insertString(hintsLabel.getDocument().getLength(), "You will have to set up everything from scratch, and you may probably lose the network connection.\n\n", attrs);
            hintsLabel.getDocument().insertString(hintsLabel.getDocument().getLength(), "Furthermore, the device will reboot.\n\n", attrs);
        } catch (BadLocationException e2) {
            e2.printStackTrace();
        }

        centerPanel.add(hintsLabel);

        // Places the note panel in the centre region of this panel.
        add(centerPanel, BorderLayout.CENTER);
    }


    public void onHide() {
        Debug.traceMethod(className + "onHide()");
    }

    public void onOpen() {
        Debug.traceMethod(className + "onOpen()");
    }

}
