// Stand-in for xUtils3: the entry point (HTTP manager, databases, the application it was started with).
package org.xutils;

import android.app.Application;

import org.xutils.ex.DbException;
import org.xutils.http.HttpManager;

import java.util.HashMap;
import java.util.Map;

public final class x {
    private static final HttpManager HTTP = new HttpManager();
    private static final Map<String, DbManager> DBS = new HashMap<>();
    private static Application app;

    private x() {
    }

    public static HttpManager http() {
        return HTTP;
    }

    /** One manager per database name, opened on first use. */
    public static synchronized DbManager getDb(DbManager.DaoConfig config) throws DbException {
        DbManager db = DBS.get(config.getDbName());
        if (db == null) {
            if (app == null) {
                throw new DbException("x.Ext.init was not called");
            }
            db = new DbManager(app, config);
            DBS.put(config.getDbName(), db);
        }
        return db;
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            if (app != application) {
                DBS.clear();
            }
            app = application;
        }

        /** The stand-in logs nothing either way. */
        public static void setDebug(boolean isDebug) {
        }
    }
}
