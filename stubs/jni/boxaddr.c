/*
 * Stand-in support for the native libraries devDiscovery and smartConfig: the box address setting
 * (environment BOX_HOST, default 127.0.0.1) and the UDP helpers both libraries use.
 */
#include "boxaddr.h"

#include <netdb.h>
#include <netinet/in.h>
#include <poll.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

int box_udp_socket(void)
{
	struct sockaddr_in local;
	int fd = socket(AF_INET, SOCK_DGRAM, 0);
	if (fd < 0)
		return -1;
	memset(&local, 0, sizeof(local));
	local.sin_family = AF_INET;
	local.sin_addr.s_addr = htonl(INADDR_ANY);
	local.sin_port = 0;
	if (bind(fd, (struct sockaddr *)&local, sizeof(local)) < 0) {
		close(fd);
		return -1;
	}
	return fd;
}

static int box_host(struct sockaddr_in *out)
{
	struct addrinfo hints, *res = NULL;
	const char *host = getenv("BOX_HOST");
	if (host == NULL || host[0] == '\0')
		host = "127.0.0.1";
	memset(&hints, 0, sizeof(hints));
	hints.ai_family = AF_INET;
	hints.ai_socktype = SOCK_DGRAM;
	if (getaddrinfo(host, NULL, &hints, &res) != 0 || res == NULL)
		return -1;
	memcpy(out, res->ai_addr, sizeof(*out));
	freeaddrinfo(res);
	return 0;
}

int box_send_all(int fd, const char *msg)
{
	struct sockaddr_in to;
	int i, sent = 0;
	if (fd < 0 || box_host(&to) < 0)
		return 0;
	for (i = 0; i < BOX_PORT_COUNT; i++) {
		to.sin_port = htons(BOX_PORT_FIRST + i);
		if (sendto(fd, msg, strlen(msg), 0, (struct sockaddr *)&to, sizeof(to)) >= 0)
			sent++;
	}
	return sent;
}

void box_json_str(char *out, size_t n, const char *s)
{
	size_t len = strlen(out);
	if (s == NULL)
		s = "";
	if (len + 1 < n)
		out[len++] = '"';
	for (; *s != '\0' && len + 8 < n; s++) {
		unsigned char c = (unsigned char)*s;
		if (c == '"' || c == '\\') {
			out[len++] = '\\';
			out[len++] = (char)c;
		} else if (c < 0x20) {
			len += snprintf(out + len, n - len, "\\u%04x", c);
		} else {
			out[len++] = (char)c;
		}
	}
	if (len + 1 < n)
		out[len++] = '"';
	out[len] = '\0';
}

int box_wait(int fd, int ms)
{
	struct pollfd p;
	p.fd = fd;
	p.events = POLLIN;
	p.revents = 0;
	return poll(&p, 1, ms);
}
