/*
 * Plain stand-in for the phone's native SecurityDll library, written for this project and not the
 * phone's code. In the phone's place it opens real secure sockets: a TCP connection with a TLS
 * session made by OpenSSL. The stand-in checks no certificate. The descriptor that socketConnect
 * returns is the socket's own; a failure throws java.io.IOException with the reason.
 *
 * Settings: none.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <errno.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <openssl/ssl.h>
#include <openssl/err.h>

#define FN(name) JNICALL Java_cip_io_NativeSecureSocketImpl_##name

#define MAX_SOCKETS 1024

static SSL_CTX *context;
static SSL *sessions[MAX_SOCKETS];

static void throwIOException(JNIEnv *env, const char *what, const char *reason)
{
	char message[512];

	snprintf(message, sizeof(message), "%s: %s", what, reason);
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), message);
}

static SSL *session(JNIEnv *env, jint socketDesc)
{
	if (socketDesc < 0 || socketDesc >= MAX_SOCKETS || sessions[socketDesc] == NULL) {
		throwIOException(env, "socket", "unknown descriptor");
		return NULL;
	}
	return sessions[socketDesc];
}

/* Checks that offset and len lie inside the array; throws otherwise. */
static int inBounds(JNIEnv *env, jbyteArray buf, jint offset, jint len)
{
	if (buf == NULL || offset < 0 || len < 0 || offset + len > (*env)->GetArrayLength(env, buf)) {
		throwIOException(env, "socket", "bad buffer, offset or length");
		return 0;
	}
	return 1;
}

JNIEXPORT jint FN(socketConnect)(JNIEnv *env, jclass cls, jstring srvrName, jint port)
{
	struct addrinfo hints, *list, *a;
	char service[16], reason[256];
	const char *host;
	int fd = -1, rc;
	SSL *ssl;

	if (srvrName == NULL) {
		throwIOException(env, "connect", "no server name");
		return -1;
	}
	if (context == NULL) {
		context = SSL_CTX_new(TLS_client_method());
		SSL_CTX_set_verify(context, SSL_VERIFY_NONE, NULL);
	}
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	snprintf(service, sizeof(service), "%d", (int) port);
	host = (*env)->GetStringUTFChars(env, srvrName, NULL);
	rc = getaddrinfo(host, service, &hints, &list);
	if (rc != 0) {
		(*env)->ReleaseStringUTFChars(env, srvrName, host);
		throwIOException(env, "connect", gai_strerror(rc));
		return -1;
	}
	snprintf(reason, sizeof(reason), "no address");
	for (a = list; a != NULL && fd < 0; a = a->ai_next) {
		fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
		if (fd >= 0 && connect(fd, a->ai_addr, a->ai_addrlen) != 0) {
			snprintf(reason, sizeof(reason), "%s", strerror(errno));
			close(fd);
			fd = -1;
		}
	}
	freeaddrinfo(list);
	if (fd < 0 || fd >= MAX_SOCKETS) {
		if (fd >= 0)
			close(fd);
		(*env)->ReleaseStringUTFChars(env, srvrName, host);
		throwIOException(env, "connect", reason);
		return -1;
	}
	ssl = SSL_new(context);
	SSL_set_fd(ssl, fd);
	SSL_set_tlsext_host_name(ssl, host);
	(*env)->ReleaseStringUTFChars(env, srvrName, host);
	if (SSL_connect(ssl) != 1) {
		ERR_error_string_n(ERR_get_error(), reason, sizeof(reason));
		SSL_free(ssl);
		close(fd);
		throwIOException(env, "TLS handshake", reason);
		return -1;
	}
	sessions[fd] = ssl;
	return fd;
}

JNIEXPORT void FN(socketClose)(JNIEnv *env, jclass cls, jint socketDesc)
{
	SSL *ssl = session(env, socketDesc);

	if (ssl == NULL)
		return;
	SSL_shutdown(ssl);
	SSL_free(ssl);
	sessions[socketDesc] = NULL;
	close(socketDesc);
}

JNIEXPORT jint FN(socketRead)(JNIEnv *env, jclass cls, jint socketDesc, jbyteArray inBuf, jint offset, jint len)
{
	SSL *ssl = session(env, socketDesc);
	char buf[16384];
	int n, error;

	if (ssl == NULL || !inBounds(env, inBuf, offset, len))
		return -1;
	if (len == 0)
		return 0;
	errno = 0;
	n = SSL_read(ssl, buf, len < (jint) sizeof(buf) ? len : (int) sizeof(buf));
	if (n > 0) {
		(*env)->SetByteArrayRegion(env, inBuf, offset, n, (jbyte *) buf);
		return n;
	}
	error = SSL_get_error(ssl, n);
	if (error == SSL_ERROR_ZERO_RETURN || (error == SSL_ERROR_SYSCALL && ERR_peek_error() == 0 && errno == 0))
		return -1;	/* the end of the stream; a reset connection sets errno */
	throwIOException(env, "read", ERR_peek_error() != 0 ? ERR_error_string(ERR_get_error(), buf) : strerror(errno));
	return -1;
}

JNIEXPORT void FN(socketWrite)(JNIEnv *env, jclass cls, jint socketDesc, jbyteArray outBuf, jint offset, jint len)
{
	SSL *ssl = session(env, socketDesc);
	char reason[256];
	jbyte *bytes;
	int done = 0, n = 1;

	if (ssl == NULL || !inBounds(env, outBuf, offset, len))
		return;
	bytes = (*env)->GetByteArrayElements(env, outBuf, NULL);
	while (done < len && n > 0) {
		n = SSL_write(ssl, bytes + offset + done, len - done);
		if (n > 0)
			done += n;
	}
	(*env)->ReleaseByteArrayElements(env, outBuf, bytes, JNI_ABORT);
	if (done < len) {
		ERR_error_string_n(ERR_get_error(), reason, sizeof(reason));
		throwIOException(env, "write", reason);
	}
}
