package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTaskPane;

import control.Debug;
import device.DeviceStandIn;
import enumerations.ApplicationTraceLevel;
import enumerations.MessageType;
import renraDor.Message;

/**
 * Test helper: starts the device stand-in and the program as a user does, drives the menu,
 * tabs and buttons on the event thread, and answers the modal dialogs the program shows.
 */
public final class Hmi {
	/**
	 * Every test class starts the device on this one port, and ADDR, passed as --dev-addr, points
	 * the program at it.
	 */
	public static final int HTTP_PORT = 18080;
	public static final String ADDR = "127.0.0.1:" + HTTP_PORT;

	public static DeviceStandIn device;
	public static CounterHMIApplet frame;

	/** texts of the modal dialogs answered since the last takeDialogs() */
	private static final List<String> dialogs = new CopyOnWriteArrayList<String>();
	/**
	 * The weak keys let disposed dialogs go. A dialog is answered once, although the watcher sees
	 * it showing on several 50 ms passes.
	 */
	private static final Set<Window> answered = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
	/** the button pressed in the next dialogs ("Yes", "No", "OK", "Cancel") */
	public static volatile String answer = "Yes";
	/** the file a file chooser dialog approves, or null to cancel it */
	public static volatile File chooserFile = null;
	/** the file chooser the program showed last */
	public static volatile JFileChooser lastChooser = null;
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
		// The watcher starts before main, so dialogs shown during start-up are answered too.
		watchDialogs();
		final String[] all = new String[args.length + 1];
		all[0] = "--dev-addr=" + ADDR;
		System.arraycopy(args, 0, all, 1, args.length);
		// main runs on its own daemon thread because it may not return while the program runs.
		Thread main = new Thread(new Runnable() {
			public void run() {
				CounterHMIApplet.main(all);
			}
		});
		main.setDaemon(true);
		main.start();
		connectDialog();
		// The watcher skips ConnectDeviceDialog, so Connect is pressed here; connectDialog waits
		// up to 30 s for it.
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
		// The Debug entries come only with --debug, and their pane starts collapsed. menu() finds
		// only showing buttons, so the pane is opened here.
		if (Arrays.asList(args).contains("--debug")) expandDebugPane();
		return frame;
	}

	/** Expands the collapsed Debug task pane as a user does (its toggle action, bound to its title) and waits for its entries. */
	private static void expandDebugPane() throws Exception {
		final JXTaskPane debug = field(CounterHMIMain.getInstance(), "jXTaskPaneDebug");
		edt(() -> debug.getActionMap().get("toggleCollapsed").actionPerformed(new ActionEvent(debug, ActionEvent.ACTION_PERFORMED, "toggleCollapsed")));
		// The pane opens gradually, so the wait lasts until every one of its buttons is showing.
		waitFor(() -> !debug.isCollapsed() && all(debug, AbstractButton.class).stream().allMatch(b -> b.isShowing()));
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
				// Every tabbed pane is searched, but only a showing one counts, so a title in a
				// hidden group is skipped. If two showing panes had it, the last would win.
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
		// The cast is unchecked, so a wrong T fails with a ClassCastException at the caller's
		// assignment.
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
		// enableChange is cleared, the tab is added and unlockChangeListener is called in one
		// event-thread task, so no other event runs in between.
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
		// The first showing match in component order is taken. find throws AssertionError if none
		// matches.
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
		// idle lets the events queued by the click run before the caller checks anything.
		idle();
	}

	/** Types text into a field as a user does: the text, Enter and leaving the field. */
	public static void type(final JTextComponent field, final String text) throws Exception {
		edt(new Runnable() {
			public void run() {
				// A field may check its value on Enter, on losing focus or on a key release. All
				// three are fired, and the listeners are called directly, so each runs even if the
				// field never had focus.
				field.setText(text);
				if (field instanceof JTextField) ((JTextField) field).postActionEvent();
				for (FocusListener l : field.getFocusListeners()) {
					l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
				}
				for (KeyListener l : field.getKeyListeners()) {
					// VK_END with CHAR_UNDEFINED changes no text; only the release handlers react.
					l.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
				}
			}
		});
		idle();
	}

	/** Presses a check box, radio button or button that has no text. */
	public static void press(final AbstractButton button) throws Exception {
		edt(() -> button.doClick());
		idle();
	}

	/** Picks an entry of a combo box by its index, as a user does. */
	public static void select(final JComboBox<?> box, final int index) throws Exception {
		edt(() -> box.setSelectedIndex(index));
		idle();
	}

	/** Picks an entry of a combo box, given as the item or its text, as a user does. */
	public static void select(final JComboBox<?> box, final Object item) throws Exception {
		for (int i = 0; i < box.getItemCount(); i++) {
			// An item matches itself or its toString, so both an enum constant and its shown text
			// work. The first match wins.
			if (box.getItemAt(i).equals(item) || box.getItemAt(i).toString().equals(item)) {
				select(box, i);
				return;
			}
		}
		throw new AssertionError("no " + item);
	}

	/** Drags with the mouse on the component from one point to another, as a user does. */
	public static void drag(Component c, int fromX, int fromY, int toX, int toY) throws Exception {
		mouse(c, MouseEvent.MOUSE_MOVED, fromX, fromY, false);
		mouse(c, MouseEvent.MOUSE_PRESSED, fromX, fromY, false);
		// One drag event at the midpoint comes before the end point.
		mouse(c, MouseEvent.MOUSE_DRAGGED, (fromX + toX) / 2, (fromY + toY) / 2, false);
		mouse(c, MouseEvent.MOUSE_DRAGGED, toX, toY, false);
		mouse(c, MouseEvent.MOUSE_RELEASED, toX, toY, false);
		idle();
	}

	/** A right click at (x, y) on the component, the mouse moved there first; the popup trigger comes with the press, as on X11. */
	public static void popup(final Component c, final int x, final int y) throws Exception {
		mouse(c, MouseEvent.MOUSE_MOVED, x, y, false);
		mouse(c, MouseEvent.MOUSE_PRESSED, x, y, true);
		mouse(c, MouseEvent.MOUSE_RELEASED, x, y, false);
		idle();
	}

	/** A mouse event at (x, y) on the component, dragged ones with the left button down. */
	private static void mouse(final Component c, final int id, final int x, final int y, final boolean popupTrigger) throws Exception {
		edt(() -> {
			// Only drag events carry BUTTON1_DOWN_MASK; press and release carry no modifiers.
			int mods = (id == MouseEvent.MOUSE_DRAGGED) ? InputEvent.BUTTON1_DOWN_MASK : 0;
			int button = popupTrigger ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, popupTrigger, button));
		});
	}

	/**
	 * Types the values into the fields (given by field name or as JTextField) of an open tab, presses Save
	 * (Save no longer red), then Revert, and checks the stand-in kept the values; returns the dialogs Save showed.
	 */
	public static String save(ParameterSetPanel panel, Object... fieldsAndValues) throws Exception {
		// The arguments alternate field and value, the field given as a name or a JTextField. An
		// odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			JTextField field = textField(panel, fieldsAndValues[i]);
			type(field, (String) fieldsAndValues[i + 1]);
			// A field that refuses or changes the text fails here, before Save.
			assertEquals(fieldsAndValues[i + 1], field.getText());
		}
		AbstractButton save = find(panel, AbstractButton.class, b -> "Save".equals(b.getText()));
		// The red Save is checked only when the first field is an IntValueTextField.
		if (textField(panel, fieldsAndValues[0]) instanceof IntValueTextField) {
			assertEquals(Color.RED, save.getForeground());
		}
		click(panel, "Save");
		// The dialogs are taken right after Save, so those shown by Revert are left for the next
		// takeDialogs.
		String dialogs = takeDialogs();
		assertNotEquals(Color.RED, save.getForeground());
		click(panel, "Revert");
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			// Revert reloads the values, so equal texts show the device kept them, not only the
			// fields.
			assertEquals(fieldsAndValues[i + 1], textField(panel, fieldsAndValues[i]).getText());
		}
		return dialogs;
	}

	/** As save, with no dialog shown. */
	public static void saveAndKeep(ParameterSetPanel panel, Object... fieldsAndValues) throws Exception {
		// "" means Save showed no dialog at all.
		assertEquals("", save(panel, fieldsAndValues));
	}

	private static JTextField textField(ParameterSetPanel panel, Object field) throws Exception {
		return (field instanceof JTextField) ? (JTextField) field : Hmi.<JTextField>field(panel, (String) field);
	}

	/** The stand-in's current message of an MC_ type (port 0), to set or read its values. */
	@SuppressWarnings("unchecked")
	public static <T extends Message> T device(MessageType type) throws Exception {
		Method current = DeviceStandIn.class.getDeclaredMethod("current", MessageType.class, int.class);
		current.setAccessible(true);
		// This is the device's own message object, so setting a value changes what the device
		// answers next.
		return (T) current.invoke(device, type, 0);
	}

	public interface Action {
		void run() throws Exception;
	}

	/** What the stand-in traces (the messages it gets) while the action runs. */
	public static String deviceTrace(Action action) throws Exception {
		ByteArrayOutputStream trace = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// The trace level and System.out are global to the JVM, so output from any thread during
		// the action is caught. Both are restored in finally, even if the action throws.
		EnumSet<ApplicationTraceLevel> level = Debug.currentTrace;
		System.setOut(new PrintStream(trace, true));
		Debug.currentTrace = EnumSet.of(ApplicationTraceLevel.StatementTrace);
		try {
			action.run();
		} finally {
			Debug.currentTrace = level;
			System.setOut(out);
		}
		return trace.toString();
	}

	/** A file of the device's web server. */
	public static String get(String path) throws Exception {
		try (InputStream in = new URL("http://" + ADDR + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** A private field of a panel. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField sees one class only, so the search walks up the superclasses. The
		// nearest declaration wins.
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
		// The search goes depth first in component order and leaves out the container itself. A
		// matching container is searched as well.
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
					// The document is read, so the content of a JPasswordField is included as
					// well.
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
		// idle comes first, so dialogs still being answered on the event thread are counted. The
		// watcher polls every 50 ms, and idle waits about 300 ms.
		idle();
		StringBuilder sb = new StringBuilder();
		for (String d : dialogs) sb.append(d).append('\n');
		dialogs.clear();
		return sb.toString();
	}

	public static void edt(Runnable r) throws Exception {
		// On the event thread the task runs directly, because invokeAndWait called from there
		// throws an Error.
		if (SwingUtilities.isEventDispatchThread()) r.run();
		else SwingUtilities.invokeAndWait(r);
	}

	/** Waits until the event thread has done what is queued. */
	public static void idle() throws Exception {
		// Each of the three rounds sleeps 100 ms and then waits for an empty task, so events
		// queued by earlier tasks get to run too.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(100);
			edt(new Runnable() {
				public void run() {
				}
			});
		}
	}

	public static <T> T waitFor(Callable<T> condition) throws Exception {
		// The wait gives up after 30 s and polls every 100 ms. Any non-null result other than
		// Boolean.FALSE counts, so both a found object and a true Boolean end it.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			T result = condition.call();
			if (result != null && !Boolean.FALSE.equals(result)) return result;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	private static synchronized void watchDialogs() {
		// Only one watcher runs per JVM, and it is never stopped.
		if (watcher != null) return;
		watcher = new Thread(new Runnable() {
			public void run() {
				while (true) {
					for (final Window w : Window.getWindows()) {
						// Only modal dialogs other than the connect dialog are handled.
						// answered.add comes last, so a dialog is queued only the first time it is
						// seen.
						if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()
								&& !(w instanceof ConnectDeviceDialog) && answered.add(w)) {
							// The answer runs on the event thread, which the modal dialog's own
							// loop keeps serving.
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
			// For a file chooser only the title is logged. It is cancelled unless chooserFile is
			// set.
			dialogs.add(d.getTitle());
			lastChooser = choosers.get(0);
			if (chooserFile != null) {
				choosers.get(0).setSelectedFile(chooserFile);
				choosers.get(0).approveSelection();
			} else {
				choosers.get(0).cancelSelection();
			}
			return;
		}
		if (!all(d, javax.swing.JProgressBar.class).isEmpty()) {
			// A progress dialog stays in answered, so it is never logged or pressed later.
			return; // a progress dialog closes itself
		}
		dialogs.add(d.getTitle() + ": " + text(d));
		// The names are tried in this order, and the first one with a showing button is pressed.
		// The text is logged before the press.
		for (String name : new String[] { answer, "OK", "Ok", "Close" }) {
			for (AbstractButton b : all(d, AbstractButton.class)) {
				if (b.isShowing() && name.equals(b.getText())) {
					b.doClick();
					return;
				}
			}
		}
		// With no known button the dialog is disposed, and the program sees it closed without a
		// choice.
		d.dispose();
	}
}
