package com.solralor.mobile.esa2013;

import org.robolectric.RuntimeEnvironment;

import com.solralor.mobile.DaoSession;
import com.solralor.mobile.esa2013.helper.DBHelper;

import java.lang.reflect.Field;

/** Gives each test the app's own database singleton, opened afresh for the test's application. */
public final class TestDb {

    private TestDb() {
    }

    public static DaoSession session() {
        try {
            for (String name : new String[]{"instance", "db", "helper"}) {
                Field field = DBHelper.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return DBHelper.getInstance(RuntimeEnvironment.getApplication()).newSession();
    }
}
