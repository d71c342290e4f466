/*
 * On-demand program item with no fields beyond the base content item.
 */
package cn.soltetro.protocol;

/** 点播节目 */
public class AodData extends GeneralBaseData {
	private static final long serialVersionUID = 1L;
}
