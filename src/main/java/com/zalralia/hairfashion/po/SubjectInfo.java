/*
 * Holds one forum subject parsed from a server JSON list, with a getter and setter for each field.
 * The static parse walks a JSONArray and builds one SubjectInfo for each accepted element by
 * copying fixed keys into the fields. It passes each element's "attachments" array to
 * PictureInfo.parse to build the picture list. Every field except the two village fields is read
 * with a throwing getter, so one element missing such a key aborts the whole call with
 * JSONException and the list built so far is lost.
 */
package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectInfo {

    /**
     * plateId, subjectId and content are filled from the server keys "fid", "tid" and "subject";
     * the setters store whatever they are given, with no checks.
     */
    private int plateId;
    private int subjectId;
    private int readPermission;
    private String author;
    private int authorId;
    private String content;
    /**
     * createTime and createTimeReadable come from separate keys ("dbdateline" and "dateline"), so
     * nothing keeps the two in step; a setter that changes one leaves the other as it was.
     */
    private long createTime;
    private String createTimeReadable;
    private int attachment;
    /**
     * lastReplyTime and lastReplyTimeReadable come from "dblastpost" and "lastpost" and are
     * likewise independent of each other.
     */
    private long lastReplyTime;
    private String lastReplyTimeReadable;
    private String lastPoster;
    private int replyNum;
    private int browserNum;
    private int isDigest;
    private String coverPath;
    private String avatar;
    private int authorGlevel;

    /**
     * invitationId is read from "pid" and likeNum from "likenums"; the two flags below come from
     * "has_liked" and "have_fav" and are kept as the ints the server sends.
     */
    private int invitationId;
    private int likeNum;
    private int hasLiked;
    private int hasCollected;
    /**
     * villageid and villageName are optional: parse sets them only when "fromfid" or "fromname" is
     * present, and otherwise they stay 0 and null.
     */
    private int villageid;
    private String villageName;

    /**
     * Raw List holding the result of PictureInfo.parse for the element's "attachments" array, so
     * callers must cast its items.
     */
    private List pictureInfos;

    public int getPlateId() {
        return plateId;
    }

    public void setPlateId(int plateId) {
        this.plateId = plateId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getReadPermission() {
        return readPermission;
    }

    public void setReadPermission(int readPermission) {
        this.readPermission = readPermission;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCreateTimeReadable() {
        return createTimeReadable;
    }

    public void setCreateTimeReadable(String createTimeReadable) {
        this.createTimeReadable = createTimeReadable;
    }

    public int getAttachment() {
        return attachment;
    }

    public void setAttachment(int attachment) {
        this.attachment = attachment;
    }

    public long getLastReplyTime() {
        return lastReplyTime;
    }

    public void setLastReplyTime(long lastReplyTime) {
        this.lastReplyTime = lastReplyTime;
    }

    public String getLastReplyTimeReadable() {
        return lastReplyTimeReadable;
    }

    public void setLastReplyTimeReadable(String lastReplyTimeReadable) {
        this.lastReplyTimeReadable = lastReplyTimeReadable;
    }

    public String getLastPoster() {
        return lastPoster;
    }

    public void setLastPoster(String lastPoster) {
        this.lastPoster = lastPoster;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getBrowserNum() {
        return browserNum;
    }

    public void setBrowserNum(int browserNum) {
        this.browserNum = browserNum;
    }

    public int getIsDigest() {
        return isDigest;
    }

    public void setIsDigest(int isDigest) {
        this.isDigest = isDigest;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getAuthorGlevel() {
        return authorGlevel;
    }

    public void setAuthorGlevel(int authorGlevel) {
        this.authorGlevel = authorGlevel;
    }

    public int getInvitationId() {
        return invitationId;
    }

    public void setInvitationId(int invitationId) {
        this.invitationId = invitationId;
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

    public int getHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(int hasCollected) {
        this.hasCollected = hasCollected;
    }

    public int getVillageid() {
        return villageid;
    }

    public void setVillageid(int villageid) {
        this.villageid = villageid;
    }

    public String getVillageName() {
        return villageName;
    }

    public void setVillageName(String villageName) {
        this.villageName = villageName;
    }

    public List getPictureInfos() {
        return pictureInfos;
    }

    public void setPictureInfos(List pictureInfos) {
        this.pictureInfos = pictureInfos;
    }

    /**
     * Returns a new list in array order, and a null array gives an empty list because the loop
     * tests for null before reading length. getJSONObject throws if an element is not an object.
     * Elements that the CommonUtils.isJsonNotEmpty check rejects are skipped rather than added as
     * blank entries; for example, three objects where the second fails the check yield a list of
     * two.
     */
    public static List parse(JSONArray jsonArray) throws JSONException {
        List list = new ArrayList();
        JSONObject jsonObject = null;
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i ++) {
            jsonObject = jsonArray.getJSONObject(i);
            if (CommonUtils.isJsonNotEmpty(jsonObject)) {
                SubjectInfo subjectInfo = new SubjectInfo();
                // Each getInt, getLong and getString throws JSONException when its key is absent
                // or cannot be converted, so all these keys are required in every accepted
                // element.
                subjectInfo.plateId = jsonObject.getInt("fid");
                subjectInfo.subjectId = jsonObject.getInt("tid");
                subjectInfo.readPermission = jsonObject.getInt("readperm");
                subjectInfo.author = jsonObject.getString("author");
                subjectInfo.authorId = jsonObject.getInt("authorid");
                subjectInfo.content = jsonObject.getString("subject");
                subjectInfo.createTime = jsonObject.getLong("dbdateline");
                subjectInfo.createTimeReadable = jsonObject.getString("dateline");
                subjectInfo.attachment = jsonObject.getInt("attachment");
                subjectInfo.lastReplyTime = jsonObject.getLong("dblastpost");
                subjectInfo.lastReplyTimeReadable = jsonObject.getString("lastpost");
                subjectInfo.lastPoster = jsonObject.getString("lastposter");
                subjectInfo.replyNum = jsonObject.getInt("replies");
                subjectInfo.browserNum = jsonObject.getInt("views");
                subjectInfo.isDigest = jsonObject.getInt("digest");
                subjectInfo.coverPath = jsonObject.getString("coverpath");
                subjectInfo.avatar = jsonObject.getString("avatar");
                subjectInfo.authorGlevel = jsonObject.getInt("author_glevel");

                subjectInfo.invitationId = jsonObject.getInt("pid");
                subjectInfo.likeNum = jsonObject.getInt("likenums");
                subjectInfo.hasLiked = jsonObject.getInt("has_liked");
                subjectInfo.hasCollected = jsonObject.getInt("have_fav");

                // has() guards the optional keys, so when they are absent the defaults stay in
                // place instead of an exception being thrown.
                if (jsonObject.has("fromfid")) {
                    subjectInfo.villageid = jsonObject.getInt("fromfid");
                }
                if (jsonObject.has("fromname")) {
                    subjectInfo.villageName = jsonObject.getString("fromname");
                }

                // getJSONArray throws when "attachments" is missing, so an element needs at least
                // an empty array under that key to be accepted.
                subjectInfo.pictureInfos = PictureInfo.parse(jsonObject.getJSONArray("attachments"));

                list.add(subjectInfo);
            }
        }
        return list;
    }
}
