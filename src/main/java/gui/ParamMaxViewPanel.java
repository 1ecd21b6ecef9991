/*
 * Shows the MAX parameter set as five labelled text fields. onOpen and onLoad fill the fields from
 * MessageHandler, and onSave sends them back only when paramMaxMessage reports a change. The last
 * two fields are read-only and disabled, but their loaded values still travel back in every save.
 * A Reinit ImgProc button requests a new-init restart; that button and each load refresh the
 * footer status through getAndVisImgProcState. One parameter message, one status message and one
 * reinit message are created in the constructor and reused across calls.
 */
package gui;

import enumerations.ApplicationText;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamMaxMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

public class ParamMaxViewPanel extends ParameterSetPanel
{
    /*******************************************************************************************************************
     * constants
     ******************************************************************************************************************/
    private Dimension labelsize = new Dimension(300, 25);

    /*******************************************************************************************************************
     * member
     ******************************************************************************************************************/
    private JTextField  minHeightTextField;
    /**
     * Editable MAX fields, null only until the constructor's initGui call creates them, so onLoad,
     * onSave and onHide depend on construction having finished.
     */
    private JTextField  minDistTextField;
    private JTextField  scanWidthTextField;
    private JTextField  mergeDistTextField;
    private JTextField  histDistTextField;

    private JButton     reInitImgProctButton; //debug!

    /**
     * Footer labels that getAndVisImgProcState sets to the same status text; only stateLabel
     * changes colour.
     */
    private JLabel      stateLabel;
    private JLabel      helpLabel;


    /**
     * Holds the last loaded values and receives the field texts in onSave; unlike the other
     * members it has package access.
     */
    ParamMaxMessage paramMaxMessage;

    private DspReInitMessage reInitImgProcMessage;
    private StatusMessage msgStatus;
    /**
     * Sent after paramMaxMessage in onSave with Task set to 1.
     */
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask;   // notify task on changings of parameters

    /*******************************************************************************************************************
     * constructor
     ******************************************************************************************************************/
    public ParamMaxViewPanel(String pName)
    {
        super( pName );
        this.minHeightTextField = null;
        this.minDistTextField = null;
        this.scanWidthTextField = null;
        this.mergeDistTextField = null;
        this.histDistTextField = null;
        this.reInitImgProctButton = null;
        
        this.stateLabel = new JLabel("");
        this.helpLabel = new JLabel("");
        
        this.paramMaxMessage = new ParamMaxMessage();
        
        this.reInitImgProcMessage = new DspReInitMessage();
        this.msgStatus = new StatusMessage();
        this.msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
        // Runs last because it adds stateLabel and helpLabel to the footer.
        initGui();
    }

    /*******************************************************************************************************************
     * view
     ******************************************************************************************************************/
    private void initGui()
    {
    	// init buttons and labels
    	reInitImgProctButton = new JButton("Reinit ImgProc");
    	JButton loadButton = getLoadButton();
    	JButton saveButton = getSaveButton();
    	// helpLabel is drawn in the ApplicationConstants background colour, while stateLabel gets
    	// black or red per status.
    	helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);
        
        // add buttons and labels to footLinePanel
    	footLinePanel.add(helpLabel);
        footLinePanel.add(loadButton);
        footLinePanel.add(saveButton);
        footLinePanel.add(reInitImgProctButton);
        footLinePanel.add(stateLabel);

        // set layout and add central components, here textfields
        JPanel lcenterPanel = new JPanel();
        // Zero rows and two columns: the label panel takes the left cell and the field panel the
        // right one.
        lcenterPanel.setLayout(new GridLayout(0, 2, 10, 10));
    	JPanel leftPanel = new JPanel();
    	// Both panels keep JPanel's default FlowLayout, so each label is paired with its field
    	// only by the order of adding; keep the two lists in the same order.
    	JPanel rightPanel = new JPanel();
        // set some tooltips
        reInitImgProctButton.setToolTipText( ApplicationText.ButtonDebugReinitComment.toText() );
        // set some labels
        JLabel lab1 = new JLabel("MinHeight (minimal height of a maxima)");
        lab1.setPreferredSize(labelsize);
        leftPanel.add(lab1);
        lab1 = new JLabel("MinDist (min Euclidian distance between a max and all other max)");
        lab1.setPreferredSize(labelsize);
        leftPanel.add(lab1);
        lab1 = new JLabel("ScanWidth (search radius for a maxima in elev. map)");
        lab1.setPreferredSize(labelsize);
        leftPanel.add(lab1);
        lab1 = new JLabel("MergeDist (maximal Euclidian distance for merging maxima");
        lab1.setPreferredSize(labelsize);
        leftPanel.add(lab1);
        lab1 = new JLabel("HistDist (maximal distance to same historical maxima)");
        lab1.setPreferredSize(labelsize);
        leftPanel.add(lab1);

        //edit labels (textfields) for editable values
        minHeightTextField = new JTextField();
        minHeightTextField.setPreferredSize(labelsize);
        rightPanel.add(minHeightTextField);
        minDistTextField = new JTextField();
        minDistTextField.setPreferredSize(labelsize);
        rightPanel.add(minDistTextField);
        scanWidthTextField = new JTextField();
        scanWidthTextField.setPreferredSize(labelsize);
        rightPanel.add(scanWidthTextField);
        mergeDistTextField = new JTextField();
        mergeDistTextField.setPreferredSize(labelsize);
        // The merge and history distances are shown greyed out and cannot be edited, yet onLoad
        // fills them and onSave copies them back.
        mergeDistTextField.setEditable(false);
        mergeDistTextField.setEnabled(false);
        rightPanel.add(mergeDistTextField);
        histDistTextField = new JTextField();
        histDistTextField.setPreferredSize(labelsize);
        histDistTextField.setEditable(false);
        histDistTextField.setEnabled(false);
        rightPanel.add(histDistTextField);

        lcenterPanel.add(leftPanel);
        lcenterPanel.add(rightPanel);
        // This titled border frames both columns as a single box.
        lcenterPanel.setBorder(BorderFactory.createTitledBorder("Parameter MAX"));
    	// add central panel
    	add(lcenterPanel, BorderLayout.CENTER);

        // implement action listener for buttons
        // implement action listener for restart button
        reInitImgProctButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Every click sets initMode to the new-init restart mode before sending, then
                // reads the status straight away so the footer shows the state right after the
                // request.
                reInitImgProcMessage.initMode.setValueSInt32( RestartMode.S_RESTART_NEW_INIT.restartModeID );
                MessageHandler.instance.setParameters( reInitImgProcMessage );//set parameters for restart message
                getAndVisImgProcState();
            }
        });
    }
    
    /**
     * Fetches the StatusMessage through MessageHandler and maps errorFlag: 0 gives black OK text,
     * 2 gives red not-initialized text, any other value red unknown-state text.
     */
    private void getAndVisImgProcState()
    {
        MessageHandler.instance.getParameters(msgStatus);

        switch ( msgStatus.errorFlag.getValueSInt32() )
        {
            case 0:       // default startup state
            {
                stateLabel.setForeground(Color.black);
                helpLabel.setText("ImgProc state is OK!");
                stateLabel.setText("ImgProc state is OK!");
                break;
            }
            case 2:         // imgProc not initialized
            {
                stateLabel.setForeground(Color.red);
                helpLabel.setText("ImgProc not initialized!");
                stateLabel.setText("ImgProc not initialized!");
                break;
            }
            default:
            {
                stateLabel.setForeground(Color.red);
                helpLabel.setText("Unknown ImgProc state received!");
                stateLabel.setText("Unknown ImgProc state received!");
                break;
            }
        }
    }

    /*******************************************************************************************************************
     * controller
     ******************************************************************************************************************/
    protected void onSave()
    {
        // transfer data from textfields (GUI) to paramMaxMessage
        takeValueFromTextfield(paramMaxMessage.minHeight, minHeightTextField);
        // All five fields are copied, including the disabled ones, before the change check.
        takeValueFromTextfield(paramMaxMessage.minDist, minDistTextField);
        takeValueFromTextfield(paramMaxMessage.scanWidth, scanWidthTextField);
        takeValueFromTextfield(paramMaxMessage.mergeDist, mergeDistTextField);
        takeValueFromTextfield(paramMaxMessage.histDist, histDistTextField);
        // check for any change
        if ( (false == paramMaxMessage.hasChanged()) )
        {
            // No change reported, so nothing is sent and the modified flag task is not notified.
            System.out.println("onSave(): nothing has changed, abort!");
        }
        else
        {
            // The parameter message goes first, then the modified flag message.
            MessageHandler.instance.setParameters(paramMaxMessage);
            msgModifiedFlagTask.Task.setValueUInt32(1L);
            MessageHandler.instance.setParameters(msgModifiedFlagTask);
        }
    }

    /**
     * One fetch fills paramMaxMessage; the five fields are then set from it and the status is
     * refreshed last.
     */
    protected void onLoad()
    {
        // pull the config data
        MessageHandler.instance.getParameters(this.paramMaxMessage);
        // transfer data from received paramMaxMessage (GUI) to labels and textfields
        this.minHeightTextField.setText(this.paramMaxMessage.minHeight.getValueAsText());
        this.minDistTextField.setText(this.paramMaxMessage.minDist.getValueAsText());
        this.scanWidthTextField.setText(this.paramMaxMessage.scanWidth.getValueAsText());
        this.mergeDistTextField.setText(this.paramMaxMessage.mergeDist.getValueAsText());
        this.histDistTextField.setText(this.paramMaxMessage.histDist.getValueAsText());
    	getAndVisImgProcState();
    }

    /**
     * Clears every field and both footer labels and resets stateLabel to black.
     */
    public void onHide()
    {
        minHeightTextField.setText("");
        minDistTextField.setText("");
        scanWidthTextField.setText("");
        mergeDistTextField.setText("");
        histDistTextField.setText("");
        stateLabel.setText("");
        helpLabel.setText("");
    	stateLabel.setForeground(Color.black);
    }

    /**
     * Opening the panel always reloads through onLoad, replacing any unsaved text.
     */
    public void onOpen()
    {
        // load data
        onLoad();
    }
}
