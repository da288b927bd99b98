/*
 * Maps ConfAbstract objects to rows of the CONF_ABSTRACT table for greenDAO's AbstractDao, with
 * the id as the Long key. Writing goes through bindValues and reading through readEntity at a
 * cursor offset, and an insert writes the new row id back into the entity. Property ordinals, bind
 * positions and read offsets must follow the column order of createTable. attachEntity hands this
 * DAO's session to each entity passed to it, so the entity's relation getters can query.
 */
package com.solralor.mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table CONF_ABSTRACT. */
public class ConfAbstractDao extends AbstractDao<ConfAbstract, Long> {

    public static final String TABLENAME = "CONF_ABSTRACT";

    /** Properties of entity ConfAbstract; the ordinal is the column index. */
    public static class Properties {
        /**
         * Ordinal 0 maps to column _id, and the true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Authors = new Property(2, String.class, "authors", false, "AUTHORS");
        public final static Property Institutes = new Property(3, String.class, "institutes", false, "INSTITUTES");
        public final static Property Text = new Property(4, String.class, "text", false, "TEXT");
        public final static Property Status = new Property(5, Integer.class, "status", false, "STATUS");
    }

    /**
     * Kept here so that attachEntity can pass the session on to each ConfAbstract.
     */
    private DaoSession daoSession;

    public ConfAbstractDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Because _id is INTEGER PRIMARY KEY, SQLite uses it as the rowid and fills it in when an
        // insert leaves it unbound.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'CONF_ABSTRACT' (" +
                "'_id' INTEGER PRIMARY KEY, 'TITLE' TEXT, 'AUTHORS' TEXT, 'INSTITUTES' TEXT, " +
                "'TEXT' TEXT, 'STATUS' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'CONF_ABSTRACT'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ConfAbstract entity) {
        // Clears the values bound for the previous entity, so a null field is inserted as NULL and
        // not as an old value. Bind positions count from 1, one more than the Property ordinal;
        // for example, status has ordinal 5 and binds at 6.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getTitle() != null) stmt.bindString(2, entity.getTitle());
        if (entity.getAuthors() != null) stmt.bindString(3, entity.getAuthors());
        if (entity.getInstitutes() != null) stmt.bindString(4, entity.getInstitutes());
        if (entity.getText() != null) stmt.bindString(5, entity.getText());
        if (entity.getStatus() != null) stmt.bindLong(6, entity.getStatus());
    }

    @Override
    protected void attachEntity(ConfAbstract entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected ConfAbstract readEntity(Cursor cursor, int offset) {
        ConfAbstract entity = new ConfAbstract();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ConfAbstract entity, int offset) {
        // offset is where this entity's columns start in the cursor, so ordinal n is read at
        // offset + n; with offset 0, status is column 5. Each read checks isNull first, so an SQL
        // NULL becomes a null field instead of 0.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthors(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInstitutes(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setText(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(ConfAbstract entity, long rowId) {
        // rowId is the value SQLite assigned to the row, which equals _id because that column is
        // INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(ConfAbstract entity) {
        // Returns null for a null entity and for an entity that has no id yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true because the entity has setters and can be changed in place, as
        // updateKeyAfterInsert does.
        return true;
    }

}
