/*
 * Finds devices on the local Wi-Fi through native calls, keeps them in a list, and controls the
 * device picked with setCurDev over a TCP socket. Each command builds a JSON object on its own
 * thread, gets a "LEN:%04d:" length prefix and is written by SendToServer, which connects on
 * demand. The first thread to send stays inside RecvServerResponse. That loop reads framed
 * replies, stores their data in fields such as volume, playState or position, and posts a Message
 * code to every registered Handler. A heartbeat of version requests on timers posts
 * DEVICE_DISCONNECT after three rounds with no reply. Callers get the instance with getInstance,
 * register handlers, select a device, then issue commands.
 */
package cn.fensaRo.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.soltetro.utils.LogUtils;

/**
 * One instance is shared through mBoxManager. Socket, timer and command threads write its fields,
 * and callers read them through the getters. Getters such as getDevList, getDevStateInfo and
 * getPosition return the field objects themselves, so a caller holding one sees later in-place
 * updates.
 */
public class WifiBoxManager {
	/**
	 * These values are posted as Message.what by sendMessageToUI. Several replies come in
	 * OK/FAILED pairs, chosen by whether the reply's value equals "OK". Handlers get the related
	 * data from msg.obj, from the data bundle or through the getters, never from the message
	 * arguments.
	 */
	public static final int TOAST_TIMEOUT = 1;
	public static final int TOAST_SUCCESS = 2;
	public static final int FIND_DEVICE_INFO = 3;
	public static final int PLAY_OK = 4;
	public static final int PLAY_FAILED = 5;
	public static final int PAUSE_OK = 6;
	public static final int PAUSE_FAILED = 7;
	public static final int DEV_STATE = 8;
	public static final int VOLUME_OK = 9;
	public static final int VOLUME_FAILED = 10;
	public static final int BIND_OK = 11;
	public static final int BIND_FAILED = 12;
	public static final int QUERY_BIND_OK = 13;
	public static final int QUERY_BIND_FAILED = 14;
	public static final int DEVICE_VERSION = 15;
	//获取更改名称
	public static final int DEVICE_NAME = 16;
	public static final int PLAY_STATE = 17;
	public static final int SETTIME_OK = 18;
	public static final int SETTIME_FAILED = 19;
	public static final int SETAlARM_OK = 20;
	public static final int SETALARM_FAILED = 21;
	public static final int QUERY_ALARM = 22;
	public static final int GET_VOLUME_OK = 23;
	public static final int SEEK_OK = 24;
	public static final int SEEK_FAILED = 25;
	public static final int GET_POSITION = 26;
	public static final int CONNECT_BOX_OK =27;
	public static final int CONNECT_BOX_FAILED =28;
	public static final int SEARCH_DEVICE = 29;
	public static final int DEVICE_DISCONNECT = 30;
	/**
	 * Used as both the connect timeout and the read timeout, in milliseconds. A connect gives up
	 * after 60 s, and a read that gets no data for 60 s throws; the receive loop catches that and
	 * tries again.
	 */
	public static final int SOCKET_TIMEOUT =60000;
	public static final int OP_FAILED = 10001;
	// 包头格式为 "LEN:%04d:"，长度最多四位数字
	private static final int MAX_BODY_LENGTH = 9999;
	
	/**
	 * release clears this, so the next getInstance builds a fresh manager.
	 */
	private static WifiBoxManager mBoxManager = null;
	/**
	 * Replaced on every getInstance call, even when the instance already exists. Toasts and the
	 * Utils address lookups use whichever context was passed last.
	 */
	private static Context m_Context = null;
	/**
	 * Filled from discovery messages in setEquipData, one entry per device MAC; setCurDev picks
	 * the current device from it.
	 */
	private ArrayList<DevInfo> devList = new ArrayList<DevInfo>();

	private int timeOut = 120;
	private int index_Device = 0;
	
	/**
	 * Updated in place by each GET_DEVICE_STATE reply.
	 */
	private DevStateInfo devStateInfo = new DevStateInfo();
	
	// Copied on write: handlers are added and removed on the UI thread while socket, timer and
	// native threads send to them.
	private List<Handler> mHandlers = new CopyOnWriteArrayList<Handler>();
	

    /**
     * Checked at the top of every pass of the receive loop. Once release sets it, the loop ends
     * after its current read returns or fails.
     */
    private boolean stopRecv = false;
    
	/**
	 * Starts as an empty DevInfo, is replaced by setCurDev, and is set to null by disConnect and
	 * release. Every command method except Set_Dev_Alarm reads it and sends nothing while it is
	 * null.
	 */
	private DevInfo curDevInfo = new DevInfo();
	private Socket socket = null;
	private OutputStream outputStream = null;
	private DataInputStream inputStream = null;
	/**
	 * Set when a thread enters RecvServerResponse, and no method here resets it, so later sends do
	 * not start another loop.
	 */
	private boolean runRecv = false;
	/** Held while SendToServer checks and makes the connection; not this, which the receive loop holds. */
	private final Object connectLock = new Object();
	/**
	 * Holds the 10 s wait between a version reply and the next heartbeat round.
	 */
	private Timer delayTimer = null;
    /**
     * Counts heartbeat checks that found no version reply; only startDelayTimer resets it.
     */
    private int connect_Nums = 0;
	private Timer disconnectTimer = null;
	
	/**
	 * Play sets this and Pause clears it as soon as the command thread runs, not when the device
	 * answers.
	 */
	private boolean isPlaying = false;
	
	/**
	 * The last url passed to Play without resume.
	 */
	private String curUrl = "";
	
	/**
	 * AddVol and DesVol keep this within 0..15. GET_VOLUME and GET_DEVICE_STATE replies also
	 * overwrite it, and the state reply falls back to 10 when its vol is not a number.
	 */
	private int volume = 10;
	
	private VersionInfo versionInfo = new VersionInfo();
	
	private String devNameString = "";
	
	private PlayState playState = new PlayState();
	
	/**
	 * Each QUERY_ALARM reply replaces this with a new list, so a list obtained earlier does not
	 * change.
	 */
	private ArrayList<AlarmData> curAlarmDatas = new ArrayList<AlarmData>();
	
	private Position position = new Position();

    static{  
    	// Loads the libraries behind the native methods below when the class is initialised,
    	// before any instance can call them.
    	System.loadLibrary("devDiscovery");
    	System.loadLibrary("smartConfig");
    }
    
	/**
	 * The Toast in connectEquipment needs a Looper on the calling thread, so a thread without one
	 * gets one prepared here.
	 */
	public WifiBoxManager() {
		if(Looper.myLooper() == null)  
        {  
            Looper.prepare();
        }
		connectEquipment();
	}

	/**
	 * Creates the instance on first use. The context is stored first because the constructor's
	 * connectEquipment needs m_Context.
	 */
	public static WifiBoxManager getInstance(Context context) {
		m_Context = context;
		if (mBoxManager == null) {
			mBoxManager = new WifiBoxManager();
		}
		return mBoxManager;
	}
	
	/**
	 * Null handlers are ignored. A handler added twice gets every message twice.
	 */
	public void addHandler(Handler handler){
		if(handler != null){
			mHandlers.add(handler);
		}
	}
	
	/**
	 * release clears the whole list; a handler that should stop getting messages before that must
	 * be removed here.
	 */
	public void removeHandler(Handler handler){
		mHandlers.remove(handler);
	}
	
	private void sendMessageToUI(Message msg){
		for(Handler handler : mHandlers){
			// Each handler gets its own copy because an Android Message can be queued only once;
			// the original msg is never sent.
			Message message = new Message();
			message.copyFrom(msg);
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Clearing mBoxManager makes the next getInstance build a new manager and run discovery again.
	 * The closed link ends the current read, and stopRecv the receive loop.
	 */
	public void release(){
		// The link and its heartbeat timers end with the manager.
		disConnect();
		try{
			// With curDevInfo null, command threads that have not read it yet send nothing.
			curDevInfo = null;
			this.clearDevList();
			mHandlers.clear();
			stopRecv = true;
			mBoxManager = null;
		}catch(Exception e){
		}
		
	    recvNotifiDestroy();
	}

    private native int recvNotifiDestroy();
    private native int recvNotification();
    private native int cancelConnect();
    private native int sendDevSearch(String ipString);
    private native int addEquipment(String ip, String ssid, String password);
    
	/**
	 * Called from the constructor. Without both an IP and a MAC from Utils it only shows a Toast,
	 * and this instance never starts discovery. Otherwise a background thread sends the search
	 * from this IP and then calls recvNotification.
	 */
	private void connectEquipment() {
		// 验证是否连接上 WIFI 网络
        final String ip = Utils.getIpAddr(m_Context);
        final String mac = Utils.getMac(m_Context);
        if (ip == null || mac == null)
        {
		    Toast.makeText(m_Context, "请先开启wifi", Toast.LENGTH_LONG).show();
		    return;
        }
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtils.x("smart sendDevSearch ");
				sendDevSearch(ip);
				recvNotification();
			}
		}).start();
	}
	
	/**
	 * 获取当前设备
	 * @return
	 */
	public DevInfo getCurDev(){
		return curDevInfo;
	}
	
	/**
	 * 设置当前设备
	 * @param macString
	 */
	public void setCurDev(String macString){
		// Matches on MAC. An unknown MAC leaves curDevInfo unchanged, and a null macString throws
		// NullPointerException.
		for (int i = 0; i < devList.size(); i++) {
			if (macString.equals(devList.get(i).devMacString)) {
				curDevInfo = devList.get(i);
				break;
			}
		}
	}
	
	/**
	 * 获取设备列表
	 * @return 
	 */
	public List<DevInfo> getDevList() {
		return devList;
	}
	
	/**
	 * 清空设备列表
	 */
	public void clearDevList() {
		this.devList.clear();
	}

	/**
	 * 开始smartConfig配置
	 */
	public void smartConfigDevice(final String ssid, final String password) {
		// 验证是否连接上 WIFI 网络
        final String ip = Utils.getIpAddr(m_Context);
        // Without an IP only a Toast is shown. Otherwise addEquipment runs on its own thread with
        // the given SSID and password; cancleSmartConfig calls the native cancelConnect to stop
        // it.
        if (ip == null)
        {
		    Toast.makeText(m_Context, "请先开启wifi", Toast.LENGTH_LONG).show();
        }
        else
        {
			Toast.makeText(m_Context, "开始连接音箱", Toast.LENGTH_LONG).show();
			new Thread(new Runnable(){

				@Override
				public void run() {
					addEquipment(ip, ssid, password);
				}
				
			}).start();
        }
	}
	
	public void cancleSmartConfig() {
		LogUtils.x("@smart cancleSmartConfig");
		cancelConnect();
	}
	
	/**
	 * 解析设备信息
	 * @param data
	 */
	private void setEquipData(String data) {
		// Handles one discovery JSON message. getString throws JSONException for any missing key,
		// which skips the rest of the method. So a message without devMac posts at most
		// TOAST_SUCCESS.
		try {
			JSONObject result = new JSONObject(data);
			final String devTypeString = result.getString("subtype");
			// A smartconfigAck still goes on to the device-list handling below when it carries
			// devMac.
			if (devTypeString.equals("smartconfigAck")) {
				Message msg = new Message();
				msg.what = TOAST_SUCCESS;
				sendMessageToUI(msg);
			}
			
			final String devMacString = result.getString("devMac");
			
			// SEARCH_DEVICE is posted for every message that has a MAC, before it is known whether
			// the device is new, with the MAC in msg.obj.
			if (devMacString != null) {
                Message msg = new Message();
                msg.what = SEARCH_DEVICE;
                msg.obj = devMacString;
                sendMessageToUI(msg);
			}
			
			boolean hasDevice = false;
			boolean needUpdate = false;
			
			// Linear search by MAC. The list holds at most one entry per MAC, because a new entry
			// is added only when this search finds none.
			for (int i = 0; i<devList.size(); i++)
			{
				DevInfo dataDevInfo = devList.get(i);
				if (dataDevInfo.devMacString.equals(devMacString))
				{
					hasDevice = true;
					
					final String devNameString = result.getString("devName");
					final String devIPString = result.getString("devIP");
					final String devPortString = result.getString("devPort");
					final String devVersionString = result.getString("version");
					final String devPropertyString = result.getString("property");
					// Only a change in IP, name, port, version or property flags an update, so
					// repeated identical announcements post no FIND_DEVICE_INFO.
					if (!dataDevInfo.devIPString.equals(devIPString) || !dataDevInfo.devNameString.equals(devNameString) ||
							!dataDevInfo.devPortString.equals(devPortString) || !dataDevInfo.devVersionString.equals(devVersionString) ||
									!dataDevInfo.devPropertyString.equals(devPropertyString))
					{
						dataDevInfo.devIPString = devIPString;
						dataDevInfo.devPortString = devPortString;
						dataDevInfo.devNameString = devNameString;
						dataDevInfo.devVersionString = devVersionString;
						dataDevInfo.devPropertyString = devPropertyString;
						needUpdate = true;
					}
					
					break;
				}
			}
			// A new MAC is appended and announced with FIND_DEVICE_INFO; handlers then read the
			// list through getDevList.
			if (!hasDevice)
			{
				final String devNameString = result.getString("devName");
				final String devIPString = result.getString("devIP");
				final String devPortString = result.getString("devPort");
				final String devVersionString = result.getString("version");
				final String devPropertyString = result.getString("property");
				DevInfo devInfo = new DevInfo();
				devInfo.devIPString = devIPString;
				devInfo.devMacString = devMacString;
				devInfo.devNameString = devNameString;
				devInfo.devPortString = devPortString;
				devInfo.devVersionString = devVersionString;
				devInfo.devPropertyString = devPropertyString;
				devList.add(devInfo);
				Message msgMessage = new Message();
				msgMessage.what = FIND_DEVICE_INFO;
				sendMessageToUI(msgMessage);
				LogUtils.x("@ mac "+devInfo.devMacString+" devNameString "+devInfo.devNameString+
						" devIPString "+devInfo.devIPString+" devPortString "+devInfo.devPortString);
			}
			
			if (needUpdate)
			{
				Message msgMessage = new Message();
				msgMessage.what = FIND_DEVICE_INFO;
				sendMessageToUI(msgMessage);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a new socket to the given address and replaces the stream fields. On success it posts
	 * CONNECT_BOX_OK with curDevInfo in the data bundle under "CurDevInfo" and starts the
	 * heartbeat. On any exception it posts CONNECT_BOX_FAILED and closes the half-made socket.
	 */
	public void ConnectSocket(String IP, String port)
	{
		try {
			socket = new Socket();
			InetAddress serverAddr = InetAddress.getByName(IP);
			InetSocketAddress isa = new InetSocketAddress(serverAddr.getHostAddress(), Utils.convert2int(port));
			LogUtils.x("hls PlayEngineManager connect start isa: "+ isa);
			// Blocks for up to 60 s. Called from SendToServer, this happens while connectLock is
			// held, so other senders wait that long too.
			socket.connect(isa, SOCKET_TIMEOUT);
			socket.setSoTimeout(SOCKET_TIMEOUT);
			socket.setKeepAlive(true);
			outputStream = socket.getOutputStream();
			 inputStream = new DataInputStream(socket.getInputStream());
			LogUtils.x("socekt connect end");
			Message msg = new Message();
			msg.what = CONNECT_BOX_OK;
			Bundle bundle = new Bundle();
			bundle.putSerializable("CurDevInfo", curDevInfo);
			msg.setData(bundle);
			sendMessageToUI(msg);
			startDisconnectTimer();
		} catch (Exception e) {
			LogUtils.x("hls PlayEngineManager connect  e: "+ e);
			Message msg = new Message();
			msg.what = CONNECT_BOX_FAILED;
			sendMessageToUI(msg);
			try {
				socket.close();
				socket = null;
			} catch (Exception e2) {
			}
			
		}
	}
	
	public void disConnect(){
		// The heartbeat ends with the link, or its misses would report a drop about 37 s later.
		cancelDisconnectTimer();
		if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}
		// Closing the socket makes a readFully blocked in the receive loop throw. The loop catches
		// it and keeps running, and reads from whatever streams the next ConnectSocket stores.
		// With curDevInfo null, commands send nothing until setCurDev is called again.
		try {
			socket.close();
			inputStream.close();
			outputStream.close();
			socket = null;
			curDevInfo = null;
		} catch (Exception e) {
		}
	}

    /**
     * Reconnects lazily when there is no socket or it has closed; senders on other threads wait
     * for that connect instead of starting their own. If the connect fails, the write throws and
     * is only logged.
     */
    private void SendToServer(String sendM, DevInfo devInfo) {
    	try {
    		synchronized (connectLock) {
	            // A socket that is closed, or whose input was shut down, counts as gone. It is
	            // reopened to the device passed in, which command threads took from getCurDev.
	            if (socket == null || socket.isClosed() || socket.isInputShutdown()){
	                ConnectSocket(devInfo.devIPString, devInfo.devPortString);
	            }
    		}
            LogUtils.x("hls PlayEngineManager connect end sendM "+sendM);
            // Encoded with the platform default charset, the same encoding addHeadInfo measured,
            // so the length prefix matches the bytes written.
            outputStream.write(sendM.getBytes());
            // The first sending thread enters the loop and stays there until stopRecv is set. A
            // thread that sees runRecv still false at the same moment waits on the method's
            // monitor.
            if (!runRecv){
            	RecvServerResponse();
            }
		} catch (Exception e) {
			LogUtils.x("hls Exception e"+e);
		}
    }
    
    /**
     * Called on each version reply. It resets the miss count, then restarts the heartbeat after 10
     * s, so while the device answers, a version request goes out about 10 s after each reply.
     */
    private void startDelayTimer() {
    	connect_Nums = 0;
    	if (delayTimer != null) {
			delayTimer.cancel();
			delayTimer = null;
		}
		if (delayTimer == null) {
			delayTimer = new Timer();
			TimerTask disconnectTask = new TimerTask() {

				@Override
				public void run() {
					startDisconnectTimer();
				}
			};
			delayTimer.schedule(disconnectTask, 10000);
		}
	}
	
	/**
	 * Sends a version request now, on its own thread, and schedules a check in 10 s. With no
	 * replies and a count starting at 0, requests go out at 0 s, 10 s and 20 s. The check at 30 s
	 * raises connect_Nums to 3 and posts DEVICE_DISCONNECT, and no further timer is scheduled. A
	 * version reply in between cancels this timer through startDelayTimer.
	 */
	private void startDisconnectTimer(){
		cancelDisconnectTimer();
		if (disconnectTimer == null) {
			disconnectTimer = new Timer();
			TimerTask disconnectTask = new TimerTask() {

				@Override
				public void run() {
					LogUtils.x("hls connect_Nums "+ connect_Nums);
	                connect_Nums++;
	                if (connect_Nums >= 3){
						Message msgMessage = new Message();
						msgMessage.what = DEVICE_DISCONNECT;
						sendMessageToUI(msgMessage);
	                }else{
	                	// Rescheduling from inside the task cancels the Timer that is running it.
	                	// The current task still finishes, and a new Timer runs the next round.
	                	startDisconnectTimer();
	                }
				}
			};
			Get_Dev_Version();
			disconnectTimer.schedule(disconnectTask, 10000);
		}
	}
	
	private void cancelDisconnectTimer() {
		if (disconnectTimer != null) {
			disconnectTimer.cancel();
			disconnectTimer = null;
		}
	}
    
    /**
     * Runs on the thread of the first send until stopRecv is set. Each frame is a 9-byte header
     * "LEN:nnnn:" followed by nnnn bytes of JSON with "subtype" and "value" keys. The subtype
     * decides which fields are updated and which code is posted.
     */
    private  synchronized void RecvServerResponse() {
    	runRecv = true;
        while (!stopRecv) {
        	try {
        		// 9 bytes is "LEN:" (4), four digits and ":", the same layout addHeadInfo writes.
        		byte[] headbuffer = new byte[9];
				inputStream.readFully(headbuffer);
				// The header is decoded with the default charset and trimmed. A blank header is
				// skipped without reading a body.
				String header = new String(headbuffer).trim();
	    		if (!TextUtils.isEmpty(header)) {
		    		// For "LEN:0037:", headerParts[1] is "0037", which gives a body length of 37 bytes.
		    		String[] headerParts = header.split(":");
		    		if(headerParts.length>1){
			    		// Non-digit text throws NumberFormatException, which lands in the catch
			    		// below like a read failure.
			    		int length = Integer.parseInt(headerParts[1]);
			    		LogUtils.x("RecvServerResponse get buffer length == " + length);
			    		if (length < 0 || length > MAX_BODY_LENGTH) {
			    			LogUtils.x("RecvServerResponse invalid buffer length continue");
			    			continue;
			    		}
			    		// readFully blocks until exactly length bytes arrive. It throws at end of
			    		// stream or after the 60 s read timeout.
			    		byte[] buffer = new byte[length];
		                StringBuffer response = new StringBuffer(length);
			    		inputStream.readFully(buffer);
						response.append(new String(buffer));
						LogUtils.x("hls PlayEngineManager response"+response.toString());
						// A reply without "subtype" or "value" throws here, so nothing is posted
						// for it. An unknown subtype is read and then ignored.
						JSONObject jsobj = new JSONObject(response.toString());
						String subtypeString = jsobj.getString("subtype");
						String resultString = jsobj.getString("value");
						LogUtils.x("resultString "+resultString+" subtypeString "+subtypeString);
						Message msgMessage = new Message();
						if (subtypeString.equals("PLAY")){
							if (resultString.equals("OK")) {
								msgMessage.what = PLAY_OK;
								sendMessageToUI(msgMessage);
							}else {
								msgMessage.what = PLAY_FAILED;
								sendMessageToUI(msgMessage);
							}
						}else if(subtypeString.equals("PAUSE"))
						{
							if (resultString.equals("OK")) {
								msgMessage.what = PAUSE_OK;
								sendMessageToUI(msgMessage);
							}else {
								msgMessage.what = PAUSE_FAILED;
								sendMessageToUI(msgMessage);
							}
						}else if(subtypeString.equals("GET_DEVICE_STATE"))
						{
							// The GET_DEVICE_STATE value is itself JSON text. All eight keys are
							// required, and a missing key throws after the earlier fields were
							// already written.
							JSONObject stateobj = new JSONObject(resultString);
							  devStateInfo.adapter = stateobj.getString("adapter");
							  devStateInfo.aux =stateobj.getString("aux");
							  devStateInfo.battery = stateobj.getString("battery");
							  devStateInfo.mute = stateobj.getString("mute");
							  devStateInfo.sd = stateobj.getString("sd");
							  devStateInfo.sleepMode = stateobj.getString("sleepMode");
							  devStateInfo.vol = stateobj.getString("vol");
							  devStateInfo.wifi = stateobj.getString("wifi");
							try {
								volume = Integer.parseInt(devStateInfo.vol);
							} catch (Exception e) {
								volume = 10;
							}
							 msgMessage.what = DEV_STATE;
							 sendMessageToUI(msgMessage);
						}else if (subtypeString.equals("SET_VOLUME")) {
							if (resultString.equals("OK")) {
								msgMessage.what = VOLUME_OK;
								sendMessageToUI(msgMessage);
							}else {
								msgMessage.what = VOLUME_FAILED;
								sendMessageToUI(msgMessage);
							}
						}else if (subtypeString.equals("GET_VOLUME")) {
							// A value that is not a number throws here, which leaves volume as it
							// was and posts nothing.
							volume = Integer.parseInt(resultString);
							msgMessage.what = GET_VOLUME_OK;
							sendMessageToUI(msgMessage);
						}else if (subtypeString.equals("SOURCE_BIND")) {
							// Binding counts as successful when the reply value contains "SOURCE",
							// and the whole value goes to handlers in msg.obj.
							if(resultString.contains("SOURCE")){
								msgMessage.what = BIND_OK;
								msgMessage.obj = resultString;
								sendMessageToUI(msgMessage);
							}else {
								msgMessage.what = BIND_FAILED;
								sendMessageToUI(msgMessage);
							}
						}else if (subtypeString.equals("SOURCE_QUERY")) {
							// Only the first array element is read, and an empty array throws. Its
							// "name" field holds JSON text, which is parsed into an object.
							JSONArray ja = new JSONArray(resultString);
							JSONObject stateobj = ja.getJSONObject(0);
							KeyInfo keyInfo = new KeyInfo();
							keyInfo.name = new JSONObject(stateobj.getString("name"));
							keyInfo.id = stateobj.getString("id");
							keyInfo.urlType = stateobj.getInt("pbType");
							keyInfo.source = stateobj.getString("source");
							keyInfo.url = stateobj.getString("url");
                            msgMessage.what = QUERY_BIND_OK;
                            msgMessage.obj = keyInfo;
                            sendMessageToUI(msgMessage);
						}else if (subtypeString.equals("GET_DEVICE_VERSION")) {
							// The version reply is the heartbeat answer: it stops the pending miss
							// check and schedules the next round.
							cancelDisconnectTimer();
							startDelayTimer();
							JSONObject stateobj = new JSONObject(resultString);
							versionInfo.mainVersion = stateobj.getString("mainVersion");
							versionInfo.mcuVersion = stateobj.getString("mcuVersion");
                            msgMessage.what = DEVICE_VERSION;
                            sendMessageToUI(msgMessage);
						}else if (subtypeString.equals("SET_DEVICE_DEVNAME")) {
							devNameString = resultString;
							msgMessage.what = DEVICE_NAME;
							sendMessageToUI(msgMessage);
						}else if (subtypeString.equals("GET_PLAY_STATE")) {
							// Parse errors are swallowed and the finally block still posts
							// PLAY_STATE, so handlers may see playState with only some fields
							// updated. "name" is optional and keeps its old value when absent.
							try {
								JSONObject stateobj = new JSONObject(resultString);
								playState.id = stateobj.getString("id");
								playState.source = stateobj.getString("source");
								playState.status = stateobj.getString("status");
								playState.url = stateobj.getString("url");
								if (stateobj.has("name")) {
									playState.name = stateobj.getJSONObject("name");
								}
								
							} catch (Exception e) {
							}finally{
								msgMessage.what = PLAY_STATE;
								sendMessageToUI(msgMessage);
							}
						}else if(subtypeString.equals("SET_TIME"))
						{
							if (resultString.equals("OK")) {
								msgMessage.what = SETTIME_OK;
								sendMessageToUI(msgMessage);
							}else {
								msgMessage.what = SETTIME_FAILED;
								sendMessageToUI(msgMessage);
							}
						}else if(subtypeString.equals("SET_ALARM"))
						{
							if (resultString.equals("OK")) {
								msgMessage.what = SETAlARM_OK;
								sendMessageToUI(msgMessage);
							}else {
								msgMessage.what = SETALARM_FAILED;
								sendMessageToUI(msgMessage);
							}
						}else if (subtypeString.equals("QUERY_ALARM")) {
							// Entries use the form Set_Dev_Alarm builds. For time T and key K,
							// "1-T-85-K-1" splits into value[1] T, value[2] "85" (hex day mask)
							// and value[3] K. Entries with fewer than four parts are dropped.
							JSONArray array = new JSONArray(resultString);
							curAlarmDatas = new ArrayList<AlarmData>();
							for (int i = 0; i < array.length(); i++) {
								String alarmEntry = (String) array.get(i);
								LogUtils.x("tmpString "+alarmEntry);
								String[] value = alarmEntry.split("-");
								if (value.length>3) {
									AlarmData data = new AlarmData();
									data.time = value[1];
									data.repeate_Value =value[2];
									data.key = value[3];
									// A mask of "0" means no repeat; decodeAlarm still runs and
									// returns all zeros for it.
									data.repeat = !data.repeate_Value.equals("0");
									data.week_repeat = decodeAlarm(data.repeate_Value);
									curAlarmDatas.add(data);
								}
							}
							msgMessage.what = QUERY_ALARM;
							msgMessage.obj = curAlarmDatas;
							sendMessageToUI(msgMessage);
						}else if (subtypeString.equals("SEEK")) {
							if (resultString.equals("OK")) {
								msgMessage.what = SEEK_OK;
								sendMessageToUI(msgMessage);
							}else {
								msgMessage.what = SEEK_FAILED;
								sendMessageToUI(msgMessage);
							}
						}else if (subtypeString.equals("GET_POSITION")) {
							JSONObject stateobj = new JSONObject(resultString);
							position.total = stateobj.getInt("total");
							position.curr = stateobj.getInt("curr");
							msgMessage.what = GET_POSITION;
							sendMessageToUI(msgMessage);
						}
		    		}else{
		    			LogUtils.x("RecvServerResponse can not get buffer length continue temp");
		    		}
	    		}
			}catch (Exception e) {
				// A closed or broken link throws at once; a short pause keeps the loop from spinning.
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
				}
			}
        }
    }
    
    /**
     * 是否正在播放
     * @return
     */
    public boolean getPlaying(){
    	return isPlaying;
    }
    
    /**
     * 获取当前播放url
     * @return
     */
    public String getCurUrl(){
    	return curUrl;
    }
    
    public DevStateInfo getDevStateInfo() {
    	return devStateInfo;
    }
    
    /**
     * SendToServer already catches its own exceptions; this step adds the length header to the
     * JSON text.
     */
    private void SendCommendByAction(String sendM, final DevInfo devInfo){
        try {
            SendToServer(addHeadInfo(sendM), devInfo);
        } catch (Exception e) {
        }
    }
    
    /**
     * Prefixes the body with its byte length in the default charset, so a 37-byte body becomes
     * "LEN:0037:" followed by the body. Empty input, or input already starting with "LEN", returns
     * an empty string, and SendToServer then writes no bytes.
     */
    private String addHeadInfo(String sendM) {
    	String result = "";
    	if(!TextUtils.isEmpty(sendM) && !sendM.startsWith("LEN")){
    		StringBuilder sb = new StringBuilder();
    		sb.append("LEN:");
    		sb.append(String.format("%04d", sendM.getBytes().length));
    		sb.append(":");
    		sb.append(sendM);
    		result = sb.toString();
    	}
		return result;
	}
    
	/**
	 * Sends PLAY for the current device on a new thread. With resume, url is sent as "none" and
	 * curUrl is kept; otherwise the url is sent and remembered. For urlType 2, name itself is sent
	 * as info; for any other type, name and id are wrapped together.
	 */
	public void Play(final JSONObject name, final String id, final String url, final int urlType, final boolean resume) {
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				isPlaying = true;
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "PLAY");
						JSONObject valueObject = new JSONObject();
						
						if (resume) {
							valueObject.put("url", "none");
						} else {
							valueObject.put("url", url);
							curUrl = url;
						}
						if (urlType == 2) {
							valueObject.put("info", name);
						} else {
							JSONObject commonObject = new JSONObject();
							commonObject.put("name", name);
							commonObject.put("id", id);
							valueObject.put("info", commonObject);
						}
						valueObject.put("urlType", urlType);
						speaker.put("value", valueObject);
						SendCommendByAction(speaker.toString(), devInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		thread.start();
	}
	
	/**
	 * The url goes out as the plain PAUSE value. The reply posts PAUSE_OK or PAUSE_FAILED.
	 */
	public void Pause(final String url) {
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				isPlaying = false;
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "PAUSE");
						speaker.put("value", url);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SendCommendByAction(speaker.toString(), devInfo);
				}
			}
		});
		thread.start();
	}

	/**
	 * The reply arrives as DEV_STATE and is read through getDevStateInfo.
	 */
	public void GetDeviceState() {
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "GET_DEVICE_STATE");
						speaker.put("value", "none");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SendCommendByAction(speaker.toString(), devInfo);
				}
			}
		});
		thread.start();
	}

	public int getCurrentVolume(){
		return volume;
	}
	
	/**
	 * The stored value changes first and is then sent. At 15, AddVol computes 16, clamps it to 15
	 * and still sends SET_VOLUME 15. A VOLUME_FAILED reply does not roll the stored value back.
	 */
	public void AddVol() {
		volume ++;
		if (volume>=15) {
			volume = 15;
		}
		SetVolume(volume);
	}

	public void DesVol() {
		volume --;
		if (volume <=0) {
			volume = 0;
		}
		SetVolume(volume);
	}

	/**
	 * The parameter hides the volume field, so the thread sends the value passed at call time even
	 * if the field changes later.
	 */
	private void SetVolume(final int volume) {
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "SET_VOLUME");
						speaker.put("value", volume);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SendCommendByAction(speaker.toString(), devInfo);
				}
			}
		});
		thread.start();
	}
	
	public void GetVolume() {
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "GET_VOLUME");
						speaker.put("value", "none");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SendCommendByAction(speaker.toString(), devInfo);
				}
			}
		});
		thread.start();
	}

	/**
	 * The info object holds only name for urlType 2, and id and name otherwise, matching the
	 * layout Play uses.
	 */
	public void Bind_Source(final KeyInfo keyInfo) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						JSONObject value = new JSONObject();
						value.put("url", keyInfo.url);
						value.put("urlType", keyInfo.urlType);
						value.put("source", keyInfo.source);
						JSONObject info_value = new JSONObject();
						if (keyInfo.urlType == 2) {
							info_value.put("name", keyInfo.name);
						} else {
							info_value.put("id", keyInfo.id);
							info_value.put("name", keyInfo.name);
						}
						value.put("info", info_value);

						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "SOURCE_BIND");
						speaker.put("value", value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SendCommendByAction(speaker.toString(), devInfo);
				}

			}
		});
		thread.start();
	}
	
	/**
	 * The reply is parsed into a KeyInfo and posted in msg.obj with QUERY_BIND_OK.
	 */
	public void Query_Source(final int source) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "SOURCE_QUERY");
						speaker.put("value", source);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SendCommendByAction(speaker.toString(), devInfo);
				}
			}
		});
		thread.start();
	}
	
	public VersionInfo getDevVersion(){
		return versionInfo;
	}
	
	/**
	 * startDisconnectTimer also sends this as the heartbeat probe. Each reply restarts the
	 * heartbeat cycle as well as updating versionInfo.
	 */
	public void Get_Dev_Version(){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "GET_DEVICE_VERSION");
						speaker.put("value", "none");

					} catch (JSONException e) {
						e.printStackTrace();
					}
					SendCommendByAction(speaker.toString(), devInfo);
				}
				
			}
		});
		thread.start();
	}
	
	public String getDeviceName(){
		return devNameString;
	}
	
	/**
	 * The reply value is stored as the device name and posted as DEVICE_NAME. getDeviceName
	 * returns the name from the reply, not the one requested.
	 */
	public void Set_Dev_Name(final String name) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "SET_DEVICE_DEVNAME");
						speaker.put("value", name);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SendCommendByAction(speaker.toString(), devInfo);
				}
			}
		});
		thread.start();
	}
	
	public PlayState getCurPlayState(){
		return playState;
	}
	
	/**
	 * Asks for GET_PLAY_STATE, not the GET_DEVICE_STATE that GetDeviceState sends; the result is
	 * read through getCurPlayState.
	 */
	public void Get_Dev_State() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "GET_PLAY_STATE");
						speaker.put("value", "none");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					SendCommendByAction(speaker.toString(), devInfo);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * The value is sent unchanged; the reply posts SETTIME_OK or SETTIME_FAILED.
	 */
	public void Set_Dev_Time(final String value) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "SET_TIME");
						speaker.put("value", value);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SendCommendByAction(speaker.toString(), devInfo);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Takes the target device as an argument instead of reading getCurDev. Each alarm becomes
	 * "1-time-mask-key-1", the form that QUERY_ALARM replies are parsed from.
	 */
	public void Set_Dev_Alarm(final List<AlarmData> alarmList, final DevInfo devInfo) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject speaker = new JSONObject();
				if (devInfo != null) {
					try {
						JSONArray array = new JSONArray();
						for (int i = 0; i < alarmList.size(); i++) {
							AlarmData data= alarmList.get(i);
							StringBuffer alarmBuffer = new StringBuffer();
							alarmBuffer.append("1-");
							alarmBuffer.append(data.time+"-");
							// Each selected index j adds 128 + 2^j, and the extra 128s are taken
							// back, count-1 of them, leaving 128 plus the day bits. For indexes 0
							// and 2: 129 + 132 = 261, count 2, 261 - 128 = 133, sent as "85". With
							// repeat set but no day selected: 0 + 128 = 128, sent as "80".
							if (data.repeat) {
								int weekTotal =0;
								int count = 0;
								for (int j = 0; j < data.week_repeat.length; j++) {
									if (data.week_repeat[j] == 1) {
									switch (j) {
									case 0:
										count ++;
										weekTotal += 129;
										break;
									case 1:
										count ++;
										weekTotal += 130;
										break;
									case 2:
										count ++;
										weekTotal += 132;
										break;
									case 3:
										count ++;
										weekTotal += 136;
										break;
									case 4:
										count ++;
										weekTotal +=144;
										break;
									case 5:
										count ++;
										weekTotal += 160;
										break;
									case 6:
										count ++;
										weekTotal += 192;
										break;

									default:
										break;
									}
									}
								}
								int res = weekTotal -(count-1)*128;
								String result = Integer.toHexString(res);
								alarmBuffer.append(result+"-");
							}else{
								// A non-repeating alarm sends "0", which the QUERY_ALARM parsing
								// reads back as repeat false.
								alarmBuffer.append("0"+"-");
							}
							
							alarmBuffer.append(data.key+"-1");
							LogUtils.x("alarmBuffer.toString() "+alarmBuffer.toString());
							// Positions are filled in order, so the array keeps the order of
							// alarmList.
							array.put(i, alarmBuffer.toString());
						}
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "SET_ALARM");
						speaker.put("value", array);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SendCommendByAction(speaker.toString(), devInfo);
				}
			}
		});
		thread.start();
	}
	
	public ArrayList<AlarmData> getCurAlarmData(){
		return curAlarmDatas;
	}
	
	public void Query_Dev_Alarm() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "QUERY_ALARM");
						speaker.put("value", "none");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SendCommendByAction(speaker.toString(), devInfo);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * The seek value is sent as given. The reply posts SEEK_OK or SEEK_FAILED; Get_Position
	 * fetches the resulting position.
	 */
	public void Seek(final int seek){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "SEEK");
						speaker.put("value", seek);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SendCommendByAction(speaker.toString(), devInfo);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * The GET_POSITION reply fills position.total and position.curr in place and posts
	 * GET_POSITION.
	 */
	public void Get_Position(){
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject speaker = new JSONObject();
				DevInfo devInfo = getCurDev();
				if (devInfo != null) {
					try {
						speaker.put("version", devInfo.devVersionString);
						speaker.put("property", devInfo.devPropertyString);
						speaker.put("type", "devControl");
						speaker.put("subtype", "GET_POSITION");
						speaker.put("value", "none");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					SendCommendByAction(speaker.toString(), devInfo);
				}
			}
		});
		thread.start();
	}
	
	public Position getPosition(){
		return position;
	}
	
	/**
	 * Turns a hex day mask back into seven flags, reversing Set_Dev_Alarm's encoding. "85" is 133,
	 * binary "10000101". Reading from the last character back gives week_repeat {1,0,1,0,0,0,0},
	 * and chars[0], the 128 bit, is skipped. A string that is not hex throws
	 * NumberFormatException.
	 */
	public int[] decodeAlarm(String hex){
		int number = Integer.parseInt(hex, 16);
		String para = Integer.toBinaryString(number);
		// Left-pads to eight digits so bit positions line up; "0" becomes "00000000" and yields
		// all zeros.
		while (para.length() < 8) {
			para = "0" + para;
		}
		char[] chars = para.toCharArray();
		int[] week_repeat = new int[7];
		for(int i = chars.length - 1, j = 0; i >= 1; i--, j++){
			week_repeat[j] = Integer.parseInt(String.valueOf(chars[i]));
		}
		return week_repeat;
	}
}
