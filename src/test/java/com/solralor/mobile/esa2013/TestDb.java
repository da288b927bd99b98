/*
 * Resets the app's database singleton so each test's fresh application opens its own database, and
 * can fill that database from the JSON files under stubs/data/conference. sample takes a fresh
 * session, then reads one array per ConferenceEntityType and inserts each row, mapping each type
 * code to its class through TYPES.
 */
package com.solralor.mobile.esa2013;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solralor.mobile.*;
import com.solralor.mobile.esa2013.data_structure.ConferenceEntityType;
import com.solralor.mobile.esa2013.helper.DBHelper;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

/** Gives each test the app's own database singleton, opened afresh for the test's application. */
public final class TestDb {

    private TestDb() {
    }

    public static DaoSession session() {
        try {
            // With all three fields null, getInstance builds a new helper instead of handing back
            // one tied to an earlier test's application.
            for (String name : new String[]{"instance", "db", "helper"}) {
                Field field = DBHelper.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible field fails the test at once.
            throw new AssertionError(e);
        }
        return DBHelper.getInstance(RuntimeEnvironment.getApplication()).newSession();
    }

    /** The entity class of each ConferenceEntityType code. */
    static final Class<?>[] TYPES = {SessionEvent.class, PresentationEvent.class, Person.class, Role.class,
            ConfAbstract.class, Media.class, LinkMedia.class, Location.class, LocationLink.class, ConfMap.class,
            GeneralInformation.class, Exhibition.class, EventType.class, EventGroup.class, MenuLink.class};

    /** A fresh database holding the sample conference that the conference server stand-in serves. */
    public static DaoSession sample() {
        DaoSession session = session();
        // Only fields marked @Expose are read from the JSON.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        for (ConferenceEntityType type : ConferenceEntityType.values()) {
            try (Reader in = new FileReader("stubs/data/conference/" + type.name() + ".json")) {
                // Array.newInstance of length 0 just supplies the array class, e.g. Person[] when
                // TYPES[type.getCode()] is Person.class, so Gson returns a typed array.
                Object rows = gson.fromJson(in, Array.newInstance(TYPES[type.getCode()], 0).getClass());
                for (int i = 0; i < Array.getLength(rows); i++) {
                    session.insert(Array.get(rows, i));
                }
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        // clear empties the session's identity cache, so later loads read the stored rows rather
        // than the inserted objects.
        session.clear();
        return session;
    }
}
