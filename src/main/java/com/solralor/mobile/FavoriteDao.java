/*
 * Maps Favorite objects to the FAVORITE table of three INTEGER columns, with _id as the Long key.
 * bindValues and readEntity follow the column order of createTable, and an insert copies the new
 * row id into the object. No session is kept, because Favorite has no relations to load.
 */
package com.solralor.mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table FAVORITE. */
public class FavoriteDao extends AbstractDao<Favorite, Long> {

    public static final String TABLENAME = "FAVORITE";

    /** Properties of entity Favorite; the ordinal is the column index. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A Long stored in an INTEGER column, bound with bindLong and read with getLong, so the
         * full 64-bit value is kept.
         */
        public final static Property Reference_id = new Property(1, Long.class, "reference_id", false, "REFERENCE_ID");
        /**
         * An Integer stored as INTEGER, written with bindLong and read back with getInt.
         */
        public final static Property Fav_type = new Property(2, Integer.class, "fav_type", false, "FAV_TYPE");
    }

    public FavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The _id column is INTEGER PRIMARY KEY, so SQLite supplies the value when a favorite is
        // inserted without an id.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'FAVORITE' (" +
                "'_id' INTEGER PRIMARY KEY, 'REFERENCE_ID' INTEGER, 'FAV_TYPE' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'FAVORITE'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Favorite entity) {
        // Clearing first makes a null reference_id or fav_type go in as NULL instead of a value
        // left from an earlier binding.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getReference_id() != null) stmt.bindLong(2, entity.getReference_id());
        if (entity.getFav_type() != null) stmt.bindLong(3, entity.getFav_type());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Favorite readEntity(Cursor cursor, int offset) {
        Favorite entity = new Favorite();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Favorite entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        // REFERENCE_ID is at offset + 1, and a NULL there stays a null Long instead of 0.
        entity.setReference_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setFav_type(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(Favorite entity, long rowId) {
        // A favorite inserted with a null id receives the row id that SQLite generated.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Favorite entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
