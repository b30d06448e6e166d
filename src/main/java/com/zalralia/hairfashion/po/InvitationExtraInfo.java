/*
 * Holds the display data for one post thread: title, author, counts, share fields and the group it
 * belongs to. parse fills it from one JSON object. Several keys are renamed on the way in, for
 * example "views" to browserNum, "subject" to title and "tid" to subjectId. Times such as dateline
 * and lastReplyTime are kept as the strings sent, with no parsing into dates.
 */
package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 帖子常用信息 */
public class InvitationExtraInfo {
	private int attachment;
	private String author;
	private int authorGlevel;
	private int authorId;
	private int browserNum;
	private String dateline;
	private int digest;
	private int displayOrder;
	private int gviewPermission;
	/**
	 * Stored as the raw int from "have_fav", not as a boolean, so callers compare the number
	 * themselves.
	 */
	private int hasCollected;
	private String lastPoster;
	private String lastReplyTime;
	private int replyNum;
	private String shareContent;
	private String sharePicture;
	private String shareTitle;
	private String shareUrl;
	private int subjectId;
	private String title;
	private String villageName;
	private int villageId;

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public int getVillageId() {
		return villageId;
	}

	public void setVillageId(int villageId) {
		this.villageId = villageId;
	}

	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public int getBrowserNum() {
		return browserNum;
	}

	public void setBrowserNum(int browserNum) {
		this.browserNum = browserNum;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int getDigest() {
		return digest;
	}

	public void setDigest(int digest) {
		this.digest = digest;
	}

	public int getAttachment() {
		return attachment;
	}

	public void setAttachment(int attachment) {
		this.attachment = attachment;
	}

	public int getHasCollected() {
		return hasCollected;
	}

	public void setHasCollected(int hasCollected) {
		this.hasCollected = hasCollected;
	}

	public int getAuthorGlevel() {
		return authorGlevel;
	}

	public void setAuthorGlevel(int authorGlevel) {
		this.authorGlevel = authorGlevel;
	}

	public int getGviewPermission() {
		return gviewPermission;
	}

	public void setGviewPermission(int gviewPermission) {
		this.gviewPermission = gviewPermission;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getLastReplyTime() {
		return lastReplyTime;
	}

	public void setLastReplyTime(String lastReplyTime) {
		this.lastReplyTime = lastReplyTime;
	}

	public String getLastPoster() {
		return lastPoster;
	}

	public void setLastPoster(String lastPoster) {
		this.lastPoster = lastPoster;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getSharePicture() {
		return sharePicture;
	}

	public void setSharePicture(String sharePicture) {
		this.sharePicture = sharePicture;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getVillageName() {
		return villageName;
	}

	public void setVillageName(String villageName) {
		this.villageName = villageName;
	}

	/**
	 * Returns null when the CommonUtils.isJsonNotEmpty check fails, otherwise an object with all
	 * twenty-one fields set. Each key is required, since org.json's getInt and getString throw
	 * JSONException when a key is missing. getInt also throws on a value it cannot read as a
	 * number. Either failure discards the whole object, so a server reply lacking, say,
	 * "share_pic" yields an exception rather than a null sharePicture.
	 */
	public static InvitationExtraInfo parse(JSONObject jsonObj)
			throws JSONException {
		InvitationExtraInfo result = null;

		if (CommonUtils.isJsonNotEmpty(jsonObj)) {
			result = new InvitationExtraInfo();

			result.attachment = jsonObj.getInt("attachment");
			result.author = jsonObj.getString("author");
			result.authorGlevel = jsonObj.getInt("author_glevel");
			result.authorId = jsonObj.getInt("authorid");
			// The mapping from JSON keys is not name-for-name: "views" goes to browserNum,
			// "lastpost" to lastReplyTime, "replies" to replyNum, "tid" to subjectId, "subject" to
			// title, "forum_name" to villageName and "fid" to villageId.
			result.browserNum = jsonObj.getInt("views");
			result.dateline = jsonObj.getString("dateline");
			result.digest = jsonObj.getInt("digest");
			result.displayOrder = jsonObj.getInt("displayorder");
			result.hasCollected = jsonObj.getInt("have_fav");
			result.lastPoster = jsonObj.getString("lastposter");
			result.lastReplyTime = jsonObj.getString("lastpost");
			result.replyNum = jsonObj.getInt("replies");
			result.shareContent = jsonObj.getString("share_content");
			result.sharePicture = jsonObj.getString("share_pic");
			result.shareTitle = jsonObj.getString("share_title");
			result.shareUrl = jsonObj.getString("share_url");
			result.subjectId = jsonObj.getInt("tid");
			result.title = jsonObj.getString("subject");
			result.villageId = jsonObj.getInt("fid");
			result.villageName = jsonObj.getString("forum_name");
			// "gviewperm" is read last, though its field is declared among the ints. The order of
			// these reads does not matter, because each one writes a distinct field.
			result.gviewPermission = jsonObj.getInt("gviewperm");
		}

		return result;
	}
}
