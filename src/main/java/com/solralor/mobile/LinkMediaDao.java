/*
 * Stores LinkMedia rows that pair a MEDIA_ID with a REFERENCE_ID, using greenDAO's AbstractDao for
 * insert, load and update. Column order, Property ordinals, bind indexes (ordinal + 1) and cursor
 * offsets line up, and each attached entity gets the shared DaoSession. _queryReference_Medias
 * lists the rows for one reference id from a query built once and then reused.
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

/** DAO for table LINK_MEDIA. */
public class LinkMediaDao extends AbstractDao<LinkMedia, Long> {

    public static final String TABLENAME = "LINK_MEDIA";

    /** Properties of entity LinkMedia; the ordinal is the column index. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Media_id = new Property(1, Long.class, "media_id", false, "MEDIA_ID");
        public final static Property Reference_id = new Property(2, Long.class, "reference_id", false, "REFERENCE_ID");
    }

    private DaoSession daoSession;

    /**
     * Built lazily on the first _queryReference_Medias call and reused afterwards; creation is
     * guarded by the lock on this DAO.
     */
    private Query<LinkMedia> reference_MediasQuery;

    public LinkMediaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // No foreign-key constraints are declared, so MEDIA_ID and REFERENCE_ID are plain integers
        // the database does not check.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'LINK_MEDIA' (" +
                "'_id' INTEGER PRIMARY KEY, 'MEDIA_ID' INTEGER, 'REFERENCE_ID' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LINK_MEDIA'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LinkMedia entity) {
        // Clearing first matters because the statement is reused: a null media or reference id
        // would otherwise keep the last entity's binding.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getMedia_id() != null) stmt.bindLong(2, entity.getMedia_id());
        if (entity.getReference_id() != null) stmt.bindLong(3, entity.getReference_id());
    }

    @Override
    protected void attachEntity(LinkMedia entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected LinkMedia readEntity(Cursor cursor, int offset) {
        LinkMedia entity = new LinkMedia();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, LinkMedia entity, int offset) {
        // With offset 0 the three columns are read from 0, 1 and 2; a NULL becomes null rather
        // than 0.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMedia_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setReference_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected Long updateKeyAfterInsert(LinkMedia entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(LinkMedia entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve a to-many relationship. */
    public List<LinkMedia> _queryReference_Medias(Long reference_id) {
        // The lock ensures only one thread builds and stores the shared query template.
        synchronized (this) {
            if (reference_MediasQuery == null) {
                // The eq(null) is a placeholder for parameter 0; the real value is supplied on
                // each call.
                reference_MediasQuery = queryBuilder().where(Properties.Reference_id.eq(null)).build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting a parameter here
        // does not disturb another thread using the same template.
        Query<LinkMedia> query = reference_MediasQuery.forCurrentThread();
        // Parameter 0 is the REFERENCE_ID condition; for example, passing 7 yields the rows whose
        // REFERENCE_ID equals 7.
        query.setParameter(0, reference_id);
        return query.list();
    }

}
