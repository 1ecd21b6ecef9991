/*
 * Shows one fixed, read-only message in a titled Information box, in a text pane whose background
 * and selection colors match the panel.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextPane;

public class ErrorInfoPanel extends JPanel 
{

	private		JPanel 			centerPanel 				= null;
	private 	JTextPane 		infoTextPane 				= null;
	private 	String 			infoText;
	
	private void initGui() 
	{
		centerPanel = new JPanel();
		centerPanel.setBorder(BorderFactory.createTitledBorder("Information"));
		
		infoTextPane = new JTextPane();
		infoTextPane.setEditable(false);
		infoTextPane.setFocusable(false);
		infoTextPane.setSelectedTextColor(Color.BLACK);
		infoTextPane.setSelectionColor(new Color(238, 237, 229));
		infoTextPane.setBackground(new Color(238, 237, 229));
		infoTextPane.setText("\n" + this.infoText + "\n");
		centerPanel.add(infoTextPane);
		
		add(centerPanel, BorderLayout.CENTER);
	}
	
	public ErrorInfoPanel(String text) 
	{
		super();
		// The text must be stored before initGui, which copies it into the pane once; a null text
		// would show as the word null.
		this.infoText = text;
		initGui();
	}
	
}
