/*
 * Maps Role objects to the ROLE table for greenDAO's AbstractDao. It serves the three reverse
 * lookups that list roles by session, by presentation or by person, which Person.getRoles and
 * PresentationEvent.getRoles call. Entities the base class attaches get the shared DaoSession so
 * their to-one getters can load related rows. Each lookup builds its query once under the DAO
 * lock, then binds the key on a per-thread instance before listing. The five columns keep one
 * order in CREATE TABLE, Properties, bindValues and readEntity.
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

/** DAO for table ROLE. */
public class RoleDao extends AbstractDao<Role, Long> {

    public static final String TABLENAME = "ROLE";

    /** Properties of entity Role; the ordinal is the column index. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Function = new Property(1, String.class, "function", false, "FUNCTION");
        public final static Property Person_id = new Property(2, Long.class, "person_id", false, "PERSON_ID");
        public final static Property Session_id = new Property(3, Long.class, "session_id", false, "SESSION_ID");
        public final static Property Presentation_id = new Property(4, Long.class, "presentation_id", false, "PRESENTATION_ID");
    }

    /**
     * Passed to every attached Role so its getters can reach the other DAOs.
     */
    private DaoSession daoSession;

    /**
     * Lazily built lookup queries, one per foreign key; each stays null until its method first
     * runs.
     */
    private Query<Role> sessionEvent_RolesQuery;
    private Query<Role> presentationEvent_RolesQuery;
    private Query<Role> person_RolesQuery;

    public RoleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // Column order fixes the bindValues positions and readEntity offsets. The three key
        // columns are plain INTEGER columns with no declared constraint. With ifNotExists false,
        // SQLite throws if ROLE exists.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'ROLE' (" +
                "'_id' INTEGER PRIMARY KEY, 'FUNCTION' TEXT, 'PERSON_ID' INTEGER, " +
                "'SESSION_ID' INTEGER, 'PRESENTATION_ID' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'ROLE'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Role entity) {
        // Bindings persist until cleared; without this, a null key field would keep the previous
        // role's value instead of becoming NULL.
        stmt.clearBindings();
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getFunction() != null) stmt.bindString(2, entity.getFunction());
        // Positions are ordinal + 1: Person_id, ordinal 2, binds at 3.
        if (entity.getPerson_id() != null) stmt.bindLong(3, entity.getPerson_id());
        if (entity.getSession_id() != null) stmt.bindLong(4, entity.getSession_id());
        if (entity.getPresentation_id() != null) stmt.bindLong(5, entity.getPresentation_id());
    }

    @Override
    protected void attachEntity(Role entity) {
        // Gives the role the session that getPerson, getSessionEvent and getPresentationEvent
        // need; without it they throw DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Role readEntity(Cursor cursor, int offset) {
        Role entity = new Role();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Role entity, int offset) {
        // offset is the cursor column of _id. With offset 0, PERSON_ID is column 2 and
        // PRESENTATION_ID is column 4.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setFunction(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPerson_id(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSession_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setPresentation_id(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
    }

    @Override
    protected Long updateKeyAfterInsert(Role entity, long rowId) {
        // rowId is the inserted row's rowid, the same value as _id, so the entity's id matches its
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Role entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve a to-many relationship. */
    public List<Role> _querySessionEvent_Roles(Long session_id) {
        // The lock covers only the one-time build of the shared query.
        synchronized (this) {
            if (sessionEvent_RolesQuery == null) {
                // eq(null) reserves parameter 0 for the session key set below.
                sessionEvent_RolesQuery = queryBuilder().where(Properties.Session_id.eq(null)).build();
            }
        }
        // A per-thread instance lets setParameter run without clashing with other threads using
        // the same query.
        Query<Role> query = sessionEvent_RolesQuery.forCurrentThread();
        // session_id 4 lists the roles whose SESSION_ID is 4.
        query.setParameter(0, session_id);
        return query.list();
    }

    /** Internal query to resolve a to-many relationship. */
    public List<Role> _queryPresentationEvent_Roles(Long presentation_id) {
        synchronized (this) {
            if (presentationEvent_RolesQuery == null) {
                // Backs PresentationEvent.getRoles. The query has no ordering, so rows come back
                // in SQLite's order.
                presentationEvent_RolesQuery = queryBuilder().where(Properties.Presentation_id.eq(null)).build();
            }
        }
        Query<Role> query = presentationEvent_RolesQuery.forCurrentThread();
        query.setParameter(0, presentation_id);
        return query.list();
    }

    /** Internal query to resolve a to-many relationship. */
    public List<Role> _queryPerson_Roles(Long person_id) {
        synchronized (this) {
            if (person_RolesQuery == null) {
                // Backs Person.getRoles, which calls this once per Person and caches the list.
                person_RolesQuery = queryBuilder().where(Properties.Person_id.eq(null)).build();
            }
        }
        Query<Role> query = person_RolesQuery.forCurrentThread();
        // Binds the person key to the single placeholder, so person_id 5 lists the roles whose
        // PERSON_ID is 5.
        query.setParameter(0, person_id);
        return query.list();
    }

}
