package cip.sec;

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
		assertEquals(NativeSecurity.SECURITY_INIT_SUCCESS, NativeSecurity.initNativeSecurityApp());
		assertEquals(NativeSecurity.SEC_REQ_OK, NativeSecurity.addEntityToCtl(NativeSecurity.ADD_SRVR_TFTP, "tftp", "127.0.0.1", "", new byte[] { 1 }, 69));
		assertEquals(NativeSecurity.SEC_REQ_OK, NativeSecurity.addEntityToCtl(NativeSecurity.ADD_SRVR_SRST, "srst", "127.0.0.2", "", null, 2443));
		assertEquals(NativeSecurity.SEC_REQ_FAILED, NativeSecurity.addEntityToCtl(NativeSecurity.ADD_SRVR_SRST, "noip", "", "", null, 1));
		assertEquals(NativeSecurity.SRVR_SECURE, NativeSecurity.lookupCTL("127.0.0.1", 69));
		assertEquals(NativeSecurity.SRVR_NONSECURE, NativeSecurity.lookupCTL("127.0.0.2", 2443));
		assertEquals(NativeSecurity.SRVR_NOT_FOUND, NativeSecurity.lookupCTL("127.0.0.1", 70));
		assertArrayEquals(new String[] { "tftp 127.0.0.1 69", "srst 127.0.0.2 2443" }, (String[]) NativeSecurity.getCTLInfo());
		assertEquals(NativeSecurity.CTL_SUCCESS, NativeSecurity.updateCTL());
		assertEquals(NativeSecurity.CTLERR_NOERR, NativeSecurity.getLastCTLError());
		NativeSecurity.removeTftpEntities();
		assertEquals(NativeSecurity.SRVR_NOT_FOUND, NativeSecurity.lookupCTL("127.0.0.1", 69));
		NativeSecurity.removeSrstEntities();
		assertEquals(NativeSecurity.CTL_FAILED_NO_CTL, NativeSecurity.updateCTL());
		assertEquals(NativeSecurity.CTLERR_CTL_NOTFOUND, NativeSecurity.getLastCTLError());
		NativeSecurity.addEntityToCtl(NativeSecurity.ADD_SRVR_TFTP, "tftp", "127.0.0.1", "", null, 69);
		assertEquals(NativeSecurity.SEC_REQ_OK, NativeSecurity.eraseCTL());
		assertEquals(0, ((String[]) NativeSecurity.getCTLInfo()).length);
		NativeSecurity.disposeNativeSecurityApp();
		assertEquals(NativeSecurity.CTL_FAILED, NativeSecurity.lookupCTL("127.0.0.1", 69));
	}

	/**
	 * startCapf installs an LSC of its data, whose bytes and SHA-1 hash come back until cleared;
	 * bad modes and strings are refused.
	 */
	@Test
	public void capfInstallsAndClearsTheLsc() throws Exception {
		assertEquals(NativeSecurity.SEC_REQ_OK, NativeSecurity.setSecureMode(NativeSecurity.SEC_MODE_ENCR));
		assertEquals(NativeSecurity.SEC_REQ_FAILED, NativeSecurity.setSecureMode(3));
		assertEquals(NativeSecurity.CAPF_BAD_AUTH_MODE, NativeSecurity.setCapf("1234", 5));
		assertEquals(NativeSecurity.CAPF_BAD_AUTH_STR, NativeSecurity.setCapf("", NativeSecurity.CFG_CAPF_AUTH_MODE_STR));
		assertEquals(NativeSecurity.SEC_REQ_OK, NativeSecurity.setCapf("1234", NativeSecurity.CFG_CAPF_AUTH_MODE_STR));
		assertEquals(NativeSecurity.CERT_PENDING, NativeSecurity.getCapfStatus());
		assertEquals(NativeSecurity.SEC_REQ_OK, NativeSecurity.startCapf(NativeSecurity.CAPF_REASON_MANUAL, "SEP001122334455", NativeSecurity.CERT_TYPE_LSC));
		assertEquals(NativeSecurity.CERT_INSTALLED, NativeSecurity.getCertInfo(NativeSecurity.CERT_TYPE_LSC));
		assertEquals(NativeSecurity.CERT_NOT_INSTALLED, NativeSecurity.getCertInfo(NativeSecurity.CERT_TYPE_MIC));
		byte[] der = (byte[]) NativeSecurity.getCapf(NativeSecurity.CERT_TYPE_LSC);
		X509Certificate lsc = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		assertEquals("CN=SEP001122334455", lsc.getSubjectX500Principal().getName());
		String sha1 = String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(der)));
		assertEquals(sha1, NativeSecurity.getCertHash(NativeSecurity.CERT_TYPE_LSC));
		assertNull(NativeSecurity.getCertHash(NativeSecurity.CERT_TYPE_MIC));
		NativeSecurity.clearCapf();
		assertEquals(NativeSecurity.CERT_NOT_INSTALLED, NativeSecurity.getCapfStatus());
		assertNull(NativeSecurity.getCertHash(NativeSecurity.CERT_TYPE_LSC));
	}

	/**
	 * A file put into SEC_DIR verifies and comes back; once deleted it fails.
	 */
	@Test
	public void secureFilesArePutFetchedAndDeleted() throws Exception {
		File file = new File("target/sec-work/phone.cfg");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "config".getBytes());
		assertEquals(NativeSecurity.SEC_REQ_OK, NativeSecurity.secureFileOp(NativeSecurity.SEC_FILE_PUT, file.getPath(), "cfg"));
		assertEquals(NativeSecurity.VFY_SUCCESS, NativeSecurity.verifyFile("phone.cfg", "cfg", "LSC", 1));
		file.delete();
		assertEquals(NativeSecurity.SEC_REQ_OK, NativeSecurity.secureFileOp(NativeSecurity.SEC_FILE_GET, file.getPath(), "cfg"));
		assertEquals("config", new String(Files.readAllBytes(file.toPath())));
		assertEquals(NativeSecurity.SEC_REQ_OK, NativeSecurity.secureFileOp(NativeSecurity.SEC_FILE_DEL, file.getPath(), "cfg"));
		assertEquals(NativeSecurity.VFY_FAILED, NativeSecurity.verifyFile("phone.cfg", "cfg", "LSC", 1));
		assertEquals(NativeSecurity.SEC_REQ_FAILED, NativeSecurity.secureFileOp(NativeSecurity.SEC_FILE_GET, file.getPath(), "cfg"));
	}

	/**
	 * The authentication info gives the mode back, never the secret.
	 */
	@Test
	public void authInfoHoldsTheModeNotTheSecret() {
		assertEquals(NativeSecurity.SEC_REQ_OK, NativeSecurity.setAuthMode(2));
		assertEquals(NativeSecurity.SEC_REQ_OK, NativeSecurity.setAuthSecret("s3cret"));
		Object info = NativeSecurity.getAuthInfo();
		assertEquals(2, info);
		assertFalse(String.valueOf(info).contains("s3cret"));
	}
}
