package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import control.VersionControl;

/** Job 1: --help and --version, run as a user runs them. */
public class CommandLineTest {

	private static String run(String arg) throws Exception {
		// Uses the same JVM and class path as the test. Headless mode means no display is needed.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				"gui.CounterHMIApplet", arg).redirectErrorStream(true).start();
		// Reads all output before waitFor, so a full pipe cannot block the child.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, p.waitFor());
		return out;
	}

	@Test
	public void helpAndVersion() throws Exception {
		String help = run("--help");
		assertTrue(help, help.startsWith("HMI application (version " + VersionControl.toDec() + ")"));
		assertTrue(help, help.contains("--dev-addr=<value>"));
		assertEquals(VersionControl.toDec(), run("--version").trim());
	}
}
