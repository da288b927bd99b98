/*
 * Maps Person objects to the PERSON table for greenDAO's AbstractDao. It hands the shared
 * DaoSession to every entity the base class attaches, which is what lets Person.getRoles reach
 * RoleDao. The base class calls bindValues for writes, readKey and readEntity to build objects
 * from cursor rows, and updateKeyAfterInsert to copy the generated row id back. The nineteen
 * columns keep one order everywhere: the CREATE TABLE list, the Properties ordinals, statement
 * positions at ordinal + 1 and cursor columns at offset + ordinal. A null field maps to SQL NULL
 * and back.
 */
package com.solralor.mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table PERSON. */
public class PersonDao extends AbstractDao<Person, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "PERSON";

    /** Properties of entity Person; the ordinal is the column index. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property First_name = new Property(1, String.class, "first_name", false, "FIRST_NAME");
        public final static Property Middle_name = new Property(2, String.class, "middle_name", false, "MIDDLE_NAME");
        public final static Property Last_name = new Property(3, String.class, "last_name", false, "LAST_NAME");
        public final static Property Email_1 = new Property(4, String.class, "email_1", false, "EMAIL_1");
        public final static Property Email_2 = new Property(5, String.class, "email_2", false, "EMAIL_2");
        public final static Property Institution_1 = new Property(6, String.class, "institution_1", false, "INSTITUTION_1");
        public final static Property Institution_2 = new Property(7, String.class, "institution_2", false, "INSTITUTION_2");
        public final static Property Department = new Property(8, String.class, "department", false, "DEPARTMENT");
        public final static Property Street = new Property(9, String.class, "street", false, "STREET");
        public final static Property Zip_code = new Property(10, String.class, "zip_code", false, "ZIP_CODE");
        public final static Property City = new Property(11, String.class, "city", false, "CITY");
        public final static Property State = new Property(12, String.class, "state", false, "STATE");
        public final static Property Country = new Property(13, String.class, "country", false, "COUNTRY");
        public final static Property Phone = new Property(14, String.class, "phone", false, "PHONE");
        public final static Property Homepage = new Property(15, String.class, "homepage", false, "HOMEPAGE");
        public final static Property Vitae_picture = new Property(16, String.class, "vitae_picture", false, "VITAE_PICTURE");
        public final static Property Vitae_text = new Property(17, String.class, "vitae_text", false, "VITAE_TEXT");
        public final static Property Status = new Property(18, Integer.class, "status", false, "STATUS");
    }

    /**
     * Kept alongside the base class's copy so attachEntity can hand it to each Person.
     */
    private DaoSession daoSession;

    public PersonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // This column order fixes the positions that bindValues and readEntity rely on, so adding
        // a column means changing Properties, both methods and this list together. With
        // ifNotExists false, SQLite throws if PERSON exists. _id INTEGER PRIMARY KEY aliases the
        // rowid, so inserts with a null id are given one.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'PERSON' (" +
                "'_id' INTEGER PRIMARY KEY, 'FIRST_NAME' TEXT, 'MIDDLE_NAME' TEXT, " +
                "'LAST_NAME' TEXT, 'EMAIL_1' TEXT, 'EMAIL_2' TEXT, 'INSTITUTION_1' TEXT, " +
                "'INSTITUTION_2' TEXT, 'DEPARTMENT' TEXT, 'STREET' TEXT, 'ZIP_CODE' TEXT, " +
                "'CITY' TEXT, 'STATE' TEXT, 'COUNTRY' TEXT, 'PHONE' TEXT, 'HOMEPAGE' TEXT, " +
                "'VITAE_PICTURE' TEXT, 'VITAE_TEXT' TEXT, 'STATUS' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws. Dropping removes every stored
        // person row.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'PERSON'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Person entity) {
        // SQLiteStatement bindings persist until cleared. Without this, a field that is null now
        // would keep the value bound for the previous entity instead of becoming NULL.
        stmt.clearBindings();
        // Positions are ordinal + 1: Id, ordinal 0, binds at 1, and Status, ordinal 18, binds at
        // 19.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getFirst_name() != null) stmt.bindString(2, entity.getFirst_name());
        if (entity.getMiddle_name() != null) stmt.bindString(3, entity.getMiddle_name());
        if (entity.getLast_name() != null) stmt.bindString(4, entity.getLast_name());
        if (entity.getEmail_1() != null) stmt.bindString(5, entity.getEmail_1());
        if (entity.getEmail_2() != null) stmt.bindString(6, entity.getEmail_2());
        if (entity.getInstitution_1() != null) stmt.bindString(7, entity.getInstitution_1());
        if (entity.getInstitution_2() != null) stmt.bindString(8, entity.getInstitution_2());
        if (entity.getDepartment() != null) stmt.bindString(9, entity.getDepartment());
        if (entity.getStreet() != null) stmt.bindString(10, entity.getStreet());
        if (entity.getZip_code() != null) stmt.bindString(11, entity.getZip_code());
        if (entity.getCity() != null) stmt.bindString(12, entity.getCity());
        if (entity.getState() != null) stmt.bindString(13, entity.getState());
        if (entity.getCountry() != null) stmt.bindString(14, entity.getCountry());
        if (entity.getPhone() != null) stmt.bindString(15, entity.getPhone());
        if (entity.getHomepage() != null) stmt.bindString(16, entity.getHomepage());
        if (entity.getVitae_picture() != null) stmt.bindString(17, entity.getVitae_picture());
        if (entity.getVitae_text() != null) stmt.bindString(18, entity.getVitae_text());
        // The Integer status is unboxed and widened to long for bindLong, so a status of 2 is
        // stored as INTEGER 2.
        if (entity.getStatus() != null) stmt.bindLong(19, entity.getStatus());
    }

    /**
     * Runs after the base class's own attach step, so each Person loaded or inserted here gets the
     * session its getRoles needs. Without it, getRoles throws DaoException.
     */
    @Override
    protected void attachEntity(Person entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; a NULL _id gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Person readEntity(Cursor cursor, int offset) {
        // Builds an empty Person and fills it through the three-argument readEntity, so both paths
        // share one column mapping.
        Person entity = new Person();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Person entity, int offset) {
        // offset is the cursor column of _id: 0 for a plain query. With an offset of 3 in a join,
        // FIRST_NAME comes from column 4 and STATUS from column 21.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setFirst_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMiddle_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLast_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEmail_1(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail_2(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setInstitution_1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setInstitution_2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDepartment(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStreet(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setZip_code(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCity(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setState(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCountry(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPhone(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setHomepage(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setVitae_picture(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setVitae_text(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // getInt matches the Integer field. A NULL STATUS stays null rather than becoming 0.
        entity.setStatus(cursor.isNull(offset + 18) ? null : cursor.getInt(offset + 18));
    }

    @Override
    protected Long updateKeyAfterInsert(Person entity, long rowId) {
        // rowId is the rowid SQLite returned for the insert, which _id aliases, so an insert
        // returning 42 leaves the Person with id 42.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Person entity) {
        // Null for a null entity and for one not yet inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
