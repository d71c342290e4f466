/*
 * Drives StereoSettingActivity end to end against a box started by BoxStandIn on the local host.
 * Setup finds the box through StereoManager's discovery, connects to it and binds a live radio to
 * key 1. Each of these steps is awaited, because the replies come back over sockets. The single
 * test then opens the settings screen for that box and works through several steps: reading the
 * four shortcut keys, renaming through StereoRenameActivity, switching auto-connect, binding an
 * album to key 3 through SelectPlayActivity, and deleting the box. After each step it checks the
 * box's own state, the manager's list and the database.
 */
package cn.soltetro.stereo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import InternetRadio.all.R;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.fensaRo.utils.LivePlayName;
import cn.soltetro.stereo.data.StereoConnect;
import cn.soltetro.stereo.db.StereoDBManager;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.box.BoxStandIn;

@RunWith(RobolectricTestRunner.class)
public class StereoSettingActivityTest {
	/**
	 * The MAC is the same on every run and is how listed picks this box out of the manager's list.
	 */
	private static final String MAC = BoxTests.mac(0x31);
	private Application app;
	private BoxStandIn box;
	private StereoManager manager;
	private StereoSettingActivity setting;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		BoxTests.setUp(app);
		box = BoxStandIn.start("客厅音箱", MAC);
		manager = StereoManager.getInstance(app);
		manager.requestData();
		// Discovery answers arrive asynchronously, so the test polls until the box shows up in the
		// list.
		BoxTests.waitFor("box found", 5000, () -> listed() != null);
		StereoConnect found = listed();
		// Connects to the address and port the box announced, because the box's TCP port is chosen
		// when it starts.
		manager.connectStereo(MAC, found.getIPString(), found.getPortString());
		BoxTests.waitFor("connected", 5000, () -> manager.getCurDev() != null);
		// Key 1 gets a live radio so the settings screen has one bound key to show; the wait
		// checks that the box itself stored the binding.
		manager.bindKeyLive("100001", 1, "http://127.0.0.1/live/100001", 0, new LivePlayName("100001", "live", "中国之声", "radio"));
		BoxTests.waitFor("key 1 bound", 5000, () -> box.boundKey(1) != null);
	}

	@After
	public void tearDown() {
		BoxTests.reset(app);
		// Stopping the box closes its sockets, so a box in a later test can take the same UDP
		// port.
		box.stop();
	}

	/**
	 * Returns the manager's entry for this box's MAC, or null while it is not yet listed.
	 */
	private StereoConnect listed() {
		return manager.getStereoList().stream().filter(c -> MAC.equals(c.getMac())).findFirst().orElse(null);
	}

	private String key(int index, int id) {
		// Reads the text of the view with the given id inside the shortcut row at the given index
		// of the open settings screen.
		ViewGroup keys = (ViewGroup) setting.findViewById(R.id.stereo_setting_shortcut_item_layout);
		return ((TextView) keys.getChildAt(index).findViewById(id)).getText().toString();
	}

	/** Taps key row index, picks rid in SelectPlayActivity and hands its result back. */
	private void bind(int index, String rid) {
		ViewGroup keys = (ViewGroup) setting.findViewById(R.id.stereo_setting_shortcut_item_layout);
		keys.getChildAt(index).performClick();
		// The row click starts SelectPlayActivity for a result; Robolectric does not launch it, so
		// the test builds it from the recorded intent.
		ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
		SelectPlayActivity select = Robolectric.buildActivity(SelectPlayActivity.class, pick.intent).setup().get();
		for (Fragment f : select.getSupportFragmentManager().getFragments()) {
			ListView list = (ListView) f.getView().findViewById(R.id.listView);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				// Rows are matched by their tag against the item id, and every matching row in
				// every fragment is clicked.
				if (rid.equals(row.getTag())) {
					list.performItemClick(row, i, i);
				}
			}
		}
		// Picking an item must finish SelectPlayActivity; its result code and intent are then
		// delivered to the settings screen as an activity result.
		assertTrue(select.isFinishing());
		shadowOf(setting).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	@Test
	public void keysRenameSwitchBindingAndDelete() throws Exception {
		Intent open = new Intent(app, StereoSettingActivity.class).putExtra("Stereo", listed());
		setting = Robolectric.buildActivity(StereoSettingActivity.class, open).setup().get();

		// the four keys are asked for one after another; key 1 holds the live radio
		BoxTests.waitFor("four key queries", 5000, () -> Collections.frequency(box.requests(), "SOURCE_QUERY") == 4
				&& key(1, R.id.stereo_setting_shortcut_title).equals("中国之声"));
		// With key 1 loaded, its description shows the radio type text; key 2 was never bound, so
		// the box answers with empty fields and its title stays empty.
		assertEquals("电台", key(1, R.id.stereo_setting_shortcut_desc));
		assertEquals("", key(2, R.id.stereo_setting_shortcut_title));

		// rename through StereoRenameActivity
		setting.findViewById(R.id.stereo_setting_info_layout).performClick();
		ShadowActivity.IntentForResult rename = shadowOf(setting).getNextStartedActivityForResult();
		// The rename screen must be started with the activity's own rename request code, which is
		// how its result is recognised on return.
		assertEquals(StereoSettingActivity.requestCode_rename, rename.requestCode);
		StereoRenameActivity renamer = Robolectric.buildActivity(StereoRenameActivity.class, rename.intent).setup().get();
		// Saving with nothing typed shows the toast and leaves the rename screen open.
		renamer.findViewById(R.id.stereo_rename_save).performClick();
		assertEquals("请输入有效名称", ShadowToast.getTextOfLatestToast());
		((EditText) renamer.findViewById(R.id.stereo_rename_input)).setText("书房音箱");
		renamer.findViewById(R.id.stereo_rename_save).performClick();
		assertTrue(renamer.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(renamer).getResultCode());
		// Delivering the result changes the title at once, while the box, the list and the
		// database catch up asynchronously.
		shadowOf(setting).receiveResult(rename.intent, Activity.RESULT_OK, shadowOf(renamer).getResultIntent());
		assertEquals("书房音箱", ((TextView) setting.findViewById(R.id.stereo_setting_info_title)).getText().toString());
		BoxTests.waitFor("renamed", 5000, () -> "书房音箱".equals(box.name()) && "书房音箱".equals(listed().getName())
				&& "书房音箱".equals(StereoDBManager.getInstance(app).getBox(MAC).getName()));
		Thread.sleep(300); // the list's own save of the renamed box runs on a worker thread

		// auto-connect switch is stored, keeping the new name
		setting.findViewById(R.id.stereo_setting_lock_option).performClick();
		// Tapping the lock option stores automatic as 0, and the stored name must still be the new
		// one.
		BoxTests.waitFor("auto connect stored", 5000, () -> StereoDBManager.getInstance(app).getBox(MAC).getAutomatic() == 0);
		assertEquals("书房音箱", StereoDBManager.getInstance(app).getBox(MAC).getName());

		// bind a subscribed album to key 3
		bind(3, "300001");
		BoxTests.waitFor("album bound", 5000, () -> key(3, R.id.stereo_setting_shortcut_title).equals("历史故事"));
		// The binding JSON the box received contains the SOLTETRO: marker.
		assertTrue(box.boundKey(3).contains("SOLTETRO:"));
		assertTrue(ShadowToast.showedToast("绑定成功"));

		// delete forgets the box and drops the link
		setting.findViewById(R.id.stereo_setting_delete_confirm).performClick();
		// Delete finishes the screen at once, but dropping the link happens later, so the current
		// device is awaited before the database row is checked.
		assertTrue(setting.isFinishing());
		BoxTests.waitFor("deleted", 5000, () -> manager.getCurDev() == null);
		assertNull(StereoDBManager.getInstance(app).getBox(MAC));
		assertTrue(ShadowToast.showedToast("删除设备成功"));
	}
}
