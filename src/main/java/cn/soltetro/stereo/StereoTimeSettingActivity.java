/*
 * Screen for choosing a timed-play time. Hour and minute wheels start at the current time, and a
 * repeat weekday set comes from the "day" extra and is edited in StereoDateSettingActivity. A
 * switch turns timing on or off and hides the time rows when off. Confirm returns the wheel time
 * as "time" and "timeStamp", plus the weekdays as "day", with null days when the switch is off.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;
import InternetRadio.all.lib.BaseFragmentActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.alarm.wheel.AbstractWheel;
import cn.soltetro.alarm.wheel.OnWheelClickedListener;
import cn.soltetro.alarm.wheel.adpaters.NumericWheelAdapter;
import cn.soltetro.utils.CommUtils;

import java.util.Calendar;

/**
 * Implements View.OnClickListener so one onClick handles the title button, the switch, the weekday
 * row and confirm.
 */
public class StereoTimeSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private AbstractWheel hoursView;
    private AbstractWheel minsView;

    private TextView confirmView;

    private View toWeekView;

    private TextView weekView;

    // 一周的每一天
    private int[] moniWeeks = null;

    // 是否支持定时播放
    boolean settime = true;

    private ImageView settimeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stereo_setting_time_activity);
        initData();
        initTitleBar();
        initIntent(getIntent());
        // Must follow initIntent, because initView already shows the weekdays from moniWeeks.
        initView();
        initWheelTime();
    }

    public void initIntent(Intent intent) {
        if (intent != null) {
            int[] moniWeeksget = intent.getIntArrayExtra("day");
            // A missing or empty array keeps the previous value, null on first entry.
            if (moniWeeksget != null && moniWeeksget.length > 0) {
                moniWeeks = moniWeeksget;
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

    private void initData() {
    }

    private void initView() {

        setTitle("定时播放");

        // Hides the second right-hand title button.
        mRight2Btn.setVisibility(View.GONE);

        hoursView = (AbstractWheel) findViewById(R.id.stereo_time_setting_hour);
        minsView = (AbstractWheel) findViewById(R.id.stereo_time_setting_mins);

        confirmView = (TextView) findViewById(R.id.stereo_time_confirm);
        confirmView.setOnClickListener(this);

        weekView = (TextView) findViewById(R.id.stereo_time_date_to);

        toWeekView = findViewById(R.id.stereo_time_setting_date_layout);

        settimeImage = (ImageView) findViewById(R.id.stereo_time_option);

        toWeekView.setOnClickListener(this);
        settimeImage.setOnClickListener(this);

        // Makes the weekday text and switch image match the starting state.
        flushTotalWeeksView();
        flushRepeatView();
    }

    // 定时播放时间轮
    private void initWheelTime() {
        // hour
        hoursView.setViewAdapter(new NumericWheelAdapter(this, 0, 23));
        hoursView.setCyclic(true);

        // mins
        minsView.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        minsView.setCyclic(true);

        // set current time
        Calendar c = Calendar.getInstance();
        int curHours = c.get(Calendar.HOUR_OF_DAY);
        int curMinutes = c.get(Calendar.MINUTE);
        hoursView.setCurrentItem(curHours);
        minsView.setCurrentItem(curMinutes);

        // add listeners
        OnWheelClickedListener click = new OnWheelClickedListener() {
            @Override
            public void onItemClicked(AbstractWheel wheel, int itemIndex) {
                // Tapping an item scrolls its wheel to that item with animation.
                wheel.setCurrentItem(itemIndex, true);
            }
        };
        hoursView.addClickingListener(click);
        minsView.addClickingListener(click);
    }

    private void flushTotalWeeksView() {
        weekView.setText(StereoUtils.getWeeksString(moniWeeks));
    }

    private void flushRepeatView() {
        if (settime) {
            CommUtils.setImageViewResource(settimeImage, R.drawable.image_dialog_switchbtn_open);
        } else {
            CommUtils.setImageViewResource(settimeImage, R.drawable.image_dialog_switchbtn_close);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. The left title image closes without a
        // result.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.title_left_img:
            exitLogic();
            break;
        case R.id.stereo_time_option:
            // Flips the switch and shows or hides the time rows to match.
            if (settime) {
                CommUtils.setImageViewResource(settimeImage, R.drawable.image_dialog_switchbtn_close);
                settime = false;
            } else {
                CommUtils.setImageViewResource(settimeImage, R.drawable.image_dialog_switchbtn_open);
                settime = true;
            }
            flushTimeSettingLayout();
            break;
        case R.id.stereo_time_setting_date_layout:
            Intent intent = new Intent(this, StereoDateSettingActivity.class);
            // Hands the current days, possibly null, to the weekday screen.
            intent.putExtra(StereoConstant.INTENT_STEREO_SELECT_WEEKS, moniWeeks);
            startActivityForResult(intent, StereoConstant.INTENT_STEREO_SELECT_WEEKS_REQUESTCODE);
            overridePendingTransition(R.anim.push_right_in, R.anim.no_anim);
            break;
        case R.id.stereo_time_confirm:
            // With timing off the caller receives null days.
            if (!settime) {
                moniWeeks = null;
            }

            // Because indices equal values, wheels on items 7 and 30 give getAlarmTime(7, 30) and
            // the matching timestamp.
            int saveHours = hoursView.getCurrentItem();
            int saveMins = minsView.getCurrentItem();
            Intent intentreust = new Intent();
            String intentTime = StereoUtils.getAlarmTime(saveHours, saveMins);
            long setTimeStamp = StereoUtils.getSetAlarmTimeStamp(saveHours, saveMins);
            intentreust.putExtra("timeStamp", setTimeStamp);
            intentreust.putExtra("day", moniWeeks);
            intentreust.putExtra("time", intentTime);
            // Set before finishing so the caller receives it. Leaving any other way sets no
            // result.
            setResult(Activity.RESULT_OK, intentreust);

            exitLogic();
            break;
        default:
            break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the weekday screen's own result code updates the days; other returns keep the
        // current set.
        if (requestCode == StereoConstant.INTENT_STEREO_SELECT_WEEKS_REQUESTCODE && resultCode == StereoConstant.INTENT_STEREO_SELECT_WEEKS_RESULTCODE) {
            moniWeeks = data.getIntArrayExtra(StereoConstant.INTENT_STEREO_SELECT_WEEKS);
            flushTotalWeeksView();
            // Redraws the switch from settime, which this result does not change.
            flushRepeatView();
        }
    }

    private void exitLogic() {
        this.finish();
        overridePendingTransition(R.anim.no_anim, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the title's left button, closing with the slide-out animation.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitLogic();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows or hides the time rows, separators and weekday row together, following settime.
     */
    private void flushTimeSettingLayout() {
        if (settime) {
            findViewById(R.id.stereo_time_line3).setVisibility(View.VISIBLE);
            findViewById(R.id.stereo_time_line2).setVisibility(View.VISIBLE);
            findViewById(R.id.stereo_time_line4).setVisibility(View.VISIBLE);
            findViewById(R.id.stereo_time_setting_date_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.stereo_time_line1).setVisibility(View.VISIBLE);
            findViewById(R.id.stereo_time_line5).setVisibility(View.VISIBLE);
            findViewById(R.id.stereo_time_setting_mainlayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.stereo_time_line3).setVisibility(View.GONE);
            findViewById(R.id.stereo_time_line2).setVisibility(View.GONE);
            findViewById(R.id.stereo_time_line4).setVisibility(View.GONE);
            findViewById(R.id.stereo_time_setting_date_layout).setVisibility(View.GONE);
            findViewById(R.id.stereo_time_line1).setVisibility(View.GONE);
            findViewById(R.id.stereo_time_line5).setVisibility(View.GONE);
            findViewById(R.id.stereo_time_setting_mainlayout).setVisibility(View.GONE);
        }
    }
}
