/*
 * Keeps a play history of at most 30 HistoryPlayData entries, newest first. The index is saved as
 * historyPlay.dat, and each entry also has its own file holding the serialized BaseListData that
 * was playing. The constructor loads the index and drops every entry whose file can't be loaded as
 * one of the four list types, deleting its file and rewriting the index. addRecord builds an entry
 * from the current play item, removes matching entries, inserts the new one at the front, trims
 * the oldest and saves both files. removeRecord and clearRecord delete entries together with their
 * files.
 */
package cn.soltetro.utils;

import InternetRadio.all.bean.RecordItemBean;
import InternetRadio.all.lib.AnyRadioApplication;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.AodListData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.protocol.RecordListData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class NewHistoryPlayPage {

	private final int MaxRecord = 30;// 最多存30条数据

	public String savePath = null;
	
	/**
	 * Built from the static path when the object is created; the constructor rebuilds it if that
	 * path was unset.
	 */
	public String folderPath = AnyRadioApplication.gFileFolderHistoryPlay + File.separator;

	public ArrayList<HistoryPlayData> mData = new ArrayList<HistoryPlayData>(); //记录数据

	public NewHistoryPlayPage() {
		if (AnyRadioApplication.gFileFolderHistoryPlay == null
				|| AnyRadioApplication.gFileFolderHistoryPlay.equals("")) {
			// InitSD is expected to set the history folder, and savePath is built only after this
			// check so it uses the initialized folder.
			CommUtils.InitSD();
			folderPath = AnyRadioApplication.gFileFolderHistoryPlay + File.separator;
		}
		savePath = AnyRadioApplication.gFileFolderHistoryPlay + File.separator
				+ "historyPlay.dat";
		// 载入数据
		Object data = ObjectUtils.loadObjectData(savePath);
		if (data != null) {
			mData = (ArrayList<HistoryPlayData>) data;
		}

		// 重新检查数据是否是File Not Found
		boolean isRemoved = false;
		// i advances only when an entry is kept, because remove(i) shifts the next entry into slot
		// i. Example: for [A, B] with A unreadable, A is removed, B moves to 0, and B is checked
		// with i still 0.
		for (int i = 0; i < mData.size(); ) {
			HistoryPlayData hd = mData.get(i);
			BaseListData listData = getListDataFromPath(hd.type, hd.filePath);
			if (listData == null) {
				mData.remove(i);
				deleteFile(hd.filePath);
				isRemoved = true;
			} else {
				i++;
			}
		}
		if (isRemoved) {
			ObjectUtils.saveObjectData(mData, savePath);
		}
	}
	
	// 清理录音记录
	private void filterData() {
		// Removes every "record" entry and its file; iterator.remove avoids a
		// ConcurrentModificationException.
		Iterator<HistoryPlayData> sListIterator = mData.iterator();
		while(sListIterator.hasNext()){
			HistoryPlayData listData = sListIterator.next();
			if (listData.type.equals("record")) {
				deleteFile(listData.filePath);
				sListIterator.remove();
			}
		}
	}

	/**
	 * 插入记录
	 *@param iData
	 */
	public void addRecord(BaseListData iData) {
		if(iData == null  ) return ;

		// Null input and radio detail pages add no history entry.
		if (iData instanceof RadioDetailsPageData)
			return ;

		GeneralBaseData data = iData.getCurPlayData();
		PlayPosLog playPosLog = null;
		HistoryPlayData hd = new HistoryPlayData() ;
		if (data instanceof RadioData) {// 电台
			if (!CommUtils.isFromSrvRadio(data.id)) {
				hd.id = data.id;
				hd.name = data.name;
				hd.subText = "";
				hd.time = -1;
				hd.isHaveDetail = false;
				hd.type = "radio";
			} else {
				hd.id = data.id;
				hd.name = data.name;
				hd.subText = "电台";
				hd.time = -1 ;
				hd.isHaveDetail = true;
				hd.type = "radio";
			}
		} else if (data instanceof AodData) {// 点播
			// A url starting with "http" marks an online item. Anything else is treated as a
			// downloaded file, whose entry name comes from its parent folder.
			if (data.url.indexOf("http") == 0) {// 新
				playPosLog = new PlayPosLog() ;
				hd.id = data.id;
				hd.name = data.name;
				hd.subText = "点播";
				hd.time = playPosLog.getPosTime(data);
				hd.isHaveDetail = true;
				hd.type = "aod";
			} else {// 已下载
				hd.name = getDownLoadAlubmName(data.url);
				if (hd.name.equals("")) {
					hd.name = data.name;
				}
				playPosLog = new PlayPosLog() ;
				hd.id = data.id;
				hd.subText = data.name;
				hd.time = playPosLog.getPosTime(data);
				hd.isHaveDetail = false;
				hd.type = "aod";
				hd.isDownLoad = true;
			}
		} else if (data instanceof ChaptersData) {// 专辑
			playPosLog = new PlayPosLog() ;
			// Album entries are keyed by album id, so removeSame drops earlier chapters of the
			// same album.
			hd.id = ((ChaptersData) data).album.id;
			hd.name = data.name;
			hd.subText = ((ChaptersData) data).album.name;
			hd.time = playPosLog.getPosTime(data);
			hd.isHaveDetail = true;
			hd.type = "album";
		} else if (iData instanceof RecordListData) {// 电台录音

			RecordItemBean record = ((RecordListData) iData).getCurRecordItemBean();
			// An empty playbackPath marks a recording; a non-empty one marks a playback download.
			if (record.playbackPath.equals("")) {
				playPosLog = new PlayPosLog() ;
				hd.id = "";
				// fileName must contain "_", because nameParts[1] is read. For example, "CNR_0830.amr"
				// gives name "录音 0830.amr" and subText "CNR".
				String[] nameParts = record.fileName.split("_");
				hd.name = "录音 " + nameParts[1];
				hd.subText = nameParts[0];
				hd.time = playPosLog.getPosTime(data);
				hd.isHaveDetail = false;
				hd.type = "record";// 录音;
			} else {
				hd.isDownLoad = true;
				playPosLog = new PlayPosLog() ;
				hd.id = "";
				String[] pathParts = record.playbackPath.split(File.separator);// 回播文件所在的目录名
				String[] nameParts = record.fileName.split("_");
				// Example: "/a/Show/f.amr" splits into ["", "a", "Show", "f.amr"], length 4, so
				// len is 2 and the name is "Show".
				if (pathParts.length > 2) {
					int len = pathParts.length - 2;
					hd.subText = record.fileName;
					hd.name = pathParts[len];
				} else {
					hd.name = "回播下载 " + nameParts[1];
					hd.subText = nameParts[0];
				}
				hd.time = playPosLog.getPosTime(data);
				hd.isHaveDetail = false;
				hd.type = "record";// 录音
			}
		}
		// Example: type "aod", name "N", id "7" gives folderPath + "aod_N_7_.dat". The same triple
		// always gives the same file.
		hd.filePath = folderPath
				+ hd.type + "_" + hd.name + "_"
				+ hd.id + "_" + ".dat";
		// This must run before the save below, because a matching old entry can share the new file
		// path and its deletion would otherwise erase the new data.
		removeSame(hd); // 删除同名的记录
		mData.add(0, hd);
		// Each call adds one entry, so at most one entry, the oldest, is over the cap.
		if (mData.size() > MaxRecord) {
			// 删除文件
			deleteFile(mData.get(mData.size() - 1).filePath);
			mData.remove(mData.size() - 1);
		}

		// 保存在文件里
		if (mData.size() > 0) {
			ObjectUtils.saveObjectData(mData, savePath);
			// The whole list object is stored, not only the current item, so the entry can reopen
			// the full list.
			ObjectUtils.saveObjectData(iData, hd.filePath);
		}
	}

	/**
	 * 删除文件
	 * @param filePath
	 */
	private void deleteFile(String filePath) {
		File file = new File(filePath);
		if(file.exists()) {
			file.delete();
		}
	}

	/**
	 * 删除记录，把内存中的也删除了
	 * 
	 * @param isDelete 要删除的记录的标志
	 */
	public void removeRecord(ArrayList<Boolean> isDelete) {
		ArrayList<HistoryPlayData> tempData = new ArrayList<HistoryPlayData>();
		// Flags match entries by position. Only positions covered by both lists are visited, so a
		// shorter isDelete leaves the later entries out of the new list.
		for (int i = 0; i < isDelete.size() && i < mData.size(); i++) {
			if (!isDelete.get(i)) {
				tempData.add(mData.get(i));
			} else {
				// 删除文件
				deleteFile(mData.get(i).filePath);
			}
		}

		mData = tempData;
		// 保存数据
		ObjectUtils.saveObjectData(mData, savePath);
		
	}

	/***
	 * 清空文件信息
	 */
	public void clearRecord() {
		// The empty index is saved before the folder holding the entry files is deleted.
		mData.clear();
		ObjectUtils.saveObjectData(mData, savePath);
		FileUtils.deleteFileOrPath(folderPath);
	}

	// 删除同名的
	public void removeSame(HistoryPlayData data) {
		Iterator<HistoryPlayData> sListIterator = mData.iterator();
		while(sListIterator.hasNext()){
			HistoryPlayData listData = sListIterator.next();
			// Album entries match on type and album id; any other entry matches through
			// HistoryPlayData.equals.
			if ((data.type.equals("album") && data.type.equals(listData.type) && data.id.equals( listData.id)) ||
					listData.equals(data)) {
				deleteFile(listData.filePath);
				sListIterator.remove();
			}
		}
	}

	/**
	 * 获取对应的列表
	 * 
	 * @param index
	 */
	public BaseListData getBaseListData(int index) {
		
			// index must be non-negative; only the upper bound is checked here.
			if(index < mData.size())
				return getListData(mData.get(index).type, mData.get(index).filePath);
			else 
				return null;
		}
	
	/**
	 * type is not read; the result is non-null only when the file holds one of the four list
	 * types.
	 */
	private BaseListData getListData(String type, String savePath) {
		BaseListData listData = null;
		Object data = ObjectUtils.loadObjectData(savePath);
		if (data != null) {
			if (data instanceof RadioListData) {
				listData = (RadioListData) data;
			} else if (data instanceof AodListData) {
				listData = (AodListData) data;
			} else if (data instanceof AlbumChaptersListData) {
				listData = (AlbumChaptersListData) data;
			} else if (data instanceof RecordListData) {
				listData = (RecordListData) data;
			} else {
				listData = null;
			}
		} else {
			listData = null;
		}
		return listData;
	}

	/**
	 * 获取下载后的节目路径名
	 */
	private String getDownLoadAlubmName(String dataPath){
		try{
			// Example: "/sdcard/x/Album/t.mp3" gives 5 parts, so s[3], "Album", is returned. Paths
			// with two or fewer parts give "".
			String[] s = dataPath.split(File.separator);
			if(s.length > 2)
				return s[s.length-2];
		}catch(Exception e){
			e.printStackTrace();
			
		}
			
		return "";
	}
	
	/**
	 * Static so the constructor can check saved files with it.
	 */
	public static BaseListData getListDataFromPath(String type, String savePath) {
		BaseListData listData = null;
		Object data = ObjectUtils.loadObjectData(savePath);
		if (data != null) {
			if (data instanceof RadioListData) {
				listData = (RadioListData) data;
			} else if (data instanceof AodListData) {
				listData = (AodListData) data;
			} else if (data instanceof AlbumChaptersListData) {
				listData = (AlbumChaptersListData) data;
			} else if (data instanceof RecordListData) {
				listData = (RecordListData) data;
			} else {
				listData = null;
			}
		} else {
			listData = null;
		}
		return listData;
	}
	
	
	
}
