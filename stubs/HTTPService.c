/*
 * Plain stand-in for the phone's native HTTPService library, written for this project and not the
 * phone's code. In the phone's place it keeps the request slots of the HTTP service: init(maxReq)
 * starts it with maxReq slots, makeRequest takes one and deallocateRequest frees it. It sends no
 * network traffic, since nothing in the code says how a response would be handed back. The setting
 * calls and doAuthentication only print a line to standard output, the stand-in device's console
 * (the user, never the password).
 *
 * Settings: none.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define FN(name) JNICALL Java_cip_http_NativeHttpTask_##name

#define HTTP_REQ_FAILED -1
#define SLOT_FREE 0
#define SLOT_LIVE 1
#define SLOT_CANCELLED 2

static int started;
static int maxSlots;
static int *slots;

static int isLive(jint reqID)
{
	return started && reqID >= 1 && reqID <= maxSlots && slots[reqID - 1] == SLOT_LIVE;
}

/* Prints one console line: the call's name and its string argument. */
static void console(JNIEnv *env, const char *call, jstring value)
{
	const char *text = value == NULL ? NULL : (*env)->GetStringUTFChars(env, value, NULL);

	printf("%s %s\n", call, text == NULL ? "(null)" : text);
	fflush(stdout);
	if (text != NULL)
		(*env)->ReleaseStringUTFChars(env, value, text);
}

JNIEXPORT void FN(init)(JNIEnv *env, jclass cls, jint maxReq)
{
	free(slots);
	maxSlots = maxReq > 0 ? maxReq : 0;
	slots = calloc(maxSlots + 1, sizeof(int));
	if (slots == NULL)
		maxSlots = 0;
	started = 1;
}

JNIEXPORT void FN(stop)(JNIEnv *env, jclass cls)
{
	free(slots);
	slots = NULL;
	maxSlots = 0;
	started = 0;
}

JNIEXPORT void FN(deallocateRequest)(JNIEnv *env, jclass cls, jint reqID)
{
	if (started && reqID >= 1 && reqID <= maxSlots)
		slots[reqID - 1] = SLOT_FREE;
}

JNIEXPORT void FN(cancelRequestFromHttp)(JNIEnv *env, jclass cls, jint reqID)
{
	if (isLive(reqID))
		slots[reqID - 1] = SLOT_CANCELLED;
}

JNIEXPORT jint FN(makeRequest)(JNIEnv *env, jclass cls, jobject obj, jint reqID, jint protocol,
		jstring url, jstring urlMode, jint timeout, jstring hdrInfo)
{
	int i;

	if (!started || url == NULL || (*env)->GetStringLength(env, url) == 0)
		return HTTP_REQ_FAILED;
	if (isLive(reqID))
		return reqID;
	for (i = 0; i < maxSlots; i++) {
		if (slots[i] == SLOT_FREE) {
			slots[i] = SLOT_LIVE;
			return i + 1;
		}
	}
	return HTTP_REQ_FAILED;
}

JNIEXPORT void FN(doAuthentication)(JNIEnv *env, jclass cls, jobject obj, jint reqID, jint mode,
		jstring user, jstring passwd)
{
	printf("doAuthentication %d %d ", (int) reqID, (int) mode);
	console(env, "user", user);
}

JNIEXPORT jint FN(updateServletRequest)(JNIEnv *env, jclass cls, jint reqID, jint reqMethod,
		jint reqMode, jint sourceInfo, jobjectArray hdrNames, jobjectArray hdrValues)
{
	int names = hdrNames == NULL ? 0 : (*env)->GetArrayLength(env, hdrNames);
	int values = hdrValues == NULL ? 0 : (*env)->GetArrayLength(env, hdrValues);

	if (!isLive(reqID))
		return 404;
	return names == values ? 200 : 400;
}

JNIEXPORT jint FN(updateCgiRequest)(JNIEnv *env, jclass cls, jint reqID, jint method, jint flags)
{
	return isLive(reqID) ? 200 : 404;
}

/* A setting call that takes one string: a console line. */
#define SETTING(name) \
JNIEXPORT void FN(name)(JNIEnv *env, jclass cls, jstring value) \
{ \
	console(env, #name, value); \
}

SETTING(updateAuthenticationURL)
SETTING(updateProxyServerURL)
SETTING(updateUserLocaleCharSet)
SETTING(updateUserLocaleLangCode)
SETTING(setAcceptHeader)
SETTING(setCustomHttpHeaders)
SETTING(updateMacId)

JNIEXPORT void FN(changeTos)(JNIEnv *env, jclass cls, jint newTos)
{
	printf("changeTos %d\n", (int) newTos);
	fflush(stdout);
}

JNIEXPORT void FN(changeHttpServerMode)(JNIEnv *env, jclass cls, jint newMode)
{
	printf("changeHttpServerMode %d\n", (int) newMode);
	fflush(stdout);
}

JNIEXPORT void FN(onFullyRegistered)(JNIEnv *env, jclass cls)
{
	printf("onFullyRegistered\n");
	fflush(stdout);
}
