/*
 * Maps EventGroup objects to the two-column EVENT_GROUP table, with _id as the Long key and NAME
 * as text. bindValues and readEntity use the same column order as createTable, and an insert
 * writes the new row id back into the object.
 */
package com.solralor.mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table EVENT_GROUP. */
public class EventGroupDao extends AbstractDao<EventGroup, Long> {

    public static final String TABLENAME = "EVENT_GROUP";

    /** Properties of entity EventGroup; the ordinal is the column index. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public EventGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // SQLite fills the INTEGER PRIMARY KEY column _id when no id is bound.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'EVENT_GROUP' (" +
                "'_id' INTEGER PRIMARY KEY, 'NAME' TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EVENT_GROUP'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, EventGroup entity) {
        // Without this reset, a null name would keep the value bound for the previous row.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getName() != null) stmt.bindString(2, entity.getName());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected EventGroup readEntity(Cursor cursor, int offset) {
        EventGroup entity = new EventGroup();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, EventGroup entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // NAME sits at offset + 1, and a NULL there gives a null name.
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected Long updateKeyAfterInsert(EventGroup entity, long rowId) {
        // An EventGroup inserted without an id gets the generated one here, which getKey then
        // returns.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(EventGroup entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
