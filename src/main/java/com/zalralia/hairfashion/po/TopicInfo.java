/*
 * Turns a JSON array of the user's threads into TopicInfo objects, one for each non-empty element,
 * in array order. parseArray fills each object once, and the getters then only read it.
 */
package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 我的帖子 */
public class TopicInfo {
	private int tid;
	private String subject;
	private String message;
	private String coverpath;

	public int getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public String getCoverpath() {
		return coverpath;
	}

	/**
	 * One entry per element of "mythread_list"; empty elements are skipped and a null array gives
	 * an empty list. All four keys are required.
	 */
	public static List parseArray(JSONArray jsonArray) throws JSONException {
		List resultList = new ArrayList();
		JSONObject jsonObj;
		TopicInfo topicInfo;
		// The null test sits in the loop condition, so a null array skips the loop and an empty
		// list comes back.
		for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
			// Throws JSONException when an element is not an object, which ends the whole parse
			// with no list.
			jsonObj = jsonArray.getJSONObject(i);
			if (CommonUtils.isJsonNotEmpty(jsonObj)) {
				topicInfo = new TopicInfo();
				// Any one missing or unconvertible key throws, and the entries already parsed are
				// lost with the list.
				topicInfo.tid = jsonObj.getInt("tid");
				topicInfo.subject = jsonObj.getString("subject");
				topicInfo.message = jsonObj.getString("message");
				topicInfo.coverpath = jsonObj.getString("coverpath");

				resultList.add(topicInfo);
			}
		}

		return resultList;
	}
}
