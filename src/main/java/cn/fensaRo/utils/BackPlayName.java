/*
 * Serializable value holder for seven strings that start empty and can be set through the full
 * constructor or one setter at a time. The fields are also public, so code can read or write them
 * directly without the accessors.
 */
package cn.fensaRo.utils;

import java.io.Serializable;

public class BackPlayName implements Serializable {
	private static final long serialVersionUID = 1L;

    public String      cid  = "";
    public String      cli  = "";
    public String      cnm  = "";
    public String      ctp  = "";
    public String      pid  = "";
    public String      pda  = "";
    public String      pbn  = "";
	
    public String getPbn() {
		return pbn;
	}
	public void setPbn(String pbn) {
		this.pbn = pbn;
	}
	public BackPlayName()
	{
	
	}
	/**
	 * Each argument maps to the field named after its C prefix. Cpid comes before Cpda in the
	 * parameters while the setters run pda first, which does not matter because each setter only
	 * assigns.
	 */
	public BackPlayName(String  Ccid, String Ccli, String Ccnm, String Cctp, String Cpid, String Cpda,String Cpbn)
	{
		setCid(Ccid);
		setCli(Ccli);
		setCnm(Ccnm);
		setCtp(Cctp);
		setPda(Cpda);
		setPid(Cpid);
		setPbn(Cpbn);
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
    public void setPid(String pid) {
		this.pid = pid;
	}
    public void setPda(String pda) {
		this.pda = pda;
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
    public String getPid()
    {
    	return pid;
    }
    public String getPda()
    {
    	return pda;
    }
}
