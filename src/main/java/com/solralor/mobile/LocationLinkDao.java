/*
 * Persists LocationLink rows in a six-column table via greenDAO's AbstractDao and gives each
 * loaded or inserted entity the DaoSession its lazy getters need. Property ordinals, CREATE column
 * order, bind indexes (ordinal + 1) and cursor offsets must stay in step.
 * _queryExhibition_Locationlinks serves the to-many lookup by reference id. It uses one query
 * template built on first use and copied per thread.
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

/** DAO for table LOCATION_LINK. */
public class LocationLinkDao extends AbstractDao<LocationLink, Long> {

    public static final String TABLENAME = "LOCATION_LINK";

    /** Properties of entity LocationLink; the ordinal is the column index. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Location_id = new Property(1, Long.class, "location_id", false, "LOCATION_ID");
        public final static Property Reference_id = new Property(2, Long.class, "reference_id", false, "REFERENCE_ID");
        public final static Property Link_type = new Property(3, Integer.class, "link_type", false, "LINK_TYPE");
        public final static Property Coordinates = new Property(4, String.class, "coordinates", false, "COORDINATES");
        public final static Property Status = new Property(5, Integer.class, "status", false, "STATUS");
    }

    /**
     * Handed to each entity in attachEntity; without it LocationLink.getLocation and getExhibition
     * throw when they need to load.
     */
    private DaoSession daoSession;

    /**
     * Template with two conditions, REFERENCE_ID and LINK_TYPE, created once under the DAO's lock.
     */
    private Query<LocationLink> exhibition_LocationlinksQuery;

    public LocationLinkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Coordinates are stored as free TEXT; the table enforces no format on them.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'LOCATION_LINK' (" +
                "'_id' INTEGER PRIMARY KEY, 'LOCATION_ID' INTEGER, 'REFERENCE_ID' INTEGER, " +
                "'LINK_TYPE' INTEGER, 'COORDINATES' TEXT, 'STATUS' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'LOCATION_LINK'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, LocationLink entity) {
        // Needed because the insert statement is reused; unbound slots are NULL, so a null
        // coordinates string is stored as NULL rather than the previous row's value.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getLocation_id() != null) stmt.bindLong(2, entity.getLocation_id());
        if (entity.getReference_id() != null) stmt.bindLong(3, entity.getReference_id());
        if (entity.getLink_type() != null) stmt.bindLong(4, entity.getLink_type());
        if (entity.getCoordinates() != null) stmt.bindString(5, entity.getCoordinates());
        if (entity.getStatus() != null) stmt.bindLong(6, entity.getStatus());
    }

    @Override
    protected void attachEntity(LocationLink entity) {
        super.attachEntity(entity);
        // Without this, entities read through this DAO could not resolve their Location or
        // Exhibition.
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected LocationLink readEntity(Cursor cursor, int offset) {
        LocationLink entity = new LocationLink();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, LocationLink entity, int offset) {
        // Offsets follow the property ordinals: with offset 0, LINK_TYPE is column 3 and
        // COORDINATES is column 4; NULLs stay null instead of becoming 0.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setLocation_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setReference_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLink_type(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setCoordinates(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected Long updateKeyAfterInsert(LocationLink entity, long rowId) {
        // Writes the generated rowid into the entity so its id matches the stored row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(LocationLink entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve a to-many relationship; only exhibition links (link_type 9). */
    public List<LocationLink> _queryExhibition_Locationlinks(Long reference_id) {
        // Synchronizing on the DAO keeps two threads from both building and publishing the
        // template.
        synchronized (this) {
            if (exhibition_LocationlinksQuery == null) {
                // eq(null) reserves parameter 0 for the reference id; LINK_TYPE = 9 is fixed at
                // build time and never reset, so rows of any other link type never appear in the
                // result.
                exhibition_LocationlinksQuery = queryBuilder().where(Properties.Reference_id.eq(null), Properties.Link_type.eq(9)).build();
            }
        }
        // Each thread works on its own copy, so setting parameter 0 cannot race with another
        // caller.
        Query<LocationLink> query = exhibition_LocationlinksQuery.forCurrentThread();
        // Only parameter 0 is set; for example, reference_id 12 returns the rows with REFERENCE_ID
        // 12 and LINK_TYPE 9, or an empty list if none match.
        query.setParameter(0, reference_id);
        return query.list();
    }

}
