package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 专家 / 村子 */
public class ExpertVillageInfo {
	private int fid;
	private String name;
	private String description;
	private String icon;
	private int memberNum;
	private int subjectNum;
	private int invitationNum;
	/** The current user's level in this group: 0 pending, 1-4 member, 5-8 not joined. */
	private int gLevel;

	public int getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public int getMemberNum() {
		return memberNum;
	}

	public int getSubjectNum() {
		return subjectNum;
	}

	public int getInvitationNum() {
		return invitationNum;
	}

	public int getgLevel() {
		return gLevel;
	}

	/**
	 * One entry per element; empty elements are skipped and a null array gives an empty list.
	 * All eight keys are required.
	 */
	public static List parse(JSONArray jsonArray) throws JSONException {
		List resultList = new ArrayList();
		JSONObject jsonObj;
		ExpertVillageInfo expertVillageInfo;
		for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
			jsonObj = jsonArray.getJSONObject(i);
			if (CommonUtils.isJsonNotEmpty(jsonObj)) {
				expertVillageInfo = new ExpertVillageInfo();
				expertVillageInfo.fid = jsonObj.getInt("fid");
				expertVillageInfo.name = jsonObj.getString("name");
				expertVillageInfo.description = jsonObj.getString("description");
				expertVillageInfo.icon = jsonObj.getString("icon");
				// Same mapping as ChooseVillageInfo: "threads" fills subjectNum, "posts"
				// invitationNum.
				expertVillageInfo.memberNum = jsonObj.getInt("membernum");
				expertVillageInfo.subjectNum = jsonObj.getInt("threads");
				expertVillageInfo.invitationNum = jsonObj.getInt("posts");
				expertVillageInfo.gLevel = jsonObj.getInt("glevel");

				resultList.add(expertVillageInfo);
			}
		}

		return resultList;
	}
}
