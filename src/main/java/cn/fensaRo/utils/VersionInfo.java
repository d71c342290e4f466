package cn.fensaRo.utils;

//子设备信息
public class VersionInfo {
	/**
	 * 主控版本号
	 */
	public String mainVersion = "";
	/**
	 * mcu版本号
	 */
	public String mcuVersion = "";
}
