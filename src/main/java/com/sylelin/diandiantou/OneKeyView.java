/*
 * Builds in code a dialog view that collects a phone number and a payment account and submits them
 * through an embedded web view. The constructor creates the dialog, web view and overlay before
 * the form; load() places the form and registers the result listener; show() hands this view to
 * the dialog. A valid submit stores both values in DianDianTou's static fields, reveals the
 * overlay and starts the load; the listener later hides the overlay and, on success, closes the
 * dialog.
 */
package com.sylelin.diandiantou;

import InternetRadio.all.R;
import InternetRadio.all.lib.AnyRadioApplication;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PrefUtils;

import com.sylelin.common.util.Util;
import com.sylelin.common.util.android.AUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 点点零钱  注册客户端 显示界面，根据 点点接口 所写
 */
public class OneKeyView extends RelativeLayout{

	FrameLayout mainLayout;
	OneKeyWebView webView;

	View registView ;
	View loadingView;

	MyDialog myDialog;
	private Context context;

	public OneKeyView(Context context) {
		super(context);
		this.context=context;
		init(context);
		setup(context);
	}

	/**
	 * Order matters: makeRegistView adds webView to the form and attaches loadingView, so both
	 * must exist before it runs or it would add a null view.
	 */
	private void init(Context context){
		myDialog=new MyDialog(context);
		webView=new OneKeyWebView(context);
		mainLayout = new FrameLayout(context);
		loadingView=makeLoadingView(context);
		registView=makeRegistView(context);
	}

	private void setup(Context context){

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mainLayout.setLayoutParams(params);

		addView(mainLayout);
	}

	/**
	 * 点点零钱的注册界面  包括写支付宝账户和用手机号注册
	 * @param context
	 * @return
	 */
	private View makeRegistView(final Context context){
		RelativeLayout main=new RelativeLayout(context);
		ScrollView scroll=new ScrollView(context);
		LinearLayout linear=new LinearLayout(context);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView title= new ImageView(context);
		
		Bitmap bmp =MyBmp.getBitmap();
		
		// The banner is a third of the screen height, for example 640 pixels on a screen 1920
		// pixels high.
		int height=AUtil.getDeviceHeight(context)/3;

		LinearLayout.LayoutParams param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height);
		title.setLayoutParams(param);
		title.setImageBitmap(bmp);

		linear.addView(title);

			// The web view stays in the form at 6 by 6 pixels and hidden; the click handler makes
			// it visible when the submit starts.
			webView.setLayoutParams(new LinearLayout.LayoutParams(6,6));
			linear.addView(webView);
			webView.setVisibility(View.GONE);

		TextView lines=new TextView(context);
		lines.setHint(" ");
		lines.setSingleLine();
		linear.addView(lines);

		ImageView title1= new ImageView(context);
		int width=AUtil.getDeviceWidth(context)*2/3;
		param =new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
		title1.setLayoutParams(param);
		CommUtils.setCacheImageResource(title1, R.drawable.diandiantou_safe);
		linear.addView(title1);
		
		final EditText phone=new EditText(context);
		// The phone field starts locked and is unlocked only when neither the app-reported number
		// nor the saved soltetro_phone preference is a valid mobile number, so a valid known
		// number cannot be edited.
		phone.setEnabled(false);
		String phonestr= getPhoneNumber(AnyRadioApplication.getPhoneNumber());
		
		// The preference is read only as a fallback, when the app number, after its +86 prefix is
		// dropped, fails the check.
		if (!isMobileNO(phonestr)) {
			phonestr=PrefUtils.getPrefString(context, "soltetro_phone", "");
		}
		
		if (!isMobileNO(phonestr)) {
			phone.setEnabled(true);
		}

		phone.setText(phonestr);
		
		phone.setLayoutParams(new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT));
		phone.setSingleLine();
		linear.addView(phone);

		TextView info2=new TextView(context);

		info2.setText("您的手机号码将是星河理财的用户名和密码");
		info2.setGravity(Gravity.CENTER_HORIZONTAL);
		linear.addView(info2);

		final EditText aliPay=new EditText(context);
		aliPay.setHint("请输入您的支付宝帐号");
		aliPay.setLayoutParams(new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT));
		aliPay.setSingleLine();
		linear.addView(aliPay);

		TextView info=new TextView(context);
		info.setText("您可以通过以上支付宝获得现金奖励");
		info.setGravity(Gravity.CENTER_HORIZONTAL);
		info.setSingleLine();
		linear.addView(info);

		MyButton btn=new MyButton(context);
		btn.setText("点击获得2元奖励");
		btn.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

		info.setSingleLine();
		linear.addView(btn);
		
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneText=null;
				String payAccount=null;
				// Checks run in order and stop at the first failure, so at most one toast appears:
				// missing phone, then invalid phone, then missing account; the account text is not
				// trimmed.
				if(phone.getText()!=null){
					phoneText=phone.getText().toString().trim();
				}
				if(aliPay.getText()!=null){
					payAccount=aliPay.getText().toString();
				}
				boolean isOk=true;
				if(Util.isNull(phoneText)){
					isOk=false;
					Toast.makeText(context,  "您的手机号码还没输入呢!", Toast.LENGTH_SHORT).show();
				}else if(!isMobileNO(phoneText)){
					isOk=false;
					Toast.makeText(context, "您输入的手机号码不合法!", Toast.LENGTH_SHORT).show();
				}else if(Util.isNull(payAccount)){
					isOk=false;
					Toast.makeText(context, "您的支付宝帐号还没输入呢!", Toast.LENGTH_SHORT).show();
				}
				
				if(isOk){
					DianDianTou.telNum=phoneText;
					DianDianTou.payAccount=payAccount;
					// The overlay and web view stay visible until the result listener set in
					// load() hides them, so without load() nothing here hides them again.
					loadingView.setVisibility(View.VISIBLE);
					webView.setVisibility(View.VISIBLE);
					webView.loadURL();
				}
			}
		});
		linear.setPadding(8, 0, 8, 0);
		scroll.addView(linear);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		scroll.setLayoutParams(params);

		main.addView(scroll);

		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		loadingView.setLayoutParams(params);

		main.addView(loadingView);
		
		loadingView.setVisibility(View.GONE);

		return main;
	}


	public static boolean isNumeric(String str){  
		// The pattern allows zero digits, so an empty string counts as numeric; isMobileNO relies
		// on its own length check for that case.
		Pattern pattern = Pattern.compile("[0-9]*");  
		Matcher isNum = pattern.matcher(str);  
		if( !isNum.matches() ){  
			return false; 
		}  
		return true; 
	}
	
	/** 
	 * 验证手机格式 
	 */ 
	public static boolean isMobileNO(String mobiles) { 
		
		// The cheap checks come first: the value must be exactly 11 characters and all digits
		// before the prefix pattern runs.
		if (Util.isNull(mobiles)||mobiles.length()!=11||!isNumeric(mobiles)) {
			return false;
		}
		// 11位数字，以13、15（154除外）、17、18开头

		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,0-9])|(17[0,0-9]))\\d{8}$";
		// For example 13812345678 and 17012345678 match, while 15412345678 fails on the 154 prefix
		// and 14512345678 fails because 14 is not listed.
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(mobiles);
		return m.matches(); 
	}
	
	private View makeLoadingView(final Context context){
		RelativeLayout main=new RelativeLayout(context);
		RelativeLayout bg=new RelativeLayout(context);
		bg.setBackgroundColor(0x88000000);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bg.setLayoutParams(params);
		main.addView(bg);

		Loading loadingView=new Loading(context);

		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		loadingView.setLayoutParams(params);
		main.addView(loadingView);
		
		return main;
	}

	/**
	 * Calling load() again replaces the listener and re-adds the same form, which works because
	 * removeAllViews first detaches it from mainLayout.
	 */
	public void load(){
		mainLayout.removeAllViews();
		mainLayout.addView(registView);
		webView.setDianDianTouResultListener(new DianDianTouResultListener() {
					@Override
					public void onResult(final boolean isOk, final String contet) {
						// UI changes are posted through runOnUiThread, and the context must be an
						// Activity for the cast to succeed.
						if (isOk) {
							Activity app=(Activity)context;
							app.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context, "恭喜您注册成功,您获得的2元将在24小时内到账，请关注您的支付宝!", Toast.LENGTH_SHORT).show();
									loadingView.setVisibility(View.GONE);
									webView.setVisibility(View.GONE);
									DianDianTou.actionSync();
									myDialog.cancel();
								}
							});
						}else if(contet.equals("Registration Fail")){
							myDialog.cancel();
						} else {
							Activity app=(Activity)context;
							app.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(context,"注册失败！您的手机号码已注册过！", Toast.LENGTH_SHORT).show();
									loadingView.setVisibility(View.GONE);
									webView.setVisibility(View.GONE);
								}
							});
						}
						
					}
				});

	}
	
	public void show(){
		if(!myDialog.isShowing()){
			myDialog.setView(this);
		}
		myDialog.show();
	}
	
	private String getPhoneNumber(String phoneNumber){
		String phone=phoneNumber;
	    // Drops the first three characters when +86 appears, turning +8613812345678 into
	    // 13812345678; null and other values pass through unchanged.
	    if (phoneNumber!=null&&phoneNumber.indexOf("+86") != -1){ 
	    	phone=phone.substring(3);
	    }
	    return phone;
	}
}
