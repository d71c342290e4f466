package cn.soltetro.openscreen;

/**
 * 开屏广告图片缓存
 */
public class OpenScreenConstant {
	/** 图片目录（在应用文件目录下） */
	public static final String IMAGE_DOWNLOAD_CHILD_DIR = "openscreen";
	/** 最多保留的图片数，多出的按时间从旧到新删除 */
	public static final int CACHE_IMAGE_NUM = 3;
}
