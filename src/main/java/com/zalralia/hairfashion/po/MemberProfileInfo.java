/*
 * Holds one member's profile read from a JSON object. parse fills every field in one pass, and
 * since there are no setters the getters only read what parse stored. An instance made any other
 * way keeps zero and null defaults.
 */
package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 成员资料 */
public class MemberProfileInfo {
	private int uid;
	private String username;
	private String face;
	private int gender;
	private String sign;
	private String resideProvince;
	private int level;

	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getFace() {
		return face;
	}

	public int getGender() {
		return gender;
	}

	public String getSign() {
		return sign;
	}

	public String getResideProvince() {
		return resideProvince;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Returns null when CommonUtils.isJsonNotEmpty rejects the object. All seven keys are
	 * required; the spellings are PersonalInfo's, plus "level".
	 */
	public static MemberProfileInfo parse(JSONObject jsonObj) throws JSONException {
		// Stays null unless the object passes the emptiness check, so callers must test for null
		// before using the getters.
		MemberProfileInfo result = null;
		if (CommonUtils.isJsonNotEmpty(jsonObj)) {
			result = new MemberProfileInfo();
			// org.json's getString and getInt throw JSONException when a key is missing or its
			// value can't be converted; the exception leaves parse, so a half-filled object is
			// never returned.
			result.face = jsonObj.getString("face");
			result.gender = jsonObj.getInt("gender");
			result.level = jsonObj.getInt("level");
			// The JSON key is all lower case, unlike the field name.
			result.resideProvince = jsonObj.getString("resideprovince");
			result.sign = jsonObj.getString("sign");
			result.uid = jsonObj.getInt("uid");
			result.username = jsonObj.getString("username");
		}

		return result;
	}
}
