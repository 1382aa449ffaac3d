/*
 * Plain stand-in for the phone's native librt-adapter-win32 library (call control), written for
 * this project and not the phone's code. In the phone's place it keeps the state of a call-control
 * stack in memory: started by initSaMem and initCC, it hands out call ids 1, 2, 3..., keeps each
 * call per line and call id with its digits, the dial plan, the property cache, the BLF
 * subscriptions and the join-pending flag. Every call that instructs the stack prints one line to
 * standard output, the stand-in device's console.
 *
 * Settings: none.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdarg.h>

#define FN(name) JNICALL Java_cip_sipcc_NativeCC_##name

#define MAX_CALLS 64
#define MAX_DIGITS 128
#define MAX_KEYS 256
#define MAX_SUBSCRIPTIONS 64

struct call {
	int line;
	int callId;
	char digits[MAX_DIGITS];
};

struct cached {
	int keyId;
	char value[256];
};

static int started;
static char device[128];
static int nextCallId;
static struct call calls[MAX_CALLS];
static int callCount;
static char *dialPlan;
static struct cached cache[MAX_KEYS];
static int cacheCount;
static int subscriptions[MAX_SUBSCRIPTIONS];
static int subscriptionCount;
static int joinPending;

/* Prints one console line; the format follows printf. */
static void console(const char *format, ...)
{
	va_list args;

	va_start(args, format);
	vprintf(format, args);
	va_end(args);
	putchar('\n');
	fflush(stdout);
}

/* Copies a Java string into buf; an empty string for null. */
static void copyString(JNIEnv *env, jstring s, char *buf, size_t size)
{
	const char *text;

	buf[0] = '\0';
	if (s == NULL)
		return;
	text = (*env)->GetStringUTFChars(env, s, NULL);
	snprintf(buf, size, "%s", text);
	(*env)->ReleaseStringUTFChars(env, s, text);
}

static struct call *findCall(jint line, jint callId)
{
	int i;

	for (i = 0; i < callCount; i++)
		if (calls[i].line == line && calls[i].callId == callId)
			return &calls[i];
	return NULL;
}

static void stop(void)
{
	started = 0;
	callCount = 0;
	joinPending = 0;
}

JNIEXPORT void FN(initSaMem)(JNIEnv *env, jclass cls)
{
	console("initSaMem");
}

JNIEXPORT void FN(initCC)(JNIEnv *env, jclass cls, jstring deviceName, jbyteArray ccBinary)
{
	copyString(env, deviceName, device, sizeof(device));
	started = device[0] != '\0';
	nextCallId = 1;
	console("initCC %s %d bytes%s", device, ccBinary == NULL ? 0 : (*env)->GetArrayLength(env, ccBinary),
		started ? "" : ": no device name, not started");
}

JNIEXPORT void FN(unloadCC)(JNIEnv *env, jclass cls)
{
	stop();
	console("unloadCC");
}

JNIEXPORT void FN(shutdownCC)(JNIEnv *env, jclass cls, jint shutdownReason, jstring shutdownCause)
{
	char cause[256];

	copyString(env, shutdownCause, cause, sizeof(cause));
	stop();
	console("shutdownCC %d %s", (int) shutdownReason, cause);
}

JNIEXPORT void FN(restartCC)(JNIEnv *env, jclass cls, jboolean isRestartRequestedByCcm)
{
	int wasStarted = started;

	stop();
	started = wasStarted;
	nextCallId = 1;
	console("restartCC %s", isRestartRequestedByCcm ? "by CCM" : "by the phone");
}

JNIEXPORT jint FN(ccGetNewCallId)(JNIEnv *env, jclass cls)
{
	return started ? nextCallId++ : 0;
}

JNIEXPORT void FN(ccOffhook)(JNIEnv *env, jclass cls, jint lineNumber, jint callId)
{
	struct call *c = findCall(lineNumber, callId);

	if (!started || callId <= 0 || (c == NULL && callCount == MAX_CALLS))
		return;
	if (c == NULL) {
		c = &calls[callCount++];
		c->line = lineNumber;
		c->callId = callId;
	}
	c->digits[0] = '\0';
	console("ccOffhook line %d call %d", (int) lineNumber, (int) callId);
}

JNIEXPORT void FN(ccOnhook)(JNIEnv *env, jclass cls, jint lineNumber, jint callId)
{
	struct call *c = findCall(lineNumber, callId);

	if (c == NULL)
		return;
	console("ccOnhook line %d call %d digits %s", (int) lineNumber, (int) callId, c->digits);
	*c = calls[--callCount];
	joinPending = 0;
}

JNIEXPORT void FN(ccKeypress)(JNIEnv *env, jclass cls, jint lineNumber, jint callId, jchar key)
{
	struct call *c = findCall(lineNumber, callId);
	size_t n;

	if (c == NULL || (n = strlen(c->digits)) + 1 >= MAX_DIGITS)
		return;
	c->digits[n] = (char) key;
	c->digits[n + 1] = '\0';
	console("ccKeypress line %d call %d digits %s", (int) lineNumber, (int) callId, c->digits);
}

JNIEXPORT void FN(ccDialStr)(JNIEnv *env, jclass cls, jint lineNumber, jint callId, jstring destinationAddress)
{
	struct call *c = findCall(lineNumber, callId);

	if (c == NULL)
		return;
	copyString(env, destinationAddress, c->digits, sizeof(c->digits));
	console("ccDialStr line %d call %d digits %s", (int) lineNumber, (int) callId, c->digits);
}

JNIEXPORT void FN(ccSetVideoMode)(JNIEnv *env, jclass cls, jint lineNumber, jint callId, jstring videoMode)
{
	char mode[64];

	copyString(env, videoMode, mode, sizeof(mode));
	console("ccSetVideoMode line %d call %d %s", (int) lineNumber, (int) callId, mode);
}

/* A softkey or feature event; one whose name holds "join" sets the join-pending flag. */
static void event(JNIEnv *env, const char *call, jint lineNumber, jint callId, jstring name, jint value)
{
	char text[128];

	copyString(env, name, text, sizeof(text));
	if (started && strcasestr(text, "join") != NULL)
		joinPending = 1;
	console("%s line %d call %d %s %d", call, (int) lineNumber, (int) callId, text, (int) value);
}

JNIEXPORT void FN(ccSkEvent)(JNIEnv *env, jclass cls, jint lineNumber, jint callId, jstring vsMessage, jint value)
{
	event(env, "ccSkEvent", lineNumber, callId, vsMessage, value);
}

JNIEXPORT void FN(ccFeatureEvent)(JNIEnv *env, jclass cls, jint lineNumber, jint callId, jstring featureId, jint value)
{
	event(env, "ccFeatureEvent", lineNumber, callId, featureId, value);
}

JNIEXPORT jstring FN(ccSetDP)(JNIEnv *env, jclass cls, jstring dialPlanStrings)
{
	jstring previous = dialPlan == NULL ? NULL : (*env)->NewStringUTF(env, dialPlan);
	const char *text;

	free(dialPlan);
	dialPlan = NULL;
	if (dialPlanStrings != NULL) {
		text = (*env)->GetStringUTFChars(env, dialPlanStrings, NULL);
		dialPlan = strdup(text);
		(*env)->ReleaseStringUTFChars(env, dialPlanStrings, text);
	}
	return previous;
}

/* Stores the text of a property-cache value under its key id. */
static void cacheValue(int keyId, const char *value)
{
	struct cached *c = NULL;
	int i;

	for (i = 0; i < cacheCount && c == NULL; i++)
		if (cache[i].keyId == keyId)
			c = &cache[i];
	if (c == NULL && cacheCount < MAX_KEYS)
		c = &cache[cacheCount++];
	if (c == NULL)
		return;
	c->keyId = keyId;
	snprintf(c->value, sizeof(c->value), "%s", value);
	console("setPropertyCache %d %s", keyId, c->value);
}

JNIEXPORT void FN(setPropertyCacheString)(JNIEnv *env, jclass cls, jint keyId, jstring pStringValue)
{
	char value[256];

	copyString(env, pStringValue, value, sizeof(value));
	cacheValue(keyId, value);
}

JNIEXPORT void FN(setPropertyCacheInteger)(JNIEnv *env, jclass cls, jint keyId, jint integerValue)
{
	char value[16];

	snprintf(value, sizeof(value), "%d", (int) integerValue);
	cacheValue(keyId, value);
}

JNIEXPORT void FN(setPropertyCacheBoolean)(JNIEnv *env, jclass cls, jint keyId, jboolean booleanValue)
{
	cacheValue(keyId, booleanValue ? "true" : "false");
}

JNIEXPORT void FN(setPropertyCacheByte)(JNIEnv *env, jclass cls, jint keyId, jbyte byteValue)
{
	char value[8];

	snprintf(value, sizeof(value), "%d", (int) byteValue);
	cacheValue(keyId, value);
}

/* Caches the first length bytes (at most the array's) as hex. */
JNIEXPORT void FN(setPropertyCacheByteArray)(JNIEnv *env, jclass cls, jint keyId, jbyteArray pvalue, jint length)
{
	char value[256] = "";
	jbyte bytes[127];
	int i, n = pvalue == NULL ? 0 : (*env)->GetArrayLength(env, pvalue);

	if (length < n)
		n = length < 0 ? 0 : length;
	if (n > (int) sizeof(bytes))
		n = sizeof(bytes);
	if (n > 0)
		(*env)->GetByteArrayRegion(env, pvalue, 0, n, bytes);
	for (i = 0; i < n; i++)
		sprintf(value + 2 * i, "%02x", (unsigned char) bytes[i]);
	cacheValue(keyId, value);
}

JNIEXPORT void FN(ConfigDone)(JNIEnv *env, jclass cls)
{
	console("ConfigDone %d cached properties", cacheCount);
}

JNIEXPORT void FN(ccBLFSubscribe)(JNIEnv *env, jclass cls, jint transactionId, jint featureIndex,
		jstring displayName, jstring email, jint expires, jint start)
{
	char address[256];

	if (subscriptionCount == MAX_SUBSCRIPTIONS)
		return;
	copyString(env, email, address, sizeof(address));
	subscriptions[subscriptionCount++] = transactionId;
	console("ccBLFSubscribe %d feature %d %s expires %d: %d subscriptions", (int) transactionId,
		(int) featureIndex, address, (int) expires, subscriptionCount);
}

JNIEXPORT void FN(ccBLFUnsubscribe)(JNIEnv *env, jclass cls, jint transactionId)
{
	int i;

	for (i = 0; i < subscriptionCount; i++)
		if (subscriptions[i] == transactionId)
			subscriptions[i--] = subscriptions[--subscriptionCount];
	console("ccBLFUnsubscribe %d: %d subscriptions", (int) transactionId, subscriptionCount);
}

JNIEXPORT void FN(ccBLFUnsubscribeAll)(JNIEnv *env, jclass cls)
{
	console("ccBLFUnsubscribeAll: %d subscriptions ended", subscriptionCount);
	subscriptionCount = 0;
}

JNIEXPORT void FN(ccSubHandlerInitialized)(JNIEnv *env, jclass cls)
{
	console("ccSubHandlerInitialized");
}

JNIEXPORT void FN(putRtpStats)(JNIEnv *env, jclass cls, jstring action, jstring cachedInfo)
{
	char what[64], info[256];

	copyString(env, action, what, sizeof(what));
	copyString(env, cachedInfo, info, sizeof(info));
	console("putRtpStats %s %s", what, info);
}

JNIEXPORT void FN(ccRegFailoverRsp)(JNIEnv *env, jclass cls, jint userInput)
{
	console("ccRegFailoverRsp %d", (int) userInput);
}

JNIEXPORT void FN(ccRegFallbackRsp)(JNIEnv *env, jclass cls, jint response, jboolean singleCallActive)
{
	console("ccRegFallbackRsp %d %s", (int) response, singleCallActive ? "single call active" : "no call");
}

JNIEXPORT void FN(ccXsiResponse)(JNIEnv *env, jclass cls, jint requestId, jint responseFlag, jint uIStatus,
		jint status2, jint id, jint dataLength, jint dataOffset, jint flag, jstring values)
{
	char text[256];

	copyString(env, values, text, sizeof(text));
	console("ccXsiResponse %d %d %d %d %d %d %d %d %s", (int) requestId, (int) responseFlag, (int) uIStatus,
		(int) status2, (int) id, (int) dataLength, (int) dataOffset, (int) flag, text);
}

JNIEXPORT void FN(ccXsiEvent)(JNIEnv *env, jclass cls, jint lineNumber, jint callId, jint uIStatus, jint lineId, jstring data)
{
	char text[256];

	copyString(env, data, text, sizeof(text));
	console("ccXsiEvent line %d call %d %d %d %s", (int) lineNumber, (int) callId, (int) uIStatus, (int) lineId, text);
}

JNIEXPORT void FN(resetDNDState)(JNIEnv *env, jclass cls)
{
	console("resetDNDState");
}

JNIEXPORT void FN(availableLines)(JNIEnv *env, jclass cls, jint availableLines)
{
	console("availableLines %d", (int) availableLines);
}

JNIEXPORT jboolean FN(getJoinPending)(JNIEnv *env, jclass cls)
{
	return joinPending ? JNI_TRUE : JNI_FALSE;
}
