/*
 * Callback with no arguments, so a listener learns only that a refresh happened.
 */
package cn.soltetro.task;

/**
 * 任务列表刷新后回调
 */
public interface onTaskListener {
	void onRefresh();
}
