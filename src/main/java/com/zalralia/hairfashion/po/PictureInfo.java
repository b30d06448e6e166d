package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 帖子图片 */
public class PictureInfo {
	private String url;
	private int width;
	private int height;

	public String getUrl() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/**
	 * One entry per element of an "attachments" array; empty elements are skipped and a null
	 * array gives an empty list. "url", "width" and "height" are required.
	 */
	public static List parse(JSONArray jsonArray) throws JSONException {
		List resultList = new ArrayList();
		JSONObject jsonObj;
		PictureInfo pictureInfo;
		for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
			jsonObj = jsonArray.getJSONObject(i);
			if (CommonUtils.isJsonNotEmpty(jsonObj)) {
				pictureInfo = new PictureInfo();
				pictureInfo.url = jsonObj.getString("url");
				pictureInfo.width = jsonObj.getInt("width");
				pictureInfo.height = jsonObj.getInt("height");

				resultList.add(pictureInfo);
			}
		}

		return resultList;
	}
}
