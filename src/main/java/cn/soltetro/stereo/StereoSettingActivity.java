/*
 * Settings screen for one Wi-Fi speaker box. It builds one shortcut row per placeholder item, then
 * asks the box for each key's current binding one at a time. queryQueue drives this: requestData
 * queries only the head index, and the handler's QUERY_BIND_OK or QUERY_BIND_FAILED reply removes
 * the head and starts the next. Tapping a row records clickIndex and opens SelectPlayActivity. The
 * chosen rid is loaded from the collection database into bean, and bindLogic binds that key on the
 * box. A BIND_OK reply then refreshes the row at clickIndex. The screen also renames the box,
 * toggles its auto-connect flag and deletes it, using the StereoConnect passed in the intent.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;
import InternetRadio.all.bean.CollectionBean;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.stereo.data.StereoConnect;
import cn.soltetro.utils.ActivityUtils;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.DatabaseHelper;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.LogUtils;
import cn.fensaRo.utils.AlbumPlayName;
import cn.fensaRo.utils.KeyInfo;
import cn.fensaRo.utils.LivePlayName;
import cn.fensaRo.utils.WifiBoxManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies from the box arrive as messages on the Handler built in initHandler, so every box
 * request here finishes asynchronously.
 */
public class StereoSettingActivity extends StereoBaseActivity {
    /**
     * Request code for the rename screen; onActivityResult uses it to tell this result apart from
     * code 0, which the shortcut rows use.
     */
    public static final int requestCode_rename = 0x2713;

    // 放置四个快捷按钮布局
    private LinearLayout shortcutMainView;

    private TextView mBoxName;

    // 放置四个view
    private List<View> shortcutViews = new ArrayList<>();

    // 音箱信息view，点击进入重命名
    private View stereoInfoView;

    // 记录锁定view
    private View lockView;

    // 确定按钮
    private TextView deleteView;

    // 我们点击了哪个键
    private int clickIndex = 0;
    /**
     * Collection entry chosen for the tapped key; null until the first successful selection, and
     * BIND_OK refreshes a row only when it is set.
     */
    private CollectionBean bean;
    /**
     * Key indices whose binding is still to be queried; the head is the query in flight. It is
     * filled with 0..3 by creatShortcutView.
     */
    private List<Integer> queryQueue = new ArrayList<>();

    /**
     * Box whose settings are shown, read from the "Stereo" intent extra; changes are persisted
     * through StereoManager.saveStereoData.
     */
    StereoConnect connect;
    private ImageView connectImage;

    /**
     * Placeholder title and description per row; its size sets how many rows and key queries there
     * are.
     */
    private List<MoniData> moniList = new ArrayList<>();

    @Deprecated
    class MoniData {
        public MoniData(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }

        String title = "";
        String desc = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stereo_setting_activity);
        // Must run before initView, because creatShortcutView builds one row per moniList item;
        // with an empty list no rows are built, the queue stays empty and requestData queries
        // nothing.
        creatMoniData();
        mCurActivityShowMenu.add(R.id.menu_set);
        mCurActivityShowMenu.add(R.id.menu_exit);
        initTitleBar();
        initView();
        // Runs after initView because it writes into mBoxName and connectImage, which initView
        // looks up.
        initIntent(getIntent());
        // Last, because the query queue is only filled while initView builds the rows.
        requestData();
    }

    public void initIntent(Intent intent) {
        if (intent != null) {
            connect = (StereoConnect) intent.getSerializableExtra("Stereo");
            // Name and switch image are set only when the box has a name. Automatic 1 shows the
            // close image and 0 shows the open image, the same mapping the switch click uses.
            if (!TextUtils.isEmpty(connect.getName())) {
                mBoxName.setText(connect.getName());
                if (connect.getAutomatic() == 1) {
                    connectImage.setImageResource(R.drawable.image_dialog_switchbtn_close);
                } else {
                    connectImage.setImageResource(R.drawable.image_dialog_switchbtn_open);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        setTitle("设置客厅音箱");

        shortcutMainView = (LinearLayout) findViewById(R.id.stereo_setting_shortcut_item_layout);
        mBoxName = (TextView) findViewById(R.id.stereo_setting_info_title);

        creatShortcutView();

        stereoInfoView = findViewById(R.id.stereo_setting_info_layout);
        stereoInfoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The new name comes back through onActivityResult under requestCode_rename.
                ActivityUtils.startActivityForResult(StereoSettingActivity.this, new Intent(StereoSettingActivity.this, StereoRenameActivity.class), requestCode_rename);
            }
        });

        connectImage = (ImageView) findViewById(R.id.stereo_setting_lock_option);
        connectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the automatic flag between 1 and 0 and saves the box at once, so leaving
                // the screen needs no further save.
                if (connect.getAutomatic() == 1) {
                    connect.setAutomatic(0);
                    connectImage.setImageResource(R.drawable.image_dialog_switchbtn_open);
                } else {
                    connect.setAutomatic(1);
                    connectImage.setImageResource(R.drawable.image_dialog_switchbtn_close);
                }
                StereoManager.getInstance(StereoSettingActivity.this).saveStereoData(connect);
            }
        });

        lockView = findViewById(R.id.stereo_setting_lock_layout);
        lockView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        deleteView = (TextView) findViewById(R.id.stereo_setting_delete_confirm);
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The box is deleted only when it has a MAC address, but the screen closes either
                // way.
                if(connect != null && !TextUtils.isEmpty(connect.getMac())){
                    StereoManager.getInstance(StereoSettingActivity.this).deleteStereoData(connect);
                }
                finish();
            }
        });
        // The guide background takes the same visibility as the guide_set view.
        findViewById(R.id.guide_bg).setVisibility(findViewById(R.id.guide_set).getVisibility());
    }

    // 这里没有数据第一次进入会把4个全部加载
    private void creatShortcutView() {
        // Without the layout no rows are built and nothing is queued.
        if (shortcutMainView == null) {
            return;
        }
        for (int i = 0; i < moniList.size(); ++i) {
            MoniData item = moniList.get(i);
            View itemView = LayoutInflater.from(this).inflate(R.layout.stereo_setting_shortcut_item, null, false);

            ImageView iconView = (ImageView) itemView.findViewById(R.id.stereo_setting_shortcut_icon);

            TextView titleView = (TextView) itemView.findViewById(R.id.stereo_setting_shortcut_title);
            TextView descView = (TextView) itemView.findViewById(R.id.stereo_setting_shortcut_desc);

            String title = "";
            String desc = "";

            if (item != null && item.title != null) {
                title = item.title;
            }
            if (item != null && item.desc != null) {
                desc = item.desc;
            }

            descView.setText(desc);
            titleView.setText(title);
            // Icons are chosen by position; a row past index 3 keeps the first icon.
            int iconid = R.drawable.stereo_setting_shortcut_icon1;
            if (i == 0) {
                iconid = R.drawable.stereo_setting_shortcut_icon1;
            } else if (i == 1) {
                iconid = R.drawable.stereo_setting_shortcut_icon2;
            } else if (i == 2) {
                iconid = R.drawable.stereo_setting_shortcut_icon3;
            } else if (i == 3) {
                iconid = R.drawable.stereo_setting_shortcut_icon4;
            }
            iconView.setImageResource(iconid);

            shortcutMainView.addView(itemView);
            shortcutViews.add(itemView);
            // Queues each row's index so requestData later fetches that key's binding from the
            // box.
            queryQueue.add(i);
            // Final copy of the loop index for the click listener to capture.
            final int clickI = i;
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickIndex = clickI;
                    // Request code 0 marks this result in onActivityResult, which then reads the
                    // chosen "rid".
                    startActivityForResult(new Intent(StereoSettingActivity.this, SelectPlayActivity.class), 0);
                    overridePendingTransition(R.anim.push_right_in, R.anim.no_anim);

                }
            });
        }

    }

    private void requestData() {
        // Only the head is queried. The next query starts from the handler after the reply, so at
        // most one query is outstanding.
        if (queryQueue != null && queryQueue.size() > 0) {
            int index = queryQueue.get(0);
            Log.d(StereoManager.TAG, "index=" + index);
            StereoManager.getInstance(this).queryBind(index);
        }
    }

    private void flushShortcutViews(int index, String title, String desc) {
        // Indices outside the built rows are ignored.
        if (index < 0 || index >= shortcutViews.size()) {
            return;
        }
        View view = shortcutViews.get(index);

        TextView titleView = (TextView) view.findViewById(R.id.stereo_setting_shortcut_title);
        TextView descView = (TextView) view.findViewById(R.id.stereo_setting_shortcut_desc);

        descView.setText(desc);
        titleView.setText(title);

    }

    /**
     * Binds the key at clickIndex to bean. A "radio" entry is bound as live content with its url
     * and type 0. Anything else is bound as an album with type 2, using a detail url built from
     * the channel address and rid when the address is not already one. These type numbers match
     * urlType 0 and 2 read back in QUERY_BIND_OK.
     */
    private void bindLogic() {
        if (bean != null) {
            Log.d(StereoManager.TAG, "clickIndex+1=" + clickIndex);
            Log.d(StereoManager.TAG, "bean.rtp=" + bean.rtp);
            if (bean.rtp.equals("radio")) {
                LivePlayName keyLivePlayName = new LivePlayName(bean.rid, "live", bean.ChannelName, "radio");
                StereoManager.getInstance(this).bindKeyLive(bean.rid, clickIndex, bean.url, 0, keyLivePlayName);

            } else {
                String url = bean.ChannelAddress;
                if (!StereoUtils.isAlbumDetailUrl(url)) {
                    // 如果不是详情链接，用专辑id生成详情链接
                    url = StereoUtils.getAlbumDetailsUrl(StereoUtils.createBoxAlbumChaptersListData(url, bean.rid), "1", false);

                }
                LogUtils.d("bindKeyAlbum detailUrl " + url + " album id " + bean.rid + " album name " + bean.ChannelName);
                AlbumPlayName keyAlbumPlayName = new AlbumPlayName(bean.rid, "", bean.ChannelName, "chapter", "");
                StereoManager.getInstance(this).bindKeyAlbum("", clickIndex, url, 2, keyAlbumPlayName);
            }
        }
    }

    /**
     * Looks up collection entry "100001" and plays it on the box as live radio. It builds a JSON
     * object with cid, cli, cnm and ctp and passes type 0 with the entry's url.
     */
    void testPlay()
    {
        LogUtils.d("testPlay start");
        CollectionManager manager = CollectionManager.getInstance();
        Cursor cursor = manager.query(DatabaseHelper.getInstance(getApplicationContext()),"100001");
        if(!cursor.moveToFirst()){
            cursor.close();
            return;
        }
        LogUtils.d("testPlay init jo");

        String url = cursor.getString(cursor.getColumnIndex("url"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        JSONObject jo = new JSONObject();
        try {
            jo.put("cid","100001");
            jo.put("cli","live");
            jo.put("cnm",name);
            jo.put("ctp","radio");
        }catch (JSONException e)
        {
            e.printStackTrace();
            LogUtils.d("testPlay init jo err " + e);
        }
        LogUtils.d("testPlay play ,name " + jo);
        StereoManager.getInstance(this).play(jo,"100001",url,0, false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from a shortcut row; a missing or empty rid leaves the key unchanged.
        if (requestCode == 0) {
            if (data != null) {
                String rid = data.getStringExtra("rid");
                if (!TextUtils.isEmpty(rid)) {
                    updatePlayView(rid);
                }
            }
        } else if (requestCode == requestCode_rename) {
            if (data != null) {
                String name = data.getStringExtra("name");
                updateBoxName(name);
            }
        }

    }

    private void updateBoxName(String name) {
        // Looks the title view up again if it is not set yet.
        if (mBoxName == null) {
            mBoxName = (TextView) findViewById(R.id.stereo_setting_info_title);
        }
        mBoxName.setText(name);
        // Later saves of this box (the auto-connect switch) then keep the new name.
        connect.setName(name);
    }

    /**
     * Loads the collection row for rid into a new bean, then binds it to the tapped key. If no row
     * matches, the cursor is closed and bean keeps its previous value with no bind.
     */
    private void updatePlayView(String rid) {
        CollectionManager manager = CollectionManager.getInstance();
        Cursor cursor = manager.query(DatabaseHelper.getInstance(getApplicationContext()), rid);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        bean = new CollectionBean();
        bean.rtp = cursor.getString(cursor.getColumnIndex("rtp"));
        bean.rid = cursor.getString(cursor.getColumnIndex("rid"));
        // myindex is stored as an int column and kept on the bean as a string.
        int index =  cursor.getInt(cursor.getColumnIndex("myindex"));
        bean.index = Integer.toString(index);
        bean.ChannelID = bean.rid;
        bean.ChannelName = cursor.getString(cursor.getColumnIndex("name"));
        bean.ChannelEnName = cursor.getString(cursor.getColumnIndex("ename"));
        bean.ChannelAddress = cursor.getString(cursor.getColumnIndex("url"));

        // The same url column fills both ChannelAddress, used by album binds, and url, used by
        // radio binds.
        bean.url = cursor.getString(cursor.getColumnIndex("url"));

        bean.RadioLogo = cursor.getString(cursor.getColumnIndex("logo"));
        bean.logo = cursor.getString(cursor.getColumnIndex("logo"));
        bean.sn = cursor.getString(cursor.getColumnIndex("sn"));
        bean.newest_chap_id = cursor.getString(cursor.getColumnIndex("newest_chap_id"));
        bean.newest_chap_name = cursor.getString(cursor.getColumnIndex("newest_chap_name"));
        bean.newest_chap_time = cursor.getString(cursor.getColumnIndex("newest_chap_time"));
        // The cursor is closed before bindLogic; every needed value has been copied into bean.
        cursor.close();
        bindLogic();
    }

    @Deprecated
    private void creatMoniData() {
        // Four placeholder items, one for each shortcut key; their texts show until the box
        // reports a binding.
        for (int i = 0; i < 4; ++i) {
            MoniData item = new MoniData("标题" + i, "说明" + i);
            moniList.add(item);
        }
    }

    @Override
    protected void initHandler() {
        // Runs on the thread that builds it; the box manager reports bind, query and name events
        // by msg.what.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.d(StereoManager.TAG, "setting msg.what=" + msg.what);
                switch (msg.what) {
                    case WifiBoxManager.BIND_OK:// 绑定Key成功
                        Log.d(StereoManager.TAG, "WifiBoxManager.BIND_OK");
                        if (bean != null) {
                            // The refreshed row shows the channel name and newest chapter name of
                            // the entry just bound.
                            flushShortcutViews(clickIndex, bean.ChannelName, bean.newest_chap_name);
                        }
                        Toast.makeText(StereoSettingActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                        break;
                    case WifiBoxManager.BIND_FAILED:// 绑定Key失败
                        Log.d(StereoManager.TAG, "WifiBoxManager.BIND_FAILED");
                        Toast.makeText(StereoSettingActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                        break;
                    // msg.obj carries the key's KeyInfo. urlType 0 is radio and 1 is replay, both
                    // named by "cnm"; 2 is album, named by "an". Any other type shows empty text.
                    // For example, with queue [0,1,2,3] the reply fills row 0, leaves [1,2,3] and
                    // queries key 1.
                    case WifiBoxManager.QUERY_BIND_OK:// 查询绑定成功(即所有绑定的按键数据)
                        Log.d(StereoManager.TAG, "activity rec QUERY_BIND_OK ");
                        // Replies that arrive after the queue is empty are ignored.
                        if (queryQueue.size() > 0) {
                            KeyInfo info = (KeyInfo) msg.obj;
                            String des = "";
                            String name = "";
                            if (info.urlType == 0) {
                                des = "电台";
                                name = JsonUtils.getString(info.name,"cnm");
                            } else if (info.urlType == 1) {
                                name = JsonUtils.getString(info.name,"cnm");
                                des = "回播";
                            } else if (info.urlType == 2) {
                                name = JsonUtils.getString(info.name,"an");
                                des = "专辑";
                            }

                            flushShortcutViews(queryQueue.get(0), name, des);
                            queryQueue.remove(0);
                            requestData();
                        }
                        break;
                    case WifiBoxManager.QUERY_BIND_FAILED:// 查询失败
                        Log.d(StereoManager.TAG, "QUERY_BIND_FAILED");
                        // The failed key keeps its placeholder; the next key is queried.
                        if (queryQueue.size() > 0) {
                            queryQueue.remove(0);
                            requestData();
                        }
                        break;
                    case WifiBoxManager.DEVICE_NAME:
                        // Shows the device name held by WifiBoxManager; the StereoConnect object
                        // is not changed here.
                        String rename = WifiBoxManager.getInstance(StereoSettingActivity.this).getDeviceName();
                        TextView nameView = (TextView) findViewById(R.id.stereo_setting_info_title);
                        nameView.setText(rename);
                    default:
                        break;
                }
            }
        };
    }

}
