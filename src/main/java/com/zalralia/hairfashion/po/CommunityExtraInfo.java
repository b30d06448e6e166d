/*
 * Holds the fuller settings of one discussion group and fills them from a single JSON object in
 * parse. Each field is read from one key, usually the field name in lower case. invitationNum,
 * subjectNum and villageId instead come from "posts", "threads" and "fid". Instances are plain
 * mutable holders: after parse, the setters are the only way the values change.
 */
package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 讨论组常用信息 */
public class CommunityExtraInfo {
	private int autoClose;
	private String banner;
	private String description;
	private int fup;
	private int glevel;
	private int gviewperm;
	private String icon;
	private int invitationNum;
	private int joinType;
	private int memberNum;
	private String name;
	private String password;
	private String rules;
	private int subjectNum;
	private int villageId;

	public int getVillageId() {
		return villageId;
	}

	public void setVillageId(int villageId) {
		this.villageId = villageId;
	}

	public int getJoinType() {
		return joinType;
	}

	public void setJoinType(int joinType) {
		this.joinType = joinType;
	}

	public int getGviewperm() {
		return gviewperm;
	}

	public void setGviewperm(int gviewperm) {
		this.gviewperm = gviewperm;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
	}

	public int getFup() {
		return fup;
	}

	public void setFup(int fup) {
		this.fup = fup;
	}

	public int getSubjectNum() {
		return subjectNum;
	}

	public void setSubjectNum(int subjectNum) {
		this.subjectNum = subjectNum;
	}

	public int getInvitationNum() {
		return invitationNum;
	}

	public void setInvitationNum(int invitationNum) {
		this.invitationNum = invitationNum;
	}

	public int getAutoClose() {
		return autoClose;
	}

	public void setAutoClose(int autoClose) {
		this.autoClose = autoClose;
	}

	public int getGlevel() {
		return glevel;
	}

	public void setGlevel(int glevel) {
		this.glevel = glevel;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getRules() {
		return rules;
	}

	public void setRules(String rules) {
		this.rules = rules;
	}

	/**
	 * Returns null, not an empty object, when the CommonUtils.isJsonNotEmpty check fails, so
	 * callers must handle null. Every key is required, because org.json's getInt and getString
	 * throw JSONException when a key is absent. One missing field therefore drops the whole result
	 * instead of leaving a default. getInt also throws for a value it cannot read as a number.
	 */
	public static CommunityExtraInfo parse(JSONObject jsonObj)
			throws JSONException {
		CommunityExtraInfo result = null;

		if (CommonUtils.isJsonNotEmpty(jsonObj)) {
			result = new CommunityExtraInfo();
			result.autoClose = jsonObj.getInt("autoclose");
			result.banner = jsonObj.getString("banner");
			result.description = jsonObj.getString("description");
			result.fup = jsonObj.getInt("fup");
			result.glevel = jsonObj.getInt("glevel");
			result.gviewperm = jsonObj.getInt("gviewperm");
			result.icon = jsonObj.getString("icon");
			// "posts" maps to invitationNum and "threads" to subjectNum, the same pairing
			// ChooseVillageInfo.parse uses. The counts from both classes therefore mean the same
			// thing.
			result.invitationNum = jsonObj.getInt("posts");
			result.joinType = jsonObj.getInt("jointype");
			result.memberNum = jsonObj.getInt("membernum");
			result.name = jsonObj.getString("name");
			result.password = jsonObj.getString("password");
			result.rules = jsonObj.getString("rules");
			result.subjectNum = jsonObj.getInt("threads");
			result.villageId = jsonObj.getInt("fid");
		}

		return result;
	}
}
