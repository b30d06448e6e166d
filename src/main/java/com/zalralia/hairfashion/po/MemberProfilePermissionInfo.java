/*
 * Turns a JSON array of permission entries into a list of name, level and permission values. Each
 * entry's level comes from which "levelpermN" key it carries, not from a separate field. parse is
 * the only code that fills instances from JSON.
 */
package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 行使权力时的等级和权力信息 */
public class MemberProfilePermissionInfo {
	private String name;
	private int level;
	private int permission;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * jsonArray must not be null, because length() is called with no check. The result is a raw
	 * List whose elements are all MemberProfilePermissionInfo. Elements that fail the
	 * CommonUtils.isJsonNotEmpty check are left out.
	 */
	public static List parse(JSONArray jsonArray) throws JSONException {
		List parseList = new ArrayList();
		JSONObject jsonObj;
		MemberProfilePermissionInfo memberPermission;
		for (int i = 0; i < jsonArray.length(); ++i) {
			jsonObj = jsonArray.getJSONObject(i);
			if (CommonUtils.isJsonNotEmpty(jsonObj)) {
				memberPermission = new MemberProfilePermissionInfo();
				// "name" is required. If it is missing, JSONException is thrown before any level
				// key is examined.
				memberPermission.name = jsonObj.getString("name");
				// Only the first levelpermN key found is read, checked from 0 to 6, so an object
				// with several keys keeps the lowest N, and level is set to N. An entry with none of
				// these keys is still added with permission 0 and level 0.
				if (jsonObj.has("levelperm0")) {
					// This branch does not assign level. It relies on the field's default of 0,
					// which is what gives "levelperm0" level 0.
					memberPermission.permission = jsonObj.getInt("levelperm0");
				} else if (jsonObj.has("levelperm1")) {
					memberPermission.permission = jsonObj.getInt("levelperm1");
					memberPermission.level = 1;
				} else if (jsonObj.has("levelperm2")) {
					memberPermission.permission = jsonObj.getInt("levelperm2");
					memberPermission.level = 2;
				} else if (jsonObj.has("levelperm3")) {
					memberPermission.permission = jsonObj.getInt("levelperm3");
					memberPermission.level = 3;
				} else if (jsonObj.has("levelperm4")) {
					memberPermission.permission = jsonObj.getInt("levelperm4");
					memberPermission.level = 4;
				} else if (jsonObj.has("levelperm5")) {
					memberPermission.permission = jsonObj.getInt("levelperm5");
					memberPermission.level = 5;
				} else if (jsonObj.has("levelperm6")) {
					memberPermission.permission = jsonObj.getInt("levelperm6");
					memberPermission.level = 6;
				}

				parseList.add(memberPermission);
			}
		}

		return parseList;
	}
}
