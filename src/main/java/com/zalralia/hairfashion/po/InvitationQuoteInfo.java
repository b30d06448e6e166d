/*
 * Holds the post id, author and message of a quoted post, filled from one JSON object by parse.
 */
package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 邀请贴的引用信息（也可能没有） */
public class InvitationQuoteInfo {
	private int invitationId;
	private String author;
	private String message;

	public int getInvitationId() {
		return invitationId;
	}

	public void setInvitationId(int invitationId) {
		this.invitationId = invitationId;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns null when the CommonUtils.isJsonNotEmpty check fails. "pid" feeds invitationId, and
	 * any absent key makes org.json throw JSONException.
	 */
	public static InvitationQuoteInfo parse(JSONObject jsonObj)
			throws JSONException {
		InvitationQuoteInfo result = null;
		if (CommonUtils.isJsonNotEmpty(jsonObj)) {
			result = new InvitationQuoteInfo();

			result.author = jsonObj.getString("author");
			result.invitationId = jsonObj.getInt("pid");
			result.message = jsonObj.getString("message");
		}

		return result;
	}
}
