package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 帖子中的一楼（主帖或回复） */
public class InvitationInfo {
	private int invitationId;
	private int subjectId;
	private int first;
	private String author;
	private int authorId;
	private String username;
	private String avatar;
	private String message;
	private String dateline;
	private int likeNum;
	private int hasLiked;
	/** PictureInfo entries, never null after parse. */
	private List pictureInfos;
	/** Null when the post quotes nothing. */
	private InvitationQuoteInfo invitationQuoteInfo;
	/** 0 for the opening post, 1 for a reply: InvitationAdapter has two layouts. */
	private int viewType;

	public int getInvitationId() {
		return invitationId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public int getFirst() {
		return first;
	}

	public String getAuthor() {
		return author;
	}

	public int getAuthorId() {
		return authorId;
	}

	public String getUsername() {
		return username;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getMessage() {
		return message;
	}

	public String getDateline() {
		return dateline;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getHasLiked() {
		return hasLiked;
	}

	public void setHasLiked(int hasLiked) {
		this.hasLiked = hasLiked;
	}

	public List getPictureInfos() {
		return pictureInfos;
	}

	public InvitationQuoteInfo getInvitationQuoteInfo() {
		return invitationQuoteInfo;
	}

	public int getViewType() {
		return viewType;
	}

	/**
	 * One entry per element of "postlist"; empty elements are skipped and a null array gives an
	 * empty list. Every key but "quote" is required, "attachments" as an array (may be empty).
	 */
	public static List parse(JSONArray jsonArray) throws JSONException {
		List resultList = new ArrayList();
		JSONObject jsonObj;
		InvitationInfo invitationInfo;
		for (int i = 0; jsonArray != null && i < jsonArray.length(); ++i) {
			jsonObj = jsonArray.getJSONObject(i);
			if (CommonUtils.isJsonNotEmpty(jsonObj)) {
				invitationInfo = new InvitationInfo();
				// "pid" fills invitationId and "tid" subjectId, as in SubjectInfo.
				invitationInfo.invitationId = jsonObj.getInt("pid");
				invitationInfo.subjectId = jsonObj.getInt("tid");
				invitationInfo.first = jsonObj.getInt("first");
				invitationInfo.author = jsonObj.getString("author");
				invitationInfo.authorId = jsonObj.getInt("authorid");
				invitationInfo.username = jsonObj.getString("username");
				invitationInfo.avatar = jsonObj.getString("avatar");
				invitationInfo.message = jsonObj.getString("message");
				invitationInfo.dateline = jsonObj.getString("dateline");
				invitationInfo.likeNum = jsonObj.getInt("likenums");
				invitationInfo.hasLiked = jsonObj.getInt("has_liked");
				invitationInfo.pictureInfos = PictureInfo.parse(jsonObj.getJSONArray("attachments"));
				if (jsonObj.has("quote")) {
					invitationInfo.invitationQuoteInfo = InvitationQuoteInfo.parse(jsonObj.getJSONObject("quote"));
				}
				invitationInfo.viewType = invitationInfo.first == 1 ? 0 : 1;

				resultList.add(invitationInfo);
			}
		}

		return resultList;
	}
}
