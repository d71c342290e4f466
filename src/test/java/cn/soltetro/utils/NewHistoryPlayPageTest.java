/*
 * Checks NewHistoryPlayPage, a play history whose entries are each saved as a file in a history
 * folder. Each new page reads what earlier pages saved, so reloading is tested by constructing
 * another instance. The test covers newest-first order with a cap of 30, and replacing an album
 * entry when another of its chapters plays. It also covers removing entries by flags, dropping
 * entries whose file is gone, clearing, and the folder a page uses when the shared history path is
 * empty.
 */
package cn.soltetro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import InternetRadio.all.lib.AnyRadioApplication;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioListData;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewHistoryPlayPageTest {

	@Before
	public void setUp() {
		// The context and SD setup come before clearRecord so the page has its paths, and each
		// test starts with no history.
		AnyRadioApplication.mContext = RuntimeEnvironment.getApplication();
		CommUtils.InitSD();
		new NewHistoryPlayPage().clearRecord();
	}

	/**
	 * Wraps one radio, with a name and local live URL built from its id, as list data.
	 */
	static RadioListData radio(String id) {
		RadioData r = new RadioData();
		r.id = id;
		r.name = "电台" + id;
		r.url = "http://127.0.0.1/live/" + id;
		return RadioListData.createListData(r);
	}

	/**
	 * Builds an album list with one chapter per id; setting playIndex later picks the chapter the
	 * history records.
	 */
	static AlbumChaptersListData album(String aid, String... cids) {
		AlbumData a = new AlbumData();
		a.id = aid;
		a.name = "专辑" + aid;
		AlbumChaptersListData list = new AlbumChaptersListData();
		list.album = a;
		for (String cid : cids) {
			ChaptersData c = new ChaptersData();
			c.id = cid;
			c.name = "章节" + cid;
			c.url = "http://127.0.0.1/chapter/" + cid + ".mp3";
			c.album = a;
			list.mList.add(c);
		}
		return list;
	}

	@Test
	public void historyNewestFirstCappedAlbumReplacedRemovedClearedAndReloaded() {
		NewHistoryPlayPage page = new NewHistoryPlayPage();
		for (int i = 1; i <= 32; i++) {
			page.addRecord(radio("" + i));
		}
		// 32 radios against a cap of 30 leave ids 32 down to 3, so the two oldest are dropped.
		assertEquals(30, page.mData.size());
		assertEquals("32", page.mData.get(0).id);
		assertEquals("3", page.mData.get(29).id);
		// The dropped entry's file is deleted as well.
		assertFalse(new File(page.folderPath + "radio_电台2_2_.dat").exists());

		// playing another chapter of the same album replaces its entry
		AlbumChaptersListData a = album("a1", "c1", "c2");
		page.addRecord(a);
		a.playIndex = 1;
		// A second add of the same album with playIndex 1 replaces its entry, so the count stays
		// 30 and the entry shows chapter c2 with the album name as subtext.
		page.addRecord(a);
		assertEquals(30, page.mData.size());
		assertEquals("章节c2", page.mData.get(0).name);
		assertEquals("专辑a1", page.mData.get(0).subText);
		assertEquals("album", page.mData.get(0).type);
		assertEquals("32", page.mData.get(1).id);
		// The list data read back for the entry keeps playIndex 1.
		assertEquals(1, ((AlbumChaptersListData) page.getBaseListData(0)).playIndex);

		// removal by flags: entries past the flags leave the index
		page.removeRecord(new ArrayList<Boolean>(Arrays.asList(true, false, true)));
		assertEquals(1, page.mData.size());
		assertEquals("32", new NewHistoryPlayPage().mData.get(0).id);

		// an entry whose file is gone is dropped on load
		page.addRecord(radio("7"));
		// After radio 7 goes to the front, entry 1 is radio 32; deleting its file makes the next
		// load drop it.
		assertTrue(new File(page.mData.get(1).filePath).delete());
		NewHistoryPlayPage reloaded = new NewHistoryPlayPage();
		assertEquals(1, reloaded.mData.size());
		assertEquals("7", reloaded.mData.get(0).id);

		reloaded.clearRecord();
		assertEquals(0, new NewHistoryPlayPage().mData.size());
		// Clearing removes the whole folder, not only the entries.
		assertFalse(new File(page.folderPath).exists());

		// a page made before the history folder is known keeps its entries in that folder
		AnyRadioApplication.gFileFolderHistoryPlay = "";
		assertEquals(page.folderPath, new NewHistoryPlayPage().folderPath);
	}
}
