/*
 * Maps GeneralInformation objects to rows of a six-column SQLite table through greenDAO's
 * AbstractDao. The Properties ordinals, the column order in createTable, the bind indexes in
 * bindValues and the cursor offsets in readEntity must all agree: field n sits in column n and is
 * bound at index n + 1. Inserts go through bindValues and then updateKeyAfterInsert. Loads go
 * through readKey and readEntity, and attachEntity gives each attached entity the shared
 * DaoSession.
 */
package com.solralor.mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table GENERAL_INFORMATION. */
public class GeneralInformationDao extends AbstractDao<GeneralInformation, Long> {

    public static final String TABLENAME = "GENERAL_INFORMATION";

    /** Properties of entity GeneralInformation; the ordinal is the column index. */
    public static class Properties {
        /**
         * Id is the only primary-key property and maps to _id; its ordinal 0 means offset + 0 in
         * readEntity and bind index 1 in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Html = new Property(2, String.class, "html", false, "HTML");
        public final static Property Info_type = new Property(3, Integer.class, "info_type", false, "INFO_TYPE");
        /**
         * ORDER is an SQL keyword, so createTable quotes every column name in single quotes; an
         * unquoted ORDER would make the CREATE statement fail.
         */
        public final static Property Order = new Property(4, Integer.class, "order", false, "ORDER");
        public final static Property Status = new Property(5, Integer.class, "status", false, "STATUS");
    }

    /**
     * Kept here so attachEntity can hand the session to each entity it registers.
     */
    private DaoSession daoSession;

    public GeneralInformationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists; _id as
        // INTEGER PRIMARY KEY is SQLite's rowid, so a row inserted without an id gets one
        // assigned.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'GENERAL_INFORMATION' (" +
                "'_id' INTEGER PRIMARY KEY, 'TITLE' TEXT, 'HTML' TEXT, 'INFO_TYPE' INTEGER, " +
                "'ORDER' INTEGER, 'STATUS' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'GENERAL_INFORMATION'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GeneralInformation entity) {
        // The compiled statement is reused across entities, so old bindings are cleared first; a
        // null field is then left unbound and stored as NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getTitle() != null) stmt.bindString(2, entity.getTitle());
        if (entity.getHtml() != null) stmt.bindString(3, entity.getHtml());
        if (entity.getInfo_type() != null) stmt.bindLong(4, entity.getInfo_type());
        if (entity.getOrder() != null) stmt.bindLong(5, entity.getOrder());
        if (entity.getStatus() != null) stmt.bindLong(6, entity.getStatus());
    }

    @Override
    protected void attachEntity(GeneralInformation entity) {
        super.attachEntity(entity);
        // Runs after the superclass registers the entity, giving it the session it needs to
        // resolve related data later.
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is read at the row's starting offset, the same column readEntity puts into id.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected GeneralInformation readEntity(Cursor cursor, int offset) {
        GeneralInformation entity = new GeneralInformation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, GeneralInformation entity, int offset) {
        // Each column is null-checked before reading because getLong and getInt would turn NULL
        // into 0; with offset 0, HTML comes from column 2 and STATUS from column 5.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHtml(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInfo_type(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setOrder(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(GeneralInformation entity, long rowId) {
        // Writes the SQLite rowid back into the object, so an entity inserted with a null id
        // carries its generated key afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(GeneralInformation entity) {
        // Gives null both for a null entity and for one whose id was never set.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows update() and the other calls that rewrite existing rows of this table.
        return true;
    }

}
