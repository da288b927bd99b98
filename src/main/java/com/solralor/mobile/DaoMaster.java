/*
 * Sets up the SQLite schema for seventeen entity tables and hands out DaoSession objects over one
 * open database. The static create and drop methods run each entity DAO's table statement in a
 * fixed order. OpenHelper wires them into SQLiteOpenHelper's lifecycle: onCreate builds every
 * table, and DevOpenHelper's onUpgrade rebuilds them. Constructing a DaoMaster registers one
 * configuration per DAO class, and each newSession call passes that shared map to a DaoSession,
 * which clones the entries for itself.
 */
package com.solralor.mobile;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both SQLiteOpenHelper and AbstractDaoMaster. Raising it makes SQLiteOpenHelper
     * call onUpgrade on databases stored at a lower version, and with DevOpenHelper that wipes all
     * rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each table has its own call, so a new entity needs a line here, in dropAllTables and in
        // the constructor below, or its table or DAO config will be missing.
        SessionEventDao.createTable(db, ifNotExists);
        PresentationEventDao.createTable(db, ifNotExists);
        PersonDao.createTable(db, ifNotExists);
        RoleDao.createTable(db, ifNotExists);
        ConfAbstractDao.createTable(db, ifNotExists);
        GeneralInformationDao.createTable(db, ifNotExists);
        MediaDao.createTable(db, ifNotExists);
        LinkMediaDao.createTable(db, ifNotExists);
        ConfMapDao.createTable(db, ifNotExists);
        LocationDao.createTable(db, ifNotExists);
        ExhibitionDao.createTable(db, ifNotExists);
        LocationLinkDao.createTable(db, ifNotExists);
        FavoriteDao.createTable(db, ifNotExists);
        NotesDao.createTable(db, ifNotExists);
        EventTypeDao.createTable(db, ifNotExists);
        EventGroupDao.createTable(db, ifNotExists);
        MenuLinkDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        SessionEventDao.dropTable(db, ifExists);
        PresentationEventDao.dropTable(db, ifExists);
        PersonDao.dropTable(db, ifExists);
        RoleDao.dropTable(db, ifExists);
        ConfAbstractDao.dropTable(db, ifExists);
        GeneralInformationDao.dropTable(db, ifExists);
        MediaDao.dropTable(db, ifExists);
        LinkMediaDao.dropTable(db, ifExists);
        ConfMapDao.dropTable(db, ifExists);
        LocationDao.dropTable(db, ifExists);
        ExhibitionDao.dropTable(db, ifExists);
        LocationLinkDao.dropTable(db, ifExists);
        FavoriteDao.dropTable(db, ifExists);
        NotesDao.dropTable(db, ifExists);
        EventTypeDao.dropTable(db, ifExists);
        EventGroupDao.dropTable(db, ifExists);
        MenuLinkDao.dropTable(db, ifExists);
    }
    
    /**
     * Leaves onUpgrade abstract, so each concrete helper must decide how stored data survives a
     * version change.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // False fits here because SQLiteOpenHelper calls onCreate only when the stored
            // database version is 0, that is, for a new database.
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // True lets the drop skip tables that are missing. The following onCreate then
            // recreates all of them empty, so every stored row is lost on any version change.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // Each registerDaoClass call adds a DaoConfig for that class to daoConfigMap, which
        // newSession below hands to every DaoSession.
        super(db, SCHEMA_VERSION);
        registerDaoClass(SessionEventDao.class);
        registerDaoClass(PresentationEventDao.class);
        registerDaoClass(PersonDao.class);
        registerDaoClass(RoleDao.class);
        registerDaoClass(ConfAbstractDao.class);
        registerDaoClass(GeneralInformationDao.class);
        registerDaoClass(MediaDao.class);
        registerDaoClass(LinkMediaDao.class);
        registerDaoClass(ConfMapDao.class);
        registerDaoClass(LocationDao.class);
        registerDaoClass(ExhibitionDao.class);
        registerDaoClass(LocationLinkDao.class);
        registerDaoClass(FavoriteDao.class);
        registerDaoClass(NotesDao.class);
        registerDaoClass(EventTypeDao.class);
        registerDaoClass(EventGroupDao.class);
        registerDaoClass(MenuLinkDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Defaults to a session-wide identity scope, so repeated loads of the same key within one
        // session return the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Lets a caller choose another scope type for this session only, such as
        // IdentityScopeType.None.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
