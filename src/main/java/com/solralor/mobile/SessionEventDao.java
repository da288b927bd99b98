/*
 * Maps SessionEvent onto the SESSION_EVENT table for greenDAO's AbstractDao. createTable and
 * dropTable manage the schema. bindValues writes an entity's fields into a prepared statement, and
 * readEntity reads them back from a cursor. attachEntity gives each entity the DaoSession that its
 * lazy relationship getters need. One column order is shared by four things: the Properties
 * ordinals, the CREATE TABLE column list, the 1-based bind indexes and the 0-based cursor offsets.
 * Changing one of them means changing all four.
 */
package com.solralor.mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table SESSION_EVENT. */
public class SessionEventDao extends AbstractDao<SessionEvent, Long> {

    public static final String TABLENAME = "SESSION_EVENT";

    /** Properties of entity SessionEvent; the ordinal is the column index. */
    public static class Properties {
        /**
         * The true flag marks Id as the primary key; it maps to the _id column at ordinal 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Outline = new Property(3, String.class, "outline", false, "OUTLINE");
        public final static Property Start_date = new Property(4, String.class, "start_date", false, "START_DATE");
        public final static Property End_date = new Property(5, String.class, "end_date", false, "END_DATE");
        public final static Property Room_name = new Property(6, String.class, "room_name", false, "ROOM_NAME");
        public final static Property Room_order = new Property(7, Integer.class, "room_order", false, "ROOM_ORDER");
        public final static Property Sess_type = new Property(8, String.class, "sess_type", false, "SESS_TYPE");
        public final static Property Type_group = new Property(9, String.class, "type_group", false, "TYPE_GROUP");
        public final static Property Bg_color = new Property(10, String.class, "bg_color", false, "BG_COLOR");
        public final static Property Status = new Property(11, Integer.class, "status", false, "STATUS");
    }

    /**
     * A copy of the session is kept here so attachEntity can hand it to every entity it attaches.
     */
    private DaoSession daoSession;

    public SessionEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, the same call is harmless on a database that already has the
        // table. The columns appear in Properties ordinal order, and _id is an INTEGER PRIMARY
        // KEY, so SQLite assigns it when it is left NULL.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'SESSION_EVENT' (" +
                "'_id' INTEGER PRIMARY KEY, 'TITLE' TEXT, 'CODE' TEXT, 'OUTLINE' TEXT, " +
                "'START_DATE' TEXT, 'END_DATE' TEXT, 'ROOM_NAME' TEXT, 'ROOM_ORDER' INTEGER, " +
                "'SESS_TYPE' TEXT, 'TYPE_GROUP' TEXT, 'BG_COLOR' TEXT, 'STATUS' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SESSION_EVENT'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SessionEvent entity) {
        // The statement is reused from entity to entity, and null fields are simply not bound.
        // Clearing first makes each unbound position NULL; without it, a null field would keep the
        // previous entity's value.
        stmt.clearBindings();
        // Bind indexes are 1-based, so each index is the Properties ordinal plus one. For example,
        // Room_order has ordinal 7 and binds at index 8.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getTitle() != null) stmt.bindString(2, entity.getTitle());
        if (entity.getCode() != null) stmt.bindString(3, entity.getCode());
        if (entity.getOutline() != null) stmt.bindString(4, entity.getOutline());
        if (entity.getStart_date() != null) stmt.bindString(5, entity.getStart_date());
        if (entity.getEnd_date() != null) stmt.bindString(6, entity.getEnd_date());
        if (entity.getRoom_name() != null) stmt.bindString(7, entity.getRoom_name());
        // The Integer is widened to long, since SQLiteStatement binds integers only as long.
        if (entity.getRoom_order() != null) stmt.bindLong(8, entity.getRoom_order());
        if (entity.getSess_type() != null) stmt.bindString(9, entity.getSess_type());
        if (entity.getType_group() != null) stmt.bindString(10, entity.getType_group());
        if (entity.getBg_color() != null) stmt.bindString(11, entity.getBg_color());
        if (entity.getStatus() != null) stmt.bindLong(12, entity.getStatus());
    }

    @Override
    protected void attachEntity(SessionEvent entity) {
        // Handing the entity the session makes getPresentations, getRoles and getMedias work.
        // Without it they throw DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset itself, and a NULL _id reads as a null key rather than
        // 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected SessionEvent readEntity(Cursor cursor, int offset) {
        SessionEvent entity = new SessionEvent();
        // Creates an empty entity and fills it through the overload below, so both read paths
        // share one column mapping.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, SessionEvent entity, int offset) {
        // offset is the cursor column where this entity's columns begin, so table column k is read
        // at offset + k. With offset 0, for example, STATUS comes from column 11.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOutline(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStart_date(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnd_date(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRoom_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        // getInt is used for INTEGER columns and boxed to Integer, so a NULL stays null rather
        // than becoming 0.
        entity.setRoom_order(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSess_type(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setType_group(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setBg_color(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStatus(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
    }

    @Override
    protected Long updateKeyAfterInsert(SessionEvent entity, long rowId) {
        // After an insert, SQLite's row id becomes the entity's id. An entity inserted with a null
        // id therefore ends up holding the key the table assigned.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(SessionEvent entity) {
        // A null entity gives a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
