/*
 * Progress dialog for a pairing attempt whose bar advances on a timer rather than on reported
 * progress. show resets the count and starts ticks on the dialog's own handler. Each tick adds 3
 * and reschedules itself with a longer delay as the count grows, stopping once the count passes
 * 100. hide(true) fills the bar and closes shortly after, hide(false) closes at once, and dismiss
 * cancels any pending tick.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;

public class ConnectDialog extends Dialog
{
    private Context mContext;
    private ProgressBar bar;
    private TextView cancel;
    private static final int MSG_TICK = 1001;
    private int rate = 0;
    private long delayMillis = 300;
    /**
     * Read only in init, which runs from onCreate on the first show, so it must be set before
     * then. If it is absent, cancel just dismisses the dialog.
     */
    private View.OnClickListener cancelListener;

    public ConnectDialog(Context context, int theme)
    {
        super(context, R.style._dialog_bg);
        this.mContext = context;
    }

    public ConnectDialog(Context context)
    {
        super(context, R.style._dialog_bg);
        this.mContext = context;
    }

    /**
     * Returns false once rate exceeds 100, which ends the tick chain. With steps of 3 from 0, the
     * last value drawn is 99, and the stop comes at 102.
     */
    protected boolean updateBar() {
        if (rate > 100) {
            return false;
        } else {
            bar.setProgress(rate);
        }
        return true;
    }

    public void setCancnelListenr(View.OnClickListener listener)
    {
        cancelListener = listener;
    }
    private void init() {
        bar = (ProgressBar) findViewById(R.id.progress_horizontal);
        cancel = (TextView) findViewById(R.id.cancel);
        cancel.setOnClickListener(cancelListener==null?new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }:cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_connect);
        init();
    }

    @Override
    public void show() {
        // The first tick fires 300 ms later, after super.show() has run onCreate and bound the
        // bar. Each show counts from 0 again.
        rate = 0;
        startTime();
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is two thirds of the screen, with the division done first: a 1080 px screen gives
        // 1080 / 3 * 2 = 720.
        lp.width = CommUtils.getScreenWidth() / 3 * 2;
        getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss()
    {
        mHandler.removeMessages(MSG_TICK);
        super.dismiss();
    }

    private void startTime() {
        mHandler.sendEmptyMessageDelayed(MSG_TICK, delayMillis);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            case MSG_TICK:
                // Removing first leaves only the one tick scheduled below pending.
                removeMessages(MSG_TICK);
                rate += 3;
                if (updateBar()) {
                    // The bar slows as it fills: 300 ms per step below 36, 600 ms below 60, 1500
                    // ms below 81, then 2100 ms. For example, rate 33 waits 300 ms and rate 36
                    // waits 600 ms.
                    if (rate < 36) {
                        sendEmptyMessageDelayed(MSG_TICK, delayMillis);
                    } else if (rate < 60) {
                        sendEmptyMessageDelayed(MSG_TICK, delayMillis * 2);
                    } else if (rate < 81) {
                        sendEmptyMessageDelayed(MSG_TICK, delayMillis * 5);
                    } else {
                        sendEmptyMessageDelayed(MSG_TICK, delayMillis * 7);
                    }
                }
                break;
            // Posted by hide(true), so the full bar stays visible for 100 ms before the dialog
            // closes.
            case 10002:
                dismiss();
                break;

            }
        }
    };

    //success 表示配对成功，或者失败
    public void hide(boolean success)
    {
        // Does nothing when the dialog is not showing, so results that arrive after it has closed
        // leave it untouched.
        if (isShowing())
        {
            if (success)
            {
                bar.setProgress(100);
                mHandler.sendEmptyMessageDelayed(10002, 100);
            }
            else
            {
                dismiss();
            }
        }
    }
}
