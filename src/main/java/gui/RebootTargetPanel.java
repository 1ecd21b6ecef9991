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

import messages.RebootMessage;

/**
 * Panel to reboot the device
 */
public class RebootTargetPanel extends ParameterSetPanel {
	/**
	 * Prefix for trace output, e.g. "RebootTargetPanel::onHide()".
	 */
	private final String className = getClass().getSimpleName() + "::";

	private final JButton rebootButton = new JButton("Reboot Device");

	JPanel centerPanel = null;
	JEditorPane hintsLabel = null;

	public RebootTargetPanel(String headLine) {
		super(headLine);
		initGui();
	}

	private void initGui() {

		centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createTitledBorder("Reboot device"));

		footLinePanel.add(rebootButton);

		rebootButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only Yes reboots; No or closing the dialog does nothing.
				int res = JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), "Are you sure?", "Perform device reboot?", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
				if (res == JOptionPane.YES_OPTION) {
					ControlModule.actionRebootTarget(RebootMessage.RebootMode.REBOOT);
				}
			}
		});

		// Turns on antialiasing for shapes and text before the default painting runs.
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
		// The content type must be set before any text is inserted. Setting it installs a new
		// document, which would drop earlier text.
		hintsLabel.setContentType("text/rtf");
		hintsLabel.setEditable(false);
		hintsLabel.setBackground(new Color(238,237,229));
		hintsLabel.setSelectedTextColor(Color.black);
		hintsLabel.setFont(SyntheticaStandardLookAndFeel.getFont());
		// The selection colour equals the background and selected text stays black, so selecting
		// text shows no highlight.
		hintsLabel.setSelectionColor(new Color(238, 237, 229));
		try {
			SimpleAttributeSet attrs = new SimpleAttributeSet();
			StyleConstants.setBold(attrs, true);
			// Inserting at the current length appends the text. The same attribute set is reused,
			// so bold is switched off before the body lines.
			hintsLabel.getDocument().insertString(hintsLabel.getDocument().getLength(), "\n\nNote:\n\n", attrs);

			StyleConstants.setBold(attrs, false);
			hintsLabel.getDocument().insertString(hintsLabel.getDocument().getLength(), "When performing a reboot, the connection to the device will be closed.\n", attrs);
			hintsLabel.getDocument().insertString(hintsLabel.getDocument().getLength(), "Saved changes that require a reboot take effect after the device has restarted.\n\n", attrs);
		} catch (BadLocationException e2) {
			e2.printStackTrace();
		}

		centerPanel.add(hintsLabel);

		add(centerPanel, BorderLayout.CENTER);
	}


	public void onHide() {
		Debug.traceMethod(className + "onHide()");
	}

	public void onOpen() {
		Debug.traceMethod(className + "onOpen()");
	}

}
