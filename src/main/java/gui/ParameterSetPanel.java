/*
 * Abstract base for the panels of a GroupPanel: the constructor lays out mainDataPanel in the
 * center and footLinePanel at the bottom for subclasses to fill. Subclasses implement onOpen and
 * onHide and may override onSave and onLoad. Back, Next, Load and Save buttons are built lazily
 * and send clicks either to the GroupPanel given through setGroup or to those hooks. Helper
 * methods build a read-only styled info pane, place labels and text fields, and copy a text field
 * into an AnyValue, coloring the field and reporting failures through CounterHMIMain.
 */
package gui;

import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.ApplicationText;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import garvaNex.AnyValue;

import messages.MessageValidationException;

public abstract class ParameterSetPanel extends JPanel
{
    /**
     * takeValueFromTextfield sets this on a field whose text was accepted and ErrorColor on one it
     * rejected.
     */
    public static final Color ValidColor = Color.WHITE;
    public static final Color ErrorColor = Color.ORANGE;

    /**
     * Final and created in the field initializers, so both panels already exist when a subclass
     * constructor runs after super().
     */
    protected final JPanel mainDataPanel = new JPanel();
    protected final JPanel footLinePanel = new JPanel();
    private JButton backButton = null;
    private JButton nextButton = null;
    private JButton loadButton = null;
    private JButton saveButton = null;


    // panel header line
    private String headLineText = "";

    // back reference to the GroupPanel
    protected GroupPanel myGroup = null;

    public ParameterSetPanel(String head)
    {
	super();
	this.headLineText = head;

	// set the border layout
	this.setLayout(new BorderLayout());
	this.add(this.mainDataPanel, BorderLayout.CENTER);
	this.add(this.footLinePanel, BorderLayout.SOUTH);

    }

    public abstract void onOpen();

    public abstract void onHide();

    // only for subclasses to use
    protected void onSave()
    {
    }

    // only for subclasses to use
    protected void onLoad()
    {
    }

    /**
     * Until this is called, myGroup is null and the Back and Next buttons do nothing when clicked.
     */
    public void setGroup(GroupPanel panel)
    {
	this.myGroup = panel;
    }

    public String getHeadLine()
    {
	return this.headLineText;
    }

    /**
     * nAligment is a StyleConstants alignment value such as ALIGN_CENTER; the font family and size
     * come from the look and feel, and the selection color matches the background so selecting
     * text shows no highlight.
     */
    protected JTextPane createInfoTextPane(int nAligment)
    {
	JTextPane retPane = new JTextPane();
	retPane.setEditable(false);
	retPane.setFocusable(false);

	SimpleAttributeSet attrSet = new SimpleAttributeSet();

	StyleConstants.setAlignment(attrSet, nAligment);
	StyleConstants.setFontFamily(attrSet, SyntheticaStandardLookAndFeel.getFont().getFamily());
	StyleConstants.setFontSize(attrSet, SyntheticaStandardLookAndFeel.getFont().getSize());

	// Passing true replaces all existing paragraph attributes instead of merging with them.
	retPane.setParagraphAttributes(attrSet, true);

	retPane.setSelectedTextColor(Color.BLACK);
	retPane.setSelectionColor(new Color(238, 237, 229));
	retPane.setBackground(new Color(238, 237, 229));

	return retPane;
    }

    /**
     * The first call creates the button and adds its listener; later calls return the same
     * instance, so the listener is added only once.
     */
    protected JButton getBackButton()
    {
	if (this.backButton == null)
	{
	    this.backButton = new JButton(ApplicationText.ButtonBack.toText());
	    this.backButton.setToolTipText(ApplicationText.ButtonBackComment.toText());
	    this.backButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent arg0)
		{
		    // A panel with no group ignores the click instead of failing.
		    if (ParameterSetPanel.this.myGroup != null)
		    {
			Debug.traceStatement("ParameterSetPanel::onBack");
			ParameterSetPanel.this.myGroup.stepBack();
		    }
		}
	    });
	}
	return this.backButton;
    }

    protected JButton getNextButton()
    {
	if (this.nextButton == null)
	{
	    this.nextButton = new JButton(ApplicationText.ButtonNext.toText());
	    this.nextButton.setToolTipText(ApplicationText.ButtonNextComment.toText());
	    this.nextButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent arg0)
		{
		    if (ParameterSetPanel.this.myGroup != null)
		    {
		    	Debug.traceStatement("ParameterSetPanel::onNext");
		    	ParameterSetPanel.this.myGroup.stepNext();
		    }
		}
	    });
	}
	return this.nextButton;
    }

    /**
     * Clicking calls onLoad, which does nothing unless a subclass overrides it; the Save button
     * works the same way with onSave.
     */
    protected JButton getLoadButton()
    {
	if (this.loadButton == null)
	{
		this.loadButton = new JButton(ApplicationText.ButtonLoad.toText());
        this.loadButton.setToolTipText(ApplicationText.ButtonLoadComment.toText());
        this.loadButton.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent arg0)
		    {
		    	Debug.traceStatement("ParameterSetPanel::onLoad");
		    	ParameterSetPanel.this.onLoad();
		    }
		});
	}
	return this.loadButton;
    }

    protected JButton getSaveButton()
    {
	if (this.saveButton == null)
	{
	    this.saveButton = new JButton(ApplicationText.ButtonSave.toText());
	    this.saveButton.setToolTipText(ApplicationText.ButtonSaveComment.toText());
	    this.saveButton.addActionListener(new ActionListener()
	    {
		public void actionPerformed(ActionEvent arg0)
		{
		    Debug.traceStatement("ParameterSetPanel::onSave");
		    ParameterSetPanel.this.onSave();
		}
	    });
	}
	return this.saveButton;
    }

    /**
     * Returns true only when setValueAsText accepts the text without throwing; on any caught
     * failure the field turns ErrorColor, an error message is shown and false is returned.
     */
    protected boolean takeValueFromTextfield(AnyValue minValue, JTextField textBox)
    {

	/* catch Exceptions here */
	try {
	    // Reset first, so a field that was marked orange by an earlier failure turns white again
	    // once its text is accepted.
	    textBox.setBackground(ValidColor);
	    minValue.setValueAsText(textBox.getText());
	    return true;
	} catch (NullPointerException ex) {
	    textBox.setBackground(ErrorColor);
	    CounterHMIMain.getInstance().showErrorMessage("Fill out Textfield");
	    return false;
	} catch (NumberFormatException ex) {
	    textBox.setBackground(ErrorColor);
	    CounterHMIMain.getInstance().showErrorMessage("Fill in numeric values");
	    return false;
	} catch (IllegalArgumentException | MessageValidationException ex) {
	    textBox.setBackground(ErrorColor);
	    CounterHMIMain.getInstance().showErrorMessage("illegal argument");
	    return false;
	}
    }

    /**
     * Adds the label to comp_panel and returns it so the caller can change it later.
     */
    protected JLabel placeLabel(String labelText, Dimension preferedSize, JPanel comp_panel) {

	JLabel minCounterspeedLabel = new JLabel(labelText);
	/* set perfered Size of label */
	minCounterspeedLabel.setPreferredSize(preferedSize);
	comp_panel.add(minCounterspeedLabel);
	return minCounterspeedLabel;
    }

    /**
     * The field is added to comp_panel and returned for the caller to read, e.g. through
     * takeValueFromTextfield.
     */
    protected JTextField placeTextField(Dimension preferedSize, JPanel comp_panel) {

	JTextField textBox = new JTextField();
	/* set perfered Size of Textbox */
	textBox.setPreferredSize(preferedSize);
	comp_panel.add(textBox);
	return textBox;
    }

    /**
     * Holds a text field together with the AnyValue it edits; it has no behavior of its own.
     */
    protected static class DebugTextField
    {
	private AnyValue value;
	private JTextField textField;

	public DebugTextField(JTextField textField, AnyValue value)
	{
	    this.textField = textField;
	    this.value = value;
	}

	public AnyValue getValue()
	{
	    return this.value;
	}

	public JTextField getTextField()
	{
	    return this.textField;
	}
    }
}
