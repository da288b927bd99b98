/*
 * Persists Media objects in a three-column MEDIA table through greenDAO's AbstractDao. Inserts go
 * through bindValues and updateKeyAfterInsert, and loads go through readKey and readEntity. It
 * keeps no session of its own, as Media takes none. Property ordinal n is read at cursor offset +
 * n and bound at statement index n + 1.
 */
package com.solralor.mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table MEDIA. */
public class MediaDao extends AbstractDao<Media, Long> {

    public static final String TABLENAME = "MEDIA";

    /** Properties of entity Media; the ordinal is the column index. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property Status = new Property(2, Integer.class, "status", false, "STATUS");
    }

    public MediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // _id INTEGER PRIMARY KEY aliases the rowid, so SQLite fills it when no id is bound; URL
        // is plain TEXT.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'MEDIA' (" +
                "'_id' INTEGER PRIMARY KEY, 'URL' TEXT, 'STATUS' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MEDIA'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Media entity) {
        // Clearing keeps a null URL or status from inheriting the previous entity's binding on the
        // reused statement.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getUrl() != null) stmt.bindString(2, entity.getUrl());
        if (entity.getStatus() != null) stmt.bindLong(3, entity.getStatus());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Media readEntity(Cursor cursor, int offset) {
        Media entity = new Media();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Media entity, int offset) {
        // Each NULL column becomes null; getLong and getInt alone would turn it into 0.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStatus(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Media entity, long rowId) {
        // Copies the generated rowid into the entity, so getKey then returns it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Media entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
