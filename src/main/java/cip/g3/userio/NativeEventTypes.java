/*
 * Int codes that name the category of a native input event, from DTMF keys and navigation through
 * media, hook switch and video to call commands; the private constructor prevents instances.
 */
package cip.g3.userio;

final class NativeEventTypes
{


	static final int DTMF = 1;
	static final int NAVIGATION = 2;
	static final int LINE = 3;
	static final int GANGOFFOUR = 4;
	static final int SOFT = 5;
	static final int MEDIA = 6;
	static final int HOOK_SWITCH = 7;
	static final int MWL = 8; // MESSAGE_WAITING_LAMP
	static final int R2D = 9;
	static final int SCREENCTRL = 10;
	static final int VIDEO = 12;
	static final int CHAR = 13;
	static final int APPLICATION = 14;
	static final int CALLSERVICES = 15;
	static final int PAGING = 16;
	static final int CALLCOMMAND = 17;

	
	private NativeEventTypes()
	{
	}

}
