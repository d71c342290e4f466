/*
 * Stand-in for the native library smartConfig that cn.fensaRo.utils.WifiBoxManager loads: hands the
 * Wi-Fi name and password to a box waiting to be paired. addEquipment sends the smart-config request
 * to every box port (see boxaddr.h) once a second until a box acknowledges it, cancelConnect is
 * called, a newer request starts, or 60 s pass. The box also sends its "smartconfigAck" notice to
 * the socket the discovery library reads notices from.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

#include "boxaddr.h"

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int run_gen = 0;
static int cancel_gen = 0;

static int ended(int my)
{
	int r;
	pthread_mutex_lock(&lock);
	r = cancel_gen >= my || run_gen != my;
	pthread_mutex_unlock(&lock);
	return r;
}

static void put_field(JNIEnv *env, char *msg, size_t n, const char *key, jstring value)
{
	const char *c = value != NULL ? (*env)->GetStringUTFChars(env, value, NULL) : NULL;
	strncat(msg, ",\"", n - strlen(msg) - 1);
	strncat(msg, key, n - strlen(msg) - 1);
	strncat(msg, "\":", n - strlen(msg) - 1);
	box_json_str(msg, n - 2, c);
	if (c != NULL)
		(*env)->ReleaseStringUTFChars(env, value, c);
}

/* Returns 0 when a box acknowledged, 1 when cancelled or replaced, -1 on timeout or error. */
JNIEXPORT jint JNICALL Java_cn_fensaRo_utils_WifiBoxManager_addEquipment(JNIEnv *env, jobject obj,
		jstring ip, jstring ssid, jstring password)
{
	char msg[1024] = "{\"type\":\"smartconfig\",\"subtype\":\"smartconfig\"";
	char buf[2048];
	int fd, my, tries, slice, result = -1;

	put_field(env, msg, sizeof(msg), "ip", ip);
	put_field(env, msg, sizeof(msg), "ssid", ssid);
	put_field(env, msg, sizeof(msg), "password", password);
	strcat(msg, "}");

	pthread_mutex_lock(&lock);
	my = ++run_gen;
	pthread_mutex_unlock(&lock);

	fd = box_udp_socket();
	if (fd < 0)
		return -1;
	for (tries = 0; tries < 60 && result < 0; tries++) {
		if (ended(my)) {
			result = 1;
			break;
		}
		box_send_all(fd, msg);
		for (slice = 0; slice < 10 && result < 0; slice++) {
			if (ended(my)) {
				result = 1;
			} else if (box_wait(fd, 100) > 0) {
				int n = (int)recv(fd, buf, sizeof(buf) - 1, 0);
				if (n > 0) {
					buf[n] = '\0';
					if (strstr(buf, "\"smartconfigAck\"") != NULL)
						result = 0;
				}
			}
		}
	}
	close(fd);
	return result;
}

JNIEXPORT jint JNICALL Java_cn_fensaRo_utils_WifiBoxManager_cancelConnect(JNIEnv *env, jobject obj)
{
	pthread_mutex_lock(&lock);
	cancel_gen = run_gen;
	pthread_mutex_unlock(&lock);
	return 0;
}
