package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

import org.json.JSONException;
import org.json.JSONObject;

/** 登录用户信息 */
@Table(name = "tb_UserInfo")
public class UserInfo {
	/**
	 * Row key of its own: UserDao looks users up by the uid column, so uid stays a plain column.
	 */
	@Id
	private int id;

	@Property
	private int uid;

	@Property
	private String username;

	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Reads both the login result and group_my's "userinfo". Returns null when the object is
	 * rejected; "uid" and "username" are required.
	 */
	public static UserInfo parse(JSONObject jsonObj) throws JSONException {
		UserInfo result = null;
		if (CommonUtils.isJsonNotEmpty(jsonObj)) {
			result = new UserInfo();
			result.uid = jsonObj.getInt("uid");
			result.username = jsonObj.getString("username");
		}

		return result;
	}
}
