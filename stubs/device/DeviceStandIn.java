// Plain stand-in for the people-counting device (used to run and try the HMI on machines without a device); not part of the product.
package device;

import control.Debug;

import enumerations.FPGAModes;
import enumerations.MessageType;

import garvaNex.ValueUInt32;
import garvaNex.VersionNumber;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URISyntaxException;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.jar.JarFile;

import messages.CmdParamSetImpExpOpRequestMessage;
import messages.ComProtocolMessage;
import messages.CountEventMessage;
import messages.CurrentDeviceResolutionMessage;
import messages.CurNetIfConfigMessage;
import messages.CustomerIDMessage;
import messages.GetConfigurationMessage;
import messages.GetCounterApplicationModeMessage;
import messages.GetElevMapMessage;
import messages.GetSystemTimeLocalMessage;
import messages.HardwareDescriptionMessage;
import messages.HardwareIOConfigurationMessage;
import messages.ImageAvailableMessage;
import messages.ParamAGCMessage;
import messages.ParamChangedMessage;
import messages.ParamClearZoneMonitoringMessage;
import messages.ParamDNSMessage;
import messages.ParamDisparityMessage;
import messages.ParamElev1Message;
import messages.ParamElev2Message;
import messages.ParamExtCalibMessage;
import messages.ParamFupFtpMessage;
import messages.ParamFupSftpMessage;
import messages.ParamGridMessage;
import messages.ParamHTTPCtrlMessage;
import messages.ParamInputPortMessage;
import messages.ParamLogResultMessage;
import messages.ParamNTPMessage;
import messages.ParamOSDMessage;
import messages.ParamObjectListErrorCodeMessage;
import messages.ParamOutputPortMessage;
import messages.ParamOutputTriggerMessage;
import messages.ParamPushServiceExtMessage;
import messages.ParamPushServiceMessage;
import messages.ParamResolutionMessage;
import messages.ParamSSHMessage;
import messages.ParamSASGeneralMessage;
import messages.ParamSASStoreMessage;
import messages.ParamSASStreamingMessage;
import messages.ParamSerialMessage;
import messages.ParamSetImpExpOpResponseMessage;
import messages.ParamSetInfoMessage;
import messages.ParamSetModifiedFlagTaskMessage;
import messages.ParamStairsMessage;
import messages.ParamTimeZoneMessage;
import messages.ParamTrafo1Message;
import messages.ParamTrafo2Message;
import messages.ServiceStatusMessage;
import messages.SetComProtocolMessage;
import messages.SetSystemTimeMessage;
import messages.StatusMessage;
import messages.VersionMessage;

import renraDor.IncomingMessageInterface;
import renraDor.Message;
import renraDor.MessageInterface;
import renraDor.OutgoingMessageInterface;

import brileNor.InputByteStream;
import brileNor.OutputByteStream;
import brileNor.TCP;

import transformations.ExtCalib;

/**
 * The device stand-in: answers the HMI's messages on TCP 10073 with the project's own message classes,
 * keeps what the HMI sets and starts the web server ({@link DeviceHttp}) and the update daemon
 * ({@link UpdateDaemon}). Its identity comes from a settings file (device.properties).
 * <br>
 * {@code java -cp target/hmi_app.jar device.DeviceStandIn [--http-port 8080] [--settings stubs/device/device.properties]}
 */
public class DeviceStandIn {

	/** milliseconds between two counted persons */
	private static final long COUNT_PERIOD = 3000;
	/** the OSD threshold the auto-calculation finds (started by setting the threshold to 0) */
	private static final long OSD_AUTO_THRESHOLD = 30000;

	private final Properties settings;
	private final DeviceFiles files;

	/** the incoming message class of each MC_ type */
	private final Map<MessageType, Class<?>> classes = new HashMap<MessageType, Class<?>>();
	/** the MC_ type answered with the values of each SM_SET_ type */
	private final Map<MessageType, MessageType> setToMc = new HashMap<MessageType, MessageType>();
	/** the current values, by MC_ type (and port index, see {@link #key}) */
	private final Map<Integer, Message> values = new HashMap<Integer, Message>();

	private long countIn = 0;
	private long countOut = 0;
	/** milliseconds the device clock is ahead of the real time */
	private long clockOffset = 0;
	/** result of the last parameter-set operation until it is reported, null when idle */
	private Integer opResult = null;

	private ServerSocket server;
	private volatile Socket client;
	private DeviceHttp http;
	private UpdateDaemon daemon;
	private Timer counter;

	public DeviceStandIn(Properties settings) {
		this.settings = settings;
		findMessageClasses();
		HardwareDescriptionMessage hw = new HardwareDescriptionMessage();
		hw.hwDescriptionString.setValueAsText(settings.getProperty("hardware", "D-Sample"));
		put(hw);
		VersionMessage version = new VersionMessage();
		for (VersionNumber v : new VersionNumber[] { version.kernel, version.subKernel, version.imageProcessing, version.framework, version.fpga }) {
			v.setDecNumber("1.0.0.0");
		}
		version.release.setDecNumber(settings.getProperty("firmware", "3.15.0.0"));
		version.counterApp.setDecNumber(settings.getProperty("firmware", "3.15.0.0"));
		put(version);
		GetCounterApplicationModeMessage mode = new GetCounterApplicationModeMessage();
		mode.applicationModeID.setValueSInt32(settings.getProperty("mode", "service").equals("service") ? 1 : 0);
		put(mode);
		HardwareIOConfigurationMessage io = new HardwareIOConfigurationMessage();
		for (int i : ports("io.inputs")) {
			io.inputConfigArray[i].setValueSInt32(HardwareIOConfigurationMessage.HardwareIOState.GCT_EXTERN_CONFIGURABLE.ordinal());
		}
		for (int i : ports("io.outputs")) {
			io.outputConfigArray[i].setValueSInt32(HardwareIOConfigurationMessage.HardwareIOState.GCT_EXTERN_CONFIGURABLE.ordinal());
		}
		put(io);
		ParamSetInfoMessage info = new ParamSetInfoMessage();
		info.ParamSetState.setValueUInt32(1);
		info.ParamSetInfo.setValueAsText("Parameter set 0");
		put(info);
		defaults();
		files = new DeviceFiles(this::now);
	}

	public static Properties loadSettings(String path) throws IOException {
		Properties settings = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			settings.load(in);
		}
		return settings;
	}

	/**
	 * Starts TCP 10073, the web server on the given port, the update daemon and the counting.
	 */
	public void start(int httpPort) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), TCP.PORT_SM));
		Thread thread = new Thread(this::serve, "device TCP " + TCP.PORT_SM);
		thread.setDaemon(true);
		thread.start();
		http = new DeviceHttp(files, this::credentials, httpPort);
		http.start();
		daemon = new UpdateDaemon(files);
		daemon.start();
		counter = new Timer("device counting", true);
		counter.schedule(new TimerTask() {
			@Override
			public void run() {
				count();
			}
		}, COUNT_PERIOD, COUNT_PERIOD);
	}

	public void stop() {
		counter.cancel();
		daemon.stop();
		http.stop();
		close(server);
		close(client);
	}

	public static void main(String[] args) throws IOException {
		int httpPort = 8080;
		String path = "stubs/device/device.properties";
		for (int i = 0; i < args.length; i += 2) {
			if (args[i].equals("--http-port") && (i + 1 < args.length)) {
				httpPort = Integer.parseInt(args[i + 1]);
			} else if (args[i].equals("--settings") && (i + 1 < args.length)) {
				path = args[i + 1];
			} else {
				System.err.println("usage: java -cp target/hmi_app.jar device.DeviceStandIn [--http-port 8080] [--settings stubs/device/device.properties]");
				System.exit(2);
			}
		}
		new DeviceStandIn(loadSettings(path)).start(httpPort);
		System.out.println("Device stand-in listening on 127.0.0.1: messages TCP " + TCP.PORT_SM + ", update daemon TCP 10074, web server TCP " + httpPort
				+ "; connect the HMI to 127.0.0.1:" + httpPort);
	}

	/**
	 * Serves one client at a time: the service status first, then one answer per request, in order.
	 */
	private void serve() {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				client = socket;
				socket.setTcpNoDelay(true);
				OutputStream out = socket.getOutputStream();
				DataInputStream in = new DataInputStream(socket.getInputStream());
				out.write(bytes(new ServiceStatusMessage(), MessageType.MC_SERVICE_STATUS));
				byte[] header = new byte[MessageInterface.HEADER_SIZE];
				while (true) {
					in.readFully(header);
					InputByteStream fields = new InputByteStream(header);
					int headerSize = fields.getIntValue();
					int magicNumber = fields.getIntValue();
					int bodySize = fields.getIntValue();
					int typeId = fields.getIntValue();
					if ((headerSize != MessageInterface.HEADER_SIZE) || (magicNumber != MessageInterface.MAGIC_NUMBER)
							|| (bodySize < MessageInterface.MIN_BODY_SIZE) || (bodySize > MessageInterface.MAX_BODY_SIZE)) {
						throw new IOException("no message header");
					}
					byte[] request = Arrays.copyOf(header, MessageInterface.HEADER_SIZE + bodySize);
					in.readFully(request, MessageInterface.HEADER_SIZE, bodySize);
					out.write(answer(typeId, request));
				}
			} catch (IOException e) {
				Debug.traceStatement("DeviceStandIn: client gone: " + e);
			} catch (RuntimeException e) {
				Debug.traceError("DeviceStandIn: request failed, client dropped: " + e);
			}
		}
	}

	/**
	 * The one answer to a request (a whole message, header and body).
	 */
	private synchronized byte[] answer(int typeId, byte[] request) {
		MessageType type = MessageType.getMessageType(typeId);
		Debug.traceStatement("DeviceStandIn: " + type);
		switch (type) {
		case SM_GET_CONFIGURATION:
			GetConfigurationMessage get = parse(new GetConfigurationMessage(), request);
			MessageType asked = get.getRequiredMessageType();
			return bytes(get(asked, get.requiredMessageFlags.getValueSInt32()), asked);
		case SM_SET_PARAM_OBJ_LIST:
			put(read(setToMc.get(type), request));
			return bytes(new ParamObjectListErrorCodeMessage(), MessageType.MC_MSG_PARAM_OBJ_LIST_ERROR_CODE);
		case SM_CMD_PARAMSET_IMP_ECP_OP_REQUEST:
			return bytes(paramSetOperation(parse(new CmdParamSetImpExpOpRequestMessage(), request)), MessageType.MC_MSG_PARAMSET_IMP_EXP_OP_RESPONSE);
		case SM_SET_FACTORY_DEFAULTS:
			defaults();
			break;
		case SM_CMD_RESET_COUNT_RESULTS:
			countIn = 0;
			countOut = 0;
			break;
		case SM_CMD_CLEAR_COUNT_LOG:
			files.clearCountLog();
			break;
		case SM_SET_PARAM_OSD:
			ParamOSDMessage osd = (ParamOSDMessage) read(MessageType.MC_MSG_PARAM_OSD, request);
			if (osd.osdTreshold.getValueUInt32() == 0) {
				osd.osdTreshold.setValueUInt32(OSD_AUTO_THRESHOLD);
			}
			put(osd);
			break;
		case SM_CMD_STORE_REFERENCE_IMAGE:
			files.storeReferenceImage();
			break;
		case SM_CMD_PARAMSET_MODIFIED_FLAG_TASK:
			long task = parse(new ParamSetModifiedFlagTaskMessage(), request).Task.getValueUInt32();
			((ParamSetInfoMessage) current(MessageType.MC_MSG_PARAM_SET_INFO, 0)).ParamSetModified.setValueUInt32((task == 1) ? 1 : 0);
			break;
		case SM_CMD_IMGPROC_REINIT:
			((StatusMessage) current(MessageType.MC_MSG_SM_STATUS, 0)).errorFlag.setValueSInt32(0);
			break;
		case SM_SET_SYSTEM_TIME_LOCAL:
			SetSystemTimeMessage time = parse(new SetSystemTimeMessage(), request);
			ZonedDateTime set = ZonedDateTime.of(time.Year.getValueSInt32(), time.Month.getValueSInt32(), time.DayOfMonth.getValueSInt32(),
					time.Hour.getValueSInt32(), time.Minute.getValueSInt32(), time.Second.getValueSInt32(), 0, now().getZone());
			clockOffset = set.toInstant().toEpochMilli() - System.currentTimeMillis();
			break;
		case SM_SET_COM_PROTOCOL:
			long selection = parse(new SetComProtocolMessage(), request).selection.getValueUInt32();
			((ComProtocolMessage) current(MessageType.MC_MSG_COM_PROTOCOL, 0)).selection.setValueUInt08((short) selection);
			break;
		case SM_CMD_REBOOT:
			// the device restarts with the saved resolution, if it is the one of VGA or QVGA
			ParamResolutionMessage saved = (ParamResolutionMessage) current(MessageType.MC_MSG_PARAM_RESOLUTION, 0);
			for (FPGAModes mode : new FPGAModes[] { FPGAModes.QVGA, FPGAModes.VGA }) {
				if ((saved.resolutionX.getValueUInt32() == mode.getXres()) && (saved.resolutionY.getValueUInt32() == mode.getYres())) {
					((CurrentDeviceResolutionMessage) current(MessageType.MC_MSG_CURRENT_DEVICE_RESOLUTION, 0)).currentDevRes.setValueSInt32(
							(mode == FPGAModes.VGA) ? CurrentDeviceResolutionMessage.APCDEF_DEV_RES_VGA : CurrentDeviceResolutionMessage.APCDEF_DEV_RES_QVGA);
				}
			}
			break;
		case SM_CMD_CHANGE_MODE_TO_SM:
		case SM_CMD_CHANGE_MODE_TO_NM:
			((GetCounterApplicationModeMessage) current(MessageType.MC_MSG_SM_MODE, 0)).applicationModeID.setValueSInt32((type == MessageType.SM_CMD_CHANGE_MODE_TO_SM) ? 1 : 0);
			break;
		default:
			// SM_SET_*: keep the values; SM_CMD_OUTPUT, _START_STOP_SAS, _CLEAR_ZONE_LEARNING: nothing to keep
			if (setToMc.containsKey(type)) {
				put(read(setToMc.get(type), request));
			}
		}
		ParamChangedMessage changed = new ParamChangedMessage();
		// processedMessageTypeID is private: it is the first component after the 4 header fields
		((ValueUInt32) changed.getComponent(4)).setValueUInt32(typeId);
		return bytes(changed, MessageType.MC_MSG_SM_PARAM_CHANGED);
	}

	/**
	 * The answer to a GET of the given MC_ type.
	 */
	private Message get(MessageType type, int flags) {
		switch (type) {
		case MC_MSG_SM_IMAGE_AVAILABLE:
			files.writeImage(flags);
			ImageAvailableMessage image = new ImageAvailableMessage();
			image.imageAvailable.setValueSInt32(1);
			return image;
		case MC_MSG_ELEV_MAP:
			files.writeElevMap(flags);
			GetElevMapMessage elevMap = new GetElevMapMessage();
			elevMap.elevMapAvailable.setValueSInt32(1);
			return elevMap;
		case MC_MSG_SM_COUNT_EVENT:
			CountEventMessage counts = new CountEventMessage();
			counts.incoming.setValueUInt32(countIn);
			counts.outgoing.setValueUInt32(countOut);
			return counts;
		case MC_MSG_SM_SYSTEM_TIME_LOCAL:
			ZonedDateTime now = now();
			GetSystemTimeLocalMessage time = new GetSystemTimeLocalMessage();
			time.Year.setValueSInt32(now.getYear());
			time.Month.setValueSInt32(now.getMonthValue());
			time.DayOfMonth.setValueSInt32(now.getDayOfMonth());
			time.Hour.setValueSInt32(now.getHour());
			time.Minute.setValueSInt32(now.getMinute());
			time.Second.setValueSInt32(now.getSecond());
			time.offsetToUtc.setValueSInt32(now.getOffset().getTotalSeconds());
			time.TimezoneAbbrev.setValueAsText(now.format(DateTimeFormatter.ofPattern("z", Locale.ROOT)));
			return time;
		case MC_MSG_CUR_NETIF_CONFIG:
			CustomerIDMessage ids = (CustomerIDMessage) current(MessageType.MC_MSG_CUSTOMER_IDS, 0);
			ParamDNSMessage dns = (ParamDNSMessage) current(MessageType.MC_MSG_PARAM_DNS, 0);
			CurNetIfConfigMessage net = new CurNetIfConfigMessage();
			net.ipAddr.setDecNumber(ids.ipAddr.getDecNumber());
			net.subnet.setDecNumber(ids.subnet.getDecNumber());
			net.gateway.setDecNumber(ids.gateway.getDecNumber());
			net.mac.setHexNumber(ids.mac.getHexNumber());
			net.useDHCP.setValueSInt32(ids.useDHCP.getValueSInt32());
			net.ipDnsAddr1.setDecNumber(dns.ipDnsAddr1.getDecNumber());
			net.ipDnsAddr2.setDecNumber(dns.ipDnsAddr2.getDecNumber());
			net.hostName.setValueAsText(ids.hostName.getValueAsText());
			net.ntpServer.setValueAsText(((ParamNTPMessage) current(MessageType.MC_MSG_PARAM_NTP, 0)).ntpServerAddr.getValueAsText());
			net.domainName.setValueAsText("localdomain");
			return net;
		case MC_MSG_PARAM_OUPUT_PORT:
		case MC_MSG_PARAM_INPUT_PORT:
			return current(type, flags);
		default:
			// also MC_MSG_LICENSES_INFO: nothing sets it, it stays empty (no licensed add-ons)
			return current(type, 0);
		}
	}

	/**
	 * The parameter-set import/export state machine: an operation finishes at once, its result is reported by the next status request.
	 */
	private ParamSetImpExpOpResponseMessage paramSetOperation(CmdParamSetImpExpOpRequestMessage request) {
		ParamSetImpExpOpResponseMessage response = new ParamSetImpExpOpResponseMessage();
		if (request.ReqCmd.getValueUInt32() == CmdParamSetImpExpOpRequestMessage.IMP_EXP_REQUEST_CMD_OP_REQUEST) {
			opResult = paramSetOperation(request.OpType.getValueSInt32());
			response.Status.setValueUInt32(ParamSetImpExpOpResponseMessage.IMP_EXP_RESPONSE_STATUS_OP_ACCEPTED);
		} else if (opResult != null) {
			response.Status.setValueUInt32(ParamSetImpExpOpResponseMessage.IMP_EXP_RESPONSE_STATUS_OP_RESULT_AVAIL);
			response.OpResult.setValueSInt32(opResult);
			opResult = null;
		} else {
			response.Status.setValueUInt32(ParamSetImpExpOpResponseMessage.IMP_EXP_RESPONSE_STATUS_NO_OP_REQ);
		}
		return response;
	}

	private int paramSetOperation(int opType) {
		switch (opType) {
		case CmdParamSetImpExpOpRequestMessage.OT_EXPORT:
			Map<Integer, byte[]> bodies = new TreeMap<Integer, byte[]>();
			for (MessageType type : setToMc.values()) {
				byte[] message = bytes(current(type, 0), type);
				bodies.put(type.messageTypeID, Arrays.copyOfRange(message, MessageInterface.HEADER_SIZE, message.length));
			}
			files.writeParamExport(bodies);
			return ParamSetImpExpOpResponseMessage.OR_SUCCESS;
		case CmdParamSetImpExpOpRequestMessage.OT_IMPORT_ALL:
		case CmdParamSetImpExpOpRequestMessage.OT_IMPORT_NO_STATIC_NW_CONFIG:
			Map<Integer, byte[]> imported = files.readParamImport();
			if (imported == null) {
				return ParamSetImpExpOpResponseMessage.OR_IMPORT_TAR_FILE_NOT_FOUND;
			}
			if (imported.isEmpty()) {
				return ParamSetImpExpOpResponseMessage.OR_IMPORT_COULD_NOT_EXTRACT_TAR;
			}
			List<Message> read = new ArrayList<Message>();
			try {
				for (Map.Entry<Integer, byte[]> body : imported.entrySet()) {
					MessageType type = MessageType.getMessageType(body.getKey());
					boolean network = (type == MessageType.MC_MSG_CUSTOMER_IDS) || (type == MessageType.MC_MSG_PARAM_DNS);
					if (setToMc.containsValue(type) && !(network && (opType == CmdParamSetImpExpOpRequestMessage.OT_IMPORT_NO_STATIC_NW_CONFIG))) {
						byte[] message = new byte[MessageInterface.HEADER_SIZE + body.getValue().length];
						OutputByteStream header = new OutputByteStream(message);
						header.putIntValue(MessageInterface.HEADER_SIZE);
						header.putIntValue(MessageInterface.MAGIC_NUMBER);
						header.putIntValue(body.getValue().length);
						header.putIntValue(type.messageTypeID);
						System.arraycopy(body.getValue(), 0, message, MessageInterface.HEADER_SIZE, body.getValue().length);
						Message m = read(type, message);
						m.validate();
						read.add(m);
					}
				}
			} catch (RuntimeException e) {
				Debug.traceError("DeviceStandIn: parameter set import: " + e);
				return ParamSetImpExpOpResponseMessage.OR_IMPORT_COULD_NOT_EXTRACT_TAR;
			}
			for (Message m : read) {
				put(m);
			}
			return ParamSetImpExpOpResponseMessage.OR_SUCCESS;
		case CmdParamSetImpExpOpRequestMessage.OT_CLEAR:
			return ParamSetImpExpOpResponseMessage.OR_SUCCESS;
		default:
			return ParamSetImpExpOpResponseMessage.OR_UNKNOWN_OP_REQUESTED;
		}
	}

	/**
	 * Puts the starting values of all parameter messages (at start and on factory defaults); the defaults of the other classes validate.
	 */
	private void defaults() {
		values.values().removeIf(m -> m instanceof OutgoingMessageInterface);
		ParamHTTPCtrlMessage httpCtrl = new ParamHTTPCtrlMessage();
		httpCtrl.useHttpPw.setValueUInt32(Boolean.parseBoolean(settings.getProperty("http.auth", "false")) ? 1 : 0);
		httpCtrl.httpUser.setValueAsText(settings.getProperty("http.user", "admin"));
		httpCtrl.httpPw.setValueAsText(settings.getProperty("http.password", ""));
		put(httpCtrl);
		ParamTimeZoneMessage zone = new ParamTimeZoneMessage();
		zone.Timezone.setValueAsText(settings.getProperty("timezone", "Europe/Berlin"));
		put(zone);
		CustomerIDMessage ids = new CustomerIDMessage();
		ids.ipAddr.setDecNumber("127.0.0.1");
		ids.subnet.setDecNumber("255.0.0.0");
		ids.gateway.setDecNumber("127.0.0.1");
		ids.mac.setHexNumber("02:00:00:00:00:01");
		ids.hostName.setValueAsText("counter");
		put(ids);
		ParamDNSMessage dns = new ParamDNSMessage();
		dns.ipDnsAddr1.setDecNumber("127.0.0.1");
		put(dns);
		ParamNTPMessage ntp = new ParamNTPMessage();
		ntp.ntpServerAddr.setValueAsText("pool.ntp.org");
		put(ntp);
		// SSH on, Telnet off
		ParamSSHMessage ssh = new ParamSSHMessage();
		ssh.useSSH.setValueSInt32(1);
		put(ssh);
		ComProtocolMessage com = new ComProtocolMessage();
		com.length.setValueUInt08((short) 7);
		com.list.resizeList();
		for (short i = 0; i < 7; i++) {
			com.list.getComponent(i).setValueUInt08(i);
		}
		put(com);
		ParamSerialMessage serial = new ParamSerialMessage();
		serial.serialBaudrate.setValueUInt32(9600);
		serial.serialDataBits.setValueUInt32(8);
		serial.serialStopBits.setValueUInt32(1);
		put(serial);
		// stairs handling off, case A: the stairs 500 mm high and 500 mm deep
		ParamStairsMessage stairs = new ParamStairsMessage();
		stairs.pos3DSide1Low_Z.setValueSInt32(1500);
		stairs.pos3DSide1High_Y.setValueSInt32(500);
		stairs.pos3DSide1High_Z.setValueSInt32(1000);
		put(stairs);
		ParamAGCMessage agc = new ParamAGCMessage();
		agc.roiStopX.setValueUInt16(319);
		agc.roiStopY.setValueUInt16(239);
		agc.framesPerUpdate.setValueUInt16(5);
		agc.centerWeight.setValueUInt16(50);
		agc.targetMean.setValueUInt16(128);
		agc.quantile.setValueUInt16(90);
		put(agc);
		ParamClearZoneMonitoringMessage czm = new ParamClearZoneMonitoringMessage();
		czm.clearZoneRect_X1.setValueUInt16(31);
		czm.clearZoneRect_Y1.setValueUInt16(31);
		put(czm);
		ParamDisparityMessage disparity = new ParamDisparityMessage();
		disparity.AOI_X1.setValueUInt16(319);
		disparity.AOI_Y1.setValueUInt16(239);
		disparity.minDisparity.setValueUInt16(16);
		disparity.maxDisparity.setValueUInt16(256);
		put(disparity);
		ParamElev1Message elev1 = new ParamElev1Message();
		elev1.minHeight.setValueUInt32(1000);
		elev1.maxHeight.setValueUInt32(2200);
		put(elev1);
		ParamElev2Message elev2 = new ParamElev2Message();
		elev2.evalRect_X1.setValueUInt16(63);
		elev2.evalRect_Y1.setValueUInt16(63);
		put(elev2);
		ParamExtCalibMessage extCalib = new ParamExtCalibMessage();
		extCalib.height.setValueFloat32(2500f);
		put(extCalib);
		// intrinsic calibration of the right camera (QVGA) and the world-to-camera transformation of extCalib
		ParamTrafo1Message trafo1 = new ParamTrafo1Message();
		trafo1.baseDistance.setValueFloat32(100f);
		trafo1.focalLength.setValueFloat32(160f);
		trafo1.rightPPX.setValueFloat32(160f);
		trafo1.rightPPY.setValueFloat32(120f);
		put(trafo1);
		ExtCalib calib = ExtCalib.newInstance(extCalib);
		ParamTrafo2Message trafo2 = new ParamTrafo2Message();
		trafo2.wc_rx0.setValueFloat32((float) calib.ScalarRX0());
		trafo2.wc_rx1.setValueFloat32((float) calib.ScalarRX1());
		trafo2.wc_rx2.setValueFloat32((float) calib.ScalarRX2());
		trafo2.wc_ry0.setValueFloat32((float) calib.ScalarRY0());
		trafo2.wc_ry1.setValueFloat32((float) calib.ScalarRY1());
		trafo2.wc_ry2.setValueFloat32((float) calib.ScalarRY2());
		trafo2.wc_rz0.setValueFloat32((float) calib.ScalarRZ0());
		trafo2.wc_rz1.setValueFloat32((float) calib.ScalarRZ1());
		trafo2.wc_rz2.setValueFloat32((float) calib.ScalarRZ2());
		trafo2.wc_tb0.setValueFloat32((float) calib.ScalarTB0());
		trafo2.wc_tb1.setValueFloat32((float) calib.ScalarTB1());
		trafo2.wc_tb2.setValueFloat32((float) calib.ScalarTB2());
		put(trafo2);
		ParamGridMessage grid = new ParamGridMessage();
		grid.cx.setValueUInt16(64);
		grid.cy.setValueUInt16(64);
		grid.edgeX.setValueUInt16(32);
		grid.edgeY.setValueUInt16(32);
		grid.lowerLeftX.setValueSInt32(-1024);
		grid.lowerLeftZ.setValueSInt32(-1024);
		put(grid);
		ParamLogResultMessage logResult = new ParamLogResultMessage();
		logResult.uiResultLogMode.setValueUInt32(2);
		logResult.uiResultLogMinSize.setValueUInt32(32768);
		logResult.uiResultLogMaxSize.setValueUInt32(1048576);
		logResult.uiResultLogDaysRotate.setValueUInt32(30);
		put(logResult);
		ParamPushServiceMessage push = new ParamPushServiceMessage();
		push.serverPort.setValueUInt32(80);
		push.proxyPort.setValueUInt32(8080);
		push.proxyServerAddr.setValueAsText("localhost");
		push.pushServerAddr.setValueAsText("localhost");
		put(push);
		ParamPushServiceExtMessage pushExt = new ParamPushServiceExtMessage();
		pushExt.NtlmProxyAuthRealm.setValueAsText("WORKGROUP");
		put(pushExt);
		ParamResolutionMessage resolution = new ParamResolutionMessage();
		resolution.resolutionX.setValueUInt32(320);
		resolution.resolutionY.setValueUInt32(240);
		put(resolution);
		ParamSASGeneralMessage sasGeneral = new ParamSASGeneralMessage();
		sasGeneral.SSAServerPort.setValueUInt32(9000);
		put(sasGeneral);
		ParamSASStoreMessage sasStore = new ParamSASStoreMessage();
		sasStore.MaxFileSize.setValueSInt32(100);
		sasStore.FilePrefix.setValueAsText("sas");
		sasStore.CopyFileFqdn.setValueAsText("/import/sasstore");
		sasStore.StorePath.setValueAsText("/import/sasstore/");
		put(sasStore);
		ParamSASStreamingMessage sasStreaming = new ParamSASStreamingMessage();
		sasStreaming.RtspPort.setValueUInt32(554);
		sasStreaming.RtspClientUri.setValueAsText("rtsp://localhost/stream");
		put(sasStreaming);
		ParamFupFtpMessage ftp = new ParamFupFtpMessage();
		ftp.FtpPortNo.setValueUInt32(21);
		ftp.FtpServerAddr.setValueAsText("localhost");
		ftp.FtpUserName.setValueAsText("counter");
		ftp.FtpPw.setValueAsText("counter");
		put(ftp);
		ParamFupSftpMessage sftp = new ParamFupSftpMessage();
		sftp.SftpPortNo.setValueUInt32(22);
		sftp.SftpServerAddr.setValueAsText("localhost");
		sftp.SftpUserName.setValueAsText("counter");
		sftp.SftpPw.setValueAsText("counter");
		put(sftp);
		// no output triggers (the body size gives their number)
		put(new ParamOutputTriggerMessage(0));
	}

	/**
	 * Finds the incoming message classes of package messages, from the jar or the class directory.
	 */
	private void findMessageClasses() {
		try {
			File where = new File(ParamGridMessage.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			List<String> names = new ArrayList<String>();
			if (where.isDirectory()) {
				for (String name : new File(where, "messages").list()) {
					names.add("messages/" + name);
				}
			} else {
				try (JarFile jar = new JarFile(where)) {
					jar.stream().forEach(entry -> names.add(entry.getName()));
				}
			}
			for (String name : names) {
				if (name.startsWith("messages/") && name.endsWith(".class") && !name.contains("$")) {
					Class<?> c = Class.forName(name.substring(0, name.length() - ".class".length()).replace('/', '.'));
					if (IncomingMessageInterface.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
						Object m = c.getDeclaredConstructor().newInstance();
						classes.put(((IncomingMessageInterface) m).getIncomingMessageType(), c);
						if (m instanceof OutgoingMessageInterface) {
							setToMc.put(((OutgoingMessageInterface) m).getOutgoingMessageType(), ((IncomingMessageInterface) m).getIncomingMessageType());
						}
					}
				}
			}
		} catch (ReflectiveOperationException | IOException | URISyntaxException e) {
			throw new IllegalStateException("message classes not found", e);
		}
	}

	/** key of the values: the MC_ type id, plus the port index for the port messages */
	private static int key(MessageType type, long port) {
		return type.messageTypeID + (int) (port << 16);
	}

	private static long port(Message m) {
		if (m instanceof ParamOutputPortMessage) {
			return ((ParamOutputPortMessage) m).portID.getValueUInt32();
		}
		if (m instanceof ParamInputPortMessage) {
			return ((ParamInputPortMessage) m).portID.getValueUInt32();
		}
		return 0;
	}

	private void put(Message m) {
		values.put(key(((IncomingMessageInterface) m).getIncomingMessageType(), port(m)), m);
	}

	/** the current values of an MC_ type (a new default object when nothing was set yet) */
	private Message current(MessageType type, int port) {
		Message m = values.get(key(type, port));
		if (m == null) {
			m = create(type);
			if (m instanceof ParamOutputPortMessage) {
				((ParamOutputPortMessage) m).portID.setValueUInt32(port);
			}
			if (m instanceof ParamInputPortMessage) {
				((ParamInputPortMessage) m).portID.setValueUInt32(port);
			}
			values.put(key(type, port), m);
		}
		return m;
	}

	private Message create(MessageType type) {
		Class<?> c = classes.get(type);
		if (c == null) {
			// no class: answered with an empty body
			return new Message() {
			};
		}
		try {
			return (Message) c.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** a new object of the class of an MC_ type read from a whole message (a SET of the same layout) */
	private Message read(MessageType type, byte[] message) {
		int bodySize = message.length - MessageInterface.HEADER_SIZE;
		Message m = (type == MessageType.MC_MSG_PARAM_OUTPUT_TRIGGER) ? new ParamOutputTriggerMessage(bodySize / 32) : create(type);
		return parse(m, message);
	}

	private static <T extends Message> T parse(T m, byte[] message) {
		m.getFromByteStream(new InputByteStream(message));
		return m;
	}

	/** the whole message (written with one write) as the given type, serialised as MessageHandler.sendMessage does */
	private static byte[] bytes(Message m, MessageType type) {
		byte[] buffer = new byte[m.getSizeInByte()];
		m.setMessageType(type);
		m.setBodySize(buffer.length - MessageInterface.HEADER_SIZE);
		m.putIntoByteStream(new OutputByteStream(buffer));
		return buffer;
	}

	private synchronized void count() {
		if (countIn == countOut) {
			countIn++;
		} else {
			countOut++;
		}
		if (((ParamLogResultMessage) current(MessageType.MC_MSG_PARAM_RESULTLOG, 0)).uiResultLogMode.getValueUInt32() != 0) {
			files.countEvent(countIn, countOut);
		}
	}

	/** the device clock in the device's time zone */
	private ZonedDateTime now() {
		ZoneId zone;
		try {
			zone = ZoneId.of(((ParamTimeZoneMessage) current(MessageType.MC_MSG_PARAM_TIMEZONE, 0)).Timezone.getValueAsText());
		} catch (DateTimeException e) {
			zone = ZoneId.systemDefault();
		}
		return Instant.ofEpochMilli(System.currentTimeMillis() + clockOffset).atZone(zone);
	}

	/** {user, password} when the web server asks for authentication (current HTTP_CTRL values), else null */
	private synchronized String[] credentials() {
		ParamHTTPCtrlMessage httpCtrl = (ParamHTTPCtrlMessage) current(MessageType.MC_MSG_PARAM_HTTP_CTRL, 0);
		if (httpCtrl.useHttpPw.getValueUInt32() != 1) {
			return null;
		}
		return new String[] { httpCtrl.httpUser.getValueAsText(), httpCtrl.httpPw.getValueAsText() };
	}

	/** the port indices listed in a setting, e.g. "0,1" */
	private List<Integer> ports(String key) {
		List<Integer> ports = new ArrayList<Integer>();
		for (String index : settings.getProperty(key, "0").split(",")) {
			if (!index.trim().isEmpty()) {
				ports.add(Integer.parseInt(index.trim()));
			}
		}
		return ports;
	}

	private static void close(Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			Debug.traceStatement("DeviceStandIn: close: " + e);
		}
	}
}
