// Plain stand-in for the people-counting device (used to run and try the HMI on machines without a device); not part of the product.
package device;

import control.Debug;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

/**
 * The in-memory file store of the device stand-in: the files its web server serves and
 * the files uploaded to it. Thread-safe (HTTP, TCP 10073 and 10074 threads use it).
 */
public class DeviceFiles {

	/** path of the live image written on MC_MSG_SM_IMAGE_AVAILABLE */
	static final String IMAGE = "/Counter/img/image.pgm";
	/** path of the elevation map written on MC_MSG_ELEV_MAP */
	static final String ELEV_MAP = "/Counter/img/elevmap.pgm";
	/** path of the reference image */
	static final String REF_IMAGE = "/Counter/refimg.pgm";
	/** paths of the counting log files */
	static final String COUNT_LOG = "/Counter/tocommondata/result.log";
	static final String COUNT_LOG_ROTATED = "/Counter/tocommondata/result.log.0";

	/** device paths of the upload ids of UploadFilePost.cgi */
	private static final Map<String, String> UPLOAD_PATHS = new HashMap<String, String>();
	/** device paths of the download ids of DownloadFileGet.cgi */
	private static final Map<String, String> DOWNLOAD_PATHS = new HashMap<String, String>();
	static {
		UPLOAD_PATHS.put("to_licenses_import_lic", "/Counter/tolicenses/licenses.lic");
		UPLOAD_PATHS.put("to_full_update_import_tar", "/update/FullUpdate.tar");
		UPLOAD_PATHS.put("to_sas_fstab", "/Counter/hagl_fstab");
		UPLOAD_PATHS.put("to_param_import_tar", "/tmp/param_import.tar");
		DOWNLOAD_PATHS.put("to_param_export_tar", "/tmp/param_export.tar");
		DOWNLOAD_PATHS.put("to_syslog_file_1", "/var/log/messages");
		DOWNLOAD_PATHS.put("to_syslog_file_2", "/var/log/messages.0");
		DOWNLOAD_PATHS.put("to_syslog_file_3", "/var/log/messages.1");
	}

	/** tar entry names of the parameter set: MC message type id in hex */
	private static final String TAR_ENTRY_FORMAT = "MC_%04X.bin";

	/** the files by device path */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** the device clock, in the device's time zone */
	private final Supplier<ZonedDateTime> clock;

	public DeviceFiles(Supplier<ZonedDateTime> clock) {
		this.clock = clock;
		put("/Counter/tolicenses/licenses.lic", text("No license file installed.\n"));
		put("/Counter/hagl_fstab", text("mount_off;nfsvers=3,nolock;YourServerIP:/YourServerPath;/import/sasstore\n"));
		put("/Counter/CustomerDaemonName", text("CustomerDaemon\n"));
		put(COUNT_LOG, text(logLine("2")));
		put(COUNT_LOG_ROTATED, new byte[0]);
		put("/Counter/left.lut", new byte[320 * 240 * 2]);
		put("/Counter/right.lut", new byte[320 * 240 * 2]);
		byte[] czm = new byte[128 * 128 * 4];
		for (int i = 0; i < 128 * 128; i++) {
			czm[4 * i + 1] = (byte) ((i % 128) + (i / 128));
		}
		put("/Counter/czm_reference_image.data", czm);
		String stamp = new SimpleDateFormat("MMM d HH:mm:ss", Locale.ENGLISH).format(new Date());
		put("/var/log/messages", text(stamp + " apc syslogd: syslogd started\n"
				+ stamp + " apc kernel: eth0: link up, 100Mbps, full-duplex\n"
				+ stamp + " apc counter: image processing started\n"));
		put("/var/log/messages.0", text(stamp + " apc syslogd: log rotated\n"));
		// the reference image stored at installation
		put(REF_IMAGE, gray(320, 240, 128));
		for (String name : new String[] {"extCalibCaseA", "extCalibCaseB", "extCalibCaseC", "extCalibCaseD",
				"extCalibCaseE", "extCalibCaseF", "stairsCaseA", "stairsCaseB", "stairsCaseC"}) {
			put("/docs/help_" + name + "_160.png", blankPng());
		}
	}

	/** writes the live image of the given source (ImageType id 0..4) */
	public void writeImage(int source) {
		put(IMAGE, gray(320, 240, source * 48));
	}

	/** writes the elevation map of the given source (5, 6, 7) */
	public void writeElevMap(int source) {
		byte[] map = new byte[64 * 64];
		for (int i = 0; i < map.length; i++) {
			map[i] = (byte) ((i % 64 + i / 64 + (source - 5) * 40) % 129);
		}
		put(ELEV_MAP, map);
	}

	/** stores the current image of the right camera (source 0) as the reference image */
	public void storeReferenceImage() {
		put(REF_IMAGE, gray(320, 240, 0));
	}

	/** appends a count event line to the counting log */
	public synchronized void countEvent(long in, long out) {
		byte[] old = files.get(COUNT_LOG);
		byte[] line = text(logLine("3," + in + "," + out));
		byte[] log = Arrays.copyOf(old, old.length + line.length);
		System.arraycopy(line, 0, log, old.length, line.length);
		files.put(COUNT_LOG, log);
	}

	/** empties the counting log files */
	public void clearCountLog() {
		put(COUNT_LOG, new byte[0]);
		put(COUNT_LOG_ROTATED, new byte[0]);
	}

	/** writes the parameter export tar: one entry per message type id with that message's body */
	public void writeParamExport(Map<Integer, byte[]> bodies) {
		ByteArrayOutputStream tar = new ByteArrayOutputStream();
		for (Map.Entry<Integer, byte[]> entry : bodies.entrySet()) {
			byte[] body = entry.getValue();
			byte[] header = new byte[512];
			field(header, 0, String.format(TAR_ENTRY_FORMAT, entry.getKey()));
			field(header, 100, "0000644");
			field(header, 108, "0000000");
			field(header, 116, "0000000");
			field(header, 124, String.format("%011o", body.length));
			field(header, 136, String.format("%011o", System.currentTimeMillis() / 1000));
			header[156] = '0';
			field(header, 257, "ustar");
			field(header, 263, "00");
			Arrays.fill(header, 148, 156, (byte) ' ');
			field(header, 148, String.format("%06o", checksum(header)));
			header[154] = 0;
			tar.write(header, 0, 512);
			tar.write(body, 0, body.length);
			tar.write(new byte[(512 - body.length % 512) % 512], 0, (512 - body.length % 512) % 512);
		}
		tar.write(new byte[1024], 0, 1024);
		put(DOWNLOAD_PATHS.get("to_param_export_tar"), tar.toByteArray());
	}

	/** the bodies from the last uploaded parameter import tar, null when none, empty when it is not one of ours */
	public Map<Integer, byte[]> readParamImport() {
		byte[] tar = get(UPLOAD_PATHS.get("to_param_import_tar"));
		if (tar == null) {
			return null;
		}
		Map<Integer, byte[]> bodies = new LinkedHashMap<Integer, byte[]>();
		int pos = 0;
		while (pos + 512 <= tar.length) {
			byte[] header = Arrays.copyOfRange(tar, pos, pos + 512);
			if (checksum(header) == 0) {
				break;	// end-of-archive block
			}
			try {
				int stored = Integer.parseInt(field(header, 148, 8), 8);
				Arrays.fill(header, 148, 156, (byte) ' ');
				int size = Integer.parseInt(field(header, 124, 12), 8);
				String name = field(header, 0, 100);
				if (!field(header, 257, 6).equals("ustar") || stored != checksum(header)
						|| !name.matches("MC_[0-9A-F]{4}\\.bin") || pos + 512 + size > tar.length) {
					Debug.traceError("DeviceFiles: parameter import tar is not valid at entry " + name);
					return new LinkedHashMap<Integer, byte[]>();
				}
				bodies.put(Integer.parseInt(name.substring(3, 7), 16), Arrays.copyOfRange(tar, pos + 512, pos + 512 + size));
				pos += 512 + (size + 511) / 512 * 512;
			} catch (NumberFormatException e) {
				Debug.traceError("DeviceFiles: parameter import tar has a bad header");
				return new LinkedHashMap<Integer, byte[]>();
			}
		}
		return bodies;
	}

	/** the file at the given device path, or null */
	synchronized byte[] get(String path) {
		return files.get(path);
	}

	/** stores a file at the given device path */
	synchronized void put(String path, byte[] data) {
		files.put(path, data);
	}

	/** the device path an upload id is stored at, or null for an unknown id */
	static String uploadPath(String id) {
		return UPLOAD_PATHS.get(id);
	}

	/** the device path a download id is read from, or null for an unknown id */
	static String downloadPath(String id) {
		return DOWNLOAD_PATHS.get(id);
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	/** a counting log line: date, time (of the device clock), then the given event columns */
	private String logLine(String event) {
		return clock.get().format(DateTimeFormatter.ofPattern("yyyy-MM-dd,HH:mm:ss")) + "," + event + "\n";
	}

	/** a raw 8-bit gray picture: a diagonal gradient shifted by offset */
	private static byte[] gray(int width, int height, int offset) {
		byte[] img = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				img[y * width + x] = (byte) ((x * 255 / width + y * 255 / height) / 2 + offset);
			}
		}
		return img;
	}

	private static byte[] blankPng() {
		BufferedImage image = new BufferedImage(160, 160, BufferedImage.TYPE_BYTE_GRAY);
		Arrays.fill(((DataBufferByte) image.getRaster().getDataBuffer()).getData(), (byte) 255);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", png);
		} catch (IOException e) {
			Debug.traceError("DeviceFiles: cannot create help image");
		}
		return png.toByteArray();
	}

	private static void field(byte[] header, int offset, String value) {
		byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(bytes, 0, header, offset, bytes.length);
	}

	/** a NUL/space terminated text field of a tar header */
	private static String field(byte[] header, int offset, int length) {
		int end = offset;
		while (end < offset + length && header[end] != 0) {
			end++;
		}
		return new String(header, offset, end - offset, StandardCharsets.US_ASCII).trim();
	}

	private static int checksum(byte[] header) {
		int sum = 0;
		for (byte b : header) {
			sum += b & 0xFF;
		}
		return sum;
	}
}
