/*
 * Tests NativeSecureSocketImpl's int-descriptor calls against in-process JSSE servers on loopback:
 * connect, write a slice, read until the stream ends, then close. Each server runs in its own
 * thread, which the test joins, and tlsContext supplies the server key. Failures surface as
 * IOException, which the tests catch to pass.
 */
package cip.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Test;

public class NativeSecureSocketImplTest {

	/**
	 * Creates a self-signed RSA key under target/tls with the JDK's keytool on first use and
	 * reuses that file later; the context carries only a key manager, so it serves the server
	 * side.
	 */
	private static SSLContext tlsContext() throws Exception {
		File store = new File("target/tls/server.p12");
		if (!store.exists()) {
			store.getParentFile().mkdirs();
			Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
					"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "changeit", "-alias", "server",
					"-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=localhost").inheritIO().start();
			// Requires keytool's exit code 0, so a failed key generation stops the test here.
			assertEquals(0, keytool.waitFor());
		}
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new java.io.FileInputStream(store)) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	/**
	 * A TLS connection to a loopback server carries a line there and its echo back.
	 */
	@Test
	public void socketTalksTlsToALoopbackServer() throws Exception {
		// Port 0 picks a free port, with backlog 1, bound to loopback only.
		SSLServerSocket server = (SSLServerSocket) tlsContext().getServerSocketFactory().createServerSocket(0, 1,
				InetAddress.getLoopbackAddress());
		Thread echo = new Thread(() -> {
			try (SSLSocket peer = (SSLSocket) server.accept()) {
				byte[] buf = new byte[5];
				InputStream in = peer.getInputStream();
				// read may return fewer bytes than asked, so this loops until all 5 have arrived.
				for (int n = 0; n < 5; n += in.read(buf, n, 5 - n)) {
				}
				OutputStream out = peer.getOutputStream();
				out.write("echo:".getBytes(StandardCharsets.US_ASCII));
				out.write(buf);
				out.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		echo.start();
		int fd = NativeSecureSocketImpl.socketConnect("localhost", server.getLocalPort());
		// Offset 2 and length 5 send only "hello" out of the padded buffer.
		NativeSecureSocketImpl.socketWrite(fd, "xxhelloxx".getBytes(StandardCharsets.US_ASCII), 2, 5);
		byte[] in = new byte[32];
		int got = 0;
		// Reads until socketRead returns 0 or less, which ends the stream once the echo side has
		// closed.
		for (int n; (n = NativeSecureSocketImpl.socketRead(fd, in, got, in.length - got)) > 0;) {
			got += n;
		}
		assertEquals("echo:hello", new String(in, 0, got, StandardCharsets.US_ASCII));
		NativeSecureSocketImpl.socketClose(fd);
		echo.join();
		server.close();
	}

	/**
	 * A connection that the server resets after the handshake throws, rather than ending the stream.
	 */
	@Test
	public void resetConnectionThrows() throws Exception {
		SSLContext context = tlsContext();
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Thread reset = new Thread(() -> {
			try (Socket raw = server.accept()) {
				// Wraps the accepted plain socket in server-mode TLS without tying their closes
				// together, so the raw socket can be reset directly.
				SSLSocket tls = (SSLSocket) context.getSocketFactory().createSocket(raw, null, 0, false);
				tls.setUseClientMode(false);
				// Writing forces the handshake first, so the client is past it when the reset
				// comes.
				tls.getOutputStream().write('x');
				// Linger on with timeout 0 makes the close at the end of the try send a TCP reset
				// instead of an orderly shutdown.
				raw.setSoLinger(true, 0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		reset.start();
		int fd = NativeSecureSocketImpl.socketConnect("127.0.0.1", server.getLocalPort());
		try {
			// An ordinary end of stream falls through to the AssertionError, which the IOException
			// catch does not swallow.
			while (NativeSecureSocketImpl.socketRead(fd, new byte[8], 0, 8) > 0) {
			}
			throw new AssertionError("a reset read as the end of the stream");
		} catch (IOException expected) {
		}
		NativeSecureSocketImpl.socketClose(fd);
		reset.join();
		server.close();
	}

	/**
	 * A refused connection and an unknown descriptor throw IOException.
	 */
	@Test
	public void refusedConnectionThrows() throws Exception {
		int port;
		// Binding a socket and closing it at once leaves a port with no listener.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		try {
			NativeSecureSocketImpl.socketConnect("127.0.0.1", port);
			throw new AssertionError("connected to a closed port");
		} catch (IOException expected) {
		}
		try {
			NativeSecureSocketImpl.socketClose(999);
			throw new AssertionError("closed an unknown descriptor");
		} catch (IOException expected) {
		}
	}
}
