/*
 * Lazily creates one shared configuration object that hands out the app's own chat room id.
 */
package cn.soltetro.utils;

/**
 * 应用配置
 */
public class GetConf {
	private static GetConf instance;
	/** 应用自己的聊天室 */
	private String mSoltetroRoomId = "10001";

	public static GetConf getInstance() {
		if (instance == null) {
			instance = new GetConf();
		}
		return instance;
	}

	public String getSoltetroRoomId() {
		return mSoltetroRoomId;
	}
}
