/*
 * Shows a dialog at once whose message joins the task name and the points; its single button has
 * no listener and just closes it.
 */
package cn.soltetro.task;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 任务完成的提示框，显示得到的积分
 */
public class DialogTask {
	public static void showTaskResult(Context context, int points, String taskName) {
		new AlertDialog.Builder(context).setTitle("任务完成")
				.setMessage(taskName + "，获得 " + points + " 积分")
				.setPositiveButton("确定", null).show();
	}
}
