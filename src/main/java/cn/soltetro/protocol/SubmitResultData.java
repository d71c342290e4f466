/*
 * Result of one task submission, built by SubmitTaskPage from the answer's data object.
 */
package cn.soltetro.protocol;

import java.io.Serializable;

/** 提交任务的结果，task_points 为得到的积分 */
public class SubmitResultData implements Serializable {
	private static final long serialVersionUID = 1L;
	public int task_points;
}
