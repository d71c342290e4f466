/*
 * Checks mapping rules in SyncBoxStatus and StereoUtils with no box involved. It covers how box
 * status strings become PlayManager play-state codes and that the app reports itself in the
 * foreground under Robolectric. It also covers how a play type is read from the name JSON of a
 * PlayState.
 */
package cn.soltetro.stereo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.fensaRo.utils.PlayState;
import cn.soltetro.utils.PlayManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncBoxStatusRulesTest {

	/**
	 * Builds a PlayState with the given status; name is parsed as a JSON object, or left null when
	 * null is passed.
	 */
	static PlayState state(String status, String name) throws Exception {
		PlayState s = new PlayState();
		s.status = status;
		s.name = name == null ? null : new JSONObject(name);
		return s;
	}

	@Test
	public void boxStatusStringsMapToPlayStateCodes() throws Exception {
		SyncBoxStatus sync = new SyncBoxStatus();
		// Pairs by index: play gives 4, loading 3, pause 8 and stop 6, while empty and unknown
		// strings give 0. The final play after an unknown string shows that 4 is set again after a
		// 0.
		String[] status = { "play", "loading", "pause", "stop", "", "bogus", "play" };
		int[] code = { 4, 3, 8, 6, 0, 0, 4 };
		for (int i = 0; i < status.length; i++) {
			sync.sync(state(status[i], null));
			// The status string serves as the assertion message, so a failing pair names itself.
			assertEquals(status[i], code[i], PlayManager.getInstance().getPlayState());
		}
	}

	@Test
	public void theAppsOwnProcessTellsThatItIsInTheForeground() {
		assertTrue(StereoUtils.isAppOnForeground(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void playTypeComesFromTheBoxNameJson() throws Exception {
		// ctp radio with cli live gives 0, cli playback gives 1, and ctp chapter gives 2. Any
		// other cli, any other ctp or a null name gives -1.
		assertEquals(0, StereoUtils.getPlayTypeFromPlayState(state("play", "{\"ctp\":\"radio\",\"cli\":\"live\",\"cid\":\"1\"}")));
		assertEquals(1, StereoUtils.getPlayTypeFromPlayState(state("play", "{\"ctp\":\"radio\",\"cli\":\"playback\"}")));
		assertEquals(2, StereoUtils.getPlayTypeFromPlayState(state("play", "{\"ctp\":\"chapter\",\"ad\":\"9\"}")));
		assertEquals(-1, StereoUtils.getPlayTypeFromPlayState(state("play", "{\"ctp\":\"radio\",\"cli\":\"other\"}")));
		assertEquals(-1, StereoUtils.getPlayTypeFromPlayState(state("play", "{\"ctp\":\"music\"}")));
		assertEquals(-1, StereoUtils.getPlayTypeFromPlayState(state("play", null)));
	}
}
