/*
 * Recommendation row wrapping one content item. Its title is the item's name, or empty text when
 * there is no item.
 */
package cn.soltetro.protocol;

/** 直接包着一条内容的推荐行 */
public class ContentGeneralBaseData extends ContentBaseData {
	private static final long serialVersionUID = 1L;
	public GeneralBaseData data;

	@Override
	public String getTitle() {
		return data == null ? "" : data.name;
	}
}
