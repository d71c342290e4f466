/*
 * Shows the item list for an album or special. initIntent reads a GeneralBaseData from the intent
 * and starts a SpecialListProtocol request whose outcome is handled in mHandler. When the
 * response's title.special_type is "special", a RecommendTripleProtocol request follows and both
 * lists are merged into the adapter; otherwise the list alone is shown. The same handler also
 * drives the share popup's slide animation, while listener turns a tapped share target into a call
 * on ThirdPartyCommen, using the name, URLs and album that share must store first. PlayManager
 * callbacks, registered in onCreate and removed in onDestroy, redraw the rows when playback
 * changes.
 */
package InternetRadio.all;

import InternetRadio.all.lib.BaseSecondFragmentActivity;
import InternetRadio.all.lib.CommonListAdapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.SpecialListProtocol;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.stereo.StereoUtils;
import cn.soltetro.task.TaskManager;
import cn.soltetro.thirdparty.ShareMode;
import cn.soltetro.thirdparty.ThirdPartyCommen;
import cn.soltetro.thirdparty.WeChatUtils;
import cn.soltetro.utils.ActivityUtils;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayManager;
import cn.soltetro.widget.CustomMenu;
import cn.soltetro.widget.SharePop;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.weibo.android.ui.Values;

import java.util.ArrayList;

/**
 * 专辑页面
 *
 */

public class SecSpecialListActivity extends BaseSecondFragmentActivity implements PlayManager.IPlayInfoChangeCallback {

    public static final String SID_ActionName = "action";
    public static final String SID_DATA = "data";

    /**
     * The item this screen was opened for; its id keys both requests, and only when it is an
     * AlbumData does the menu offer sharing.
     */
    GeneralBaseData specialData;
    /**
     * Request parameters are kept so that the retry layout can resend the identical request.
     */
    private UpRankListData upData;

    public CommonListAdapter mRecomAdapter;
    // 数据加载
    private SpecialListProtocol mSpecialListProtocol;
    private RecommendTripleProtocol mTripleProtocol;

    // 控件
    private RelativeLayout failLayout;// 数据加载失败
    private ListView mListView;// 列表数据

    private View line;

    /**
     * Holds the list last handed to the adapter; after a merge it is the same object as the
     * special list's dataList.
     */
    private ArrayList<RecomBaseData> dataList = new ArrayList<>();
    private int shareType = 1;


    public SecSpecialListActivity() {
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Slides the share content up from one full height below its place (Y offset
                // containerLayoutH to 0); fill-after keeps it at the end position.
                case Share_Show:
                    View containerLayout = pop.getContentView().findViewById(R.id.contentLayout);
                    containerLayout.setVisibility(View.VISIBLE);
                    int containerLayoutH = containerLayout.getHeight();

                    TranslateAnimation tla = new TranslateAnimation(0f, 0f, containerLayoutH, 0f);
                    tla.setDuration(POPWINDOW_DURATION_Share);
                    tla.setInterpolator(new AccelerateDecelerateInterpolator());
                    tla.setFillAfter(true);
                    containerLayout.startAnimation(tla);
                    break;

                case Share_Hide:
                    // Clears the guard set by hideShareWindow so the next hide can animate again,
                    // then dismisses the popup once the slide-out is over.
                    hideShareWindowing = false;
                    if (pop != null) {
                        if (pop.isShowing()) {
                            pop.dismiss();
                        }
                    }
                    break;
                // 282 has no break and falls into 280, so it also hides the wait animation and
                // merges.
                case 282:
                    hideWaitGIF();

                case 280:
                    hideWaitGIF();
                    mergeListDataWithRecommend();
                    break;
                case 281:
                    // The retry layout appears only when the recommendation list is empty; any
                    // rows already shown stay.
                    if (mTripleProtocol.mData.dataList.size() <= 0) {
                        failLayout.setVisibility(View.VISIBLE);
                    }
                    hideWaitGIF();
                    break;
                // 612 falls into 610, so after hiding the wait animation it runs the same
                // special_type check.
                case 612:
                    hideWaitGIF();

                case 610:
                    // A special_type of "special" starts a second request and leaves display to
                    // message 280; any other value, or an empty one, shows the list at once.
                    if (!TextUtils.isEmpty(mSpecialListProtocol.mData.title.special_type) && mSpecialListProtocol.mData.title.special_type.equals("special")) {
                        initrecommend();
                    } else {
                        hideWaitGIF();
                        mergeListData();
                    }
                    break;
                case 611:
                    if (mSpecialListProtocol.mData.dataList.size() <= 0) {
                        failLayout.setVisibility(View.VISIBLE);
                    }
                    hideWaitGIF();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs a response with at least one item; otherwise the adapter keeps what it has. The
     * server's title text replaces the intent name set in initIntent.
     */
    protected void mergeListData() {
        if (mSpecialListProtocol.mData == null || mSpecialListProtocol.mData.dataList.size() == 0) {
            return;
        }
        setTitle(mSpecialListProtocol.mData.title.text);
        dataList = mSpecialListProtocol.mData.dataList;
        mRecomAdapter.setRecomBaseDataList(dataList);
    }

    /**
     * Runs only when both responses hold items. Because dataList is assigned the special list's
     * own dataList, addAll appends the recommendations into that same list.
     */
    protected void mergeListDataWithRecommend() {

        if (mSpecialListProtocol.mData == null || mSpecialListProtocol.mData.dataList.size() == 0
                || mTripleProtocol.mData == null || mTripleProtocol.mData.dataList.size() == 0) {
            return;
        }
        setTitle(mSpecialListProtocol.mData.title.text);
        dataList = mSpecialListProtocol.mData.dataList;
        dataList.addAll(mTripleProtocol.mData.dataList);
        mRecomAdapter.setRecomBaseDataList(dataList);
    }

    private void initrecommend() {
        // The recommendation request is keyed by rtp "special" and the same id as the special
        // list.
        UpRecommendTripleData upData = new UpRecommendTripleData();
        upData.rtp = "special";
        upData.rid = specialData.id;

        // Its outcome is handled by mHandler's 280, 281 and 282 cases.
        mTripleProtocol = new RecommendTripleProtocol(null, upData, mHandler, this);
        mTripleProtocol.setShowWaitDialogState(false);
        mTripleProtocol.refresh(upData);

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addHandler(mHandler);

        setContentView(R.layout.sec_page_special);

        mCurActivityShowMenu.add(R.id.menu_set);
        mCurActivityShowMenu.add(R.id.menu_exit);

        PlayManager.getInstance().addPlayInfoChangeCallback(this);

        initTitleBar();
        initWaitGIF();
        initPlayState();

        // initView runs before initIntent, so failLayout and mListView exist before the first
        // request is sent.
        initView();
        initIntent(getIntent());
        // 专辑页的菜单多一项分享
        if (specialData instanceof AlbumData) {
            mCurActivityShowMenu.add(R.id.menu_share);
        }
        setAdapter();
        // Shows data here only if the protocol already holds items; otherwise it returns and the
        // handler fills the list later.
        mergeListData();
        api = WXAPIFactory.createWXAPI(this, Values.WECHAT_CONSUMER_APPID, true);
        api.registerApp(Values.WECHAT_CONSUMER_APPID);
        // pop is the menu popup, whose touch and key listeners close it through hideShareWindow;
        // sharepop is the separate share-target popup; clicks in both go to listener.
        pop = CustomMenu.getMenu(this, listener, onTouchListenser, onKeyListener);

        sharepop = new SharePop(this, listener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback added in onCreate, so PlayManager stops calling into a
        // destroyed screen.
        PlayManager.getInstance().removePlayInfoChangeCallback(this);
    }

    private void initView() {
        mListView= (ListView) findViewById(R.id.mListView);
        failLayout= (RelativeLayout) findViewById(R.id.failLayout);
        CommUtils.initListView(mListView);
        line = findViewById(R.id.line);

        failLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                failLayout.setVisibility(View.GONE);
                showWaitGIF();
                // Retry resends the special-list request with the stored parameters; a "special"
                // result then starts the recommendation request again.
                mSpecialListProtocol.refresh(upData);
            }
        });

    }

    private void initIntent(Intent intent) {
        Bundle b = intent.getExtras();
        if (b != null) {
            // The action string is passed to SpecialListProtocol unchanged.
            specialData = (GeneralBaseData) b.getSerializable(SID_DATA);
            String action = b.getString(SID_ActionName);
            if (specialData != null) {
                setTitle(specialData.name);
                upData = new UpRankListData();
                // Parameters: rkt "fromid", rid set to the item id and an empty oby.
                upData.rkt = "fromid";
                upData.rid = specialData.id;
                upData.oby = "";
                mSpecialListProtocol = new SpecialListProtocol(null, upData, mHandler, this, action);
                mSpecialListProtocol.setShowWaitDialogState(false);
                mSpecialListProtocol.refresh(upData);
            }
        }
    }

    private void setAdapter() {
        mRecomAdapter = new CommonListAdapter(this);

        mListView.setAdapter(mRecomAdapter);

    }

    @Override
    public void playInfoChanged() {
        // Redraws every row so it reflects the new play info; the list contents themselves are
        // unchanged.
        if (mRecomAdapter != null) {
            mRecomAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void playIndexChanged() {
        if (mRecomAdapter != null) {
            mRecomAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 分享到微信
     */
    private IWXAPI api;

    String sharename;
    String playUrl;
    String shareurl;

    private Tencent tencent;
    SharePop sharepop;

    private final int Share_Show = 100;
    private final int Share_Hide = 101;
    /**
     * Used for the slide-in, the slide-out and the delay of Share_Hide, so the dismissal lines up
     * with the end of the animation.
     */
    public final int POPWINDOW_DURATION_Share = 300;// 动画执行时间

    private Handler sharehandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The only handled case shows a toast asking the user to install the WeChat
                // client.
                case WeChatUtils.MSG_WHAT_ERR_NOINSTILL:
                    CommUtils.showToast(getApplicationContext(), "您没有安装微信客户端，请下载后使用！");
                    break;

                default:

                    break;
            }
        }

    };


    public void share(String name, String albumurl, String playurl,
                      AlbumData album2) {
        // All four arguments must be present; otherwise nothing is stored and no popup opens, so
        // listener keeps returning early.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(albumurl)
                && !TextUtils.isEmpty(playurl) && album2 != null) {
            sharename = name;
            shareurl = albumurl;
            album = album2;
            playUrl = playurl;
            sharepop.showShareWindow(findViewById(R.id.allLayout));
        }
    }


    /**
     * 菜单里的分享：专辑的详情地址既作分享链接，也作播放地址(音箱播放专辑用的就是它)。
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.menu_share) {
            dismissMenu();
            String url = StereoUtils.getAlbumDetailsUrl(specialData.id, "0", false);
            // The share menu item is added in onCreate only when specialData is an AlbumData,
            // which makes this cast hold.
            share(specialData.name, url, url, (AlbumData) specialData);
        }
    }

    private PopupWindow pop;
    /**
     * Set while the slide-out runs, so repeated touches or keys do not restart it; Share_Hide
     * clears it.
     */
    private boolean hideShareWindowing = false;
    private void hideShareWindow() {
        if (pop.isShowing() && !hideShareWindowing) {
            hideShareWindowing = true;
            View containerLayout = pop.getContentView().findViewById(R.id.contentLayout);
            int containerLayoutH = containerLayout.getHeight();

            // Slides from its place down by its own height, and Share_Hide is posted after the
            // same duration so the popup is dismissed as the animation ends.
            TranslateAnimation tla = new TranslateAnimation(0f, 0f, 0, containerLayoutH);
            tla.setDuration(POPWINDOW_DURATION_Share);
            tla.setInterpolator(new AccelerateDecelerateInterpolator());
            tla.setFillAfter(true);
            containerLayout.startAnimation(tla);
            mHandler.sendEmptyMessageDelayed(Share_Hide, POPWINDOW_DURATION_Share);

        }
    }

    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View arg0, int keyCode, KeyEvent arg2) {
            // Consumes every key, Back included, and turns it into a hide of the popup.
            hideShareWindow();
            return true;
        }
    };
    private View.OnTouchListener onTouchListenser = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false, so the touch still reaches the popup's views after the hide starts.
            if (pop.isShowing()) {
                hideShareWindow();
            }
            return false;
        }

    };
    private AlbumData album;

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Both values are set only by share, so taps before a valid share call do nothing.
            if (TextUtils.isEmpty(sharename) || TextUtils.isEmpty(shareurl)) {
                return;
            }



            // 內容
            String title = "";
            // 副标题
            String subTitle = "";

            // Title wording per target: WeChat and Moments get a trailing full stop, QQ and Qzone
            // the bare bracketed name, and the two Weibo targets a recommendation sentence that
            // carries shareurl; e.g. the name Night gives 《Night》。 for WeChat.
            if (arg0.getId() == R.id.livelayout1
                    || arg0.getId() == R.id.livelayout3) {// 微信

                title = "《" + sharename + "》。";
            } else if (arg0.getId() == R.id.livelayout2
                    || arg0.getId() == R.id.livelayout10) {// QQ空间,QQ好友
                title = "《" + sharename + "》";
            } else if (arg0.getId() == R.id.livelayout4
                    || arg0.getId() == R.id.livelayout7) {// 腾讯微博以及新浪微博

                title = "《" + sharename + "》" + " 声海FM为您推荐：" + shareurl
                        + "（分享自@声海FM）";
            }

            if (TextUtils.isEmpty(subTitle.trim()) && album != null) {
                subTitle = album.intro;
            }
            subTitle = "我正在使用声海FM收听哦，一起来听吧！";
            // Trimmed through getLenghtString before the Qzone and QQ targets wrap it in their own
            // text.
            subTitle = getLenghtString(subTitle);


            // Each target hides sharepop after handing off; the two Weibo targets also run
            // hideShareWindow for pop.
            switch (arg0.getId()) {
                case R.id.livelayout1:// 微信
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    ThirdPartyCommen.getInstance().shasre(ShareMode.WECHAT, sharehandler, title, shareurl, album.intro, thumb);
                    sharepop.hideShareWindow();
                    break;
                case R.id.livelayout3:// 微信圈
                    Bitmap thumb2 = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    ThirdPartyCommen.getInstance().shasre(ShareMode.WECHATRINF, sharehandler, title, shareurl, album.intro, thumb2);
                    sharepop.hideShareWindow();
                    break;
                case R.id.livelayout2:// QQ空间
                    String subtitle = "声海FM为您推荐：" + subTitle + "\n点击查看更多>>";
                    // Qzone and QQ use album.logo as the image, while WeChat and Sina get the
                    // launcher icon bitmap.
                    ThirdPartyCommen.getInstance().shasre(ShareMode.QQZONE, sharehandler, SecSpecialListActivity.this, title, subtitle, shareurl, album.logo);
                    sharepop.hideShareWindow();
                    break;
                case R.id.livelayout10:// QQ好友
                    String subtitle1 = "声海FM为您推荐：" + subTitle + "\n点击查看更多>>";
                    // QQ is the only target that also receives playUrl.
                    ThirdPartyCommen.getInstance().shasre(ShareMode.QQ, sharehandler, SecSpecialListActivity.this, title, subtitle1, shareurl, album.logo, playUrl);
                    sharepop.hideShareWindow();
                    break;
                case R.id.livelayout4:// 腾讯微博
                    // Tencent Weibo goes through a separate activity; both popups are hidden.
                    ActivityUtils.startShareToPlatformActivity(getApplicationContext(), Values.TencentName, title);
                    sharepop.hideShareWindow();
                    hideShareWindow();
                    break;
                case R.id.livelayout7:// 新浪微博
                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    ThirdPartyCommen.getInstance().shasre(ShareMode.SINA, sharehandler, SecSpecialListActivity.this, album.name, title, shareurl, bmp);
                    sharepop.hideShareWindow();
                    hideShareWindow();
                    break;
                case R.id.menu_item_txt_cancel:
                    sharepop.hideShareWindow();
                    break;
            }
        }
    };

    private void doShareToQQ(final Bundle params) {
        // When QQ reports completion, the share task is recorded through TaskManager; cancel and
        // error do nothing.
        tencent.shareToQQ(SecSpecialListActivity.this, params, new IUiListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(UiError e) {
            }

            @Override
            public void onComplete(Object response) {
                TaskManager.doShareTask(SecSpecialListActivity.this);
            }
        });
    }

    private void doShareToQzone(final Bundle params) {
        // Same as doShareToQQ but for Qzone: only completion records the share task.
        tencent.shareToQzone(SecSpecialListActivity.this, params,
                new IUiListener() {

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(UiError e) {
                    }

                    @Override
                    public void onComplete(Object response) {
                        TaskManager.doShareTask(SecSpecialListActivity.this);
                    }
                });
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to type, or uses the time alone when type is
        // null; e.g. "img" at 1000 ms gives "img1000".
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    protected String getLenghtString(String subTitle) {

        String text = subTitle;
        // A string over 61 characters keeps its first 57 and gains "...", 60 in all; a
        // 61-character string stays whole, and a 70-character one becomes 60.
        if (subTitle.length() > 61) {
            text = subTitle.substring(0, 61 - 4) + "...";
        }
        return text;

    }

    // !--------微博分享--------------
    private IWeiboShareAPI mWeiboShareAPI = null;
    private WeiboMultiMessage weiboMessage = null;// 分享的消息对象



}
