/*
 * Checks that TaskManager fills its task list from the server started by ServerStandIn. One
 * refresh must call the listener once, report three unfinished tasks, and give a sign task with
 * mark 1001 that is not finished.
 */
package cn.soltetro.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

	@Test
	public void taskListFromTheServerGivesTheUnfinishedCountAndTheSignTask() throws Exception {
		ServerStandIn server = ServerStandIn.start();
		try {
			// Nobody is logged in, so the share task is not submitted.
			TaskManager.doShareTask(RuntimeEnvironment.getApplication());
			// Dropping the singleton first means the new manager starts with no tasks, as the zero
			// count below checks.
			TaskManager.destoryInstance();
			TaskManager manager = TaskManager.getInstance();
			final int[] refreshed = { 0 };
			manager.setOnChangeListener(new onTaskListener() {
				@Override
				public void onRefresh() {
					refreshed[0]++;
				}
			});
			assertEquals(0, manager.getUnfinishedCount());
			manager.refresh(null, null);
			// Polls for about five seconds, idling the main looper each round so callbacks posted
			// to it can run.
			for (int i = 0; i < 100 && refreshed[0] == 0; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			// Exactly one call means a single refresh fires the listener only once.
			assertEquals(1, refreshed[0]);
			assertEquals(3, manager.getUnfinishedCount());
			assertEquals(1001, manager.getSignData().task_mark);
			assertFalse(manager.getSignData().isFinish());
		} finally {
			// The server is stopped even when an assertion fails, so its port is freed.
			server.stop();
		}
	}
}
