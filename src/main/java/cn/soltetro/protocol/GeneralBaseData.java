/*
 * Serializable content item filled from JSON, carrying an id, a name, links and a type code. parse
 * picks the subclass from the type. onClick opens the list page for types that have one, passing
 * the item itself as an intent extra.
 */
package cn.soltetro.protocol;

import InternetRadio.all.SecAllTypeActivity;
import InternetRadio.all.SecSpecialListActivity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * 服务器返回的一条内容。type 表示种类：1 电台，2 专辑，3 分类(打开分类列表)，4 专题(打开专题列表)。
 */
public class GeneralBaseData implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int TYPE_RADIO = 1;
	public static final int TYPE_ALBUM = 2;
	public static final int TYPE_ALBUM_TYPE = 3;
	public static final int TYPE_SPECIAL = 4;

	public String id = "";
	public String name = "";
	public String url = "";
	public String logo = "";
	public int type;
	public String details_url = "";
	/** 音箱播放地址 */
	public String steroPlayUrl = "";
	/** 设置里选择只显示可用频道时，不可用的条目被滤掉 */
	public boolean available = true;

	/**
	 * 打开与种类对应的页面：分类打开分类列表，专辑与专题打开专辑列表。电台没有自己的页面。
	 */
	public void onClick(View v) {
		Context context = v.getContext();
		Intent intent = null;
		// Any type other than 2, 3 or 4 leaves intent null, so the click does nothing.
		if (type == TYPE_ALBUM_TYPE) {
			intent = new Intent(context, SecAllTypeActivity.class);
			// Passed as a Serializable extra, so every field, including those of subclasses, must
			// stay serializable.
			intent.putExtra(SecAllTypeActivity.S_DATA, this);
		} else if (type == TYPE_ALBUM || type == TYPE_SPECIAL) {
			intent = new Intent(context, SecSpecialListActivity.class);
			intent.putExtra(SecSpecialListActivity.SID_DATA, this);
			intent.putExtra(SecSpecialListActivity.SID_ActionName, "getSpecialList");
		}
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * 按 type 选出数据类，缺少的字段保持默认值。
	 */
	static GeneralBaseData parse(JSONObject o) {
		if (o == null) {
			return null;
		}
		switch (o.getIntValue("type")) {
		case TYPE_RADIO:
			return o.toJavaObject(RadioData.class);
		case TYPE_ALBUM:
			return o.toJavaObject(AlbumData.class);
		// Types 3 and 4, an unknown type and a missing type (which reads as 0) all become the base
		// class.
		default:
			return o.toJavaObject(GeneralBaseData.class);
		}
	}
}
