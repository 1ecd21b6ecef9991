/*
 * Edits the extended tracker matching parameters: two Off/On choices (post-processing and
 * Kalman-sigma constraint) and three integer fields (quality factor, sigma X scale, sigma Z
 * scale). Every edit is written at once into one ParamTrackExtMatchMessage. Combo-box changes go
 * through onComboBoxChanged; the text fields are built with this panel as their ChangeListener,
 * and onChange copies their values. The save button turns red when the message reports a change.
 * onLoad fills the message through MessageHandler.instance and shows it, and the bIsOnOpen flag
 * keeps its own combo-box updates from being written back. onSave sends the message as it stands,
 * and onHide offers to save pending changes.
 */
package gui;

import control.Debug;

import enumerations.ApplicationText;
import enumerations.RestartMode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.ParamTrackExtMatchMessage;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

/** Panel for the extended tracker matching parameters */
public class ParamTrackExtMatchPanel extends ImageParameterSetPanel implements ChangeListener
{
    /** sizes of the parameter fields and labels */
    public static final Dimension           PARAMETER_FIELDSIZE       = new Dimension(200, 25);
    /**
     * Every ParameterPanel in initGui gets a 200x25 field and a 300x25 label.
     */
    public static final Dimension           PARAMETER_LABELSIZE       = new Dimension(300, 25);

    /** central panel which holds diffrent gui components */
    JPanel                                  centerPanel               = null;

    /** choices of the on and off comboboxes */
    private static final String[]           C_ON_OFF                  = { "Off", "On" };
    /** button to reinitialize the image processing */
    private JButton                         reInitImgProctButton      = new JButton("Reinit ImgProc");
    /** has the state of the image processors program */
    private JLabel                          stateLabel                = new JLabel("");
    /** text messages for the image states */
    private JLabel                          helpLabel                 = new JLabel("");

    /** holds the extended tracker matching parameters */
    private final ParamTrackExtMatchMessage msgParamTrackExtMatch                = new ParamTrackExtMatchMessage();
    /** DSP reinit message*/
    private DspReInitMessage                reInitImgProcMessage      = new DspReInitMessage();
    /** status message */
    private StatusMessage                   msgStatus                 = new StatusMessage();

    /** changed flag task message*/
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

    /** drop box for (de)acivating matching post processing step */
    private final JComboBox                 usePostProcComboBox       = new JComboBox(C_ON_OFF);

    /** drop box for (de)activating the kalman sigma constraint */
    private final JComboBox                 useKalmanSigmaComboBox    = new JComboBox(C_ON_OFF);

    /** text field for the quality factor */
    private final IntValueTextField         qualityFactorTextField    = new IntValueTextField(
                                                                              msgParamTrackExtMatch.qualityFactor.getMinValue(),
                                                                              msgParamTrackExtMatch.qualityFactor.getMaxValue(),
                                                                              this);

    /** text field for the sigma X scale */
    private final IntValueTextField         sigXScaleTextField        = new IntValueTextField(
                                                                              msgParamTrackExtMatch.sigXScale.getMinValue(), msgParamTrackExtMatch.sigXScale.getMaxValue(),
                                                                              this);

    /** text field for the sigma Z scale */
    private final IntValueTextField         sigZScaleTextField        = new IntValueTextField(
                                                                              msgParamTrackExtMatch.sigZScale.getMinValue(), msgParamTrackExtMatch.sigZScale.getMaxValue(),
                                                                              this);

    /** suppresses combobox change handling while values are set programmatically */
    private boolean                         bIsOnOpen                 = true;

    /**
     * creates the GUI components.
     */
    public ParamTrackExtMatchPanel(String headLine)
    {
        super(headLine);
        initGui();
    }

    /**
     * creates Parameter editor gui
     */
    private void initGui()
    {
        // Replaces the button created in the field initializer, so the listener and tooltip below
        // belong to this new instance.
        reInitImgProctButton = new JButton("Reinit ImgProc");
        helpLabel.setForeground(ApplicationConstants.HMI_HAGL_COLOR_BACKGROUND);

        // Footer order left to right: help text, load, save, reinit button, status text.
        footLinePanel.add(helpLabel);
        footLinePanel.add(getLoadButton());
        footLinePanel.add(getSaveButton());
        footLinePanel.add(reInitImgProctButton);
        footLinePanel.add(stateLabel);
        reInitImgProctButton.setToolTipText(ApplicationText.ButtonDebugReinitComment.toText());
        // Add the subcomponents
        centerPanel = new JPanel();

        centerPanel.setBorder(BorderFactory.createTitledBorder("Extended Tracker Matching Parameter Set"));

        // add ui component in detail, start ....
        centerPanel.add(new ParameterPanel("Use Postprocessing", usePostProcComboBox, PARAMETER_FIELDSIZE,
                PARAMETER_LABELSIZE, null));
        centerPanel.add(new ParameterPanel("Use Kalman Sigma", useKalmanSigmaComboBox, PARAMETER_FIELDSIZE,
                PARAMETER_LABELSIZE, null));
        // The quality factor field got its min and max from msgParamTrackExtMatch when the panel
        // was built. The sigma fields work the same way. This only works because the message field
        // is declared above these text fields; declared below them, the message would still be
        // null when they are built.
        centerPanel.add(new ParameterPanel("Quality Factor", qualityFactorTextField, PARAMETER_FIELDSIZE,
                PARAMETER_LABELSIZE, null));
        centerPanel.add(new ParameterPanel("Sigma X Scale", sigXScaleTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE,
                null));
        centerPanel.add(new ParameterPanel("Sigma Z Scale", sigZScaleTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE,
                null));

        usePostProcComboBox
                .setToolTipText("(de)acivates matching post processing step, valid values are: Off or On");

        useKalmanSigmaComboBox
                .setToolTipText("maximal matching distance is constrained by kalman sigma in x and z direction, valid values are: Off or On");

        // Prepends a description to the tooltip the field already carries and keeps that old text
        // after "valid values are:". Running this a second time would repeat the description.
        qualityFactorTextField
                .setToolTipText("larger values mean higher preference for old hypotheses; takes effect if "
                        + "Use Postprocessing = On, valid values are: " + qualityFactorTextField.getToolTipText());

        sigXScaleTextField
                .setToolTipText("scales the constraint of maximal matching distance in x direction, larger value means a larger matching distance, valid values are: "
                        + sigXScaleTextField.getToolTipText());

        sigZScaleTextField
                .setToolTipText("scales the constraint of maximal matching distance in z direction, larger value means a larger matching distance, valid values are: "
                        + sigZScaleTextField.getToolTipText());

        add(centerPanel, BorderLayout.CENTER);

        // A click sends the S_RESTART_NEW_INIT restart mode and then at once reads and shows the
        // image processing status.
        reInitImgProctButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(final ActionEvent evt)
            {
                reInitImgProcMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
                MessageHandler.instance.setParameters(reInitImgProcMessage);

                getAndVisImgProcState();

            }
        });

        // Both combo boxes share one handler, which writes both selections whenever either one
        // fires.
        usePostProcComboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                onComboBoxChanged();
            }
        });

        useKalmanSigmaComboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                onComboBoxChanged();
            }
        });
    }

    /**
     * get and visualizes the state of the image processors context
     */
    private void getAndVisImgProcState()
    {
        // The status message is filled by MessageHandler. errorFlag 0 shows OK in black, 2 shows
        // not initialized in red, and any other value the red unknown-state text.
        MessageHandler.instance.getParameters(msgStatus);
        switch (msgStatus.errorFlag.getValueSInt32())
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

    /**
     * @return true if the parameter message has changed
     */
    public boolean hasChanged()
    {
        // Delegates to the message, so the panel's notion of "changed" is whatever the message
        // object tracks.
        return msgParamTrackExtMatch.hasChanged();
    }

    @Override
    public void onChange()
    {
        Debug.traceMethod("ParamTrackExtMatchPanel::onChange");

        // All three integers are copied on every notification, whichever field changed.
        msgParamTrackExtMatch.qualityFactor.setValueSInt32(qualityFactorTextField.getValue());

        msgParamTrackExtMatch.sigXScale.setValueSInt32(sigXScaleTextField.getValue());

        msgParamTrackExtMatch.sigZScale.setValueSInt32(sigZScaleTextField.getValue());

        // The save button only turns red here; it goes back to black in onLoad, onSave and onHide.
        if (this.hasChanged())
        {
            getSaveButton().setForeground(Color.RED);
        }
    }

    /**
     * action for ComboBox Changed
     */
    private void onComboBoxChanged()
    {
        Debug.traceMethod("ParamTrackExtMatchPanel::onComboBoxChanged");
        // While bIsOnOpen is true, selections set by onOpen or onLoad are ignored. Without this
        // guard, setting the first combo box during a load would write the second box's old index
        // into the message.
        if (!bIsOnOpen)
        {
            // write in msg class
            msgParamTrackExtMatch.bUsePostprocessing.setValueSInt32(usePostProcComboBox.getSelectedIndex());
            // Selected index is stored as the value, so C_ON_OFF maps Off to 0 and On to 1. onLoad
            // uses the stored value as an index, so it must be 0 or 1.
            msgParamTrackExtMatch.bUseKalmanSigma.setValueSInt32(useKalmanSigmaComboBox.getSelectedIndex());

            if (hasChanged())
            {
                getSaveButton().setForeground(Color.RED);
            }
        }
    }

    /**
     * is called if this panel is opened. Reads the actual parameter set from the controller hardware and displays these
     * values in this panel.
     */
    @Override
    public void onOpen()
    {
        Debug.traceMethod("ParamTrackExtMatchPanel::onOpen");
        // Both boxes are reset to Off with the guard on, so this reset never reaches the message.
        bIsOnOpen = true;
        useKalmanSigmaComboBox.setSelectedIndex(0);
        usePostProcComboBox.setSelectedIndex(0);

        // Marks the message as changed before loading; the flag is cleared again before onLoad
        // raises it for its own updates.
        msgParamTrackExtMatch.setChanged(true);

        bIsOnOpen = false;
        onLoad();
    }

    /**
     * is called if this panel is hided
     */
    @Override
    public void onHide()
    {
        Debug.traceMethod("ParamTrackExtMatchPanel::onHide");
        stateLabel.setText("");
        helpLabel.setText("");
        stateLabel.setForeground(Color.black);

        // Asks before leaving only when the message reports a change. Answering No keeps the
        // edited values in the message until the next load replaces them.
        if (this.hasChanged())
        {
            if (JOptionPane.showConfirmDialog(null, "Do you want to save the changed values for " + this.getHeadLine()
                    + "?", "Save Dialog",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
            {
                onSave();
            }
        }

        // Turned black whether or not the user saved.
        getSaveButton().setForeground(Color.BLACK);
    }

    /**
     * Reads the actual parameter set also called Task from the controller hardware and displays these values in this
     * panel
     */
    @Override
    protected void onLoad()
    {
        Debug.traceMethod("ParamTrackExtMatchPanel::onLoad");

        // Shows a wait cursor for the length of the load; the default cursor is set again at the
        // end.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        MessageHandler.instance.getParameters(msgParamTrackExtMatch);

        // show int parameters and state on screen
        bIsOnOpen = true;
        usePostProcComboBox.setSelectedIndex(msgParamTrackExtMatch.bUsePostprocessing.getValueSInt32());
        useKalmanSigmaComboBox.setSelectedIndex(msgParamTrackExtMatch.bUseKalmanSigma.getValueSInt32());

        // The integer fields get the loaded values with false as the second argument to setValue.
        qualityFactorTextField.setValue(msgParamTrackExtMatch.qualityFactor.getValueSInt32(), false);
        sigXScaleTextField.setValue(msgParamTrackExtMatch.sigXScale.getValueSInt32(), false);
        sigZScaleTextField.setValue(msgParamTrackExtMatch.sigZScale.getValueSInt32(), false);

        getAndVisImgProcState();

        // enable combobox change handling
        bIsOnOpen = false;
        // The freshly loaded state counts as unmodified on screen, so the save button goes back to
        // black.
        getSaveButton().setForeground(Color.BLACK);

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Writes the parameter values to the hardware
     */
    @Override
    protected void onSave()
    {
        Debug.traceMethod("ParamTrackExtMatchPanel::onSave");
        // Does not read the widgets: it relies on onChange and onComboBoxChanged having already
        // written every edit into the message.
        if (false == hasChanged())
        {
            System.out.println("onSave(): nothing has changed, abort!");
            return;
        }
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // Parameter message first, then the task message with Task set to 1. Both are skipped
        // entirely when nothing changed.
        MessageHandler.instance.setParameters(msgParamTrackExtMatch);
        msgModifiedFlagTask.Task.setValueUInt32(1L);
        MessageHandler.instance.setParameters(msgModifiedFlagTask);

        getSaveButton().setForeground(Color.BLACK);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
}
