package cip.sec;

/**
 * Provides native security functionality.
 */
final class NativeSecurity {

	/*
	 * CTL client codes.
	 * CTL_SUCCESS			CTL update status success.
	 * CTL_FAILED_OLD_CTL	CTL update status failed. Use old CTL file.
	 * CTL_FAILED_NO_CTL	CTL update status failed. No CTL file found. 
	 */
	static final int CTL_SUCCESS = 0;
	/**
	 * The CTL update codes 0 to 2 overlap other groups below; for example, SRVR_NOT_FOUND and
	 * SEC_REQ_FAILED are both 1. A returned int therefore means something only together with the
	 * call that produced it.
	 */
	static final int CTL_FAILED_OLD_CTL = 1;
	static final int CTL_FAILED_NO_CTL = 2;

	/*
	 * Initialization client codes.
	 * SECURITY_INIT_FAILED			Initialization failed.
	 * SECURITY_INIT_SUCCESS		Initialization success.
	 */
	static final int SECURITY_INIT_FAILED = 3;
	/**
	 * The init codes start at 3 and so miss the CTL update codes 0 to 2. However, 3 is also
	 * SRVR_SECURE and SEC_REQ_ABORTED.
	 */
	static final int SECURITY_INIT_SUCCESS = 4;

	/*
	 * CTL look up client codes.
	 * CTL_FAILED					CTL look up error condition.
	 * SRVR_NOT_FOUND				Server not found in CTL.
	 * SRVR_NONSECURE				Server marked as NonSecure.
	 * SRVR_SECURE					Server marked as Secure.
	 */
	static final int CTL_FAILED = 5;
	/**
	 * This group mixes numbering: CTL_FAILED is 5 while the server codes are 1 to 3, and 4 is not
	 * used here. A value of 0 matches none of these names.
	 */
	static final int SRVR_NOT_FOUND = 1;
	static final int SRVR_NONSECURE = 2;
	static final int SRVR_SECURE = 3;

	/*
	 * Security operation client codes.
	 * SEC_REQ_OK			Security requested.
	 * SEC_REQ_FAILED		Security request failed.
	 * SEC_REQ_WAITING		Waits for completion.
	 * SEC_REQ_ABORTED		Security requested aborted.
	 */
	static final int SEC_REQ_OK = 0;
	static final int SEC_REQ_FAILED = 1;
	static final int SEC_REQ_WAITING = 2;
	static final int SEC_REQ_ABORTED = 3;

	/*
	 * Security modes.
	 * SEC_MODE_UNKNOWN		Security mode unknown.
	 * SEC_MODE_NONE		No security.
	 * SEC_MODE_AUTH		If system is authenticated.
	 * SEC_MODE_ENCR		If system is encrypted.
	 */
	static final int SEC_MODE_UNKNOWN = -1;
	/**
	 * UNKNOWN is -1 and the real modes are 0 to 2, so a negative value alone marks the mode as
	 * unknown.
	 */
	static final int SEC_MODE_NONE = 0;
	static final int SEC_MODE_AUTH = 1;
	static final int SEC_MODE_ENCR = 2;

	/*
	 * File verification types.
	 * VFY_SUCCESS				File verified.
	 * VFY_FAILED				File verification failed.
	 * VFY_DECR_SUCCESS			File decrypted successfully.
	 * VFY_FILE_NOT_ENCR		File not encrypted.
	 * VFY_PKEY_MISMATCH		Public key mismatch.
	 * VFY_DECR_FAILED			File decryption failed.
	 */
	static final int VFY_SUCCESS = 12;
	/**
	 * The verification codes 12 to 17 overlap CTLERR_CERT (12) and CTLERR_CTL_PROCESSING (13), so
	 * a verification result must not be read against the CTL error names.
	 */
	static final int VFY_FAILED = 13;
	static final int VFY_DECR_SUCCESS = 14;
	static final int VFY_FILE_NOT_ENCR = 15;
	static final int VFY_PKEY_MISMATCH = 16;
	static final int VFY_DECR_FAILED = 17;

	/*
	 * CTL error types.
	 * CTLERR_NOERR			No error.
	 * CTLERR_ERRTXT		Error.
	 * CTLERR_FNOTFOUND		File not found.
	 * CTLERR_ACCESS		Access denied.
	 * CTLERR_DISKFULL		Disk full.
	 * CTLERR_BADARGS		Invalid arguments.
	 * CTLERR_TIMEOUT		Timeout in request.
	 * CTLERR_GENERAL		General error.
	 * CTLERR_CTL_NOTFOUND	CTL file not found.
	 * CTLERR_CTL_FILEAUTH	CTL file authentication error.
	 * CTLERR_VERIFY		Error verifying CTL file.
	 * CTLERR_CERT			Certificate error.
	 * CTLERR_CTL_PROCESSING	CTL file processing.
	 */
	static final int CTLERR_NOERR = 0;
	/**
	 * The CTL error codes skip 3, running 0 to 2 and then 4 to 13. A table indexed by them has one
	 * unused slot.
	 */
	static final int CTLERR_ERRTXT = 1;
	static final int CTLERR_FNOTFOUND = 2;
	static final int CTLERR_ACCESS = 4;
	static final int CTLERR_DISKFULL = 5;
	static final int CTLERR_BADARGS = 6;
	static final int CTLERR_TIMEOUT = 7;
	static final int CTLERR_GENERAL = 8;
	static final int CTLERR_CTL_NOTFOUND = 9;
	static final int CTLERR_CTL_FILEAUTH = 10;
	static final int CTLERR_VERIFY = 11;
	static final int CTLERR_CERT = 12;
	static final int CTLERR_CTL_PROCESSING = 13;

	/*
	 * Capf operation codes.
	 * CFG_CAPF_AUTH_MODE_NONE				Certificate authority authorization is disabled.
	 * CFG_CAPF_AUTH_MODE_STR				Certificate authority authorization authentication string.
	 * CFG_CAPF_AUTH_MODE_NULL_STR
	 * CFG_CAPF_AUTH_MODE_LSC_MIC
	 * CFG_CAPF_AUTH_MODE_MIC_LSC
	 * CAPF_NO_CTL							Certificate authority authorization No Certificate Trust List present.
	 * CAPF_NOT_IN_CTL						Certificate authority authorization not present in CTL file.
	 * CAPF_NO_CAPF_CERT					Certificate authority authorization certificate not present.
	 * CAPF_BAD_AUTH_MODE					Certificate authority authorization bad authentication mode.
	 * CAPF_BAD_AUTH_STR					Certificate authority authorization bad authentication string.
	 * CAPF_RESOURCE_BUSY					Certificate authority authorization resource busy.
	 * CAPF_TABLE_FULL
	 * CAPF_NO_MEMORY
	 * CAPF_NO_CAPF
	 * CAPF_UNKNOWN_ERR						CAPF operations error.
	 * CAPF_ERROR_MAX
	 */
	static final int CFG_CAPF_AUTH_MODE_NONE = 0;
	/**
	 * The auth modes 0 to 4 and the CAPF error codes from 1 share values; for example, 4 is both
	 * CFG_CAPF_AUTH_MODE_MIC_LSC and CAPF_BAD_AUTH_MODE. Which group applies depends on where the
	 * value came from.
	 */
	static final int CFG_CAPF_AUTH_MODE_STR = 1;
	static final int CFG_CAPF_AUTH_MODE_NULL_STR = 2;
	static final int CFG_CAPF_AUTH_MODE_LSC_MIC = 3;
	static final int CFG_CAPF_AUTH_MODE_MIC_LSC = 4;
	/**
	 * The CAPF error codes begin at 1, so 0 falls outside this group.
	 */
	static final int CAPF_NO_CTL = 1;
	static final int CAPF_NOT_IN_CTL = 2;
	static final int CAPF_NO_CAPF_CERT = 3;
	static final int CAPF_BAD_AUTH_MODE = 4;
	static final int CAPF_BAD_AUTH_STR = 5;
	static final int CAPF_RESOURCE_BUSY = 6;
	static final int CAPF_TABLE_FULL = 7;
	static final int CAPF_NO_MEMORY = 8;
	static final int CAPF_NO_CAPF = 9;
	static final int CAPF_UNKNOWN_ERR = 10;
	/**
	 * ERROR_MAX is one past the last error: codes 1 to 10 give 11. A new error takes 11 and moves
	 * this to 12.
	 */
	static final int CAPF_ERROR_MAX = 11;

	/*
	 * Certificate types.
	 * CERT_TYPE_MIC	MIC certificate type.
	 * CERT_TYPE_LSC	LSC certificate type.
	 */
	static final int CERT_TYPE_MIC = 0;
	/**
	 * getCertHash and getCertInfo take one of these two values as their type.
	 */
	static final int CERT_TYPE_LSC = 1;

	/*
	 * Certificate states.
	 * CERT_INSTALLED		Certificate installed.
	 * CERT_NOT_INSTALLED	Certificate not installed.
	 * CERT_PENDING			Certificate pending.
	 */
	static final int CERT_INSTALLED = 0;
	static final int CERT_NOT_INSTALLED = 1;
	static final int CERT_PENDING = 2;

	/*
	 * Certificate authority classes.
	 * CAPF_REASON_MANUAL			Certificate authority authorization MANUAL.
	 * CAPF_REASON_AUTO				Certificate authority authorization AUTO.
	 * CAPF_REASON_PKEY_MISMATCH	Certificate authority authorization public key mismatch.
	 * CAPF_REASON_DECR_FAILURE		Certificate authority authorization decryption failure.
	 */
	static final int CAPF_REASON_MANUAL = 1;
	static final int CAPF_REASON_AUTO = 2;
	static final int CAPF_REASON_PKEY_MISMATCH = 3;
	static final int CAPF_REASON_DECR_FAILURE = 4;

	/*
	 * Server ID type.
	 */
	static final int ADD_SRVR_SRST = 1;
	static final int ADD_SRVR_TFTP = 2;

	/*
	 * Secure file operation types.
	 * SEC_FILE_PUT		Secure file put.
	 * SEC_FILE_GET		Secure file get.
	 * SEC_FILE_DEL		Secure file delete.
	 */
	static final int SEC_FILE_PUT = 1;
	/**
	 * File operation codes start at 1, so 0 is not one of them.
	 */
	static final int SEC_FILE_GET = 2;
	static final int SEC_FILE_DEL = 3;

	/*
	 * IP configuration port access entity states.
	 * IPCFG_PAE_DSBL		Port access entity disabled mode.
	 * IPCFG_PAE_BEG		Port access entity begin state.
	 * IPCFG_PAE_TMO		Port access entity timeout occurred.
	 * IPCFG_PAE_SUCC		Port access entity success state.
	 * IPCFG_PAE_FAIL		Port access entity failure state.
	 * IPCFG_PAE_RE
	 * IPCFG_PAE_NOTIF
	 */
	static final int IPCFG_PAE_DSBL = 0;
	/**
	 * The PAE groups below reuse small numbers with different meanings. For example, 1 is
	 * IPCFG_PAE_BEG, PAE_MODE_DISABLED, PAE_STATUS_DISABLED and PAE_STATE_DISABLED.
	 */
	static final int IPCFG_PAE_BEG = 1;
	static final int IPCFG_PAE_TMO = 2;
	static final int IPCFG_PAE_SUCC = 3;
	static final int IPCFG_PAE_FAIL = 4;
	static final int IPCFG_PAE_RE = 5;
	static final int IPCFG_PAE_NOTIF = 6;

	/*
	 * Port access entity operations modes.
	 * PAE_MODE_NONE		Port access entity None mode.
	 * PAE_MODE_DISABLED	Port access entity disabled mode.
	 * PAE_MODE_ENABLED		Port access entity enabled mode.
	 */
	static final int PAE_MODE_NONE = 0;
	static final int PAE_MODE_DISABLED = 1;
	static final int PAE_MODE_ENABLED = 2;

	/*
	 * Port access entity status types.
	 * PAE_STATUS_NONE			Port access entity no status.
	 * PAE_STATUS_DISABLED		Port access entity disabled mode.
	 * PAE_STATUS_UNAUTH		Port access entity unauthorized mode.
	 * PAE_STATUS_AUTH_TMO		Port access entity authorized with timeout mode.
	 * PAE_STATUS_AUTH_EAP		Port access entity authorized mode.
	 */
	static final int PAE_STATUS_NONE = 0;           
	static final int PAE_STATUS_DISABLED = 1;       
	static final int PAE_STATUS_UNAUTH = 2;         
	static final int PAE_STATUS_AUTH_TMO = 3;       
	static final int PAE_STATUS_AUTH_EAP = 4; 

	/*
	 * Port access entity states.
	 * PAE_STATE_NONE				Port access entity None mode.
	 * PAE_STATE_DISABLED			Port access entity disabled mode.
	 * PAE_STATE_DISCONNECTED		Port access entity in disconnected mode.
	 * PAE_STATE_CONNECTING			Port access entity in connecting mode.
	 * PAE_STATE_ACQUIRED			Port access entity in acquired mode.
	 * PAE_STATE_AUTHENTICATING		Port access entity in authentication mode.
	 * PAE_STATE_HELD				Port access entity in held mode.
	 * PAE_STATE_AUTHENTICATED		Port access entity in authenticated mode.
	 */
	static final int PAE_STATE_NONE = 0;             
	static final int PAE_STATE_DISABLED = 1;         
	static final int PAE_STATE_DISCONNECTED = 2;     
	static final int PAE_STATE_CONNECTING = 3;       
	static final int PAE_STATE_ACQUIRED = 4;         
	static final int PAE_STATE_AUTHENTICATING = 5;   
	static final int PAE_STATE_HELD = 6;             
	static final int PAE_STATE_AUTHENTICATED = 7;    

	/**
	 * Static initializer to load the native shared library containing 
	 * system security implementation.
	 */
	static {
		// If loading fails, the error is printed and initialization continues. Reading the
		// constants above never triggers this block, because constant variables are inlined at
		// compile time.
		try {
			// loadLibrary adds the platform prefix and suffix itself. This name therefore becomes
			// libsecurity-win32.dll on Windows and liblibsecurity-win32.so on Linux.
			System.loadLibrary("libsecurity-win32");
		} catch(Throwable except) {
			// A swallowed failure leaves every native method here throwing UnsatisfiedLinkError
			// when called. initNativeSecurityApp then never returns SECURITY_INIT_FAILED; the
			// caller gets the error instead.
			except.printStackTrace();
		}
	}

	/**
	 * Constructs this utility class, which is not meant to be instantiated.
	 */
	private NativeSecurity() {
	}

	/**
	 * Obtains the last CTL error code.
	 * @return CTL error code.
	 */
	static native int getLastCTLError();

	/**
	 * Initializes the secure application for this device.
	 * @return secure application initialization status code
	 */
	static native int initNativeSecurityApp();

	/**
	 * Disposes the native security application.
	 */
	static native void disposeNativeSecurityApp();

	/**
	 * Updates the Certificate Trust List (CTL) file.
	 * @return update status code.
	 */
	static native int updateCTL();

	/**
	 * Erases the Certificate Trust List (CTL) file.
	 * @return Certificate trust list erase status value.
	 */
	static native int eraseCTL();

	/**
	 * Looks up for the specified Certificate Trust List (CTL) entity.
	 * @param ip	Ip address of the entity.
	 * @param port 	Port number.
	 * @return the specified Certificate Trust List (CTL) entity lookup status value.
	 */
	static native int lookupCTL(String ip, int port);

	/**
	 * Sets the security mode with specified mode value.
	 * @param value	the security mode.
	 * @return the status code.
	 */
	static native int setSecureMode(int value);

	/**
	 * Gets Certificate Trust List information.
	 * @return	Certificate Trust List information.
	 */
	static native Object getCTLInfo();

	/**
	 * Adds an entity to the Certificate Trust List (CTL).
	 * @param serverID	serverID of the entity to be added
	 * @param name		name of the entity to be added
	 * @param ipAddr	IP address of the entity to be added
	 * @param description entity description
	 * @param certificate certificate of the entity
	 * @param port      port number of the entity
	 */
	static native int addEntityToCtl(int serverID, String name, String ipAddr, String description, byte[] certificate, int port);

	/**
	 * Removes the secure Remote Survivable Telephony (SRST) server entities.
	 * @return secure Remote Survivable Telephony (SRST) server entities removal status code.
	 */
	static native int removeSrstEntities();

	/**
	 * Removes the Trivial File Transfer Protocol (TFTP) server entities.
	 * @return the Trivial File Transfer Protocol (TFTP) server removal status code.
	 */
	static native int removeTftpEntities();

	/**
	 * Clears Certificate Authority Proxy Function (CAPF).
	 * @return the Certificate Authority Proxy Function (CAPF) clear status code.
	 */
	static native int clearCapf();

	/**
	 * Updates the Certificate Authority Proxy Function (CAPF).
	 * @param AuthString		The authentication string to be set.
	 * @param AuthMode			The authentication mode
	 * @return the Certificate Authority Proxy Function (CAPF) update status code.
	 */
	static native int setCapf(String AuthString, int AuthMode);

	/**
	 * Gets the certificate of the specified type.
	 * @param type		certificate type
	 * @return	the certificate of the specified type.
	 */
	static native Object getCapf(int type);

	/**
	 * Starts the Certificate Authority Proxy Function (CAPF).
	 * @param flag		Action to be taken as part of Certificate Authority Proxy Function (CAPF) operation.
	 * @param data
	 * @param type
	 * @return Certificate Authority Proxy Function (CAPF) operation status code value
	 */
	static native int startCapf(int flag, String data, int type);

	/**
	 * Cancels Certificate Authority Proxy Function (CAPF).
	 * @return the Certificate Authority Proxy Function (CAPF) cancel status code.
	 */
	static native int cancelCapf();

	/**
	 * Obtains the Certificate Authority Proxy Function (CAPF) operation status.
	 * @return Certificate Authority Proxy Function (CAPF) operation status code value.
	 */
	static native int getCapfStatus();

	/**
	 * Retrieves the certificate MIC or LSC hash.  
	 * @param type Type may have values CERT_TYPE_MIC or CERT_TYPE_LSC.
	 * @return the certificate MIC or LSC hash.
	 */
	static native String getCertHash(int type);

	/**
	 * Get the certificate information.
	 * @param type Type may have values CERT_TYPE_MIC or CERT_TYPE_LSC.
	 * @return the certificate information of either a MIC or LSC. 
	 */
	static native int getCertInfo(int type);

	/**
	 * Verifies a file based on the file name, subfolder, and key type.
	 * @param filename
	 * @param subfolder
	 * @param key_type
	 * @param verify
	 * @return the verification status code.
	 */
	static native int verifyFile(String filename, String subfolder, String key_type, int verify);

	/**
	 * Operates on a secure file based on the operation, file name, and subdirectory.
	 * @param oper		Operation
	 * @param name		File name
	 * @param subdir
	 * @return the secure file operation code value.
	 */
	static native int secureFileOp(int oper, String name, String subdir);

	/**
	 * Sets Non-user Authentication Mode.
	 * @param authMode  Authentication mode such as 8021x or non-user.
	 * @return success flag.
	 */
	static native int setAuthMode(int authMode);

	/**
	 * Sets the Non-user Authentication password
	 * @param authSecret 	Non-user authentication password
	 */
	static native int setAuthSecret(String authSecret);

	/**
	 * Obtains the authentication information.
	 * @return phone's Authentication code.
	 */
	static native Object getAuthInfo();

}
