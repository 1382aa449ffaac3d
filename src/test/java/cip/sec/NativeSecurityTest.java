/*
 * Tests the static NativeSecurity API: the CTL of servers between initNativeSecurityApp and
 * disposeNativeSecurityApp, CAPF certificate install and clear, file storage through secureFileOp,
 * and the authentication settings. Results are int codes compared with the class's constants, and
 * the CAPF, file and auth tests do not call init.
 */
package cip.sec;

import static cip.sec.NativeSecurity.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

public class NativeSecurityTest {

	/**
	 * Entities added after init are found, listed and removed by server kind.
	 */
	@Test
	public void trustListFindsListsAndRemovesEntities() {
		assertEquals(SECURITY_INIT_SUCCESS, initNativeSecurityApp());
		// An entity with certificate bytes is looked up as secure, one with null as non-secure,
		// and an empty address is refused.
		assertEquals(SEC_REQ_OK, addEntityToCtl(ADD_SRVR_TFTP, "tftp", "127.0.0.1", "", new byte[] { 1 }, 69));
		assertEquals(SEC_REQ_OK, addEntityToCtl(ADD_SRVR_SRST, "srst", "127.0.0.2", "", null, 2443));
		assertEquals(SEC_REQ_FAILED, addEntityToCtl(ADD_SRVR_SRST, "noip", "", "", null, 1));
		assertEquals(SRVR_SECURE, lookupCTL("127.0.0.1", 69));
		assertEquals(SRVR_NONSECURE, lookupCTL("127.0.0.2", 2443));
		// A lookup needs both the address and the port to match.
		assertEquals(SRVR_NOT_FOUND, lookupCTL("127.0.0.1", 70));
		// getCTLInfo lists "name address port" in the order the entities were added.
		assertArrayEquals(new String[] { "tftp 127.0.0.1 69", "srst 127.0.0.2 2443" }, (String[]) getCTLInfo());
		assertEquals(CTL_SUCCESS, updateCTL());
		assertEquals(CTLERR_NOERR, getLastCTLError());
		removeTftpEntities();
		assertEquals(SRVR_NOT_FOUND, lookupCTL("127.0.0.1", 69));
		removeSrstEntities();
		// With no entity left, updateCTL fails and the last error says no CTL was found.
		assertEquals(CTL_FAILED_NO_CTL, updateCTL());
		assertEquals(CTLERR_CTL_NOTFOUND, getLastCTLError());
		addEntityToCtl(ADD_SRVR_TFTP, "tftp", "127.0.0.1", "", null, 69);
		// eraseCTL empties the list in one call, whatever kind of server was added.
		assertEquals(SEC_REQ_OK, eraseCTL());
		assertEquals(0, ((String[]) getCTLInfo()).length);
		disposeNativeSecurityApp();
		// After dispose a lookup fails outright rather than reporting not found.
		assertEquals(CTL_FAILED, lookupCTL("127.0.0.1", 69));
	}

	/**
	 * startCapf installs an LSC of its data, whose bytes and SHA-1 hash come back until cleared;
	 * bad modes and strings are refused.
	 */
	@Test
	public void capfInstallsAndClearsTheLsc() throws Exception {
		assertEquals(SEC_REQ_OK, setSecureMode(SEC_MODE_ENCR));
		// Mode 3 and auth mode 5 are outside the accepted values, and an empty string is refused
		// in string mode.
		assertEquals(SEC_REQ_FAILED, setSecureMode(3));
		assertEquals(CAPF_BAD_AUTH_MODE, setCapf("1234", 5));
		assertEquals(CAPF_BAD_AUTH_STR, setCapf("", CFG_CAPF_AUTH_MODE_STR));
		assertEquals(SEC_REQ_OK, setCapf("1234", CFG_CAPF_AUTH_MODE_STR));
		// After setCapf the certificate stays pending until startCapf installs it.
		assertEquals(CERT_PENDING, getCapfStatus());
		assertEquals(SEC_REQ_OK, startCapf(CAPF_REASON_MANUAL, "SEP001122334455", CERT_TYPE_LSC));
		assertEquals(CERT_INSTALLED, getCertInfo(CERT_TYPE_LSC));
		assertEquals(CERT_NOT_INSTALLED, getCertInfo(CERT_TYPE_MIC));
		byte[] der = (byte[]) getCapf(CERT_TYPE_LSC);
		// The LSC comes back as DER bytes that the JDK parses as X.509, with the device name as
		// CN.
		X509Certificate lsc = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		assertEquals("CN=SEP001122334455", lsc.getSubjectX500Principal().getName());
		// Hashes the DER with SHA-1 and prints it as 40 lowercase hex digits, zero-padded because
		// BigInteger drops leading zeros; getCertHash must match this form.
		String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(der)));
		assertEquals(sha1, getCertHash(CERT_TYPE_LSC));
		assertNull(getCertHash(CERT_TYPE_MIC));
		clearCapf();
		assertEquals(CERT_NOT_INSTALLED, getCapfStatus());
		// Clearing removes both the status and the hash.
		assertNull(getCertHash(CERT_TYPE_LSC));
	}

	/**
	 * A file put into SEC_DIR verifies and comes back; once deleted it fails.
	 */
	@Test
	public void secureFilesArePutFetchedAndDeleted() throws Exception {
		File file = new File("target/sec-work/phone.cfg");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "config".getBytes());
		// PUT stores the file under type cfg, and verifyFile then finds it by its base name
		// phone.cfg.
		assertEquals(SEC_REQ_OK, secureFileOp(SEC_FILE_PUT, file.getPath(), "cfg"));
		assertEquals(VFY_SUCCESS, verifyFile("phone.cfg", "cfg", "LSC", 1));
		file.delete();
		// GET restores the deleted local file with its content.
		assertEquals(SEC_REQ_OK, secureFileOp(SEC_FILE_GET, file.getPath(), "cfg"));
		assertEquals("config", new String(Files.readAllBytes(file.toPath())));
		assertEquals(SEC_REQ_OK, secureFileOp(SEC_FILE_DEL, file.getPath(), "cfg"));
		assertEquals(VFY_FAILED, verifyFile("phone.cfg", "cfg", "LSC", 1));
		// Once the file is deleted from the store, both verify and GET fail.
		assertEquals(SEC_REQ_FAILED, secureFileOp(SEC_FILE_GET, file.getPath(), "cfg"));
	}

	/**
	 * The authentication info gives the mode back, never the secret.
	 */
	@Test
	public void authInfoHoldsTheModeNotTheSecret() {
		assertEquals(SEC_REQ_OK, setAuthMode(2));
		assertEquals(SEC_REQ_OK, setAuthSecret("s3cret"));
		Object info = getAuthInfo();
		// getAuthInfo returns the mode as an Integer, which equals the boxed 2.
		assertEquals(2, info);
		assertFalse(String.valueOf(info).contains("s3cret"));
	}
}
