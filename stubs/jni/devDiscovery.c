/*
 * Stand-in for the native library devDiscovery that cn.fensaRo.utils.WifiBoxManager loads: finds
 * Wi-Fi speaker boxes over UDP. sendDevSearch sends a search datagram to every box port (see
 * boxaddr.h); recvNotification blocks reading the boxes' notices on that same socket and hands each
 * to the manager's setEquipData(String) until recvNotifiDestroy. Each manager object has its own
 * socket; destroying twice, or before or while receiving, is harmless.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#include "boxaddr.h"

struct session {
	jweak owner;
	int fd;
	volatile int stop;
	int looping;
	struct session *next;
};

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static struct session *sessions = NULL;

static void drop(JNIEnv *env, struct session *s)
{
	struct session **p = &sessions;
	while (*p != NULL && *p != s)
		p = &(*p)->next;
	if (*p == s)
		*p = s->next;
	if (s->fd >= 0)
		close(s->fd);
	(*env)->DeleteWeakGlobalRef(env, s->owner);
	free(s);
}

/* Finds the session of obj, dropping finished ones whose manager is gone. */
static struct session *find(JNIEnv *env, jobject obj, int create)
{
	struct session *s = sessions, *next;
	while (s != NULL) {
		next = s->next;
		if ((*env)->IsSameObject(env, s->owner, obj))
			return s;
		if (!s->looping && (*env)->IsSameObject(env, s->owner, NULL))
			drop(env, s);
		s = next;
	}
	if (!create)
		return NULL;
	s = calloc(1, sizeof(*s));
	if (s == NULL)
		return NULL;
	s->owner = (*env)->NewWeakGlobalRef(env, obj);
	s->fd = -1;
	s->next = sessions;
	sessions = s;
	return s;
}

JNIEXPORT jint JNICALL Java_cn_fensaRo_utils_WifiBoxManager_sendDevSearch(JNIEnv *env, jobject obj, jstring ip)
{
	char msg[512] = "{\"type\":\"devSearch\",\"subtype\":\"devSearch\",\"ip\":";
	const char *ipc = ip != NULL ? (*env)->GetStringUTFChars(env, ip, NULL) : NULL;
	struct session *s;
	int sent = -1;

	box_json_str(msg, sizeof(msg) - 2, ipc);
	strcat(msg, "}");
	if (ipc != NULL)
		(*env)->ReleaseStringUTFChars(env, ip, ipc);

	pthread_mutex_lock(&lock);
	s = find(env, obj, 1);
	if (s != NULL && !s->stop) {
		if (s->fd < 0)
			s->fd = box_udp_socket();
		sent = box_send_all(s->fd, msg);
	}
	pthread_mutex_unlock(&lock);
	return sent;
}

static void hand_over(JNIEnv *env, jobject obj, jmethodID mid, const char *buf, int n)
{
	jclass strClass = (*env)->FindClass(env, "java/lang/String");
	jmethodID ctor = (*env)->GetMethodID(env, strClass, "<init>", "([BLjava/lang/String;)V");
	jbyteArray bytes = (*env)->NewByteArray(env, n);
	jstring charset = (*env)->NewStringUTF(env, "UTF-8");
	jobject data;

	(*env)->SetByteArrayRegion(env, bytes, 0, n, (const jbyte *)buf);
	data = (*env)->NewObject(env, strClass, ctor, bytes, charset);
	if (data != NULL)
		(*env)->CallVoidMethod(env, obj, mid, data);
	if ((*env)->ExceptionCheck(env)) {
		(*env)->ExceptionDescribe(env);
		(*env)->ExceptionClear(env);
	}
	(*env)->DeleteLocalRef(env, data);
	(*env)->DeleteLocalRef(env, charset);
	(*env)->DeleteLocalRef(env, bytes);
	(*env)->DeleteLocalRef(env, strClass);
}

JNIEXPORT jint JNICALL Java_cn_fensaRo_utils_WifiBoxManager_recvNotification(JNIEnv *env, jobject obj)
{
	char buf[4096];
	struct session *s;
	jclass cls = (*env)->GetObjectClass(env, obj);
	jmethodID mid = (*env)->GetMethodID(env, cls, "setEquipData", "(Ljava/lang/String;)V");
	int fd;

	if (mid == NULL) {
		(*env)->ExceptionClear(env);
		return -1;
	}
	pthread_mutex_lock(&lock);
	s = find(env, obj, 1);
	if (s == NULL || s->looping) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	if (s->stop) {
		drop(env, s);
		pthread_mutex_unlock(&lock);
		return -1;
	}
	if (s->fd < 0)
		s->fd = box_udp_socket();
	s->looping = 1;
	fd = s->fd;
	pthread_mutex_unlock(&lock);

	while (!s->stop && fd >= 0) {
		int ready = box_wait(fd, 200);
		if (ready > 0) {
			int n = (int)recv(fd, buf, sizeof(buf), 0);
			if (n > 0 && !s->stop)
				hand_over(env, obj, mid, buf, n);
		} else if (ready < 0) {
			usleep(200000);
		}
	}

	pthread_mutex_lock(&lock);
	drop(env, s);
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT jint JNICALL Java_cn_fensaRo_utils_WifiBoxManager_recvNotifiDestroy(JNIEnv *env, jobject obj)
{
	struct session *s;

	pthread_mutex_lock(&lock);
	/* A session made here only marks the manager as ended, so a search started later stays quiet. */
	s = find(env, obj, 1);
	if (s != NULL) {
		s->stop = 1;
		if (!s->looping && s->fd >= 0) {
			close(s->fd);
			s->fd = -1;
		}
	}
	pthread_mutex_unlock(&lock);
	return 0;
}
