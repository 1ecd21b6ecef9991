/*
 * Shows a modal dialog with a message, an icon, a toggleable details area and either a Close
 * button or Yes/No buttons. Each constructor stores the message data, builds the details panel and
 * then calls init, which lays out the content panel in row 0 of a grid bag layout. The Details
 * button adds or removes the details panel in row 1 and repacks. In Yes/No mode the pressed button
 * is recorded in valueYesNo, which callers read through getYesNoValue once the modal dialog has
 * closed.
 */
package gui;

import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.UIManager;

/**
 * Also serves as the clipboard owner for text copied from the details.
 */
public class ErrorMessageDialog extends JDialog implements ClipboardOwner {

	private JPanel detailsPanel = null;
    private String errorMessage = null;
    private Exception errorException = null;
    private String errorDescription = null;
    /**
     * True while the details panel is shown below the content panel; the Details action flips it.
     */
    private boolean isDetailed = false;
    private boolean isYesNo = false;
    // 0 = "Yes", 1 = "No"
    private int valueYesNo = 1;
    /**
     * Kept so the Details action can place the details panel in the same layout that init
     * installed.
     */
    private GridBagLayout mainLayout;
    
    private Icon errorIcon = UIManager.getIcon("OptionPane.errorIcon");
    private Icon informationIcon = UIManager.getIcon("OptionPane.informationIcon");
    /**
     * Chosen before init runs, because createContentPanel reads it when building the icon label.
     */
    private Icon usedIcon = errorIcon;

    public ErrorMessageDialog(Window parent, String errorMessage, Exception exception) {
    	super(parent);
    	this.errorMessage = errorMessage;
        this.errorException = exception;
        this.errorDescription = null;
        // The details panel must exist before init, since createContentPanel only offers the
        // Details and clipboard buttons when it is non-null.
        this.detailsPanel = createDetailsPanel();
        this.init();
    }

    public ErrorMessageDialog(String errorMessage, Exception errorException) {
    	this.errorMessage = errorMessage;
        this.errorException = errorException;
        this.errorDescription = null;
        this.detailsPanel = createDetailsPanel();
        this.init();
    }
    
    public ErrorMessageDialog(Window parent, String errorMessage, String errorDescription) {
    	super(parent);
        this.errorMessage = errorMessage;
        this.errorException = null;
        this.isDetailed = false;
        this.errorDescription = errorDescription;
        this.detailsPanel = createDetailsPanel();
        this.init();
    }

    public ErrorMessageDialog(String errorMessage, String errorDescription) {
    	this.errorMessage = errorMessage;
        this.errorException = null;
        this.isDetailed = false;
        this.errorDescription = errorDescription;
        this.detailsPanel = createDetailsPanel();
        this.init();
    }
    
    /**
     * icon 0 selects the error icon and 1 the information icon; any other value is traced and
     * falls back to the error icon. yesNo swaps the Close button for Yes and No buttons.
     */
    public ErrorMessageDialog(Window parent, String errorMessage, String errorDescription, String titel, boolean yesNo, int icon) {
    	super(parent);
    	switch(icon) {
        case 0:
        	usedIcon = errorIcon;
        	break;
        case 1:
        	usedIcon = informationIcon;
        	break;
        default:
        	Debug.traceError("ErrorMessageDialog: unknown Type (== "+ icon + "), icon will be set to error icon!");
        	usedIcon = errorIcon;
        	break;
    	}
    	    	
        this.errorMessage = errorMessage;
        this.errorException = null;
        this.isDetailed = false;
        
        this.isYesNo = yesNo;
        this.errorDescription = errorDescription;
        // The title and icon are set before init so they are in place when the content is laid
        // out.
        this.setTitle(titel);
        this.detailsPanel = createDetailsPanel();
        this.init();
    }
    
    /**
     * The dialog is application-modal, so setVisible(true) blocks until a button disposes it; read
     * this afterwards to get 0 for Yes or 1 for No.
     */
    public int getYesNoValue() {
    	return valueYesNo;
    }
    
    /**
     * Adds the component to the dialog at the given grid cell with a 1 pixel inset and no
     * stretching; row 0 holds the content panel and row 1 the details panel.
     */
    private void addComponent(GridBagLayout layout, Component component, int column, int row, int width, int height, double weightX, double weightY) {
    	    	
    	GridBagConstraints constraints;
        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridx = column;
        constraints.gridy = row;
        constraints.gridwidth = width;
        constraints.gridheight = height;
        constraints.weightx = weightX;
        constraints.weighty = weightY;
        constraints.insets = new Insets(1, 1, 1, 1);
        layout.setConstraints(component, constraints);
        add(component);
        
    }
    
    /**
     * Builds the message area, the icon and the button row; the button actions close the dialog,
     * toggle the details or copy text.
     */
    private JComponent createContentPanel() {
    	
        JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
        contentPanel.setPreferredSize(new Dimension(500, 100));
        
        JPanel buttonPanel = new JPanel();
        
        JButton closeButton = new JButton();
        JButton yesButton = new JButton();
        JButton noButton = new JButton();
        JButton detailsButton = null;
        JButton clipboardButton = new JButton();
        if(false == this.isYesNo)
        {
        	buttonPanel.add(closeButton);
        	closeButton.setAction(new AbstractAction("Close") {
        		public void actionPerformed(ActionEvent e) {
        			ErrorMessageDialog.this.setVisible(false);
        			ErrorMessageDialog.this.dispose();
        		}
        	});
        }
        else
        {
        	buttonPanel.add(yesButton);
        	yesButton.setAction(new AbstractAction("Yes") {
        		public void actionPerformed(ActionEvent e) {
        			valueYesNo = 0;
        			ErrorMessageDialog.this.setVisible(false);
        			ErrorMessageDialog.this.dispose();
        		}
        	});
        	
        	noButton.setAction(new AbstractAction("No") {
        		public void actionPerformed(ActionEvent e) {
        			valueYesNo = 1;
        			ErrorMessageDialog.this.setVisible(false);
        			ErrorMessageDialog.this.dispose();
        		}
        	});
        	buttonPanel.add(noButton);
        }
        
        if (this.detailsPanel != null) {
            detailsButton = new JButton();
            detailsButton.setMnemonic('D');
            buttonPanel.add(detailsButton);
            detailsButton.setAction(new AbstractAction("Details >>") {
                @Override
				public void actionPerformed(ActionEvent e) {
                    // Collapsing removes the panel from the dialog and packing shrinks the window;
                    // expanding re-adds it in row 1 below the content, and the button label
                    // switches between "Details >>" and "<< Details".
                    if (ErrorMessageDialog.this.isDetailed) {                    	
                    	ErrorMessageDialog.this.remove(ErrorMessageDialog.this.detailsPanel);
                        putValue(Action.NAME, "Details >>");
                        pack();
                        ErrorMessageDialog.this.isDetailed = false;
                    } else {
                    	detailsPanel.setVisible(true);
                    	addComponent(mainLayout, detailsPanel, 0, 1, 1, 1, 1.0, 1.0);
                        putValue(Action.NAME, "<< Details");
                        pack();
                        ErrorMessageDialog.this.isDetailed = true;
                    }
                }
            });
            buttonPanel.add(clipboardButton);
            clipboardButton.setAction(new AbstractAction("Copy to Clipboard") {
                public void actionPerformed(ActionEvent e) {
                	onClipBoard();
                }
              });
        }
        
        if(false == this.isYesNo)
        {
        	getRootPane().setDefaultButton(closeButton);
        }
        else
        {
        	// In Yes/No mode Enter triggers the clipboard button rather than Yes or No, so the
        	// answer cannot be given by accident.
        	getRootPane().setDefaultButton(clipboardButton);
        }
          
        JPanel vpanel = null;
        JTextPane jDialogLabel = new JTextPane();
        jDialogLabel.setEditable(false);
        jDialogLabel.setFocusable(false);
        jDialogLabel.setSelectedTextColor(Color.BLACK);
        // The selection colour matches the background, so selecting text in the read-only message
        // does not visibly highlight it.
        jDialogLabel.setSelectionColor(new Color(238,237,229));
        jDialogLabel.setBackground(new Color(238,237,229));
        // The leading newline pushes the message one line down, level with the icon.
        jDialogLabel.setText("\n" + errorMessage);
        contentPanel.add(jDialogLabel, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        contentPanel.add(new JLabel(usedIcon), BorderLayout.WEST);
        return contentPanel;
        
    }
    
    /**
     * Fills a read-only text area with the exception's stack trace, one frame per line, or else
     * with the description, and wraps it in a scroll pane under a "Details:" label.
     */
    private JPanel createDetailsPanel() {
    	
    	JTextArea descriptionTextArea = new JTextArea();
    	descriptionTextArea.setFont(SyntheticaStandardLookAndFeel.getFont());
    	descriptionTextArea.setEditable(false);
    	descriptionTextArea.setSize(250, 200);
    	if(errorException != null)
    	{
		    for (int position = 0; position < this.errorException.getStackTrace().length; position++) {
			  descriptionTextArea.append(this.errorException.getStackTrace()[position].toString() + "\n");
		    }
    	}
    	else if( errorDescription != null )
    	{ 
        	descriptionTextArea.append( errorDescription );
        }
    	
    	// For "a\nbc" the last newline is at 1, so the caret goes to 2, the start of "bc"; for
    	// "ab\n" the position 3 equals the length, so the caret stays where it is. This only runs
    	// when a description was given, which excludes the exception constructors.
    	if (errorDescription != null) {
    		// place the caret at the start of the last line
	   	    int lastLinePos = errorDescription.lastIndexOf("\n") + 1;
	   	    
	   	    if (lastLinePos < errorDescription.length()) {
	   		    descriptionTextArea.setCaretPosition(lastLinePos);
	   	    }
    	}
   	       
    	JLabel detailsLabel = new JLabel("Details:");
   	    JPanel detailsPanel = new JPanel(new BorderLayout());
   	    JScrollPane detailsScrollPane = new JScrollPane(descriptionTextArea);
        detailsScrollPane.setSize(250, 200);
        detailsPanel.add(detailsScrollPane, BorderLayout.CENTER);
        detailsPanel.add(detailsLabel, BorderLayout.PAGE_START);
        detailsLabel.setLabelFor(descriptionTextArea);
        detailsPanel.setPreferredSize(new Dimension(490, 200));
        
        return detailsPanel; 
    }
    
    /**
     * Runs last in every constructor, because it reads detailsPanel, usedIcon and the Yes/No mode
     * while building the content.
     */
    private void init() {
    	
    	mainLayout = new GridBagLayout();
    	this.setLayout(mainLayout);
        setResizable(false);
        setModal(true);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        // Matches the content panel's preferred size, so the collapsed dialog keeps at least that
        // size.
        setMinimumSize(new Dimension(500, 100));
        addComponent(mainLayout, this.createContentPanel(), 0, 0, 1, 1, 1.0, 1.0);

        this.pack();
        
    }
    
    private boolean isDetailed() {
        return this.isDetailed;
    }

    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
    
    /**
     * Copies the description to the system clipboard with this dialog as owner.
     */
    private void onClipBoard() {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	    StringBuffer copyInfo = new StringBuffer(512);
	    copyInfo.append(errorDescription);
	    clipboard.setContents(new StringSelection(copyInfo.toString()) , this);
    }

}
