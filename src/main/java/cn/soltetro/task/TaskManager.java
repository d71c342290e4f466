/*
 * Process-wide holder of the task list. refresh() creates one GetTaskListPage and reloads it, and
 * an internal handler turns message 680 into onRefresh calls on registered listeners. Login
 * changes reported by UserManager trigger a refresh automatically. Helpers count unfinished tasks
 * and find the sign task with mark 1001. doShareTask separately submits the share task and shows
 * the points earned.
 */
package cn.soltetro.task;

import InternetRadio.all.lib.AnyRadioApplication;
import InternetRadio.all.lib.BaseFragmentActivity;
import InternetRadio.all.lib.LoginStateInterface;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.soltetro.protocol.GetTaskListPage;
import cn.soltetro.protocol.SubmitResultData;
import cn.soltetro.protocol.SubmitTaskPage;
import cn.soltetro.protocol.TaskData;
import cn.soltetro.utils.LogUtils;
import cn.soltetro.utils.UserManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 用来获取任务数据
 *
 */
public class TaskManager {

	private static TaskManager smanager = null;
	private GetTaskListPage mTaskListPage ; 
	private ArrayList<onTaskListener> mListeners ;
	public static final String SIGN_DATE  = "sign_date";

	public final static String SIGN_MARK = "1001";
	public final static String PLAY_MARK = "1002";
	public final static String ShARE_MARK = "1003";
	public final static String AD_MARK = "1004";
	private TaskManager(){
		// 系统判断如果没有创建过Looper则自动创建
		if(Looper.myLooper() != Looper.getMainLooper()){
			try {
				if(Looper.myLooper() == null){
					Looper.prepare();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Field initializers run before the constructor body, so onLoginStateInterface is already
		// set when it is attached here.
		UserManager.getInstance().attach(onLoginStateInterface);
		// The no-argument Handler binds to the constructing thread's Looper, which is why one is
		// prepared above on a worker thread. Messages still get normal handling first; only what
		// == 680 notifies listeners.
		mHandler = new Handler(){
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				LogUtils.d("TaskManager mHandler msg "+msg.what);
				switch (msg.what) {
				case 680:
					notifyAllListeners();
					break;
				}
			}
		};
	}
	/**
	 * Lazily created on first call, and that caller's thread supplies mHandler's Looper.
	 */
	public static TaskManager getInstance(){
		if(smanager == null){
			smanager = new TaskManager() ;
		}
		return smanager ;
	}
	
	/**
	 * Only drops the reference; the next getInstance builds a new manager and attaches it to
	 * UserManager again.
	 */
	public static void destoryInstance(){
		if(smanager != null){
			smanager = null ;
		}
	}
	public void notifyAllListeners(){
		if(mListeners == null){
			LogUtils.d("TaskManager notifyAllListeners mListeners == null");
			return ;
		}
		LogUtils.d("TaskManager notifyAllListeners ");
		// Listeners are called in registration order, and null entries are skipped.
		for (onTaskListener l : mListeners) {
			if(l != null){
				l.onRefresh();
			}
		}
	}
	
	/**
	 * Returns 0 before any page or data exists. For example, 3 tasks with one finished give 2.
	 */
	public int getUnfinishedCount(){
		int result =   0 ; 
		if(mTaskListPage != null && mTaskListPage.mData != null){
			for(TaskData data : mTaskListPage.mData){
				if(!data.isFinish()){
					result +=1;
				}
			}
		}
		return result ;
	}
	
	
	public GetTaskListPage getTaskListPage(){
		return mTaskListPage ; 
	}
	
	public TaskData getSignData(){
		TaskData result = null ;
		if(getTaskListPage() != null){
			Iterator<TaskData> iterator = getTaskListPage().mData.iterator();
			while(iterator.hasNext()){
				TaskData data = iterator.next();
				// SIGN_MARK "1001" is parsed to 1001 for comparison with the numeric task_mark.
				// The first match wins, and null is returned when none matches.
				if(data.task_mark == Integer.parseInt(SIGN_MARK)){
					result = data ;
					break ; 
				} 
			}
		}
		
		return result ;
	}
	
	private LoginStateInterface onLoginStateInterface = new LoginStateInterface() {
		
		@Override
		public void update(boolean isLogin) {
			// Both login and logout reload, using the default handler and the application's
			// activity.
			refresh(null,null);
			
			LogUtils.d("TaskManager LoginStateInterface isLogin "+isLogin);
		}
	} ;
	
	private Handler mHandler;
	
	public void refresh(Handler handler ,BaseFragmentActivity baseFragmentActivity){
		// A null activity falls back to the application context. If that is not a
		// BaseFragmentActivity, the cast fails, the error is logged, and null is passed on.
		if(baseFragmentActivity == null){
			try {
				baseFragmentActivity = (BaseFragmentActivity)AnyRadioApplication.mContext ;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.d("TaskManager refresh err , "+e);
			}
		}
		if(mTaskListPage == null){
			// The page is built only once, so its constructor handler is whichever was in effect
			// on the first refresh. Later handlers reach it only through addHandler.
			mTaskListPage = new GetTaskListPage(null, null, handler == null?mHandler:handler,baseFragmentActivity);
		}
		mTaskListPage.addHandler(handler == null?mHandler:handler);
		mTaskListPage.setShowWaitDialogState(false);
		mTaskListPage.refresh("");
	}
	
	/**
	 * contains() uses equals, so registering the same listener twice keeps one entry.
	 */
	public void setOnChangeListener(onTaskListener l ){
		if(mListeners == null){
			mListeners = new ArrayList<onTaskListener>();
		}
		LogUtils.d("TaskManager setOnChangeListener "+(l==null));
		if(!mListeners.contains(l)){
			mListeners.add(l);
		}
	}

	public void removeListener(onTaskListener l){
		if(mListeners != null && mListeners.contains(l)){
			mListeners.remove(l);
		}
	}
	
	/**
	 * Each call builds its own page, with a handler on the calling thread. It submits only when
	 * logged in; otherwise nothing happens and no dialog appears.
	 */
	public static void doShareTask(final Context context){
		LogUtils.d(TaskManager.class,"try doShareTask");
		final SubmitTaskPage page = new SubmitTaskPage(null, null, null, null);
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// On result code 6825 with a non-empty result list, the first entry's task_points
				// is shown.
				if(msg.what == 6825){
					if(page != null && page.mData != null && page.mData.size() > 0){
						SubmitResultData data = page.mData.get(0);
						DialogTask.showTaskResult(context, data.task_points, "分享内容给好友");
					}
				}
			}
		};
		page.addHandler(handler);
		if (UserManager.getInstance().isLogin()) {
			page.setShowWaitDialogState(false);
			page.refresh(ShARE_MARK);
		}
		
	}
}
