/*
 * Serializable, so it can be passed in an intent extra; the fields start as empty strings and an
 * empty list, not null.
 */
package InternetRadio.all.bean;

import cn.soltetro.protocol.ActionData;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 开屏广告：图片地址、欢迎语、点击地址与点击动作
 */
public class WelcomeAd implements Serializable {
	private static final long serialVersionUID = 1L;
	public String welcome_picture = "";
	public String welcome_message = "";
	public String welcome_click = "";
	public ArrayList<ActionData> actionList = new ArrayList<ActionData>();
}
