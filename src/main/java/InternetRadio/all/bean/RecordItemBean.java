package InternetRadio.all.bean;

import java.io.Serializable;

/**
 * 一条录音: fileName is "<电台>_<时间>.amr"; playbackPath is the folder of a downloaded playback
 * programme, empty for a recording made from live radio.
 */
public class RecordItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String fileName = "";
	public String playbackPath = "";
}
