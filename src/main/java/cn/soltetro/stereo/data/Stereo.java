package cn.soltetro.stereo.data;

import java.io.Serializable;

/**
 * One row of the control center list. type: 1 场景, 2 音箱, 3 标题, 4 空场景, 5 空音箱.
 */
public class Stereo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int type;
	public String tittle = "";
	public int isplay = 0; //1 正在播放

	public Stereo(int type) {
		this.type = type;
	}

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}
}
