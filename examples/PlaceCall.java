/*
 * Calls NativeCC in a set order: memory setup, call-control start for the device name with an
 * empty byte array, ConfigDone, then one call, then shutdownCC with a reason text. The enum
 * lookups at the end run after shutdown.
 */
import cip.sipcc.CcmRegMode;
import cip.sipcc.CcmTransportType;
import cip.sipcc.NativeCC;

/**
 * Starts call control for a device, places a call to the number given on the command line (1000
 * by default), ends it and shuts the stack down, then prints what the sipcc enums make of a
 * registration mode and a transport code. After mvn test:
 * java -Djava.library.path=target/stubs -cp target/classes examples/PlaceCall.java [number]
 */
public class PlaceCall {

	public static void main(String[] args) {
		String number = args.length > 0 ? args[0] : "1000";
		NativeCC.initSaMem();
		NativeCC.initCC("SEP001122334455", new byte[0]);
		NativeCC.ConfigDone();
		int line = 1;
		int callId = NativeCC.ccGetNewCallId();
		NativeCC.ccOffhook(line, callId);
		NativeCC.ccDialStr(line, callId, number);
		NativeCC.ccOnhook(line, callId);
		NativeCC.shutdownCC(0, "example done");
		System.out.println("registration mode 1 is " + CcmRegMode.get(1));
		System.out.println("transport code 3 is " + CcmTransportType.get(3));
	}
}
