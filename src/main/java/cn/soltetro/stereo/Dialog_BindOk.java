/*
 * Dialog shown after a successful pairing, with two buttons whose handlers the caller supplies
 * through setListener, sized to two thirds of the screen width when shown.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import cn.soltetro.utils.CommUtils;

public class Dialog_BindOk extends Dialog
{

    public Dialog_BindOk(Context context)
    {
        super(context, R.style._dialog_bg);
        // Content is set in the constructor, so setListener can find btn0 and btn1 right after
        // construction.
        initUI();
    }

    private void initUI()
    {
        setContentView(R.layout.dialog_box_bindok);
    }

    public void setListener(View.OnClickListener closeListener, View.OnClickListener guideListener)
    {
        findViewById(R.id.btn0).setOnClickListener(closeListener);
        findViewById(R.id.btn1).setOnClickListener(guideListener);
    }

    @Override
    public void show()
    {
        super.show();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Multiplies before dividing, unlike ConnectDialog, so a 1001 px screen gives 667 here
        // rather than 666.
        lp.width = CommUtils.getScreenWidth() * 2 / 3;
        getWindow().setAttributes(lp);
    }


}
