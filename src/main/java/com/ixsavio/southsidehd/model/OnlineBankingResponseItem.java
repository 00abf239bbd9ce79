/*
 * Carries one online-banking server reply as strings, built by one of two constructors that fill
 * different field groups: one for token and challenge-question data, the other for a menu row with
 * RowType, Title, MenuHead, Key and HasDetail.
 */
package com.ixsavio.southsidehd.model;

public class OnlineBankingResponseItem {

	public String Status = null;
	public String Message = null;
	public String Token = null;
	public String Question = null;
	public String QuestionID = null;
	public String ChallangeType = null;
	public String RowType = null;
	public String Title = null;
	public String MenuHead = null;
	public String Key = null;
	public String HasDetail = null;
	
	
	/**
	 * RowType, Title, MenuHead, Key and HasDetail stay null when built this way.
	 */
	public OnlineBankingResponseItem(String Status,String Message,String Token,String Question,String QuestionID,String ChallangeType)
	{
		
		this.Status = Status;
		this.Message = Message;
		this.Token = Token;
		this.Question = Question;
		this.QuestionID = QuestionID;
		this.ChallangeType = ChallangeType;
		
	}
	
	/**
	 * Token, Question, QuestionID and ChallangeType stay null when built this way.
	 */
	public OnlineBankingResponseItem(String Status,String Message,String RowType,String Title,String MenuHead,String Key,String HasDetail)
	{
		this.Status = Status;
		this.Message = Message;
		this.RowType = RowType;
		this.Title = Title;
		this.MenuHead = MenuHead;
		this.Key = Key;
		this.HasDetail = HasDetail;
	}
}
