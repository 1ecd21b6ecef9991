package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Job 2: the connect dialog, filled from the command line, keeps a wrong address and a wrong password out. */
public class ConnectTest {

	@Test
	public void wrongAddressAndPasswordAreRefusedThenTheRightOnesConnect() throws Exception {
		Properties p = Hmi.settings();
		p.setProperty("http.auth", "true");
		p.setProperty("http.user", "admin");
		p.setProperty("http.password", "secret");
		Hmi.startDevice(p);
		launch("--dev-addr=127.0.0.1:18O80", "--srv-usr=admin", "--srv-pw=wrong");
		ConnectDeviceDialog dialog = Hmi.connectDialog();
		JTextField address = Hmi.field(dialog, "jtftIpAddr");
		JPasswordField password = Hmi.field(dialog, "jpfPassword");
		assertEquals("127.0.0.1:18O80", address.getText());
		assertEquals("admin", ((JTextField) Hmi.field(dialog, "jtfUsername")).getText());
		assertEquals("wrong", new String(password.getPassword()));

		final JButton connect = Hmi.field(dialog, "btnConnect");
		Hmi.click(dialog, "Connect");
		Hmi.waitFor(connect::isEnabled);
		assertTrue(Hmi.text(dialog), Hmi.text(dialog).contains("error\nMay be entered IPv4 address is invalid or device is not reachable."));
		Hmi.type(address, Hmi.ADDR);
		Hmi.click(dialog, "Connect");
		Hmi.waitFor(connect::isEnabled);
		assertTrue(Hmi.text(dialog), Hmi.text(dialog).contains("error\nMay be entered HTTP server authentication data are invalid."));
		assertTrue(dialog.isShowing());

		// a web server that does not answer leaves the event thread free to show the check meanwhile
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Hmi.type(address, "127.0.0.1:" + silent.getLocalPort());
		SwingUtilities.invokeLater(connect::doClick);
		Socket waiting = silent.accept();
		FutureTask<String> log = new FutureTask<>(() -> Hmi.text(dialog));
		SwingUtilities.invokeLater(log);
		try {
			assertTrue(log.get(5, TimeUnit.SECONDS).contains("Check connection to HTTP server on device address: 127.0.0.1:" + silent.getLocalPort() + " ... \n"));
		} finally {
			silent.close();
			waiting.close();
		}
		Hmi.waitFor(connect::isEnabled);
		Hmi.type(address, Hmi.ADDR);

		Hmi.type(password, "secret");
		Hmi.click(dialog, "Connect");
		Hmi.frame = Hmi.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof CounterHMIApplet && w.isShowing()) return (CounterHMIApplet) w;
			}
			return null;
		});
		assertFalse(dialog.isShowing());
		Hmi.idle();
		Hmi.menu("Overview");
		assertTrue(Hmi.text(Hmi.tab("Device Information")).contains("3.15.0.0"));
	}

	/** Runs CounterHMIApplet.main with the args, as Hmi.startProgram does, without pressing Connect. */
	private static void launch(final String... args) {
		Thread main = new Thread(() -> CounterHMIApplet.main(args));
		main.setDaemon(true);
		main.start();
	}
}
