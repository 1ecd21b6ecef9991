/*
 * Swing panel for viewing and editing background compensation (BGS) debug parameters, backed by
 * one shared ParamBGSMessage. onLoad fills that message through MessageHandler and copies five of
 * its values into text fields. onSave writes four of them back and sends them only if the message
 * reports a change. The reinit button sends a restart request and then shows the status, which
 * onLoad also shows. onOpen reloads the values, and onHide clears every field and label so stale
 * values are not shown between openings.
 */
package gui;

import enumerations.ApplicationText;
import enumerations.RestartMode;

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
import messages.ParamBGSMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

public class ParamDebugBGSViewPanel extends ParameterSetPanel {

    //GUI-Variables
    private Dimension labelsize = new Dimension(300, 25);
    /**
     * Shows guiltyFlag after a load; onSave never reads this field, so anything typed here is not
     * sent.
     */
    private JTextField guiltyTextField = null;
    private JTextField matchingThresholdTextField = null;
    private JTextField invLerningRateTextField = null;
    private JTextField useBGSTextField = null;
    private JTextField useAutoEvalRectTextField = null;

    /**
     * Sends a DspReInitMessage when clicked and then refreshes stateLabel and helpLabel with the
     * resulting status.
     */
    private JButton reInitImgProctButton = null;
    private JLabel stateLabel = new JLabel("");
    private JLabel helpLabel = new JLabel("");

    //Message-Class
    private ParamBGSMessage paramBGSMessage = new ParamBGSMessage();
    /**
     * One instance is reused for every click; initMode is set again before each send.
     */
    private DspReInitMessage reInitImgProcMessage = new DspReInitMessage();
    /**
     * Filled by MessageHandler.getParameters in getAndVisImgProcState; only its errorFlag is read.
     */
    private StatusMessage msgStatus = new StatusMessage();
    /**
     * After a changed save, Task is set to 1 and this message is sent right after the parameters.
     */
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

    public ParamDebugBGSViewPanel(String s) {

        super(s);
        initGui();
    }

    private void initGui() {
        reInitImgProctButton = new JButton("Reinit ImgProc");//<--Language
        helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);
        footLinePanel.add(helpLabel);
        footLinePanel.add(getLoadButton());
        footLinePanel.add(getSaveButton());
        footLinePanel.add(reInitImgProctButton);
        footLinePanel.add(stateLabel);

        JPanel mainPanel = new JPanel();
        // Zero rows lets GridLayout add rows as needed with two columns, so labelPanel sits left
        // of fieldPanel with 10-pixel gaps.
        mainPanel.setLayout(new GridLayout(0, 2, 10, 10));
        JPanel labelPanel = new JPanel();
        JPanel fieldPanel = new JPanel();

        //add comments here <--Language
        reInitImgProctButton.setToolTipText(ApplicationText.ButtonDebugReinitComment.toText());

        //add labels
        JLabel validFlagLabel = new JLabel("ValidFlag"); //<--Language
        validFlagLabel.setPreferredSize(labelsize);
        // Labels and fields are added in the same order, so the nth label describes the nth text
        // field; keep both lists in step when adding a parameter.
        labelPanel.add(validFlagLabel);
        JLabel matchingThresholdLabel = new JLabel("Matching Treshold");
        matchingThresholdLabel.setPreferredSize(labelsize);
        labelPanel.add(matchingThresholdLabel);
        JLabel invLearningRateLabel = new JLabel("Inverse Learning Rate");
        invLearningRateLabel.setPreferredSize(labelsize);
        labelPanel.add(invLearningRateLabel);
        JLabel useBGSLabel = new JLabel("Use BGS");//<--Language
        useBGSLabel.setPreferredSize(labelsize);
        labelPanel.add(useBGSLabel);
        JLabel useAutoEvalRectLabel = new JLabel("Use Auto Eval Rect");//<--Language
        useAutoEvalRectLabel.setPreferredSize(labelsize);
        labelPanel.add(useAutoEvalRectLabel);
        //add textfields
        guiltyTextField = new JTextField();
        guiltyTextField.setPreferredSize(labelsize);
        fieldPanel.add(guiltyTextField);
        matchingThresholdTextField = new JTextField();
        matchingThresholdTextField.setPreferredSize(labelsize);
        fieldPanel.add(matchingThresholdTextField);
        invLerningRateTextField = new JTextField();
        invLerningRateTextField.setPreferredSize(labelsize);
        fieldPanel.add(invLerningRateTextField);
        useBGSTextField = new JTextField();
        useBGSTextField.setPreferredSize(labelsize);
        fieldPanel.add(useBGSTextField);
        useAutoEvalRectTextField = new JTextField();
        useAutoEvalRectTextField.setPreferredSize(labelsize);
        fieldPanel.add(useAutoEvalRectTextField);
        //add to main-panel
        mainPanel.add(labelPanel);
        mainPanel.add(fieldPanel);
        //add border
        mainPanel.setBorder(BorderFactory.createTitledBorder("Parameter BGS (Debug)"));// <--Language
        //add tooltip-comments here <--Language
        guiltyTextField.setToolTipText("DO NOT CHANGE! "
                + "Flag defines state of Auto EvalRect computation! "
                + "(0=invalid, 1=valid)");
        matchingThresholdTextField.setToolTipText("Height tolerance (in 1/16 mm) for noise of invalid objects");
        invLerningRateTextField.setToolTipText("Time (in 2^Value frames) for fading out invalid objects");
        useBGSTextField.setToolTipText("If active, background compensation is used (0=not active, 1=active)");
        useAutoEvalRectTextField.setToolTipText("If active, auto computation of EvalRect will be performed (0=not active, 1=active)");

        //ActionListener for reinitializing imgProc and showing its state
        reInitImgProctButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Sets the restart mode to a new init before sending, because the message object
                // is shared across clicks.
                reInitImgProcMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
                MessageHandler.instance.setParameters(reInitImgProcMessage);
                // Status is queried straight after the reinit request, so the labels show whatever
                // state MessageHandler reports at that moment.
                getAndVisImgProcState();
            }
        });

        super.add(mainPanel, "Center");
    }

    private void getAndVisImgProcState() {
        MessageHandler.instance.getParameters(msgStatus);
        // errorFlag 0 shows the OK text in black, 2 shows the not-initialized text in red, and any
        // other value, for example 1, takes the default branch.
        switch (msgStatus.errorFlag.getValueSInt32()) {
            case 0: {
                stateLabel.setForeground(Color.black);
                //<--Lang ImgProc_State_ok
                helpLabel.setText("ImgProc state is OK!");
                stateLabel.setText("ImgProc state is OK!");
                break;
            }
            case 2: {
                stateLabel.setForeground(Color.red);
                //<--Lang ImgProc_State_not_init
                helpLabel.setText("ImgProc not initialized!");
                stateLabel.setText("ImgProc not initialized!");
                break;
            }
            default: {
                // Only stateLabel is updated here, so helpLabel keeps its previous text.
                stateLabel.setForeground(Color.red);
                stateLabel.setText("Unknown ImgProc state received!");
                stateLabel.setText("Unknown ImgProc state received!");
            }
        }
    }

    @Override
    protected void onSave() {
        // Text is copied into the message fields before the change check, so hasChanged sees the
        // edited values.
        takeValueFromTextfield(paramBGSMessage.matchingThreshold, matchingThresholdTextField);
        takeValueFromTextfield(paramBGSMessage.invLearningRate, invLerningRateTextField);
        takeValueFromTextfield(paramBGSMessage.useBGS, useBGSTextField);
        takeValueFromTextfield(paramBGSMessage.useAutoEvalRect, useAutoEvalRectTextField);
        // If nothing differs, nothing is sent and the modified-flag task is not raised.
        if (false == paramBGSMessage.hasChanged()) {
            System.out.println("onSave(): nothing has changed, abort!");
            return;
        }
        MessageHandler.instance.setParameters(paramBGSMessage);
        // The task value 1 follows the parameter send, so the modified flag is raised only after
        // the new values were handed to MessageHandler.
        msgModifiedFlagTask.Task.setValueUInt32(1L);
        MessageHandler.instance.setParameters(msgModifiedFlagTask);
    }

    @Override
    protected void onLoad() {
        // Fills the same message that onSave writes back, so fields not shown here keep their
        // loaded values on the next save.
        MessageHandler.instance.getParameters(paramBGSMessage);
        matchingThresholdTextField.setText(paramBGSMessage.matchingThreshold.getValueAsText());
        invLerningRateTextField.setText(paramBGSMessage.invLearningRate.getValueAsText());
        useBGSTextField.setText(paramBGSMessage.useBGS.getValueAsText());
        useAutoEvalRectTextField.setText(paramBGSMessage.useAutoEvalRect.getValueAsText());
        // guiltyFlag is displayed last and has no save path, which makes it display-only in this
        // panel.
        guiltyTextField.setText(paramBGSMessage.guiltyFlag.getValueAsText());
        //Get and visualize imgProc state
        getAndVisImgProcState();
    }

    @Override
    public void onHide() {

        //clean the window
        guiltyTextField.setText("");
        matchingThresholdTextField.setText("");
        invLerningRateTextField.setText("");
        useBGSTextField.setText("");
        useAutoEvalRectTextField.setText("");
        stateLabel.setText("");
        helpLabel.setText("");
        // Resets the colour from any earlier red error state, so the next OK status starts from
        // black.
        stateLabel.setForeground(Color.black);
    }

    @Override
    public void onOpen() {
        // Opening always reloads from MessageHandler and refreshes the status labels through
        // onLoad.
        onLoad();
    }

}
