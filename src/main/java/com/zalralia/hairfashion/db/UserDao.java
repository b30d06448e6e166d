/*
 * Saves, clears and looks up UserInfo rows through an afinal FinalDb built from the given context.
 * Each call locks on UserDao.class, so separate instances run one at a time.
 */
package com.zalralia.hairfashion.db;

import android.content.Context;

import com.zalralia.hairfashion.po.UserInfo;

import net.tsz.afinal.FinalDb;

public class UserDao {
    private FinalDb db;

    public UserDao(Context mContext) {
        db = FinalDb.create(mContext);
    }//end UserDao()

    public void saveUser(UserInfo user) {
        synchronized (UserDao.class) {
            db.save(user);
        }//end synchronized
    }//end saveUser()

    public void clearUsers() {
        synchronized (UserDao.class) {
            db.deleteByWhere(UserInfo.class, null);
        }
    }//end clearUsers()

    public UserInfo getUserByUid(int uid) {
        synchronized (UserDao.class) {
            // The int uid is pasted into the condition, for example uid=42, and getUnique returns
            // the single matching row.
            return db.getUnique(UserInfo.class, "uid=" + uid);
        }
    }//end getUserByUid()

}//end class
