/*
 * Declares static native methods whose bodies live in the libraries loaded by the static
 * initializer, plus two response-type codes, 1 and 2. Loading happens once, when the class is
 * first initialized, so it comes before any of these methods can be bound. The private constructor
 * leaves static calls as the only way in. Arguments are passed across unchanged, since no Java
 * logic sits between callers and the native side.
 */
package cip.sipcc;

public final class NativeCC
{
    final static int RSP_TYPE_PROVISIONAL = 1;
    final static int RSP_TYPE_COMPLETE    = 2;

    static
    {
        // Loads run in the listed order. A Throwable from any load skips the loads after it but is
        // caught and printed, so class initialization still succeeds. A native method whose
        // library did not load then throws UnsatisfiedLinkError when called.
        try
        {
            System.loadLibrary("libsecurity-win32");
            System.loadLibrary("libcdp-cast-win32");
            System.loadLibrary("libvideo-termination-win32");
            System.loadLibrary("librt-adapter-win32");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    private NativeCC()
    {
    }

    /* The next methods start the CC */
    public static native void initSaMem();
    public static native void initCC(String deviceName, byte[] ccBinary);

    public static native void unloadCC();
    public static native void shutdownCC(int shutdownReason, String shutdownCause);
    public static native void restartCC(boolean isRestartRequestedByCcm);

    public static native int ccGetNewCallId();
    public static native void ccOffhook(int lineNumber, int callId);

    public static native void ccOnhook(int lineNumber, int callId);
    public static native void ccKeypress(int lineNumber, int callId, char key);

    public static native void ccDialStr(int lineNumber, int callId, String destinationAddress);
    public static native void ccSetVideoMode(int lineNumber, int callId, String videoMode);

    public static native void ccSkEvent(int lineNumber, int callId, String vsMessage, int value);
    public static native void ccFeatureEvent(int lineNumber, int callId, String featureId, int value);

    public static native String ccSetDP(String dialPlanStrings);

    /**
     * These five setters share the same int key parameter, one setter for each value type. The
     * byte array variant also takes an explicit length.
     */
    public static native void setPropertyCacheString(int keyId, String pStringValue);
    public static native void setPropertyCacheInteger(int keyId, int integerValue);
    public static native void setPropertyCacheBoolean(int keyId, boolean booleanValue);
    public static native void setPropertyCacheByte(int keyId, byte byteValue);
    public static native void setPropertyCacheByteArray(int keyId, byte[] pvalue, int length);

    public static native void ConfigDone();

    public static native void ccBLFSubscribe(int transactionId, int featureIndex, String displayName, String email, int expires, int start);
    public static native void ccBLFUnsubscribe(int transactionId);
    public static native void ccBLFUnsubscribeAll();
    public static native void ccSubHandlerInitialized();

    public static native void putRtpStats(String action, String cachedInfo);

    public static native void ccRegFailoverRsp(int userInput);
    public static native void ccRegFallbackRsp(int response, boolean singleCallActive);

    public static native void ccXsiResponse(int requestId, int responseFlag, int uIStatus, int status2, int id, int dataLength, int dataOffset, int flag, String values);
    public static native void ccXsiEvent(int lineNumber, int callId, int uIStatus, int lineId, String data);

    public static native void resetDNDState();

    public static native void availableLines(int availableLines);

    public static native boolean getJoinPending();

}
