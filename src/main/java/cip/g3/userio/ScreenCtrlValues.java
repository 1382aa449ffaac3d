package cip.g3.userio;

/**
 * Screen control event values.
 */

final class ScreenCtrlValues
{

	/**
	 * This is the only value defined. The private constructor blocks instances.
	 */
	static final int DISPLAY = 1;

	private ScreenCtrlValues()
	{
	}
}
