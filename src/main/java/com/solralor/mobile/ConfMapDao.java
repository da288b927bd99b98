/*
 * Maps ConfMap objects to the CONF_MAP table, with the id as the Long key. bindValues writes the
 * four columns in table order, readEntity rebuilds an object from a cursor at an offset, and an
 * insert copies the new row id back into the object. No session field or attachEntity override is
 * needed, because ConfMap loads no related rows.
 */
package com.solralor.mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table CONF_MAP. */
public class ConfMapDao extends AbstractDao<ConfMap, Long> {

    public static final String TABLENAME = "CONF_MAP";

    /** Properties of entity ConfMap; the ordinal is the column index. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        /**
         * Ordinal 3 must match the fourth column in createTable, bind position 4 and read offset +
         * 3.
         */
        public final static Property Status = new Property(3, Integer.class, "status", false, "STATUS");
    }

    public ConfMapDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Passing ifNotExists as true lets a repeated call succeed when the table already exists.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'CONF_MAP' (" +
                "'_id' INTEGER PRIMARY KEY, 'TITLE' TEXT, 'DESCRIPTION' TEXT, 'STATUS' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, SQLite raises an error if the table is absent.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONF_MAP'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ConfMap entity) {
        // Resets the parameters left from the statement's previous use, so a null title or
        // description is stored as NULL.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getTitle() != null) stmt.bindString(2, entity.getTitle());
        if (entity.getDescription() != null) stmt.bindString(3, entity.getDescription());
        if (entity.getStatus() != null) stmt.bindLong(4, entity.getStatus());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected ConfMap readEntity(Cursor cursor, int offset) {
        ConfMap entity = new ConfMap();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ConfMap entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // getInt reads the STATUS INTEGER column, which bindValues wrote with bindLong from the
        // same Integer.
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(ConfMap entity, long rowId) {
        // Sets the id from the row id that SQLite assigned, so a ConfMap inserted with a null id
        // has its key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ConfMap entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
