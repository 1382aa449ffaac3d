/*
 * Tests the native TFTP client against a small TFTP server on loopback. serve binds its socket
 * before starting the thread, so the client's first request cannot come before the port is open.
 * The thread answers a fixed number of read requests and then closes the socket, which lets a test
 * check how the client behaves once the server is gone.
 */
package cip.tftp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Test;

public class NativeTftpClientTest {

	/**
	 * If TFTP_PORT is unset, parseInt throws and class initialisation fails.
	 */
	private static final int PORT = Integer.parseInt(System.getenv("TFTP_PORT"));
	/**
	 * 1300 bytes gives blocks of 512, 512 and 276, and the short last block ends the transfer.
	 */
	private static final byte[] CONFIG = new byte[1300];

	/**
	 * A TFTP server on loopback that serves CONFIG as "SEP.cnf.xml", and a file-not-found error
	 * for any other name, for the given number of read requests.
	 */
	private static Thread serve(int requests) throws Exception {
		// Seed 1 gives the same bytes on every run, set before either test compares against them.
		new Random(1).nextBytes(CONFIG);
		DatagramSocket listen = new DatagramSocket(PORT, InetAddress.getLoopbackAddress());
		Thread server = new Thread(() -> {
			try (DatagramSocket s = listen) {
				for (int r = 0; r < requests; r++) {
					DatagramPacket rrq = new DatagramPacket(new byte[516], 516);
					s.receive(rrq);
					// A read request is a two-byte opcode and then a zero-terminated name, so the
					// name is cut at the first zero byte.
					String name = new String(rrq.getData(), 2, rrq.getLength() - 2, StandardCharsets.US_ASCII).split("\0")[0];
					// Each reply comes from a new socket on a new port, and the client must answer
					// that port.
					try (DatagramSocket tid = new DatagramSocket()) {
						if (!name.equals("SEP.cnf.xml")) {
							// TFTP opcode 5 is ERROR, with code 1 for file not found, then a
							// zero-terminated message.
							tid.send(new DatagramPacket(new byte[] { 0, 5, 0, 1, 'n', 'o', 0 }, 7, rrq.getSocketAddress()));
							continue;
						}
						// The loop runs while the last block was full: 512, 512, then 276 stops
						// it.
						for (int block = 1, off = 0, len = 512; len == 512; block++, off += len) {
							len = Math.min(512, CONFIG.length - off);
							byte[] data = new byte[4 + len];
							// Bytes 0 and 2 stay zero, so the opcode is 3 (DATA) and the block
							// number fits in one byte for three blocks.
							data[1] = 3;
							data[3] = (byte) block;
							System.arraycopy(CONFIG, off, data, 4, len);
							tid.send(new DatagramPacket(data, data.length, rrq.getSocketAddress()));
							// The next block waits for the client's four-byte ACK, whose content
							// is not checked.
							tid.receive(new DatagramPacket(new byte[4], 4));
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		server.start();
		return server;
	}

	/**
	 * A file of three blocks is fetched plainly and with the common key; the TOS is set in range.
	 */
	@Test
	public void readFetchesAFileOverTftp() throws Exception {
		// Two requests: the plain read and the common-key read.
		Thread server = serve(2);
		File local = new File("target/tftp/SEP.cnf.xml");
		local.getParentFile().mkdirs();
		NativeTftpClient.init();
		assertEquals(0, NativeTftpClient.changeTos(0x60));
		assertEquals(-1, NativeTftpClient.changeTos(256));
		assertEquals(NativeTftpClient.TFTPERR_NOERR, NativeTftpClient.read("localhost", "SEP.cnf.xml", local.getPath(), NativeTftpClient.SECURITY_NONE));
		assertArrayEquals(CONFIG, Files.readAllBytes(local.toPath()));
		local.delete();
		assertEquals(NativeTftpClient.TFTPERR_NOERR, NativeTftpClient.readAndCommonKeyVfy("localhost", "SEP.cnf.xml", local.getPath(), "LSC"));
		assertArrayEquals(CONFIG, Files.readAllBytes(local.toPath()));
		server.join();
		NativeTftpClient.shutdown();
		// After shutdown, read fails with TFTPERR_GENERAL.
		assertEquals(NativeTftpClient.TFTPERR_GENERAL, NativeTftpClient.read("localhost", "SEP.cnf.xml", local.getPath(), NativeTftpClient.SECURITY_NONE));
	}

	/**
	 * A file the server lacks, a name that does not resolve and a server that is gone.
	 */
	@Test
	public void readAnswersEachFailure() throws Exception {
		Thread server = serve(1);
		NativeTftpClient.init();
		String local = "target/tftp/missing";
		// The error packet maps to FNOTFOUND and leaves no local file.
		assertEquals(NativeTftpClient.TFTPERR_FNOTFOUND, NativeTftpClient.read("localhost", "missing", local, NativeTftpClient.SECURITY_NONE));
		assertEquals(false, new File(local).exists());
		assertEquals(NativeTftpClient.TFTPERR_NO_SERVER, NativeTftpClient.read("no-such-host.invalid", "SEP.cnf.xml", local, NativeTftpClient.SECURITY_NONE));
		server.join();
		// The server thread has ended, so nothing answers and the read times out.
		assertEquals(NativeTftpClient.TFTPERR_TIMEOUT, NativeTftpClient.read("localhost", "SEP.cnf.xml", local, NativeTftpClient.SECURITY_NONE));
		NativeTftpClient.shutdown();
	}
}
