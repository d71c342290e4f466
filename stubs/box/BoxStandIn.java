/*
 * Stand-in for the Wi-Fi speaker box (a device the app controls over the local network).
 *
 * - Discovery and smart-config over UDP: the box listens on the first free port of
 *   PORT_FIRST .. PORT_FIRST + PORT_COUNT - 1 at the box address (environment BOX_HOST, default
 *   127.0.0.1), the range the native stand-ins in stubs/jni send to. A "devSearch" datagram is
 *   answered with a "devNotify" notice (devMac, devName, devIP, devPort, version, property) to the
 *   sender, which is remembered as a listener; a "smartconfig" datagram (ip, ssid, password) stores
 *   the Wi-Fi it was given and answers a "smartconfigAck" notice to the sender and every listener.
 *   The box announces itself to its listeners every second, and at once after a rename.
 * - Control over TCP (ephemeral port, reported as devPort): frames "LEN:" + 4-digit byte length +
 *   ":" + JSON; requests {version, property, type "devControl", subtype, value}, replies
 *   {subtype, value}. The box keeps its state for real: play state, volume, name, bound keys,
 *   alarms, clock and position.
 *
 * Several boxes may run at once; each takes its own UDP port of the range.
 */
package stubs.box;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoxStandIn {
	private static final int PORT_FIRST = 47370;
	private static final int PORT_COUNT = 16;
	/** Length in seconds the box gives to anything it plays that is not live. */
	private static final int MEDIA_SECONDS = 1800;
	private static final int ANNOUNCE_MS = 1000;
	private static final String OK = "OK";
	private static final String FAILED = "FAILED";

	private final String host;
	private final String mac;
	private final DatagramSocket udp;
	private final ServerSocket tcp;
	private final Set<SocketAddress> listeners = new LinkedHashSet<SocketAddress>();
	private final List<Socket> clients = new ArrayList<Socket>();
	private volatile boolean running = true;

	// state, guarded by this
	private String name;
	private String ssid = "";
	private int volume = 6;
	private String status = "stop";
	private String url = "";
	private String playId = "";
	private String source = "";
	private JSONObject playName;
	private int total;
	private int posBase;
	private long playSince;
	private String time = "";
	private final Map<Integer, JSONObject> keys = new HashMap<Integer, JSONObject>();
	private List<String> alarms = new ArrayList<String>();
	private final List<String> requests = new ArrayList<String>();

	private BoxStandIn(String devName, String devMac) throws IOException {
		String h = System.getenv("BOX_HOST");
		host = h == null || h.isEmpty() ? "127.0.0.1" : h;
		name = devName;
		mac = devMac;
		InetAddress addr = InetAddress.getByName(host);
		DatagramSocket bound = null;
		for (int i = 0; i < PORT_COUNT && bound == null; i++) {
			try {
				bound = new DatagramSocket(new InetSocketAddress(addr, PORT_FIRST + i));
			} catch (IOException e) {
				// taken by another box, try the next port
			}
		}
		if (bound == null) {
			throw new IOException("no free box port in " + PORT_FIRST + ".." + (PORT_FIRST + PORT_COUNT - 1));
		}
		udp = bound;
		tcp = new ServerSocket(0, 8, addr);
	}

	/** Starts one box; the app finds it through discovery. */
	public static BoxStandIn start(String devName, String devMac) {
		try {
			final BoxStandIn box = new BoxStandIn(devName, devMac);
			box.thread("box-udp-" + devMac, new Runnable() {
				public void run() {
					box.udpLoop();
				}
			});
			box.thread("box-tcp-" + devMac, new Runnable() {
				public void run() {
					box.acceptLoop();
				}
			});
			box.thread("box-announce-" + devMac, new Runnable() {
				public void run() {
					box.announceLoop();
				}
			});
			return box;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Switches the box off: no more answers, open links are cut. */
	public void stop() {
		running = false;
		udp.close();
		try {
			tcp.close();
		} catch (IOException e) {
		}
		synchronized (clients) {
			for (Socket s : clients) {
				try {
					s.close();
				} catch (IOException e) {
				}
			}
			clients.clear();
		}
	}

	/** Play state as GET_PLAY_STATE reports it: "play", "pause" or "stop". */
	public synchronized String status() {
		return status;
	}

	public synchronized int volume() {
		return volume;
	}

	public synchronized String name() {
		return name;
	}

	/** What key n (SOURCE&lt;n&gt;) is bound to, as the JSON text SOURCE_BIND stored; null when unbound. */
	public synchronized String boundKey(int key) {
		JSONObject bind = keys.get(key);
		return bind == null ? null : bind.toString();
	}

	/** Alarms as SET_ALARM stored them, "1-time-mask-key-1" each. */
	public synchronized List<String> alarms() {
		return new ArrayList<String>(alarms);
	}

	/** URL of the last PLAY that was not a resume; "" before any. */
	public synchronized String lastPlayUrl() {
		return url;
	}

	/** Clock as SET_TIME gave it, "weekday:HH:mm:ss"; "" until set. */
	public synchronized String time() {
		return time;
	}

	/** Subtypes of the control requests received, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	private void thread(String threadName, Runnable r) {
		Thread t = new Thread(r, threadName);
		t.setDaemon(true);
		t.start();
	}

	// ---------------------------------------------------------------- UDP

	private void udpLoop() {
		byte[] buf = new byte[4096];
		while (running) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				JSONObject req = new JSONObject(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8));
				String subtype = req.optString("subtype");
				if ("devSearch".equals(subtype)) {
					synchronized (this) {
						listeners.add(p.getSocketAddress());
					}
					notice("devNotify", p.getSocketAddress());
				} else if ("smartconfig".equals(subtype)) {
					synchronized (this) {
						ssid = req.optString("ssid");
					}
					notice("smartconfigAck", p.getSocketAddress());
					for (SocketAddress to : listenersNow()) {
						notice("smartconfigAck", to);
					}
				}
			} catch (IOException e) {
				// closed by stop()
			} catch (JSONException e) {
				// not a box datagram
			}
		}
	}

	/** Like a real box, it keeps announcing itself to whoever searched for it. */
	private void announceLoop() {
		while (running) {
			try {
				Thread.sleep(ANNOUNCE_MS);
			} catch (InterruptedException e) {
				return;
			}
			for (SocketAddress to : listenersNow()) {
				notice("devNotify", to);
			}
		}
	}

	private synchronized List<SocketAddress> listenersNow() {
		return new ArrayList<SocketAddress>(listeners);
	}

	private void notice(String subtype, SocketAddress to) {
		try {
			JSONObject n = new JSONObject();
			synchronized (this) {
				n.put("type", "devNotify");
				n.put("subtype", subtype);
				n.put("devMac", mac);
				n.put("devName", name);
				n.put("devIP", host);
				n.put("devPort", String.valueOf(tcp.getLocalPort()));
				n.put("version", "1.0");
				n.put("property", "wifibox");
			}
			byte[] data = n.toString().getBytes(StandardCharsets.UTF_8);
			udp.send(new DatagramPacket(data, data.length, to));
		} catch (Exception e) {
			// listener gone or box stopped
		}
	}

	// ---------------------------------------------------------------- TCP

	private void acceptLoop() {
		while (running) {
			try {
				final Socket s = tcp.accept();
				synchronized (clients) {
					clients.add(s);
				}
				thread("box-link-" + mac, new Runnable() {
					public void run() {
						serve(s);
					}
				});
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] head = new byte[9];
			while (running) {
				in.readFully(head);
				int length = bodyLength(new String(head, StandardCharsets.US_ASCII));
				if (length < 0) {
					break;
				}
				byte[] body = new byte[length];
				in.readFully(body);
				JSONObject reply = answer(new JSONObject(new String(body, StandardCharsets.UTF_8)));
				out.write(frame(reply.toString()));
				out.flush();
			}
		} catch (IOException e) {
			// link closed
		} catch (JSONException e) {
			// not a control frame: drop the link
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
			synchronized (clients) {
				clients.remove(s);
			}
		}
	}

	/** Body length from a "LEN:0037:" header, or -1 when it is no header. */
	private static int bodyLength(String head) {
		if (head.length() != 9 || !head.startsWith("LEN:") || head.charAt(8) != ':') {
			return -1;
		}
		try {
			return Integer.parseInt(head.substring(4, 8));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static byte[] frame(String json) {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		byte[] head = String.format("LEN:%04d:", body.length).getBytes(StandardCharsets.US_ASCII);
		byte[] all = new byte[head.length + body.length];
		System.arraycopy(head, 0, all, 0, head.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		return all;
	}

	private JSONObject answer(JSONObject req) throws JSONException {
		String subtype = req.optString("subtype");
		Object value = req.opt("value");
		Object result;
		boolean renamed = false;
		synchronized (this) {
			requests.add(subtype);
			if ("PLAY".equals(subtype)) {
				result = play(value instanceof JSONObject ? (JSONObject) value : null);
			} else if ("PAUSE".equals(subtype)) {
				result = pause();
			} else if ("SET_VOLUME".equals(subtype)) {
				int v = req.optInt("value", -1);
				result = v >= 0 && v <= 15 ? OK : FAILED;
				if (result == OK) {
					volume = v;
				}
			} else if ("GET_VOLUME".equals(subtype)) {
				result = volume;
			} else if ("GET_DEVICE_STATE".equals(subtype)) {
				JSONObject state = new JSONObject();
				state.put("adapter", "1");
				state.put("aux", "0");
				state.put("battery", "100");
				state.put("mute", volume == 0 ? "1" : "0");
				state.put("sd", "0");
				state.put("sleepMode", "0");
				state.put("vol", String.valueOf(volume));
				state.put("wifi", ssid.isEmpty() ? "0" : "1");
				result = state;
			} else if ("SOURCE_BIND".equals(subtype)) {
				result = bind(value instanceof JSONObject ? (JSONObject) value : null);
			} else if ("SOURCE_QUERY".equals(subtype)) {
				result = query(req.optInt("value", -1));
			} else if ("GET_DEVICE_VERSION".equals(subtype)) {
				JSONObject version = new JSONObject();
				version.put("mainVersion", "1.0.3");
				version.put("mcuVersion", "2.1");
				result = version;
			} else if ("SET_DEVICE_DEVNAME".equals(subtype)) {
				String newName = req.optString("value");
				if (newName.trim().isEmpty()) {
					result = name;
				} else {
					name = newName;
					renamed = true;
					result = name;
				}
			} else if ("GET_PLAY_STATE".equals(subtype)) {
				JSONObject state = new JSONObject();
				state.put("id", playId);
				state.put("source", source);
				state.put("status", status);
				state.put("url", url);
				if (playName != null) {
					state.put("name", playName);
				}
				result = state;
			} else if ("SET_TIME".equals(subtype)) {
				String t = req.optString("value");
				result = t.matches("[1-7]:[0-2]\\d:[0-5]\\d:[0-5]\\d") ? OK : FAILED;
				if (result == OK) {
					time = t;
				}
			} else if ("SET_ALARM".equals(subtype)) {
				result = setAlarms(req.optJSONArray("value"));
			} else if ("QUERY_ALARM".equals(subtype)) {
				result = new JSONArray(alarms);
			} else if ("SEEK".equals(subtype)) {
				int to = req.optInt("value", -1);
				result = !url.isEmpty() && total > 0 && to >= 0 && to <= total ? OK : FAILED;
				if (result == OK) {
					posBase = to;
					playSince = System.currentTimeMillis();
				}
			} else if ("GET_POSITION".equals(subtype)) {
				JSONObject pos = new JSONObject();
				pos.put("total", total);
				pos.put("curr", position());
				result = pos;
			} else {
				result = FAILED;
			}
		}
		if (renamed) {
			for (SocketAddress to : listenersNow()) {
				notice("devNotify", to);
			}
		}
		JSONObject reply = new JSONObject();
		reply.put("type", "devControl");
		reply.put("subtype", subtype);
		reply.put("value", result);
		return reply;
	}

	/** url "none" resumes what is loaded; info carries the name object, the id and for chapters the start time. */
	private String play(JSONObject v) {
		if (v == null) {
			return FAILED;
		}
		String u = v.optString("url");
		if ("none".equals(u)) {
			if (url.isEmpty()) {
				return FAILED;
			}
		} else {
			if (u.isEmpty()) {
				return FAILED;
			}
			JSONObject info = v.optJSONObject("info");
			int urlType = v.optInt("urlType", 0);
			url = u;
			source = "";
			playName = info == null ? null : info.optJSONObject("name");
			playId = info == null ? "" : info.optString("id");
			total = urlType == 0 ? 0 : MEDIA_SECONDS;
			posBase = info == null ? 0 : Math.max(0, info.optInt("time", 0));
		}
		if (!"play".equals(status)) {
			playSince = System.currentTimeMillis();
		}
		status = "play";
		return OK;
	}

	private String pause() {
		if (url.isEmpty()) {
			return FAILED;
		}
		if ("play".equals(status)) {
			posBase = position();
		}
		status = "pause";
		return OK;
	}

	/** Seconds played, as GET_POSITION reports them. */
	public synchronized int position() {
		int pos = posBase;
		if ("play".equals(status)) {
			pos += (int) ((System.currentTimeMillis() - playSince) / 1000);
		}
		return total > 0 ? Math.min(pos, total) : pos;
	}

	/** source "SOURCE&lt;n&gt;" binds key n; the answer is that source name. */
	private String bind(JSONObject v) {
		if (v == null || !v.optString("source").startsWith("SOURCE") || v.optString("url").isEmpty()) {
			return FAILED;
		}
		try {
			int key = Integer.parseInt(v.optString("source").substring("SOURCE".length()));
			keys.put(key, v);
			return "SOURCE" + key;
		} catch (NumberFormatException e) {
			return FAILED;
		}
	}

	/** One entry; an unbound key gives empty fields and pbType -1. */
	private JSONArray query(int key) throws JSONException {
		JSONObject bind = keys.get(key);
		JSONObject entry = new JSONObject();
		if (bind == null) {
			entry.put("name", "{}");
			entry.put("id", "");
			entry.put("pbType", -1);
			entry.put("source", "");
			entry.put("url", "");
		} else {
			JSONObject info = bind.optJSONObject("info");
			JSONObject n = info == null ? null : info.optJSONObject("name");
			entry.put("name", n == null ? "{}" : n.toString());
			entry.put("id", info == null ? "" : info.optString("id"));
			entry.put("pbType", bind.optInt("urlType", -1));
			entry.put("source", bind.optString("source"));
			entry.put("url", bind.optString("url"));
		}
		return new JSONArray().put(entry);
	}

	/** Replaces the alarm list; every entry must read "1-time-mask-key-1". */
	private String setAlarms(JSONArray list) {
		if (list == null) {
			return FAILED;
		}
		List<String> stored = new ArrayList<String>();
		for (int i = 0; i < list.length(); i++) {
			String[] f = list.optString(i).split("-");
			if (f.length != 5 || !"1".equals(f[0]) || !"1".equals(f[4]) || f[1].isEmpty()) {
				return FAILED;
			}
			try {
				Integer.parseInt(f[2], 16);
			} catch (NumberFormatException e) {
				return FAILED;
			}
			stored.add(list.optString(i));
		}
		alarms = stored;
		return OK;
	}
}
