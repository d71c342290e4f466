/*
 * Serializable value holder for four private strings, each starting empty and reached only through
 * its getter and setter.
 */
package cn.fensaRo.utils;

import java.io.Serializable;

public class LivePlayName implements Serializable {
	private static final long serialVersionUID = 1L;

    private String      cid  = "";
    private String      cli  = "";
    private String      cnm  = "";
    private String      ctp  = "";


	public LivePlayName()
	{
	
	}
	/**
	 * Each argument goes through the matching setter, so a null argument replaces the empty
	 * default with null.
	 */
	public LivePlayName(String  Ccid, String Ccli, String Ccnm, String Cctp)
	{
		setCid(Ccid);
		setCli(Ccli);
		setCnm(Ccnm);
		setCtp(Cctp);
	}

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCli(String cli) {
        this.cli = cli;
    }

    public void setCnm(String cnm)
    {
    	this.cnm = cnm;
    }

    public void setCtp(String ctp) {
		this.ctp = ctp;
	}

    public String getCid()
    {
    	return cid;
    }
    public String getCli()
    {
    	return cli;
    }
    public String getCnm()
    {
    	return cnm;
    }
    public String getCtp()
    {
    	return ctp;
    }
}
