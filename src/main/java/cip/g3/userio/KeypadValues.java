package cip.g3.userio;

/**
 * 
 * Defines the values of the keypad events.
 */
final class KeypadValues
{

	static final int KEYPAD_ONE = 1; // dtmf1
	static final int KEYPAD_TWO = 2; // dtmf2
	static final int KEYPAD_THREE = 3; // dtmf3
	static final int KEYPAD_FOUR = 4; // dtmf4
	static final int KEYPAD_FIVE = 5; // dtmf5
	static final int KEYPAD_SIX = 6; // dtmf6
	static final int KEYPAD_SEVEN = 7; // dtmf7
	static final int KEYPAD_EIGHT = 8; // dtmf8
	static final int KEYPAD_NINE = 9; // dtmf9
	static final int KEYPAD_STAR = 10; // dtmf*
	/**
	 * Zero is 11, after star, so a code is not its own digit. 17 is unassigned.
	 */
	static final int KEYPAD_ZERO = 11; // dtmf0
	static final int KEYPAD_POUND = 12; // dtmf#
	

	// Other keys:
	static final int KEYPAD_ANSWER_CALL = 13;
	static final int KEYPAD_DIAL = 14;
	static final int KEYPAD_ENDCALL = 15;
	static final int KEYPAD_SPEEDDIAL = 16;
	static final int KEYPAD_REDIAL = 18;

	private KeypadValues()
	{
	}
}
