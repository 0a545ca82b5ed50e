package com.belrero.gansugst.util;

import android.content.Context;

import com.belrero.gansugst.greendao.DaoMaster;
import com.belrero.gansugst.greendao.DaoSession;

/**
 * Holds the one greenDAO database of the app. init opens it; the master and session are made on
 * first use and dropped by closeConnection.
 */
public class DbUtils {
    private static DbUtils instance;
    private DaoMaster.DevOpenHelper helper;
    private DaoMaster daoMaster;
    private DaoSession daoSession;

    public static synchronized DbUtils getInstance() {
        if (instance == null) {
            instance = new DbUtils();
        }
        return instance;
    }

    public void init(Context context, String dbName) {
        closeConnection();
        helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), dbName);
    }

    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            daoMaster = new DaoMaster(helper.getWritableDb());
        }
        return daoMaster;
    }

    public DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = getDaoMaster().newSession();
        }
        return daoSession;
    }

    public void closeConnection() {
        if (helper != null) {
            helper.close();
            helper = null;
        }
        daoMaster = null;
        daoSession = null;
    }
}
