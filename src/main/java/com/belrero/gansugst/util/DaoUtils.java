/*
 * Wraps the greenDAO session from the manager returned by DbUtils.getInstance(), turning each
 * database call into a boolean success flag or a nullable result. Every method catches any
 * exception, prints its stack trace and returns false or null instead of throwing, so callers must
 * check what comes back. The constructor initialises the manager with the database name before any
 * other call is made, and closeConnection ends that use.
 */
package com.belrero.gansugst.util;

import android.content.Context;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DaoUtils {
    private String DATABASE_NAME = "gsgst.db";
    private DbUtils manager;

    /**
     * Calls init on the manager with the fixed database name on every construction, so each new
     * DaoUtils repeats the initialisation.
     */
    public DaoUtils(Context context) {
        manager = DbUtils.getInstance();
        manager.init(context,DATABASE_NAME);
    }

    public DbUtils getManager(){
        return manager;
    }

    public boolean execSQL(String sql){
        boolean state = false;
        try {
            manager.getDaoMaster().getDatabase().execSQL(sql);
            state = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return state;
    }

    //插入一个对象
    public <T> boolean insert(T t){
        boolean state = false;
        try {
            // The session returns the new row id; the code counts -1 as failure, and a thrown
            // exception also gives false.
            long r = manager.getDaoSession().insert(t);
            if(r!=-1)
                state = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return state;
    }

    //批量插入
    public <T> boolean insertList(final List<T> list){
        boolean state = false;
        try {
            // All elements are written inside one transaction, so an exception on any element
            // aborts the whole batch and the method returns false. insertOrReplace overwrites a
            // row with the same key instead of adding a duplicate. An empty list gives true.
            manager.getDaoSession().runInTx(new Runnable() {
                @Override
                public void run() {
                    for (T t:list) {
                        manager.getDaoSession().insertOrReplace(t);
                    }
                }
            });
            state = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return state;
    }

    //更新
    public <T> boolean update(T t){
        boolean state = false;
        try {
            // update, delete and deleteAll report true whenever no exception is thrown; the flag
            // says nothing about how many rows changed.
            manager.getDaoSession().update(t);
            state = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return state;
    }

    //删除单个
    public <T> boolean delete(T t){
        boolean state = false;
        try {
            manager.getDaoSession().delete(t);
            state = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return state;
    }

    //删除所有
    public boolean deleteAll(Class cla){
        boolean state = false;
        try {
            manager.getDaoSession().deleteAll(cla);
            state = true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return state;
    }

    //查询所有
    public <T> List<T> getAll(Class cla){
        List<T> list = null;
        try {
            // The cast is unchecked: T is not compared with cla, so a mismatched element type only
            // fails where the elements are used.
            list = (List<T>) manager.getDaoSession().loadAll(cla);
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    //主键查询
    public <T> T getOne(Class cla,long id){
        T t = null;
        try {
            // A failed load gives null, so callers cannot tell a failure apart from a null result.
            t = (T) manager.getDaoSession().load(cla,id);
        }catch (Exception e){
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 通过Sql语句查询数据
     * select * from user where name like ? and age = ?
     * selectionArg new String[]{"%123%","12"}
     */
    public <T> List<T> queryBySQL(Class<T> cla,String sql, String[] selectionArg) {
        List<T> ret = null;
        try {
            // The selectionArg values bind to the ? placeholders in the SQL text in order.
            ret =  (List<T>) manager.getDaoSession().queryRaw(cla,sql, selectionArg);
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public <T> List<T> queryByBuilder(QueryBuilder<T> queryBuilder){
        List<T> list = null;
        try {
            list = queryBuilder.list();
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public void closeConnection(){
        // The null check lets this be called safely even if the constructor failed before
        // assigning the manager.
        if(manager!=null){
            manager.closeConnection();
        }
    }

}
