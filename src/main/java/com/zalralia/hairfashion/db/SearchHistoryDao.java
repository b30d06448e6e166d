/*
 * Saves, lists and clears SearchHistoryInfo rows through an afinal FinalDb created from the given
 * context. Each call locks on SearchHistoryDao.class, so separate instances never overlap.
 */
package com.zalralia.hairfashion.db;

import android.content.Context;

import com.zalralia.hairfashion.po.SearchHistoryInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 说明：SearchHistoryDao  操作实现类
 *
 */
public class SearchHistoryDao {
    private FinalDb db;

    public SearchHistoryDao(Context mContext) {
        db = FinalDb.create(mContext);
    }

    public void saveSearchHistory(SearchHistoryInfo searchHistoryInfo) {
        synchronized (SearchHistoryDao.class) {
            db.save(searchHistoryInfo);
        }

    }

    public void clearSearchHistory() {
        synchronized (SearchHistoryDao.class) {
            db.deleteByWhere(SearchHistoryInfo.class, null);
        }
    }

    public List getSearchHistory() {
        synchronized (SearchHistoryDao.class) {
            // Returns an untyped List of SearchHistoryInfo rows exactly as FinalDb gives them.
            return db.findAll(SearchHistoryInfo.class);
        }
    }

}//end class
