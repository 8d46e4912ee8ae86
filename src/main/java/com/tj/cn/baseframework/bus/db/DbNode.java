/*
 * Keeps a registry of named database components for the bus node registered as "DB" and drives
 * their opening and closing. The constructor builds six components, stores each in a concurrent
 * map under its key and registers that key with the bus; open and close then walk every map entry.
 * More databases can join at runtime through manualOpenDb or registerDb and leave through
 * manualCloseDb or unRegisterDb, which differ in whether the map entry is removed.
 */
package com.tj.cn.baseframework.bus.db;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.commonutils.AppEnvironment;

import java.util.concurrent.ConcurrentHashMap;

@Node(use = true, value = "DB")
public class DbNode extends BusNode {

    private static final String TAG = "DbNode";

    /**
     * ConcurrentHashMap rejects null keys and values, so getDb, addDb or removeDb with a null
     * argument throws NullPointerException.
     */
    private ConcurrentHashMap<String, DbComponent> map = new ConcurrentHashMap<>();

    public DbComponent getDb(String component) {
        return map.get(component);
    }

    public void addDb(String component, DbComponent db){
        map.put(component,db);
    }

    public DbComponent removeDb(String component){
        return map.remove(component);
    }

    /**
     * Only the config database uses the config path; the other five share getDbPath and differ by
     * file name. Nothing is opened here; that waits for open().
     */
    public DbNode() {
        ConfigDbComponent configDbComponent = new ConfigDbComponent("DB_CONFIG", AppEnvironment.getConfigDbPath() , "DB_CONFIG");
        registerComponent("DB","DB_CONFIG");
        map.put("DB_CONFIG",configDbComponent);

        BaseDbComponent dbComponent = new BaseDbComponent("DB_BASE", AppEnvironment.getDbPath(), "DB_BASE");
        registerComponent("DB","DB_BASE");
        map.put("DB_BASE",dbComponent);

        SysDbComponent sysDbComponent = new SysDbComponent("DB_SYS", AppEnvironment.getDbPath(), "DB_SYS");
        registerComponent("DB","DB_SYS");
        map.put("DB_SYS",sysDbComponent);

        CrcsDbComponent crcsDbComponent = new CrcsDbComponent("DB_CRCS",AppEnvironment.getDbPath(),"DB_CRCS");
        registerComponent("DB","DB_CRCS");
        map.put("DB_CRCS",crcsDbComponent);

        GridDbComponent gridDbComponent = new GridDbComponent("DB_GRID",AppEnvironment.getDbPath(),"DB_GRID");
        registerComponent("DB","DB_GRID");
        map.put("DB_GRID",gridDbComponent);

        IccsDbComponent iccsDbComponent = new IccsDbComponent("DB_ICCS",AppEnvironment.getDbPath(),"DB_ICCS");
        registerComponent("DB","DB_ICCS");
        map.put("DB_ICCS",iccsDbComponent);
    }

    @Override
    public void open() {
        // Iteration is weakly consistent, so a component added concurrently may or may not be
        // opened in this pass.
        for (DbComponent db:map.values()) {
            db.openDatabase();
        }
    }

    @Override
    public void close() {
        for (DbComponent db:map.values()) {
            db.closeDatabase();
        }
    }

    /**
     * A known key returns the stored component, reopened if it was closed, and path, name and
     * callback go unused. An unknown key with a callback gets a component from findOpenDb, which
     * is stored, registered and opened before return. An unknown key with a null callback returns
     * null.
     */
    public DbComponent manualOpenDb(String key, String path, String name, DbOperateCallback callback) {
        DbComponent dbComponent = null;
        if(null!=map.get(key)){
            dbComponent = map.get(key);
            if(dbComponent.isOpen()){
                Log.d(TAG, "数据库"+key+"已打开");
            }else {
                Log.d(TAG, "数据库"+key+"关闭,重新已打开");
                dbComponent.openDatabase();
            }
        }else {
            if(null!=callback){
                dbComponent = callback.findOpenDb(key,path,name);
                addDb(key,dbComponent);
                registerComponent("DB",key);
                dbComponent.openDatabase();
            }
        }
        return dbComponent;
    }

    /**
     * The entry leaves the map after closing, so a later manualOpenDb with the same key opens the
     * path and name it is given. Returns true only for a known key.
     */
    public boolean manualCloseDb(String key) {
        boolean isTrue = false;
        if(null!=map.get(key)){
            DbComponent dbComponent = map.get(key);
            unRegisterComponent("DB",key);
            map.remove(key);
            if (dbComponent.isClose()) {
                Log.d(TAG, "数据库" + key + "已关闭");
            } else {
                Log.d(TAG, "数据库" + key + "打开,重新关闭");
                dbComponent.closeDatabase();
            }
            isTrue = true;
        }
        return isTrue;
    }

    public void registerDb(String component, DbComponent dbComponent) {
        // If the key is already present, the passed component is neither opened nor stored and the
        // existing one stays.
        DbComponent db = map.get(component);
        if(null==db){
            dbComponent.openDatabase();
            map.put(component,dbComponent);
            registerComponent("DB",component);
        }
    }

    public void unRegisterDb(String component){
        // Unlike manualCloseDb, the entry stays in the map, so getDb still returns the closed
        // component and the next open() reopens it.
        DbComponent db = map.get(component);
        if(null!=db){
            unRegisterComponent("DB",component);
            db.closeDatabase();
        }
    }
}
