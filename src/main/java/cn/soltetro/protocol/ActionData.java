/*
 * Wraps one parsed content item as the target of a recommendation's action.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 点击推荐内容或广告时的动作：打开或播放 iData */
public class ActionData implements Serializable {
	private static final long serialVersionUID = 1L;
	public GeneralBaseData iData;
}
