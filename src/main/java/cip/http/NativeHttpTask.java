package cip.http;

/**
 * Class which provides access to the native HTTP task functions.
 * This class is the only one with the native methods
 * for the HttpTask.
 */
final class NativeHttpTask {

	/**
	 * The constant to be used to initializize the upper limit for the 
	 * number of simultaneous HTTP requests.
	 */
	public static final int MAX_CONNECTIONS = 16;
	/**
	 * The request failed error. This value is returned from the 
	 * makeRequest methods in case of an error while attempting to 
	 * make an HTTP request  
	 */
	public static final int HTTP_REQ_FAILED = -1;

	/**
	 * Static initializer to load the native shared library containing 
	 * the HTTP task implementation.
	 */
	static {
		// A load failure here is printed and swallowed, so class initialization still completes
		// and the constants stay usable. Any native method called afterwards throws
		// UnsatisfiedLinkError at that call, not here.
		try {
			// System.mapLibraryName turns the name into HTTPService.dll on Windows or
			// libHTTPService.so on Linux, which is then searched on java.library.path. This block
			// runs when the class is first initialized, such as on the first native call. Reading
			// MAX_CONNECTIONS or HTTP_REQ_FAILED does not trigger it, because constant variables
			// are inlined into the caller at compile time. For the same reason, changing either
			// value also needs its callers recompiled.
			System.loadLibrary("HTTPService");
		} catch(Throwable except) {
			// Catching Throwable also swallows UnsatisfiedLinkError and SecurityException from the
			// load. The trace goes to standard error and nothing is rethrown, so callers learn the
			// service is unavailable only when a native call fails.
			except.printStackTrace();
		}
	}

	/**
	 * Initializes the native HTTP service with the specified upper limit 
	 * for the number of simultaneous HTTP requests.
	 * @param maxReq	the maximum number of simultaneous HTTP requests.
	 */
	static native void init(int maxReq);

	/**
	 * Stops the native HTTP service.
	 */
	static native void stop();

	/**
	 * Deallocates the specified request id.
	 * @param reqID		the request id which needs to be deallocated.
	 */
	static native void deallocateRequest(int reqID);

	/**
	 * Cancels any pending HTTP request at the HTTP service lever for
	 * the specified request id.
	 * @param reqID		the request id for the pending HTTP request which
	 * 					needs to be canceled
	 */
	static native void cancelRequestFromHttp(int reqID);

	/**
	 * Makes an HTTP request for the specified URL using the specified parameters.
	 * @param obj			the requesting object.
	 * @param reqID			the request id as the returned value from a call to
	 * 						makeRequest;
	 * 						The value is used later by the caller to tie a further request
	 * 						with the initial one.
	 * @param protocol		the protocol to be used. 	
	 * @param url			the URL to be the target of the HTTP request.
	 * @param urlMode		URL mode.
	 * @param timeout		The timeout for a blocking operation.
	 * @param hdrInfo		Headers information.
	 * 
	 * @return	the request id associated with the specified request.
	 */
	static native int makeRequest(Object obj, int reqID, int protocol, 
			String url, String urlMode, int timeout, String hdrInfo);

	/**
	 * Handles the user authentication info to be used for a pending HTTP
	 * request for which an authentication query was made.
	 * @param obj		the requesting object.
	 * @param reqID		the request id for the pending HTTP request, for which
	 * 					an authentication query was made.
	 * @param mode		authentication mode.
	 * @param user		the user name for accessing an authentication realm.
	 * @param passwd	the password associated with the user name.
	 */
	static native void doAuthentication(Object obj, int reqID, int mode, String user, String passwd);

	/**
	 * Updates the servlet request with the specified method, mode, source, and
	 * HTTP headers.
	 * @param reqID			the request id for the pending HTTP request.
	 * @param reqMethod		the method to be used to access the "post" object
	 * 						as an HTTP request.
	 * @param reqMode		request mode.
	 * @param sourceInfo	the source information.
	 * @param hdrNames		the names of the headers. 
	 * @param hdrValues		the values associated with the specified headers.
	 * 
	 * @return	the response code.
	 */
	static native int updateServletRequest(int reqID, int reqMethod, int reqMode, int sourceInfo, String[] hdrNames, String[] hdrValues);

	/**
	 * Updates the CGI request with the specified method and flags.
	 * @param reqID		the requested id.
	 * @param method	the method used.
	 * @param flags		the operation flags value.
	 * 
	 * @return	the response code.
	 */
	static native int updateCgiRequest(int reqID, int method, int flags);

	/**
	 * Updates the authentication URL with the specified URL.
	 * @param url 	the URL to be used for authentication info.
	 */
	static native void updateAuthenticationURL(String url);

	/**
	 * Updates the proxy server information to be used for HTTP 
	 * request processing with the information specified in the URL. 
	 * @param url	the URL to be used as the proxy server.
	 */
	static native void updateProxyServerURL(String url);

	/**
	 * Updates the character set to be used by user.
	 * @param charSet		the character set to be used.
	 */
	static native void updateUserLocaleCharSet(String charSet);

	/**
	 * Updates the current language code for the user with the specified 
	 * language code.
	 * @param langCode		the new language code to be used for user operations.
	 */
	static native void updateUserLocaleLangCode(String langCode);

	/**
	 * Updates the acceptance HTTP header to be used for subsequent HTTP 
	 * requests.
	 * @param acceptHdr		the header to be used for acceptance HTTP.
	 */
	static native void setAcceptHeader(String acceptHdr);

	/**
	 * Updates the custom HTTP headers to be used for HTTP operation.
	 * @param customHdr		the custom headers to be used for the HTTP 
	 * 						operation.	
	 */
	static native void setCustomHttpHeaders(String customHdr);

	/**
	 * Updates the MAC ID to be used for HTTP operations.
	 * @param macID	new MAC ID to be used.
	 */
	static native void updateMacId(String macID);

	/**
	 * Changes the Type Of Service (TOS) for HTTP operations based on
	 * the specified TOS.
	 * @param newTos	the new value to be used for the Type of Service (TOS)
	 * 					definition.
	 */
	static native void changeTos(int newTos);

	/**
	 * Changes the server mode for the native HTTP server, based on
	 * the specified mode.
	 * @param newMode	the new server mode based on which the native HTTP 
	 * 					server needs to operate.
	 */
	static native void changeHttpServerMode(int newMode);

	/**
	 * Handles the end of the registration process.
	 */
	static native void onFullyRegistered();
}
