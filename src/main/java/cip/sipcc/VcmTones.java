/*
 * Lists tone codes as package-private int constants numbered 0 to 24 without gaps. The private
 * constructor keeps the class from being instantiated, so it serves only as a table of values.
 */
package cip.sipcc;

public final class VcmTones
{
    final static int VCM_INSIDE_DIAL_TONE = 0;
    final static int VCM_OUTSIDE_DIAL_TONE = 1;
    final static int VCM_DEFAULT_TONE = 2;
    final static int VCM_LINE_BUSY_TONE = 3;
    final static int VCM_ALERTING_TONE = 4;
    final static int VCM_BUSY_VERIFY_TONE = 5;
    final static int VCM_STUTTER_TONE = 6;
    final static int VCM_MSG_WAITING_TONE = 7;
    final static int VCM_REORDER_TONE = 8;
    final static int VCM_CALL_WAITING_TONE = 9;
    final static int VCM_CALL_WAITING_2_TONE = 10;
    final static int VCM_CALL_WAITING_3_TONE = 11;
    final static int VCM_CALL_WAITING_4_TONE = 12;
    final static int VCM_HOLD_TONE = 13;
    final static int VCM_CONFIRMATION_TONE = 14;
    final static int VCM_PERMANENT_SIGNAL_TONE = 15;
    final static int VCM_REMINDER_RING_TONE = 16;
    /**
     * The no-tone code is 17, in the middle of the sequence, not 0 or the last value.
     */
    final static int VCM_NO_TONE = 17;
    final static int VCM_ZIP_ZIP = 18;
    final static int VCM_ZIP = 19;
    final static int VCM_BEEP_BONK = 20;
    final static int VCM_RECORDERWARNING_TONE = 21;
    final static int VCM_RECORDERDETECTED_TONE = 22;
    final static int VCM_MONITORWARNING_TONE = 23;
    final static int VCM_SECUREWARNING_TONE = 24;
    /**
     * This is an alias of the last code, 24, not a new value. A tone added after it leaves
     * VCM_MAX_TONE at 24 unless this line changes too.
     */
    final static int VCM_MAX_TONE = VCM_SECUREWARNING_TONE;

    private VcmTones()
    {
    }
}
