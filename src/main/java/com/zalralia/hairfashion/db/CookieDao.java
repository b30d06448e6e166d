/*
 * Reads the first stored CookieInfo row and clears all of them through an afinal FinalDb built
 * from the given context. Both methods lock on CookieDao.class, so calls through separate
 * instances run one at a time.
 */
package com.zalralia.hairfashion.db;

import android.content.Context;

import com.zalralia.hairfashion.po.CookieInfo;

import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 说明：CookieInfo 操作实现类
 *
 */
public class CookieDao {

    private FinalDb db;

    public CookieDao(Context mContext) {
        db = FinalDb.create(mContext);
    }

    public void clearCookies() {
        synchronized (CookieDao.class) {
            db.deleteAll(CookieInfo.class);
        }
    }

    public CookieInfo getCookieInfo() {
        synchronized (CookieDao.class) {
            List<CookieInfo> list = db.findAll(CookieInfo.class);
            CookieInfo cookieInfo = null;
            // Only the first row is returned; an empty table or a null list gives null.
            if (list != null && list.size() > 0) {
                cookieInfo = list.get(0);
            }
            return cookieInfo;
        }
    }

}//end class
