/*
 * Recommendation row that must supply a display title.
 */
package cn.soltetro.protocol;

/** 可显示标题的推荐行 */
public abstract class ContentBaseData extends RecomBaseData {
	private static final long serialVersionUID = 1L;

	public abstract String getTitle();
}
