package com.zalralia.hairfashion.po;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** 本地图片文件夹 */
public class FileTraversal implements Parcelable {
	/** Folder name. */
	public String filename;
	/** Absolute paths of the folder's images; ImageFolderLoader adds to it as it is. */
	public List filecontent = new ArrayList();

	public FileTraversal() {
		super();
	}

	/**
	 * Reads in the order writeToParcel writes.
	 */
	public FileTraversal(Parcel source) {
		filename = source.readString();
		source.readStringList(filecontent);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(filename);
		dest.writeStringList(filecontent);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public FileTraversal createFromParcel(Parcel source) {
			return new FileTraversal(source);
		}

		@Override
		public FileTraversal[] newArray(int size) {
			return new FileTraversal[size];
		}
	};
}
