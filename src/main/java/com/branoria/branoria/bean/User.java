/*
 * Carries the signed-in account between the server's JSON and the screens that read or edit it.
 * JsonUtil matches each JSON key to the field of the same name, public fields included, and turns
 * every value into text, so a number 350 becomes "350" and true becomes "true". A key that is
 * absent or null leaves its field null. Being Serializable, the whole object can be passed in an
 * Intent extra.
 */
package com.branoria.branoria.bean;

import java.io.Serializable;

/**
 * The account as the server returns it (JSON keys = field names). Every value is text: sex "10"/"20",
 * married/hasChild/hasHouse/hasCar "true"/"false", incomeOfYear/ageOfChild a picker index. Callers read
 * some fields directly, so they are public as well as behind accessors.
 */
public class User implements Serializable {
	/**
	 * Static and final, so JsonUtil's mapping skips it.
	 */
	private static final long serialVersionUID = 1L;
	public String userId;
	public String sk;
	public String type;
	public String headImagePath;
	public String name;
	public String sex;
	public String mobile;
	public String inviterId;
	public String imei;
	/**
	 * Gold counts arrive as text; parse before arithmetic, e.g. Integer.parseInt("120") gives 120,
	 * while an empty or null value throws.
	 */
	public String goldCount;
	public String grade;
	/**
	 * Kept exactly as the server's text; any date format is up to the caller.
	 */
	public String birthDate;
	public String sign;
	public String interest;
	/**
	 * Text like every field; compare numerically only after parsing, since "9" sorts after "10" as
	 * text.
	 */
	public String todayOnlineTime;
	public String validOnlineDays;
	public String email;
	public String weixin;
	/**
	 * Compare these flags as text, e.g. "true".equals(married), so a null field reads as false
	 * instead of throwing.
	 */
	public String married;
	/**
	 * Held as text; Integer.parseInt turns "2" into picker position 2.
	 */
	public String incomeOfYear;
	public String hasChild;
	public String ageOfChild;
	public String hasHouse;
	public String hasCar;
	public String myCode;
	public String inGoldCount;
	public String outGoldCount;
	public String userName;

	/**
	 * Accessors and public fields share the same storage, so a change made either way is seen by
	 * the other.
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSk() {
		return sk;
	}

	public void setSk(String sk) {
		this.sk = sk;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getHeadImagePath() {
		return headImagePath;
	}

	public void setHeadImagePath(String headImagePath) {
		this.headImagePath = headImagePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getInviterId() {
		return inviterId;
	}

	public void setInviterId(String inviterId) {
		this.inviterId = inviterId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getGoldCount() {
		return goldCount;
	}

	public void setGoldCount(String goldCount) {
		this.goldCount = goldCount;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getInterest() {
		return interest;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public String getTodayOnlineTime() {
		return todayOnlineTime;
	}

	public void setTodayOnlineTime(String todayOnlineTime) {
		this.todayOnlineTime = todayOnlineTime;
	}

	public String getValidOnlineDays() {
		return validOnlineDays;
	}

	public void setValidOnlineDays(String validOnlineDays) {
		this.validOnlineDays = validOnlineDays;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getMarried() {
		return married;
	}

	public void setMarried(String married) {
		this.married = married;
	}

	public String getIncomeOfYear() {
		return incomeOfYear;
	}

	public void setIncomeOfYear(String incomeOfYear) {
		this.incomeOfYear = incomeOfYear;
	}

	public String getHasChild() {
		return hasChild;
	}

	public void setHasChild(String hasChild) {
		this.hasChild = hasChild;
	}

	public String getAgeOfChild() {
		return ageOfChild;
	}

	public void setAgeOfChild(String ageOfChild) {
		this.ageOfChild = ageOfChild;
	}

	public String getHasHouse() {
		return hasHouse;
	}

	public void setHasHouse(String hasHouse) {
		this.hasHouse = hasHouse;
	}

	public String getHasCar() {
		return hasCar;
	}

	public void setHasCar(String hasCar) {
		this.hasCar = hasCar;
	}

	public String getMyCode() {
		return myCode;
	}

	public void setMyCode(String myCode) {
		this.myCode = myCode;
	}

	/**
	 * These two counts are read-only through accessors; the JSON mapping writes their public
	 * fields directly.
	 */
	public String getInGoldCount() {
		return inGoldCount;
	}

	public String getOutGoldCount() {
		return outGoldCount;
	}
}
