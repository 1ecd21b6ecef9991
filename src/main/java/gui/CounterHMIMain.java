/*
 * Builds the main Swing panel of a device configuration HMI that runs inside an applet. It is a
 * lazily created singleton: the constructor registers look-and-feel license data, installs the
 * Synthetica look and feel and sets fonts for the operating system. initializeGUI then places the
 * panel in the applet, builds the task-pane menu and connects to the device through ControlModule.
 * It either fills the group panels and shows the overview, or swaps in an ErrorInfoPanel. Menu
 * actions call changeGroup, which hides the shown GroupPanel and opens the chosen one, and
 * showShutdownView removes the menu.
 */
package gui;

import control.ControlModule;
import control.CustomizeInfo;
import control.Debug;
import control.TargetConnectionStatus;
import control.VersionControl;

import de.javasoft.plaf.synthetica.SyntheticaStandardLookAndFeel;

import enumerations.ApplicationMode;
import enumerations.LicensesAvailable;
import enumerations.ModeAvailable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.jdesktop.swingx.JXTaskPane;
import org.jdesktop.swingx.JXTaskPaneContainer;
import org.jdesktop.swingx.painter.ImagePainter;

/**
 * CounterHMIMain is the main gui class. The main gui consists of the
 * taskpane container (the characteristic vertical bar on the left) and the
 * panel showing all the elements of the currently chosen group.
 */
public class CounterHMIMain extends JPanel {
    /**
     * Lazily created by getInstance. The constructor is private, so getInstance is the only way
     * code outside this class can obtain the panel.
     */
    private static CounterHMIMain theInstance = null;
    /**
     * Static flag set at the end of initializeGUI on every path, including failed connection or
     * incompatibility. It tells that initialization ran, not that a device is usable.
     */
    private static boolean isInitialized = false;
    
    /**
     * All groupPanels
     */
    private GroupPanel currentGroupPanel;
    /**
     * Every group panel is created empty with the instance. Tabs are only added by createGroups,
     * which initializeGUI calls only after a successful connection and compatibility check. The
     * three debug groups also stay empty unless isDebug is true.
     */
    private GroupPanel groupOverviewPanel               = new GroupPanel();
    private GroupPanel groupCountingPanel               = new GroupPanel();
    private GroupPanel groupLoggingPanel                = new GroupPanel();
    private GroupPanel groupWizzardPanel                = new GroupPanel();
    private GroupPanel groupFineTuningPanel             = new GroupPanel();
    private GroupPanel groupCommunicationPanel          = new GroupPanel();
    private GroupPanel groupAddOnFeaturePanel           = new GroupPanel();
    private GroupPanel groupOtherSettingsPanel          = new GroupPanel();
    private GroupPanel groupServiceToolsPanel           = new GroupPanel();
    private GroupPanel groupDebugImageProcSet1Panel     = new GroupPanel();
    private GroupPanel groupDebugImageProcSet2Panel     = new GroupPanel();
    private GroupPanel groupDebugServicePanel           = new GroupPanel();
    private GroupPanel groupShutdownPanel               = new GroupPanel();

    /**
     * Taskpane container that holds the status, configuration and debug taskpanes
     */
    private JXTaskPaneContainer jXTaskPaneContainer1    = new JXTaskPaneContainer();

    /**
     * status taskpane that contains the status groupPanels
     */
    private JXTaskPane jXTaskPaneStatus;

    /**
     * configuration taskpane that contains the configuration groupPanels
     */
    private JXTaskPane jXTaskPaneConfiguration;

    /**
     * Debug taskpane that contains the debug groupPanels
     */
    private JXTaskPane jXTaskPaneDebug;

    /**
     * Set to true by showShutdownView and never reset in this class.
     */
    public boolean bIsShutdown = false;
    /**
     * Static, assigned by initializeGUI. Until then getApplet returns null, and the error dialogs
     * have no applet window to attach to.
     */
    private static CounterHMIApplet applet = null;
    
    /**
     * debug logic for components in development (set to false to disable)
     */
    private boolean isDebug = true;
    
    public CounterHMIApplet getApplet(){
        return applet;
    }

    /**
     * The first call runs the private constructor, which installs the look and feel, so the first
     * caller decides when that setup happens. The trace logs null on that first call.
     */
    public static CounterHMIMain getInstance() {
        Debug.traceMethod("getInstance: " + theInstance);
    	if ( theInstance == null ) {
            theInstance = new CounterHMIMain();
        }
        return theInstance;
    }

    /**
     * Hides the currently chosen groupPanel, if one was chosen.
     */
    protected void stopAllPollings() {
        // Null until changeGroup has run once, for example before initializeGUI or after a failed
        // connection. Only onHide is called; the panel stays in place and remains current.
        if (currentGroupPanel != null) {
            currentGroupPanel.onHide();
        }
    }

    /**
     * Constructs the main window.
     */
    private CounterHMIMain() {

        // Prints the HMI version and the Java runtime and VM versions to standard output on
        // construction.
        System.out.println("Example HMI loaded " + "(version " + VersionControl.toDec() + ")");
        System.out.println("Used Java runtime version: " + System.getProperty("java.runtime.version"));
        System.out.println("Used Java VM version: " + System.getProperty("java.vm.version"));

        // The license key and license info must be set!
        UIManager.put(
            "Synthetica.license.info",
            new String[] {
                "Licensee=Example Vision Corp",
                "LicenseRegistrationNumber=000000",
                "Product=Synthetica",
                "LicenseType=Enterprise Site License",
                "ExpireDate=--.--.----",
                "MaxVersion=2.999.999",
            });
        // The license info array and key are put into UIManager before setLookAndFeel further
        // down, so they are already present when the Synthetica look and feel is installed.
        UIManager.put("Synthetica.license.key", "SYNTHETICA-LICENSE-KEY-PLACEHOLDER");

        //SyntheticaAddons license
        UIManager.put(
            "SyntheticaAddons.license.info",
            new String[] {
                "Licensee=Example Vision Corp",
                "LicenseRegistrationNumber=000000",
                "Product=SyntheticaAddons",
                "LicenseType=Enterprise Site License",
                "ExpireDate=--.--.----",
                "MaxVersion=1.999.999",
            });
        // Same pattern for the add-ons license, also stored before any look and feel is set.
        UIManager.put("SyntheticaAddons.license.key", "SYNTHETICA-ADDONS-LICENSE-KEY-PLACEHOLDER");

        // set default locale to english
        Locale.setDefault(Locale.ENGLISH);

        // laf holds the system look-and-feel class name, but only the two catch blocks use it, in
        // their messages. The look and feel actually installed below is Synthetica.
        String laf = UIManager.getSystemLookAndFeelClassName();
        // Any exception in this block is caught and printed to standard error, so construction
        // never fails here. Steps after the failing call, such as the OS font settings, are then
        // skipped.
        try {
            // The file chooser does not remember the last used directory.
    		UIManager.put("Synthetica.extendedFileChooser.rememberLastDirectory", false);

    		// With a customer look-and-feel XML available, an anonymous subclass is installed
    		// whose loadCustomXML loads that file. A ParseException from the file is traced and
    		// printed, not rethrown.
    		if ( CustomizeInfo.XML_CUSTOMER_LAF.isElementAvailable() ){
	    		UIManager.setLookAndFeel(
	    		   new SyntheticaStandardLookAndFeel() {
	    		      protected void loadCustomXML()  throws ParseException {
	    		    	  try{
	    		    		  loadXMLConfig(CustomizeInfo.XML_CUSTOMER_LAF.filePath);
	    		    	  }catch ( ParseException e ){
	    		    		  Debug.traceError("No valid customer LaF available");
	    		    		  e.printStackTrace();
	    		    	  }
	    		      }
	    		   }
    		   );
    		} else {
    			// Without the customer XML, the stock Synthetica look and feel is installed.
    			UIManager.setLookAndFeel(new SyntheticaStandardLookAndFeel());
    		}


    		// Tooltips stay visible for 10000 ms, that is 10 seconds, before they are dismissed.
    		ToolTipManager.sharedInstance().setDismissDelay(10000);

    		// The OS name, the look-and-feel font before and after the OS adjustment, and the
    		// screen size and resolution are traced, so the effect of the font change can be
    		// compared in the log.
    		Debug.traceStatement("Operating system: " + System.getProperty("os.name"));
    		Debug.traceStatement("L&F font name before OS: " + SyntheticaStandardLookAndFeel.getFontName());
    		Debug.traceStatement("L&F font size before OS: " + SyntheticaStandardLookAndFeel.getFontSize());
    		Debug.traceStatement("getScreenSize(): " + Toolkit.getDefaultToolkit().getScreenSize());
    		Debug.traceStatement("getScreenResolution(): " + Toolkit.getDefaultToolkit().getScreenResolution());

            // The OS checks are tried in order and the first match wins. Windows and Unix/Linux
            // get a fixed 11-point font with antialiasing. Mac and unknown systems keep the
            // look-and-feel default font.
            if(isWindows()) {
        		Debug.traceStatement("This is Windows");
        		SyntheticaStandardLookAndFeel.setFont("Tahoma", 11);
                SyntheticaStandardLookAndFeel.setAntiAliasEnabled(true);
            } else if (isUnix()) {
        		Debug.traceStatement("This is Unix or Linux");
                SyntheticaStandardLookAndFeel.setFont("Bitstream Charter", 11);
                SyntheticaStandardLookAndFeel.setAntiAliasEnabled(true);
            } else if (isMac()) {
        		Debug.traceStatement("This is Mac");
            } else {
        		Debug.traceStatement("Unknown OS, set to default");
            }

            Debug.traceStatement("L&F font name after OS: " + SyntheticaStandardLookAndFeel.getFontName());
            Debug.traceStatement("L&F font size after OS: " + SyntheticaStandardLookAndFeel.getFontSize());

        } catch (UnsupportedLookAndFeelException t) {
            // The warning reports laf, the system look-and-feel class name, not the Synthetica
            // class that was being installed.
            System.err.println("Warning: UnsupportedLookAndFeel: " + laf);
        } catch (Exception e) {
            System.err.println("Error loading " + laf + ": " + e);
        }
        // Runs after the try block whatever its outcome, so JOptionPane dialogs use English even
        // when the look and feel failed.
        JOptionPane.setDefaultLocale(Locale.ENGLISH);
    }

    /**
     * Checks for windows operating system
    * @return True if windows OS
    */
    public static boolean isWindows() {
        // Case-insensitive substring test on os.name. For example, "Windows 10" lowercases to
        // "windows 10", which contains "win", so the result is true.
        return (System.getProperty("os.name").toLowerCase().indexOf("win") >= 0);
    }

    /**
     * Checks for unix operating system
    * @return True if unix OS
    */
    public static boolean isUnix() {
        // Lowercased os.name is tested for "nix" or "nux". "Linux" becomes "linux", which contains
        // "nux", so it is true; a name containing neither substring gives false.
        String os = System.getProperty("os.name").toLowerCase();
        // linux or unix
        return (os.indexOf("nix") >= 0 || os.indexOf("nux") >= 0);
    }

    /**
     * Checks for mac operating system
    * @return True if mac OS
    */
    public static boolean isMac() {

        // For example, "Mac OS X" lowercases to "mac os x", which contains "mac", so the result is
        // true.
        return (System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0);

    } 
    
    /**
     * Delegates to ControlModule; this class keeps no connection state of its own.
     */
    public void closeOpenConnections(){
    	ControlModule.closeOpenConnections();
    }

    /**
     * Initialize the GUI and associated panels.
     * @param isDebug if true, then show debug-groups
     */
    protected void initializeGUI(final CounterHMIApplet applet, final boolean isDebug, boolean strictCompatibility) {
    	// Stored in the static field so getApplet and the error dialogs use this applet from now
    	// on.
    	CounterHMIMain.applet = applet;

    	Debug.traceMethod("initialize gui");
        // Must be set before createMainMenu and createGroups run below, because both read isDebug
        // to decide whether the debug menu and debug groups exist.
        this.isDebug = isDebug;

    	// The applet is sized and this panel is added at CENTER before connecting. That way a
    	// failed connection or compatibility check can remove this panel and put an ErrorInfoPanel
    	// in its place.
    	applet.setSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
    	applet.setLayout(new BorderLayout());

    	applet.add(this, BorderLayout.CENTER);

        // add the icons to the JXTaskPanes
        if ( CustomizeInfo.IMG_CONFIGURATION_ICON.isElementAvailable() ){
        	ImageIcon icon = new ImageIcon(CustomizeInfo.IMG_CONFIGURATION_ICON.getImage());
        	// Each of the three task panes gets an icon only when the matching customization image
        	// is available. Otherwise it is created with its title alone.
        	jXTaskPaneConfiguration = new JXTaskPane("Configuration", icon);
        } else {
        	jXTaskPaneConfiguration = new JXTaskPane("Configuration");
        }

        if ( CustomizeInfo.IMG_STATUS_ICON.isElementAvailable()  ){
            ImageIcon icon  = new ImageIcon(CustomizeInfo.IMG_STATUS_ICON.getImage());
            jXTaskPaneStatus = new JXTaskPane("Status" ,icon);
        } else {
            jXTaskPaneStatus = new JXTaskPane("Status");
        }
        
        // The debug pane is always created, but createMainMenu adds it to the container only when
        // isDebug is true.
        if ( CustomizeInfo.IMG_DEBUG_ICON.isElementAvailable() ){
            ImageIcon icon = new ImageIcon(CustomizeInfo.IMG_DEBUG_ICON.getImage());
            jXTaskPaneDebug = new JXTaskPane("Debug", icon);
        } else {
            jXTaskPaneDebug = new JXTaskPane("Debug");
        }

        // The task panes must exist before this call, because createMainMenu adds actions to them
        // and puts them into the container.
        createMainMenu(jXTaskPaneContainer1);

        // set background image for main menu
        if ( CustomizeInfo.IMG_MENU_BACKGROUND.isElementAvailable() ) {
            // The menu background painter is set only when a customization background image is
            // available. Otherwise the container keeps its default background.
            jXTaskPaneContainer1.setBackgroundPainter(new ImagePainter(CustomizeInfo.IMG_MENU_BACKGROUND.getImage()));
        }

        // set size of JPanel
        setLayout(new BorderLayout());
        // Preferred size is PREFERRED_WIDTH by PREFERRED_HEIGHT, which is 995 by 475.
        setPreferredSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));

        // connect can switch the device from normal to service mode as a side effect. See connect
        // for the cases.
        boolean isConnected = connect();

        // Three outcomes follow. Connected and compatible fills the GUI. Connected but
        // incompatible closes connections and shows an error panel. Not connected has already
        // shown the connection error, and isCompatible stays false, so neither later branch runs.
        boolean isCompatible = false;

        if ( true == isConnected ){
            // strictCompatibility is passed straight to ControlModule, which decides what the
            // check requires.
            isCompatible = ControlModule.checkCompatibility(strictCompatibility);
        } else {
            Debug.traceError("ERROR: Could not connect to device.");
            // This panel is taken out of the applet so only the connection error panel is shown at
            // CENTER.
            applet.remove(this);
            applet.add(new ErrorInfoPanel("Connection to device is not possible.\n\n"
                    + "Detailed description:\n"
                    + "TCP socket connection to device is not possible."),
                    BorderLayout.CENTER);
        }

        if ( true == isCompatible ) {
            // These updates run before createGroups, which reads license, digital input/output and
            // hardware revision values from ControlModule to decide which tabs to add.
            ControlModule.updateWebServerConfig();
            ControlModule.updateBoardInfo();
            ControlModule.updateLicensesInfo();

            createGroups();

            // The menu is added to this panel only on the success path, so error screens never
            // show it.
            add(jXTaskPaneContainer1, BorderLayout.WEST);
            // First changeGroup call: currentGroupPanel is still null, so nothing is hidden or
            // removed before the overview opens.
            changeGroup(groupOverviewPanel);

            // needed to initially fill the gui
            SwingUtilities.updateComponentTreeUI(this);
            
        } else if ( true == isConnected ) {
            Debug.traceError("ERROR: Device is not compatible with this application version.");
            // Connections are closed before the incompatibility error replaces this panel, since
            // the GUI will not use the device.
            ControlModule.closeOpenConnections();

            String errorString = "This HMI application is not compatible to connected device.\n\n"
                    + "Detailed description:\n" + ControlModule.getHmiCompCheckErrorInfoString();
            applet.remove(this);
            applet.add(new ErrorInfoPanel(errorString), BorderLayout.CENTER);
        }

        // Repaints the applet on every outcome, so whichever panel is now at CENTER is drawn.
        applet.repaint();

        // Set even after a failed connection or compatibility check.
        isInitialized = true;
    }

    /**
     * Alternative startup screen: it sizes the applet and adds a ReloadWarningPanel without adding
     * this panel. It does not set isInitialized.
     */
    protected void showReloadWarning(final CounterHMIApplet applet) {
        applet.setSize(new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT));
        applet.setLayout(new BorderLayout());

        applet.add(new ReloadWarningPanel(), BorderLayout.CENTER);

        applet.repaint();
    }

    /**
     * Change the demonstrated groupPanel to the one that is given as a parameter. The
     * old groupPanel is removed. The groupPanel should be changed via the menu bar
     * only.
     * 
     * @param groupPanel is the new groupPanel to be displayed
     */
    private void changeGroup(final GroupPanel groupPanel) {
        // Skipped on the first call. Otherwise the old group gets onHide before it is removed,
        // which lets it stop its activity first.
        if (currentGroupPanel != null) {
            currentGroupPanel.onHide();
            SwingUtilities.updateComponentTreeUI(this);
            remove(currentGroupPanel);
        }
        // Choosing the group already shown still runs onHide, removal, re-adding and onOpen, so
        // the group is reopened.
        currentGroupPanel = groupPanel;
        add(currentGroupPanel, BorderLayout.CENTER);
        // needed to initially fill the gui
        SwingUtilities.updateComponentTreeUI(this);
        // onOpen is called only after the panel has been added and the component tree updated, so
        // the group opens while it is part of the displayed hierarchy.
        currentGroupPanel.onOpen();
    }

    /**
     * Checks if the connection to the target and change to service mode is possible.
     * 
     * @return false if there is no connection to the target
     */
    private boolean connect() {
        // Decision table. Unknown application mode means no connection, so the result is false. If
        // service mode is available, normal mode returns the result of changeNM2SM and service
        // mode returns true. If only normal mode is available, the result is false.
        TargetConnectionStatus connctn =  ControlModule.getConnction();
        Debug.traceParameter("ApplicationMode: " + connctn.getCurrentApplicationMode());
        Debug.traceParameter("Available: " + connctn.getCurrentModeAvailable());

        if ( connctn.getCurrentApplicationMode() == ApplicationMode.S_MODE_UNKNOWN ){
            return false; // no connection to the target
        } else if ( connctn.getCurrentModeAvailable() == ModeAvailable.S_SERVICE_MODE ){
            if ( connctn.getCurrentApplicationMode() == ApplicationMode.S_NORMAL_MODE ){
                return ControlModule.changeNM2SM();
            } else { //current is service mode
                return true;
            }
        } else { //only normal mode is available
            return false;
        }
    }

    /**
     * Reads the static flag, so the value is shared by the single instance.
     */
    public boolean isInitialized(){
    	return isInitialized;
    }

    /**
     * Insert all groups here
     */
    private void createGroups() {
        // Each group gets its tabs and then one unlockChangeListener call on that group. Tabs
        // added to a group here belong before that group's call to keep this pattern.
        groupOverviewPanel.addTab(new StatusViewPanelSM("Device Information"));
        groupOverviewPanel.addTab(new LicencesViewPanelSM("License Information"));
        groupOverviewPanel.unlockChangeListener();

        groupCountingPanel.addTab(new FullDemoViewPanel("Live Demo"));
        groupCountingPanel.unlockChangeListener();
       
        groupLoggingPanel.addTab(new CountingLogViewPanel("Event Log"));
        groupLoggingPanel.unlockChangeListener();

        // ***** Wizard Group
        groupWizzardPanel.addTab(new ParamExtCalibViewPanel("1. Mounting & Orientation"));
        groupWizzardPanel.addTab(new ElevationFrameViewPanel("2. Counting Area"));
        groupWizzardPanel.addTab(new DecisionV2ParameterViewPanel("3. Counting Gates"));
        groupWizzardPanel.addTab(new AcceptanceTestViewPanel("4. Acceptance Test"));
        groupWizzardPanel.unlockChangeListener();
        

        // ****** Fine Tuning Group
        groupFineTuningPanel.addTab(new ParamOSDViewPanel("Optical Self Diagnosis"));
        groupFineTuningPanel.addTab(new ParamDispViewPanel("Disparity Image"));
        groupFineTuningPanel.addTab(new AGCViewPanel("Exposure Control"));
        groupFineTuningPanel.addTab(new StairsHandlingParameterViewPanel("Stairs Handling"));
        groupFineTuningPanel.addTab(new ElevationLineViewPanel("Minimal Height"));
        groupFineTuningPanel.addTab(new ReferenceImagePanel("Reference Image"));
        groupFineTuningPanel.addTab(new PolygonParameterViewPanel("Counting Polygons"));
        groupFineTuningPanel.unlockChangeListener();
    	
        // **** Communication Settings Group
        if (ControlModule.checkIpConfigViaIbisIsActive() == false){
        	// The IP configuration tab is left out while IP configuration via IBIS is active.
        	groupCommunicationPanel.addTab(new IPConfigurationPanel("IP Configuration"));
        }
        groupCommunicationPanel.addTab(new NetworkServicesPanel("Network Services"));
        groupCommunicationPanel.addTab(new Communication1Panel("Communication"));
        // The digital input and output tabs are added only when ControlModule reports the hardware
        // has them.
        if ( ControlModule.getGpInAvailable() == ControlModule.GPINAvailable.S_IN_YES ){
            groupCommunicationPanel.addTab(new GPInputModePanel("Digital Input"));
        }
        if ( ControlModule.getGpOutAvailable() == ControlModule.GPOUTAvailable.S_OUT_YES ){
            groupCommunicationPanel.addTab(new GPOutputModePanel("Digital Output"));
        }
        groupCommunicationPanel.addTab(new PushServicePanel("Push Service"));
        groupCommunicationPanel.addTab(new FileUploadPanel("File Upload"));
        groupCommunicationPanel.unlockChangeListener();

        // ***** Add-On Feature Settings Group
        if ( ControlModule.getLicensesAvailable().contains(LicensesAvailable.CLEAR_ZONE_MONITORING)){
       	 // The add-on tabs depend on licenses. With none of the three licenses the group has no
       	 // tabs, but its menu entry is still created by createMainMenu.
       	 groupAddOnFeaturePanel.addTab(new ClearZoneMonitoringPanel("Clear Zone Monitor"));
        }
        if ( ControlModule.getLicensesAvailable().contains(LicensesAvailable.OBJECT_LIST)){
          groupAddOnFeaturePanel.addTab(new ParamObjectListViewPanel("Object List"));
        }
        if ( ControlModule.getLicensesAvailable().contains(LicensesAvailable.SAS)){
          // The SAS license adds three video-related tabs together.
          groupAddOnFeaturePanel.addTab(new StreamAndStoreBasicSettingsPanel("Basic Video Settings"));
          groupAddOnFeaturePanel.addTab(new StreamAndStoreAdvancedSettingsPanel("Advanced Video Settings"));
          groupAddOnFeaturePanel.addTab(new StreamAndStoreDemoPanel("Stream & Store Demo"));
        }
        groupAddOnFeaturePanel.unlockChangeListener();

        // **** Other Settings Group
        groupOtherSettingsPanel.addTab(new ClockViewPanelSM("Date & Time"));
        groupOtherSettingsPanel.addTab(new ParamDataFileRecordingPanel("Data File Recording"));
        groupOtherSettingsPanel.addTab(new ParamLogResultPanel("Logging (old style)"));
        groupOtherSettingsPanel.addTab(new HMISettingsPanel("HMI Settings"));
        groupOtherSettingsPanel.unlockChangeListener();

        // **** Service Tools Group
        groupServiceToolsPanel.addTab(new FullUpdateViewPanel("Firmware Update"));
        groupServiceToolsPanel.addTab(new UploadLicenseFilePanel("License File Update"));
        groupServiceToolsPanel.addTab(new RebootTargetPanel("Reboot Device"));
        groupServiceToolsPanel.addTab(new FactoryResetViewPanel("Factory Reset"));
        groupServiceToolsPanel.addTab(new DownloadSyslogFilesPanel("Download syslog"));
        groupServiceToolsPanel.addTab(new DownloadParamFilePanel("Export Parameter Set"));
        groupServiceToolsPanel.addTab(new UploadParamFilePanel("Import Parameter Set"));
        groupServiceToolsPanel.unlockChangeListener();
        
        // **** Debug Groups
        if (isDebug) {

        	// ***** ImgProc Parameters 1 Tab
        	groupDebugImageProcSet1Panel.addTab(new ParamFPGAViewPanel("FPGA"));
        	// Debug groups are filled only when isDebug is true. When it is false they stay empty,
        	// and createMainMenu adds no debug menu to reach them.
        	groupDebugImageProcSet1Panel.addTab(new DebugParamDispViewPanel("Disp"));
        	groupDebugImageProcSet1Panel.addTab(new ParamGridViewPanel("Grid"));
        	groupDebugImageProcSet1Panel.addTab(new ParamCoordTrafoViewPanel("CoordTrafo"));
        	groupDebugImageProcSet1Panel.addTab(new ParamElev1ViewPanel("Elev1"));
        	groupDebugImageProcSet1Panel.addTab(new DebugParamStairsPanel("Stairs"));
        	groupDebugImageProcSet1Panel.addTab(new ParamElev2ViewPanel("Elev2"));
        	groupDebugImageProcSet1Panel.addTab(new ParamDebugBGSViewPanel("BGS"));
        	groupDebugImageProcSet1Panel.addTab(new ParamMaskDoorViewPanel("MaskDoor"));
        	groupDebugImageProcSet1Panel.addTab(new ParamMaxViewPanel("Max"));
        	groupDebugImageProcSet1Panel.addTab(new ParamTrack1ViewPanel("Track1"));
        	groupDebugImageProcSet1Panel.addTab(new ParamTrack2ViewPanel("Track2"));
        	groupDebugImageProcSet1Panel.addTab(new ParamTrafo1ViewPanel("Trafo1"));
        	groupDebugImageProcSet1Panel.addTab(new ParamTrafo2ViewPanel("Trafo2"));
        	groupDebugImageProcSet1Panel.unlockChangeListener();
        	
        	// ******* ImgProc Parameters 2 Tab
        	groupDebugImageProcSet2Panel.addTab(new ParamTrackExtMatchPanel("Extended Tracker Matching"));
        	groupDebugImageProcSet2Panel.addTab(new ParamCOUNTV2ViewPanel("CountV2"));
        	groupDebugImageProcSet2Panel.addTab(new DebugParamCountPolygonPanel("PolygonCount"));
        	groupDebugImageProcSet2Panel.addTab(new ParamSceneAnalysisViewPanel("SceneAnalysis"));
        	groupDebugImageProcSet2Panel.addTab(new DebugParamOSDViewPanel("OSD"));
        	if ( ControlModule.getLicensesAvailable().contains(LicensesAvailable.CLEAR_ZONE_MONITORING)){
           	 	// The CZM debug tab uses the same license condition as the Clear Zone Monitor tab
           	 	// in the add-on group.
           	 	groupDebugImageProcSet2Panel.addTab(new ParamClearZoneMonitoringViewPanel("CZM"));
            }
        	if ( ControlModule.getHwRevision() != ControlModule.HWRevision.S_CSAMPLE){
          	 	// The APC Mode tab is added for every hardware revision except S_CSAMPLE.
          	 	groupDebugImageProcSet2Panel.addTab(new DebugParamResolutionPanel("APC Mode"));
           }
           if ( ControlModule.getLicensesAvailable().contains(LicensesAvailable.OBJECT_LIST )){
              groupDebugImageProcSet2Panel.addTab(new DebugParamObjectListViewPanel("Object List"));
           }
           groupDebugImageProcSet2Panel.unlockChangeListener();

            // **** ServiceGroup
            groupDebugServicePanel.addTab(new AGCDebugViewPanel("Exposure Control"));
            // The debug service group is built with no license or hardware checks, unlike the
            // conditional tabs above.
            groupDebugServicePanel.addTab(new ImageViewPanel("Life Images"));
            groupDebugServicePanel.addTab(new RestartImageProcPanel("Reinit ImgProc"));
            groupDebugServicePanel.addTab(new ParameterSetHandlingPanel("Parameter Set"));
            groupDebugServicePanel.addTab(new StreamAndStoreExpertSettingsPanel("Expert Video Settings"));
            groupDebugServicePanel.addTab(new ParamPushServiceViewPanel("Push Service Settings"));
            groupDebugServicePanel.addTab(new ParamIBISViewPanel("IBIS Settings"));
            groupDebugServicePanel.unlockChangeListener();

        }

        // **** Shutdown Group
        groupShutdownPanel.addTab(new ShutdownViewPanel("HMI Shutdown"));
    }

    /**
     * Creates the main menu with the buttons on the left. The buttons master
     * the creation of the groups.
     * 
     * @param jTaskPaneContainer the JXTasePaneContainer that holds the buttons
     */
    private void createMainMenu(JXTaskPaneContainer jTaskPaneContainer) {
        // Container order decides menu order: Status is added first, Configuration at the end of
        // the method and Debug last, when enabled.
        jTaskPaneContainer.add(jXTaskPaneStatus);
        // Each entry is an anonymous AbstractAction. Its instance initializer sets the label and
        // tooltip, and actionPerformed switches the center panel with changeGroup.
        jXTaskPaneStatus.add(new AbstractAction() {
            {
                putValue(NAME, "Overview");
                putValue(SHORT_DESCRIPTION, "See System and License Information");
            }

            public void actionPerformed(ActionEvent e) {
                changeGroup(groupOverviewPanel);
            }
        });

        // Main Demo
        jXTaskPaneStatus.add(new AbstractAction() {
            {
                putValue(NAME, "Live Views");
                putValue(SHORT_DESCRIPTION,
                        "Realtime Counting, fill level, live image, state information, object list demo");
            }

            public void actionPerformed(ActionEvent e) {
                changeGroup(groupCountingPanel);
            }
        });

        jXTaskPaneStatus.add(new AbstractAction() {
            {
                putValue(NAME, "Logging");
                putValue(SHORT_DESCRIPTION, "Event log with counting results and events");
            }

            public void actionPerformed(ActionEvent e) {
                changeGroup(groupLoggingPanel);
            }
        });

        // *************** Setting up the taskpane with all the configuration
        // buttons ***************///

        jXTaskPaneConfiguration.add(new AbstractAction() {
            {
                putValue(NAME, "Basic Settings");
                putValue(SHORT_DESCRIPTION, "Basic Installation Steps");
            }

            @Override
            public void actionPerformed(ActionEvent arg0) {
            	changeGroup(groupWizzardPanel);
            }
        });
        
        // ****** Fine Tuning
        jXTaskPaneConfiguration.add(new AbstractAction() {
            {
                putValue(NAME, "Advanced Settings");
                putValue(SHORT_DESCRIPTION, "Advanced installation settings, fine-tuning");
            }

            @Override
            public void actionPerformed(ActionEvent arg0) {
        		changeGroup(groupFineTuningPanel);
            }
        });

        // ****** Communication Settings
        jXTaskPaneConfiguration.add(new AbstractAction() {
            {
                putValue(NAME, "Communication Settings");
                putValue(SHORT_DESCRIPTION, "Communication Settings");
            }

            @Override
            public void actionPerformed(ActionEvent arg0) {
            	changeGroup(groupCommunicationPanel);
            }
        });

        // ****** Add-On Features Settings
        jXTaskPaneConfiguration.add(new AbstractAction() {
            {
                putValue(NAME, "Add-On Features");
                putValue(SHORT_DESCRIPTION, "Settings for Add-On Features");
            }

            @Override
            public void actionPerformed(ActionEvent arg0) {
            	changeGroup(groupAddOnFeaturePanel);
            }
        });

        // ****** Other Settings
        jXTaskPaneConfiguration.add(new AbstractAction() {
            {
                putValue(NAME, "Other Settings");
                putValue(SHORT_DESCRIPTION, "Settings for Date & Time, Logging, HMI");
            }

            @Override
            public void actionPerformed(ActionEvent arg0) {
            	changeGroup(groupOtherSettingsPanel);
            }
        });
        
        // ****** Service Tools
        jXTaskPaneConfiguration.add(new AbstractAction() {
            {
                putValue(NAME, "Service Tools");
                putValue(SHORT_DESCRIPTION, "Service Tools (e.g. Firmware update)");
            }

            @Override
            public void actionPerformed(ActionEvent arg0) {
            	changeGroup(groupServiceToolsPanel);
            }
        });

        // Adds to the field jXTaskPaneContainer1 rather than the parameter. initializeGUI passes
        // that same field, so it is the same container.
        jXTaskPaneContainer1.add(jXTaskPaneConfiguration);

        // The debug pane and its three actions are added only when isDebug is true, and the pane
        // starts collapsed.
        if ( isDebug ){

        	// ******* Debug Imgproc Set 1
	 		jXTaskPaneDebug.add(new AbstractAction() {
	            {
	                putValue(NAME, "ImgProc Parameter Set 1");
	                putValue(SHORT_DESCRIPTION, "Image Processing Parameter set 1");
	            }

	            @Override
	            public void actionPerformed(ActionEvent arg0) {
	            	changeGroup(groupDebugImageProcSet1Panel);
	            }
	        });
 	
	 		// ******* Debug Imgproc Set 2
	 		jXTaskPaneDebug.add(new AbstractAction() {
	            {
	                putValue(NAME, "ImgProc Parameter Set 2");
	                putValue(SHORT_DESCRIPTION, "Image Processing Parameter set 2");
	            }

	            @Override
	            public void actionPerformed(ActionEvent arg0) {
	            	changeGroup(groupDebugImageProcSet2Panel);
	            }
	        });

	        // ******* Debug image service tools
	        jXTaskPaneDebug.add(new AbstractAction() {
	            {
	                putValue(NAME, "Service Feature");
	                putValue(SHORT_DESCRIPTION, "Service feature settings for Sensor regulation (AGC) and VRS");
	            }

	            @Override
	            public void actionPerformed(ActionEvent arg0) {
	            	changeGroup(groupDebugServicePanel);
	            }
	        });

        	jXTaskPaneContainer1.add(jXTaskPaneDebug);
        	jXTaskPaneDebug.setCollapsed(true);
        }
    }

    /**
     * Shows an error message to the user. To generate such an error message use
     * this function and add a string containing information about the error and
     * an exception.
     * 
     * @param message information about the error message
     * @param exception details about the exception
     */
    public void showErrorMessage(String message, Exception exception) {
        // The dialog is parented to the window containing the applet and positioned relative to
        // this panel before it is shown.
        ErrorMessageDialog dialog = new ErrorMessageDialog(SwingUtilities.getWindowAncestor(applet),
                message, exception);

        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    public void showErrorMessage(String message, String details) {
        ErrorMessageDialog dialog = new ErrorMessageDialog(SwingUtilities.getWindowAncestor(applet),
                message, details);

        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * Shows a plain error message box titled "Error occured!" over the applet's window.
     */
    public void showErrorMessage(String message) {

        // display the error in a JOptionPane message dialog
        JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(applet), message,
                "Error occured!", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * modal and yesNoDialog are passed to the dialog. After setVisible returns, the dialog's
     * yes/no value is returned to the caller.
     */
    public int showErrorMessage(String title, String message, String details, boolean modal,
            int yesNoDialog) {
        ErrorMessageDialog dialog = new ErrorMessageDialog(SwingUtilities.getWindowAncestor(applet),
                title, message, details, modal, yesNoDialog);

        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        return dialog.getYesNoValue();
    }

    /**
     * Shutdown HMI application
     */
    public void showShutdownView() {
        Debug.traceMethod("CounterHMIMain::showShutdownView() entered");
        // The flag is set first. Then changeGroup hides the current group and shows the shutdown
        // group, and the menu is removed so no other group can be selected afterwards.
        bIsShutdown = true;
        changeGroup(groupShutdownPanel);

        remove(jXTaskPaneContainer1);

        // refresh the gui after removing the menu
        SwingUtilities.updateComponentTreeUI(this);
    }

    // the preferred size of the frame
    private static final int PREFERRED_WIDTH = 995;
    /**
     * Shared by initializeGUI and showReloadWarning for both the applet size and this panel's
     * preferred size, 995 by 475.
     */
    private static final int PREFERRED_HEIGHT = 475;
}
