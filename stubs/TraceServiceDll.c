/*
 * Plain stand-in for the phone's native TraceServiceDll library, written for this project and not
 * the phone's code. In the phone's place it writes each trace line to a file: trace file i is
 * trace<i>.log in the folder TRACE_DIR, made when missing.
 *
 * Settings: TRACE_DIR, the folder of the trace files (default target/trace).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <sys/stat.h>

#define FN(name) JNICALL Java_cip_logger_NativeTraceManager_##name

static int started;
static int enabled = 1;

JNIEXPORT void FN(init)(JNIEnv *env, jclass cls, jint opMode)
{
	started = (opMode == 1);
}

JNIEXPORT void FN(handleIPCConnections)(JNIEnv *env, jclass cls)
{
	printf("handleIPCConnections\n");
	fflush(stdout);
}

JNIEXPORT jint FN(traceMessage)(JNIEnv *env, jclass cls, jint fileIndex, jstring line, jboolean shouldAppend)
{
	const char *dir = getenv("TRACE_DIR");
	char path[4096];
	const char *text;
	FILE *f;
	int rc;

	if (!started || !enabled || line == NULL)
		return -1;
	if (dir == NULL || *dir == '\0')
		dir = "target/trace";
	mkdir(dir, 0755);
	snprintf(path, sizeof(path), "%s/trace%d.log", dir, (int) fileIndex);
	f = fopen(path, shouldAppend ? "a" : "w");
	if (f == NULL)
		return -1;
	text = (*env)->GetStringUTFChars(env, line, NULL);
	rc = fprintf(f, "%s\n", text) < 0;
	(*env)->ReleaseStringUTFChars(env, line, text);
	rc |= fclose(f) != 0;
	return rc ? -1 : 0;
}

JNIEXPORT void FN(fireRegisterCmdEvent)(JNIEnv *env, jclass cls)
{
	printf("fireRegisterCmdEvent\n");
	fflush(stdout);
}

JNIEXPORT void FN(setLoggingEnabled)(JNIEnv *env, jclass cls, jboolean mode)
{
	enabled = mode;
}
