/*
 * Edits the Telnet, SSH and SNMP switches and the NTP server address, held in four parameter
 * message objects. onLoad fetches those messages through MessageHandler and copies them into the
 * checkboxes and text field. Each edit runs checkState, and only input that passes is copied back
 * into the messages by onChange, which also turns Save red when hasChanged reports changes. onSave
 * sends all four messages plus a modified-flag task message. onHide offers to save valid, changed
 * settings.
 */
package gui;

import control.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import renraDor.MessageHandler;

import messages.ParamNTPMessage;
import messages.ParamSNMPMessage;
import messages.ParamSSHMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.ParamTelnetMessage;

@SuppressWarnings("serial")
public class NetworkServicesPanel extends ParameterSetPanel {
  
  /**
   * One preferred size shared by the checkboxes, labels and the address field, so their columns
   * line up.
   */
  private Dimension labelsize = new Dimension(300, 25);

  private final JLabel infoTextPane = new JLabel();
  
  private JTextField ntpServerAddrTextField = new JTextField("");
  
  private JCheckBox useTelnetCheckBox = new JCheckBox();
  
  private JCheckBox useSSHCheckBox = new JCheckBox();
  
  private JCheckBox useSNMPCheckBox = new JCheckBox();
  
  /**
   * Text placed in the info label when validation passes, replacing any earlier error text.
   */
  private final String IP_OK = " ";
  
  private final String INFO_TEXT_DISABLED_TELNET_AND_SSH = "At least one of Telnet and SSH network service must be enabled!";

  private ParamNTPMessage           paramNTPMessage     = new ParamNTPMessage();
  private ParamTelnetMessage        paramTelnetMessage  = new ParamTelnetMessage();
  private ParamSSHMessage           paramSSHMessage     = new ParamSSHMessage();
  private ParamSNMPMessage          paramSNMPMessage    = new ParamSNMPMessage();
  
  private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

  /**
   * The pattern comes from the NTP field's own valid-pattern string, so this check matches what
   * that field defines. It depends on paramNTPMessage being declared above it, because field
   * initializers run in declaration order.
   */
  private final Pattern fqdnPattern = Pattern.compile(paramNTPMessage.ntpServerAddr.getValidPatternString());
  /**
   * Finds two dots in a row anywhere in the address.
   */
  private final Pattern fqdnPattern2 =Pattern.compile("(\\.\\.)");

  public NetworkServicesPanel(String headLine) {
    super(headLine);
    initGui();
  }

  public void onChange() {
    // set UI data to local data set
    String servAdr = ntpServerAddrTextField.getText();
    if (servAdr.equals("")) {
      servAdr = "0.0.0.0";
    }
    paramNTPMessage.ntpServerAddr.setValueAsText(servAdr);
    
    if (useSNMPCheckBox.isSelected()) paramSNMPMessage.useSNMP.setValueSInt32(1);
    else                              paramSNMPMessage.useSNMP.setValueSInt32(0);
        
    if (useTelnetCheckBox.isSelected()) paramTelnetMessage.useTelnet.setValueSInt32(1);
    else                                paramTelnetMessage.useTelnet.setValueSInt32(0);
    
    if (useSSHCheckBox.isSelected())  paramSSHMessage.useSSH.setValueSInt32(1);
    else                              paramSSHMessage.useSSH.setValueSInt32(0);
    
    // make local data set in save required visible
    if (hasChanged()) {
      getSaveButton().setForeground(Color.RED);
    }
  }

  /**
   * The save prompt appears only when the current input passes checkState and something has
   * changed, so invalid input is never offered for saving. The Save button goes back to black
   * either way.
   */
  @Override
  public void onHide() {
    // check for changed settings, if not saved yet, ask user for saving
    if (checkState() && hasChanged()) {
      int res = JOptionPane.showConfirmDialog(null,
              "Do you want to save the changed values for " + getHeadLine() + "?",
              "Save Dialog", JOptionPane.YES_NO_OPTION,
              JOptionPane.QUESTION_MESSAGE);
      if (res == JOptionPane.YES_OPTION) {
        onSave();
      }
    }

    // change color of save button to black to indicate that nothing is to be
    // saved anymore
    getSaveButton().setForeground(Color.BLACK);
  }

  /**
   * Runs on every key release in the address field. Validation decides whether Save is enabled,
   * and the UI is copied into the messages only when it passes.
   */
  public void onIPKeyReleased() {
    // set all UI fields to local data set
    if (checkState()) {
      getSaveButton().setEnabled(true);
      onChange();
    } else {
      getSaveButton().setEnabled(false);
    }
  }

  /**
   * Sets the changed flag on all four messages before reloading them through onLoad.
   */
  @Override
  public void onOpen() {
    paramTelnetMessage.setChanged(true);
    paramNTPMessage.setChanged(true);
    paramSSHMessage.setChanged(true);
    paramSNMPMessage.setChanged(true);
    onLoad();
  }

  /**
   * Returns early when no message reports a change. Otherwise all four messages are sent, not only
   * the changed ones, and then the modified-flag task is sent with value 1. The dialog at the end
   * tells the user that a reboot is needed.
   */
  @Override
  public void onSave() {
    Debug.traceMethod("NetworkServicesPanel::onSave");
    if (!hasChanged()) {
      System.out.println("onSave(): nothing has changed, abort!");
      return;
    }

    // set cursor to busy
    setCursor(new Cursor(Cursor.WAIT_CURSOR));

    // save data
    MessageHandler.instance.setParameters(paramNTPMessage);
    MessageHandler.instance.setParameters(paramTelnetMessage);
    MessageHandler.instance.setParameters(paramSSHMessage);
    MessageHandler.instance.setParameters(paramSNMPMessage);
    
    //Set modified flag task
    msgModifiedFlagTask.Task.setValueUInt32(1L);
    MessageHandler.instance.setParameters(msgModifiedFlagTask);
    
    // change color of save button to black to indicate that nothing is to be
    // saved anymore
    getSaveButton().setForeground(Color.BLACK);

    // reset cursor
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    
    JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), "A reboot is required for the changes to take effect.\nYou can perform a device reboot using the HMI panel:\n\"Configuration \\ Service Tools \\ Reboot Device\"", "User Information", JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Do some sanity checks regarding data in UI fields @return true if check
   * ok, false if not
   */
  private boolean checkState() {
    ntpServerAddrTextField.setBackground(Color.WHITE);
    if ((false == useTelnetCheckBox.isSelected()) && (false == useSSHCheckBox.isSelected())) {
      infoTextPane.setText(INFO_TEXT_DISABLED_TELNET_AND_SSH);
      return false;
    }
    
    if (!checkNTPServerAddrSyntax()) {
      return false;
    }
    infoTextPane.setText(IP_OK);
    return true;
  }

  private boolean checkNTPServerAddrSyntax() {
    boolean result = true;

    String servAdr = ntpServerAddrTextField.getText();
    if (servAdr.equals("")) {
      servAdr = "0.0.0.0";
    }
    
    Matcher fqdnMatcher = fqdnPattern.matcher(servAdr);
    Matcher fqdnMatcher2 = fqdnPattern2.matcher(servAdr);
    
    //check for two consecutive dots
    if(fqdnMatcher2.find()){
      infoTextPane.setText("TWO CONSECUTIVELY DOTS NOT ALLOWED.");
      result = false;
    }
    //check for valid fqdn server string
    if (!(fqdnMatcher.matches())){
      infoTextPane.setText("VALID SIGNS ARE: '0...9' 'a..z' 'A...Z' '.' '-'. LENGTH SHALL BE BETWEEN 0 AND 255 SIGNS.");
      result = false;
    }
    if (!result) ntpServerAddrTextField.setBackground(Color.ORANGE);
    return result;
  
  }

  /**
   * True if any one of the four messages reports a change.
   */
  private boolean hasChanged() {
    return paramTelnetMessage.hasChanged()  ||
            paramNTPMessage.hasChanged()    ||
            paramSSHMessage.hasChanged()    ||
            paramSNMPMessage.hasChanged();
  }
  
  /**
   * Uses the same gate as onIPKeyReleased: Save is enabled and the UI is copied into the messages
   * only when checkState passes.
   */
  private void onUseTelnetOrSSHSelected() {

    // set all UI fields to local data set
    if (checkState()) {
      getSaveButton().setEnabled(true);
      onChange();
    } else {
      getSaveButton().setEnabled(false);
    }
  }
  
  /**
   * SNMP has no checks of its own. Its checkbox reruns the full Telnet/SSH and address validation.
   */
  private void onUseSNMPSelected() {

    // the same checks as for Telnet and SSH
    onUseTelnetOrSSHSelected();
  }

  /**
   * create all Swing components, arrange panel
   */
  private void initGui() {
    // insert load & save buttons
    footLinePanel.add(getLoadButton());
    footLinePanel.add(getSaveButton());

    // create the panel
    JPanel innerPanel = new JPanel(new BorderLayout());
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    
    JPanel panelNet = new JPanel();
    JPanel panelNTP = new JPanel();
    
    panel.add(panelNet);
    panel.add(panelNTP);
    
    // The glue takes up the spare vertical space, so both groups stay at the top.
    panel.add(Box.createGlue());

    // create border for panel
    panelNet.setBorder(BorderFactory.createTitledBorder("Network Services"));
    panelNTP.setBorder(BorderFactory.createTitledBorder("NTP Settings"));

    // install event listeners
    useTelnetCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onUseTelnetOrSSHSelected();
      }
    });

    useSSHCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onUseTelnetOrSSHSelected();
      }
    });

    useSNMPCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        onUseSNMPSelected();
      }
    });
    
    // fix size of all dialog components
    useTelnetCheckBox.setPreferredSize(labelsize);
    useSSHCheckBox.setPreferredSize(labelsize);
    useSNMPCheckBox.setPreferredSize(labelsize);
    ntpServerAddrTextField.setPreferredSize(labelsize);

    // install event listener
    ntpServerAddrTextField.addKeyListener(new KeyAdapter() {
      @Override
      public void keyReleased(KeyEvent e) {
        onIPKeyReleased();
      }
    });

    // fix size of infoText
    infoTextPane.setHorizontalAlignment(SwingConstants.CENTER);
    infoTextPane.setPreferredSize(new Dimension(300, 50));

    JLabel telnetLabel = new JLabel("Telnet");
    telnetLabel.setPreferredSize(labelsize);

    JLabel sshLabel = new JLabel("SSH");
    sshLabel.setPreferredSize(labelsize);
    
    JLabel snmpLabel = new JLabel("SNMP");
    snmpLabel.setPreferredSize(labelsize);
    
    JLabel ntpServerAddrLabel = new JLabel("NTP Server");
    ntpServerAddrLabel.setPreferredSize(labelsize);

    // merge Labels and Input items
    JPanel panelDiff1 = new JPanel(new BorderLayout());
    panelDiff1.add(useTelnetCheckBox, BorderLayout.CENTER);
    panelDiff1.add(telnetLabel, BorderLayout.WEST);

    JPanel panelDiff2 = new JPanel(new BorderLayout());
    panelDiff2.add(useSSHCheckBox, BorderLayout.CENTER);
    panelDiff2.add(sshLabel, BorderLayout.WEST);
    
    JPanel panelDiff3 = new JPanel(new BorderLayout());
    panelDiff3.add(useSNMPCheckBox, BorderLayout.CENTER);
    panelDiff3.add(snmpLabel, BorderLayout.WEST);
    
    JPanel panelDiff4 = new JPanel(new BorderLayout());
    panelDiff4.add(ntpServerAddrTextField, BorderLayout.CENTER);
    panelDiff4.add(ntpServerAddrLabel, BorderLayout.WEST);

    // align items in panels
    panelNet.add(panelDiff1);
    panelNet.add(panelDiff2);
    panelNet.add(panelDiff3);
    panelNTP.add(panelDiff4);

    // build innerPanel
    innerPanel.add(panel, BorderLayout.CENTER);
    innerPanel.add(infoTextPane, BorderLayout.SOUTH);
    
    // build mainPanel
    add(innerPanel,BorderLayout.CENTER);
  }

  /**
   * Fetches all four messages, then fills the UI. A checkbox is selected only when its value is
   * exactly 1; any other value leaves it cleared.
   */
  @Override
  protected void onLoad() {
    Debug.traceMethod("NetworkServicesPanel::onLoad");
    // set cursor to busy
    setCursor(new Cursor(Cursor.WAIT_CURSOR));

    // load parameters
    MessageHandler.instance.getParameters(paramTelnetMessage);
    MessageHandler.instance.getParameters(paramSSHMessage);
    MessageHandler.instance.getParameters(paramSNMPMessage);
    MessageHandler.instance.getParameters(paramNTPMessage);
    
    // setup UI fields
    if(paramTelnetMessage.useTelnet.getValueSInt32() == 1) useTelnetCheckBox.setSelected(true);
    else useTelnetCheckBox.setSelected(false);
    
    if(paramSSHMessage.useSSH.getValueSInt32() == 1) useSSHCheckBox.setSelected(true);
    else useSSHCheckBox.setSelected(false);
    
    if(paramSNMPMessage.useSNMP.getValueSInt32() == 1) useSNMPCheckBox.setSelected(true);
    else useSNMPCheckBox.setSelected(false);
        
    String servAdr = paramNTPMessage.ntpServerAddr.getValueAsText();
    if (servAdr.equals("0.0.0.0")) {
      ntpServerAddrTextField.setText("");
    } else {
      ntpServerAddrTextField.setText(servAdr);
    }
    
    // change color of save button to black to indicate that nothing is to be
    // saved anymore
    getSaveButton().setForeground(Color.BLACK);

    // do final settings
    onIPKeyReleased();
    
    // reset cursor
    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
  }  
}
