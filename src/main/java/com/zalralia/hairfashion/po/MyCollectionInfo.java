package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 我的收藏 */
public class MyCollectionInfo {
	/** The favourited thread's id. */
	private int id;
	private String title;
	private String description;
	private String face;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getFace() {
		return face;
	}

	/**
	 * One entry per element of the favlist result array; empty elements are skipped and a null
	 * array gives an empty list. All four keys are required.
	 */
	public static List parse(JSONArray jsonArray) throws JSONException {
		List resultList = new ArrayList();
		JSONObject jsonObj;
		MyCollectionInfo myCollectionInfo;
		for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
			jsonObj = jsonArray.getJSONObject(i);
			if (CommonUtils.isJsonNotEmpty(jsonObj)) {
				myCollectionInfo = new MyCollectionInfo();
				myCollectionInfo.id = jsonObj.getInt("id");
				myCollectionInfo.title = jsonObj.getString("title");
				myCollectionInfo.description = jsonObj.getString("description");
				myCollectionInfo.face = jsonObj.getString("face");

				resultList.add(myCollectionInfo);
			}
		}

		return resultList;
	}
}
