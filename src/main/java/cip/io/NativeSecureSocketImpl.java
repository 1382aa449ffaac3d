package cip.io;

import java.io.IOException;

/**
 * Class responsible for providing the native secure socket implementation.
 */
final class NativeSecureSocketImpl {

	/**
	 * Static initializer to load the native shared library containing 
	 * the secure socket implementation.
	 */
	static {
		// If loading fails, the error is only printed and the class initializes anyway.
		try {
			// The class has no fields and cannot be instantiated, so this runs on the first call
			// to one of its native methods.
			System.loadLibrary("SecurityDll");
		} catch(Throwable except) {
			// After a swallowed failure, calls fail with UnsatisfiedLinkError. That is an Error,
			// not the declared IOException, so catch blocks for IOException around socket calls
			// will not catch it.
			except.printStackTrace();
		}
	}

	/**
	 * Constructs this utility class, which is not meant to be instantiated.
	 */
	private NativeSecureSocketImpl() {
	}

	/**
	 * Makes a socket connection for the specified host name and port
	 * @param srvrName		host name.
	 * @param port			port number.
	 * @return	socket descriptor if the connection is accepted by the server.
	 */
	static native int socketConnect(String srvrName, int port) throws IOException;

	/**
	 * Closes the specified socket.
	 * @param socketDesc	socket descriptor.
	 */
	static native void socketClose(int socketDesc) throws IOException;

	/**
	 * Reads the specified input buffer from the specified socket beginning at
	 * the specified offset for a length of the specified length.
	 * @param socketDesc		socket descriptor from which the input 
	 * 							needs to be read.
	 * @param inBuf				input buffer to be read.
	 * @param offset			input offset at which the byte array
	 * 							needs to be read.
	 * @param len				length to be read.
	 * @return 			size read from specified socket.
	 */
	static native int socketRead(int socketDesc, byte[] inBuf, int offset, int len) throws IOException;

	/**
	 * Writes the specified output buffer to the specified socket beginning at
	 * the specified offset for a length of the specified length.
	 * @param socketDesc		socket descriptor to which output needs to be
	 * 							written data for.
	 * @param outBuf			output buffer meant to be written to the 
	 * 							socket.
	 * @param offset			offset at which output should be written.
	 * @param len				the length to write.
	 */
	static native void socketWrite(int socketDesc, byte[] outBuf, int offset, int len) throws IOException;

}
