/*
 * Holds one discussion group's summary for a chooser list and builds a list of them from a JSON
 * array. The JSON key names differ from the field names. parse is the only code here that fills
 * the fields from JSON, and the setters let other code change them afterwards.
 */
package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 讨论组 */
public class ChooseVillageInfo {
	private String name;
	private String description;
	private String icon;
	private int memberNum;
	private int subjectNum;
	private int invitationNum;
	private int villageId;
	private int plateUpId;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(int memberNum) {
		this.memberNum = memberNum;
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

	public int getVillageId() {
		return villageId;
	}

	public void setVillageId(int villageId) {
		this.villageId = villageId;
	}

	public int getPlateUpId() {
		return plateUpId;
	}

	public void setPlateUpId(int plateUpId) {
		this.plateUpId = plateUpId;
	}

	/**
	 * Returns a raw List whose elements are all ChooseVillageInfo. A null array yields an empty
	 * list. An element that fails the CommonUtils.isJsonNotEmpty check is skipped, so the list can
	 * be shorter than the array. A missing key or a non-object element makes org.json throw
	 * JSONException, so no partial list comes back.
	 */
	public static List parse(JSONArray jsonArray) throws JSONException {
		List resultList = new ArrayList();
		JSONObject jsonObj;
		ChooseVillageInfo chooseVillageInfo;
		for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
			jsonObj = jsonArray.getJSONObject(i);
			if (CommonUtils.isJsonNotEmpty(jsonObj)) {
				chooseVillageInfo = new ChooseVillageInfo();
				chooseVillageInfo.description = jsonObj.getString("description");
				chooseVillageInfo.icon = jsonObj.getString("icon");
				// The keys map to fields as follows: "posts" feeds invitationNum, "threads" feeds
				// subjectNum, "fup" feeds plateUpId and "fid" feeds villageId.
				chooseVillageInfo.invitationNum = jsonObj.getInt("posts");
				chooseVillageInfo.memberNum = jsonObj.getInt("membernum");
				chooseVillageInfo.name = jsonObj.getString("name");
				chooseVillageInfo.plateUpId = jsonObj.getInt("fup");
				chooseVillageInfo.subjectNum = jsonObj.getInt("threads");
				chooseVillageInfo.villageId = jsonObj.getInt("fid");

				resultList.add(chooseVillageInfo);
			}
		}

		return resultList;
	}
}
