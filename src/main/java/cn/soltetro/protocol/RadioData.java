/*
 * Radio station item, typed TYPE_RADIO, with a chat room id.
 */
package cn.soltetro.protocol;

public class RadioData extends GeneralBaseData {
	private static final long serialVersionUID = 1L;
	public String chat_room_id = "";

	public RadioData() {
		type = TYPE_RADIO;
	}
}
