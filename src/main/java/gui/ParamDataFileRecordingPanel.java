/*
 * Edits the data-file-recording parameters (operation mode, file completion interval, sample rate,
 * upload flag) with three combo boxes and a check box, above a read-only hint text. onOpen resets
 * the combos and calls onLoad. onLoad fetches the message, maps each received value to a combo
 * index (using defaults for unknown values and reporting them in a dialog) and enables the
 * controls by mode. While bIsOnOpen is false, each control action runs onComboBoxChanged, which
 * writes all selections into the shared message and turns the save button red if the message
 * reports a change. onSave sends that message plus a modified-flag task, and onHide offers to save
 * pending changes.
 */
package gui;

import control.Debug;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;

import renraDor.MessageHandler;

import messages.ParamDataFileRecordingMessage;
import messages.ParamSetModifiedFlagTaskMessage;

/**
 * Parameter Set Panel for the Data File Recording Feature.
 *
 */
public class ParamDataFileRecordingPanel extends ImageParameterSetPanel implements ChangeListener {
  /**
   * Field and label sizes handed to each ParameterPanel row.
   */
  public static final Dimension PARAMETER_FIELDSIZE = new Dimension(200, 25);
  public static final Dimension PARAMETER_LABELSIZE = new Dimension(300, 25);
  
  JPanel centerPanel = null;
  
  private final ParamDataFileRecordingMessage m_msgParamDFR = new ParamDataFileRecordingMessage();
  private final ParamSetModifiedFlagTaskMessage	msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

  /**
   * Items come from the message class arrays; onComboBoxChanged parses the selected FILE_INTERVAL
   * and SAMPLE_RATES entries with Long.valueOf, so those entries must be plain numeric text.
   */
  private final JComboBox  m_OpModeComboBox = new JComboBox(ParamDataFileRecordingMessage.OP_MODES);
  private final JComboBox  m_FileComplIntervalComboBox = new JComboBox(ParamDataFileRecordingMessage.FILE_INTERVAL);
  private final JComboBox  m_SampleRateComboBox = new JComboBox(ParamDataFileRecordingMessage.SAMPLE_RATES);
  private final JCheckBox  m_UseFileUploadCheckBox = new JCheckBox();
  
  /**
   * Guard flag: while true, onComboBoxChanged ignores events, so selection changes made by code in
   * onOpen and onLoad neither overwrite the message nor mark the save button. It starts true, so
   * events during construction are ignored too.
   */
  protected boolean bIsOnOpen = true;

  JEditorPane hintsLabel = null;
  
  /** 
   * ParamDataFileRecordingPanel Constructor
   * 
   * @param phead   	head line of the panel
   */  
  public ParamDataFileRecordingPanel(String phead)
  {
    super(phead);
    
    initGui();
  }

  private void initGui()
  {
    // init Gui elements
    centerPanel = new JPanel();
    centerPanel.setBorder(BorderFactory.createTitledBorder("Data File Recording Parameter Set"));
    centerPanel.add(new ParameterPanel("Operation Mode", m_OpModeComboBox, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, " "));
    centerPanel.add(new ParameterPanel("File Completion Interval", m_FileComplIntervalComboBox,
        PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, "h"));
    centerPanel.add(new ParameterPanel("Sample Rate", m_SampleRateComboBox, PARAMETER_FIELDSIZE,
        PARAMETER_LABELSIZE, "min"));
    centerPanel.add(new ParameterPanel("Upload Files to Server", m_UseFileUploadCheckBox,
        PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, " "));

    m_OpModeComboBox.setToolTipText("The operation mode of the data file recording feature.");
    m_FileComplIntervalComboBox
        .setToolTipText("After this timespan, the device will finalize the currently recording file and start a new file. "
        	+ "The old file will then not changed anymore and can be downloaded or transmitted.");
    m_SampleRateComboBox
        .setToolTipText("Time in minutes for each record in the file. Shorter periods will allow higher "
            + "granularity in data analysis, but generate greater files. "
            + " Available only in time triggered operation mode.");
    m_UseFileUploadCheckBox
        .setToolTipText("The device will automatically send completed data files to the server. "
            + "Make sure that the feature \"File Upload\" is properly configured!");
    
    // Add hint text explaining the data file recording feature
    hintsLabel =
      new JEditorPane() {
        // Turns on antialiasing and quality rendering before the normal painting of the hint text.
        @Override
        protected void paintComponent(Graphics g) 
      
        {
          Graphics2D g2d = (Graphics2D) g;
          g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
          g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
          g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
          super.paintComponent(g2d);
        }
        };
    // The hint is inserted below as a plain string with an empty attribute set, not parsed as RTF
    // markup.
    hintsLabel.setContentType("text/rtf");
    hintsLabel.setEditable(false);
    hintsLabel.setBackground(new Color(238, 237, 229));
    hintsLabel.setSelectedTextColor(Color.black);
    hintsLabel.setFont(SyntheticaStandardLookAndFeel.getFont());
    // Selection colour equals the background and selected text stays black, so selecting hint text
    // shows no visible highlight.
    hintsLabel.setSelectionColor(new Color(238, 237, 229));

    try {
      SimpleAttributeSet asu = new SimpleAttributeSet();
      hintsLabel.getDocument().insertString(hintsLabel.getDocument().getLength(),
          "\n\nThe device can record and store data as a sequence of CSV text files in its local file system, "
              + "and can also upload them to a server.\n\n"
              + "Select Time-triggered operation mode if you prefer a constant sample rate, e.g., in shops or passenger terminals.\n"
              + "Set the sample rate according to the smallest level of detail that might be of interest for later data analysis.\n\n"
              + "Select Door-triggered operation mode if you require one result for each door opening cycle, e.g., in public transit vehicles.\n"
              + "Note that this will only work in combination with a door status signal!\n\n"
              + "Set the file completion interval according to your preferences: "
              + "short intervals allow more frequent data uploads (less delay),\n"
              + "long intervals will generate less files (easier to manage).",
          asu);

    } catch (BadLocationException e1) {
      // On failure only the stack trace is printed; the panel is still built, without the hint
      // text.
      e1.printStackTrace();
    }
    centerPanel.add(hintsLabel);
    
    add(centerPanel, BorderLayout.CENTER);
    
    footLinePanel.add(getLoadButton());
    footLinePanel.add(getSaveButton());
    
    // add listener
    m_OpModeComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onComboBoxChanged();
      }
    });

    m_FileComplIntervalComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onComboBoxChanged();
      }
    });

    m_SampleRateComboBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onComboBoxChanged();
      }
    });

    m_UseFileUploadCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onComboBoxChanged();
      }
    });
  }

  /**
   * Pending-change state lives in the message itself, which onComboBoxChanged keeps in step with
   * the controls.
   */
  public boolean hasChanged() {
    return(m_msgParamDFR.hasChanged());
  }

  private void onComboBoxChanged() {
    Debug.traceMethod("ParamDataFileRecordingPanel::onComboBoxChanged");
    if (false == bIsOnOpen) {
      int nCBSelectedIndex = 0;
      String sCBSelectedItem = "";
      long sCBSelectedUnsignedValue = 0;

      // "Operation Mode"
      m_msgParamDFR.OpMode.setValueUInt32(m_OpModeComboBox.getSelectedIndex());

      // "File Completion Interval"
      nCBSelectedIndex = m_FileComplIntervalComboBox.getSelectedIndex();
      // getSelectedIndex is -1 when nothing is selected; then the field keeps its previous value
      // and only an error is traced.
      if (nCBSelectedIndex != -1) {
        sCBSelectedItem = ParamDataFileRecordingMessage.FILE_INTERVAL[nCBSelectedIndex];
        // Example: a selected item "6" is parsed to 6 and stored as the interval.
        sCBSelectedUnsignedValue = (long) Long.valueOf(sCBSelectedItem).longValue();
        m_msgParamDFR.FileCompletionInterval.setValueUInt32(sCBSelectedUnsignedValue);
      }
      else {
        Debug.traceError("ParamDataFileRecordingPanel::onComboBoxChanged: getSelectedIndex() returned -1 for File Completion Interval ComboBox");
      }

      // "Sample Rate"
      nCBSelectedIndex = m_SampleRateComboBox.getSelectedIndex();
      if (nCBSelectedIndex != -1) {
        sCBSelectedItem = ParamDataFileRecordingMessage.SAMPLE_RATES[nCBSelectedIndex];
        sCBSelectedUnsignedValue = (long) Long.valueOf(sCBSelectedItem).longValue();
        m_msgParamDFR.SampleRate.setValueUInt32(sCBSelectedUnsignedValue);
      }
      else {
        Debug.traceError("ParamDataFileRecordingPanel::onComboBoxChanged: getSelectedIndex() returned -1 for Sample Rate ComboBox");
      }

      // "Use File Upload"
      if (m_UseFileUploadCheckBox.isSelected()) {
        // The check box maps to 1 when selected and 0 otherwise.
        m_msgParamDFR.UseFileUpload.setValueUInt32(1);
      }
      else {
        m_msgParamDFR.UseFileUpload.setValueUInt32(0);
      }

      // handle opmode: disable GUI elements depending on opmode
      enableGuiElements();

      // if something has changed, paint save button red
      if (hasChanged()) {
        // The button only turns red here; onLoad, onSave and onHide set it back to black.
        this.getSaveButton().setForeground(Color.RED);
      }
    } // if
  }

  @Override
  public void onOpen()
  {
    Debug.traceMethod("ParamDataFileRecordingPanel::onOpen");
    bIsOnOpen = true; // to prevent that intermediate changes through onOpen will not hit "changed" indicator
    // Each combo starts from its first item while guarded, so no stale selection triggers a write.
    m_OpModeComboBox.setSelectedIndex(0);
    m_FileComplIntervalComboBox.setSelectedIndex(0);
    m_SampleRateComboBox.setSelectedIndex(0);
    bIsOnOpen = false;
		// onLoad sets the guard again itself while it fills the controls.
		onLoad();
	}

	@Override
	public void onHide() 
	{
    Debug.traceMethod("ParamDataFileRecordingPanel::onHide");
    // Prompts only when changes are pending. OK_OPTION and YES_OPTION have the same value in
    // JOptionPane, so "Yes" triggers onSave.
    if (hasChanged()) {
      int n = JOptionPane.showConfirmDialog(null, "Do you want to save the changed values for " + getHeadLine()
          + "?", "Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      if (n == JOptionPane.OK_OPTION) {
        onSave();
      }
    } // if

    // The button goes back to black whatever the answer.
    getSaveButton().setForeground(Color.BLACK);
	}

	@Override
	protected void onLoad()
	{
    Debug.traceMethod("ParamDataFileRecordingPanel::onLoad");
    int nCorrectedIndex = 0;
    String sErrorText = "";
    int bInvalidValuesReceivedFlag = 0;

    // Wait cursor during the device round trip; restored at the end of onLoad, after any error
    // dialog is closed.
    this.setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));

    // 1. get "ParamDataFileRecordingMessage" with fixed message id
    MessageHandler.instance.getParameters(m_msgParamDFR);

    bIsOnOpen =
        true; // to prevent that the status will switch to "changed" too early, not yet completed

    /**
     * The following code handles potentially invalid values from device.
     * - Prepare error report string for display if device returns unimplemented values
     *   => extend sErrorText String with message, include invalid value and set value to field's defaultValue
     * - Set index within ComboBox: check if received value is valid or set to default otherwise
     *   => configure index explicit for to each value
     */

     // "Operation Mode"
     if ((m_msgParamDFR.OpMode.getValueUInt32() < m_msgParamDFR.OpMode.getMinValue())
         || (m_msgParamDFR.OpMode.getValueUInt32() > m_msgParamDFR.OpMode.getMaxValue())) {
       // Out-of-range values are appended to the error report and replaced by the field default.
       // The default is also used as the combo index, e.g. a default of 1 selects item 1.
       sErrorText = sErrorText + "- invalid value for \"Operation Mode\" received (== "
           + m_msgParamDFR.OpMode.getValueUInt32() + "), set to default value (== "
           + m_msgParamDFR.OpMode.getDefaultValue() + ")\n";
       nCorrectedIndex = (int) m_msgParamDFR.OpMode.getDefaultValue();
       m_msgParamDFR.OpMode.setValueUInt32(m_msgParamDFR.OpMode.getDefaultValue());
       bInvalidValuesReceivedFlag = 1;
       Debug.traceError("ParamDataFileRecordingPanel::onLoad: Operation Mode ComboBox index not implemented for OpMode value (= "
           + m_msgParamDFR.OpMode.getValueUInt32() + "), set to default.");
     }
     else {
       nCorrectedIndex = (int) m_msgParamDFR.OpMode.getValueUInt32();
     }
     m_OpModeComboBox.setSelectedIndex(nCorrectedIndex);

     // "File Completion Interval"
     if (m_msgParamDFR.FileCompletionInterval.getValueUInt32() == 1) {
       // Interval values 1, 3, 6, 12 and 24 map to indices 0 to 4; this mapping must match the
       // order of FILE_INTERVAL, since onComboBoxChanged reads values back by index.
       nCorrectedIndex = 0;
     }
     else if (m_msgParamDFR.FileCompletionInterval.getValueUInt32() == 3) {
       nCorrectedIndex = 1;
     }
     else if (m_msgParamDFR.FileCompletionInterval.getValueUInt32() == 6) {
       nCorrectedIndex = 2;
     }
     else if (m_msgParamDFR.FileCompletionInterval.getValueUInt32() == 12) {
       nCorrectedIndex = 3;
     }
     else if (m_msgParamDFR.FileCompletionInterval.getValueUInt32() == 24) {
       nCorrectedIndex = 4;
     }
     else {
       sErrorText = sErrorText + "- invalid value for \"File Completion Interval\" received (== "
           + m_msgParamDFR.FileCompletionInterval.getValueUInt32() + "), set to default value (== "
           + m_msgParamDFR.FileCompletionInterval.getDefaultValue() + ")\n";
       // The fallback selects index 4 (the 24 entry above) on its own, while the message field is
       // set to getDefaultValue.
       nCorrectedIndex = 4;
       m_msgParamDFR.FileCompletionInterval.setValueUInt32(m_msgParamDFR.FileCompletionInterval.getDefaultValue());
       bInvalidValuesReceivedFlag = 1;
       Debug.traceError("ParamDataFileRecordingPanel::onLoad: FileCompletionInterval ComboBox index not implemented for FileCompletionInterval value (= "
           + m_msgParamDFR.FileCompletionInterval.getValueUInt32() + "), set to default.");
     }
     m_FileComplIntervalComboBox.setSelectedIndex(nCorrectedIndex);

     // "Sample Rate"
     if (m_msgParamDFR.SampleRate.getValueUInt32() == 1) {
       // Sample rate values 1, 5, 10 and 15 map to indices 0 to 3; an unknown value falls back to
       // index 1 in the combo.
       nCorrectedIndex = 0;
     }
     else if (m_msgParamDFR.SampleRate.getValueUInt32() == 5) {
       nCorrectedIndex = 1;
     }
     else if (m_msgParamDFR.SampleRate.getValueUInt32() == 10) {
       nCorrectedIndex = 2;
     }
     else if (m_msgParamDFR.SampleRate.getValueUInt32() == 15) {
       nCorrectedIndex = 3;
     }
     else {
       sErrorText = sErrorText + "- invalid value for \"Sample Rate\" received (== "
           + m_msgParamDFR.SampleRate.getValueUInt32() + "), set to default value (== "
           + m_msgParamDFR.SampleRate.getDefaultValue() + ")\n";
       nCorrectedIndex = 1;
       m_msgParamDFR.SampleRate.setValueUInt32(m_msgParamDFR.SampleRate.getDefaultValue());
       bInvalidValuesReceivedFlag = 1;
       Debug.traceError("ParamDataFileRecordingPanel::onLoad: SampleRate ComboBox index not implemented for SampleRate value (= "
           + m_msgParamDFR.SampleRate.getValueUInt32() + "), set to default.");
     }
     m_SampleRateComboBox.setSelectedIndex(nCorrectedIndex);

     // "Use File Upload"
     if (m_msgParamDFR.UseFileUpload.getValueUInt32() == 0) {
       // Zero clears the check box; any non-zero value checks it.
       m_UseFileUploadCheckBox.setSelected(false);
     }
     else {
       m_UseFileUploadCheckBox.setSelected(true);
     }

     // handle opmode: disable GUI elements depending on opmode
     enableGuiElements();

     bIsOnOpen =
         false; // now completed, actions may set the "changed" status, e.g., through "onComboBoxChanged()"

     // if no invalid value(s) have been received from device, paint save button normal
     if(0 == bInvalidValuesReceivedFlag)
       getSaveButton().setForeground(Color.BLACK);
     else
     {
       // If invalid values are received from device:
       // GUI already shows the default values, mark save button as changed
       getSaveButton().setForeground(Color.RED);
       // display notice in a modal dialog
       JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),  
                                     "Invalid value(s) received from device:\n" + sErrorText
                                     + "Configure your settings and save them onto device.",
                                     "Invalid value(s)",
                                     JOptionPane.ERROR_MESSAGE);
     }
      
     // Runs only after a shown error dialog has been dismissed, because that dialog is modal.
     this.setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));
	}

  /**
   * Enable/disable the single GUI elements according to the current OpMode selection: - completion
   * interval and upload flag in each mode except index 0 - sample rate only in mode "time triggered" (index 1)
   */
	protected void enableGuiElements() 
	{
    // Only the enabled state changes; disabled controls keep their values, which onComboBoxChanged
    // still writes into the message.
    if (m_OpModeComboBox.getSelectedIndex() == 0) {
      m_FileComplIntervalComboBox.setEnabled(false);
      m_SampleRateComboBox.setEnabled(false);
      m_UseFileUploadCheckBox.setEnabled(false);
    } else {
      m_FileComplIntervalComboBox.setEnabled(true);
      m_UseFileUploadCheckBox.setEnabled(true);
      if (m_OpModeComboBox.getSelectedIndex() == 1) {
        m_SampleRateComboBox.setEnabled(true);
      } else {
        m_SampleRateComboBox.setEnabled(false);
      }
    }
  }
	
	@Override
	protected void onSave()
	{
    Debug.traceMethod("ParamDataFileRecordingPanel::onSave");
    
    // 1. check if "ParamDataFileRecordingMessage" has changed values pending
    if (false == this.hasChanged()) {
      System.out.println("onSave(): nothing has changed, abort!");
      return;
    }

    this.setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));

    // 2. Send out "ParamDataFileRecordingMessage".
    // (Note: The message with changed values is already prepared in onComboBoxChanged())
    MessageHandler.instance.setParameters(m_msgParamDFR);

    // 3. Trigger modified-flag task
    msgModifiedFlagTask.Task.setValueUInt32(1L);
    // The modified-flag task is sent after the parameter message, mirroring the
    // coordinate-transformation panel.
    MessageHandler.instance.setParameters(msgModifiedFlagTask);

    // 4. paint save button normal
    getSaveButton().setForeground(Color.BLACK);

    this.setCursor(new Cursor(java.awt.Cursor.DEFAULT_CURSOR));

    // 5. display notice in a modal dialog
    JOptionPane.showMessageDialog(
        CounterHMIMain.getInstance(),
        "A reboot is required for the changes to take effect.\n"
            + "You can perform a device reboot using the HMI panel:\n"
            + "\"Configuration \\ Service Tools \\ Reboot Device\"",
        "User Information", JOptionPane.INFORMATION_MESSAGE);		
	}

	@Override
	public void onChange()
	{
	  // Only traces the call; change tracking is handled by onComboBoxChanged instead.
	  Debug.traceMethod("ParamDataFileRecordingPanel::onChange");
	}	  
}
