/*
 * Maps PresentationEvent objects to the PRESENTATION_EVENT table for greenDAO's AbstractDao. It
 * also serves the reverse lookups that list presentations by session or by abstract. Entities
 * attached by the base class receive the shared DaoSession so their relationship getters work.
 * Each lookup method builds its query once under the DAO lock, then binds the caller's key on a
 * per-thread instance and runs it. The nine columns keep one order across CREATE TABLE,
 * Properties, bindValues positions and readEntity offsets.
 */
package com.solralor.mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;

import java.util.List;

/** DAO for table PRESENTATION_EVENT. */
public class PresentationEventDao extends AbstractDao<PresentationEvent, Long> {

    public static final String TABLENAME = "PRESENTATION_EVENT";

    /** Properties of entity PresentationEvent; the ordinal is the column index. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Outline = new Property(3, String.class, "outline", false, "OUTLINE");
        public final static Property Start_date = new Property(4, String.class, "start_date", false, "START_DATE");
        public final static Property End_date = new Property(5, String.class, "end_date", false, "END_DATE");
        public final static Property Status = new Property(6, Integer.class, "status", false, "STATUS");
        public final static Property Session_id = new Property(7, Long.class, "session_id", false, "SESSION_ID");
        public final static Property Abstract_id = new Property(8, Long.class, "abstract_id", false, "ABSTRACT_ID");
    }

    /**
     * Handed to each attached PresentationEvent by attachEntity.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _querySessionEvent_Presentations and reused afterwards; null until
     * then.
     */
    private Query<PresentationEvent> sessionEvent_PresentationsQuery;
    /**
     * Built on first use by _queryConfAbstract_Presentations and reused afterwards.
     */
    private Query<PresentationEvent> confAbstract_PresentationsQuery;

    public PresentationEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Column order must match bindValues and readEntity. SESSION_ID and ABSTRACT_ID are plain
        // INTEGER columns with no declared constraint. With ifNotExists false, SQLite throws if
        // the table exists.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'PRESENTATION_EVENT' (" +
                "'_id' INTEGER PRIMARY KEY, 'TITLE' TEXT, 'CODE' TEXT, 'OUTLINE' TEXT, " +
                "'START_DATE' TEXT, 'END_DATE' TEXT, 'STATUS' INTEGER, 'SESSION_ID' INTEGER, " +
                "'ABSTRACT_ID' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PRESENTATION_EVENT'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, PresentationEvent entity) {
        // Bindings persist until cleared, so a null field would otherwise keep the previous
        // entity's value instead of being written as NULL.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getTitle() != null) stmt.bindString(2, entity.getTitle());
        if (entity.getCode() != null) stmt.bindString(3, entity.getCode());
        if (entity.getOutline() != null) stmt.bindString(4, entity.getOutline());
        if (entity.getStart_date() != null) stmt.bindString(5, entity.getStart_date());
        if (entity.getEnd_date() != null) stmt.bindString(6, entity.getEnd_date());
        // Positions are ordinal + 1, so Status (ordinal 6) binds at 7 and Abstract_id (ordinal 8)
        // binds at 9.
        if (entity.getStatus() != null) stmt.bindLong(7, entity.getStatus());
        if (entity.getSession_id() != null) stmt.bindLong(8, entity.getSession_id());
        if (entity.getAbstract_id() != null) stmt.bindLong(9, entity.getAbstract_id());
    }

    @Override
    protected void attachEntity(PresentationEvent entity) {
        // Without the session set here, the entity's getSessionEvent, getConfAbstract and getRoles
        // throw DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected PresentationEvent readEntity(Cursor cursor, int offset) {
        PresentationEvent entity = new PresentationEvent();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, PresentationEvent entity, int offset) {
        // offset is the cursor column of _id. With offset 0, SESSION_ID is read from column 7 and
        // ABSTRACT_ID from column 8.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOutline(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStart_date(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEnd_date(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setSession_id(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setAbstract_id(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
    }

    @Override
    protected Long updateKeyAfterInsert(PresentationEvent entity, long rowId) {
        // rowId comes from the insert and equals _id, because an INTEGER PRIMARY KEY aliases the
        // rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(PresentationEvent entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve a to-many relationship. */
    public List<PresentationEvent> _querySessionEvent_Presentations(Long session_id) {
        // The lock guards only the one-time build of the shared query, so concurrent first calls
        // build it once.
        synchronized (this) {
            if (sessionEvent_PresentationsQuery == null) {
                // eq(null) only reserves parameter 0, which is filled in below. Results are
                // ordered by START_DATE, which as a TEXT column sorts by string comparison.
                sessionEvent_PresentationsQuery = queryBuilder().where(Properties.Session_id.eq(null)).orderAsc(Properties.Start_date).build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not clash with another thread running the same lookup.
        Query<PresentationEvent> query = sessionEvent_PresentationsQuery.forCurrentThread();
        // Parameter 0 is the single placeholder from the where clause; session_id 7 lists the
        // presentations whose SESSION_ID is 7.
        query.setParameter(0, session_id);
        return query.list();
    }

    /** Internal query to resolve a to-many relationship. */
    public List<PresentationEvent> _queryConfAbstract_Presentations(Long abstract_id) {
        synchronized (this) {
            if (confAbstract_PresentationsQuery == null) {
                // Same pattern as the session lookup but with no ordering, so rows come back in
                // the order SQLite returns them.
                confAbstract_PresentationsQuery = queryBuilder().where(Properties.Abstract_id.eq(null)).build();
            }
        }
        Query<PresentationEvent> query = confAbstract_PresentationsQuery.forCurrentThread();
        // abstract_id 3 lists the presentations whose ABSTRACT_ID is 3.
        query.setParameter(0, abstract_id);
        return query.list();
    }

}
