// Stand-in for the WeChat open SDK response base class.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public static final int ERR_OK = 0;
	public int errCode;
}
