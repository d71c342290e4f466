/*
 * Serializable value holder for five strings, all starting empty, each read and replaced only
 * through its own getter and setter; nothing here checks or changes a value.
 */
package cn.fensaRo.utils;

import java.io.Serializable;

public class AlbumPlayName implements Serializable {
	private static final long serialVersionUID = 1L;

    private String      ad  = "";
    private String      cd  = "";
    private String      an  = "";
    private String      cn  = "";
    private String      ctp = "";


	public AlbumPlayName()
	{
	
	}
	/**
	 * Parameter order is ad, cd, an, ctp, cn, not field order, so callers must pass ctp fourth and
	 * cn fifth.
	 */
	public AlbumPlayName(String  ad, String cd, String an, String ctp, String cn)
	{
		setAd(ad);
		setAn(an);
		setCd(cd);
		setCn(cn);
		setCtp(ctp);
	}

    public void setAd(String ad) {
        this.ad = ad;
    }
    public void setCd(String cd) {
        this.cd = cd;
    }
    public void setAn(String an)
    {
    	this.an = an;
    }
    public void setCtp(String ctp) {
		this.ctp = ctp;
	}
    public void setCn(String cn) {
		this.cn = cn;
	}
    public String getAd()
    {
    	return ad;
    }
    public String getCd()
    {
    	return cd;
    }
    public String getAn()
    {
    	return an;
    }
    public String getCtp()
    {
    	return ctp;
    }
    public String getCn()
    {
    	return cn;
    }
}
