package gui;

import control.CustomizeInfo;
import control.Debug;
import control.VersionControl;

import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;

/**
 * Main window of the HMI application.
 * <p>
 * Started from the command line; asks for the device connection data first
 * and then hands the GUI over to {@link CounterHMIMain}.
 * </p>
 *
 */
public class CounterHMIApplet extends JFrame {

	/** The instance which controls nearly all functionality of the GUI */
	private CounterHMIMain mainApp;

	// Command-line argument constants
	private static final String CMDLINE_ARG_HELP        = "--help";
	private static final String CMDLINE_ARG_DEBUGMODE   = "--debug";
	private static final String CMDLINE_ARG_VERSION   	= "--version";
	private static final String CMDLINE_ARG_DEVADDR 	= "--dev-addr=";
	private static final String CMDLINE_ARG_SRV_USER 	= "--srv-usr=";
	private static final String CMDLINE_ARG_SRV_PW 		= "--srv-pw=";
	private static final String CMDLINE_ARG_SKIP_FWVER_CHECK = "--skip-fw-ver-check";

	private boolean isReloded = false;
	private boolean m_Arg_DebugMode = false;
	private boolean m_Arg_SkipFwVerCheck = false;

	/**
	 * Taken from the connection dialog; getURL builds every device URL from it.
	 */
	private String m_DeviceIpAddr = null;

	private ConnectDeviceDialog connDlg;

	/**
	 * Shows the connection dialog and initializes the application afterwards.
	 *
	 * @param isDebug whether debug mode was enabled
	 * @param ipaddr preset device address for the connection dialog
	 * @param usr preset HTTP server user name for the connection dialog
	 * @param pw preset HTTP server password for the connection dialog
	 * @param skiFwVerCheck whether the firmware version check is skipped
	 */
	public CounterHMIApplet(boolean isDebug, String ipaddr, String usr, String pw, boolean skiFwVerCheck) {
		m_Arg_DebugMode = isDebug;
		m_Arg_SkipFwVerCheck = skiFwVerCheck;

		// The modal dialog blocks here until a successful Connect hides it; closing it or pressing
		// Exit ends the program.
		connDlg = new ConnectDeviceDialog(this, true, ipaddr, usr, pw);
		connDlg.setVisible(true);
		m_DeviceIpAddr = connDlg.getIpAddr();
		// getIpAddr stays null unless Connect has been pressed; exit status 2 marks this case.
		if (m_DeviceIpAddr == null) {
			System.out.println("Error, entered IPv4 address is invalid, abort: " + m_DeviceIpAddr);
			System.exit(2);
		}
		// Installs the credentials verified by the dialog as the process-wide default for java.net
		// connections, such as those to URLs from getURL.
		Authenticator.setDefault(connDlg.getAuth());

		init();
	}

	/**
	 * Initializes the application.
	 */
	public void init() {


		// verify CustomizeInfo and UI Elements that these can be used in the application
		CustomizeInfo[] customizeInfo = CustomizeInfo.values();
		for (CustomizeInfo item : customizeInfo) {
			item.checkElements(this);
		}

		mainApp = CounterHMIMain.getInstance();
		// CounterHMIMain is a shared instance. On a second load it only shows a warning and is not
		// initialized again, and isReloded keeps destroy from stopping it.
		if(mainApp.isInitialized() == true) { // reloading
			isReloded = true;
			mainApp.showReloadWarning(this);
		} else { // initial loading
			isReloded = false;
			mainApp.initializeGUI(this, m_Arg_DebugMode, m_Arg_SkipFwVerCheck);
		}

		setVisible(true);
		setResizable(false); // not resizable
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	/**
	 * An entry point for the command-line GUI usage option.
	 *
	 * @param args command-line arguments
	 */
	public static void main(String[] args) {
		boolean isDebug = false;
		String m_DeviceIpAddr = "";
		String m_SrvUser = "";
		String m_SrvPw = "";
		boolean skipFwVerCheck = false;

		// parse command-line
		for (String arg : args) {
			// help
			if (arg.equals(CounterHMIApplet.CMDLINE_ARG_HELP)) {
				CounterHMIApplet.printHelp();
				System.exit(0);
			}
			// version
			if (arg.equals(CounterHMIApplet.CMDLINE_ARG_VERSION)) {
				System.out.println(VersionControl.toDec());
				System.exit(0);
			}
			// dev ipaddr
			if (arg.startsWith(CounterHMIApplet.CMDLINE_ARG_DEVADDR)) {
				Debug.traceStatement("main: cmdline argument \"" + CMDLINE_ARG_DEVADDR + "\" found: " + arg);
				// Exactly one '=' is accepted. An empty value ("--dev-addr=") splits into one part
				// because split drops trailing empty strings, and a value containing '=' gives
				// three parts; both cases exit with status 1.
				String[] parts = arg.split("=");
				if (parts.length == 2) {
					Debug.traceStatement("main: devaddr value: " + parts[1]);
					m_DeviceIpAddr = parts[1];
				} else {
					Debug.traceError("ERROR: invalid command line argument value for \"" + CMDLINE_ARG_DEVADDR + "\" found: " + arg);
					System.exit(1);
				}
			}
			// http server user
			if (arg.startsWith(CounterHMIApplet.CMDLINE_ARG_SRV_USER)) {
				Debug.traceStatement("main: cmdline argument \"" + CMDLINE_ARG_SRV_USER + "\" found: " + arg);
				String[] parts = arg.split("=");
				if (parts.length == 2) {
					Debug.traceStatement("main: http server user name value: " + parts[1]);
					m_SrvUser = parts[1];
				} else {
					Debug.traceError("ERROR: invalid command line argument value for \"" + CMDLINE_ARG_SRV_USER + "\" found: " + arg);
					System.exit(1);
				}
			}
			// http server pw (value is never written to the trace)
			if (arg.startsWith(CounterHMIApplet.CMDLINE_ARG_SRV_PW)) {
				Debug.traceStatement("main: cmdline argument \"" + CMDLINE_ARG_SRV_PW + "\" found");
				String[] parts = arg.split("=");
				if (parts.length == 2) {
					Debug.traceStatement("main: http server password value: ********");
					m_SrvPw = parts[1];
				} else {
					Debug.traceError("ERROR: invalid command line argument value for \"" + CMDLINE_ARG_SRV_PW + "\" found");
					System.exit(1);
				}
			}
			// debug mode
			if (arg.equals(CounterHMIApplet.CMDLINE_ARG_DEBUGMODE)) {
				isDebug = true;
				Debug.traceStatement("main: cmdline argument \"" + CounterHMIApplet.CMDLINE_ARG_DEBUGMODE + "\" found, debug mode used");
			}
			// skip firmware compatibility check
			if (arg.equals(CounterHMIApplet.CMDLINE_ARG_SKIP_FWVER_CHECK)) {
				skipFwVerCheck = true;
			}
		}

		// launch application
		new CounterHMIApplet(isDebug, m_DeviceIpAddr, m_SrvUser, m_SrvPw, skipFwVerCheck);
	}

	/**
	 * Gets the URL to "http://'m_DeviceIpAddr'path".
	 *
	 * @param path the path
	 * @return the URL or null in case of error
	 */
	public URL getURL(String path) {
		URL result = null;
		try {
			result = new URL("http://" + this.m_DeviceIpAddr + path);
			Debug.traceParameter(result.toString());
		} catch (MalformedURLException e) {
			Debug.traceError("Error: badly specified URL");
		}
		return result;
	}

	/**
	 * Gets the URL to "http://'m_DeviceIpAddr'/".
	 *
	 * @return the URL or null in case of error
	 */
	public URL getURL() {
		URL result = null;
		try {
			result = new URL("http://" + this.m_DeviceIpAddr + "/");
			Debug.traceParameter(result.toString());
		} catch (MalformedURLException e) {
			Debug.traceError("Error: badly specified URL");
		}
		return result;
	}

	public void stop() {
		Debug.traceMethod("Java-Konsole: stop... !");
	}

	public void destroy() 	{
		Debug.traceMethod("destroy...");
		System.out.println("Destroying applet: isReloaded = " + this.isReloded);
		// Only the instance that did the initial loading stops the pollings and closes
		// connections; a reloaded one leaves the shared CounterHMIMain running.
		if (this.isReloded == false) {
			mainApp.stopAllPollings();
			mainApp.closeOpenConnections();
		}
	}

	private static void printHelp(){
		System.out.println("HMI application (version " + VersionControl.toDec() + ")");
		System.out.println("Usage: java -jar hmi_app.jar [OPTION]");
		System.out.println("");
		System.out.println("Options are:");
		System.out.println("  " + CounterHMIApplet.CMDLINE_ARG_DEVADDR + "<value>\t: value will be entered in Connection Dialog as \"Device Address\"");
		System.out.println("  " + CounterHMIApplet.CMDLINE_ARG_SRV_USER + "<value>\t: value will be entered in Connection Dialog as \"HTTP Server Username\"");
		System.out.println("  " + CounterHMIApplet.CMDLINE_ARG_SRV_PW + "<value>\t: value will be entered in Connection Dialog as \"HTTP Server Password\"");
		System.out.println("  " + CounterHMIApplet.CMDLINE_ARG_DEBUGMODE  + "\t\t: debug HMI variant used");
		System.out.println("  " + CounterHMIApplet.CMDLINE_ARG_HELP       + "\t\t: display this help and exit");
		System.out.println("  " + CounterHMIApplet.CMDLINE_ARG_VERSION  	+ "\t\t: output version information and exit");
	}
}
