package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 广告（AdvertFragment stores it in a Serializable argument） */
public class AdvertInfo implements Serializable {
	private String picture;
	/** "ad" (linkUrl is a web address) or "thread" (linkUrl is a thread id). */
	private String advertType;
	private String linkUrl;

	public String getPicture() {
		return picture;
	}

	public String getAdvertType() {
		return advertType;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	/**
	 * One entry per element of "pics"; empty elements are skipped and a null array gives an empty
	 * list. "type" fills advertType and "url" linkUrl; all three keys are required.
	 */
	public static List parseArray(JSONArray jsonArray) throws JSONException {
		List resultList = new ArrayList();
		JSONObject jsonObj;
		AdvertInfo advertInfo;
		for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
			jsonObj = jsonArray.getJSONObject(i);
			if (CommonUtils.isJsonNotEmpty(jsonObj)) {
				advertInfo = new AdvertInfo();
				advertInfo.picture = jsonObj.getString("picture");
				advertInfo.advertType = jsonObj.getString("type");
				advertInfo.linkUrl = jsonObj.getString("url");

				resultList.add(advertInfo);
			}
		}

		return resultList;
	}
}
