package com.sylelin.diandiantou;

/**
 * 注册结果：isOk 为成功；失败时 contet 为原因（"Registration Fail" 为注册失败，其它为号码已注册）
 */
public interface DianDianTouResultListener {
	void onResult(boolean isOk, String contet);
}
