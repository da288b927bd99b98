/*
 * Maps rows of the NOTES SQLite table to Notes objects and back for greenDAO's AbstractDao. The
 * base class calls bindValues to fill insert and update statements, readKey and readEntity to turn
 * cursor rows into objects, and updateKeyAfterInsert to copy the generated row id into the entity.
 * Every column is nullable. The column order in createTable, the Properties ordinals, the
 * statement positions and the cursor offsets must all agree.
 */
package com.solralor.mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table NOTES. */
public class NotesDao extends AbstractDao<Notes, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "NOTES";

    /** Properties of entity Notes; the ordinal is the column index. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Reference_id = new Property(1, Long.class, "reference_id", false, "REFERENCE_ID");
        public final static Property Reference_type = new Property(2, Integer.class, "reference_type", false, "REFERENCE_TYPE");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property Timestamp = new Property(4, Long.class, "timestamp", false, "TIMESTAMP");
    }

    public NotesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, SQLite throws if NOTES already exists. '_id' INTEGER PRIMARY KEY
        // aliases the rowid, so a row inserted with a null id is given one.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'NOTES' (" +
                "'_id' INTEGER PRIMARY KEY, 'REFERENCE_ID' INTEGER, 'REFERENCE_TYPE' INTEGER, " +
                "'TEXT' TEXT, 'TIMESTAMP' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'NOTES'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Notes entity) {
        // SQLiteStatement bindings persist until cleared. Without this, a field that is null now
        // would keep the value bound for the previous entity instead of being written as SQL NULL.
        stmt.clearBindings();
        // Statement positions are 1-based (ordinal + 1), while readEntity reads 0-based cursor
        // offsets.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getReference_id() != null) stmt.bindLong(2, entity.getReference_id());
        if (entity.getReference_type() != null) stmt.bindLong(3, entity.getReference_type());
        if (entity.getText() != null) stmt.bindString(4, entity.getText());
        if (entity.getTimestamp() != null) stmt.bindLong(5, entity.getTimestamp());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Notes readEntity(Cursor cursor, int offset) {
        Notes entity = new Notes();
        // offset is the cursor column where this entity's _id sits. For a plain table query it is
        // 0. In a joined row starting at column 5, id is read from 5 and TIMESTAMP from 9.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Notes entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setReference_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setReference_type(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimestamp(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    /**
     * rowId is the SQLite rowid returned by the insert, which _id aliases, so an insert returning
     * 42 leaves the entity with id 42.
     */
    @Override
    protected Long updateKeyAfterInsert(Notes entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Notes entity) {
        // A null entity and an entity that was never inserted both give a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
