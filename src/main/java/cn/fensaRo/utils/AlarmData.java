package cn.fensaRo.utils;

// 闹钟结构
public class AlarmData {

	public String      key   = "";   // 索引
	public String      time  = "";   // ALARM1:00:00 闹钟类型,闹钟执行时间
	public int         week_repeat[] = new int[7];    // 重复次数
	public boolean     repeat;  // Repeats ON OFF 是否重复
	public String      repeate_Value;
	/**
	 * Every field is reset to its Java default; week_repeat always holds 7 entries.
	 */
	public AlarmData()
	{
		key   = "";
		time  = "";
		repeat = false;
		for(int i = 0; i < week_repeat.length; i++)
	    {	
			week_repeat[i] = 0;
	    }
	}
}
