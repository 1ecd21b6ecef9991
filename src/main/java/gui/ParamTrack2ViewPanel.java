/*
 * Edits nine Kalman start-sigma parameters (position, velocity and acceleration, each for X, Y and
 * Z) as plain text fields, plus a button that sends a restart request to the image processing and
 * then reads back its status. One ParamTrack2Message holds the values. onLoad (also run by onOpen)
 * fills it through MessageHandler.instance and copies each value into its field. onSave copies the
 * fields back and sends the message only if it reports a change, followed by the modified-flag
 * task message. onHide blanks every field and status text, so a later onOpen shows freshly read
 * values.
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
import messages.ParamSetModifiedFlagTaskMessage;
import messages.ParamTrack2Message;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

public class ParamTrack2ViewPanel extends ParameterSetPanel
{
    /**
     * Shared preferred size for all nine labels and all nine text fields, so each label lines up
     * with its field.
     */
    private Dimension       labelsize      = new Dimension(300, 25);
    private JTextField      posSigmaXTextField  = null;
    private JTextField      posSigmaYTextField  = null;
    private JTextField      posSigmaZTextField  = null;
    private JTextField      velSigmaXTextField  = null;
    private JTextField      velSigmaYTextField  = null;
    private JTextField      velSigmaZTextField  = null;
    private JTextField      accSigmaXTextField  = null;
    private JTextField      accSigmaYTextField  = null;
    private JTextField      accSigmaZTextField  = null;
    private JButton         reInitImgProctButton = null;
    private JLabel          stateLabel = new JLabel("");
    private JLabel          helpLabel = new JLabel("");

    /**
     * Kept for the panel's lifetime: onLoad reads into it, and onSave writes the field texts back
     * into the same object before asking it whether anything changed.
     */
    ParamTrack2Message        paramTrack2Message = new ParamTrack2Message();
    private DspReInitMessage reInitImgProcMessage = new DspReInitMessage();
    private StatusMessage msgStatus = new StatusMessage();

    /** changed flag task message*/
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();


    /** creates the GUI components.
     */
    public ParamTrack2ViewPanel (String headLine)
    {
        super(headLine);
        initGui();
    }

    private void initGui()
    {
        JPanel   ip;

        reInitImgProctButton = new JButton("Reinit ImgProc");
        // The help text is drawn in ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND, while
        // stateLabel shows the same status text in black or red.
        helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);

        // Footer order left to right: help text, load, save, reinit button, status text.
        footLinePanel.add(helpLabel);
        footLinePanel.add(getLoadButton());
        footLinePanel.add(getSaveButton());
        footLinePanel.add(reInitImgProctButton);
        footLinePanel.add(stateLabel);

        ip = new JPanel();
        // Zero rows with two columns lets rows grow as needed; ip only ever gets lslider and
        // rslider, so they sit in one row, 10 pixels apart.
        ip.setLayout(new GridLayout(0,2,10,10));
        JPanel lslider = new JPanel();
        JPanel rslider = new JPanel();
        reInitImgProctButton.setToolTipText(ApplicationText.ButtonDebugReinitComment.toText());
        // Add the subcomponents
        JLabel label;
        // Labels go into lslider in the same order as the text fields go into rslider below; only
        // this order pairs a label with its field, so change both lists at the same position.
        label = new JLabel("Kalman_InitPosSigma_X");
        label.setPreferredSize(labelsize);
        lslider.add(label);

        label = new JLabel("Kalman_InitPosSigma_Y");
        label.setPreferredSize(labelsize);
        lslider.add(label);

        label = new JLabel("Kalman_InitPosSigma_Z");
        label.setPreferredSize(labelsize);
        lslider.add(label);

        label = new JLabel("Kalman_InitVelSigma_X");
        label.setPreferredSize(labelsize);
        lslider.add(label);

        label = new JLabel("Kalman_InitVelSigma_Y");
        label.setPreferredSize(labelsize);
        lslider.add(label);

        label = new JLabel("Kalman_InitVelSigma_Z");
        label.setPreferredSize(labelsize);
        lslider.add(label);

        label = new JLabel("Kalman_InitAccSigma_X");
        label.setPreferredSize(labelsize);
        lslider.add(label);

        label = new JLabel("Kalman_InitAccSigma_Y");
        label.setPreferredSize(labelsize);
        lslider.add(label);

        label = new JLabel("Kalman_InitAccSigma_Z");
        label.setPreferredSize(labelsize);
        lslider.add(label);

        // Fields are added in the label order: position X, Y, Z, then velocity, then acceleration.
        posSigmaXTextField = new JTextField();
        posSigmaXTextField.setPreferredSize(labelsize);
        rslider.add(posSigmaXTextField);

        posSigmaYTextField = new JTextField();
        posSigmaYTextField.setPreferredSize(labelsize);
        rslider.add(posSigmaYTextField);

        posSigmaZTextField = new JTextField();
        posSigmaZTextField.setPreferredSize(labelsize);
        rslider.add(posSigmaZTextField);

        velSigmaXTextField = new JTextField();
        velSigmaXTextField.setPreferredSize(labelsize);
        rslider.add(velSigmaXTextField);

        velSigmaYTextField = new JTextField();
        velSigmaYTextField.setPreferredSize(labelsize);
        rslider.add(velSigmaYTextField);

        velSigmaZTextField = new JTextField();
        velSigmaZTextField.setPreferredSize(labelsize);
        rslider.add(velSigmaZTextField);

        accSigmaXTextField = new JTextField();
        accSigmaXTextField.setPreferredSize(labelsize);
        rslider.add(accSigmaXTextField);

        accSigmaYTextField = new JTextField();
        accSigmaYTextField.setPreferredSize(labelsize);
        rslider.add(accSigmaYTextField);

        accSigmaZTextField = new JTextField();
        accSigmaZTextField.setPreferredSize(labelsize);
        rslider.add(accSigmaZTextField);

        ip.add(lslider);
        ip.add(rslider);

        ip.setBorder(BorderFactory.createTitledBorder("Parameter TRACK2"));

        reInitImgProctButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed( final ActionEvent evt) {

                // Every click sends the restart mode S_RESTART_NEW_INIT; initMode is the only
                // field of the reinit message this panel sets.
                reInitImgProcMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
                MessageHandler.instance.setParameters(reInitImgProcMessage);

                // The status is read back right after the request, so the labels show whatever
                // MessageHandler returns at that moment.
                getAndVisImgProcState();

            }
        });

        add(ip, BorderLayout.CENTER);
    }

    /**
     * Asks MessageHandler for the status message and writes the matching text into both labels.
     */
    private void getAndVisImgProcState()
    {
        MessageHandler.instance.getParameters(msgStatus);
        // errorFlag 0 gives the black OK text, 2 the red not-initialized text, and any other
        // value, negative included, the red unknown-state text.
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
    protected void onSave()
    {
        // Each text field is handed to takeValueFromTextfield together with its message field.
        // This happens before the change check, so edits typed since the last load are what
        // hasChanged sees.
        takeValueFromTextfield(paramTrack2Message.posSigmaX ,posSigmaXTextField);
        takeValueFromTextfield(paramTrack2Message.posSigmaY ,posSigmaYTextField);
        takeValueFromTextfield(paramTrack2Message.posSigmaZ ,posSigmaZTextField);
        takeValueFromTextfield(paramTrack2Message.velSigmaX ,velSigmaXTextField);
        takeValueFromTextfield(paramTrack2Message.velSigmaY ,velSigmaYTextField);
        takeValueFromTextfield(paramTrack2Message.velSigmaZ ,velSigmaZTextField);
        takeValueFromTextfield(paramTrack2Message.accSigmaX ,accSigmaXTextField);
        takeValueFromTextfield(paramTrack2Message.accSigmaY ,accSigmaYTextField);
        takeValueFromTextfield(paramTrack2Message.accSigmaZ ,accSigmaZTextField);

        // With no change, nothing is sent at all, not even the modified-flag task.
        if (false == paramTrack2Message.hasChanged())
        {
            System.out.println("onSave(): nothing has changed, abort!");
            return;
        }

        // The parameter message goes first. The task message with Task set to 1 follows only after
        // it and only when something changed.
        MessageHandler.instance.setParameters(paramTrack2Message);
        msgModifiedFlagTask.Task.setValueUInt32(1L);
        MessageHandler.instance.setParameters(msgModifiedFlagTask);        
    }

    @Override
    protected void onLoad()
    {
        // The fields are read right after this call, so the displayed text is whatever the call
        // left in paramTrack2Message.
        MessageHandler.instance.getParameters(paramTrack2Message);

        posSigmaXTextField.setText(paramTrack2Message.posSigmaX.getValueAsText());
        posSigmaYTextField.setText(paramTrack2Message.posSigmaY.getValueAsText());
        posSigmaZTextField.setText(paramTrack2Message.posSigmaZ.getValueAsText());
        velSigmaXTextField.setText(paramTrack2Message.velSigmaX.getValueAsText());
        velSigmaYTextField.setText(paramTrack2Message.velSigmaY.getValueAsText());
        velSigmaZTextField.setText(paramTrack2Message.velSigmaZ.getValueAsText());
        accSigmaXTextField.setText(paramTrack2Message.accSigmaX.getValueAsText());
        accSigmaYTextField.setText(paramTrack2Message.accSigmaY.getValueAsText());
        accSigmaZTextField.setText(paramTrack2Message.accSigmaZ.getValueAsText());

        // The status is refreshed on every load as well, not only after a reinit.
        getAndVisImgProcState();
    }

    @Override
    public void onHide()
    {
        // Clearing the fields here means nothing typed but not saved survives hiding the panel.
        posSigmaXTextField.setText("");
        posSigmaYTextField.setText("");
        posSigmaZTextField.setText("");
        velSigmaXTextField.setText("");
        velSigmaYTextField.setText("");
        velSigmaZTextField.setText("");
        accSigmaXTextField.setText("");
        accSigmaYTextField.setText("");
        accSigmaZTextField.setText("");

        stateLabel.setText("");
        helpLabel.setText("");
        // Resets the colour that getAndVisImgProcState may have set to red, so the next status
        // starts in black.
        stateLabel.setForeground(Color.black);
    }

    @Override
    public void onOpen()
    {
        // Opening is a plain load: values and status are both read again.
        this.onLoad();
    }
}
