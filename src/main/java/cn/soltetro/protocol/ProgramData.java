/*
 * Program item linked to its radio; RadioDetailsPage fills in radio and backDate for each parsed
 * program.
 */
package cn.soltetro.protocol;

/**
 * 电台的一档节目，backDate 为回听日期(yyyy-MM-dd)，time 为播出时段。
 */
public class ProgramData extends GeneralBaseData {
	private static final long serialVersionUID = 1L;
	public GeneralBaseData radio;
	public String backDate = "";
	public String time = "";
}
