/*
 * Singleton that answers the server address from the server.host system property.
 */
package cn.soltetro.utils;

/**
 * 内容服务器地址(host:port)。地址是一项设置：系统属性 server.host，未设置时用默认服务器。
 */
public class AppServerUtils {
	public static final String KEY_SERVER_HOST = "server.host";
	private static final String DEFAULT_SERVER_HOST = "api.example";
	private static AppServerUtils instance;

	/**
	 * synchronized so that lazy creation gives one instance across threads.
	 */
	public static synchronized AppServerUtils getInstance() {
		if (instance == null) {
			instance = new AppServerUtils();
		}
		return instance;
	}

	/**
	 * 每次都重新读取设置，所以改过设置后下一个请求就用新地址；reload 只说明调用方想要最新值。
	 */
	public String getServerIpFromServer(boolean reload) {
		// The default is used only when the property is unset; an empty value that was set is
		// returned as is.
		return System.getProperty(KEY_SERVER_HOST, DEFAULT_SERVER_HOST);
	}
}
