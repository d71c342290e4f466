/*
 * Stand-in support shared by the two native libraries the box code loads (devDiscovery, smartConfig):
 * where the Wi-Fi speaker box listens. Setting: environment BOX_HOST (default 127.0.0.1); the box
 * answers on the first free UDP port of BOX_PORT_FIRST .. BOX_PORT_FIRST + BOX_PORT_COUNT - 1, so a
 * datagram sent to every port of the range reaches every box that runs there.
 */
#ifndef BOXADDR_H
#define BOXADDR_H

#include <stddef.h>

#define BOX_PORT_FIRST 47370
#define BOX_PORT_COUNT 16

/* UDP socket bound to any free local port, or -1. */
int box_udp_socket(void);

/* Sends msg to every box port at BOX_HOST; returns how many datagrams went out. */
int box_send_all(int fd, const char *msg);

/* Appends s to out (size n) as a JSON string literal with quotes. */
void box_json_str(char *out, size_t n, const char *s);

/* Waits up to ms for fd to become readable: 1 readable, 0 not, -1 error. */
int box_wait(int fd, int ms);

#endif
