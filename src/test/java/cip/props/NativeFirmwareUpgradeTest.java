/*
 * Checks NativeFirmwareUpgrade's result codes for one file in target/firmware, with
 * getUpgradeExitCode repeating the result of the latest upgradeFirmware call.
 */
package cip.props;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class NativeFirmwareUpgradeTest {

	/**
	 * A load named in its file becomes the running load once; the next try changes nothing.
	 */
	@Test
	public void upgradeInstallsTheLoadOnce() throws Exception {
		File dir = new File("target/firmware");
		dir.mkdirs();
		File file = new File(dir, "sip-load-11.0.bin");
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		// The load name matches the file name without ".bin", so the upgrade completes.
		assertEquals(NativeFirmwareUpgrade.UPDATE_COMPLETE, NativeFirmwareUpgrade.upgradeFirmware(file.getPath(), "sip-load-11.0"));
		assertEquals(NativeFirmwareUpgrade.UPDATE_COMPLETE, NativeFirmwareUpgrade.getUpgradeExitCode());
		// The same load a second time reports that nothing changed.
		assertEquals(NativeFirmwareUpgrade.NO_FILES_CHANGED, NativeFirmwareUpgrade.upgradeFirmware(file.getPath(), "sip-load-11.0"));
		assertEquals(NativeFirmwareUpgrade.INCORRECT_LOAD_NAME, NativeFirmwareUpgrade.upgradeFirmware(file.getPath(), "other-load"));
		// Any name that differs from the file's, the empty one included, is refused.
		assertEquals(NativeFirmwareUpgrade.INCORRECT_LOAD_NAME, NativeFirmwareUpgrade.upgradeFirmware(file.getPath(), ""));
		assertEquals(NativeFirmwareUpgrade.FILE_NOT_FOUND, NativeFirmwareUpgrade.upgradeFirmware(new File(dir, "missing.bin").getPath(), "missing"));
		assertEquals(NativeFirmwareUpgrade.FILE_NOT_FOUND, NativeFirmwareUpgrade.getUpgradeExitCode());
	}
}
