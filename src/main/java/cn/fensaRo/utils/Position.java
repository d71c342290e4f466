/*
 * Plain pair of public ints, both zero until a caller sets them.
 */
package cn.fensaRo.utils;

public class Position {
	
    /**
     * 当前播放Curr
     */
    public int		curr;
    /**
     * 总时长Total
     */
    public int		total;
}
