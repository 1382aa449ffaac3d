/*
 * Int codes 1 to 3 for call-service actions; the class cannot be instantiated.
 */
package cip.g3.userio;

final class NativeCallServicesValues
{
	static final int HOLD_RESUME = 1;
	static final int REDIAL = 2;
	static final int TRANSFER = 3;
	
	private NativeCallServicesValues()
	{
		
	}
}
