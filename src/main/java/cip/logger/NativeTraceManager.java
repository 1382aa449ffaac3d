package cip.logger;

/**
 * Provides native access to the trace file logging service.
 */
final class NativeTraceManager {

	/**
	 * Component module start/stop states.
	 * States:
	 * START	start UCM-Trace-SVC
	 * STOP		stop UCM-Trace-SVC
	 */
	static final int STOP = 0;
	/**
	 * STOP is 0, so an int field that has not yet been assigned reads as STOP by Java default.
	 */
	static final int START = 1;


	/**
	 * Static initializer to load the native shared library containing 
	 * the trace manager implementation.
	 */
	static {
		// On a load failure the trace is printed and initialization continues. traceMessage and
		// the other natives then throw UnsatisfiedLinkError rather than returning a nonzero
		// status.
		try {
			System.loadLibrary("TraceServiceDll");
		} catch(Throwable except) {
			except.printStackTrace();
		}
	}

	/**
	 * Constructs this utility class, which is not meant to be instantiated.
	 */
	private NativeTraceManager() {
	}

	/**
	 * Initializes the native trace manager with the specified operation mode.
	 * 
	 * @param opMode	the operational mode in which this trace manager needs to
	 * 					be initialized.
	 */
	static native void init(int opMode);

	/**
	 * Handles the IPC connections for the logger.
	 */
	static native void handleIPCConnections();

	/**
	 * Appends the specified [trace] line of output to the specified 
	 * trace file.
	 * @param fileIndex		the integer index identifier for the trace file.
	 * @param line			the line to be written to the file.
	 * @param shouldAppend	whether the content should be appended to
	 * 						the existing content of the file.
	 * @return	0 in case of success.
	 */
	static native int traceMessage(int fileIndex, String line, boolean shouldAppend);

	/**
	 * Register an individual IPC command event.
	 */
	static native void fireRegisterCmdEvent();

	/**
	 * Enables or disables file logging.
	 * @param mode	whether logging is enabled.
	 */
	static native void setLoggingEnabled(boolean mode);

}
