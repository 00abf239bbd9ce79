/*
 * Serializable summary of one news item: id, title, date, summary, icon and a ShowDate string.
 */
package com.ixsavio.southsidehd.model;

import java.io.Serializable;

public class NewsData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String NewsID = null;
	public String Title = null;
	public String Date = null;
	public String Summary = null;
	public String Icon = null;
	public String ShowDate = null;
	
	/**
	 * The ID argument is stored in NewsID. All values, including ShowDate, are kept as raw
	 * strings.
	 */
	public NewsData(String ID, String Title, String Date, String Summary, String Icon, String ShowDate){
		this.NewsID = ID;
		this.Title = Title;
		this.Date= Date;
		this.Summary= Summary;
		this.Icon = Icon;
		this.ShowDate= ShowDate;
	}

	@Override
	public String toString() {
		return "NewsID: " + NewsID + " Title: " + Title + " Date: " + Date + "Summary: " + Summary+ " Icon: " + Icon + " ShowDate: " + ShowDate;
	}
}
