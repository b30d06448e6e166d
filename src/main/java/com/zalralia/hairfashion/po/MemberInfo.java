/*
 * Holds one village member from a server reply. CheckListHandler parses result.members here and
 * passes the list to onMembers; fields are set only in parse, since there are no setters.
 */
package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 村子成员 */
public class MemberInfo {
	private int fid;
	private int uid;
	private String username;
	private String avatar;
	private int level;

	public int getFid() {
		return fid;
	}

	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * One entry per element of "members"; empty elements are skipped and a null array gives an
	 * empty list. All five keys are required.
	 */
	public static List parse(JSONArray jsonArray) throws JSONException {
		List resultList = new ArrayList();
		JSONObject jsonObj;
		MemberInfo memberInfo;
		for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
			// getJSONObject throws if an element is not an object, ending the parse.
			jsonObj = jsonArray.getJSONObject(i);
			if (CommonUtils.isJsonNotEmpty(jsonObj)) {
				memberInfo = new MemberInfo();
				// A missing key throws JSONException out of parse and drops the whole list; in
				// CheckListHandler that reply ends in onError.
				memberInfo.fid = jsonObj.getInt("fid");
				memberInfo.uid = jsonObj.getInt("uid");
				memberInfo.username = jsonObj.getString("username");
				memberInfo.avatar = jsonObj.getString("avatar");
				memberInfo.level = jsonObj.getInt("level");

				resultList.add(memberInfo);
			}
		}

		return resultList;
	}
}
