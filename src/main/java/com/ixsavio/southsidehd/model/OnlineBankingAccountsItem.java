/*
 * Holds one row of an online-banking accounts list as plain strings, filled field by field through
 * the setters or by writing the public fields directly. The setters only assign and do no checks
 * or conversion, so values such as HasDetail, ShowAccountDetail, SearchSupport and RightValue1Bold
 * stay text that readers must compare as strings.
 */
package com.ixsavio.southsidehd.model;

public class OnlineBankingAccountsItem {

	/**
	 * Each field starts as null, so any value never set reads back as null and callers need a null
	 * check before using it.
	 */
	public String Status = null;
	public String SectionName = null;
	public String HeaderText = null;
	public String RowType = null;
	public String Title = null;
	public String SubTitle1 = null;
	public String SubTitle2 = null;
	public String RightLable1 = null;
	public String RightLable2 = null;
	public String RightValue1 = null;
	public String RightValue2 = null;
	public String RightLable1Color = null;
	public String RightValue1Bold = null;
	public String Key = null;
	public String HasDetail = null;
	public String ShowAccountDetail = null;
	public String SearchSupport = null;
	public String Message = null;
	public String Image = null;

	public void setMessage(String message) {
		Message = message;
	}

	public void setImage(String image) {
		Image = image;
	}

	public void setSearchSupport(String searchSupport) {
		this.SearchSupport = searchSupport;
	}



	/**
	 * These two values are stored as text beside RightLable1 and RightValue1; nothing here checks
	 * their format, and a null argument is stored as null.
	 */
	public void setRightLable1Color(String rightLable1Color) {
		RightLable1Color = rightLable1Color;
	}

	public void setRightValue1Bold(String rightValue1Bold) {
		RightValue1Bold = rightValue1Bold;
	}

	public void setHeaderText(String headerText) {
		HeaderText = headerText;
	}


	public void setStatus(String status) {
		Status = status;
	}

	public void setSectionName(String sectionName) {
		SectionName = sectionName;
	}

	public void setRowType(String rowType) {
		RowType = rowType;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setSubTitle1(String subTitle1) {
		SubTitle1 = subTitle1;
	}

	public void setSubTitle2(String subTitle2) {
		SubTitle2 = subTitle2;
	}

	public void setRightLable1(String rightLable1) {
		RightLable1 = rightLable1;
	}

	public void setRightLable2(String rightLable2) {
		RightLable2 = rightLable2;
	}

	public void setRightValue1(String rightValue1) {
		RightValue1 = rightValue1;
	}

	public void setRightValue2(String rightValue2) {
		RightValue2 = rightValue2;
	}

	public void setKey(String key) {
		Key = key;
	}

	public void setHasDetail(String hasDetail) {
		HasDetail = hasDetail;
	}

	public void setShowAccountDetail(String showAccountDetail) {
		ShowAccountDetail = showAccountDetail;
	}
}
