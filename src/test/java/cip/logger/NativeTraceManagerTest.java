/*
 * Tests NativeTraceManager writing trace<index>.log files in the directory named by the TRACE_DIR
 * environment variable. init(START) and init(STOP) bracket each test, and traceMessage's last
 * argument chooses between appending and replacing.
 */
package cip.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

public class NativeTraceManagerTest {

	/**
	 * TRACE_DIR must be set before the class loads, because Paths.get cannot take null.
	 */
	private static final Path DIR = Paths.get(System.getenv("TRACE_DIR"));

	private static String read(int index) throws Exception {
		return new String(Files.readAllBytes(DIR.resolve("trace" + index + ".log")), StandardCharsets.UTF_8);
	}

	/**
	 * A started service appends to and replaces trace file i.
	 */
	@Test
	public void tracesAppendAndReplaceTheFile() throws Exception {
		NativeTraceManager.init(NativeTraceManager.START);
		NativeTraceManager.handleIPCConnections();
		NativeTraceManager.fireRegisterCmdEvent();
		assertEquals(0, NativeTraceManager.traceMessage(3, "first", false));
		assertEquals(0, NativeTraceManager.traceMessage(3, "second", true));
		// false truncated the file to "first\n" and true appended; each message ends with a
		// newline.
		assertEquals("first\nsecond\n", read(3));
		assertEquals(0, NativeTraceManager.traceMessage(3, "third", false));
		assertEquals("third\n", read(3));
		NativeTraceManager.init(NativeTraceManager.STOP);
	}

	/**
	 * Nothing is written while the service is stopped or logging is disabled.
	 */
	@Test
	public void stoppedOrDisabledServiceWritesNothing() throws Exception {
		NativeTraceManager.init(NativeTraceManager.STOP);
		// A trace that is not written returns non-zero.
		assertNotEquals(0, NativeTraceManager.traceMessage(4, "stopped", false));
		NativeTraceManager.init(NativeTraceManager.START);
		assertEquals(0, NativeTraceManager.traceMessage(4, "kept", false));
		NativeTraceManager.setLoggingEnabled(false);
		assertNotEquals(0, NativeTraceManager.traceMessage(4, "disabled", true));
		NativeTraceManager.setLoggingEnabled(true);
		// Only "kept\n" is in trace 4: neither the stopped nor the disabled message reached the
		// file.
		assertEquals("kept\n", read(4));
		NativeTraceManager.init(NativeTraceManager.STOP);
	}
}
