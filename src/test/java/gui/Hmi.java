package gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import device.DeviceStandIn;

/**
 * Test helper: starts the device stand-in and the program as a user does, drives the menu,
 * tabs and buttons on the event thread, and answers the modal dialogs the program shows.
 */
public final class Hmi {
	public static final int HTTP_PORT = 18080;
	public static final String ADDR = "127.0.0.1:" + HTTP_PORT;

	public static DeviceStandIn device;
	public static CounterHMIApplet frame;

	/** texts of the modal dialogs answered since the last takeDialogs() */
	private static final List<String> dialogs = new CopyOnWriteArrayList<String>();
	private static final Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
	/** the button pressed in the next dialogs ("Yes", "No", "OK", "Cancel") */
	public static volatile String answer = "Yes";
	/** the file a file chooser dialog approves, or null to cancel it */
	public static volatile File chooserFile = null;
	private static Thread watcher = null;

	private Hmi() {}

	public static Properties settings() throws Exception {
		return DeviceStandIn.loadSettings("stubs/device/device.properties");
	}

	public static void startDevice(Properties settings) throws Exception {
		device = new DeviceStandIn(settings);
		device.start(HTTP_PORT);
	}

	/** Starts the stand-in with its settings file and the program connected to it. */
	public static CounterHMIApplet start(String... args) throws Exception {
		startDevice(settings());
		return startProgram(args);
	}

	/** Runs CounterHMIApplet.main with the address and args, presses Connect and waits for the window. */
	public static CounterHMIApplet startProgram(String... args) throws Exception {
		watchDialogs();
		final String[] all = new String[args.length + 1];
		all[0] = "--dev-addr=" + ADDR;
		System.arraycopy(args, 0, all, 1, args.length);
		Thread main = new Thread(new Runnable() {
			public void run() {
				CounterHMIApplet.main(all);
			}
		});
		main.setDaemon(true);
		main.start();
		connectDialog();
		click(connectDialog(), "Connect");
		frame = waitFor(new Callable<CounterHMIApplet>() {
			public CounterHMIApplet call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof CounterHMIApplet && w.isShowing()) return (CounterHMIApplet) w;
				}
				return null;
			}
		});
		idle();
		return frame;
	}

	public static ConnectDeviceDialog connectDialog() throws Exception {
		return waitFor(new Callable<ConnectDeviceDialog>() {
			public ConnectDeviceDialog call() {
				for (Window w : Window.getWindows()) {
					if (w instanceof ConnectDeviceDialog && w.isShowing()) return (ConnectDeviceDialog) w;
				}
				return null;
			}
		});
	}

	/** Presses a menu entry of the task panes. */
	public static void menu(String entry) throws Exception {
		click(frame, entry);
	}

	/** Opens the tab of the current group and returns its panel. */
	@SuppressWarnings("unchecked")
	public static <T extends ParameterSetPanel> T tab(final String title) throws Exception {
		final AtomicReference<Component> panel = new AtomicReference<Component>();
		edt(new Runnable() {
			public void run() {
				for (JTabbedPane pane : all(frame, JTabbedPane.class)) {
					int i = pane.indexOfTab(title);
					if (i >= 0 && pane.isShowing()) {
						pane.setSelectedIndex(i);
						panel.set(pane.getComponentAt(i));
					}
				}
			}
		});
		if (panel.get() == null) throw new AssertionError("no tab " + title);
		idle();
		return (T) panel.get();
	}

	/**
	 * Adds a tab the program hides (a licensed one: the stand-in licenses nothing) to a group,
	 * as CounterHMIMain.createGroups does, e.g. addTab("groupAddOnFeaturePanel", new ...).
	 */
	public static void addTab(final String group, final ParameterSetPanel panel) throws Exception {
		final GroupPanel groupPanel = field(CounterHMIMain.getInstance(), group);
		final Field enableChange = GroupPanel.class.getDeclaredField("enableChange");
		enableChange.setAccessible(true);
		edt(new Runnable() {
			public void run() {
				try {
					enableChange.setBoolean(groupPanel, false);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				groupPanel.addTab(panel);
				groupPanel.unlockChangeListener();
			}
		});
	}

	/** Whether the current group has a tab of that title. */
	public static boolean hasTab(String title) {
		for (JTabbedPane pane : all(frame, JTabbedPane.class)) {
			if (pane.isShowing() && pane.indexOfTab(title) >= 0) return true;
		}
		return false;
	}

	/** Clicks the showing button with that text (or name) inside the container, on the event thread. */
	public static void click(Container in, final String text) throws Exception {
		final AbstractButton button = find(in, AbstractButton.class, new Predicate<AbstractButton>() {
			public boolean test(AbstractButton b) {
				return b.isShowing() && (text.equals(b.getText()) || text.equals(b.getName()));
			}
		});
		edt(new Runnable() {
			public void run() {
				button.doClick();
			}
		});
		idle();
	}

	/** Types text into a field as a user does: the text, Enter and leaving the field. */
	public static void type(final JTextComponent field, final String text) throws Exception {
		edt(new Runnable() {
			public void run() {
				field.setText(text);
				if (field instanceof JTextField) ((JTextField) field).postActionEvent();
				for (FocusListener l : field.getFocusListeners()) {
					l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
				}
			}
		});
		idle();
	}

	/** A private field of a panel. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the super class
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static <T extends Component> T find(Container in, Class<T> type, Predicate<T> match) {
		for (T c : all(in, type)) {
			if (match.test(c)) return c;
		}
		throw new AssertionError("no " + type.getSimpleName() + " found");
	}

	public static <T extends Component> List<T> all(Container in, Class<T> type) {
		List<T> result = new ArrayList<T>();
		for (Component c : in.getComponents()) {
			if (type.isInstance(c)) result.add(type.cast(c));
			if (c instanceof Container) result.addAll(all((Container) c, type));
		}
		return result;
	}

	/** All texts of labels, text components and buttons inside the container. */
	public static String text(Container in) {
		StringBuilder sb = new StringBuilder();
		for (Component c : all(in, Component.class)) {
			if (c instanceof javax.swing.JLabel) sb.append(((javax.swing.JLabel) c).getText()).append('\n');
			if (c instanceof JTextComponent) {
				javax.swing.text.Document d = ((JTextComponent) c).getDocument();
				try {
					sb.append(d.getText(0, d.getLength())).append('\n');
				} catch (javax.swing.text.BadLocationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return sb.toString();
	}

	/** The texts of the dialogs answered since the last call. */
	public static String takeDialogs() throws Exception {
		idle();
		StringBuilder sb = new StringBuilder();
		for (String d : dialogs) sb.append(d).append('\n');
		dialogs.clear();
		return sb.toString();
	}

	public static void edt(Runnable r) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeAndWait(r);
	}

	/** Waits until the event thread has done what is queued. */
	public static void idle() throws Exception {
		for (int i = 0; i < 3; i++) {
			Thread.sleep(100);
			edt(new Runnable() {
				public void run() {
				}
			});
		}
	}

	public static <T> T waitFor(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			T result = condition.call();
			if (result != null && !Boolean.FALSE.equals(result)) return result;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	private static synchronized void watchDialogs() {
		if (watcher != null) return;
		watcher = new Thread(new Runnable() {
			public void run() {
				while (true) {
					for (final Window w : Window.getWindows()) {
						if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()
								&& !(w instanceof ConnectDeviceDialog) && answered.add(w)) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									answer((Dialog) w);
								}
							});
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		watcher.setDaemon(true);
		watcher.start();
	}

	private static void answer(Dialog d) {
		List<JFileChooser> choosers = all(d, JFileChooser.class);
		if (!choosers.isEmpty()) {
			dialogs.add(d.getTitle());
			if (chooserFile != null) {
				choosers.get(0).setSelectedFile(chooserFile);
				choosers.get(0).approveSelection();
			} else {
				choosers.get(0).cancelSelection();
			}
			return;
		}
		if (!all(d, javax.swing.JProgressBar.class).isEmpty()) {
			return; // a progress dialog closes itself
		}
		dialogs.add(d.getTitle() + ": " + text(d));
		for (String name : new String[] { answer, "OK", "Ok", "Close" }) {
			for (AbstractButton b : all(d, AbstractButton.class)) {
				if (b.isShowing() && name.equals(b.getText())) {
					b.doClick();
					return;
				}
			}
		}
		d.dispose();
	}
}
