/*
 * Plain stand-in for the phone's native TftpNative library, written for this project and not the
 * phone's code. In the phone's place it fetches files with real TFTP read requests (RFC 1350,
 * octet mode) over UDP and writes them locally. It holds no keys: the secure modes and
 * readAndCommonKeyVfy fetch the same way and print to standard output, the stand-in device's
 * console, that the file was not verified. Each packet is waited for one second, three times.
 *
 * Settings: TFTP_PORT, the server's UDP port (default 69).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <netinet/in.h>
#include <netinet/ip.h>

#define FN(name) JNICALL Java_cip_tftp_NativeTftpClient_##name

/* The codes of NativeTftpClient */
#define SECURITY_NONE 0
#define TFTPERR_NOERR 0
#define TFTPERR_ERRTXT 1
#define TFTPERR_FNOTFOUND 2
#define TFTPERR_ACCESS 4
#define TFTPERR_DISKFULL 5
#define TFTPERR_BADARGS 6
#define TFTPERR_TIMEOUT 7
#define TFTPERR_GENERAL 8
#define TFTPERR_WRITE 11
#define TFTPERR_NO_SERVER 16

/* TFTP packets */
#define OP_RRQ 1
#define OP_DATA 3
#define OP_ACK 4
#define OP_ERROR 5
#define BLOCK 512
#define TRIES 3

static int started;
static int tos;

/* The answer for the error code of a server's error packet. */
static int serverError(int code)
{
	switch (code) {
	case 1: return TFTPERR_FNOTFOUND;
	case 2: return TFTPERR_ACCESS;
	case 3: return TFTPERR_DISKFULL;
	default: return TFTPERR_ERRTXT;
	}
}

/* Fetches remote from server into the file local. */
static int fetch(const char *server, const char *remote, const char *local)
{
	struct addrinfo hints, *list;
	struct sockaddr_storage peer;
	socklen_t peerLength;
	struct timeval wait = { 1, 0 };
	const char *port = getenv("TFTP_PORT");
	unsigned char out[BLOCK + 4], in[BLOCK + 4];
	int fd, outLength, n = 0, tries = 0, expected = 1, answer = -1;
	FILE *file = NULL;

	out[0] = 0;
	out[1] = OP_RRQ;
	outLength = 2 + snprintf((char *) out + 2, sizeof(out) - 2, "%s%coctet", remote, 0) + 1;
	if (outLength > (int) sizeof(out))
		return TFTPERR_BADARGS;	/* the name does not fit in the request */
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_INET;
	hints.ai_socktype = SOCK_DGRAM;
	if (getaddrinfo(server, port != NULL && *port != '\0' ? port : "69", &hints, &list) != 0)
		return TFTPERR_NO_SERVER;
	fd = socket(AF_INET, SOCK_DGRAM, 0);
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &wait, sizeof(wait));
	setsockopt(fd, IPPROTO_IP, IP_TOS, &tos, sizeof(tos));
	memcpy(&peer, list->ai_addr, list->ai_addrlen);
	peerLength = list->ai_addrlen;
	freeaddrinfo(list);
	while (answer < 0) {
		if (n <= 0 || tries > 0)
			sendto(fd, out, outLength, 0, (struct sockaddr *) &peer, peerLength);
		peerLength = sizeof(peer);
		n = recvfrom(fd, in, sizeof(in), 0, (struct sockaddr *) &peer, &peerLength);
		if (n < 4) {
			if (++tries == TRIES)
				answer = TFTPERR_TIMEOUT;
			n = 0;
			continue;
		}
		tries = 0;
		if (in[1] == OP_ERROR) {
			answer = serverError(in[2] << 8 | in[3]);
		} else if (in[1] == OP_DATA && (in[2] << 8 | in[3]) == (expected & 0xffff)) {
			if (file == NULL && (file = fopen(local, "wb")) == NULL)
				answer = TFTPERR_WRITE;
			else if (fwrite(in + 4, 1, n - 4, file) != (size_t) (n - 4))
				answer = TFTPERR_WRITE;
			else if (n - 4 < BLOCK)
				answer = TFTPERR_NOERR;
			out[1] = OP_ACK;
			out[2] = in[2];
			out[3] = in[3];
			outLength = 4;
			sendto(fd, out, outLength, 0, (struct sockaddr *) &peer, peerLength);
			expected++;
		} else if (in[1] == OP_DATA) {
			sendto(fd, out, outLength, 0, (struct sockaddr *) &peer, peerLength);	/* ack again */
		}
	}
	close(fd);
	if (file != NULL && fclose(file) != 0 && answer == TFTPERR_NOERR)
		answer = TFTPERR_WRITE;
	return answer;
}

/* Fetches with the strings of a Java call; names a file it could not verify. */
static jint readFile(JNIEnv *env, jstring serverName, jstring remoteFilename, jstring localFilename, int unverified)
{
	const char *server, *remote, *local;
	int answer;

	if (!started)
		return TFTPERR_GENERAL;
	if (serverName == NULL || remoteFilename == NULL || localFilename == NULL)
		return TFTPERR_BADARGS;
	server = (*env)->GetStringUTFChars(env, serverName, NULL);
	remote = (*env)->GetStringUTFChars(env, remoteFilename, NULL);
	local = (*env)->GetStringUTFChars(env, localFilename, NULL);
	answer = fetch(server, remote, local);
	if (unverified && answer == TFTPERR_NOERR) {
		printf("read %s from %s: not verified, the stand-in holds no keys\n", remote, server);
		fflush(stdout);
	}
	(*env)->ReleaseStringUTFChars(env, serverName, server);
	(*env)->ReleaseStringUTFChars(env, remoteFilename, remote);
	(*env)->ReleaseStringUTFChars(env, localFilename, local);
	return answer;
}

JNIEXPORT jint FN(read)(JNIEnv *env, jclass cls, jstring serverName, jstring remoteFilename,
		jstring localFilename, jint securityMode)
{
	return readFile(env, serverName, remoteFilename, localFilename, securityMode != SECURITY_NONE);
}

JNIEXPORT jint FN(readAndCommonKeyVfy)(JNIEnv *env, jclass cls, jstring serverName, jstring remoteFilename,
		jstring localFilename, jstring keyType)
{
	return readFile(env, serverName, remoteFilename, localFilename, 1);
}

JNIEXPORT jint FN(changeTos)(JNIEnv *env, jclass cls, jint newTos)
{
	if (newTos < 0 || newTos > 255)
		return -1;
	tos = newTos;
	return 0;
}

JNIEXPORT jboolean FN(init)(JNIEnv *env, jclass cls)
{
	started = 1;
	return JNI_TRUE;
}

JNIEXPORT void FN(shutdown)(JNIEnv *env, jclass cls)
{
	started = 0;
}
