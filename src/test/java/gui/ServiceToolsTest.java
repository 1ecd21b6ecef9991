package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import messages.CmdParamSetImpExpOpRequestMessage;
import messages.LicensesInfoMessage;
import messages.ParamElev1Message;
import messages.ParamSetImpExpOpResponseMessage;
import renraDor.MessageHandler;

/** Jobs 36, 37, 40, 41, 42: the tabs of Service Tools; the firmware update ends the session, so it runs last. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServiceToolsTest {

	private static File dir;

	@BeforeClass
	public static void start() throws Exception {
		dir = Files.createTempDirectory("servicetools").toFile();
		Hmi.start();
	}

	@Test
	public void downloadSyslogWritesTheFiles() throws Exception {
		Hmi.menu("Service Tools");
		DownloadSyslogFilesPanel panel = Hmi.tab("Download syslog");
		File logs = new File(dir, "logs");
		assertTrue(logs.mkdir());
		Hmi.chooserFile = logs;
		// the downloads run beside the event thread: when it is next free, the button is still disabled
		final JButton button = Hmi.field(panel, "downloadButton");
		final AtomicBoolean enabledWhenFree = new AtomicBoolean(true);
		button.addPropertyChangeListener("enabled", e -> {
			if (!button.isEnabled()) SwingUtilities.invokeLater(() -> enabledWhenFree.set(button.isEnabled()));
		});
		Hmi.click(panel, "Download System Log Files");
		Hmi.waitFor(button::isEnabled);
		assertFalse(enabledWhenFree.get());
		File[] made = logs.listFiles();
		assertEquals(1, made.length);
		assertTrue(made[0].getName(), made[0].getName().matches("APC_020000000001_syslog_\\d{8}-\\d{6}"));
		assertEquals(Hmi.get("/cgi-bin/DownloadFileGet.cgi?file=to_syslog_file_1"), new String(Files.readAllBytes(new File(made[0], "messages").toPath()), StandardCharsets.UTF_8));
		assertTrue(new File(made[0], "messages.0").exists());
		assertFalse(new File(made[0], "messages.1").exists());
	}

	@Test
	public void exportAndImportParameterSet() throws Exception {
		File tar = new File(dir, "params.tar");
		Hmi.chooserFile = tar;
		Hmi.menu("Service Tools");
		DownloadParamFilePanel export = Hmi.tab("Export Parameter Set");
		Hmi.click(export, "Export");
		waitForText(export, "successfully completed");
		assertTrue(tar.length() > 1024);
		setMinHeight(1500);
		UploadParamFilePanel upload = Hmi.tab("Import Parameter Set");
		Hmi.click(upload, "Import");
		waitForText(upload, "successfully completed");
		assertEquals(1000, minHeight());
		// an overwrite question closed unanswered keeps the file
		Files.write(tar.toPath(), new byte[] { 1 });
		Hmi.answer = "Cancel";
		Hmi.click(Hmi.tab("Export Parameter Set"), "Export");
		Hmi.answer = "Yes";
		waitForText(export, "button to export");
		assertEquals(1, tar.length());
	}

	@Test
	public void importRefusedByABusyDeviceCanBeTriedAgain() throws Exception {
		Hmi.edt(() -> {
			CmdParamSetImpExpOpRequestMessage export = new CmdParamSetImpExpOpRequestMessage();
			export.ReqCmd.setValueUInt32(CmdParamSetImpExpOpRequestMessage.IMP_EXP_REQUEST_CMD_OP_REQUEST);
			export.OpType.setValueSInt32(CmdParamSetImpExpOpRequestMessage.OT_EXPORT);
			MessageHandler.instance.sendMessage(export);
			MessageHandler.instance.readMessage(new ParamSetImpExpOpResponseMessage());
		});
		Hmi.chooserFile = new File(dir, "params.tar");
		Hmi.menu("Service Tools");
		UploadParamFilePanel upload = Hmi.tab("Import Parameter Set");
		Hmi.click(upload, "Import");
		assertTrue(Hmi.text(upload).contains("received from device"));
		assertTrue(Hmi.<JButton>field(upload, "uploadButton").isEnabled());
	}

	@Test
	public void firmwareFileTooLargeIsRefused() throws Exception {
		File big = new File(dir, "big.tar");
		try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
			f.setLength((200000L - 1024) / 2 * 1024 + 2048);
		}
		Hmi.chooserFile = big;
		Hmi.menu("Service Tools");
		FullUpdateViewPanel panel = Hmi.tab("Firmware Update");
		Hmi.click(panel, "Update");
		String log = Hmi.text(panel);
		assertTrue(log, log.contains("Free disk space on device: 200000 kByte"));
		assertTrue(log, log.contains("not enough space on device"));
		assertFalse(log, log.contains("Uploading file"));
		assertTrue(log, log.contains("Disconnected from device update service"));
	}

	@Test
	public void licenseFileUpload() throws Exception {
		Hmi.menu("Service Tools");
		UploadLicenseFilePanel panel = Hmi.tab("License File Update");
		File lic = new File(dir, "licenses.lic");
		Files.write(lic.toPath(), "SAS licence for device 0200000000001\n".getBytes(StandardCharsets.UTF_8));
		Hmi.chooserFile = lic;
		Hmi.answer = "No";
		Hmi.click(panel, "Upload License File");
		Hmi.waitFor(() -> Hmi.takeDialogs().contains("License file upload successful!"));
		Hmi.answer = "Yes";
		assertFalse(Hmi.lastChooser.getFileFilter().accept(new File(dir, "licenses.txt")));
		assertTrue(Hmi.lastChooser.getFileFilter().accept(lic));
		assertEquals("SAS licence for device 0200000000001\n", Hmi.get("/Counter/tolicenses/licenses.lic"));
		LicensesInfoMessage info = new LicensesInfoMessage();
		Hmi.edt(() -> MessageHandler.instance.getParameters(info));
		assertEquals("", info.RawLicenseInfo.getValueAsText());
		assertTrue(Hmi.hasTab("License File Update"));
	}

	@Test
	public void updateFirmwareEndsInShutdownView() throws Exception {
		File tar = new File(dir, "firmware.tar");
		byte[] data = new byte[3 * 512];
		byte[] header = "firmware.bin".getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(header, 0, data, 0, header.length);
		System.arraycopy("ustar".getBytes(StandardCharsets.US_ASCII), 0, data, 257, 5);
		Files.write(tar.toPath(), data);
		Hmi.chooserFile = tar;
		Hmi.menu("Service Tools");
		FullUpdateViewPanel panel = Hmi.tab("Firmware Update");
		Hmi.click(panel, "Update");
		Hmi.waitFor(() -> Hmi.hasTab("HMI Shutdown"));
		assertTrue(Hmi.takeDialogs().contains("Firmware Update Successful!"));
		assertTrue(Hmi.text(panel).contains("Firmware update successful."));
	}

	private static void waitForText(final ParameterSetPanel panel, final String text) throws Exception {
		Hmi.waitFor(() -> Hmi.text(panel).contains(text) || Hmi.text(panel).contains("failed"));
		String shown = Hmi.text(panel);
		assertTrue(shown, shown.contains(text));
	}

	private static void setMinHeight(final long value) throws Exception {
		Hmi.edt(() -> {
			ParamElev1Message elev1 = new ParamElev1Message();
			MessageHandler.instance.getParameters(elev1);
			elev1.minHeight.setValueUInt32(value);
			MessageHandler.instance.setParameters(elev1);
		});
		assertEquals(value, minHeight());
	}

	private static long minHeight() throws Exception {
		final ParamElev1Message elev1 = new ParamElev1Message();
		Hmi.edt(() -> MessageHandler.instance.getParameters(elev1));
		return elev1.minHeight.getValueUInt32();
	}
}
