/*
 * Shows one category's list of album types. The intent's GeneralBaseData supplies the title, URL
 * and id, and an AlbumTypesProtocol request is started whose outcome mHandler handles as message
 * 2510 or 2511. Message 2510 fills the list through UpData and initListView, message 2511 shows
 * the retry layout when nothing has loaded, and tapping that layout repeats the request. InitView
 * must assign the views before initData starts the request, because the handler writes to
 * failLayout and listview.
 */
package InternetRadio.all;

import InternetRadio.all.lib.BaseSecondFragmentActivity;
import InternetRadio.all.lib.CommonListAdapter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.soltetro.protocol.AlbumTypesProtocol;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.GeneralListPage;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.LogUtils;
import cn.soltetro.utils.SettingManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class SecAllTypeActivity extends BaseSecondFragmentActivity {

    // 频道分类

    public static final String S_DATA = "DATA";
    /**
     * Created only when the intent has extras and stays null otherwise, which is why the handler
     * and UpData check it before reading mData.
     */
    private AlbumTypesProtocol mPage;
    private String titleName = "";//标题头
    private GeneralBaseData upData;//传递过来的数据
    private ListView listview;
    private CommonListAdapter adpater;
    private View failLayout;

    /**
     * Returns at once when the activity is finishing, so a late response never touches the views
     * of a closing screen.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 2510:
                    UpData();
                    hideWaitGIF();
                    break;
                case 2511:
                    // When no item is held, the retry layout is shown; if an earlier response
                    // already filled the list, those rows stay and the layout is hidden.
                    if (mPage == null || mPage.mData.size() == 0)
                        failLayout.setVisibility(View.VISIBLE);
                    else
                        failLayout.setVisibility(View.GONE);
                    hideWaitGIF();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCurActivityShowMenu.add(R.id.menu_set);
        mCurActivityShowMenu.add(R.id.menu_exit);
        count = 0;
        addHandler(mHandler);
        setContentView(R.layout.tv_broadcast);
        initWaitGIF();
        initTitleBar();
        initPlayState();
        InitView();

        initData();
    }

    /**
     * 加载页面
     */

    private void initData() {
        // Without extras no request is made and mPage stays null.
        Bundle b = getIntent().getExtras();

        if (b != null) {
            upData = (GeneralBaseData) b.getSerializable(S_DATA);
            titleName = upData.name;
            mPage = new AlbumTypesProtocol(upData.url, upData.id, mHandler, this, false);
            mPage.setShowWaitDialogState(false);
            setTitle(titleName);
            // The outcome is handled by mHandler's 2510 and 2511 cases.
            mPage.refresh(upData.id);
        }

    }

    /**
     * 控件加载
     */
    private void InitView() {
        listview = (ListView) findViewById(R.id.listview);

        CommUtils.initListView(listview);
        failLayout = findViewById(R.id.failLayout);
        // The two true flags pause image loading both while scrolling and while flinging.
        listview.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));

        failLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Retry hides the layout, shows the wait animation and sends the same request
                // again with the same id.
                failLayout.setVisibility(View.GONE);
                showWaitGIF();
                mPage.refresh(upData.id);
            }
        });

    }

    /**
     * 加載listview
     */
    private void initListView() {
        showADFragment("86004", R.id.adfragment);
        // Starts from the unfiltered response list; only a first item of type 2 changes it, and
        // that first item's type decides for the whole list.
        ArrayList<GeneralBaseData> list = mPage.mData;

        // 类型 2 的列表按设置过滤并响应点击
        if (mPage.mData.get(0).type == 2) {
            // The setting chooses whether getRadioListByShowAll keeps every radio or a subset; the
            // adapter then shows this filtered list, not mData.
            boolean showAll = SettingManager.getInstance().isAvailableChannel();
            list = GeneralListPage.getRadioListByShowAll(list, showAll);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // The row is looked up through getItemAtPosition, so the click goes to the
                    // adapter's filtered item.
                    LogUtils.DebugLog("ClassifyMain: " + mPage.mData.get(arg2).type);
                    ((GeneralBaseData) arg0.getItemAtPosition(arg2)).onClick(arg1);
                }
            });
            listview.setOnTouchListener(this);
        }
        // The adapter is created and attached once; later 2510 messages only replace its list.
        if (adpater == null) {
            adpater = new CommonListAdapter(this);
            listview.setAdapter(adpater);
        }

        adpater.setAllAlbumTypeList(list);

    }

    /**
     * Missing or empty data leaves the current rows and the retry layout as they are.
     */
    private synchronized void UpData() {
        if (mPage == null || mPage.mData == null || mPage.mData.size() == 0) {
            return;
        }

        failLayout.setVisibility(View.GONE);
        initListView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared data list and gives the emptied list to the adapter before detaching
        // it; the catch absorbs any failure, including mPage being null when no extras arrived.
        try {
            if (mPage.mData != null) {
                mPage.mData.clear();
            }
            if (adpater != null) {
                adpater.setAllAlbumTypeList(mPage.mData);
                adpater = null;
            }
            if (listview != null) {
                listview.setAdapter(null);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.DebugLog("ClassifyMain onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.DebugLog("ClassifyMain onStop");
    }

}
