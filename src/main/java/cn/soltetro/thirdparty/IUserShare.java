/*
 * Share contract taking a platform, a result handler and platform-specific arguments read by
 * position.
 */
package cn.soltetro.thirdparty;

import android.os.Handler;

/**
 * 分享接口，obj 为各平台需要的分享内容
 */
public interface IUserShare {
	void share(ShareMode mode, Handler sharehandler, Object... obj);
}
