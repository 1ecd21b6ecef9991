/*
 * Collects a device IPv4 address and HTTP credentials, then checks them when Connect is pressed. A
 * worker thread first tests a TCP connection through TCP.connectAll, and only if that works sends
 * an HTTP GET with the credentials to the device root. Each step's result goes to a coloured log
 * pane, and every log write is queued to the event thread. A 200 status stores a MyAuthenticator
 * and hides the dialog, after which the getters expose the entered data. Exit or closing the
 * window ends the whole JVM.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import brileNor.TCP;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Dialog to connect to device.
 *
 */
public class ConnectDeviceDialog extends JDialog {

	/**
	 * Copied from the input fields on each Connect press and null before the first press; the
	 * getters return these values.
	 */
	private String m_IpAddr = null;
	private String m_HttpUserName = null;
	private String m_HttpPw = null;
	/**
	 * Stays null until an HTTP check returns status 200; it then holds the credentials that
	 * passed.
	 */
	private MyAuthenticator m_Auth = null;

	public String getIpAddr() {
		return m_IpAddr;
	}

	public String getHttpUserName() {
		return m_HttpUserName;
	}

	public String getHttpPw() {
		return m_HttpPw;
	}

	public MyAuthenticator getAuth() {
		return m_Auth;
	}

	private final JLabel jlblIpAddr = new JLabel("Device IPv4 Address");
	private final JLabel jlblUsername = new JLabel("HTTP Server Username");
	private final JLabel jlblPassword = new JLabel("HTTP Server Password");

	private final JTextField jtftIpAddr = new JTextField(15);
	private final JTextField jtfUsername = new JTextField(15);
	/**
	 * Has no column count; GridLayout gives every cell the same size, so it is as wide as the
	 * 15-column text fields.
	 */
	private final JPasswordField jpfPassword = new JPasswordField();

	private final JButton btnConnect = new JButton("Connect");
	private final JButton btnExit = new JButton("Exit");
	
	private JEditorPane logPane = null;
	private JScrollPane logScroller = null;
	/**
	 * Static, so every instance shares it; the scroll bar listener sets it to true while the
	 * scroll thumb is being dragged.
	 */
	private static boolean userBusyScrolling = false;
	
	/**
	 * No parent, modal, and all three fields start empty.
	 */
	public ConnectDeviceDialog() {
		this(null, true, "", "", "");
	}

	/**
	 * The three strings prefill the fields. Because the dialog is modal, a caller's
	 * setVisible(true) blocks until the dialog is hidden.
	 */
	public ConnectDeviceDialog(JFrame parent, boolean modal, String ipAddr, String username, String password) {
		super(parent, modal);

		// prepare labels holder
		JPanel labelsHolder = new JPanel(new GridLayout(3,1));

		// add labels
		labelsHolder.add(jlblIpAddr);
		labelsHolder.add(jlblUsername);
		labelsHolder.add(jlblPassword);

		// prepare text fields holder
		JPanel textFieldsHolder = new JPanel(new GridLayout(3,1));

		// add text fields
		jtftIpAddr.setText(ipAddr);
		textFieldsHolder.add(jtftIpAddr);
		jtfUsername.setText(username);
		textFieldsHolder.add(jtfUsername);
		jpfPassword.setText(password);
		textFieldsHolder.add(jpfPassword);

		// prepare label and text field holder
		JPanel updMainPnl = new JPanel(); // upper panel in main panel

		// add label holder
		updMainPnl.add(labelsHolder);

		// add text field holder
		updMainPnl.add(textFieldsHolder);

		// prepare buttons panel
		JPanel btnPnl = new JPanel();

		// add buttons to button panel
		btnPnl.add(btnConnect);
		btnPnl.add(btnExit);

		// south panel
		JPanel mainPnl = new JPanel(new BorderLayout());
		mainPnl.add(btnPnl, BorderLayout.NORTH);

		// log data panel
		JPanel logPnl = new JPanel(new GridLayout(0, 1, 5, 5));

		// create log panel text area
		logPane = new JEditorPane() {
			// Turns on antialiasing and quality rendering hints before the default painting draws
			// the log text.
			@Override
			protected void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				super.paintComponent(g2d);
			}
		};
		logPane.setPreferredSize(new Dimension(600, 200));
		// The RTF content type gives the pane a styled document, so the foreground colours set in
		// addText show up.
		logPane.setContentType("text/rtf");
		logPane.setEditable(false);
		logPane.setBackground(new Color(238,237,229));
		logPane.setSelectedTextColor(Color.BLACK);
		// The selection colour matches the background, so selecting log text shows no highlight.
		logPane.setSelectionColor(new Color(238,237,229)); //selection transparent
		logPane.setAutoscrolls(true);
		logPane.setBorder(BorderFactory.createEmptyBorder());

		// add text area to JPanel with scroll functionality
		logScroller = new JScrollPane(logPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Each wheel or arrow step moves 16 pixels instead of the default small increment.
		logScroller.getVerticalScrollBar().setUnitIncrement(16);
		logScroller.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
			@Override
			public void adjustmentValueChanged(AdjustmentEvent e) {
				userBusyScrolling = e.getValueIsAdjusting();
			}
		});
		logScroller.setWheelScrollingEnabled(true);
		logScroller.setFocusable(false);
		logScroller.setBorder(BorderFactory.createEmptyBorder());
		logScroller.getVerticalScrollBar().setValue(0);

		logPnl.setBorder(BorderFactory.createTitledBorder("Log"));
		logPnl.add(logScroller);

		// add log data JPanel to south JPanel
		mainPnl.add(logPnl, BorderLayout.CENTER);

		// Written without a timestamp because preamble is false.
		addText("Enter connection data and press the \"Connect\" button.\n", Color.BLACK, false);

		// add upper JPanel to the dialog
		setLayout(new BorderLayout());
		add(updMainPnl, BorderLayout.CENTER);

		// add buttons and log JPanel to the dialog
		add(mainPnl, BorderLayout.SOUTH);
		// pack() runs first so that setLocationRelativeTo(null) can centre the dialog on the
		// screen using its final size.
		pack();
		setLocationRelativeTo(null);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(false); // not resizable
		// Closing the window ends the whole program, not just the dialog, despite
		// DISPOSE_ON_CLOSE.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});

		// The fields are read on the event thread before the worker starts. The button stays
		// disabled so that a second press cannot start a parallel check. Each failure path
		// re-enables it through invokeLater.
		btnConnect.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_IpAddr = jtftIpAddr.getText();
				m_HttpUserName = jtfUsername.getText();
				m_HttpPw = new String(jpfPassword.getPassword());
				btnConnect.setEnabled(false);

				// the checks run beside the event thread, so that the log and the wait cursor are painted meanwhile
				new Thread(new Runnable() {
					// the log is written on the event thread
					private void addText(String text, Color color, boolean preamble) {
						// Document inserts and caret moves must run on the event thread, so this
						// wrapper queues the outer addText instead of calling it directly.
						SwingUtilities.invokeLater(() -> ConnectDeviceDialog.this.addText(text, color, preamble));
					}

					@Override
					public void run() {
						// check socket connection
						addText("Check TCP connection to device address: " + m_IpAddr + " ... ", Color.BLACK, false);
						// Change the cursor to an hourglass
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
						// A failed TCP check stops here, so the HTTP check is never attempted.
						if (false == checkSocketConn(m_IpAddr)) {
							addText("error\n", Color.RED, false);
							addText("May be entered IPv4 address is invalid or device is not reachable.\n", Color.BLACK, false);
							// Change the cursor to normal
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							SwingUtilities.invokeLater(() -> btnConnect.setEnabled(true));
							return;
						} else {
							addText("ok\n", Color.GREEN, false);
						}

						// check http server connection
						addText("Check connection to HTTP server on device address: " + m_IpAddr + " ... ", Color.BLACK, false);
						// Change the cursor to an hourglass
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
						// Returns true only for status 200, and in that case it has already set
						// m_Auth.
						boolean connOk = checkHttpConn(m_IpAddr, m_HttpUserName, m_HttpPw);
						if(false == connOk) {
							addText("error\n", Color.RED, false);
							addText("May be entered HTTP server authentication data are invalid.\n", Color.BLACK, false);
							// Change the cursor to normal
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
							SwingUtilities.invokeLater(() -> btnConnect.setEnabled(true));
							return;
						} else {
							addText("ok\n", Color.GREEN, false);
						}

						// Change the cursor to normal
						setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

						// hide window, if authentication was successfull
						if (true == connOk) {
							// Hiding the modal dialog lets the code that called setVisible(true)
							// continue.
							SwingUtilities.invokeLater(() -> setVisible(false));
						}
					}
				}).start();
			}
		});

		btnExit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hides the dialog, disposes the parent frame if one was given, and then exits
				// with status 0.
				ConnectDeviceDialog.this.setVisible(false);
				if (parent != null) {
					parent.dispose();
				}
				System.exit(0);
			}
		});
	}
	
	private boolean checkHttpConn(String ipAddr, String username, String password) {
		boolean connOk = false;

		try {
			CloseableHttpClient httpclient = HttpClients.createDefault();
			UsernamePasswordCredentials creds = new UsernamePasswordCredentials(username, password);
			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			credsProvider.setCredentials(AuthScope.ANY, creds);
			HttpClientContext localContext = HttpClientContext.create();
			localContext.setCredentialsProvider(credsProvider);

			HttpGet request = new HttpGet("http://" + ipAddr + "/");
			HttpResponse response = httpclient.execute(request, localContext);
			int returnCode = response.getStatusLine().getStatusCode();
			System.out.println("checkHttpConn(): status code returned: " + returnCode);
			
			// A 401 falls through to default, so it leaves connOk false like any other non-200
			// status.
			switch (returnCode) {
			case 200:
				m_Auth = new MyAuthenticator(username, password);
				connOk = true;
				break;
			case 401:
			default:
			}

			httpclient.close();

		} catch(Exception ex) {
			System.out.println("checkHttpConn(): exeption catched:\n");
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}

		return connOk;
	}

	private boolean checkSocketConn(String ipAddr) {
		boolean connOk = false;
		URL url = null;

		try {
			url = new URL("http://" + ipAddr + "/");
		} catch (MalformedURLException e) {
			System.out.println("checkSocketConn(): Error: badly specified URL");
			return connOk;
		}

		connOk = TCP.connectAll(url);
		if (true == connOk) {
			TCP.disconnectAll();
		}
		return connOk;
	}
	
	/**
	 * Appends text at the end of the log in the given colour. When preamble is true, a black
	 * "yyyy/MM/dd HH:mm:ss: " timestamp is inserted first. It touches the Swing document directly,
	 * so the worker thread reaches it only through its invokeLater wrapper.
	 */
	private void addText(String text, Color color, boolean preamble) {
		String ts = "";

		//construct text structure about name/value pair
		SimpleAttributeSet pair = new SimpleAttributeSet();
		StyleConstants.setBold(pair, false);
		if (true == preamble) {
			//current data structure
			DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = new Date();
			ts = df.format(date) + ": ";

			StyleConstants.setForeground(pair, Color.BLACK);
			try {
				logPane.getDocument().insertString(logPane.getDocument().getLength(), ts, pair);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}
		}

		// The same attribute set is reused; only its foreground changes from the timestamp's black
		// to the requested colour.
		StyleConstants.setForeground(pair, color);
		try {
			logPane.getDocument().insertString(logPane.getDocument().getLength(), text, pair);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		// Moving the caret to the end keeps the newest log line scrolled into view.
		logPane.setCaretPosition(logPane.getDocument().getLength());
	}

	/**
	 * A java.net.Authenticator that answers every password request with the username and password
	 * that passed the HTTP check.
	 */
	public class MyAuthenticator extends Authenticator {

		private String m_User;
		private String m_Pw;

		public MyAuthenticator(String user, String pw) {
			m_User = user;
			m_Pw = pw;
		}

		@Override
		protected PasswordAuthentication getPasswordAuthentication() {
			// Builds a new PasswordAuthentication from the stored strings on every call.
			return new PasswordAuthentication(m_User, m_Pw.toCharArray());
		}

	}
}
