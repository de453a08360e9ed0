/*
 * Wraps one xUtils database holding device and media-file records. Every public method gets the
 * DbManager through getDb, which opens it from a lazily cached DaoConfig. Each operation catches
 * DbException and logs it instead of throwing. Lookups return the first matching row or null,
 * deletes remove rows by column equality, and the drop methods remove whole tables. dropDatabase
 * also clears the cached config, so the next getDb call builds a fresh one. When the stored schema
 * version differs from the configured one, the upgrade listener adds newer columns one at a time.
 */
package com.hikvision.automobile.utils;

import com.hikvision.automobile.model.DeviceInfoDBModel;
import com.hikvision.automobile.model.MediaFileDBModel;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

/** 关于数据库的帮助类 */
public class DbHelper {
    /** 日志标签 */
    private static final String TAG = "dbUtils";

    /** 数据访问配置对象 */
    private static DbManager.DaoConfig daoConfig;

    /** 清除数据库 */
    public static void dropDatabase() {
        // getDb is called twice here, each time going through x.getDb with the cached config. A
        // null first result skips the drop, but the config is still reset below.
        if (DbHelper.getDb() != null) {
            try {
                DbHelper.getDb().dropDb();
            } catch (DbException e) {
                LogUtils.logError(TAG, "DbException : " + e.getMessage());
            }
        }
        // Clearing the config makes getDaoConfig build a new one on the next access.
        daoConfig = null;

    }

    /**
     * 根据设备序列号和SSID, 删除设备
     *
     * @param serialNum, 设备序列号
     * @param ssid, SSID
     */
    public static void deleteDevice(String serialNum, String ssid) {
        DbManager db = DbHelper.getDb();
        // A null manager, which means getDb failed, makes the method return without doing
        // anything.
        if (db == null) {
            return;
        }
        try {
            // A single delete removes only rows matching both the serial and the SSID.
            db.delete(DeviceInfoDBModel.class, WhereBuilder.b("serial_num", "=", serialNum)
                    .and("ssid", "=", ssid));
        } catch (DbException e) {
            LogUtils.logError(TAG, "DbException :" + e.getMessage());
        }
    }

    /** 清空设备表 */
    public static void dropDeviceTable() {
        DbManager db = DbHelper.getDb();
        if (db == null) {
            return;
        }
        try {
            // Drops the device table as a whole rather than deleting its rows one by one; a
            // failure is only logged.
            db.dropTable(DeviceInfoDBModel.class);

        } catch (DbException e) {
            LogUtils.logError(TAG, "DbException :" + e.getMessage());
        }
    }

    /**
     * 根据文件路径, 删除文件
     *
     * @param filePath , 文件路径
     */
    public static void deleteMediaFile(String filePath) {
        DbManager db = DbHelper.getDb();
        if (db == null) {
            return;
        }
        try {
            // Matches file_path exactly; if several rows share the same path, all of them are
            // deleted.
            db.delete(MediaFileDBModel.class, WhereBuilder.b("file_path", "=", filePath));
        } catch (DbException e) {
            LogUtils.logError(TAG, "DbException :" + e.getMessage());
        }
    }

    /** 清空媒体文件表 */
    public static void dropMediaTable() {
        DbManager db = DbHelper.getDb();
        if (db == null) {
            return;
        }
        try {
            db.dropTable(MediaFileDBModel.class);
        } catch (DbException e) {
            LogUtils.logError(TAG, "DbException :" + e.getMessage());
        }
    }

    /** 获取用于数据库访问配置的单例 */
    private static DbManager.DaoConfig getDaoConfig() {
        if (daoConfig == null) {
            LogUtils.logInfo(TAG, "getDaoConfig");
            // This version is compared with the one stored on the device. Raising it makes the
            // next open run the upgrade listener.
            final int dbVersion = 10;
            final String dbName = "huiyan" + ".db";
            // Transactions are enabled and the upgrade callback forwards to upgradeDb. The config
            // is built once and reused until dropDatabase sets it back to null.
            daoConfig = new DbManager.DaoConfig().setDbName(dbName).setDbVersion(dbVersion)
                    .setAllowTransaction(true).setDbUpgradeListener((db, oldVersion, newVersion) -> {
                        upgradeDb(db, oldVersion, newVersion);
                    });
        }
        return daoConfig;
    }

    /**
     * 获取数据库访问对象
     *
     * @return 数据库访问对象
     */
    public static DbManager getDb() {
        try {
            // Any exception while opening the database is printed and turned into a null return.
            // The callers here check for null and then do nothing.
            return x.getDb(getDaoConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据设备序列号查找设备
     *
     * @param serialNum, 序列号
     */
    public static DeviceInfoDBModel findDeviceBySerial(String serialNum) {
        DeviceInfoDBModel info = null;
        DbManager db = DbHelper.getDb();
        try {
            // 查询设备信息
            List<DeviceInfoDBModel> results = null;
            if (db != null) {
                // findAll returns every row with this serial, but only the first is kept, so with
                // duplicates the result depends on the order the query returns rows.
                results = db.selector(DeviceInfoDBModel.class).where("serial_num", "=", serialNum)
                        .findAll();
            }
            // A null or empty result leaves info null, which is the not-found answer.
            if (results != null && results.size() > 0) {
                info = results.get(0);
            }
        } catch (DbException e) {
            LogUtils.logError(TAG, "DbException :" + e.getMessage());
        }
        return info;
    }

    /**
     * 根据SSID获取设备信息
     *
     * @param ssid, SSID
     * @return 设备信息, 没有的话返回空
     */
    public static DeviceInfoDBModel findDeviceBySsid(String ssid) {
        DeviceInfoDBModel info = null;
        DbManager db = DbHelper.getDb();
        try {
            // 查询设备信息
            List<DeviceInfoDBModel> results = null;
            if (db != null) {
                // Same first-match rule as the serial lookup, keyed on the ssid column.
                results = db.selector(DeviceInfoDBModel.class).where("ssid", "=", ssid).findAll();
            }
            if (results != null && results.size() > 0) {
                info = results.get(0);
            }
        } catch (DbException e) {
            LogUtils.logError(TAG, "DbException :" + e.getMessage());
        }
        return info;
    }

    /**
     * 根据文件路径查找媒体文件
     *
     * @param filePath, 文件路径
     */
    public static MediaFileDBModel findMediaByPath(String filePath) {
        MediaFileDBModel info = null;
        DbManager db = DbHelper.getDb();
        try {
            // 查询媒体文件信息
            List<MediaFileDBModel> results = null;
            if (db != null) {
                // Same first-match rule, keyed on the exact file_path value.
                results = db.selector(MediaFileDBModel.class).where("file_path", "=", filePath)
                        .findAll();
            }
            if (results != null && results.size() > 0) {
                info = results.get(0);
            }
        } catch (DbException e) {
            LogUtils.logError(TAG, "DbException :" + e.getMessage());
        }
        return info;
    }


    /**
     * 升级数据库
     *
     * @param db,         数据库对象
     * @param oldVersion, 老版本号
     * @param newVersion, 新版本号
     * @throws DbException, 数据库异常
     */
    private static void upgradeDb(DbManager db, int oldVersion, int newVersion)
            throws DbException {
        LogUtils.logInfo(TAG, "onUpgrade " + oldVersion + " " + newVersion);
        // Any version change, up or down, runs the same list of column additions. There is no
        // per-version branching, so every listed column is attempted each time.
        if (oldVersion != newVersion) {
            try {
                // Each addColumn has its own try. A column that fails, such as one that already
                // exists, only logs an error, and the remaining columns are still attempted.
                db.addColumn(MediaFileDBModel.class, "duration");
            } catch (DbException de) {
                LogUtils.logError(TAG, de.getMessage());
            }
            try {
                db.addColumn(MediaFileDBModel.class, "file_size");
            } catch (DbException de) {
                LogUtils.logError(TAG, de.getMessage());
            }
            try {
                db.addColumn(MediaFileDBModel.class, "file_name");
            } catch (DbException de) {
                LogUtils.logError(TAG, de.getMessage());
            }
            try {
                db.addColumn(MediaFileDBModel.class, "device_model");
            } catch (DbException de) {
                LogUtils.logError(TAG, de.getMessage());
            }
            try {
                db.addColumn(MediaFileDBModel.class, "chan_no");
            } catch (DbException de) {
                LogUtils.logError(TAG, de.getMessage());
            }
            try {
                db.addColumn(MediaFileDBModel.class, "origin_path");
            } catch (DbException de) {
                LogUtils.logError(TAG, de.getMessage());
            }
            try {
                // The last three additions go to the device table rather than the media table.
                db.addColumn(DeviceInfoDBModel.class, "remote_control");
            } catch (DbException de) {
                LogUtils.logError(TAG, de.getMessage());
            }
            try {
                db.addColumn(DeviceInfoDBModel.class, "verification_code");
            } catch (DbException de) {
                LogUtils.logError(TAG, de.getMessage());
            }
            try {
                db.addColumn(DeviceInfoDBModel.class, "sap_serial_num");
            } catch (DbException de) {
                LogUtils.logError(TAG, de.getMessage());
            }
        }
    }

}
