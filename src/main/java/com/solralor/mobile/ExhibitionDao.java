/*
 * Maps Exhibition objects to the fifteen-column EXHIBITION table, keyed by a Long id in column
 * _id. Writes go through bindValues and reads through readEntity starting at a cursor offset. Both
 * follow the column order that createTable declares and that Properties numbers 0 to 14. After an
 * insert, the row id is copied into the entity, and attachEntity gives each entity passed to it
 * this DAO's session so getLocationlinks can query.
 */
package com.solralor.mobile;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table EXHIBITION. */
public class ExhibitionDao extends AbstractDao<Exhibition, Long> {

    public static final String TABLENAME = "EXHIBITION";

    /** Properties of entity Exhibition; the ordinal is the column index. */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key column _id, and ordinals 1 to 14 follow in table order.
         * Adding a column therefore means updating the table definition, these ordinals, the bind
         * positions and the read offsets together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
        public final static Property Logo_name = new Property(4, String.class, "logo_name", false, "LOGO_NAME");
        /**
         * An Integer property for an INTEGER column, bound with bindLong and read with getInt.
         */
        public final static Property Exhibition_type = new Property(5, Integer.class, "exhibition_type", false, "EXHIBITION_TYPE");
        public final static Property Contact_address_1 = new Property(6, String.class, "contact_address_1", false, "CONTACT_ADDRESS_1");
        public final static Property Contact_address_2 = new Property(7, String.class, "contact_address_2", false, "CONTACT_ADDRESS_2");
        public final static Property Contact_street = new Property(8, String.class, "contact_street", false, "CONTACT_STREET");
        public final static Property Contact_zip = new Property(9, String.class, "contact_zip", false, "CONTACT_ZIP");
        public final static Property Contact_city = new Property(10, String.class, "contact_city", false, "CONTACT_CITY");
        public final static Property Contact_country = new Property(11, String.class, "contact_country", false, "CONTACT_COUNTRY");
        public final static Property Contact_email = new Property(12, String.class, "contact_email", false, "CONTACT_EMAIL");
        public final static Property Contact_phone = new Property(13, String.class, "contact_phone", false, "CONTACT_PHONE");
        /**
         * The last ordinal, 14, binds at position 15 and is read at offset + 14.
         */
        public final static Property Status = new Property(14, Integer.class, "status", false, "STATUS");
    }

    /**
     * Held so that attachEntity can pass the session into each Exhibition.
     */
    private DaoSession daoSession;

    public ExhibitionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The column order here must stay in step with Properties, because readEntity reads each
        // value by ordinal.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "'EXHIBITION' (" +
                "'_id' INTEGER PRIMARY KEY, 'NAME' TEXT, 'DESCRIPTION' TEXT, 'URL' TEXT, " +
                "'LOGO_NAME' TEXT, 'EXHIBITION_TYPE' INTEGER, 'CONTACT_ADDRESS_1' TEXT, " +
                "'CONTACT_ADDRESS_2' TEXT, 'CONTACT_STREET' TEXT, 'CONTACT_ZIP' TEXT, " +
                "'CONTACT_CITY' TEXT, 'CONTACT_COUNTRY' TEXT, 'CONTACT_EMAIL' TEXT, " +
                "'CONTACT_PHONE' TEXT, 'STATUS' INTEGER);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the stored exhibitions together with the table. With ifExists false, an absent
        // table makes SQLite raise an error.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'EXHIBITION'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Exhibition entity) {
        // Bound values persist between uses of a statement, so this reset makes null fields go in
        // as NULL instead of the prior row's values.
        stmt.clearBindings();
        // Each position is the ordinal plus 1, because SQLite parameters count from 1: id binds at
        // 1, and contact_zip (ordinal 9) binds at 10.
        if (entity.getId() != null) stmt.bindLong(1, entity.getId());
        if (entity.getName() != null) stmt.bindString(2, entity.getName());
        if (entity.getDescription() != null) stmt.bindString(3, entity.getDescription());
        if (entity.getUrl() != null) stmt.bindString(4, entity.getUrl());
        if (entity.getLogo_name() != null) stmt.bindString(5, entity.getLogo_name());
        if (entity.getExhibition_type() != null) stmt.bindLong(6, entity.getExhibition_type());
        if (entity.getContact_address_1() != null) stmt.bindString(7, entity.getContact_address_1());
        if (entity.getContact_address_2() != null) stmt.bindString(8, entity.getContact_address_2());
        if (entity.getContact_street() != null) stmt.bindString(9, entity.getContact_street());
        if (entity.getContact_zip() != null) stmt.bindString(10, entity.getContact_zip());
        if (entity.getContact_city() != null) stmt.bindString(11, entity.getContact_city());
        if (entity.getContact_country() != null) stmt.bindString(12, entity.getContact_country());
        if (entity.getContact_email() != null) stmt.bindString(13, entity.getContact_email());
        if (entity.getContact_phone() != null) stmt.bindString(14, entity.getContact_phone());
        // Status, ordinal 14, binds at 15, the last parameter.
        if (entity.getStatus() != null) stmt.bindLong(15, entity.getStatus());
    }

    @Override
    protected void attachEntity(Exhibition entity) {
        // Runs the base attach first and then sets the session, so the entity can resolve its
        // location links.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected Exhibition readEntity(Cursor cursor, int offset) {
        Exhibition entity = new Exhibition();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Exhibition entity, int offset) {
        // Each value is read at offset plus its ordinal; with offset 3, for example, contact_city
        // (ordinal 10) comes from column 13.
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogo_name(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // getInt reads an INTEGER column, and the isNull check keeps a NULL from becoming 0.
        entity.setExhibition_type(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setContact_address_1(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContact_address_2(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setContact_street(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContact_zip(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContact_city(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setContact_country(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setContact_email(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setContact_phone(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStatus(cursor.isNull(offset + 14) ? null : cursor.getInt(offset + 14));
    }

    @Override
    protected Long updateKeyAfterInsert(Exhibition entity, long rowId) {
        // Sets id to the row id SQLite assigned, which equals _id because that column is INTEGER
        // PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(Exhibition entity) {
        // Returns null for a null entity and for an entity with no id.
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returns true because the entity can be changed through its setters.
        return true;
    }

}
