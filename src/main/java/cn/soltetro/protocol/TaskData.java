/*
 * One task from the server. isFinish compares task_state with 1, so any other value, including 0,
 * counts as not finished.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 一个任务：task_mark 见 TaskManager，task_state 1 为已完成 */
public class TaskData implements Serializable {
	private static final long serialVersionUID = 1L;
	public int task_mark;
	public int task_state;

	public boolean isFinish() {
		return task_state == 1;
	}
}
