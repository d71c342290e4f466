/*
 * Play list for on-demand items; its type is left at the default of 0.
 */
package cn.soltetro.protocol;

public class AodListData extends BaseListData {
	private static final long serialVersionUID = 1L;
}
