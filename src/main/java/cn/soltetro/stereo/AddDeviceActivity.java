/*
 * Pairs a speaker with the phone's Wi-Fi network. The screen takes a network name and password,
 * hands them to StereoManager, and shows a ConnectDialog while it waits. Success and failure
 * arrive as message codes on mHandler, as does the activity's own 60-second timeout. Each of these
 * goes through onConnectResult, which closes the progress dialog. On success it then opens
 * Dialog_BindOk, which offers a way on to NewPlayActivity.
 */
package cn.soltetro.stereo;

import InternetRadio.all.NewPlayActivity;
import InternetRadio.all.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.soltetro.utils.ActivityUtils;
import cn.soltetro.utils.CommUtils;
import cn.fensaRo.utils.Utils;
import cn.fensaRo.utils.WifiBoxManager;

public class AddDeviceActivity extends StereoBaseActivity
{

    /**
     * Address opened in the in-app web view when the view with id url is tapped.
     */
    private static final String url = "www.baidu.com";

    private EditText wifi;
    private EditText pwd;
    /**
     * What-code for this activity's pairing timeout. onConnectResult and onDestroy remove it, so a
     * late timeout cannot report after a result or after the activity is gone.
     */
    private static final int MSG_DELAY = 9981;
    /**
     * Internal result codes passed directly to onConnectResult; in the code here they are never
     * sent through mHandler.
     */
    private static final int errCode_OK = 2220;
    private static final int errCode_Cancel = 2221;
    private static final int errCode_Fail = 2222;
    private static final int errCode_Delay = 2223;
    /**
     * Guards against handling more than one success per attempt; tryStart clears it before each
     * pairing.
     */
    private boolean isBind = false;
    private ConnectDialog dialog;
    private Dialog_BindOk mDialog_BindOk;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddevice);
        init();
    }

    private void init()
    {
        mCurActivityShowMenu.add(R.id.menu_set);
        mCurActivityShowMenu.add(R.id.menu_exit);

        // 初始化顶部状态栏
        initTitleBar();
        setTitle("添加新设备");

        wifi = (EditText) findViewById(R.id.wifi);
        pwd = (EditText) findViewById(R.id.pwd);

        // The network name field starts with the value from Utils.getSSID, and the user may edit
        // it before pairing.
        wifi.setText(Utils.getSSID(this));

        mDialog_BindOk = new Dialog_BindOk(this);

        // The first listener serves the close button and the second the room button. The second
        // opens NewPlayActivity with showBoxGuide set to true and then finishes this screen, since
        // it only appears after a successful pairing.
        mDialog_BindOk.setListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //关闭
                mDialog_BindOk.dismiss();
            }
        }, new View.OnClickListener(){
            @Override
            public void onClick(View v){
                //创建房间
                Intent intent = new Intent(AddDeviceActivity.this, NewPlayActivity.class);
                intent.putExtra("showBoxGuide", true);
                ActivityUtils.startActivity(v.getContext(), intent);
                mDialog_BindOk.dismiss();
                finish();
            }
        });
    }

    /**
     * Click handler for the views with ids url and start; any other id is ignored.
     */
    public void xmlClick(View v)
    {
        switch (v.getId())
        {
            case R.id.url:
                ActivityUtils.startWebView(v.getContext(), url, "音箱连接", "");
                break;
            case R.id.start:
                tryStart();
                break;

            default:
                break;
        }
    }

    private void tryStart()
    {
        // The password is checked after trimming, so spaces alone count as empty, but doConnect
        // sends the untrimmed text.
        if (TextUtils.isEmpty(pwd.getText().toString().trim()))
        {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommUtils.isConnectWifi(this))
        {
            Toast.makeText(this, "请设置WIFI", Toast.LENGTH_SHORT).show();
        }
        else
        {
            isBind = false;
            doConnect();
            dialog = new ConnectDialog(this);
            // The listener must be set before show, because ConnectDialog binds it in init during
            // onCreate, which runs on the first show. Without it, the cancel button would only
            // dismiss the dialog and no result would be reported.
            dialog.setCancnelListenr(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    onConnectResult(errCode_Cancel);
                }
            });
            // A fresh 60 s timeout for each attempt; if no result arrives first, MSG_DELAY reports
            // errCode_Delay.
            Message delayMsg = new Message();
            delayMsg.what = MSG_DELAY;
            mHandler.sendMessageDelayed(delayMsg, 60 * 1000);
            dialog.show();
        }
    }

    private void doConnect()
    {
        StereoManager.getInstance(this).smartConfigDevice(wifi.getText().toString(), pwd.getText().toString());
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Drops a pending timeout so it is not delivered after the activity is destroyed.
        mHandler.removeMessages(MSG_DELAY);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    /**
     * Cancels the pending timeout first, so an attempt yields one result. Success fills and closes
     * the progress dialog, then shows mDialog_BindOk. Cancel, failure and timeout close it at
     * once, with a toast for failure and timeout.
     */
    private void onConnectResult(int errCode)
    {
        mHandler.removeMessages(MSG_DELAY);
        switch (errCode)
        {
            case errCode_OK:
                dialog.hide(true);
                Toast.makeText(this, "配对成功", Toast.LENGTH_SHORT).show();
                //弹出是否创建房间，或者导航
                mDialog_BindOk.show();
                break;

            case errCode_Cancel:
                dialog.hide(false);
                break;

            case errCode_Fail:
                dialog.hide(false);

                Toast.makeText(this, "配对失败", Toast.LENGTH_SHORT).show();

                break;

            case errCode_Delay:
                Toast.makeText(this, "连接超时", Toast.LENGTH_SHORT).show();
                dialog.hide(false);
                break;

            default:
                break;
        }
    }

    @Override
    protected void initHandler()
    {
        // Builds mHandler to map message codes to pairing results: MSG_DELAY to timeout,
        // StereoManager.SMART_STEREO_OK to success, and WifiBoxManager.TOAST_TIMEOUT to failure.
        mHandler = new Handler()
        {
            @Override
            public void dispatchMessage(Message msg)
            {
                super.dispatchMessage(msg);
                switch (msg.what)
                {

                    case MSG_DELAY:
                        onConnectResult(errCode_Delay);
                        break;

                    case StereoManager.SMART_STEREO_OK:

                        // isBind is reset by each new pairing, so only its first success is
                        // handled.
                        if (!isBind)
                        {
                            onConnectResult(errCode_OK);
                            isBind = true;
                        }

                        break;

                    case WifiBoxManager.TOAST_TIMEOUT:
                        onConnectResult(errCode_Fail);
                        break;

                    default:
                        break;
                }
            }
        };
    }

}
