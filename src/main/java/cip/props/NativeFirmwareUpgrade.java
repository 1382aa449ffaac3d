package cip.props;

/**
 * Wrapper for native library support.
 */
final class NativeFirmwareUpgrade {

	/**
	 * Upgrade status codes.
	 */
	static final int AUTHENTICATION_FAILED = 20;
	/**
	 * The status codes run from 20 to 33 but have no 23 or 24, so they cannot be treated as one
	 * dense range.
	 */
	static final int NO_FILES_CHANGED = 21;
	static final int UPDATE_COMPLETE = 22;
	static final int PROGRAM_ERROR = 25;
	static final int FILE_NOT_FOUND = 26;
	static final int INCORRECT_LOAD_NAME = 27;
	static final int TFTPERR_ACCESS = 28;
	static final int TFTPERR_DISKFULL = 29;
	static final int TFTPERR_TIMEOUT = 30;
	static final int UPDATE_NOW_EXIT_VM = 31;
	static final int TFTPERR_ERRNO = 32;
	static final int HWCOMPAT_FAILURE = 33;

	/**
	 * Static initializer to load the native shared library containing 
	 * firmware upgrade implementation.
	 */
	static {
		// This is the same library NativePropertyManager loads. Within one class loader, a second
		// loadLibrary of it is ignored. From a different loader it throws UnsatisfiedLinkError,
		// which the catch below swallows.
		try {
			System.loadLibrary("Properties");
		} catch(Throwable except) {
			except.printStackTrace();
		}
	}

	/**
	 * Constructs this firmware upgrade utility class, which is not meant to
	 * be instantiated.
	 */
	private NativeFirmwareUpgrade() {
	}

	/**
	 * Obtains the native exit status code value for the last upgrade operation
	 * @return last upgrade exit status code value.
	 */
	static native int getUpgradeExitCode();

	/**
	 * Performs an upgrade based on the specified files and load name.
	 * @param file		file location to use for upgrade.
	 * @param loadName	load name to use for upgrade.
	 * @return upgrade exit status code value for the upgrade operation.
	 */
	static native int upgradeFirmware(String file, String loadName);

}
