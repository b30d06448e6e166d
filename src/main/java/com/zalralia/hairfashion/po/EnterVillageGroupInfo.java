/*
 * Plain holder for one group of villages on the enter-village page: a name, a member count and a
 * list of ExpertVillageInfo. It has no parser, so callers fill it through the setters.
 */
package com.zalralia.hairfashion.po;

import java.util.List;

/** 进村页的一组村子（我的村子 / 推荐村子） */
public class EnterVillageGroupInfo {
	private String name;
	private int members;
	/** ExpertVillageInfo entries. */
	private List expertVillageInfos;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMembers() {
		return members;
	}

	public void setMembers(int members) {
		this.members = members;
	}

	public List getExpertVillageInfos() {
		return expertVillageInfos;
	}

	public void setExpertVillageInfos(List expertVillageInfos) {
		this.expertVillageInfos = expertVillageInfos;
	}
}
