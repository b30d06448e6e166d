/*
 * Holds an auth cookie and salt key, taken either from a JSON object or from HTTP response
 * headers. Its fields carry afinal's SQLite annotations so it can be stored in the tb_CookieInfo
 * table. The header path fills only authCookie and leaves saltKey null.
 */
package com.zalralia.hairfashion.po;

import android.text.TextUtils;

import com.zalralia.hairfashion.util.CommonUtils;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** cookie相关信息 */
@Table(name = "tb_CookieInfo")
public class CookieInfo {
	@Transient
	private static final String TAG = CookieInfo.class.getSimpleName();

	@Id
	private int id;

	@Property
	private String authCookie;

	@Property
	private String saltKey;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAuthCookie() {
		return authCookie;
	}

	public void setAuthCookie(String authCookie) {
		this.authCookie = authCookie;
	}

	public String getSaltKey() {
		return saltKey;
	}

	public void setSaltKey(String saltKey) {
		this.saltKey = saltKey;
	}

	public static CookieInfo parse(JSONObject jsonObj) throws JSONException {
		CookieInfo result = null;
		if (CommonUtils.isJsonNotEmpty(jsonObj)) {
			result = new CookieInfo();
			result.authCookie = jsonObj.getString("auth");
			result.saltKey = jsonObj.getString("saltkey");
		}

		return result;
	}

	/**
	 * Checks every Set-Cookie header, matching the name case-insensitively. It returns at the
	 * first ";"-separated part whose trimmed text starts with the auth cookie name, and returns
	 * null if no part matches.
	 */
	public static CookieInfo parse(Header[] headers) {
		String[] content;
		String[] tmp;
		for (Header header : headers) {
			if (header.getName().equalsIgnoreCase("Set-Cookie")) {
				content = TextUtils.split(header.getValue(), ";");
				for (String str : content) {
					if (str.trim().startsWith("lcRv_2132_auth")) {
						CookieInfo cookieInfo = new CookieInfo();
						// The split runs on the untrimmed part. For " name=abc" it gives [" name",
						// "abc"], so tmp[1] is the text between the first "=" and any second one.
						tmp = TextUtils.split(str, "=");
						cookieInfo.authCookie = tmp[1];
						return cookieInfo;
					}
				}
			}
		}
		return null;
	}
}
