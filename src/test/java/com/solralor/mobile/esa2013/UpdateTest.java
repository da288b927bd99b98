package com.solralor.mobile.esa2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.solralor.mobile.DaoSession;
import com.solralor.mobile.MenuLink;
import com.solralor.mobile.esa2013.data_structure.IconizedMenuItem;
import com.solralor.mobile.esa2013.ui.MainMenuActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.util.List;

import stubserver.ConferenceServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /** Opens the home screen, selects update_menu and waits until the import's dialog closes. */
    static MainMenuActivity update(DaoSession session) throws InterruptedException {
        MainMenuActivity[] home = new MainMenuActivity[1];
        MainMenuTest.menuRows(home);
        shadowOf(home[0]).clickMenuItem(R.id.update_menu);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        session.clear();
        return home[0];
    }

    @Test
    public void updateFillsEveryTableFromTheConferenceServer() throws Exception {
        DaoSession session = TestDb.session();
        ConferenceServer server = ConferenceServer.start(8081, "stubs/data");
        try {
            MainMenuActivity home = update(session);
            for (Class<?> type : TestDb.TYPES) {
                assertFalse(type.getSimpleName(), session.loadAll(type).isEmpty());
            }
            List<Object> rows = MainMenuTest.menuRows(new MainMenuActivity[]{home});
            assertTrue(rows.get(1) instanceof IconizedMenuItem);
            assertTrue(rows.get(rows.size() - 1) instanceof MenuLink);
        } finally {
            server.stop();
        }
    }

    @Test
    public void refusedTablesStayEmptyAndTheImportStillFinishes() throws Exception {
        DaoSession session = TestDb.session();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8081), 0);
        server.createContext("/", exchange -> {
            boolean sessions = exchange.getRequestURI().getPath().contains("/sessions/");
            byte[] body = "[{\"entity_id\":1,\"start_date\":\"2013-08-27T09:00:00+0200\",\"status\":1}]".getBytes();
            exchange.sendResponseHeaders(sessions ? 200 : 403, sessions ? body.length : -1);
            if (sessions) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            update(session);
            assertEquals(1, session.getSessionEventDao().count());
            assertEquals(0, session.getPersonDao().count());
            assertEquals(0, session.getMenuLinkDao().count());
        } finally {
            server.stop(0);
        }
    }
}
