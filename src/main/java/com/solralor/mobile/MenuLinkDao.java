/*
 * Persists MenuLink objects in the nine-column MENU_LINK table through greenDAO's AbstractDao.
 * bindValues feeds inserts and updates, updateKeyAfterInsert writes back the rowid, and readKey
 * and readEntity rebuild objects from a cursor. The Properties ordinals, the column order in
 * createTable, the bind indexes (ordinal + 1) and the cursor offsets must stay aligned. Adding or
 * reordering a field therefore means changing all four together.
 */
package com.solralor.mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table MENU_LINK. */
public class MenuLinkDao extends AbstractDao<MenuLink, Long> {

    public static final String TABLENAME = "MENU_LINK";

    /** Properties of entity MenuLink; the ordinal is the column index. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Logo_name = new Property(1, String.class, "logo_name", false, "LOGO_NAME");
        public final static Property Title_en = new Property(2, String.class, "title_en", false, "TITLE_EN");
        public final static Property Title_de = new Property(3, String.class, "title_de", false, "TITLE_DE");
        public final static Property Target = new Property(4, Integer.class, "target", false, "TARGET");
        public final static Property Target_id = new Property(5, Integer.class, "target_id", false, "TARGET_ID");
        public final static Property Section = new Property(6, Integer.class, "section", false, "SECTION");
        /**
         * Ordinal 7 means column offset + 7 when reading and bind index 8 when writing.
         */
        public final static Property Order = new Property(7, Integer.class, "order", false, "ORDER");
        public final static Property Status = new Property(8, Integer.class, "status", false, "STATUS");
    }

    public MenuLinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Every name is quoted so that ORDER, an SQL keyword, works as a column name; the nine
        // columns appear in ordinal order.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'MENU_LINK' (" +
                "'_id' INTEGER PRIMARY KEY, 'LOGO_NAME' TEXT, 'TITLE_EN' TEXT, 'TITLE_DE' TEXT, " +
                "'TARGET' INTEGER, 'TARGET_ID' INTEGER, 'SECTION' INTEGER, 'ORDER' INTEGER, " +
                "'STATUS' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'MENU_LINK'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MenuLink entity) {
        // The reused statement is cleared so any null field is stored as NULL rather than the
        // previous menu link's value.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getLogo_name() != null) stmt.bindString(2, entity.getLogo_name());
        if (entity.getTitle_en() != null) stmt.bindString(3, entity.getTitle_en());
        if (entity.getTitle_de() != null) stmt.bindString(4, entity.getTitle_de());
        if (entity.getTarget() != null) stmt.bindLong(5, entity.getTarget());
        // Integer fields are widened to long for binding; reading them back with getInt keeps
        // values only within the int range.
        if (entity.getTarget_id() != null) stmt.bindLong(6, entity.getTarget_id());
        if (entity.getSection() != null) stmt.bindLong(7, entity.getSection());
        if (entity.getOrder() != null) stmt.bindLong(8, entity.getOrder());
        if (entity.getStatus() != null) stmt.bindLong(9, entity.getStatus());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected MenuLink readEntity(Cursor cursor, int offset) {
        MenuLink entity = new MenuLink();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, MenuLink entity, int offset) {
        // With offset 0, TITLE_DE comes from column 3 and STATUS from column 8; each NULL stays
        // null instead of becoming 0.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setLogo_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle_en(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle_de(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTarget(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setTarget_id(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSection(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setOrder(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(MenuLink entity, long rowId) {
        // Stores the SQLite rowid as the id so the new object can be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(MenuLink entity) {
        // Both a null entity and one with no id set give null.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
