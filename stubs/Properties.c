/*
 * Plain stand-in for the phone's native Properties library, written for this project and not the
 * phone's code. In the phone's place it keeps a store of device properties (id -> name, type,
 * value) between init() and shutdown(), starting with hostipaddress (id 18), this machine's first
 * IPv4 address that is not loopback (else 127.0.0.1). Statistics come from this machine's
 * interface counters (/proc/net/dev, the interface other than lo with the most received packets)
 * less the baseline that clearNativeStatProperty last took, and the port speed from
 * /sys/class/net/IF/speed (-1 when unreadable). The firmware upgrade checks the file and the load
 * name and keeps the running load in memory.
 *
 * Settings: none.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <ifaddrs.h>
#include <netinet/in.h>
#include <arpa/inet.h>

#define FN(name) JNICALL Java_cip_props_NativePropertyManager_##name
#define FW(name) JNICALL Java_cip_props_NativeFirmwareUpgrade_##name

/* The type codes of NativePropertyManager */
#define PROPERTY_INTEGER 0
#define PROPERTY_SHORT 1
#define PROPERTY_CHAR 2
#define PROPERTY_BYTE 3
#define PROPERTY_STRING 4
#define PROPERTY_LONG 5
#define PROPERTY_BYTE_ARRAY 6
#define PROPERTY_BOOLEAN 7
#define P_ID_hostipaddress 18

#define ETHERNET_INFO_PROPERTY 0
#define CORE_DUMP_PROPERTY 7
#define ACCESS_PORT_INFO_PROPERTY 4
#define NETWORK_PORT_INFO_PROPERTY 5
#define ETHERNET_INFO_MAX_INDEX 9
#define PORT_INFO_MAX_INDEX 38

/* The status codes of NativeFirmwareUpgrade */
#define NO_FILES_CHANGED 21
#define UPDATE_COMPLETE 22
#define FILE_NOT_FOUND 26
#define INCORRECT_LOAD_NAME 27

#define MAX_PROPS 256

struct prop {
	int id;
	char name[32];
	int type;
	jlong num;
	char *bytes;	/* the string or byte array value */
	int length;
};

static const char *classNames[] = { "java.lang.Integer", "java.lang.Short", "java.lang.Character",
	"java.lang.Byte", "java.lang.String", "java.lang.Long", "[B", "java.lang.Boolean" };

static struct prop props[MAX_PROPS];
static int count;
static int started;

static struct prop *find(jint id)
{
	int i;

	for (i = 0; i < count; i++)
		if (props[i].id == id)
			return &props[i];
	return NULL;
}

static struct prop *findType(jint id, int type)
{
	struct prop *p = find(id);

	return (p != NULL && p->type == type) ? p : NULL;
}

/* The property to write under the given type: the stored one, a new one, or NULL. */
static struct prop *forWrite(jint id, int type)
{
	struct prop *p = find(id);

	if (!started)
		return NULL;
	if (p != NULL)
		return p->type == type ? p : NULL;
	if (count == MAX_PROPS)
		return NULL;
	p = &props[count++];
	memset(p, 0, sizeof(*p));
	p->id = id;
	p->type = type;
	snprintf(p->name, sizeof(p->name), "property%d", (int) id);
	return p;
}

static void setBytes(struct prop *p, const char *bytes, int length)
{
	free(p->bytes);
	p->bytes = malloc(length + 1);
	memcpy(p->bytes, bytes, length);
	p->bytes[length] = '\0';
	p->length = length;
}

JNIEXPORT void FN(init)(JNIEnv *env, jclass cls)
{
	struct ifaddrs *list, *a;
	char ip[INET_ADDRSTRLEN] = "127.0.0.1";
	struct prop *p;

	if (started)
		return;
	started = 1;
	if (getifaddrs(&list) == 0) {
		for (a = list; a != NULL; a = a->ifa_next) {
			if (a->ifa_addr != NULL && a->ifa_addr->sa_family == AF_INET
					&& strcmp(a->ifa_name, "lo") != 0) {
				inet_ntop(AF_INET, &((struct sockaddr_in *) a->ifa_addr)->sin_addr, ip, sizeof(ip));
				break;
			}
		}
		freeifaddrs(list);
	}
	p = forWrite(P_ID_hostipaddress, PROPERTY_STRING);
	strcpy(p->name, "hostipaddress");
	setBytes(p, ip, strlen(ip));
}

JNIEXPORT void FN(shutdown)(JNIEnv *env, jclass cls)
{
	int i;

	for (i = 0; i < count; i++)
		free(props[i].bytes);
	count = 0;
	started = 0;
}

JNIEXPORT jint FN(getNumberOfProperties)(JNIEnv *env, jclass cls)
{
	return count;
}

JNIEXPORT jstring FN(getPropertyName)(JNIEnv *env, jclass cls, jint id)
{
	struct prop *p = find(id);

	return p == NULL ? NULL : (*env)->NewStringUTF(env, p->name);
}

JNIEXPORT jint FN(getPropertyDataType)(JNIEnv *env, jclass cls, jint id)
{
	struct prop *p = find(id);

	return p == NULL ? -1 : p->type;
}

JNIEXPORT jstring FN(getPropertyClass)(JNIEnv *env, jclass cls, jint id)
{
	struct prop *p = find(id);

	return p == NULL ? NULL : (*env)->NewStringUTF(env, classNames[p->type]);
}

/* Interface counters: the fields of /proc/net/dev after the name, less the baseline. */
#define RX_PACKETS 1
#define RX_ERRS 2
#define RX_DROP 3
#define RX_FRAME 5
#define RX_MULTICAST 7
#define TX_PACKETS 9
#define TX_COLLS 13
#define FIELDS 16

static unsigned long long baseline[CORE_DUMP_PROPERTY + 1][FIELDS];

/* Reads the counters of the busiest interface that is not lo (else lo) into c; names it in ifname. */
static void readCounters(unsigned long long *c, char *ifname)
{
	FILE *f = fopen("/proc/net/dev", "r");
	char line[512], name[64];
	unsigned long long v[FIELDS];
	int i, other = 0;

	memset(c, 0, FIELDS * sizeof(*c));
	strcpy(ifname, "lo");
	if (f == NULL)
		return;
	while (fgets(line, sizeof(line), f) != NULL) {
		char *colon = strchr(line, ':'), *s;

		if (colon == NULL)
			continue;
		*colon = ' ';
		if (sscanf(line, "%63s", name) != 1)
			continue;
		s = colon + 1;
		for (i = 0; i < FIELDS; i++)
			v[i] = strtoull(s, &s, 10);
		if (strcmp(name, "lo") == 0 ? !other : (!other || v[RX_PACKETS] > c[RX_PACKETS])) {
			other = strcmp(name, "lo") != 0;
			memcpy(c, v, sizeof(v));
			strcpy(ifname, name);
		}
	}
	fclose(f);
}

static jobject newLong(JNIEnv *env, unsigned long long value)
{
	jclass cls = (*env)->FindClass(env, "java/lang/Long");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, cls, "valueOf", "(J)Ljava/lang/Long;");

	return (*env)->CallStaticObjectMethod(env, cls, valueOf, (jlong) value);
}

JNIEXPORT jint FN(clearNativeStatProperty)(JNIEnv *env, jclass cls, jint id)
{
	char ifname[64];

	if (id < 0 || id > CORE_DUMP_PROPERTY)
		return -1;
	readCounters(baseline[id], ifname);
	return 0;
}

JNIEXPORT jobject FN(getNativeStatProperty)(JNIEnv *env, jclass cls, jint id)
{
	jclass objectClass = (*env)->FindClass(env, "java/lang/Object");
	unsigned long long c[FIELDS];
	char ifname[64], path[128];
	jobjectArray result;
	long long speed = -1;
	FILE *f;
	int i;

	if (id < 0 || id > CORE_DUMP_PROPERTY)
		return NULL;
	readCounters(c, ifname);
	for (i = 0; i < FIELDS; i++)
		c[i] -= baseline[id][i];
	if (id == ETHERNET_INFO_PROPERTY) {
		unsigned long long e[ETHERNET_INFO_MAX_INDEX] = { c[TX_PACKETS], 0, 0, c[TX_PACKETS],
			c[RX_PACKETS], 0, c[RX_MULTICAST], c[RX_PACKETS] - c[RX_MULTICAST], c[RX_DROP] };

		result = (*env)->NewObjectArray(env, ETHERNET_INFO_MAX_INDEX, objectClass, NULL);
		for (i = 0; i < ETHERNET_INFO_MAX_INDEX; i++)
			(*env)->SetObjectArrayElement(env, result, i, newLong(env, e[i]));
		return result;
	}
	if (id != ACCESS_PORT_INFO_PROPERTY && id != NETWORK_PORT_INFO_PROPERTY)
		return (*env)->NewObjectArray(env, 0, objectClass, NULL);
	result = (*env)->NewObjectArray(env, PORT_INFO_MAX_INDEX, objectClass, NULL);
	for (i = 0; i < PORT_INFO_MAX_INDEX; i++) {
		unsigned long long v = 0;

		switch (i) {
		case 0: v = c[RX_PACKETS]; break;
		case 1: v = c[RX_ERRS]; break;
		case 2: v = c[RX_FRAME]; break;
		case 3: v = c[RX_MULTICAST]; break;
		case 5: v = c[RX_PACKETS] - c[RX_MULTICAST]; break;
		case 19: v = c[TX_PACKETS]; break;
		case 20: v = c[TX_COLLS]; break;
		}
		if (i >= 31 && i <= 36)
			(*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, ""));
		else if (i < 31)
			(*env)->SetObjectArrayElement(env, result, i, newLong(env, v));
	}
	snprintf(path, sizeof(path), "/sys/class/net/%s/speed", ifname);
	f = fopen(path, "r");
	if (f != NULL) {
		if (fscanf(f, "%lld", &speed) != 1)
			speed = -1;
		fclose(f);
	}
	(*env)->SetObjectArrayElement(env, result, 37, newLong(env, speed));
	return result;
}

JNIEXPORT jstring FN(readStringValue)(JNIEnv *env, jclass cls, jint id)
{
	struct prop *p = findType(id, PROPERTY_STRING);

	return p == NULL ? NULL : (*env)->NewStringUTF(env, p->bytes);
}

#define READ_NUMBER(jtype, name, type) \
JNIEXPORT jtype FN(name)(JNIEnv *env, jclass cls, jint id) \
{ \
	struct prop *p = findType(id, type); \
	return p == NULL ? 0 : (jtype) p->num; \
}

READ_NUMBER(jbyte, readByteValue, PROPERTY_BYTE)
READ_NUMBER(jshort, readShortValue, PROPERTY_SHORT)
READ_NUMBER(jlong, readLongValue, PROPERTY_LONG)
READ_NUMBER(jint, readIntValue, PROPERTY_INTEGER)
READ_NUMBER(jchar, readCharValue, PROPERTY_CHAR)
READ_NUMBER(jboolean, readBooleanValue, PROPERTY_BOOLEAN)

JNIEXPORT jbyteArray FN(readByteArrayValue)(JNIEnv *env, jclass cls, jint id)
{
	struct prop *p = findType(id, PROPERTY_BYTE_ARRAY);
	jbyteArray result;

	if (p == NULL)
		return NULL;
	result = (*env)->NewByteArray(env, p->length);
	(*env)->SetByteArrayRegion(env, result, 0, p->length, (const jbyte *) p->bytes);
	return result;
}

JNIEXPORT jint FN(readByteArrayValueSize)(JNIEnv *env, jclass cls, jint id)
{
	struct prop *p = findType(id, PROPERTY_BYTE_ARRAY);

	return p == NULL ? 0 : p->length;
}

JNIEXPORT jboolean FN(writeStringValue)(JNIEnv *env, jclass cls, jint id, jstring value)
{
	struct prop *p;
	const char *text;

	if (value == NULL || (p = forWrite(id, PROPERTY_STRING)) == NULL)
		return JNI_FALSE;
	text = (*env)->GetStringUTFChars(env, value, NULL);
	setBytes(p, text, strlen(text));
	(*env)->ReleaseStringUTFChars(env, value, text);
	return JNI_TRUE;
}

#define WRITE_NUMBER(jtype, name, type) \
JNIEXPORT jboolean FN(name)(JNIEnv *env, jclass cls, jint id, jtype value) \
{ \
	struct prop *p = forWrite(id, type); \
	if (p == NULL) \
		return JNI_FALSE; \
	p->num = value; \
	return JNI_TRUE; \
}

WRITE_NUMBER(jbyte, writeByteValue, PROPERTY_BYTE)
WRITE_NUMBER(jint, writeIntValue, PROPERTY_INTEGER)
WRITE_NUMBER(jshort, writeShortValue, PROPERTY_SHORT)
WRITE_NUMBER(jlong, writeLongValue, PROPERTY_LONG)
WRITE_NUMBER(jchar, writeCharValue, PROPERTY_CHAR)
WRITE_NUMBER(jboolean, writeBooleanValue, PROPERTY_BOOLEAN)

static char runningLoad[256];
static int lastExitCode;

JNIEXPORT jint FW(getUpgradeExitCode)(JNIEnv *env, jclass cls)
{
	return lastExitCode;
}

JNIEXPORT jint FW(upgradeFirmware)(JNIEnv *env, jclass cls, jstring file, jstring loadName)
{
	const char *path, *load, *name;

	if (file == NULL)
		return lastExitCode = FILE_NOT_FOUND;
	path = (*env)->GetStringUTFChars(env, file, NULL);
	load = loadName == NULL ? NULL : (*env)->GetStringUTFChars(env, loadName, NULL);
	name = strrchr(path, '/') == NULL ? path : strrchr(path, '/') + 1;
	if (access(path, R_OK) != 0)
		lastExitCode = FILE_NOT_FOUND;
	else if (load == NULL || *load == '\0' || strstr(name, load) == NULL)
		lastExitCode = INCORRECT_LOAD_NAME;
	else if (strcmp(runningLoad, load) == 0)
		lastExitCode = NO_FILES_CHANGED;
	else {
		snprintf(runningLoad, sizeof(runningLoad), "%s", load);
		lastExitCode = UPDATE_COMPLETE;
	}
	(*env)->ReleaseStringUTFChars(env, file, path);
	if (load != NULL)
		(*env)->ReleaseStringUTFChars(env, loadName, load);
	return lastExitCode;
}
