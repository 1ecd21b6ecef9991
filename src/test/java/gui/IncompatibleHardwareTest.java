package gui;

import org.junit.Test;

/** Job 3: a device with hardware other than B, C or D shows the ErrorInfoPanel and no menu. */
public class IncompatibleHardwareTest {

	@Test
	public void aSampleIsRefused() throws Exception {
		IncompatibleFirmwareTest.assertRefused("hardware", "A-Sample", "Device hardware variant (A platform) is not compatible");
	}
}
