/*
 * Holds one village the user has applied to join. Fields are set only inside parseArray, since
 * there are no setters, and each kept element becomes one object in the returned list.
 */
package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 我申请的村子 */
public class ApplyVillageInfo {
	private int fid;
	private String forumname;
	private String description;
	private String icon;

	public int getFid() {
		return fid;
	}

	public String getForumname() {
		return forumname;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * One entry per element of "list"; empty elements are skipped and a null array gives an empty
	 * list. All four keys are required.
	 */
	public static List parseArray(JSONArray jsonArray) throws JSONException {
		List resultList = new ArrayList();
		JSONObject jsonObj;
		ApplyVillageInfo applyVillageInfo;
		for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
			// getJSONObject throws if an element is not an object, which ends the whole parse.
			jsonObj = jsonArray.getJSONObject(i);
			if (CommonUtils.isJsonNotEmpty(jsonObj)) {
				applyVillageInfo = new ApplyVillageInfo();
				// A missing or mistyped key throws out of the loop, so one bad element loses the
				// whole list, not just that entry.
				applyVillageInfo.fid = jsonObj.getInt("fid");
				applyVillageInfo.forumname = jsonObj.getString("forumname");
				applyVillageInfo.description = jsonObj.getString("description");
				applyVillageInfo.icon = jsonObj.getString("icon");

				resultList.add(applyVillageInfo);
			}
		}

		return resultList;
	}
}
