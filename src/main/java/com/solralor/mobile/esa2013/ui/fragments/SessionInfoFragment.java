/*
 * Fills three text views with a session's title, its room with the day and time range, and its
 * outline. The session id defaults to 0 and is set through retrieveId. If the view already exists,
 * retrieveId reloads at once; otherwise onViewCreated loads with the stored id. The day is shown
 * in the locale's short date pattern, while the start and end times are shown as stored.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SessionInfoFragment extends SherlockFragment {

    private DaoMaster daoMaster;
    private DaoSession daoSession;
    private SessionEventDao sessionsDao;
    /**
     * Stays 0 until retrieveId is called; when no session is found for it, the views keep their
     * inflated contents.
     */
    Long id = 0L;
    SessionEvent s;

    TextView sessTitle;
    TextView sessDate;
    TextView sessOutline;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.session_infos,
                container, false);

        sessTitle = (TextView) view.findViewById(R.id.session_info_title);
        sessDate = (TextView) view.findViewById(R.id.session_info_date);
        sessOutline = (TextView) view.findViewById(R.id.session_info_outline);



        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The cast exposes the pattern string of the locale's short date format, so a pattern such
        // as M/d/yy would turn 2013-09-10 into 9/10/13.
        java.text.DateFormat formatter = DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault());
        String formatDate = ((SimpleDateFormat)formatter).toPattern();

        daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
        daoSession = daoMaster.newSession();
        sessionsDao = daoSession.getSessionEventDao();
        // Loads by primary key; a session that is not found leaves s null and skips all the
        // setText calls.
        s = sessionsDao.load(id);

        if (s != null) {
            sessTitle.setText(s.getTitle());
            // Fixed positions assume strings like "2013-09-10T09:00:00+0200": characters 0 to 10
            // give "2013-09-10" and characters 11 to 16 give "09:00".
            String tmpDateDay = s.getStart_date().substring(0, 10);
            String tmpDateStart = s.getStart_date().substring(11, 16);
            String tmpDateEnd = s.getEnd_date().substring(11, 16);

            Date dateDay = null;

            try {
                dateDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(tmpDateDay);
                Date dateStart = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(tmpDateStart);
                Date dateEnd = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(tmpDateEnd);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Only the day is reformatted into the locale pattern; the times are shown as the
            // substrings cut above.
            SimpleDateFormat fmt2 = new SimpleDateFormat(formatDate);
            String sessDay = fmt2.format(dateDay);

            // The room goes on the first line, and the day with the start and end times goes on
            // the second, e.g. "9/10/13 09:00 - 10:30".
            sessDate.setText(s.getRoom_name() + "\r\n" +
                    sessDay + " " + tmpDateStart + " - " + tmpDateEnd);

            sessOutline.setText(s.getOutline());
        }

        // The superclass call comes after the views are filled, so it sees them already populated.
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Can be called before or after the view exists: before, it only stores the id for
     * onViewCreated; after, it repeats that loading at once with the new id.
     */
    public void retrieveId(long id) {
        this.id = id;

        if (getView() != null) {

            java.text.DateFormat formatter = DateFormat.getDateInstance(java.text.DateFormat.SHORT, Locale.getDefault());
            String formatDate = ((SimpleDateFormat)formatter).toPattern();

            // Each call opens a new DAO session rather than reusing the one from onViewCreated.
            daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
            daoSession = daoMaster.newSession();
            sessionsDao = daoSession.getSessionEventDao();
            s = sessionsDao.load(id);

            if (s != null) {
                sessTitle.setText(s.getTitle());
                String tmpDateDay = s.getStart_date().substring(0, 10);
                String tmpDateStart = s.getStart_date().substring(11, 16);
                String tmpDateEnd = s.getEnd_date().substring(11, 16);

                Date dateDay = null;

                try {
                    dateDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(tmpDateDay);
                    Date dateStart = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(tmpDateStart);
                    Date dateEnd = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(tmpDateEnd);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                SimpleDateFormat fmt2 = new SimpleDateFormat(formatDate);
                String sessDay = fmt2.format(dateDay);

                sessDate.setText(s.getRoom_name() + "\r\n" +
                         sessDay + " " + tmpDateStart + " - " + tmpDateEnd);

                sessOutline.setText(s.getOutline());
            }
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


}
