/*
 * Holds a user's profile, read from JSON by parse and passed between Android components through
 * Parcelable. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order: seven ints, then six strings. Adding or reordering a field in one without the other would
 * shift every later value. The no-argument constructor serves parse and other callers that fill
 * fields directly.
 */
package com.zalralia.hairfashion.po;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalralia.hairfashion.util.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 个人信息 */
public class PersonalInfo implements Parcelable {
	private int expertNum;
	private int uid;
	private int invitationNum;
	private int applyNum;
	private int villageNum;
	private int gender;
	private int collectionNum;
	private String birthday;
	private String sign;
	private String position;
	private String resideProvince;
	private String face;
	private String username;

	public int getExpertNum() {
		return expertNum;
	}

	public void setExpertNum(int expertNum) {
		this.expertNum = expertNum;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getInvitationNum() {
		return invitationNum;
	}

	public void setInvitationNum(int invitationNum) {
		this.invitationNum = invitationNum;
	}

	public int getApplyNum() {
		return applyNum;
	}

	public void setApplyNum(int applyNum) {
		this.applyNum = applyNum;
	}

	public int getVillageNum() {
		return villageNum;
	}

	public void setVillageNum(int villageNum) {
		this.villageNum = villageNum;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getCollectionNum() {
		return collectionNum;
	}

	public void setCollectionNum(int collectionNum) {
		this.collectionNum = collectionNum;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getResideProvince() {
		return resideProvince;
	}

	public void setResideProvince(String resideProvince) {
		this.resideProvince = resideProvince;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Returns null when the CommonUtils.isJsonNotEmpty check fails. Otherwise all thirteen fields
	 * are filled, and any missing key makes org.json throw JSONException.
	 */
	public static PersonalInfo parse(JSONObject jsonObj) throws JSONException {
		PersonalInfo result = null;
		if (CommonUtils.isJsonNotEmpty(jsonObj)) {
			result = new PersonalInfo();
			result.applyNum = jsonObj.getInt("apply_nums");
			result.birthday = jsonObj.getString("userbirthday");
			result.collectionNum = jsonObj.getInt("fav_nums");
			result.expertNum = jsonObj.getInt("expert_nums");
			result.face = jsonObj.getString("face");
			result.gender = jsonObj.getInt("gender");
			// The counts are renamed: "thread_nums" goes to invitationNum, "fav_nums" to
			// collectionNum, "apply_nums" to applyNum, "expert_nums" to expertNum and
			// "village_nums" to villageNum.
			result.invitationNum = jsonObj.getInt("thread_nums");
			result.position = jsonObj.getString("position");
			result.resideProvince = jsonObj.getString("resideprovince");
			result.sign = jsonObj.getString("sign");
			result.uid = jsonObj.getInt("uid");
			result.username = jsonObj.getString("username");
			result.villageNum = jsonObj.getInt("village_nums");
		}

		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(expertNum);
		dest.writeInt(uid);
		dest.writeInt(invitationNum);
		dest.writeInt(applyNum);
		dest.writeInt(villageNum);
		dest.writeInt(gender);
		dest.writeInt(collectionNum);
		dest.writeString(birthday);
		dest.writeString(sign);
		dest.writeString(position);
		dest.writeString(resideProvince);
		dest.writeString(face);
		dest.writeString(username);
	}

	/**
	 * Used by Android to rebuild instances and arrays from a Parcel. It is declared with the raw
	 * Parcelable.Creator type, so the returned PersonalInfo values are typed only through the
	 * overriding methods.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public PersonalInfo createFromParcel(Parcel source) {
			return new PersonalInfo(source);
		}

		@Override
		public PersonalInfo[] newArray(int size) {
			return new PersonalInfo[size];
		}
	};

	/**
	 * Needed explicitly because declaring the Parcel constructor removes Java's implicit
	 * no-argument one, and parse relies on it.
	 */
	public PersonalInfo() {
		super();
	}

	/**
	 * Reads in exactly the order writeToParcel writes. Strings written as null come back as null,
	 * because Parcel's writeString and readString carry null through.
	 */
	public PersonalInfo(Parcel source) {
		expertNum = source.readInt();
		uid = source.readInt();
		invitationNum = source.readInt();
		applyNum = source.readInt();
		villageNum = source.readInt();
		gender = source.readInt();
		collectionNum = source.readInt();
		birthday = source.readString();
		sign = source.readString();
		position = source.readString();
		resideProvince = source.readString();
		face = source.readString();
		username = source.readString();
	}
}
