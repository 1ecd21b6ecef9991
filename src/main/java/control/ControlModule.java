package control;

import enumerations.ApplicationMode;
import enumerations.FPGAModes;
import enumerations.ImageType;
import enumerations.LicensesAvailable;
import enumerations.ModeAvailable;
import enumerations.ProtocolConst;

import gui.CounterHMIMain;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import renraDor.MessageHandler;

import messages.ComProtocolMessage;
import messages.CurrentDeviceResolutionMessage;
import messages.GetConfigurationMessage;
import messages.GetCounterApplicationModeMessage;
import messages.GetElevMapMessage;
import messages.HardwareDescriptionMessage;
import messages.HardwareIOConfigurationMessage;
import messages.ImageAvailableMessage;
import messages.LicensesInfoMessage;
import messages.MessageValidationException;
import messages.ParamChangedMessage;
import messages.ParamHTTPCtrlMessage;
import messages.ParamIBISMessage;
import messages.RebootMessage;
import messages.ServiceStatusMessage;
import messages.SetCounterApplicationModeMessage;
import messages.SetFactoryDefaultsMessage;
import messages.StartStopSASMessage;
import messages.VersionMessage;

import brileNor.TCP;

/**
 * Static-only bridge between the GUI and the target's message handler. All of its state is shared
 * across callers.
 */
public class ControlModule {
	private static final String LOG_NAME = "result.log";
	private static final String LOG_LOCATION = "/Counter/log/";
	private static final String LUT_LOCATION = "/Counter/";
	private static final String CUSTOMER_PROTOCOL_NAME = "/Counter/CustomerDaemonName";
	private static final String LUT_LEFT_NAME = "left.lut";
	private static final String LUT_RIGHT_NAME = "right.lut";

	private static LookUpTables currentLUTs = null;
	private static TargetConnectionStatus currentConnectionStatus;
	private static final CounterHMIMain gui = CounterHMIMain.getInstance();
	private static final ImageAvailableMessage imageAvailableMessage = new ImageAvailableMessage();
	private static final GetConfigurationMessage getConfigurationMessage = new GetConfigurationMessage();
	private static final GetElevMapMessage getElevMapMessage = new GetElevMapMessage();
	/**
	 * These stay at their UNDEFINED or empty defaults until updateBoardInfo or updateLicensesInfo
	 * has run.
	 */
	private static GPOUTAvailable gpOutAvailable = GPOUTAvailable.S_OUT_UNDEFINED;
	private static GPINAvailable gpInAvailable = GPINAvailable.S_IN_UNDEFINED;
	private static FPGAModes currentRunningFPGA = FPGAModes.UNDEFINED;
	private static EnumSet<LicensesAvailable> licensesAvailable = EnumSet.noneOf(LicensesAvailable.class);
	private static Vector<String> licensesText = new Vector<String>(10);
	private static HWRevision hwRevision = HWRevision.S_UNDEFINED;
	private static String hwRevisionIdString = "";

	// web server settings
	private static String s_WebServerUserName = "";
	private static String s_WebServerUserPw = "";
	// helper for web server config settings:
	// settings are only fetched from target once
	private static boolean s_WebServerConfigInitialized = false;

	// if compatibility check fails, this member catches error information
	// (these information can also be requested from outside)
	private static String m_HmiCompCheckErrorInfo = "";

	/**
	 * Holds the text of the last failed compatibility check. It is only assigned when a check
	 * fails.
	 */
	public static String getHmiCompCheckErrorInfoString() { return m_HmiCompCheckErrorInfo; }

	public enum GPINAvailable
	{
		S_IN_NO,
		S_IN_YES,
		S_IN_UNDEFINED
	}

	public enum GPOUTAvailable
	{
		S_OUT_NO,
		S_OUT_YES,
		S_OUT_UNDEFINED
	}

	public enum HWRevision
	{
		S_BSAMPLE,
		S_CSAMPLE,
		S_DSAMPLE,
		S_UNDEFINED
	}

	public static GPINAvailable getGpInAvailable()
	{
		return gpInAvailable;
	}

	public static GPOUTAvailable getGpOutAvailable()
	{
		return gpOutAvailable;
	}

	public static HWRevision getHwRevision()
	{
		return hwRevision;
	}

	public static String getHwRevisionIdAsString()
	{
		return hwRevisionIdString;
	}

	public static FPGAModes getCurrentRunningFPGA()
	{
		return currentRunningFPGA;
	}

	/**
	 * Returns the static set itself, so changes made by callers are seen by later reads.
	 */
	public static EnumSet<LicensesAvailable> getLicensesAvailable()
	{
		return licensesAvailable;
	}

	/**
	 * Returns the static vector itself, which updateLicensesInfo clears and refills.
	 */
	public static Vector<String> getLicensesText()
	{
		return licensesText;
	}

	private static boolean isValidStatusMessage(ApplicationMode expectedMode)
	{
		boolean isValidStatus = false;
		ServiceStatusMessage statusMessage = new ServiceStatusMessage();
		try
		{
			MessageHandler.instance.readMessage(statusMessage);
			// Success means only that a status message was read without a validation or argument
			// exception.
			isValidStatus = true;
		}
		catch (MessageValidationException e)
		{
			gui.showErrorMessage("Message validation error!", e.toString());
		}
		catch (IllegalArgumentException e)
		{
			gui.showErrorMessage(e.getMessage());
		}
		return isValidStatus;
	}

	public static ModeAvailable connectAll()
	{
		TCP.connectAll(gui.getApplet().getURL());
		boolean isServiceMode = false;
		ModeAvailable availableMode = ModeAvailable.S_MODE_UNKNOWN;
		// Because of the short-circuit, the status message is read only when the service-mode
		// connection is up.
		isServiceMode = TCP.ConnectionSM.isConnected() && isValidStatusMessage(ApplicationMode.S_SERVICE_MODE);
		if (isServiceMode)
		{
			availableMode = ModeAvailable.S_SERVICE_MODE;
		}
		else
		{
			// Closes the service-mode connection unless a status message was read, and the result
			// stays S_MODE_UNKNOWN.
			TCP.ConnectionSM.disconnect();
		}
		Debug.traceMessage("ControllModule.connectAll(): availableModes = " + availableMode);
		return availableMode;
	}

	public static TargetConnectionStatus getConnction()
	{
		ModeAvailable availableModes = connectAll();
		ApplicationMode correctMode = getCounterApplicationMode(availableModes);
		currentConnectionStatus = new TargetConnectionStatus(correctMode, availableModes);
		return currentConnectionStatus;
	}

	public static void closeOpenConnections()
	{
		TCP.disconnectAll();
	}

	public static void actionUpdateLogFile()
	{
		Debug.traceMethod("ControlModule: actionUpdateLogFile");
		if ( gui != null )
		{
			getCountingLog();
		}
	}

	private static BufferedImage getImageBin( ImageType imageType )
	{
		URL url = null;
		if ( gui != null )
		{
			url = gui.getApplet().getURL(imageType.filePath);
			InputStream binaryStream = null;
			try
			{
				URLConnection urlConnection = url.openConnection();
				// Disabling caches makes every call fetch the current image from the target rather
				// than a copy from an earlier call.
				urlConnection.setUseCaches(false);
				binaryStream = urlConnection.getInputStream();
				return imageType.getBufferedImage(binaryStream);
			}
			catch ( FileNotFoundException e )
			{
				e.printStackTrace();
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			finally
			{
				if ( binaryStream != null )
				{
					try
					{
						binaryStream.close();
					}
					catch ( IOException e )
					{
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	public static LookUpTables getLookupTables()
	{
		LookUpTables lutMem = null;
		URL url = null;
		if ( gui != null )
		{
			// Loaded tables are reused. A new load happens only when none exist or isLoaded
			// reports false.
			if ( (currentLUTs != null) && currentLUTs.isLoaded() )
			{
				return currentLUTs;
			}
			lutMem = new LookUpTables();
			URL urlLeft = gui.getApplet().getURL(LUT_LOCATION + LUT_LEFT_NAME);
			URL urlRight = gui.getApplet().getURL(LUT_LOCATION + LUT_RIGHT_NAME);
			InputStream is = null;
			try
			{
				URLConnection urlConnection = urlLeft.openConnection();
				urlConnection.setUseCaches(false);
				is = urlConnection.getInputStream();
				// Each half loads in its own try block, so a failure on the left table does not
				// stop the right one. The partly loaded result is still cached below.
				lutMem.loadLeftLut(is);
			}
			catch ( FileNotFoundException e )
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,"File " + urlLeft + " not found!");
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			try
			{
				URLConnection urlConnection = urlRight.openConnection();
				urlConnection.setUseCaches(false);
				is = urlConnection.getInputStream();
				lutMem.loadRightLut(is);
			}
			catch ( FileNotFoundException e )
			{
				e.printStackTrace();
				JOptionPane.showMessageDialog(null,"File " + urlRight + " not found!");
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			if ( is != null )
			{
				try
				{
					is.close();
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
			currentLUTs = lutMem;
			return currentLUTs;
		}
		return lutMem;
	}

	private static void getCountingLog()
	{
		URL url = null;
		if ( gui != null )
		{
			url = gui.getApplet().getURL(LOG_LOCATION + LOG_NAME);
			InputStream is = null;
			try
			{
				is = url.openStream();
				InputStreamReader isr = new InputStreamReader(is, "UTF-8");
				BufferedReader br = new BufferedReader(isr);
				String line;
				Date currentCountingDate = null;
				String parameters[] = new String[5];
				String dateText = null;
				// English symbols let the log's weekday and month abbreviations parse regardless
				// of the default locale.
				SimpleDateFormat sdf = new SimpleDateFormat();
				sdf.setDateFormatSymbols(DateFormatSymbols.getInstance(new Locale("en")));
				sdf.applyPattern("E MMM d HH:mm:ss yyyy");
				while ( (line = br.readLine()) != null )
				{
					// Each line must hold a timestamp followed by at least two more
					// comma-separated fields. Otherwise nextToken throws NoSuchElementException,
					// which is not caught here.
					StringTokenizer st = new StringTokenizer(line, ",");
					dateText = st.nextToken();
					// The pattern is reapplied on every line because the formatting steps below
					// switch sdf to other patterns.
					sdf.applyPattern("E MMM d HH:mm:ss yyyy");
					try
					{
						currentCountingDate = sdf.parse(dateText);
					}
					catch ( ParseException e )
					{
						e.printStackTrace();
					}
					sdf.applyPattern("EEEE");
					// Produces the full weekday name, then "dd.MMM.yyyy", then "HH:mm:ss".
					parameters[0] = sdf.format(currentCountingDate);
					sdf.applyPattern("dd.MMM.yyyy");
					parameters[1] = sdf.format(currentCountingDate);
					sdf.applyPattern("HH:mm:ss");
					parameters[2] = sdf.format(currentCountingDate);
					parameters[3] = st.nextToken();
					parameters[4] = st.nextToken();
				}
			}
			catch ( UnsupportedEncodingException e )
			{
				e.printStackTrace();
			}
			catch ( IOException e )
			{
				e.printStackTrace();
			}
		}
	}

	public static void updateLicensesInfo()
	{
		LicensesInfoMessage licInfoMessage = new LicensesInfoMessage();
		MessageHandler.instance.getParameters(licInfoMessage);

		// The raw license text is split on ';' and each token is compared with every
		// LicensesAvailable value. Matches are only added to the set; nothing is removed from it
		// here.
		StringTokenizer tokenizer = new StringTokenizer(licInfoMessage.RawLicenseInfo.getValueAsText(), ";");
		while ( tokenizer.hasMoreTokens() )
		{
			String token = tokenizer.nextToken();
			for ( LicensesAvailable lic : LicensesAvailable.values() )
			{
				if ( lic.compareString(token) )
				{
					licensesAvailable.add(lic);
				}
			}
		}

		// The text is rebuilt from the license file on every call. After a read error it keeps
		// whatever lines were read before the failure.
		licensesText.clear();

		URL url = null;
		url = gui.getApplet().getURL("/Counter/tolicenses/licenses.lic");
		InputStream is = null;
		try
		{
			is = url.openStream();
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String line;
			while ( (line = br.readLine()) != null )
				licensesText.add(line);
		}
		catch ( IOException e )
		{
			System.out.println("License file not available.");
		}

	}

	public static BufferedImage actionViewImage( ImageType imageType )
	{
		// Reference images are fetched directly without asking the target first. A failed download
		// falls back to the type's error image.
		if ( imageType == ImageType.REFERENCE_IMAGE

				|| imageType == ImageType.CZM_REFERENCE_IMAGE_128X128_0 || imageType == ImageType.CZM_REFERENCE_IMAGE_128X128_180
				|| imageType == ImageType.CZM_REFERENCE_IMAGE_64X64_0 || imageType == ImageType.CZM_REFERENCE_IMAGE_64X64_180 )
		{
			BufferedImage bufferedImage = getImageBin(imageType);
			if ( bufferedImage == null )
			{
				bufferedImage = imageType.getErrorImage();
			}
			return bufferedImage;
		}

		// getConfigurationMessage, getElevMapMessage and imageAvailableMessage are shared static
		// instances. Each call overwrites their fields. Only the value 1 counts as available.
		getConfigurationMessage.requiredMessageFlags.setValueSInt32(imageType.sourceID);
		if ( imageType == ImageType.ELEVATION_MAP_COUNT_0 || imageType == ImageType.ELEVATION_MAP_COUNT_180 || imageType == ImageType.ELEVATION_MAP_CZM_INPUT_0 || imageType == ImageType.ELEVATION_MAP_CZM_INPUT_180
				|| imageType == ImageType.ELEVATION_MAP_CZM_RESULT_0 || imageType == ImageType.ELEVATION_MAP_CZM_RESULT_180 )
		{
			getConfigurationMessage.setRequiredMessageType(getElevMapMessage.getIncomingMessageType());
			MessageHandler.instance.sendMessage(getConfigurationMessage);
			MessageHandler.instance.readMessage(getElevMapMessage);
			if ( getElevMapMessage.elevMapAvailable.getValueSInt32() != 1 )
				return imageType.getErrorImage();
		}
		else
		{
			getConfigurationMessage.setRequiredMessageType(imageAvailableMessage.getIncomingMessageType());
			MessageHandler.instance.sendMessage(getConfigurationMessage);
			MessageHandler.instance.readMessage(imageAvailableMessage);
			if ( imageAvailableMessage.imageAvailable.getValueSInt32() != 1 )
				return imageType.getErrorImage();

		}
		// On this path a failed download returns null instead of the error image, so callers must
		// handle null.
		BufferedImage bufferedImage = getImageBin(imageType);
		return bufferedImage;
	}

	public static String getCustomerProtocolName()
	{
		String name = new String();
		InputStream is = null;
		URL url = null;
		url = gui.getApplet().getURL(CUSTOMER_PROTOCOL_NAME);
		try
		{
			is = url.openStream();
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			BufferedReader br = new BufferedReader(isr);
			// Only the first line is used. An empty file gives null, and a read failure gives the
			// empty string.
			name = br.readLine();
		}
		catch ( UnsupportedEncodingException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		return name;
	}

	public static void actionRebootTarget( RebootMessage.RebootMode modeToSet )
	{
		RebootMessage rebootMessage = new RebootMessage();
		rebootMessage.rebootMode.setValueSInt32(modeToSet.getRebootModeID());
		MessageHandler.instance.setParameters(rebootMessage);
		// The shutdown view is shown after the reboot request has been handed to the message
		// handler.
		gui.showShutdownView();
	}

	public static void actionStartStopSAS( StartStopSASMessage.StartStopSASMode modeToSet )
	{
		StartStopSASMessage message = new StartStopSASMessage();
		message.sasMode.setValueUInt32(modeToSet.getSASModeID());

		MessageHandler.instance.setParameters(message);
	}

	// checks if IP configuration via IBIS is active
	public static boolean checkIpConfigViaIbisIsActive()
	{
		boolean isIpOverIbisEnabled = false;
		ComProtocolMessage comProtocolMessage = new ComProtocolMessage();
		ParamIBISMessage paramIbisMessage = new ParamIBISMessage();
		MessageHandler.instance.getParameters(comProtocolMessage);
		MessageHandler.instance.getParameters(paramIbisMessage);
		short protocol = comProtocolMessage.selection.getValueUInt08();
		ProtocolConst protocolVal = ProtocolConst.getProtocolConst(protocol);
		long ibisValue = paramIbisMessage.SetIpOverIbis.getValueUInt32();
		// Both conditions must hold: the selected protocol is IBIS HAGL over Ethernet and
		// SetIpOverIbis equals 1. Any other value counts as inactive.
		if ( (ProtocolConst.S_IBIS_HAGL_OVER_ETH == protocolVal) && (1 == ibisValue) )
			isIpOverIbisEnabled = true;
		return isIpOverIbisEnabled;
	}

	// get web server user name and password
	public static void updateWebServerConfig()
	{
		// Credentials are fetched from the target only once per run. Later calls keep the cached
		// values even if the settings on the target change.
		if ( false == s_WebServerConfigInitialized )
		{
			ParamHTTPCtrlMessage paramHttpMessage = new ParamHTTPCtrlMessage();
			MessageHandler.instance.getParameters(paramHttpMessage);
			// Credentials are taken only when useHttpPw is exactly 1. Any other value leaves both
			// strings empty.
			if ( 1 == paramHttpMessage.useHttpPw.getValueUInt32() )
			{
				s_WebServerUserName = paramHttpMessage.httpUser.getValueAsText();
				s_WebServerUserPw = paramHttpMessage.httpPw.getValueAsText();
			}
			else
			{
				s_WebServerUserName = ""; // no user name if authentification not
											// used
				s_WebServerUserPw = "";
			}
			s_WebServerConfigInitialized = true;
		}
	}

	public static String getWebServerUserName()
	{
		return s_WebServerUserName;
	}

	public static String getWebServerUserPw()
	{
		return s_WebServerUserPw;
	}

	// *******************************************************************************
	// Check compatibility between HMI version and attached device's hardware and
	// firmware variant.
	// Compatibility is given if:
	// - hardware variant is compatible with HMI SW
	// - device firmware version is compatible with HMI SW
	// *******************************************************************************
	public static boolean checkCompatibility(boolean skipFirmwareCheck)
	{
		final char VALID_HW_PLATFORMS[] = {'B', 'C', 'D'};
		// lower major, lower minor, upper major, upper minor
		final int COMP_FW_VERS[] = {3, 10, 3, 20};

		boolean isCompatible = false;

		HardwareDescriptionMessage m_hwDescriptionMessage = new HardwareDescriptionMessage();
		VersionMessage m_versionMessage = new VersionMessage();
		MessageHandler.instance.getParameters(m_hwDescriptionMessage);
		MessageHandler.instance.getParameters(m_versionMessage);

		String hwDesc = m_hwDescriptionMessage.hwDescriptionString.getValueAsText();
		String fwVers = m_versionMessage.release.getDecNumber();
		System.out.println("checkCompatibility(): received device firmware version: " + fwVers );
		System.out.println("checkCompatibility(): received device hardware version: " + hwDesc );

		// check compatibility of hardware version
		boolean isValidPlatformFound = false;
		// Only the first character decides the platform. An empty description string throws
		// StringIndexOutOfBoundsException here.
		char receivedHwPlatform = hwDesc.charAt(0);
		for (char hwPlat : VALID_HW_PLATFORMS)
		{
			if (hwPlat == receivedHwPlatform)
			{
				isValidPlatformFound = true;
				break;
			}
		}
		if ( false == isValidPlatformFound )
		{
			m_HmiCompCheckErrorInfo = "Device hardware variant (" + receivedHwPlatform + " platform) " +
					"is not compatible with this application." + "\n";
			m_HmiCompCheckErrorInfo += "Device hardware variant must be one of: ";
			for (char hwPlat : VALID_HW_PLATFORMS)
			{
				m_HmiCompCheckErrorInfo += hwPlat + ", ";
			}
			// cut last seperator
			m_HmiCompCheckErrorInfo = m_HmiCompCheckErrorInfo.substring(0, m_HmiCompCheckErrorInfo.length() - 2);
			Debug.traceError("ERROR: Device hardware variant (" + hwDesc + ") is not compatible with this application version.");
			// This text lists the platforms by hand, so it has to be changed together with
			// VALID_HW_PLATFORMS.
			Debug.traceError("Device hardware variant must be one of: B, C, D");
		} else
		{            
			// check compatibility of firmware version
			int receivedFwMaj = m_versionMessage.release.getSegment(0);
			int receivedFwMin = m_versionMessage.release.getSegment(1);                

			// This branch runs only after the platform matched, so skipping the firmware check
			// never lets an unknown hardware platform through.
			if (false == skipFirmwareCheck)
			{
				// Major and minor are bounded separately rather than as one version number. With
				// {3, 10, 3, 20}, 3.15 passes but 3.9 and 3.21 fail. If the upper major were
				// raised to 4, then 4.5 would still fail because its minor 5 is below 10.
				if ((COMP_FW_VERS[0] <= receivedFwMaj) && (receivedFwMaj <= COMP_FW_VERS[2]) && (COMP_FW_VERS[1] <= receivedFwMin) && (receivedFwMin <= COMP_FW_VERS[3]))
				{
					isCompatible = true;
					System.out.println("SUCCESS: device variant is compatible with this application.");
				}
			} else
			{
				System.out.println("NOTE: Firmware version compatibility check skipped by cmdline argument.");
				System.out.println("NOTE: HMI application compatibility to current device firmware version need not necessariliy be given, use it carefully !");
				isCompatible = true;
			}
			if ( false == isCompatible )
			{
				m_HmiCompCheckErrorInfo = "Device firmware version (" + fwVers + ") " +
						"is not compatible with this application version." + "\n";
				m_HmiCompCheckErrorInfo += "Device firmware version must be greater than or equal to '" +
						COMP_FW_VERS[0] + "." + COMP_FW_VERS[1] + "' " 
						+ "and lower than or equal to '" + COMP_FW_VERS[2] + "." + COMP_FW_VERS[3] + "'.";
				Debug.traceError("ERROR: Device firmware version (" + fwVers + ") is not compatible with this application version.");
				Debug.traceError("Device firmware version must be greater than or equal to '" +
						COMP_FW_VERS[0] + "." + COMP_FW_VERS[1] + "' "
						+ "and lower than or equal to '" + COMP_FW_VERS[2] + "." + COMP_FW_VERS[3] + "'.");
			}
		}

		return isCompatible;
	}

	public static void updateBoardInfo()
	{
		HardwareDescriptionMessage hwDescriptionMessage = new HardwareDescriptionMessage();
		HardwareIOConfigurationMessage hwIOConfigMessage = new HardwareIOConfigurationMessage();
		CurrentDeviceResolutionMessage resMessage = new CurrentDeviceResolutionMessage();

		// check gpin & gpout avaliability
		MessageHandler.instance.getParameters(hwIOConfigMessage);
		// Both flags go back to NO before the scan, so a YES from an earlier call does not carry
		// over.
		gpInAvailable = GPINAvailable.S_IN_NO;
		gpOutAvailable = GPOUTAvailable.S_OUT_NO;
		// Scans exactly 32 entries of each array. A single externally configurable input or output
		// is enough to set YES.
		for (int i = 0; i < 32; i++)
		{
			// The raw value is compared with the enum ordinal, so reordering the HardwareIOState
			// constants changes which value matches.
			if (hwIOConfigMessage.inputConfigArray[i].getValueSInt32() == HardwareIOConfigurationMessage.HardwareIOState.GCT_EXTERN_CONFIGURABLE.ordinal())
			{
				gpInAvailable = GPINAvailable.S_IN_YES;
			}
			if (hwIOConfigMessage.outputConfigArray[i].getValueSInt32() == HardwareIOConfigurationMessage.HardwareIOState.GCT_EXTERN_CONFIGURABLE.ordinal())
			{
				gpOutAvailable = GPOUTAvailable.S_OUT_YES;
			}
		}


		// check hardware revision
		MessageHandler.instance.getParameters(hwDescriptionMessage);
		String hwDescription = hwDescriptionMessage.hwDescriptionString.getValueAsText();
		System.out.println("HW description string: " + hwDescription);
		hwRevisionIdString = hwDescription;

		// Uses the same first-letter rule as checkCompatibility. Any letter other than an
		// upper-case B, C or D, including lower case, gives S_UNDEFINED. hwRevisionIdString keeps
		// the full string.
		char firstLetter = hwDescription.charAt(0);
		switch (firstLetter)
		{
			case 'B':
				hwRevision = HWRevision.S_BSAMPLE;
				break;
			case 'C':
				hwRevision = HWRevision.S_CSAMPLE;
				break;
			case 'D':
				hwRevision = HWRevision.S_DSAMPLE;
				break;
			default:
				hwRevision = HWRevision.S_UNDEFINED;
				break;
		}

		// check current device resolution
		MessageHandler.instance.getParameters(resMessage);
		// 0 maps to QVGA and 1 to VGA. Any other value, including -1, maps to UNDEFINED.
		switch (resMessage.currentDevRes.getValueSInt32())
		{
			case 0: // 320x240
				currentRunningFPGA = FPGAModes.QVGA;
				break;
			case 1: // 640x480
				currentRunningFPGA = FPGAModes.VGA;
				break;
			case -1: // unknown
			default:
				currentRunningFPGA = FPGAModes.UNDEFINED;
				break;
		}
		System.out.println("Used resolution: " + currentRunningFPGA);

		if ( currentRunningFPGA == FPGAModes.UNDEFINED )
		{
		}
	}

	public static void actionFactoryReset()
	{
		SetFactoryDefaultsMessage message = new SetFactoryDefaultsMessage();
		MessageHandler.instance.setParameters(message);
		// Defaults are written before the reboot so the target restarts with them.
		actionRebootTarget(RebootMessage.RebootMode.REBOOT);
	}

	public static ApplicationMode getCounterApplicationMode( ModeAvailable availableModes )
	{
		// A null or unknown mode returns S_MODE_UNKNOWN without sending anything to the target.
		if ( (availableModes == null) || (availableModes == ModeAvailable.S_MODE_UNKNOWN) )
		{
			return ApplicationMode.S_MODE_UNKNOWN;
		}

		GetCounterApplicationModeMessage counterApplicationMsg = new GetCounterApplicationModeMessage();
		MessageHandler.instance.getParameters(counterApplicationMsg);
		ApplicationMode correctMode = counterApplicationMsg.getCounterApplicationMode();
		Debug.traceStatement("AskMode: counterApplicationMode = " + correctMode);
		return correctMode;
	}

	public static boolean changeNM2SM()
	{
		Debug.traceMessage("ControlModule.changeNM2SM() was called");
		return changeToApplicationMode(ApplicationMode.S_SERVICE_MODE);
	}

	public static boolean changeToApplicationMode( ApplicationMode applicationMode )
	{
		boolean success = false;
		SetCounterApplicationModeMessage message = new SetCounterApplicationModeMessage(applicationMode);
		MessageHandler.instance.sendMessage(message);
		// The local status changes before the target's ParamChangedMessage is read. This
		// dereferences currentConnectionStatus, so getConnction must have run first.
		currentConnectionStatus.setCurrentApplicationMode(applicationMode);

		// one has to read this message
		ParamChangedMessage paramChangedmsg = new ParamChangedMessage();
		MessageHandler.instance.readMessage(paramChangedmsg);
		// The result is true whenever the send and read return normally; the content of the reply
		// is not inspected.
		success = true;

		return success;
	}

}
