package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import de.javasoft.swing.DateComboBox;

/** Jobs 32-35: the tabs of Configuration / Other Settings. */
public class OtherSettingsTest {

	@BeforeClass
	public static void start() throws Exception {
		// a client zone in which the device's local time read as UTC falls on another day
		int hour = ZonedDateTime.now(ZoneId.of("Europe/Berlin")).getHour();
		TimeZone.setDefault(TimeZone.getTimeZone(hour < 12 ? "Etc/GMT+12" : "Etc/GMT-14"));
		Hmi.start();
	}

	@Test
	public void dateAndTime() throws Exception {
		Hmi.menu("Other Settings");
		ClockViewPanelSM panel = Hmi.tab("Date & Time");
		final JTextField time = Hmi.field(panel, "deviceLocalTimeTextField");
		final int year = Calendar.getInstance().get(Calendar.YEAR);
		Hmi.waitFor(() -> time.getText().matches(year + "-.* CES?T"));
		final DateComboBox date = Hmi.field(panel, "dateBox");
		assertEquals(time.getText().substring(0, 10), new SimpleDateFormat("yyyy-MM-dd").format(date.getDate()));
		JComboBox<?> region = Hmi.field(panel, "regionComboBox");
		JComboBox<?> location = Hmi.field(panel, "locationComboBox");
		assertEquals("Europe/Berlin", region.getSelectedItem() + "/" + location.getSelectedItem());
		Hmi.select(region, "America");
		Hmi.select(location, "New_York");
		Hmi.click(panel, "Set Time Zone onto Device");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		final JSpinner hours = Hmi.field(panel, "hoursSpinner");
		final JSpinner minutes = Hmi.field(panel, "minutesSpinner");
		Hmi.edt(() -> {
			date.setDate(new GregorianCalendar(2030, Calendar.JUNE, 15).getTime());
			hours.setValue(12);
			minutes.setValue(34);
		});
		Hmi.click(panel, "Set Date & Time onto Device");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		Hmi.waitFor(() -> time.getText().matches("2030-06-15 12:3.* EDT"));
	}

	@Test
	public void dataFileRecording() throws Exception {
		Hmi.menu("Other Settings");
		ParamDataFileRecordingPanel panel = Hmi.tab("Data File Recording");
		JComboBox<?> mode = Hmi.field(panel, "m_OpModeComboBox");
		JComboBox<?> rate = Hmi.field(panel, "m_SampleRateComboBox");
		assertEquals("Off", mode.getSelectedItem());
		assertFalse(rate.isEnabled());
		Hmi.select(mode, 1);
		Hmi.select(rate, 3);
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		Hmi.click(panel, "Revert");
		assertEquals("Time triggered", mode.getSelectedItem());
		assertEquals("15", rate.getSelectedItem());
	}

	@Test
	public void loggingOldStyle() throws Exception {
		Hmi.menu("Other Settings");
		ParamLogResultPanel panel = Hmi.tab("Logging (old style)");
		IntValueTextField days = Hmi.field(panel, "rotateTimeTextField");
		assertEquals(30, days.getValue());
		Hmi.select(Hmi.field(panel, "logModesComboBox"), 1);
		Hmi.type(days, "60");
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		Hmi.click(panel, "Revert");
		assertEquals(1, Hmi.<JComboBox<?>>field(panel, "logModesComboBox").getSelectedIndex());
		assertEquals(60, days.getValue());
	}

	@Test
	public void hmiSettings() throws Exception {
		Hmi.menu("Other Settings");
		HMISettingsPanel panel = Hmi.tab("HMI Settings");
		JTextField user = Hmi.field(panel, "proxyUserTextField");
		assertEquals("admin", user.getText());
		Hmi.press(Hmi.field(panel, "useHttpPwCheckBox"));
		Hmi.type(user, "");
		assertFalse(panel.getSaveButton().isEnabled());
		Hmi.type(user, "service");
		Hmi.type(Hmi.field(panel, "proxyPwTextField"), "secret1");
		Hmi.click(panel, "Save");
		assertTrue(Hmi.takeDialogs().contains("reboot is required"));
		Hmi.click(panel, "Revert");
		assertTrue(Hmi.<AbstractButton>field(panel, "useHttpPwCheckBox").isSelected());
		assertEquals("service", user.getText());
		HttpURLConnection http = (HttpURLConnection) new URL("http://" + Hmi.ADDR + "/").openConnection();
		http.setAuthenticator(new Authenticator() {
		});
		assertEquals(401, http.getResponseCode());

		// an invalid user is not offered for saving when leaving the tab
		Hmi.type(user, "bad user!");
		assertFalse(panel.getSaveButton().isEnabled());
		Hmi.tab("Logging (old style)");
		assertFalse(Hmi.takeDialogs().contains("Do you want to save"));
	}
}
