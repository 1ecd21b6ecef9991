/*
 * Swing settings page for choosing a device's communication protocol and editing the settings that
 * go with it: a customer ID, RS485 serial framing and J1708/J1587 options. onLoad reads five
 * parameter messages through MessageHandler, fills the widgets and shows only the sub-panels that
 * fit the selected protocol. Widget listeners and onChange write edits back into the shared
 * message objects, and hasChanged combines their change flags to turn the save button red. onSave
 * sends the editable messages plus a modified-flag task. onHide offers to save and then clears the
 * protocol list. Two boolean guards keep listeners from writing back while the panel fills its own
 * widgets.
 */
package gui;

import control.ComProtocolListEntry;
import control.ControlModule;
import control.Debug;

import enumerations.ProtocolConst;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import renraDor.MessageHandler;

import messages.ComProtocolMessage;
import messages.CustomerIDMessage;
import messages.ParamJ1708Message;
import messages.ParamSerialMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.SetComProtocolMessage;

public class Communication1Panel extends ImageParameterSetPanel implements ChangeListener {

    /**
     * Read-only message holding the device's protocol list and current selection. It is fetched in
     * onLoad but never sent. msgSetComProtocol carries the selection that is written back on save.
     */
    private final ComProtocolMessage msgComProtocol = new ComProtocolMessage();
    private final SetComProtocolMessage msgSetComProtocol = new SetComProtocolMessage();
    private final CustomerIDMessage msgCustomerID = new CustomerIDMessage();
    private final ParamSerialMessage msgParamSerial = new ParamSerialMessage();
    private final ParamJ1708Message msgParamJ1708 = new ParamJ1708Message();
    /**
     * Its Task field is set to 1 and sent last in onSave, after the parameter messages.
     */
    private final ParamSetModifiedFlagTaskMessage msgModifiedFlagTask = new ParamSetModifiedFlagTaskMessage();

    // static items
    private final String[] c_serialBaudRateItems = {"1200", "1800", "2400", "4800", "9600", "19200", "38400", "57600", "115200"};
    private final String[] c_serialDataBitsItems = {"7", "8"};
    private final String[] c_serialStopBitsItems = {"1", "2"};
    /**
     * Parity is stored by index, not text: 0 none, 1 odd, 2 even, in both onLoad and the serial
     * change handler.
     */
    private final String[] c_serialParityItems = {"none", "odd", "even"};


    public static final Dimension PARAMETER_FIELDSIZE = new Dimension(220, 25);
    public static final Dimension PARAMETER_LABELSIZE = new Dimension(150, 25);
    public static final Dimension J1708_PARAMETER_FIELDSIZE = new Dimension(265, 25);
    public static final Dimension J1708_PARAMETER_LABELSIZE = new Dimension(120, 25);    

    protected final JPanel mainEastPanel = new JPanel();
    protected final JPanel mainWestPanel = new JPanel();
    protected final JPanel protocolTypePanel = new JPanel();
    protected final JPanel protocolSettingsPanel = new JPanel();
    protected final JPanel serialParamPanel = new JPanel();
    protected final JPanel j1708ParamPanel = new JPanel();

    private JCheckBox irmaCompatibilityCheckBox = new JCheckBox("Send door state updates without request");
    private JComboBox<Object> comProtComboBox = new JComboBox<Object>();
    /**
     * Passing this registers the panel as the field's ChangeListener, so edits arrive in onChange.
     */
    private final IntValueTextField customerIDTextField = new IntValueTextField(0, Integer.MAX_VALUE, this);
    private JComboBox<Object> baudrateComboBox = new JComboBox<Object>(c_serialBaudRateItems);
    private JComboBox<Object> dataBitsComboBox = new JComboBox<Object>(c_serialDataBitsItems);
    private JComboBox<Object> stopBitsComboBox = new JComboBox<Object>(c_serialStopBitsItems);
    private JComboBox<Object> parityComboBox = new JComboBox<Object>(c_serialParityItems);
    private JComboBox<Object> j1708CountMsgFormatComboBox = new JComboBox<Object>(ParamJ1708Message.MSG_FORMAT);
    private JComboBox<Object> j1708DoorClosedFormatComboBox = new JComboBox<Object>(ParamJ1708Message.DOOR_CLOSED_BEHAVIOR);
    /**
     * True while onOpen or onLoad set widgets themselves; the change handlers check it so
     * programmatic selections are not copied back into the messages.
     */
    private boolean bIsComProtInit = false;
    /**
     * Set only around removeAllItems in onHide, so the protocol combo's listener ignores the
     * events that clearing fires.
     */
    private boolean bIsComProtOnHide = false;


    /**
     * Default Communication Panel constructor.
     *
     * @param headLine Headline of the Panel
     */
    public Communication1Panel(String headLine) {
        super(headLine);
        initGui();
    }


    /**
     * GUI Creation Method
     */
    private void initGui() {

        // Each ParameterPanel pairs a label with an input. The label and field sizes are passed
        // in, with wider fields and narrower labels for the J1708 group.
        protocolTypePanel.add(new ParameterPanel("Communication Protocol Type", comProtComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
        protocolSettingsPanel.add(new ParameterPanel("Address (e.g. a door ID)", customerIDTextField, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));

        serialParamPanel.add(new ParameterPanel("Baudrate", baudrateComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
        serialParamPanel.add(new ParameterPanel("Data Bits", dataBitsComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
        serialParamPanel.add(new ParameterPanel("Stop Bits", stopBitsComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));
        serialParamPanel.add(new ParameterPanel("Parity", parityComboBox, PARAMETER_FIELDSIZE, PARAMETER_LABELSIZE, null));

        // J1708/J1587
        j1708ParamPanel.add(new ParameterPanel("Count Message Format", j1708CountMsgFormatComboBox, J1708_PARAMETER_FIELDSIZE, J1708_PARAMETER_LABELSIZE, null));
        j1708ParamPanel.add(new ParameterPanel("Count Notification", j1708DoorClosedFormatComboBox, J1708_PARAMETER_FIELDSIZE, J1708_PARAMETER_LABELSIZE, null));
        j1708ParamPanel.add(irmaCompatibilityCheckBox);
        irmaCompatibilityCheckBox.setHorizontalTextPosition(SwingConstants.LEADING);
        irmaCompatibilityCheckBox.setIconTextGap(20);

        // add panels with layout

        mainWestPanel.setLayout(new GridLayout(2, 0, 5, 5));
        mainEastPanel.setLayout(new GridLayout(2, 0, 5, 5));

        protocolTypePanel.setLayout(new GridLayout(0, 1, 5, 0));
        protocolSettingsPanel.setLayout(new GridLayout(0, 1, 5, 0));
        serialParamPanel.setLayout(new GridLayout(0, 1, 5, 5));
        j1708ParamPanel.setLayout(new GridLayout(0, 1, 5, 5));

        protocolTypePanel.setBorder(BorderFactory.createTitledBorder("Communication Protocol Settings"));
        protocolSettingsPanel.setBorder(BorderFactory.createTitledBorder("Protocol Settings"));
        serialParamPanel.setBorder(BorderFactory.createTitledBorder("RS485 Serial Settings"));
        j1708ParamPanel.setBorder(BorderFactory.createTitledBorder("J1587 Compatibility Settings"));

        JPanel panel = new JPanel();
        JPanel panel1 = new JPanel();

        panel.setLayout(new GridLayout(2, 0, 5, 5));
        panel1.setLayout(new GridLayout(1, 0, 5, 5));

        panel.add(protocolTypePanel);
        panel.add(protocolSettingsPanel);
        panel1.add(serialParamPanel);

        mainWestPanel.add(panel);
        mainWestPanel.add(panel1);

        mainEastPanel.add(j1708ParamPanel);

        this.add(BorderLayout.WEST, mainWestPanel);
        this.add(BorderLayout.EAST, mainEastPanel);

        this.footLinePanel.add(getLoadButton());
        this.footLinePanel.add(getSaveButton());

        // add action listener's
        comProtComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the onHide guard is tested here; the init guard is tested inside
                // onComProtChanged.
                if (!bIsComProtOnHide) {
                    onComProtChanged();
                }
            }
        });
        // All four serial combos share one handler that copies every serial field, not just the
        // one that changed.
        baudrateComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onASerialInterfaceMemberHasChanged();
            }
        });
        dataBitsComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onASerialInterfaceMemberHasChanged();
            }
        });
        stopBitsComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onASerialInterfaceMemberHasChanged();

            }
        });
        parityComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onASerialInterfaceMemberHasChanged();
            }
        });
        j1708CountMsgFormatComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onAJ1708MemberHasChanged();
            }
        });
        j1708DoorClosedFormatComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onAJ1708MemberHasChanged();
            }
        });
        // The checkbox goes through the same J1708 handler, so all J1708 values are rewritten
        // together.
        irmaCompatibilityCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onIrmaCompatibilitySelected();
            }
        });

        // tool tips
        irmaCompatibilityCheckBox.setToolTipText("Send PID379 messages every time when door opens or closes.");        
        
    } // END init GUI


    @Override
    public void onOpen() {
        Debug.traceMethod("Communication1Panel::onOpen");

        // setSelectedIndex calls below can fire the combo listeners; this flag makes the handlers
        // skip them.
        this.bIsComProtInit = true;
        this.customerIDTextField.setValue(0, false);

        baudrateComboBox.setSelectedIndex(0);
        dataBitsComboBox.setSelectedIndex(0);
        stopBitsComboBox.setSelectedIndex(0);
        parityComboBox.setSelectedIndex(0);
        this.j1708CountMsgFormatComboBox.setSelectedIndex(0);
        this.j1708DoorClosedFormatComboBox.setSelectedIndex(0);
        this.irmaCompatibilityCheckBox.setSelected(false);

        // The selection message starts unchanged, while the four read messages are flagged changed
        // before onLoad fetches them.
        msgSetComProtocol.setChanged(false);
        msgComProtocol.setChanged(true);
        msgCustomerID.setChanged(true);
        msgParamSerial.setChanged(true);
        this.msgParamJ1708.setChanged(true);
        this.bIsComProtInit = false;

        onLoad();
    }

    @Override
    public void onHide() {
        // Called before hasChanged so the ID field finishes its own checking first.
        this.customerIDTextField.completeChecking();

        Debug.traceMethod("Communication1Panel::onHide");
        if (hasChanged()) {
            int choice = JOptionPane.showConfirmDialog(CounterHMIMain.getInstance(), "Do you want to save the changed values for " + getHeadLine() + "?", "Save Dialog", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
            if (choice == JOptionPane.YES_OPTION) {
                this.onSave();
            }
        }
        this.getSaveButton().setForeground(Color.BLACK);

        // Clearing the list means the next onLoad rebuilds it from fresh device data. The guard
        // stops onComProtChanged from running against an empty combo.
        this.bIsComProtOnHide = true;
        this.comProtComboBox.removeAllItems();
        this.bIsComProtOnHide = false;
    }

    /**
     * True if any of the five messages reports a change. The save button turns red on this test,
     * and onSave and onHide depend on it.
     */
    public boolean hasChanged() {
        return (this.msgComProtocol.hasChanged() || this.msgSetComProtocol.hasChanged() || this.msgCustomerID.hasChanged() || this.msgParamSerial.hasChanged() || this.msgParamJ1708.hasChanged());
    }

    @Override
    public void onChange() {
        Debug.traceMethod("Communication1Panel::onChange");
        this.msgCustomerID.customerID.setValueUInt32(this.customerIDTextField.getValue());
        if (hasChanged()) {
            this.getSaveButton().setForeground(Color.RED);
        }
    }

    @Override
    public void onSave() {
        Debug.traceMethod("Communication1Panel::onSave");

        if (false == hasChanged()) {
            System.out.println("onSave(): nothing has changed, abort!");
            return;
        }

        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        setComProtocolMember();
        // The flag is captured before the messages go to MessageHandler; the reboot notice below
        // depends on this earlier state.
        boolean hasChanged = hasChanged();
        MessageHandler.instance.setParameters(this.msgSetComProtocol);
        MessageHandler.instance.setParameters(this.msgCustomerID);
        MessageHandler.instance.setParameters(this.msgParamSerial);
        MessageHandler.instance.setParameters(this.msgParamJ1708);
        // Task value 1 is written before the task message is sent; the message is sent after the
        // four parameter messages.
        this.msgModifiedFlagTask.Task.setValueUInt32(1L);
        MessageHandler.instance.setParameters(this.msgModifiedFlagTask);

        this.getSaveButton().setForeground(Color.BLACK);
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        if (hasChanged) {
            JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), "A reboot is required for the changes to take effect.\nYou can perform a device reboot using the "
                    + "HMI panel:\n"
                    + "\"Configuration"
                    + " \\ Service Tools \\ Reboot Device\"", "User Information", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    @Override
    protected void onLoad() {
        Debug.traceMethod("Communication1Panel::onLoad");

        ComProtocolListEntry entry;
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        
        MessageHandler.instance.getParameters(this.msgComProtocol);
        MessageHandler.instance.getParameters(this.msgCustomerID);
        MessageHandler.instance.getParameters(this.msgParamSerial);
        MessageHandler.instance.getParameters(this.msgParamJ1708);
        
        this.bIsComProtInit = true;
        this.comProtComboBox.removeAllItems();
        entry = null;

        short length = this.msgComProtocol.length.getValueUInt08();
        // The device's current selection is copied into msgSetComProtocol, and its change flag is
        // cleared so this sync does not count as a user edit.
        Short Selection = (Short)this.msgComProtocol.selection.getValueUInt08();
        this.msgSetComProtocol.selection.setValueUInt32(Selection.longValue());
        this.msgSetComProtocol.setChanged(false);
        // Only IDs known to ProtocolConst are added, so the combo can hold fewer items than
        // length. Example: length 3 with IDs a, b, c, selection b and c unknown gives two items,
        // with b's entry remembered.
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                Short sProtId = (Short)this.msgComProtocol.list.getComponent(i).getValueUInt08();
                Debug.traceStatement("messageentry no:" + i + " = " + sProtId);
                ProtocolConst protocolConst = ProtocolConst.getProtocolConst(sProtId);
                if (ProtocolConst.S_PROT_UNKNOWN != protocolConst) {
                    ComProtocolListEntry cpEntry = new ComProtocolListEntry(protocolConst.m_protocolID, protocolConst.m_protocolName);
                    this.comProtComboBox.addItem(cpEntry);
                    if (Selection.shortValue() == sProtId.shortValue()) {
                        entry = cpEntry;
                    }
                }
                else {
                    Debug.traceError("Error: given id is unknown!");
                }
            }
        }
        else {
            Debug.traceError("ComProtocolPanel: ComProtocolMessage: invalid length!");
        }
        // If the selection matched no known ID, nothing is selected explicitly. The combo keeps
        // whatever item it selected while items were added.
        if (null != entry) {
            this.comProtComboBox.setSelectedItem(entry);
        }
        else {
            Debug.traceError("ComProtocolPanel: error no valid selection!");
        }
            

        // customer ID
        this.customerIDTextField.setMinValue(0);
        this.customerIDTextField.setMaxValue(Integer.MAX_VALUE);
        this.customerIDTextField.setValue((int)this.msgCustomerID.customerID.getValueUInt32(), false);

        // panel adaption
        this.adaptPanelToProtocolType();

        // serial settings
        baudrateComboBox.setSelectedIndex(getIndexOnString(this.msgParamSerial.serialBaudrate.getValueAsText(), c_serialBaudRateItems));
        dataBitsComboBox.setSelectedIndex(getIndexOnString(this.msgParamSerial.serialDataBits.getValueAsText(), c_serialDataBitsItems));
        stopBitsComboBox.setSelectedIndex(getIndexOnString(this.msgParamSerial.serialStopBits.getValueAsText(), c_serialStopBitsItems));
        parityComboBox.setSelectedIndex((int)this.msgParamSerial.serialParity.getValueUInt32());

        // J1708/J1587 settings
        if (this.msgParamJ1708.countEventMsgFormat.getValueUInt32() == 0) {
            this.j1708CountMsgFormatComboBox.setSelectedIndex(0);
        }
        else if (this.msgParamJ1708.countEventMsgFormat.getValueUInt32() == 1) {
            this.j1708CountMsgFormatComboBox.setSelectedIndex(1);
        }
        else {
            Debug.traceError("ComProtocolPanel: invalid J1708 countEventMsgFormat value detected!");
        }
        if (this.msgParamJ1708.doorClosedBehavior.getValueUInt32() == 0) {
            this.j1708DoorClosedFormatComboBox.setSelectedIndex(0);
        }
        else if (this.msgParamJ1708.doorClosedBehavior.getValueUInt32() == 1) {
            this.j1708DoorClosedFormatComboBox.setSelectedIndex(1);
        }
        else {
            Debug.traceError("ComProtocolPanel: invalid J1708 doorClosedBehavior value detected!");
        }
        if (this.msgParamJ1708.irmaCompatibility.getValueUInt32() == 0) {
            this.irmaCompatibilityCheckBox.setSelected(false);
        }
        else if (this.msgParamJ1708.irmaCompatibility.getValueUInt32() == 1) {
            this.irmaCompatibilityCheckBox.setSelected(true);
        }
        else {
            Debug.traceError("ComProtocolPanel: invalid J1708 irmaCompatibility value detected!");
        }

        this.bIsComProtInit = false;
        this.getSaveButton().setForeground(Color.BLACK);
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }


    /**
     * Shows or hides sub-panels and sets the ID range for the protocol now selected in the combo.
     * It returns early when the combo is empty. Example: an IBIS-over-RS485 variant shows both the
     * customer-ID and serial panels and hides J1708.
     */
    private void adaptPanelToProtocolType() {

        if (this.comProtComboBox.getItemCount() == 0) {
            return;
        }
        ComProtocolListEntry entry = (ComProtocolListEntry)this.comProtComboBox.getSelectedItem();
        ProtocolConst protocolConst = ProtocolConst.getProtocolConst(entry.getProtocolNumber());
        if (protocolConst == ProtocolConst.S_IBIS_HAGL_OVER_ETH
                || protocolConst == ProtocolConst.S_IBIS_OVER_WAGENBUS_HAGL
                || protocolConst == ProtocolConst.S_IBIS_OVER_WAGENBUS_IRMA
                || protocolConst == ProtocolConst.S_IBIS_OVER_RS485_HAGL
                || protocolConst == ProtocolConst.S_IBIS_OVER_RS485_IRMA) {
            this.enableCustomerIDPanel(true);
        }
        else {
            this.enableCustomerIDPanel(false);
        }

        if (protocolConst == ProtocolConst.S_IBIS_OVER_RS485_HAGL
                || protocolConst == ProtocolConst.S_IBIS_OVER_RS485_IRMA) {
            this.enableSerialSettingsSubPanel(true);
        }
        else {
            this.enableSerialSettingsSubPanel(false);
        }

        if (protocolConst == ProtocolConst.S_J1708) {
            this.enableJ1708SettingsSubPanel(true);
        }
        else {
            this.enableJ1708SettingsSubPanel(false);
        }

        // A customer protocol returns before the ID range check, so the field keeps whatever range
        // it had. Called from onLoad, that is 0..Integer.MAX_VALUE.
        if (protocolConst == ProtocolConst.S_CUSTOMER) {
            // Show the customer protocol name, if one is set
            String ncp = ControlModule.getCustomerProtocolName();
            if (ncp.length() > 0) {
                // Replaces the shown name on the existing entry object, so the combo displays it
                // without re-adding the item.
                entry.setProtocolName(ncp);
            }
            // Disable the protocol selection
            this.comProtComboBox.setEnabled(false);
            return;
        }

        // J1708 also locks the protocol combo, but unlike the customer case it goes on to the ID
        // range check.
        if (protocolConst == ProtocolConst.S_J1708) {
            this.comProtComboBox.setEnabled(false);
        }
        else {
            this.comProtComboBox.setEnabled(true);
        }

        // Check its ID range, if it's valid, then set max/min on ID text field
        // else set the ID to the min and set the range
        if (!this.customerIDTextField.setMinValue(protocolConst.m_minCID)
                || !this.customerIDTextField.setMaxValue(protocolConst.m_maxCID)) {
            JOptionPane.showMessageDialog(CounterHMIMain.getInstance(), "Customer ID is invalid for the selected Communication Protocol!\n"
                    + "Valid Values for \"" + entry.toString() + "\" are: "
                    + protocolConst.m_minCID + " to " + protocolConst.m_maxCID + " \n"
                    + "Customer ID will be set to default value "
                    + protocolConst.m_minCID + ". \n"
                    + "To reload your old settings use the \"Load\" button.", "User Information", JOptionPane.WARNING_MESSAGE);
            this.customerIDTextField.setValue(protocolConst.m_minCID, true);
            this.customerIDTextField.setMinValue(protocolConst.m_minCID);
            this.customerIDTextField.setMaxValue(protocolConst.m_maxCID);
        }
    }


    /**
     * Disables the field and hides its whole titled block; the stored ID in the message is left
     * unchanged.
     */
    private void enableCustomerIDPanel(boolean enabled) {
        this.customerIDTextField.setEnabled(enabled);
        this.protocolSettingsPanel.setVisible(enabled);
    }


    /**
     * Hiding the serial block does not touch msgParamSerial, so hidden values are still sent on
     * save.
     */
    private void enableSerialSettingsSubPanel(boolean enabled) {
        this.baudrateComboBox.setEnabled(enabled);
        this.dataBitsComboBox.setEnabled(enabled);
        this.stopBitsComboBox.setEnabled(enabled);
        this.parityComboBox.setEnabled(enabled);
        this.serialParamPanel.setVisible(enabled);
    }


    /**
     * The IRMA checkbox is not disabled here; it is only hidden with the panel.
     */
    private void enableJ1708SettingsSubPanel(boolean enabled) {
        this.j1708CountMsgFormatComboBox.setEnabled(enabled);
        this.j1708DoorClosedFormatComboBox.setEnabled(enabled);
        this.j1708ParamPanel.setVisible(enabled);
    }


    /**
     * Linear search for exact text. Example: "9600" in the baud list returns 4. No match traces an
     * error and returns -1.
     */
    private int getIndexOnString(String last, String[] names) {
        int index = 0;
        for (String string : names) {
            if (string.equals(last)) {
                return index;
            }
            ++index;
        }
        Debug.traceError("Error: wrong parameter");
        return -1;
    }


    /**
     * Writes the selected entry's protocol number into the selection message. With an empty combo,
     * for example during clearing, it only traces an error and leaves the message as it was.
     */
    private void setComProtocolMember() {
        Debug.traceMethod("Communication1Panel::setComProtocolMember");
        ComProtocolListEntry entry = (ComProtocolListEntry)this.comProtComboBox.getSelectedItem();
        if (null != entry) {
            // sets the selection parameter
            this.msgSetComProtocol.selection.setValueUInt32(entry.getProtocolNumber());
        }
        else {
            Debug.traceError("ComProtocolPanel Error: no selection available");
        }
    }


    /**
     * Skipped while the panel is filling itself. Otherwise it re-fits the panels and ID range to
     * the new protocol, then records the selection. This can show the invalid-ID dialog and reset
     * the ID.
     */
    private void onComProtChanged() {
        Debug.traceMethod("Communication1Panel::onComProtChanged");
        if (this.bIsComProtInit == false) {
            this.adaptPanelToProtocolType();
            this.setComProtocolMember();
            if (this.hasChanged()) {
                this.getSaveButton().setForeground(Color.RED);
            }
        }
    }


    /**
     * Copies all four serial widgets into msgParamSerial: baud, data and stop bits as the text of
     * the selected array entry, and parity as its index.
     */
    private void onASerialInterfaceMemberHasChanged() {
        if (this.bIsComProtInit == false) {
            Debug.traceMethod("Communication1Panel::onASerialInterfaceMemberHasChanged");
            this.msgParamSerial.serialBaudrate.setValueAsText(c_serialBaudRateItems[baudrateComboBox.getSelectedIndex()]);
            this.msgParamSerial.serialDataBits.setValueAsText(c_serialDataBitsItems[dataBitsComboBox.getSelectedIndex()]);
            this.msgParamSerial.serialStopBits.setValueAsText(c_serialStopBitsItems[stopBitsComboBox.getSelectedIndex()]);
            this.msgParamSerial.serialParity.setValueUInt32(this.parityComboBox.getSelectedIndex());
            if (this.hasChanged()) {
                this.getSaveButton().setForeground(Color.RED);
            }
        }
    }


    /**
     * Copies the two J1708 combo indexes (0 or 1) into msgParamJ1708, then the IRMA flag.
     */
    private void onAJ1708MemberHasChanged() {
        if (this.bIsComProtInit == false) {
            Debug.traceMethod("Communication1Panel::onAJ1708MemberHasChanged");
            this.msgParamJ1708.countEventMsgFormat.setValueUInt32(this.j1708CountMsgFormatComboBox.getSelectedIndex());
            this.msgParamJ1708.doorClosedBehavior.setValueUInt32(this.j1708DoorClosedFormatComboBox.getSelectedIndex());
            this.msgParamJ1708.irmaCompatibility.setValueUInt32(this.j1708DoorClosedFormatComboBox.getSelectedIndex());
            // The flag's final stored value comes from the checkbox: 1 when ticked, else 0.
            if (this.irmaCompatibilityCheckBox.isSelected() == true) {
                this.msgParamJ1708.irmaCompatibility.setValueUInt32(1L);
            }
            else {
                this.msgParamJ1708.irmaCompatibility.setValueUInt32(0L);
            }
            if (this.hasChanged()) {
                this.getSaveButton().setForeground(Color.RED);
            }
        }
    }


    /**
     * Kept as its own entry point for the checkbox; it just delegates to the J1708 handler.
     */
    private void onIrmaCompatibilitySelected() {
        this.onAJ1708MemberHasChanged();
    }
}
