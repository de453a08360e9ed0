// Stand-in for xUtils3: a query on the table of one model class.
package org.xutils.db;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

import java.util.List;

public final class Selector<T> {
    private final DbManager db;
    private final Class<T> entityType;
    private WhereBuilder where;
    private final StringBuilder orderBy = new StringBuilder();

    public Selector(DbManager db, Class<T> entityType) {
        this.db = db;
        this.entityType = entityType;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) {
        where = where == null ? WhereBuilder.b(columnName, op, value) : where.and(columnName, op, value);
        return this;
    }

    public Selector<T> orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append('"').append(columnName).append('"').append(desc ? " DESC" : " ASC");
        return this;
    }

    public List<T> findAll() throws DbException {
        return db.query(entityType, where, orderBy.toString(), null);
    }

    public T findFirst() throws DbException {
        List<T> list = db.query(entityType, where, orderBy.toString(), "1");
        return list.isEmpty() ? null : list.get(0);
    }
}
