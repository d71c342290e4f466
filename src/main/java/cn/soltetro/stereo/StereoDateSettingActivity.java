/*
 * Lets the user tick any of seven weekday rows and hands the ticks back to the caller as an int
 * array. creatData seeds one DataModel per label in weeks from the incoming int-array extra, and
 * initView gives that same list to WeekSelectAdapter. A row tap flips the shared model's isSelect
 * and flushList redraws. When leaving, by the back key or by onClick getting the title's left
 * image, exitLogic reads the list back in the same order, sets it as the result and finishes.
 */
package cn.soltetro.stereo;

import InternetRadio.all.R;
import InternetRadio.all.lib.BaseFragmentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class StereoDateSettingActivity extends BaseFragmentActivity implements View.OnClickListener{

    // 星期列表
    private ListView weekList;
    
    private WeekSelectAdapter weekSelectAdapter;
    
    /**
     * Shared by reference with the adapter, so a flag flipped in a row listener is what
     * getResultWeeks later reads; index i always matches weeks[i].
     */
    private List<DataModel> dataList = new ArrayList<DataModel>();
    
    /**
     * Labels Monday to Sunday; an entry's position is also its slot in the incoming and returned
     * int arrays.
     */
    private String[] weeks = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stereo_setting_date_activity);
		creatData();
		initTitleBar();
		initView();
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
	
	private void initView(){
		
		setTitle("定时播放");
		
		mRight2Btn.setVisibility(View.GONE);
		
		weekList = (ListView) findViewById(R.id.stereo_week_list);
		
		// The application context is used only to inflate row layouts.
		weekSelectAdapter = new WeekSelectAdapter(getApplicationContext());
		
		weekSelectAdapter.setData(dataList);
		
		weekList.setAdapter(weekSelectAdapter);
	}
	
	private void creatData(){
		// 获取已选择的星期
		int[] intentWeeks = getIntent().getIntArrayExtra(StereoConstant.INTENT_STEREO_SELECT_WEEKS);
		for (int i = 0; i < weeks.length; i++) {
			DataModel dataModel = new DataModel();
			dataModel.name = weeks[i];
			// 赋值为已选择的状态
			if (intentWeeks != null && i < intentWeeks.length) {
				dataModel.isSelect = intentWeeks[i];
			}
			
			dataList.add(dataModel);
		}
	}
	
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.title_left_img: // 点击返回按钮
            exitLogic();
            break;

        default:
            break;
        }
    }
    
    private void flushList(){
    	weekSelectAdapter.setData(dataList);
    	weekSelectAdapter.notifyDataSetChanged();
    }
    
    private void exitLogic(){
        Intent intent = new Intent();
        intent.putExtra(StereoConstant.INTENT_STEREO_SELECT_WEEKS, getResultWeeks());
        // The caller gets this custom result code, not RESULT_OK, and must compare against it to
        // read the extra.
        setResult(StereoConstant.INTENT_STEREO_SELECT_WEEKS_RESULTCODE, intent);
        finish();
        // Called after finish so the exit uses the slide-out animation instead of the default one.
        overridePendingTransition(R.anim.no_anim, R.anim.push_right_out);
    }
    
    private int[] getResultWeeks(){
    	// The array length comes from the list, seven after creatData; a null entry would leave
    	// its slot at 0.
    	int[] resultWeeks = new int[dataList.size()];
    	
    	for (int i = 0; i < dataList.size(); i++) {
			DataModel dataModel = dataList.get(i);
			if (dataModel != null) {
				resultWeeks[i] = dataModel.isSelect;
			}
		}
    	
    	return resultWeeks;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 回退
            exitLogic();
        }
        // True is returned for every key code, so no key reaches the base handling from here; back
        // additionally writes the result and finishes.
        return true;
	}
    
    class DataModel{
    	public String name;// 周数名字
    	public int isSelect = 0;// 是否选择  默认0 没选 1选择
    }
    
    class ViewHolder{
    	public View clickView;
    	public TextView nameView;
    	public ImageView selectView;
    }
    
	public class WeekSelectAdapter extends BaseAdapter {

		private List<DataModel> mDataList = new ArrayList<DataModel>();
		private Context mContext;
		public WeekSelectAdapter(Context context) {
			mContext = context;
		}
		
		public void setData(List<DataModel> dataList){
			this.mDataList = dataList;
		}
		
		@Override
		public int getCount() {
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public Object getItem(int paramInt) {
			return null;
		}

		@Override
		public long getItemId(int paramInt) {
			return paramInt;
		}

		@Override
		public View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
			ViewHolder holder = null;
			// Reads the activity's dataList directly; setData is only ever given that same list,
			// so the position is in range of getCount.
			final DataModel dataModel = dataList.get(paramInt);
			String name = "";
			if (dataModel == null) {
				name = "";
			}else{
				name = dataModel.name;
			}
			
			if (name == null) {
				name = "";
			}
			
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.stereo_week_select_item, null, false);
				holder = new ViewHolder();
				holder.clickView = convertView.findViewById(R.id.stereo_week_item_layout);
				holder.nameView = (TextView) convertView.findViewById(R.id.stereo_week_item_name);
				holder.selectView = (ImageView) convertView.findViewById(R.id.stereo_week_item_select);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.nameView.setText(name);
			// 获取是否选中的状态
			if (dataModel.isSelect == 1) {
				holder.selectView.setVisibility(View.VISIBLE);
			}else{
				holder.selectView.setVisibility(View.GONE);
			}
			
			// The listener is set on every bind because a recycled row may now show a different
			// DataModel.
			holder.clickView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Any value other than 1 becomes 1, so 0 gives 1, 1 gives 0 and an incoming 2
					// also gives 1.
					dataModel.isSelect = dataModel.isSelect == 1 ? 0 : 1;
					flushList();
				}
			});

			return convertView;
		}
	}
}
