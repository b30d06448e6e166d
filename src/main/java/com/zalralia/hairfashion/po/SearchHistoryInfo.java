/*
 * Maps one saved search keyword to a row of table tb_SearchHistoryInfo through afinal's SQLite
 * annotations; only the keyword can be read or set.
 */
package com.zalralia.hairfashion.po;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

/** 搜索历史 */
@Table(name = "tb_SearchHistoryInfo")
public class SearchHistoryInfo {
	@Id
	private int id;

	@Property
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
