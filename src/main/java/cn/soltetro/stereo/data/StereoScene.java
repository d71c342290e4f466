/*
 * Describes one scene: the content bound to it (column fields, jsonName, isradio) and its alarm
 * schedule (date, time, alarmTimeStamp, bindkey). It is filled by copying another scene in update,
 * from an alarm in syncAlarmData, or from a key binding in syncQueryBind. StereoDBManager saves
 * and loads it as a row of the scene table.
 */
package cn.soltetro.stereo.data;

import cn.soltetro.utils.JsonUtils;
import cn.fensaRo.utils.AlarmData;
import cn.fensaRo.utils.KeyInfo;

public class StereoScene extends Stereo {
	private static final long serialVersionUID = 1L;
	
	public StereoScene() {
		super(1);
	}

    public String name;                                      //情景名称
    public String id;                                       //情景ID
	/**
	 * Set from the binding's urlType in syncQueryBind, so it holds the same codes.
	 */
	public int isradio;                                     //此情景播放的节目0.直播电台 1.点播节目 2.专辑条目
	public long alarmTimeStamp; //闹钟时间戳
	public String stereomac;
	public boolean islast = false; // 是否是最后一个
	public String columnname;  		                                       //栏目名称
	public String bindkey;
	public String sceneimage; //情景图片
	public String columnurl; //栏目url
	public String columnlogo; //栏目logo
	public String columnId;
	public int column_playMode = 0; //栏目播放模式
	/**
	 * StereoDBManager stores this only when it has more than 5 entries; shorter or null arrays are
	 * saved as an empty string and read back as null.
	 */
	public int[] date; //闹钟日期
	public String time;
	public String jsonName; // 项目名称，自由audio或Album部分信息组成
	
	public void setBindkey(String bindkey) {
		this.bindkey = bindkey;
	}
	public String getBindkey() {
		return bindkey;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
    
	public String getJsonName() {
		return jsonName;
	}
	public void setJsonName(String jsonName) {
		this.jsonName = jsonName;
	}
    public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSceneimage() {
		return sceneimage;
	}

	public void setSceneimage(String sceneimage) {
		this.sceneimage = sceneimage;
	}

	public int[] getDate() {
		return date;
	}

	public void setDate(int[] date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getColumnname() {
		return columnname;
	}

	public void setColumnname(String columnname) {
		this.columnname = columnname;
	}
	public String getColumnurl() {
		return columnurl;
	}

	public void setColumnurl(String columnurl) {
		this.columnurl = columnurl;
	}

	public String getColumnlogo() {
		return columnlogo;
	}

	public void setColumnlogo(String columnlogo) {
		this.columnlogo = columnlogo;
	}
	public String getStereomac() {
		return stereomac;
	}

	public void setStereomac(String stereomac) {
		this.stereomac = stereomac;
	}



	public int getIsradio() {
		return isradio;
	}

	public void setIsradio(int isradio) {
		this.isradio = isradio;
	}



	/**
	 * Copies every field except jsonName and islast; the title is copied through the inherited
	 * setTittle.
	 */
	public void update(StereoScene updateData) {
		setName(updateData.getName());
		setTittle(updateData.getTittle());
		setColumnlogo(updateData.getColumnlogo());
		setColumnname(updateData.getColumnname());
		setColumnurl(updateData.getColumnurl());
		setDate(updateData.getDate());
		setId(updateData.getId());
		setIsradio(updateData.getIsradio());
		setSceneimage(updateData.getSceneimage());
		setStereomac(updateData.getStereomac());
		setTime(updateData.getTime());
		columnId = updateData.columnId;
		column_playMode = updateData.column_playMode;
		alarmTimeStamp = updateData.alarmTimeStamp;
		setBindkey(updateData.getBindkey());
	}


	/**
	 * Overwrites only key, repeat days and time; alarmTimeStamp and the bound content are left
	 * unchanged.
	 */
	public void syncAlarmData(AlarmData data){
		setBindkey(data.key);
		setDate(data.week_repeat);
		setTime(data.time);
	}
	
	public void syncQueryBind(KeyInfo info){
		setJsonName(info.name.toString());
		 // The title key depends on urlType: "cnm" for 0 and 1, "an" for 2, and any other type
		 // sets an empty title; if reading it throws, columnname keeps its previous value.
		 try {
			 String title = "";
			 if(info.urlType == 0){
				 title = JsonUtils.getString(info.name, "cnm");
			 }else if(info.urlType == 1){
				 title = JsonUtils.getString(info.name, "cnm");
			 }else if(info.urlType == 2){
				 title = JsonUtils.getString(info.name, "an");
			 }
			setColumnname(title);
		} catch (Exception e) {
		} 
		// Url and id come straight from the key first; the album branch below overrides both.
		setColumnurl(info.url);
		 columnId = info.id;
		 // An album key is bound with no id and a "SOLTETRO:" url: the album id is the name's "ad".
		 if (info.urlType == 2) {
			 columnId = JsonUtils.getString(info.name, "ad");
			 // Strips only a leading "SOLTETRO:" prefix; other urls are kept as given.
			 setColumnurl(info.url.replaceFirst("^SOLTETRO:", ""));
		 }
		setIsradio(info.urlType);
		setBindkey(info.source);
	}
}
