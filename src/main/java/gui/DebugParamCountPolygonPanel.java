/*
 * Edits the counting-polygon parameters through text fields, each bound by a DebugTextField to one
 * value of a shared ParamCountPolygonMessage. onLoad fills that message through MessageHandler and
 * copies each value into its field. onSave writes the field texts back into the message, sends it
 * only if something changed, and then sends a modified-flag task. The reinit button sends a
 * new-init restart request and then reads the status message so the footer labels show the
 * image-processing state. onOpen reloads everything and onHide blanks the fields and labels.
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
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renraDor.MessageHandler;

import messages.DspReInitMessage;
import messages.ParamCountPolygonMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.StatusMessage;

import brileNor.ApplicationConstants;

/**
 * Debug menu panel for the counting polygon parameters.
 */
public class DebugParamCountPolygonPanel extends ParameterSetPanel {
  
  /**
   * Single message instance shared by every text-field binding; getParameters refreshes it in
   * place, so the bindings see new values without being rebuilt.
   */
  private ParamCountPolygonMessage     polyMsg                = new ParamCountPolygonMessage();
  private DspReInitMessage    reInitImgProcMessage   = new DspReInitMessage();
  private StatusMessage        msgStatus             = new StatusMessage();
  private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
  /**
   * Holds the 13 settings fields first, then X/Y point fields alternating; load, save and hide
   * each walk the whole vector.
   */
  private Vector<DebugTextField> txtFieldVector = new Vector<DebugTextField>();
  /**
   * Shared by every label and text field so that label rows and field rows line up across the
   * panels.
   */
  private Dimension labelsize = new Dimension(130, 22);
  private Dimension fieldsize = new Dimension(100, 22); 

  /**reinit ImgProc button*/
  private JButton reInitImgProctButton = null;

  /** text field for printing the current state to the user */
  private JLabel stateLabel = new JLabel("");
  
  /** text field for user help */
  private JLabel helpLabel = new JLabel("");

  /**
   * constructor. Uses the name parameter for the view.
   * 
   * @param name
   *            name of the view (to be displayed in GUI)
   */
  public DebugParamCountPolygonPanel(String name) {
    super(name);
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
    
    // Three equal columns (settings, X points, Y points), each split into a label column and a
    // field column.
    JPanel mainPanel = new JPanel(new GridLayout(0, 3, 5, 5));
    JPanel settingsPanel = new JPanel(new GridLayout(0, 2, 5, 5));
    JPanel settingsFieldPanel = new JPanel();
    JPanel settingsLabelPanel = new JPanel();
    JPanel pointXPanel = new JPanel(new GridLayout(0, 2, 5, 5));
    JPanel pointXFieldPanel = new JPanel();
    JPanel pointXLabelPanel = new JPanel();
    JPanel pointYPanel = new JPanel(new GridLayout(0, 2, 5, 5));
    JPanel pointYFieldPanel = new JPanel();
    JPanel pointYLabelPanel = new JPanel();

    reInitImgProctButton.setToolTipText(ApplicationText.ButtonDebugReinitComment.toText());

    // Labels must be placed in the same order as the text fields below so that row n of the label
    // column names row n of the field column; a new parameter needs an entry at the same position
    // in both lists.
    placeLabel("bUseCountingPolygon", labelsize, settingsLabelPanel);
    placeLabel("polygonPointCnt", labelsize, settingsLabelPanel);
    placeLabel("bSwapSides", labelsize, settingsLabelPanel);
    placeLabel("bUseMainWalkingDirection", labelsize, settingsLabelPanel);
    placeLabel("mainWalkingDirectionX", labelsize, settingsLabelPanel);
    placeLabel("mainWalkingDirectionZ", labelsize, settingsLabelPanel);
    placeLabel("minTrackDist", labelsize, settingsLabelPanel);
    placeLabel("distLineIn", labelsize, settingsLabelPanel);
    placeLabel("distLineOut", labelsize, settingsLabelPanel);
    placeLabel("blockZoneWidth", labelsize, settingsLabelPanel);
    placeLabel("blockZoneDistZ", labelsize, settingsLabelPanel);
    placeLabel("blockZoneDuration", labelsize, settingsLabelPanel);
    placeLabel("bIgnoreLost", labelsize, settingsLabelPanel);
    
    txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, settingsFieldPanel), polyMsg.bUseCountingPolygon));
    txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, settingsFieldPanel), polyMsg.polygonPointCnt));
    txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, settingsFieldPanel), polyMsg.bSwapSides));
    txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, settingsFieldPanel), polyMsg.bUseMainWalkingDirection));
    txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, settingsFieldPanel), polyMsg.mainWalkingDirectionX));
    txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, settingsFieldPanel), polyMsg.mainWalkingDirectionZ));
    txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, settingsFieldPanel), polyMsg.minTrackDist));
    txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, settingsFieldPanel), polyMsg.distLineIn));
    txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, settingsFieldPanel), polyMsg.distLineOut));
    txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, settingsFieldPanel), polyMsg.blockZoneWidth));
    txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, settingsFieldPanel), polyMsg.blockZoneDistZ));
    txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, settingsFieldPanel), polyMsg.blockZoneDuration));
    txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, settingsFieldPanel), polyMsg.bIgnoreLost));
    
     
    // Always builds ten X/Y pairs whatever polygonPointCnt holds, so xValues and yValues must have
    // at least ten entries or this loop throws.
    for (int i = 0; i < 10; i++) {
      placeLabel("pointX" + i, labelsize, pointXLabelPanel);
      txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, pointXFieldPanel), polyMsg.xValues[i]));
      placeLabel("pointY" + i, labelsize, pointYLabelPanel);
      txtFieldVector.add(new DebugTextField(placeTextField(fieldsize, pointYFieldPanel), polyMsg.yValues[i]));
    }
    settingsPanel.add(settingsLabelPanel);
    settingsPanel.add(settingsFieldPanel);
    pointYPanel.add(pointYLabelPanel);
    pointYPanel.add(pointYFieldPanel);
    pointXPanel.add(pointXLabelPanel);
    pointXPanel.add(pointXFieldPanel);
    mainPanel.add(settingsPanel);
    mainPanel.add(pointXPanel);
    mainPanel.add(pointYPanel);
    mainPanel.setBorder(BorderFactory.createTitledBorder("Parameter Stairs"));
  
    add(mainPanel, BorderLayout.CENTER);
    
    // add listener for reinit.
    reInitImgProctButton.addActionListener(new ActionListener() {
      @Override
        public void actionPerformed(ActionEvent e) {

        // The restart mode is set on every click before the message is sent, so each press asks
        // for a new init.
        reInitImgProcMessage.initMode.setValueSInt32(RestartMode.S_RESTART_NEW_INIT.restartModeID);
        
        MessageHandler.instance.setParameters(reInitImgProcMessage);
        
        // Status is queried right after the reinit request is sent, so the labels show the state
        // reported at that moment.
        getAndVisImgProcState();
      }
    });
  }
  
  /**
   * Maps the status errorFlag to text: 0 shows OK in black, 2 shows not initialized in red, and
   * any other value shows an unknown state in red; helpLabel gets the same text in the color set
   * in initGui.
   */
  private void getAndVisImgProcState(){
    MessageHandler.instance.getParameters(msgStatus);
    
    switch (msgStatus.errorFlag.getValueSInt32()) {
    
    // no error. all levels initialized. OK 
    case 0:  
      stateLabel.setForeground(Color.black);
      helpLabel.setText("ImgProc state is OK!");
      stateLabel.setText("ImgProc state is OK!");
      break;
      
    // some modules not initialized
    case 2:
      stateLabel.setForeground(Color.red);
      helpLabel.setText("ImgProc not initialized!"); 
      stateLabel.setText("ImgProc not initialized!"); 
      break;

      // unknown or not yet handled flag
    default:
      stateLabel.setForeground(Color.red);
      helpLabel.setText("Unknown ImgProc state received!");
      stateLabel.setText("Unknown ImgProc state received!");
      break;
    }
  }

  @Override
    public void onLoad() {      
      // Must run before the loop so that each binding reads the freshly fetched values.
      MessageHandler.instance.getParameters(polyMsg);

      // fill the text fields
      for (DebugTextField curTxtField : txtFieldVector) {
        curTxtField.getTextField().setText(curTxtField.getValue().getValueAsText());
      }
      
      getAndVisImgProcState();
  }

  @Override
    public void onSave() {
    
    //update all changed values, send and flag("modified")        
    for (DebugTextField curTxtField : txtFieldVector) {
      // Copies each field's text into its bound value; hasChanged on the message then tells
      // whether any value differs.
      takeValueFromTextfield(curTxtField.getValue(), curTxtField.getTextField());
    }
    // When no value changed, neither the parameter message nor the modified-flag task is sent.
    if(false == polyMsg.hasChanged()) {
      System.out.println("onSave(): nothing has changed, abort!");      
      return;
    }
    
    MessageHandler.instance.setParameters(polyMsg);
    // The flag task is sent only after the parameters, with Task set to 1.
    msgModifiedFlagTask.Task.setValueUInt32(1L);
    MessageHandler.instance.setParameters(msgModifiedFlagTask);
  }

  @Override
    public void onHide() {
    stateLabel.setText("");
    helpLabel.setText("");
    // Resets the color so a later state display starts from black.
    stateLabel.setForeground(Color.black);
    for (DebugTextField curTxtField : txtFieldVector) {
      curTxtField.getTextField().setText("");
    }
  }

  @Override
    public void onOpen() {
    // Opening always fetches fresh parameters and status instead of showing what the fields held
    // before hiding.
    onLoad();
  }

}
