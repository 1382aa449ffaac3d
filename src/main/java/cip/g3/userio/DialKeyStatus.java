package cip.g3.userio;

public class DialKeyStatus {
	/**
	 * Starts undefined; only activateDialKey and disableDialKey change it.
	 */
	static private Boolean dialKeyStatus = null ; //true - Dial-key is active, false - Dial-key is inactive, null - not yet defined if active
	
	/**
	 * From the start two calls are needed to activate; after disableDialKey one call is enough.
	 */
	public static void activateDialKey()
	{
		// The first call only defines the status as inactive
		if(dialKeyStatus == null)
		{
			dialKeyStatus = false;
		}
		else
		{
			dialKeyStatus = true;
		}
	}
	
	public static void disableDialKey()
	{
		dialKeyStatus = false;
	}
	
	/**
	 * False while the status is not yet defined.
	 */
	public static boolean isKeyIsActive()
	{
		return dialKeyStatus != null && dialKeyStatus;
	}
}
