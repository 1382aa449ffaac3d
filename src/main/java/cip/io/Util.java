package cip.io;

/**
 * Provides native peer methods to leverage native functions for 
 * input/output operations.
 */
final class Util {

	/**
	 * Maximum number of hosts supported in the host database.
	 */
	static final int DNS_MAX_FHOST = 8;

	/**
	 * No error.
	 */
	static final int NO_ERROR = 0;

	/**
	 * Host not found.
	 */
	static final int HOST_NOT_FOUND = 1;

	/**
	 * Try again.
	 */
	static final int TRY_AGAIN = 2;

	/**
	 * No recovery.
	 */
	static final int NO_RECOVERY = 3;

	/**
	 * No data.
	 */
	static final int NO_DATA = 4;

	/**
	 * Static initializer to load the native shared library containing 
	 * utility implementation(s) for I/O services.
	 */
	static {
		// A load failure is printed and swallowed and the class still initializes. The lookups
		// then throw UnsatisfiedLinkError when called, rather than leaving a code for
		// getLastDNSError.
		try {
			// The DNS lookups and setThreadName all resolve from this one library. Reading the int
			// constants above does not load it, since constant variables are inlined by the
			// compiler.
			System.loadLibrary("FileSystemDll");
		} catch(Throwable except) {
			except.printStackTrace();
		}
	}

	/**
	 * Constructs this utility class, which is not meant to be instantiated.
	 */
	private Util() {
	}

	/**
	 * Maps the specified host name into its corresponding IP address.
	 * @param hostName	host name.
	 * @return 	the string representation of the IP address.
	 */
	static native String getHostByName(String hostName);

	/**
	 * Obtains the addresses of all hosts for the specified host name.
	 * @param hostName		host name.
	 * @param addresses		integer result array populated with the IP addresses
	 * 						for the specified host name.
	 * @return 	number of host addresses found for the specified host name.
	 */
	static native int getAllHostsByName(String hostName, int[] addresses);

	/**
	 * Obtains the host name by mapping the specified IP address.
	 * @param ipAddr	IP address.
	 * @return	the name of the host corresponding the specified IP address.
	 */
	static native String getNameByIP(String ipAddr);

	/**
	 * Obtains code associated with the last DNS operation.
	 * @return	last DNS error.
	 */
	static native int getLastDNSError();

	/**
	 * Sets the thread name.
	 * @param name	thread name.
	 */
	static native void setThreadName(String name);

}
