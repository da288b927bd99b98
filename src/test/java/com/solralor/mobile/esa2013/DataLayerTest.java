package com.solralor.mobile.esa2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.LinkMedia;
import com.solralor.mobile.Media;
import com.solralor.mobile.Person;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.Role;
import com.solralor.mobile.SessionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    @Test
    public void dbHelperOpensTheDatabaseWithEveryTable() {
        DaoSession session = TestDb.session();
        Set<String> tables = new HashSet<String>();
        Cursor c = session.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type = ?", new String[]{"table"});
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        for (String t : new String[]{"SESSION_EVENT", "PRESENTATION_EVENT", "PERSON", "ROLE", "CONF_ABSTRACT",
                "GENERAL_INFORMATION", "MEDIA", "LINK_MEDIA", "CONF_MAP", "LOCATION", "EXHIBITION", "LOCATION_LINK",
                "FAVORITE", "NOTES", "EVENT_TYPE", "EVENT_GROUP", "MENU_LINK"}) {
            assertTrue(t, tables.contains(t));
        }
    }

    @Test
    public void serverJsonGoesInAndComesBackThroughTheRelations() {
        DaoSession session = TestDb.session();
        session.getSessionEventDao().insertInTx(gson.fromJson("[{\"entity_id\":1,\"title\":\"Opening\","
                + "\"start_date\":\"2013-08-27T09:00:00+0200\",\"status\":1,\"local_only\":\"x\"}]", SessionEvent[].class));
        session.getPresentationEventDao().insertInTx(gson.fromJson("[{\"entity_id\":10,\"title\":\"Talk A\","
                + "\"session_id\":1},{\"entity_id\":11,\"title\":\"Talk B\",\"session_id\":2}]", PresentationEvent[].class));
        session.getPersonDao().insertInTx(gson.fromJson("[{\"entity_id\":5,\"first_name\":\"Ada\",\"last_name\":\"Lee\"}]",
                Person[].class));
        session.getRoleDao().insertInTx(gson.fromJson("[{\"entity_id\":7,\"function\":\"Chair\",\"person_id\":5,"
                + "\"session_id\":1}]", Role[].class));
        session.getMediaDao().insertInTx(gson.fromJson("[{\"entity_id\":3,\"url\":\"http://h/a.pdf\"}]", Media[].class));
        session.getLinkMediaDao().insertInTx(gson.fromJson("[{\"entity_id\":4,\"media_id\":3,\"reference_id\":1}]",
                LinkMedia[].class));
        session.clear();

        SessionEvent loaded = session.getSessionEventDao().load(1L);
        assertEquals("Opening", loaded.getTitle());
        assertEquals(1, loaded.getPresentations().size());
        assertEquals("Talk A", loaded.getPresentations().get(0).getTitle());
        assertEquals(1, loaded.getRoles().size());
        assertEquals("Lee", loaded.getRoles().get(0).getPerson().getLast_name());
        assertEquals("Chair", session.getPersonDao().load(5L).getRoles().get(0).getFunction());
        assertEquals("http://h/a.pdf", session.getLinkMediaDao().load(4L).getMedia().getUrl());
        assertEquals(1, loaded.getMedias().size());
        assertNull(session.getPresentationEventDao().load(11L).getSessionEvent());
    }
}
