/*
 * Shows a parameter set's ID, validity state, modified flag and description as styled text in a
 * read-only RTF editor pane, and lets the user set or clear the modified flag. onOpen and every
 * button handler end in updateEditorPane, which asks MessageHandler.instance to fill
 * msgParamSetInfo, clears the pane and appends the text piece by piece at the document end. The
 * two flag buttons first write 0 or 1 into the shared msgModifiedFlagTask and send it with
 * setParameters, then re-read, so the pane shows the state fetched after the change. The pane goes
 * into the inherited mainDataPanel and the buttons into footLinePanel.
 */
package gui;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import renraDor.MessageHandler;

import messages.ParamSetInfoMessage;
import messages.ParamSetModifiedFlagTaskMessage;

public class ParameterSetHandlingPanel extends ParameterSetPanel {

	private JButton deleteModifyFlagButton = new JButton("Delete Modified Flag");
	private JButton createModifyFlagButton = new JButton("Create Modified Flag");
	private JButton refreshDataButton = new JButton("Refresh Data");
	
	/**
	 * Reused on every refresh; getParameters fills it in place before any of its fields are read.
	 */
	private ParamSetInfoMessage msgParamSetInfo = new ParamSetInfoMessage();
	/**
	 * Reused by both flag buttons; only its Task value is changed, so the value sent is whatever
	 * the last click wrote.
	 */
	private ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
	/**
	 * Stays null until initGui runs; insertTextAtEditorPane and updateEditorPane assume it exists.
	 */
	private JEditorPane editorPane = null;

	public ParameterSetHandlingPanel(String headLine) {
		super(headLine);
		// Runs after super() has built mainDataPanel and footLinePanel and after this class's
		// button fields are created, so every component initGui touches already exists.
		this.initGui();
	}
	
	private void initGui()
	{
		this.editorPane = new JEditorPane() {
			
			@Override
			protected void paintComponent (Graphics g) {
				// Turns on antialiasing and quality rendering before the normal paint, so the RTF
				// text is drawn smoothed.
				Graphics2D g2D = (Graphics2D) g;
				g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				
				super.paintComponent(g2D);
			}
		};
		// The RTF content type gives a styled document, which is what lets insertTextAtEditorPane
		// apply bold and foreground color to each piece.
		this.editorPane.setContentType("text/rtf");
		this.editorPane.setEditable(false);
		this.editorPane.setBackground(new Color(238, 237, 229));
		// The selection color matches the background and selected text stays black, so selecting
		// text leaves the pane looking unchanged.
		this.editorPane.setSelectedTextColor(Color.BLACK);
		this.editorPane.setFont(SyntheticaStandardLookAndFeel.getFont());
		this.editorPane.setSelectionColor (new Color (238, 237, 229));
		this.editorPane.setBorder(BorderFactory.createTitledBorder("Parameter Set Information"));
		this.editorPane.setPreferredSize(new Dimension (800, 350));
		this.mainDataPanel.add(this.editorPane);
		
		this.deleteModifyFlagButton.setToolTipText("Delete the parameter set modified flag");
		this.createModifyFlagButton.setToolTipText("Create the parameter set modified flag");
		this.refreshDataButton.setToolTipText("Refresh displayed data (get from device)");
		
		this.footLinePanel.add(this.deleteModifyFlagButton);
		this.footLinePanel.add(this.createModifyFlagButton);
		this.footLinePanel.add(this.refreshDataButton);
		
		this.deleteModifyFlagButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					// Task value 0 asks for the modified flag to be deleted; the create button
					// sends 1 through the same message.
					ParameterSetHandlingPanel.this.msgModifiedFlagTask.Task.setValueUInt32(0);
					MessageHandler.instance.setParameters(ParameterSetHandlingPanel.this.msgModifiedFlagTask);
					
					// Re-reads after sending, so the Modified State line shows the value returned
					// by getParameters, not the value just requested.
					ParameterSetHandlingPanel.this.updateEditorPane();
				
			}
		});
		
		this.createModifyFlagButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
					ParameterSetHandlingPanel.this.msgModifiedFlagTask.Task.setValueUInt32(1);
					MessageHandler.instance.setParameters(ParameterSetHandlingPanel.this.msgModifiedFlagTask);
					
					ParameterSetHandlingPanel.this.updateEditorPane();
				
			}
		});
		
		// Only re-reads and redraws; nothing is sent.
		this.refreshDataButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ParameterSetHandlingPanel.this.updateEditorPane();
			}
		});
	}
	
	@Override
	public void onHide() {
	}
	
	@Override
	public void onOpen() 
	{
		// Reloads each time the panel is opened, so data from an earlier visit is never shown.
		this.updateEditorPane();
	}
	
	/**
	 * Inserts one piece of text with its own bold and color attributes; callers always pass the
	 * current document length, so pieces are appended in call order.
	 */
	private void insertTextAtEditorPane (String text, int nPosition, Color color, boolean bBold)
	{
		SimpleAttributeSet attrSet = new SimpleAttributeSet ();
			
		StyleConstants.setBold (attrSet, bBold);
		StyleConstants.setForeground (attrSet, color);
		try {
			this.editorPane.getDocument().insertString(nPosition, text, attrSet);
		} catch (BadLocationException e) {
			// A bad position only prints the stack trace; that piece is left out and the rest of
			// the refresh continues.
			e.printStackTrace();
		}   
		// Keeps the caret at the end after every insert.
		this.editorPane.setCaretPosition (this.editorPane.getDocument().getLength ()); // set on last position
	}
	
	private void updateEditorPane()
	{
		String sLineBreak = new String ("\n");
	    String sInfoText = new String ("");

	    // Starts black but is overwritten in every branch below before it is used.
	    Color infoColor = new Color ((int) 0, (int) 0, 0);
	
	    MessageHandler.instance.getParameters(this.msgParamSetInfo);
		
	    // Clears the previous content so the appends below start from an empty document.
	    this.editorPane.setText (sInfoText);
		
	    sInfoText = sLineBreak + sLineBreak;
	    // Two leading blank lines; bold has no visible effect on line breaks.
	    this.insertTextAtEditorPane (sInfoText, this.editorPane.getDocument().getLength(), Color.BLACK, true);
		
	    sInfoText = "Parameter Set ID:\t\t";
	    this.insertTextAtEditorPane (sInfoText, this.editorPane.getDocument().getLength(), Color.BLACK, false);	
		
	    sInfoText = this.msgParamSetInfo.ParamSetNumber.getValueAsText();
		this.insertTextAtEditorPane (sInfoText, this.editorPane.getDocument().getLength(), Color.BLACK, false);
		
		sInfoText = sLineBreak + "Parameter Set Validity State:\t\t";
	    this.insertTextAtEditorPane (sInfoText, this.editorPane.getDocument().getLength(), Color.BLACK, false);
		
		sInfoText = msgParamSetInfo.ParamSetState.getValueAsText();
		this.insertTextAtEditorPane (sInfoText, this.editorPane.getDocument().getLength(), Color.BLACK, false);
		
		// The raw value text is followed by a colored label: 0 gives " (Invalid)" in red, 1 gives
		// " (Valid)" in black, and any other number, e.g. 2, gives " (Invalid value registered)"
		// in red.
		if (0 == this.msgParamSetInfo.ParamSetState.getValueUInt32())
		{
			sInfoText = " (Invalid)";
			infoColor = Color.RED;
		}
		else if (1 == this.msgParamSetInfo.ParamSetState.getValueUInt32())
		{
			sInfoText = " (Valid)";
			infoColor = Color.BLACK;
		}
		else
		{
			sInfoText = " (Invalid value registered)";
			infoColor = Color.RED;
		}
		
		this.insertTextAtEditorPane (sInfoText, this.editorPane.getDocument().getLength(), infoColor, false);
		
		// parameter set modified flag
		
		sInfoText = sLineBreak + "Parameter Set Modified State:\t";
		this.insertTextAtEditorPane (sInfoText, this.editorPane.getDocument().getLength(), Color.BLACK, false);
		
		sInfoText = msgParamSetInfo.ParamSetModified.getValueAsText();
		this.insertTextAtEditorPane (sInfoText, this.editorPane.getDocument().getLength(), Color.BLACK, false);
		
		// Opposite coloring from validity: 0 gives " (Not Modified)" in black, 1 gives "
		// (Modified)" in red, and anything else, e.g. 7, gives " (Invalid value registered)" in
		// red.
		if (0 == this.msgParamSetInfo.ParamSetModified.getValueUInt32())
		{
			sInfoText = " (Not Modified)";
			infoColor = Color.BLACK;
		}
		else if (1 == this.msgParamSetInfo.ParamSetModified.getValueUInt32())
		{
			sInfoText = " (Modified)";
			infoColor = Color.RED;
		}
		else
		{
			sInfoText = " (Invalid value registered)";
			infoColor = Color.RED;
		}
		
		this.insertTextAtEditorPane (sInfoText, this.editorPane.getDocument().getLength(), infoColor, false);
		
	    // A blank line sets the description apart; its text then follows on its own line.
	    sInfoText = sLineBreak + sLineBreak + "Parameter Set Description:" + sLineBreak;
	    this.insertTextAtEditorPane (sInfoText, this.editorPane.getDocument().getLength(), Color.BLACK, false);
		
	    sInfoText = this.msgParamSetInfo.ParamSetInfo.getValueAsText();
		this.insertTextAtEditorPane (sInfoText, this.editorPane.getDocument().getLength(), Color.BLACK, false);
	}
}
