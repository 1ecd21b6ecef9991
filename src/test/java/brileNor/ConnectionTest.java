package brileNor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;

import messages.MessageValidationException;
import messages.ParamChangedMessage;
import renraDor.MessageHandler;

public class ConnectionTest {
	private static final URL LOCAL = url();

	private static URL url() {
		try {
			return new URL("http://127.0.0.1:8080/");
		} catch (Exception e) {
			// A static initializer cannot throw the checked MalformedURLException, so it is
			// wrapped.
			throw new IllegalStateException(e);
		}
	}

	/** A peer on the port that writes the chunks, a little apart, then closes. */
	private static Thread peer(final ServerSocket server, final byte[]... chunks) {
		// Exceptions are swallowed, so a broken peer shows up as a failed assertion in the test.
		// The 200 ms pause makes it likely that each chunk arrives in a separate read.
		Thread t = new Thread() {
			public void run() {
				try (Socket s = server.accept()) {
					OutputStream out = s.getOutputStream();
					for (byte[] chunk : chunks) {
						out.write(chunk);
						out.flush();
						Thread.sleep(200);
					}
				} catch (Exception e) {
					// the test sees it
				}
			}
		};
		t.start();
		return t;
	}

	/**
	 * Four 32-bit words, low byte first: 16, magic, bodySize, type. E.g. type 0x308 gives the
	 * bytes 08 03 00 00 at offsets 12 to 15.
	 */
	private static byte[] header(int magic, int bodySize, int type) {
		byte[] b = new byte[16];
		int[] v = { 16, magic, bodySize, type };
		for (int i = 0; i < 16; i++) b[i] = (byte) (v[i / 4] >> (8 * (i % 4)));
		return b;
	}

	@Test
	public void nothingListening() throws Exception {
		// Open and close a server socket to get a port where nothing listens.
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Connection c = new Connection(port);
		assertFalse(c.connect(LOCAL));
		assertFalse(c.isConnected());
		assertNull(c.waitForReplyBuffer());
	}

	@Test
	public void messageInPiecesIsJoinedAndShortOneIsNull() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			byte[] head = header(-95418961, 4, 0x308);
			byte[] body = { 1, 2, 3, 4 };
			// Header, body split in two, then three stray bytes. The first read must join 16 + 2 +
			// 2 = 20 bytes.
			peer(server, head, new byte[] { 1, 2 }, new byte[] { 3, 4 }, new byte[] { 9, 9, 9 });
			Connection c = new Connection(server.getLocalPort());
			assertTrue(c.connect(LOCAL));
			byte[] whole = new byte[20];
			System.arraycopy(head, 0, whole, 0, 16);
			System.arraycopy(body, 0, whole, 16, 4);
			assertArrayEquals(whole, c.waitForReplyBuffer());
			// three bytes, then the peer closes: no whole message
			assertNull(c.waitForReplyBuffer());
			assertTrue(c.disconnect());
		}
	}

	@Test
	public void twoMessagesInOneReadComeWhole() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			// Two 20-byte messages back to back. Both bodies are zero except the last byte, which
			// is 7.
			byte[] both = new byte[40];
			System.arraycopy(header(-95418961, 4, 0x308), 0, both, 0, 16);
			System.arraycopy(header(-95418961, 4, 0x309), 0, both, 20, 16);
			both[39] = 7;
			peer(server, both);
			Connection c = new Connection(server.getLocalPort());
			assertTrue(c.connect(LOCAL));
			assertArrayEquals(Arrays.copyOf(both, 20), c.waitForReplyBuffer());
			assertArrayEquals(Arrays.copyOfRange(both, 20, 40), c.waitForReplyBuffer());
			assertTrue(c.disconnect());
		}
	}

	@Test
	public void foreignMessageIsRefused() throws Exception {
		// Uses the fixed device port, so this test fails if that port is taken. The magic here
		// differs from the one the other tests use.
		try (ServerSocket server = new ServerSocket(TCP.PORT_SM)) {
			peer(server, header(0x12345678, 4, 0x308), new byte[] { 8, 3, 0, 0 });
			assertTrue(TCP.connectAll(LOCAL));
			try {
				MessageHandler.instance.readMessage(new ParamChangedMessage());
				fail("foreign message accepted");
			} catch (MessageValidationException e) {
				assertEquals("validate(): Invalid magic number!", e.getMessage());
			} finally {
				TCP.disconnectAll();
			}
		}
	}
}
