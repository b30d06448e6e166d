/*
 * Carries the server's reply for one upload (attachment id, file size, uploader id and URL),
 * filled by the static parse from a single JSONObject.
 */
package com.zalralia.hairfashion.po;

import com.zalralia.hairfashion.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadResourceInfo {

    private int attachmentId;
    private int fileSize;
    private int uploadUid;
    private String url;

    public int getAttachmentId() {
        return attachmentId;
    }

    public void setAttachmentId(int attachmentId) {
        this.attachmentId = attachmentId;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getUploadUid() {
        return uploadUid;
    }

    public void setUploadUid(int uploadUid) {
        this.uploadUid = uploadUid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null, not an empty object, when the CommonUtils.isJsonNotEmpty check rejects the
     * input, so callers must check for null. For accepted input all four keys "aid", "filesize",
     * "uid" and "url" are required, and a missing one throws JSONException.
     */
    public static UploadResourceInfo parse(JSONObject jsonObject) throws JSONException {
        UploadResourceInfo uploadResourceInfo = null;
        if (CommonUtils.isJsonNotEmpty(jsonObject)) {
            uploadResourceInfo = new UploadResourceInfo();
            uploadResourceInfo.attachmentId = jsonObject.getInt("aid");
            uploadResourceInfo.fileSize = jsonObject.getInt("filesize");
            uploadResourceInfo.uploadUid = jsonObject.getInt("uid");
            uploadResourceInfo.url = jsonObject.getString("url");
        }
        return uploadResourceInfo;
    }
}
