/*
 * Runs a WeChat OAuth login and sends webpage shares through the WeChat SDK client in iwxapi,
 * which the constructor creates and registers and release unregisters and drops. login checks that
 * WeChat is installed and supports the API, sends an auth request, and tells the caller's handler
 * only whether that request went out. The SDK's callback activity then hands its response to
 * onReturned, which trades the returned code for an access token over HTTPS and, on success,
 * fetches the user profile. Each request runs in ReqCodeAsyncTask and comes back to mHandler
 * tagged by an action string; the handler chains the two steps, fills the token, openid, nickname,
 * sex and head photo, finishes the activity and calls onSuccess. share builds a webpage message
 * from an argument array and sends it to a chat or to the timeline.
 */
package cn.soltetro.thirdparty;

import InternetRadio.all.R;
import InternetRadio.all.wxapi.WXEntryActivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.LogUtils;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WeChatUtils extends UserLoginUtils implements IUserShare{

	/**
	 * 信息错误，微信未安装
	 */
	public final static int MSG_WHAT_ERR_NOINSTILL = 608009;
	
	
	
	/**
	 * 信息错误，该微信版本没有该API
	 */
	public final static int MSG_WHAT_ERR_NOAPI = 608008;
	
	/**
	 * 登 录
	 */
	public final static int MSG_WHAT_LOGIN = 608001;
	/**
	 * 微信SDK请求登录
	 */
	public final static int MSG_WHTT_SENDREQ_LOGIN_RESULT = 608005;
	/**
	 * 微信SDK请求登录失败
	 */
	public final static int MSG_WHTT_SENDREQ_LOGIN_FAIL = 608006;
	
	/**
	 * 微信SDK请求登录成功
	 */
	public final static int MSG_WHTT_SENDREQ_LOGIN_OK = 608007;
	
	/**
	 * Set by onReturned for each login response; every path that ends the login finishes this
	 * activity and nulls the field.
	 */
	private WXEntryActivity activity;

	private IWXAPI iwxapi;
	
	private String wxopenid = "";
	
	/**
	 * Filled from the token response and later passed to onSuccess together with the openid taken
	 * from the profile response.
	 */
	private String wxtoken = "";
	
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this object; ReqCodeAsyncTask posts its results here as
	 * MSG_WHTT_SENDREQ_LOGIN_RESULT.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case MSG_WHTT_SENDREQ_LOGIN_RESULT:
				Bundle bundle = (Bundle) msg.obj;
                String action = bundle.getString("action");
                String result = bundle.getString("result");
                // "net error" is what doInBackground returns on a protocol or I/O exception; it
                // aborts either step before the action is looked at.
                if(null != result && result.equals("net error")) {
                	LogUtils.ShowToast(activity, activity.getString(R.string.LoginFaild), Toast.LENGTH_SHORT);
        			activity.finish();
        			activity=null;
                	return;
                }
                if ("getAccess".equals(action)) {// 获取access_token
                	// A non-200 response arrives here as an empty string. It, bad JSON, or a missing
                	// access_token or openid ends the login with the same toast as a net error.
                	if(null != result && !"".equals(result)) {
		        		JSONObject jo;
		        		try {
		        			jo = new JSONObject(result);
		        			LogUtils.d("WeChatUtils get access_token ok " + jo);
		        			wxtoken = JsonUtils.getString(jo, "access_token");
		        			String openid = JsonUtils.getString(jo, "openid");
		        			if(!"".equals(wxtoken) && !"".equals(openid)) {
		        				// The profile request needs both the token and the openid from
		        				// this response; the return below skips the failure toast.
		        				String user_info_url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + wxtoken +  "&openid=" + openid;
						    	new ReqCodeAsyncTask(user_info_url, "getUserInfo").execute();
						    	return;
		        			}
		        		} catch (JSONException e) {
		        			e.printStackTrace();
		        		}
                	}
                	LogUtils.ShowToast(activity, activity.getString(R.string.LoginFaild), Toast.LENGTH_SHORT);
                	activity.finish();
                	activity=null;
                } else if ("getUserInfo".equals(action)) {// 获取微信用户信息
                	JSONObject jo;
					try {
						// An empty result from a non-200 reply makes the JSONObject constructor
						// throw, so it ends in the catch below with a long toast.
						jo = new JSONObject(result);
						LogUtils.d("WeChatUtils getUserInfo result " + jo);
						wxopenid = JsonUtils.getString(jo, "openid");
						nickName = JsonUtils.getString(jo, "nickname");
						String sex = JsonUtils.getString(jo, "sex");
						headPhoto = JsonUtils.getString(jo, "headimgurl");
						// Only "1" maps to male; any other value maps to female.
						if(sex.equals("1")) {
		        			WeChatUtils.this.sex = "male";
		        		} else {
		        			WeChatUtils.this.sex = "female";
		        		}
				    	activity.finish();
			        	activity=null;				    	
				    	onSuccess("wechat", wxtoken, wxopenid);
					} catch (JSONException e) {
						e.printStackTrace();
						LogUtils.ShowToast(activity, activity.getString(R.string.LoginFaild), Toast.LENGTH_LONG);
			        	activity.finish();
			        	activity=null;
					}
                	  
                	
                }
                
                
				break;
			}
		}
	};
	
	
	
	protected WeChatUtils(Context context) {		
		setMode(LoginMode.WECHAT);
		this.mContext = context;
		this.init();
	}

	private void init() {
		iwxapi = WXAPIFactory.createWXAPI(mContext, Values.WeChat.WECHAT_CONSUMER_APPID, true);
		LogUtils.d("WeChatUtils iwxapi == null " + (iwxapi == null));
		iwxapi.registerApp(Values.WeChat.WECHAT_CONSUMER_APPID);
		
	}
	
	protected void release() {
		if(iwxapi != null) {
			iwxapi.unregisterApp();
			iwxapi = null;
		}		
	}
	


	/**
	 * A MSG_WHTT_SENDREQ_LOGIN_OK message only means sendReq handed the request to WeChat; the
	 * real outcome arrives later through onReturned. The checks run in order, so a missing app
	 * reports MSG_WHAT_ERR_NOINSTILL even if the API check would also fail.
	 */
	@Override
	protected void login(Handler outHandler) {
		super.login(outHandler);
		this.outHandler = outHandler;
		if(!iwxapi.isWXAppInstalled()) {			
			sendMSG(MSG_WHAT_ERR_NOINSTILL);
		}
		else if(!iwxapi.isWXAppSupportAPI()) {
			sendMSG(MSG_WHAT_ERR_NOAPI);
		} else {
			if(this.AuthorizedLogin()) {
				sendMSG(MSG_WHTT_SENDREQ_LOGIN_OK);
			}else {		
				sendMSG(MSG_WHTT_SENDREQ_LOGIN_FAIL);		
			}
		}
	}

	private boolean AuthorizedLogin() {
		LogUtils.d("WeChatUtils AuthorizedLogin");
		SendAuth.Req req = new SendAuth.Req();
		// The state is echoed back in the response, and onReturned drops any response whose state
		// differs from it.
		req.scope = "snsapi_userinfo";
		req.state = Values.WeChat.WECHAT_STATE_LOGIN;
		return iwxapi.sendReq(req);

	}
	

	/**
	 * obj[0] must be the WXEntryActivity and obj[1] the SendAuth.Resp, or the casts throw. A null
	 * response or a different state finishes the activity without any network request.
	 */
	@Override
	public void onReturned(Object... obj) {
		super.onReturned(obj);		
		activity = (WXEntryActivity) obj[0];
		SendAuth.Resp resp = (SendAuth.Resp) obj[1];
		String code = "";
		if (null != resp && null != resp.state && resp.state.equals(Values.WeChat.WECHAT_STATE_LOGIN)) {
			code = resp.code;
			// The code, app id and secret are exchanged for an access token; the reply comes back
			// to mHandler under the action "getAccess".
			String auth_url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Values.WeChat.WECHAT_CONSUMER_APPID + "&secret=" 
			+ Values.WeChat.WECHAT_CONSUMER_APPSECRET + "&code=" + code 
			+ "&grant_type=authorization_code";
			new ReqCodeAsyncTask(auth_url, "getAccess").execute();
		} else {
			activity.finish();
        	activity=null;
		}
	}



	/**
	 * obj must hold the title, page URL, intro and thumbnail Bitmap in that order. Without WeChat
	 * installed, sharehandler gets MSG_WHAT_ERR_NOINSTILL; a mode other than the two handled here
	 * sends nothing.
	 */
	@Override
	public void share(ShareMode mode, Handler sharehandler,
			Object... obj) {
		 if(!iwxapi.isWXAppInstalled()) {
		      // 非微信客户端的相关提示和操作
			 Message msg = new Message();
			 msg.what = MSG_WHAT_ERR_NOINSTILL;
			 sharehandler.sendMessage(msg);
         } else if(mode == ShareMode.WECHAT) {
        	 	String title = (String) obj[0];
        	 	String play_url = (String) obj[1];
        	 	String intro = (String) obj[2];
        	 	Bitmap thumb = (Bitmap) obj[3];
	        	WXWebpageObject webpage = new WXWebpageObject();
	        	// An empty play_url falls back to COMM_SHARE_URL; a null one is kept as it is.
	        	webpage.webpageUrl = "".equals(play_url) ? Values.WeChat.COMM_SHARE_URL : play_url;
	     		
	     		WXMediaMessage msg = new WXMediaMessage(webpage);
	     		msg.title = title;
	     		msg.description = intro;
	     		// The thumbnail is recycled after encoding, so the caller must not draw that
	     		// bitmap again.
	     		msg.thumbData = bmpToByteArray(thumb, true);
	     		
	     		SendMessageToWX.Req req = new SendMessageToWX.Req();
	     		req.transaction = buildTransaction("webpage");
	     		req.message = msg;
	     		// The two branches differ only in scene (chat here, timeline below) and in which
	     		// bmpToByteArray helper encodes the thumbnail.
	     		req.scene = SendMessageToWX.Req.WXSceneSession;
	     		iwxapi.sendReq(req);
         } else if(mode == ShareMode.WECHATRINF) {
        	 String title = (String) obj[0];
     	 	 String play_url = (String) obj[1];
     	 	 String intro = (String) obj[2];
     	 	 Bitmap thumb = (Bitmap) obj[3];
        	WXWebpageObject webpage = new WXWebpageObject();
     		webpage.webpageUrl =  "".equals(play_url) ? Values.WeChat.COMM_SHARE_URL : play_url;
     		
     		WXMediaMessage msg = new WXMediaMessage(webpage);
     		msg.title = title;
     		msg.description = intro;
     		msg.thumbData = CommUtils.bmpToByteArray(thumb, true);
     		
     		SendMessageToWX.Req req = new SendMessageToWX.Req();
     		req.transaction = buildTransaction("webpage");
     		req.message = msg;
     		req.scene = SendMessageToWX.Req.WXSceneTimeline;
     		iwxapi.sendReq(req);}
	}
	
	
	private String buildTransaction(final String type)
	{
		// Gives a per-call id such as "webpage" followed by the current milliseconds; a null type
		// gives the milliseconds alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Encodes as PNG, so the quality 100 has no effect. The bytes are already in the stream when
	 * the bitmap is recycled, so recycling does not change the result.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle)
	{
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle)
		{
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try
		{
			output.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
	

	
	
	

    /**
     * Runs one GET off the main thread; the execute params are ignored, and the URL and action
     * come from the constructor.
     */
    private class ReqCodeAsyncTask extends AsyncTask<String,Integer,String>  
    {  
    	
    	
        private String url;
        private String action;
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            Message msg = new Message();
            // Every result, including an empty one or "net error", is posted with its action so
            // the handler can tell which step it belongs to.
            msg.what = MSG_WHTT_SENDREQ_LOGIN_RESULT;
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("result", result);
            msg.obj = bundle;
            mHandler.sendMessage(msg);
        }
 
        @Override
        protected String doInBackground(String... params)
        {
            HttpGet request = new HttpGet(url);
            String result="";
            try
            {
                HttpResponse response = new DefaultHttpClient().execute(request);
                // Only a 200 reply yields a body; any other status leaves the empty string, which
                // the handler treats as a failed login.
                if(response.getStatusLine().getStatusCode()==200){
                    result= EntityUtils.toString(response.getEntity(),"UTF-8");
                }
            }
            catch (ClientProtocolException e)
            {
                e.printStackTrace();
                result="net error";
            }
            catch (IOException e)
            {
                e.printStackTrace();
                result="net error";
            }
            return result;
        }
        
        public ReqCodeAsyncTask(String url, String action) {
        	this.url = url;
        	this.action = action;
        }
    }  

}
