package cip.tftp;

final class NativeTftpClient
{
  // Security modes
  static final int SECURITY_NONE = 0; // Un-authenticated, Unencrypted file
  static final int SECURITY_AUTH = 1; // Authenticated, Unencrypted file
  static final int SECURITY_ENCR = 2; // Authenticated, Encrypted file

  // Error codes
  static final int TFTPERR_NOERR                = 0; // TFTP request successfully processed
  static final int TFTPERR_ERRTXT               = 1; // Implementation-specific error text
  static final int TFTPERR_FNOTFOUND            = 2; // No such file
  /**
   * Code 3 is not defined; the numbering goes from 2 to 4.
   */
  static final int TFTPERR_ACCESS               = 4; // Access denied
  static final int TFTPERR_DISKFULL             = 5; // Insufficient room on filesystem
  static final int TFTPERR_BADARGS              = 6; // Invalid args
  static final int TFTPERR_TIMEOUT              = 7; // Server timed out waiting for request
  static final int TFTPERR_GENERAL              = 8; // Internal server error
  static final int TFTPERR_CTL_NOTFOUND         = 9; // CTL file is missing
  static final int TFTPERR_CTL_FILEAUTH         = 10; // File Authentication failed
  static final int TFTPERR_WRITE                = 11; // File write error
  static final int TFTPERR_VFY_FAILED           = 12; // Encrypted File integrity verification failed
  static final int TFTPERR_VFY_FILE_NOT_ENCR    = 13; // File was expected to be encrypted but not
  static final int TFTPERR_VFY_PKEY_MISMATCH    = 14; // Private Key on device does not match publicKey used to encrypt file
  static final int TFTPERR_VFY_DECR_FAILED      = 15; // Encrypted File decryption failed
  static final int TFTPERR_NO_SERVER            = 16; // No server found in DNS
  /**
   * Holds fourteen reason strings at indexes 0 to 13, so an index of 14 or more throws
   * ArrayIndexOutOfBoundsException. The array reference is final, but its elements can still be
   * reassigned.
   */
  static final String[] errorReason = { "Ok",
                                        "File Not Found",
                                        "Access Violation",
                                        "Disk Full",
                                        "Illegal TFTP Operation",
                                        "Unknown Transfer Id",
                                        "File Already Exists",
                                        "No Such User",
                                        "Excessive Packet Loss",
                                        "No Response",
                                        "Socket Error",
                                        "Local File Error",
                                        "Time Expired",
                                        "Canceled" };

  /**
   * A load failure is only printed. The class still initialises, and each native method then
   * throws UnsatisfiedLinkError when called.
   */
  static
  {
    try
    {
      System.loadLibrary("TftpNative");
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }

  // Security Modes:
  //    SECURITY_NONE - Un-authenticated, Unencrypted file
  //    SECURITY_AUTH - Authenticated, Unencrypted file
  //    SECURITY_ENCR - Authenticated, Encrypted file
  static native int read(String serverName, String remoteFilename, String localFilename, int securityMode);

  /**
   * Takes a keyType string here instead of the securityMode int that read uses.
   */
  static native int readAndCommonKeyVfy(String serverName, String remoteFilename, String localFilename, String keyType);

  static native int changeTos(int tos);

  static native boolean init();

  static native void shutdown();
}
