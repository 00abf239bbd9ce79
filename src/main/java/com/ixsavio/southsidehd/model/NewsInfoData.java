/*
 * Full news article: id, title, date, body, reply-to address and a ShowDate string. All are set
 * once by the constructor and printed by toString.
 */
package com.ixsavio.southsidehd.model;

public class NewsInfoData {
    public String ID = null;
    public String Title = null;
    public String Date = null;
    public String Body = null;
    public String ReplyToAddress = null;
    public String ShowDate = null;

    /**
     * The replyToAddress argument fills ReplyToAddress, and nothing is parsed or checked.
     */
    public NewsInfoData(String ID, String Title, String Date, String Body, String replyToAddress, String ShowDate) {
        this.ID = ID;
        this.Title = Title;
        this.Date = Date;
        this.Body = Body;
        this.ReplyToAddress = replyToAddress;
        this.ShowDate = ShowDate;
    }

    @Override
    public String toString() {
        return "ID: " + ID + " Title: " + Title + " Date: " + Date + "Body: " + Body + " ReplyToAddress: " + ReplyToAddress + " ShowDate: " + ShowDate;
    }
}
