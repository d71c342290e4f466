/*
 * Receives results from the WeChat SDK. onCreate hands the intent to an API object made with the
 * app's WeChat id, and finishes at once if the SDK does not take it. Login responses go to
 * ThirdPartyCommen and leave the screen open. Any other successful response runs the share task,
 * and every path other than login finishes the screen.
 */
package InternetRadio.all.wxapi;

import InternetRadio.all.lib.AnyRadioApplication;

import android.app.Activity;
import android.os.Bundle;

import cn.soltetro.task.TaskManager;
import cn.soltetro.thirdparty.ThirdPartyCommen;
import cn.soltetro.thirdparty.Values;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信回调页面：登录结果交给 ThirdPartyCommen，分享成功后做分享任务
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!WXAPIFactory.createWXAPI(this, Values.WeChat.WECHAT_CONSUMER_APPID, false)
				.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			// 登录流程结束时由 WeChatUtils 关闭本页面
			ThirdPartyCommen.getInstance().onReturned(this, resp);
			return;
		}
		if (resp.errCode == BaseResp.ERR_OK) {
			// 本页面马上关闭，积分提示显示在前台页面上
			TaskManager.doShareTask(AnyRadioApplication.mContext);
		}
		finish();
	}
}
