// Plain stand-in for the people-counting device (used to run and try the HMI on machines without a device); not part of the product.
package device;

import control.Debug;

import enumerations.UpdateCmdResults;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The firmware update daemon of the device stand-in on TCP 10074: one client at a time,
 * commands flashsize, update &lt;file&gt; and reboot, each answer a line followed by the prompt.
 */
public class UpdateDaemon {

	private static final int PORT = 10074;
	private static final String GREETING = "APC Update Server ver1.0\n";
	private static final String PROMPT = "APC>";
	private static final int FLASH_FREE_KB = 200000;

	private final DeviceFiles files;
	private ServerSocket serverSocket = null;
	private volatile Socket client = null;
	private Thread thread = null;

	public UpdateDaemon(DeviceFiles files) {
		this.files = files;
	}

	public void start() throws IOException {
		serverSocket = new ServerSocket();
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
		thread = new Thread(this::acceptLoop, "UpdateDaemon");
		thread.setDaemon(true);
		thread.start();
	}

	/** closes server socket and client; the port is free at once */
	public void stop() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
			if (client != null) {
				client.close();
			}
			if (thread != null) {
				thread.join(1000);	// a thread blocked in accept() or read() holds the port until it has left
			}
		} catch (IOException | InterruptedException e) {
			Debug.traceError("UpdateDaemon: " + e);
		}
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try (Socket socket = serverSocket.accept()) {
				client = socket;
				serve(socket);
			} catch (IOException e) {
				Debug.traceStatement("UpdateDaemon: " + e);
			}
		}
	}

	/** the dialogue with one client, until it closes or sends reboot */
	private void serve(Socket socket) throws IOException {
		OutputStream out = socket.getOutputStream();
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
		write(out, GREETING + PROMPT);
		String line;
		while ((line = in.readLine()) != null) {
			String[] command = line.trim().split("\\s+", 2);
			Debug.traceStatement("UpdateDaemon: command " + line);
			if (command[0].equals("flashsize")) {
				write(out, "Flash free: " + FLASH_FREE_KB + " kB\n" + PROMPT);
			} else if (command[0].equals("update")) {
				write(out, update(command.length > 1 ? command[1].trim() : "").getCompareString() + "\n" + PROMPT);
			} else if (command[0].equals("reboot")) {
				return;
			} else if (!command[0].isEmpty()) {
				write(out, "Unknown command: " + command[0] + "\n" + PROMPT);
			}
		}
	}

	/** checks the uploaded update tar named in the update command */
	private UpdateCmdResults update(String fileName) {
		if (fileName.isEmpty()) {
			return UpdateCmdResults.ERR_FILENAME_PARAMETER;
		}
		byte[] tar = files.get(fileName);
		if (tar == null) {
			return UpdateCmdResults.ERR_TARBALL_NOT_FOUND;
		}
		if (tar.length < 512 || !new String(tar, 257, 5, StandardCharsets.ISO_8859_1).equals("ustar")) {
			return UpdateCmdResults.ERR_UNTARING_FAILED;
		}
		return UpdateCmdResults.SUCCESS_UPDATE;
	}

	/** one write per answer, so that line and prompt arrive together */
	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}
}
