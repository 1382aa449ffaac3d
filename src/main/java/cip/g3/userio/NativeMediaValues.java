package cip.g3.userio;

/**
 * Toggle button switch values
 */
final class NativeMediaValues
{

	/* Media event type */
	// Speaker
	static final int SPEAKER = 1; // Speaker button key code

	// Headset
	static final int HEADSET = 2;

	// Mute
	static final int MUTE = 3;

	// Volume up
	static final int VOLUME_UP = 4;

	// Volume down
	static final int VOLUME_DOWN = 5;

	/**
	 * Codes run from 1 to 5. The private constructor keeps this class constant-only.
	 */
	private NativeMediaValues()
	{
	}
}
