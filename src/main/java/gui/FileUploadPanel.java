/*
 * Edits a device's file upload settings: a use checkbox, a choice between two protocols, and one
 * shared set of server, port, directory, user and password fields that shows the values of
 * whichever protocol is selected. Three parameter messages act as the model. onLoad fills them
 * through MessageHandler and copies the selected protocol's values into the fields; onSave copies
 * the fields back into that protocol's message only, then sends all three plus a modified-flag
 * task. Each key release marks the panel changed and runs checkState, which enables the save
 * button only when every field passes. The bIsOnOpen flag must be raised around code-driven combo
 * box changes so the selection handler does not overwrite the fields or the protocol type.
 */
package gui;

import control.Debug;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import renraDor.MessageHandler;

import messages.ParamFupCommonMessage;
import messages.ParamFupFtpMessage;
import messages.ParamFupSftpMessage;
import messages.ParamSetModifiedFlagTaskMessage;

/**
 * Changes are tracked two ways. The hasChanged field covers typed text, which reaches the messages
 * only in onSave. hasChanged() asks the messages themselves, which the checkbox and combo handlers
 * write to at once.
 */
public class FileUploadPanel extends ImageParameterSetPanel implements ChangeListener
{
    //
    // members
    //
    
    private final ParamFupCommonMessage       msgFupCommon        = new ParamFupCommonMessage();
    /**
     * Each protocol keeps its own message. Switching the combo box therefore shows that protocol's
     * last loaded or stored values, not what was typed for the other one.
     */
    private final ParamFupFtpMessage          msgFupFtp           = new ParamFupFtpMessage();
    private final ParamFupSftpMessage         msgFupSftp          = new ParamFupSftpMessage();
    /**
     * Sent after the three settings messages in onSave, with Task set to 1.
     */
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();
    
    // gui components
    private       JCheckBox                   useFupCheckBox      = new JCheckBox();
    /**
     * The code treats index 0 as ProtocolType 1 with the FTP fields and index 1 as ProtocolType 2
     * with the SFTP fields; any other index is traced as an error.
     */
    private       JComboBox                   protTypeComboBox    = new JComboBox(ParamFupCommonMessage.FupProtocolTypes.values());
    private       JTextField                  protServerAddrTextField = new JTextField();
    private       JTextField                  protPortTextField   = new JTextField();
    private       JTextField                  protDirectoryTextField  = new JTextField();
    private       JTextField                  protUserNameTextField   = new JTextField();
    /**
     * Created as a password field but held as a JTextField, so the shared check and copy code can
     * read it with getText like the other four fields.
     */
    private       JTextField                  protPasswordTextField   = new JPasswordField();
    /**
     * Shows one warning at a time. Each failing check overwrites it, and checkState resets it to
     * OK only when all fields pass.
     */
    private final JLabel                      infoTextPane        = new JLabel();
      
    public static final Dimension PARAMETER_FIELDSIZE = new Dimension(200, 25);
    public static final Dimension PARAMETER_LABELSIZE = new Dimension(150, 25);
    private             JPanel    protSettingsPanel       = new JPanel();
    /**
     * Second cell of the row grid; enableGuiElements makes it visible only for combo index 1.
     */
    JPanel rightPanel           = new JPanel();

    /**
     * While true, onProtTypeComboBoxSelected does nothing. It starts true, so the handler stays
     * inert until onOpen or onLoad clears the flag.
     */
    protected     boolean     bIsOnOpen          = true;
    
    // patterns
    private final Pattern serverAddrPattern    = Pattern.compile(msgFupFtp.FtpServerAddr.getValidPatternString());
    private final Pattern dirPattern           = Pattern.compile(msgFupFtp.FtpServerDirectory.getValidPatternString());
    private final Pattern userPwPattern        = Pattern.compile(msgFupFtp.FtpUserName.getValidPatternString());

    /**
     * A single space, used as the status text for each ParameterPanel and to clear infoTextPane
     * once everything is valid.
     */
    private final String OK                    = " ";

    private final String PORT_WARNING_SYNTAX   = "INVALID CHARACTER";
    private final String PORT_WARNING_SIZE     = "INVALID PORT NUMBER";
    private final String FQDN_CHAR_WARNING     = "VALID SIGNS ARE: '0...9' 'a...z' 'A...Z' '.' '-'. " +
                                                 "START OR END WITH A DOT OR " +
                                                 "TWO CONSECUTIVELY DOTS NOT ALLOWED.";
    private final String FQDN_LEN_WARNING      = "LENGTH SHALL BE BETWEEN 1 AND 255 SIGNS.";
    private final String USER_PW_SYNTAX_WARNING= "INVALID CHARACTER";
    private final String USER_PW_LEN_WARNING   = "LENGTH SHALL BE BETWEEN 1 AND 64 SIGNS.";
    private final String DIRECTORY_SYNTAX_WARNING = "VALID SIGNS ARE: '0...9' 'a...z' 'A...Z' '.' '/' '\\' '-' '_'.";
    private final String DIRECTORY_LEN_WARNING = "LENGTH SHALL BE BETWEEN 0 AND 127 SIGNS.";
   
    //
    // members
    //
    private boolean hasChanged = false;

    //
    // ctors and methods
    //
    
    public FileUploadPanel(String headLine)
    {
        // Only the layout is built here; the values are fetched later by onOpen through onLoad.
        super(headLine);

        initGui();
    }

    /**
     * Wires the listeners, then nests the panels: rows for the checkbox and the protocol, a
     * spacer, a one-row two-column grid with the protocol fields left and rightPanel right, then
     * the info label. Load and save buttons go into the inherited footLinePanel.
     */
    private void initGui()
    {
        //
        // tool tips
        //
        useFupCheckBox      .setToolTipText("File upload feature will be enabled if checkbox is selected.");
        protTypeComboBox    .setToolTipText("Select the file transfer protocol.");
        protServerAddrTextField .setToolTipText("The address of the file server.");
        protDirectoryTextField  .setToolTipText("A directory path on the file server.");
        protPortTextField   .setToolTipText("The port number of the file server.");
        protUserNameTextField   .setToolTipText("The user name for the file server login.");
        protPasswordTextField   .setToolTipText("The user password.");
        
        //
        // event handlers
        //
        
        KeyAdapter keyPressedAdapter = new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                // Any released key, including keys that leave the text unchanged such as arrows,
                // runs onKeyReleased and so marks the panel changed.
                onKeyReleased();
            }
        };

        // checkbox
        useFupCheckBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                onUseFupSelected();
            }
        });

        // protocol type combo box
        protTypeComboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent evt)
            {
                // JComboBox also fires this when code calls setSelectedIndex, which is why the
                // handler checks bIsOnOpen first.
                onProtTypeComboBoxSelected();
            }
        });

        // text fields
        protServerAddrTextField     .addKeyListener(keyPressedAdapter);
        protPortTextField           .addKeyListener(keyPressedAdapter);
        protDirectoryTextField      .addKeyListener(keyPressedAdapter);
        protUserNameTextField       .addKeyListener(keyPressedAdapter);
        protPasswordTextField       .addKeyListener(keyPressedAdapter);
        
        //
        // parameter panels
        //

        ParameterPanel usePanel = new ParameterPanel("Use File Upload",    useFupCheckBox,             PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, OK);
        ParameterPanel protPanel= new ParameterPanel("Protocol Type",      protTypeComboBox,           PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, OK);
        
        ParameterPanel serverPanel= new ParameterPanel("Server Address",   protServerAddrTextField,    PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, OK);
        ParameterPanel portPanel  = new ParameterPanel("Server Port",      protPortTextField,          PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, OK);
        ParameterPanel dirPanel   = new ParameterPanel("Directory",        protDirectoryTextField,     PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, OK);
        
        ParameterPanel nameLblPanel    = new ParameterPanel("User Name",       protUserNameTextField,      PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, OK);
        ParameterPanel pwPanel         = new ParameterPanel("Password",        protPasswordTextField,      PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, OK);

        protSettingsPanel.setLayout(new BoxLayout(protSettingsPanel, BoxLayout.Y_AXIS));
        protSettingsPanel.setBorder(BorderFactory.createTitledBorder("Protocol Settings"));
        protSettingsPanel.add(serverPanel);
        protSettingsPanel.add(portPanel);
        protSettingsPanel.add(dirPanel);
        protSettingsPanel.add(nameLblPanel);
        protSettingsPanel.add(pwPanel);
        
        rightPanel.setLayout(new BoxLayout(rightPanel , BoxLayout.Y_AXIS));
        
        JPanel rowPanel = new JPanel();
        // One row, two equal-width columns with 5 pixel gaps.
        rowPanel.setLayout(new GridLayout(1, 2 , 5, 5));
        rowPanel.add(protSettingsPanel);
        rowPanel.add(rightPanel);

        JLabel distanceLabel = new JLabel();
        distanceLabel . setPreferredSize(new Dimension(500, 20));

        infoTextPane.setHorizontalAlignment(SwingConstants.CENTER);
        infoTextPane.setPreferredSize(new Dimension(500,25));

        // file upload Settings panel
        JPanel settingsPanel = new JPanel();
        settingsPanel.setBorder (BorderFactory.createTitledBorder("File Upload Settings"));
        settingsPanel.setLayout (new BoxLayout(settingsPanel, BoxLayout.Y_AXIS));
        // add components to panel
        settingsPanel.add(usePanel);
        settingsPanel.add(protPanel);
        settingsPanel.add(distanceLabel);
        settingsPanel.add(rowPanel);
        settingsPanel.add(infoTextPane);

        //
        // footline
        //
        footLinePanel.add(getLoadButton());
        footLinePanel.add(getSaveButton());

        this.add(settingsPanel , BorderLayout.CENTER);        
        
    }

    /**
     * When the checkbox is clear, all protocol inputs are disabled and the border title is left as
     * it was. When it is checked, they are enabled and the title follows the combo index. In both
     * cases rightPanel is then shown only for index 1. An index other than 0 or 1 logs an error
     * and returns, leaving visibility unchanged.
     */
    private void enableGuiElements()
    {
        if (!useFupCheckBox.isSelected())
        {
            protTypeComboBox        .setEnabled(false);
            protServerAddrTextField .setEnabled(false);
            protPortTextField       .setEnabled(false);
            protDirectoryTextField  .setEnabled(false);
            protUserNameTextField   .setEnabled(false);
            protPasswordTextField   .setEnabled(false);
        }
        else
        {
            protTypeComboBox        .setEnabled(true);
            protServerAddrTextField .setEnabled(true);
            protPortTextField       .setEnabled(true);
            protDirectoryTextField  .setEnabled(true);
            protUserNameTextField   .setEnabled(true);
            protPasswordTextField   .setEnabled(true);
            
            if (protTypeComboBox.getSelectedIndex() == 0)
            {
                protSettingsPanel.setBorder(BorderFactory.createTitledBorder("FTP Settings"));                
            }
            else if (protTypeComboBox.getSelectedIndex() == 1)
            {
                protSettingsPanel.setBorder(BorderFactory.createTitledBorder("SFTP Settings"));
            }
            else
            {
                Debug.traceError("enableGuiElements(): invalid index in protocol type combo box, abort!");
                return;
            }
        }
        if (protTypeComboBox.getSelectedIndex() == 0)
        {
            rightPanel.setVisible(false);            
        }
        else if (protTypeComboBox.getSelectedIndex() == 1)
        {
            rightPanel.setVisible(true);
        }
        else
        {
            Debug.traceError("enableGuiElements(): invalid index in protocol type combo box, abort!");
            return;
        }
    }

    @Override
    public void onOpen()
    {
        Debug.traceMethod("FileUploadPanel::onOpen");

        // Resetting to index 0 fires the combo listener. Raising the flag first keeps it from
        // writing ProtocolType 1 into msgFupCommon and refilling the fields; onLoad then selects
        // the index the device reports.
        bIsOnOpen = true;

        // reset combo box to default
        protTypeComboBox.setSelectedIndex(0);
        
        bIsOnOpen = false;
        
        // load settings from device
        onLoad();
    }

    @Override
    public void onHide()
    {
        Debug.traceMethod("FileUploadPanel::onHide");

        // The save prompt is offered only when every field is valid. With an invalid field no
        // prompt appears, and checkState leaves that field orange.
        if (checkState())
        {
            // The field catches typed edits; the method catches checkbox and combo changes already
            // written into the messages.
            if (hasChanged || hasChanged())
            {
                if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog (CounterHMIMain.getInstance(),
                                                                             "Do you want to save the changed values for " + super.getHeadLine() + "?",
                                                                             "Save Dialog",
                                                                             JOptionPane.YES_NO_OPTION,
                                                                             JOptionPane.QUESTION_MESSAGE))
                {
                    onSave();
                }
            }
        }
    }

    /**
     * Clears all highlights, then checks server, port, directory, user name and password in that
     * order, returning at the first failure. Only that field turns orange and infoTextPane shows
     * its warning; later fields stay unchecked until it is fixed. The limits 255, 127 and 64 are
     * exclusive upper bounds in the check methods.
     */
    private boolean checkState()
    {
        protServerAddrTextField .setBackground(Color.WHITE);
        protPortTextField       .setBackground(Color.WHITE);
        protDirectoryTextField  .setBackground(Color.WHITE);
        protUserNameTextField   .setBackground(Color.WHITE);
        protPasswordTextField   .setBackground(Color.WHITE);

        if (false == checkFQDNSyntax(protServerAddrTextField, 255))
        {
            return false;
        }
        if (false == checkPort(protPortTextField))
        {
            return false;
        }
        if (false == checkDirectory(protDirectoryTextField, 127))
        {
            return false;
        }
        if (false == checkLogIn(protUserNameTextField, 64))
        {
            return false;
        }
        if (false == checkLogIn(protPasswordTextField, 64))
        {
            return false;
        }
        
        // Reached only when all five checks pass; clears any warning left by an earlier call.
        infoTextPane  .setText(OK);
        return true;
    }    

    /**
     * Writes the checkbox state straight into msgFupCommon as 0 or 1, updates enablement, and
     * colours the save button red if any message then reports a change. It does not touch the
     * hasChanged field.
     */
    private void onUseFupSelected()
    {
        if (!useFupCheckBox.isSelected())
        {
            msgFupCommon.UseFileUpload.setValueUInt32(0L);
        }
        else
        {
            msgFupCommon.UseFileUpload.setValueUInt32(1L);
        }
        
        enableGuiElements();
        
        // onChange notification
        if (hasChanged())
        {
            getSaveButton().setForeground(Color.RED);
        }
    }
    
    /**
     * Ignored while bIsOnOpen is set. Otherwise it writes the protocol number into msgFupCommon
     * (index 0 gives 1, index 1 gives 2) and refills all five fields from that protocol's message.
     * Text typed but not saved is replaced, because onSave is the only place fields are copied
     * into a message.
     */
    private void onProtTypeComboBoxSelected()
    {
        if (!bIsOnOpen)
        {
            if (protTypeComboBox.getSelectedIndex() == 0)
            {
                msgFupCommon.ProtocolType.setValueUInt32(1L);
                protServerAddrTextField.setText(msgFupFtp   .FtpServerAddr          .getValueAsText()); 
                protPortTextField      .setText(msgFupFtp   .FtpPortNo               .getValueAsText()); 
                protDirectoryTextField .setText(msgFupFtp   .FtpServerDirectory     .getValueAsText()); 
                protUserNameTextField  .setText(msgFupFtp   .FtpUserName            .getValueAsText());   
                protPasswordTextField  .setText(msgFupFtp   .FtpPw                  .getValueAsText());    
            }
            else if (protTypeComboBox.getSelectedIndex() == 1)
            {
                msgFupCommon.ProtocolType.setValueUInt32(2L);
                protServerAddrTextField.setText(msgFupSftp  .SftpServerAddr         .getValueAsText()); 
                protPortTextField      .setText(msgFupSftp  .SftpPortNo              .getValueAsText()); 
                protDirectoryTextField .setText(msgFupSftp  .SftpServerDirectory    .getValueAsText()); 
                protUserNameTextField  .setText(msgFupSftp  .SftpUserName           .getValueAsText());   
                protPasswordTextField  .setText(msgFupSftp  .SftpPw                 .getValueAsText());
            }
            else
            {
                Debug.traceError("enableGuiElements(): invalid index in protocol type combo box, abort!");
                return;
            }
            
            enableGuiElements();
            // Refreshes only highlights and the warning text; the save button's enabled state is
            // set in onKeyReleased.
            checkState();
            
            // onChange notification
            if (hasChanged())
            {
                getSaveButton().setForeground(Color.RED);
            }
        }
    }

    /**
     * Marks the panel changed before validating, so a key that leaves an invalid value still turns
     * the save button red while disabling it. onLoad also calls this to validate freshly loaded
     * values, then undoes the change marking.
     */
    private void onKeyReleased()
    {
        // onChange notification
        onChange();
        
        if (checkState())
        {
            // ok: enable store button
            getSaveButton().setEnabled(true);
        }
        else
        {
            // not ok: disable store button
            getSaveButton().setEnabled(false); 
        }
    }
    
    /**
     * Runs both the pattern and the length check even after the first fails, so the length warning
     * overwrites the syntax warning when both fail. The bound is exclusive: with maxLength 64, a
     * 63-character value passes and a 64-character one fails. An empty value passes the length
     * check and is judged by the pattern alone.
     */
    private boolean checkLogIn(JTextField tf, int maxLength)
    {
        boolean bOk = true;
        String value = tf.getText();
        
        // check the syntax
        if (!userPwPattern.matcher(value).matches())
        {
            infoTextPane.setText(USER_PW_SYNTAX_WARNING);
            bOk = false;
       }
       
        // check the value
        if (value.length() >= maxLength)
        {
            infoTextPane.setText(USER_PW_LEN_WARNING);
            bOk = false;
        }        
        
        if (!bOk)
        {
            tf.setBackground(Color.ORANGE);
        }
        
        return bOk;
    }

    /**
     * Same scheme as checkLogIn. With maxLength 127, values of 0 to 126 characters pass the length
     * check, and the length warning wins when both checks fail.
     */
    private boolean checkDirectory(JTextField tf, int maxLength)
    {
        boolean bOk = true;
        String value = tf.getText();
        
        // check the syntax
        if (!dirPattern.matcher(value).matches())
        {
            infoTextPane.setText(DIRECTORY_SYNTAX_WARNING);
            bOk = false;
       }
       
        // check the value
        if (value.length() >= maxLength)
        {
            infoTextPane.setText(DIRECTORY_LEN_WARNING);
            bOk = false;
        }        
        
        if (!bOk)
        {
            tf.setBackground(Color.ORANGE);
        }
        
        return bOk;
    }    
    
    /**
     * Resets only its own background, then parses the whole text as a decimal int. An empty field,
     * letters as in "21a", surrounding spaces as in " 21", or a number too large for int such as
     * "99999999999" all throw and give the syntax warning, not the size warning. A parsed value
     * must lie within FtpPortNo's minimum and maximum inclusive, and these FTP bounds are also
     * used when SFTP is selected.
     */
    private boolean checkPort(JTextField tf)
    {      
        int port = 0;
        tf.setBackground(Color.WHITE);
        
        // check the syntax
        try
        {
            port = Integer.parseInt(tf.getText());
        } 
        catch (NumberFormatException e) 
        {
            infoTextPane.setText (PORT_WARNING_SYNTAX);
            tf.setBackground(Color.ORANGE);
            return false;
        }
               
        // check the value    
        if (msgFupFtp.FtpPortNo.getMinValue() > port)
        {
            infoTextPane.setText (PORT_WARNING_SIZE);
            tf.setBackground(Color.ORANGE);
            return false;
        }
        
        if (port > msgFupFtp.FtpPortNo.getMaxValue())
        {
            infoTextPane.setText (PORT_WARNING_SIZE);
            tf.setBackground(Color.ORANGE);
            return false;
        }
        return true;
    }

    /**
     * Checks both pattern and length. With maxLength 255, a 254-character address passes and a
     * 255-character one fails; when both checks fail, the length warning replaces the character
     * warning.
     */
    private boolean checkFQDNSyntax(JTextField tf, int maxLength)
    {
        boolean bOk = true;
        String value = tf.getText();
        
        // check the syntax
        if (!serverAddrPattern.matcher(value).matches())
        {
            infoTextPane    .setText(FQDN_CHAR_WARNING);
            bOk = false;
       }
       
        // check the value
        if (value.length() >= maxLength)
        {
            infoTextPane.setText (FQDN_LEN_WARNING);
            bOk = false;
        }        
        
        if (!bOk)
        {
            tf.setBackground(Color.ORANGE);
        }
        
        return bOk;
    }

    /**
     * True when any of the three settings messages reports a change. Typed text is not included
     * until onSave copies it; the hasChanged field covers that case.
     */
    public boolean hasChanged()
    {
        return msgFupCommon.hasChanged() || msgFupFtp.hasChanged() || msgFupSftp.hasChanged();
    }

    /**
     * Called on every key release through onKeyReleased; colours the save button red and sets the
     * field flag that onHide and onSave consult.
     */
    @Override
    public void onChange()
    {
        Debug.traceMethod("FileUploadPanel::onChange");
        
        // onChange notification
        getSaveButton().setForeground(Color.RED);
        hasChanged = true;
    }
    
    @Override
    protected void onLoad()
    {
        Debug.traceMethod("FileUploadPanel::onLoad");

        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // load data via message handler 
        MessageHandler.instance.getParameters(msgFupCommon);
        // All three messages are fetched whatever the protocol, so a later combo switch can show
        // the other protocol's device values without another request.
        MessageHandler.instance.getParameters(msgFupFtp);
        MessageHandler.instance.getParameters(msgFupSftp);
        
        bIsOnOpen = true; // to prevent evoking by combo box        
        
        // determine state of check box 'UseFileUpload'
        if (msgFupCommon.UseFileUpload.getValueUInt32() == 0L)
        {
            // setSelected does not fire the checkbox's ActionListener, so onUseFupSelected does
            // not run during loading; enableGuiElements below applies the enablement instead.
            useFupCheckBox.setSelected(false);
        }
        else if (msgFupCommon.UseFileUpload.getValueUInt32() == 1L)
        {
            useFupCheckBox.setSelected(true);
        }
        else
        {
            Debug.traceError("Invalid value for \"UseFileUpload\" received from device, abort!");
            // A value other than 0 or 1 stops loading here, before the combo box and fields are
            // set.
            return;
        }
        
        // determine protocol type
        if (msgFupCommon.ProtocolType.getValueUInt32() == 1L) 
        {
            // Device value 1 maps to index 0 and value 2 to index 1, the inverse of the mapping in
            // onProtTypeComboBoxSelected.
            protTypeComboBox.setSelectedIndex(0);
            protServerAddrTextField.setText(msgFupFtp   .FtpServerAddr          .getValueAsText()); 
            protPortTextField      .setText(msgFupFtp   .FtpPortNo              .getValueAsText()); 
            protDirectoryTextField .setText(msgFupFtp   .FtpServerDirectory     .getValueAsText()); 
            protUserNameTextField  .setText(msgFupFtp   .FtpUserName            .getValueAsText());   
            protPasswordTextField  .setText(msgFupFtp   .FtpPw                  .getValueAsText());    
            // Set here as well because enableGuiElements updates the title only while the checkbox
            // is checked; with upload off, the title still names the loaded protocol.
            protSettingsPanel.setBorder(BorderFactory.createTitledBorder("FTP Settings"));
        }
        else if (msgFupCommon.ProtocolType.getValueUInt32() == 2L) 
        {
            protTypeComboBox.setSelectedIndex(1);
            protServerAddrTextField.setText(msgFupSftp  .SftpServerAddr         .getValueAsText()); 
            protPortTextField      .setText(msgFupSftp  .SftpPortNo              .getValueAsText()); 
            protDirectoryTextField .setText(msgFupSftp  .SftpServerDirectory    .getValueAsText()); 
            protUserNameTextField  .setText(msgFupSftp  .SftpUserName           .getValueAsText());   
            protPasswordTextField  .setText(msgFupSftp  .SftpPw                 .getValueAsText());
            protSettingsPanel.setBorder(BorderFactory.createTitledBorder("SFTP Settings"));
        }
        else
        {
            Debug.traceError("Invalid value for \"ProtocolType\" received from device, abort!");
            return;
        }
        
        enableGuiElements();
        
        // Validates the loaded values and sets the save button's enabled state. Because it also
        // calls onChange, the red colour and the hasChanged flag it sets are cleared right below.
        onKeyReleased();
        bIsOnOpen = false;

        // remove onChange notification
        getSaveButton().setForeground(Color.BLACK);
        hasChanged = false;

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    @Override
    protected void onSave()
    {
        Debug.traceMethod("FileUploadPanel::onSave");

        if ((false == hasChanged) && (false == hasChanged()))
        {
            System.out.println("onSave(): nothing has changed, abort!");
            return;
        }
        
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // set data via message handler
        if (protTypeComboBox.getSelectedIndex() == 0)
        {
            // Only the selected protocol's message receives the field values. The other protocol's
            // message is still sent below with whatever it already holds.
            msgFupFtp   .FtpServerAddr          .setValueAsText(protServerAddrTextField .getText());
            msgFupFtp   .FtpPortNo              .setValueAsText(protPortTextField       .getText());
            msgFupFtp   .FtpServerDirectory     .setValueAsText(protDirectoryTextField  .getText());
            msgFupFtp   .FtpUserName            .setValueAsText(protUserNameTextField   .getText());
            msgFupFtp   .FtpPw                  .setValueAsText(protPasswordTextField   .getText());
        }
        else if (protTypeComboBox.getSelectedIndex() == 1)
        {
            msgFupSftp  .SftpServerAddr         .setValueAsText(protServerAddrTextField .getText());
            msgFupSftp  .SftpPortNo             .setValueAsText(protPortTextField       .getText());
            msgFupSftp  .SftpServerDirectory    .setValueAsText(protDirectoryTextField  .getText());
            msgFupSftp  .SftpUserName           .setValueAsText(protUserNameTextField   .getText());
            msgFupSftp  .SftpPw                 .setValueAsText(protPasswordTextField   .getText());
        }
        else
        {
            Debug.traceError("onSave(): invalid index in protocol type combo box, abort!");
            return;
        }
        
        // All three settings messages are sent on every save, in this order, before the
        // modified-flag task.
        MessageHandler.instance.setParameters(msgFupCommon);
        MessageHandler.instance.setParameters(msgFupFtp);
        MessageHandler.instance.setParameters(msgFupSftp);
        
        // set modified flag
        msgModifiedFlagTask.Task.setValueUInt32(1L);
        // Task value 1 is sent after the settings; the dialog below then tells the user that a
        // reboot is needed for them to take effect.
        MessageHandler.instance.setParameters(msgModifiedFlagTask);

        // remove onChange notification
        getSaveButton().setForeground(Color.BLACK);
        // Only the field flag is cleared here; hasChanged() still depends on what the messages
        // report after setParameters.
        hasChanged = false;

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        JOptionPane.showMessageDialog(CounterHMIMain.getInstance(),
                                      "A reboot is required for the changes to take effect.\n" +
                                      "You can perform a device reboot using the HMI panel:\n" +
                                      "\"Configuration \\ Service Tools \\ Reboot Device\"",
                                      "User Information",
                                      JOptionPane.INFORMATION_MESSAGE);
    }
}
