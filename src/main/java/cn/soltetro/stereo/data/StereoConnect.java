/*
 * Holds one speaker box's connection record (name, mac, address, port and the automatic and isplay
 * flags), with three update methods that each copy a different subset of fields from another
 * source.
 */
package cn.soltetro.stereo.data;

import cn.fensaRo.utils.DevInfo;

public class StereoConnect extends Stereo {
	private static final long serialVersionUID = 1L;

	public StereoConnect() {
		super(2);
	}

	public String name = "";
	public String mac = "";
	public int automatic = 1; //0发现时自动与其连接，1不自动连接
	public int isplay = 1;
	public String IPString = "";
	public String PortString = ""; 

	/**
	 * Not persisted by StereoDBManager and not copied by any update method.
	 */
	private boolean isSearch; // 搜索音响标识
	
	public void setIsSearch(boolean isSearch){
		this.isSearch = isSearch;
	}

	public boolean getIsSearch() {
		return isSearch;
	}

	public String getIPString() {
		return IPString;
	}

	public void setIPString(String iPString) {
		IPString = iPString;
	}

	public String getPortString() {
		return PortString;
	}

	public void setPortString(String portString) {
		PortString = portString;
	}

	public int getisplay() {
		return isplay;
	}

	public void setisplay(int isplay) {
		this.isplay = isplay;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getAutomatic() {
		return automatic;
	}

	public void setAutomatic(int automatic) {
		this.automatic = automatic;
	}
	/**
	 * Copies every public field except isSearch.
	 */
	public void update(StereoConnect updateData) {
		setAutomatic(updateData.getAutomatic());
		setIPString(updateData.getIPString());
		setisplay(updateData.getisplay());
		setMac(updateData.getMac());
		setName(updateData.getName());
		setPortString(updateData.getPortString());
	}
	/**
	 * Takes over only the automatic flag, leaving the identity and address fields as they are.
	 */
	public void updateforLocal(StereoConnect updateData) {
		setAutomatic(updateData.getAutomatic());
	}
	/**
	 * Overwrites address, mac, name and port from the device info while keeping automatic and
	 * isplay, and returns this so the call can be chained.
	 */
	public StereoConnect updateforDevice(DevInfo updateData) {
		setIPString(updateData.devIPString);
		setMac(updateData.devMacString);
		setName(updateData.devNameString);
		setPortString(updateData.devPortString);
		return this;
	}

}
