/*
 * Shows six elevation-map grid parameters as text fields and lets the user read them from the
 * device, write them back and restart image processing. onLoad fills paramGridMessage through
 * MessageHandler and copies each value into its field. onSave copies the fields back into the same
 * message and sends it, followed by a modified-flag task, but only when the message reports a
 * change. The reinit button sends a restart request and then polls the status. The shared status
 * check colours stateLabel and sets the same text on helpLabel. onOpen reloads everything, and
 * onHide blanks all fields and labels.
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
import messages.ParamGridMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

public class ParamGridViewPanel extends ParameterSetPanel {
    
    /**
     * One preferred size is shared by all six labels and all six text fields, so each label sits
     * at the same height as its field in the two side-by-side columns.
     */
    private Dimension labelsize = new Dimension(300, 25);
    
    private JTextField cxTextField = null;
    private JTextField cyTextField = null;
    
    private JTextField edgexTextField = null;
    private JTextField edgeyTextField = null;
    
    private JTextField leftxTextField = null;
    private JTextField leftzTextField = null;
           
    private JButton reInitImgProctButton = null;
    private JLabel stateLabel = new JLabel("");
    private JLabel helpLabel = new JLabel("");
    
    /**
     * Package-private and kept for the panel's lifetime: onLoad fills it, and onSave edits it in
     * place, so its change state reflects edits made since the last load.
     */
    ParamGridMessage paramGridMessage = new ParamGridMessage();
    private DspReInitMessage reInitImgProcMessage = new DspReInitMessage();
    private StatusMessage msgStatus = new StatusMessage();  
    
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

    public ParamGridViewPanel(String headLine) {
        super(headLine);
        initGui();
    }

    private void initGui() {
        reInitImgProctButton = new JButton("Reinit ImgProc");
        helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);
        footLinePanel.add(helpLabel);
        footLinePanel.add(getLoadButton());
        footLinePanel.add(getSaveButton());
        footLinePanel.add(reInitImgProctButton);
        footLinePanel.add(stateLabel);

        JPanel gridPanel = new JPanel();
        // Zero rows with two columns means rows are added as children arrive. Only labelPanel and
        // fieldPanel are added, so this gives one row: labels on the left and fields on the right,
        // with 10-pixel gaps.
        gridPanel.setLayout(new GridLayout(0, 2,10,10)); // rows are adjusted dynamically
        JPanel labelPanel = new JPanel();
        JPanel fieldPanel = new JPanel();

        this.reInitImgProctButton.setToolTipText(ApplicationText.ButtonDebugReinitComment.toText());

        // Labels are added in the same order as the text fields below (CX, CY, Edge_X, Edge_Y,
        // LowerLeft_X, LowerLeft_Z). The columns pair up only by position, so reordering one side
        // without the other mislabels the fields.
        JLabel cxLabel = new JLabel("CX (number of elements elevation map in x)");
        cxLabel.setPreferredSize(labelsize);
        labelPanel.add(cxLabel);

        JLabel cyLabel = new JLabel("CY (number of elements elevation map in y)");
        cyLabel.setPreferredSize(labelsize);
        labelPanel.add(cyLabel);

        JLabel edgeXLabel = new JLabel("Edge_X (size of elevation map element in x)");
        edgeXLabel.setPreferredSize(labelsize);
        labelPanel.add(edgeXLabel);

        JLabel edgeYLabel = new JLabel("Edge_Y (size of elevation map element in y)");
        edgeYLabel.setPreferredSize(labelsize);
        labelPanel.add(edgeYLabel);

        JLabel lowerLeftXLabel = new JLabel("LowerLeft_X");
        lowerLeftXLabel.setPreferredSize(labelsize);
        labelPanel.add(lowerLeftXLabel);

        JLabel lowerLeftZLabel = new JLabel("LowerLeft_Z");
        lowerLeftZLabel.setPreferredSize(labelsize);
        labelPanel.add(lowerLeftZLabel);

        cxTextField = new JTextField();
        cxTextField.setPreferredSize(labelsize);
        fieldPanel.add(cxTextField);
        
        cyTextField = new JTextField();
        cyTextField.setPreferredSize(labelsize);
        fieldPanel.add(cyTextField);
        
        edgexTextField = new JTextField();
        edgexTextField.setPreferredSize(labelsize);
        fieldPanel.add(edgexTextField);
        
        edgeyTextField = new JTextField();
        edgeyTextField.setPreferredSize(labelsize);
        fieldPanel.add(edgeyTextField);
        
        leftxTextField = new JTextField();
        leftxTextField.setPreferredSize(labelsize);
        fieldPanel.add(leftxTextField);
        
        leftzTextField = new JTextField();
        leftzTextField.setPreferredSize(labelsize);
        fieldPanel.add(leftzTextField);

        gridPanel.add(labelPanel);
        gridPanel.add(fieldPanel);
        
		gridPanel.setBorder(BorderFactory.createTitledBorder("Parameter GRID"));

        add(gridPanel, BorderLayout.CENTER);

        reInitImgProctButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // The restart mode is written into the reusable message before it is sent.
                // getAndVisImgProcState then runs straight afterwards, so the labels show the
                // status reported right after the request.
                reInitImgProcMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
                MessageHandler.instance.setParameters(reInitImgProcMessage);
                getAndVisImgProcState();

            }

        });
    }


    /**
     * Reads the status message and maps its error flag to label text. 0 gives black "OK", 2 gives
     * red "not initialized", and any other value (for example 1 or -1) falls to default and shows
     * red "Unknown". Both labels receive the same text.
     */
    private void getAndVisImgProcState(){
        MessageHandler.instance.getParameters(msgStatus);
        switch(msgStatus.errorFlag.getValueSInt32())
        {
            case 0:
                stateLabel.setForeground(Color.black);
                helpLabel.setText("ImgProc state is OK!");
                stateLabel.setText("ImgProc state is OK!");
                break;
            case 2:
                stateLabel.setForeground(Color.red);
                helpLabel.setText("ImgProc not initialized!");
                stateLabel.setText("ImgProc not initialized!");
                break;
            default:
                stateLabel.setForeground(Color.red);
                helpLabel.setText("Unknown ImgProc state received!");
                stateLabel.setText("Unknown ImgProc state received!");
                break;
        }        
    }

    @Override
    protected void onSave() {
        // All six fields are written into the message before the change test, so hasChanged covers
        // every field edited since the last load.
        takeValueFromTextfield(paramGridMessage.cx, cxTextField);
        takeValueFromTextfield(paramGridMessage.cy, cyTextField);
        takeValueFromTextfield(paramGridMessage.edgeX, edgexTextField);
        takeValueFromTextfield(paramGridMessage.edgeY, edgeyTextField);
        takeValueFromTextfield(paramGridMessage.lowerLeftX, leftxTextField);
        takeValueFromTextfield(paramGridMessage.lowerLeftZ, leftzTextField);

        // When nothing differs, neither the parameters nor the modified-flag task are sent.
        if(!paramGridMessage.hasChanged())
        {
            System.out.println("onSave(): nothing has changed, abort!");
            return;
        }
  
        MessageHandler.instance.setParameters(paramGridMessage);
        // The flag task is sent only after the parameter message has gone out, with Task set to 1.
        msgModifiedFlagTask.Task.setValueUInt32(1);
        MessageHandler.instance.setParameters(msgModifiedFlagTask);
    }

    @Override
    protected void onLoad() {
        // The message is refreshed from the device first; each field then shows that field's value
        // in its text form.
        MessageHandler.instance.getParameters(paramGridMessage);
        cxTextField.setText(paramGridMessage.cx.getValueAsText());
        cyTextField.setText(paramGridMessage.cy.getValueAsText());
        edgexTextField.setText(paramGridMessage.edgeX.getValueAsText());
        edgeyTextField.setText(paramGridMessage.edgeY.getValueAsText());
        leftxTextField.setText(paramGridMessage.lowerLeftX.getValueAsText());
        leftzTextField.setText(paramGridMessage.lowerLeftZ.getValueAsText());
        // The status is checked on every load, so opening the panel also refreshes the state
        // labels.
        getAndVisImgProcState();
    }
    
    @Override
	public void onHide() {
   		// Only the widgets are cleared. paramGridMessage keeps its last values until the next
   		// onLoad overwrites them, and the state label's colour goes back to black.
   		cxTextField.setText("");
   		cyTextField.setText("");
   		edgexTextField.setText("");
   		edgeyTextField.setText("");
   		leftxTextField.setText("");
   		leftzTextField.setText("");
		stateLabel.setText("");
		helpLabel.setText("");
		stateLabel.setForeground(Color.black);
	}

    @Override
	public void onOpen() {
		// Opening the panel is a full load: parameters and image-processing status are both
		// fetched.
		onLoad();
	}
}
