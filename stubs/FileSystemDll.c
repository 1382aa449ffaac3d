/*
 * Plain stand-in for the phone's native FileSystemDll library, written for this project and not
 * the phone's code. In the phone's place it does the name lookups with this machine's resolver
 * (getaddrinfo and getnameinfo, IPv4 only), keeps the error of the last lookup, and names the
 * calling thread for the operating system.
 *
 * Settings: none.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <pthread.h>
#include <netdb.h>
#include <sys/socket.h>
#include <netinet/in.h>
#include <arpa/inet.h>

#define FN(name) JNICALL Java_cip_io_Util_##name

/* The lookup codes of cip.io.Util */
#define NO_ERROR 0
#define HOST_NOT_FOUND 1
#define TRY_AGAIN 2
#define NO_RECOVERY 3
#define NO_DATA 4
#define DNS_MAX_FHOST 8

static int lastError = NO_ERROR;

static int toLookupError(int eai)
{
	switch (eai) {
	case 0: return NO_ERROR;
	case EAI_NONAME: return HOST_NOT_FOUND;
	case EAI_AGAIN: return TRY_AGAIN;
	case EAI_NODATA: return NO_DATA;
	default: return NO_RECOVERY;
	}
}

/* Looks up the IPv4 addresses of a name; sets lastError. The caller frees the list. */
static struct addrinfo *lookup(JNIEnv *env, jstring hostName)
{
	struct addrinfo hints, *list = NULL;
	const char *name;
	int rc;

	if (hostName == NULL) {
		lastError = HOST_NOT_FOUND;
		return NULL;
	}
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_INET;
	hints.ai_socktype = SOCK_STREAM;
	name = (*env)->GetStringUTFChars(env, hostName, NULL);
	rc = *name == '\0' ? EAI_NONAME : getaddrinfo(name, NULL, &hints, &list);
	(*env)->ReleaseStringUTFChars(env, hostName, name);
	lastError = toLookupError(rc);
	return rc == 0 ? list : NULL;
}

JNIEXPORT jstring FN(getHostByName)(JNIEnv *env, jclass cls, jstring hostName)
{
	struct addrinfo *list = lookup(env, hostName);
	char text[INET_ADDRSTRLEN];

	if (list == NULL)
		return NULL;
	inet_ntop(AF_INET, &((struct sockaddr_in *) list->ai_addr)->sin_addr, text, sizeof(text));
	freeaddrinfo(list);
	return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jint FN(getAllHostsByName)(JNIEnv *env, jclass cls, jstring hostName, jintArray addresses)
{
	struct addrinfo *list = lookup(env, hostName), *a;
	jint found[DNS_MAX_FHOST];
	int max, count = 0;

	if (list == NULL || addresses == NULL) {
		freeaddrinfo(list);
		return 0;
	}
	max = (*env)->GetArrayLength(env, addresses);
	if (max > DNS_MAX_FHOST)
		max = DNS_MAX_FHOST;
	for (a = list; a != NULL && count < max; a = a->ai_next)
		found[count++] = (jint) ntohl(((struct sockaddr_in *) a->ai_addr)->sin_addr.s_addr);
	freeaddrinfo(list);
	(*env)->SetIntArrayRegion(env, addresses, 0, count, found);
	return count;
}

JNIEXPORT jstring FN(getNameByIP)(JNIEnv *env, jclass cls, jstring ipAddr)
{
	struct sockaddr_in addr;
	char host[NI_MAXHOST];
	const char *text;
	int ok, rc;

	if (ipAddr == NULL) {
		lastError = HOST_NOT_FOUND;
		return NULL;
	}
	memset(&addr, 0, sizeof(addr));
	addr.sin_family = AF_INET;
	text = (*env)->GetStringUTFChars(env, ipAddr, NULL);
	ok = inet_pton(AF_INET, text, &addr.sin_addr) == 1;
	(*env)->ReleaseStringUTFChars(env, ipAddr, text);
	rc = ok ? getnameinfo((struct sockaddr *) &addr, sizeof(addr), host, sizeof(host), NULL, 0, NI_NAMEREQD)
		: EAI_NONAME;
	lastError = toLookupError(rc);
	return rc == 0 ? (*env)->NewStringUTF(env, host) : NULL;
}

JNIEXPORT jint FN(getLastDNSError)(JNIEnv *env, jclass cls)
{
	return lastError;
}

JNIEXPORT void FN(setThreadName)(JNIEnv *env, jclass cls, jstring name)
{
	char shortName[16];
	const char *text;

	if (name == NULL)
		return;
	text = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(shortName, sizeof(shortName), "%s", text);	/* the system keeps 15 characters */
	(*env)->ReleaseStringUTFChars(env, name, text);
	pthread_setname_np(pthread_self(), shortName);
}
