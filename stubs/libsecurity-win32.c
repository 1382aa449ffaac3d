/*
 * Plain stand-in for the phone's native libsecurity-win32 library, written for this project and not
 * the phone's code. In the phone's place it keeps the certificate trust list (CTL) in memory,
 * installs a locally significant certificate (LSC) on startCapf, a real self-signed X.509
 * certificate made with OpenSSL whose common name is startCapf's data, and keeps secure files in
 * the folder SEC_DIR. The stand-in device has no manufacturing certificate (MIC). setSecureMode
 * prints a line to standard output, the stand-in device's console. The authentication secret is
 * stored and never handed back or printed.
 *
 * Settings: SEC_DIR, the folder of the secure files (default target/sec).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/stat.h>
#include <openssl/evp.h>
#include <openssl/x509.h>

#define FN(name) JNICALL Java_cip_sec_NativeSecurity_##name

/* The codes of NativeSecurity */
#define CTL_SUCCESS 0
#define CTL_FAILED_NO_CTL 2
#define SECURITY_INIT_SUCCESS 4
#define CTL_FAILED 5
#define SRVR_NOT_FOUND 1
#define SRVR_NONSECURE 2
#define SRVR_SECURE 3
#define SEC_REQ_OK 0
#define SEC_REQ_FAILED 1
#define SEC_MODE_NONE 0
#define SEC_MODE_ENCR 2
#define VFY_SUCCESS 12
#define VFY_FAILED 13
#define CTLERR_NOERR 0
#define CTLERR_CTL_NOTFOUND 9
#define CFG_CAPF_AUTH_MODE_NONE 0
#define CFG_CAPF_AUTH_MODE_STR 1
#define CFG_CAPF_AUTH_MODE_MIC_LSC 4
#define CAPF_BAD_AUTH_MODE 4
#define CAPF_BAD_AUTH_STR 5
#define CERT_TYPE_LSC 1
#define CERT_INSTALLED 0
#define CERT_NOT_INSTALLED 1
#define CERT_PENDING 2
#define ADD_SRVR_SRST 1
#define ADD_SRVR_TFTP 2
#define SEC_FILE_PUT 1
#define SEC_FILE_GET 2
#define SEC_FILE_DEL 3

#define MAX_ENTITIES 64

struct entity {
	int serverID;
	char name[128];
	char ip[64];
	int secure;
	int port;
};

static int started;
static struct entity ctl[MAX_ENTITIES];
static int entities;
static int lastCtlError = CTLERR_NOERR;
static int capfPending;
static unsigned char *lsc;
static int lscLength;
static long serial;
static int authMode;
static char *authSecret;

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

JNIEXPORT jint FN(getLastCTLError)(JNIEnv *env, jclass cls)
{
	return lastCtlError;
}

JNIEXPORT jint FN(initNativeSecurityApp)(JNIEnv *env, jclass cls)
{
	started = 1;
	return SECURITY_INIT_SUCCESS;
}

JNIEXPORT void FN(disposeNativeSecurityApp)(JNIEnv *env, jclass cls)
{
	started = 0;
	entities = 0;
}

JNIEXPORT jint FN(updateCTL)(JNIEnv *env, jclass cls)
{
	if (started && entities > 0) {
		lastCtlError = CTLERR_NOERR;
		return CTL_SUCCESS;
	}
	lastCtlError = CTLERR_CTL_NOTFOUND;
	return CTL_FAILED_NO_CTL;
}

JNIEXPORT jint FN(eraseCTL)(JNIEnv *env, jclass cls)
{
	if (!started)
		return SEC_REQ_FAILED;
	entities = 0;
	return SEC_REQ_OK;
}

JNIEXPORT jint FN(lookupCTL)(JNIEnv *env, jclass cls, jstring ip, jint port)
{
	char address[64];
	int i;

	if (!started)
		return CTL_FAILED;
	copyString(env, ip, address, sizeof(address));
	for (i = 0; i < entities; i++)
		if (strcmp(ctl[i].ip, address) == 0 && ctl[i].port == port)
			return ctl[i].secure ? SRVR_SECURE : SRVR_NONSECURE;
	return SRVR_NOT_FOUND;
}

JNIEXPORT jint FN(setSecureMode)(JNIEnv *env, jclass cls, jint value)
{
	if (value < SEC_MODE_NONE || value > SEC_MODE_ENCR)
		return SEC_REQ_FAILED;
	printf("setSecureMode %d\n", (int) value);
	fflush(stdout);
	return SEC_REQ_OK;
}

JNIEXPORT jobject FN(getCTLInfo)(JNIEnv *env, jclass cls)
{
	jobjectArray result = (*env)->NewObjectArray(env, entities, (*env)->FindClass(env, "java/lang/String"), NULL);
	char line[256];
	int i;

	for (i = 0; i < entities; i++) {
		snprintf(line, sizeof(line), "%s %s %d", ctl[i].name, ctl[i].ip, ctl[i].port);
		(*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, line));
	}
	return result;
}

JNIEXPORT jint FN(addEntityToCtl)(JNIEnv *env, jclass cls, jint serverID, jstring name, jstring ipAddr,
		jstring description, jbyteArray certificate, jint port)
{
	struct entity *e = &ctl[entities];

	if (!started || entities == MAX_ENTITIES)
		return SEC_REQ_FAILED;
	copyString(env, name, e->name, sizeof(e->name));
	copyString(env, ipAddr, e->ip, sizeof(e->ip));
	if (e->name[0] == '\0' || e->ip[0] == '\0')
		return SEC_REQ_FAILED;
	e->serverID = serverID;
	e->secure = certificate != NULL && (*env)->GetArrayLength(env, certificate) > 0;
	e->port = port;
	entities++;
	return SEC_REQ_OK;
}

static jint removeEntities(int serverID)
{
	int i, kept = 0;

	if (!started)
		return SEC_REQ_FAILED;
	for (i = 0; i < entities; i++)
		if (ctl[i].serverID != serverID)
			ctl[kept++] = ctl[i];
	entities = kept;
	return SEC_REQ_OK;
}

JNIEXPORT jint FN(removeSrstEntities)(JNIEnv *env, jclass cls)
{
	return removeEntities(ADD_SRVR_SRST);
}

JNIEXPORT jint FN(removeTftpEntities)(JNIEnv *env, jclass cls)
{
	return removeEntities(ADD_SRVR_TFTP);
}

JNIEXPORT jint FN(clearCapf)(JNIEnv *env, jclass cls)
{
	OPENSSL_free(lsc);
	lsc = NULL;
	lscLength = 0;
	capfPending = 0;
	return SEC_REQ_OK;
}

JNIEXPORT jint FN(setCapf)(JNIEnv *env, jclass cls, jstring AuthString, jint AuthMode)
{
	if (AuthMode < CFG_CAPF_AUTH_MODE_NONE || AuthMode > CFG_CAPF_AUTH_MODE_MIC_LSC)
		return CAPF_BAD_AUTH_MODE;
	if (AuthMode == CFG_CAPF_AUTH_MODE_STR && (AuthString == NULL || (*env)->GetStringLength(env, AuthString) == 0))
		return CAPF_BAD_AUTH_STR;
	capfPending = 1;
	return SEC_REQ_OK;
}

JNIEXPORT jobject FN(getCapf)(JNIEnv *env, jclass cls, jint type)
{
	jbyteArray result;

	if (type != CERT_TYPE_LSC || lsc == NULL)
		return NULL;
	result = (*env)->NewByteArray(env, lscLength);
	(*env)->SetByteArrayRegion(env, result, 0, lscLength, (jbyte *) lsc);
	return result;
}

/* Installs a self-signed certificate whose common name is data: the stand-in's LSC. */
JNIEXPORT jint FN(startCapf)(JNIEnv *env, jclass cls, jint flag, jstring data, jint type)
{
	char commonName[65];
	EVP_PKEY *key;
	X509 *cert;
	X509_NAME *subject;
	unsigned char *der = NULL;
	int length = -1;

	copyString(env, data, commonName, sizeof(commonName));
	if (type != CERT_TYPE_LSC || commonName[0] == '\0' || (key = EVP_EC_gen("P-256")) == NULL)
		return SEC_REQ_FAILED;
	cert = X509_new();
	X509_set_version(cert, 2);
	ASN1_INTEGER_set(X509_get_serialNumber(cert), ++serial);
	X509_gmtime_adj(X509_getm_notBefore(cert), 0);
	X509_gmtime_adj(X509_getm_notAfter(cert), 365L * 24 * 3600);
	X509_set_pubkey(cert, key);
	subject = X509_get_subject_name(cert);
	if (X509_NAME_add_entry_by_txt(subject, "CN", MBSTRING_UTF8, (unsigned char *) commonName, -1, -1, 0)
			&& X509_set_issuer_name(cert, subject) && X509_sign(cert, key, EVP_sha256()) > 0)
		length = i2d_X509(cert, &der);
	X509_free(cert);
	EVP_PKEY_free(key);
	if (length <= 0)
		return SEC_REQ_FAILED;
	FN(clearCapf)(env, cls);
	lsc = der;
	lscLength = length;
	return SEC_REQ_OK;
}

/* Cancels a pending request; an installed LSC stays. */
JNIEXPORT jint FN(cancelCapf)(JNIEnv *env, jclass cls)
{
	capfPending = 0;
	return SEC_REQ_OK;
}

JNIEXPORT jint FN(getCapfStatus)(JNIEnv *env, jclass cls)
{
	if (lsc != NULL)
		return CERT_INSTALLED;
	return capfPending ? CERT_PENDING : CERT_NOT_INSTALLED;
}

JNIEXPORT jstring FN(getCertHash)(JNIEnv *env, jclass cls, jint type)
{
	unsigned char md[EVP_MAX_MD_SIZE];
	char hex[2 * EVP_MAX_MD_SIZE + 1];
	unsigned int length, i;

	if (type != CERT_TYPE_LSC || lsc == NULL)
		return NULL;
	EVP_Digest(lsc, lscLength, md, &length, EVP_sha1(), NULL);
	for (i = 0; i < length; i++)
		sprintf(hex + 2 * i, "%02x", md[i]);
	return (*env)->NewStringUTF(env, hex);
}

JNIEXPORT jint FN(getCertInfo)(JNIEnv *env, jclass cls, jint type)
{
	return type == CERT_TYPE_LSC ? FN(getCapfStatus)(env, cls) : CERT_NOT_INSTALLED;
}

/* The path of a file in SEC_DIR/subdir (made when missing); the last part of name only. 0 when a
 * part of subdir is "..", which would leave SEC_DIR. */
static int securePath(JNIEnv *env, jstring name, jstring subdir, char *path, size_t size)
{
	const char *dir = getenv("SEC_DIR");
	char file[1024], sub[512], *base, *part;

	if (dir == NULL || *dir == '\0')
		dir = "target/sec";
	copyString(env, name, file, sizeof(file));
	copyString(env, subdir, sub, sizeof(sub));
	for (part = sub; (part = strstr(part, "..")) != NULL; part += 2)
		if ((part == sub || part[-1] == '/') && (part[2] == '\0' || part[2] == '/'))
			return 0;
	base = strrchr(file, '/') == NULL ? file : strrchr(file, '/') + 1;
	mkdir(dir, 0755);
	snprintf(path, size, "%s/%s", dir, sub);
	mkdir(path, 0755);
	snprintf(path, size, "%s/%s/%s", dir, sub, base);
	return 1;
}

JNIEXPORT jint FN(verifyFile)(JNIEnv *env, jclass cls, jstring filename, jstring subfolder, jstring key_type, jint verify)
{
	char path[2048];

	if (filename == NULL || !securePath(env, filename, subfolder, path, sizeof(path)))
		return VFY_FAILED;
	return access(path, R_OK) == 0 ? VFY_SUCCESS : VFY_FAILED;
}

static int copyFile(const char *from, const char *to)
{
	FILE *in = fopen(from, "rb"), *out;
	char buf[8192];
	size_t n;
	int ok = 1;

	if (in == NULL)
		return 0;
	out = fopen(to, "wb");
	if (out == NULL) {
		fclose(in);
		return 0;
	}
	while ((n = fread(buf, 1, sizeof(buf), in)) > 0)
		ok &= fwrite(buf, 1, n, out) == n;
	fclose(in);
	return (fclose(out) == 0) & ok;
}

/* PUT copies the file name into SEC_DIR/subdir, GET copies it back to name, DEL removes it. */
JNIEXPORT jint FN(secureFileOp)(JNIEnv *env, jclass cls, jint oper, jstring name, jstring subdir)
{
	char path[2048], file[1024];
	int ok = 0;

	if (name == NULL || (*env)->GetStringLength(env, name) == 0 || !securePath(env, name, subdir, path, sizeof(path)))
		return SEC_REQ_FAILED;
	copyString(env, name, file, sizeof(file));
	if (oper == SEC_FILE_PUT)
		ok = copyFile(file, path);
	else if (oper == SEC_FILE_GET)
		ok = copyFile(path, file);
	else if (oper == SEC_FILE_DEL)
		ok = unlink(path) == 0;
	return ok ? SEC_REQ_OK : SEC_REQ_FAILED;
}

JNIEXPORT jint FN(setAuthMode)(JNIEnv *env, jclass cls, jint mode)
{
	authMode = mode;
	return SEC_REQ_OK;
}

JNIEXPORT jint FN(setAuthSecret)(JNIEnv *env, jclass cls, jstring secret)
{
	char buf[256];

	if (secret == NULL)
		return SEC_REQ_FAILED;
	copyString(env, secret, buf, sizeof(buf));
	free(authSecret);
	authSecret = strdup(buf);
	return SEC_REQ_OK;
}

JNIEXPORT jobject FN(getAuthInfo)(JNIEnv *env, jclass cls)
{
	jclass integer = (*env)->FindClass(env, "java/lang/Integer");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, integer, "valueOf", "(I)Ljava/lang/Integer;");

	return (*env)->CallStaticObjectMethod(env, integer, valueOf, authMode);
}
