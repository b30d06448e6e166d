/*
 * One local image on the picture-choosing screen: its path plus a selected flag that starts false
 * and changes only through setSelected.
 */
package com.zalralia.hairfashion.po;

import java.util.ArrayList;
import java.util.List;

/** 选图页的一张本地图片 */
public class ImgInfo {
	private String path;
	private boolean selected;

	public String getPath() {
		return path;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * One unselected entry per file path, in the same order.
	 */
	public static List getLists(List<String> filePaths) {
		List resultList = new ArrayList();
		ImgInfo imgInfo;
		// filePaths must not be null; an empty list gives an empty result.
		for (int i = 0; i < filePaths.size(); ++i) {
			imgInfo = new ImgInfo();
			imgInfo.path = filePaths.get(i);
			resultList.add(imgInfo);
		}

		return resultList;
	}
}
