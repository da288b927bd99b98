/*
 * Counts the matching records in each category for a typed search term and shows one list row for
 * each category that has at least one hit. A tapped row reports the stored query and that row's
 * category code to the host activity. onCreate opens the database session and the result list, and
 * onCreateView finds the ListView; startSearch needs both to have run. The query sent back on a
 * tap comes from setQuery, not from the text given to startSearch.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solralor.mobile.ConfAbstract;
import com.solralor.mobile.ConfAbstractDao;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Exhibition;
import com.solralor.mobile.ExhibitionDao;
import com.solralor.mobile.Person;
import com.solralor.mobile.PersonDao;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.PresentationEventDao;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.SearchResult;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.SearchResultAdapter;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFragment extends Fragment {

    private SessionEventDao sessDao;
    private PresentationEventDao presDao;
    private PersonDao persDao;
    private ConfAbstractDao absDao;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    /**
     * Rebuilt on every startSearch and handed to the adapter as is, so a row position in the list
     * is also an index into this list.
     */
    private ArrayList<SearchResult> results;
    /**
     * Set in onAttach only when the host activity implements OnSearchSelectedListener; otherwise
     * it stays null.
     */
    private OnSearchSelectedListener searchSelectedListener;

    /**
     * Sent back to the listener when a row is tapped; only setQuery writes it.
     */
    private String query;

    /**
     * The LIKE pattern built from the latest search text, shared by all six queries of one search.
     */
    private String searchTerm;

    private TextView persCount, sessCount, presCount, absCount, exhibCount;
    private ListView searchList;

    public interface OnSearchSelectedListener {
        public void onSearchSelected(String query, int type);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface throws ClassCastException here; the
        // exception is caught and the listener is left null.
        try {
            searchSelectedListener = (OnSearchSelectedListener) activity;
        } catch (ClassCastException e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.search_list,
                container, false);

        searchList = (ListView) view.findViewById(R.id.search_list);

        return view;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The DaoMaster comes from the helper's getInstance for the application context, and this
        // fragment opens its own session on it; every DAO below comes from that session.
        daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
        daoSession = daoMaster.newSession();
        sessDao = daoSession.getSessionEventDao();
        persDao = daoSession.getPersonDao();
        presDao = daoSession.getPresentationEventDao();
        absDao = daoSession.getConfAbstractDao();

        // Allocated here rather than in startSearch, so startSearch must not run before onCreate.
        results = new ArrayList<SearchResult>();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    public void startSearch(CharSequence search) {

        // Cleared first so a second search does not add its counts to the rows of the previous
        // one.
        results.clear();

        String people = getActivity().getApplicationContext().getString(R.string.people);
        String sessions = getActivity().getApplicationContext().getString(R.string.sessions);
        String presentations = getActivity().getApplicationContext().getString(R.string.presentations);
        String abstracts = getActivity().getApplicationContext().getString(R.string.cat_abstract);
        String exhibitions = getActivity().getApplicationContext().getString(R.string.exhibitions);
        String institutes = getActivity().getApplicationContext().getString(R.string.catInstitute);


        // Wrapping the text in % makes LIKE a substring match, e.g. "sun" becomes "%sun%" and
        // matches "Sunspot" (SQLite LIKE ignores ASCII case by default). A % or _ typed by the
        // user also acts as a wildcard, and empty text gives "%%", which matches every non-null
        // value.
        searchTerm = "%" + search.toString() + "%";

        QueryBuilder<Person> qbPers = persDao.queryBuilder();
        // The where and whereOr conditions are joined with AND, so a person counts only with
        // status 1 and a match in the last, first or middle name; only the size of the list is
        // kept, as a row with type code 2.
        qbPers.where(PersonDao.Properties.Status.eq(1)).whereOr(PersonDao.Properties.Last_name.like(searchTerm), PersonDao.Properties.First_name.like(searchTerm), PersonDao.Properties.Middle_name.like(searchTerm));
        List<Person> persResult = qbPers.list();
        if (persResult.size() > 0) {
            results.add(new SearchResult(people, persResult.size(), 2));
        }


        QueryBuilder<PresentationEvent> qbPres = presDao.queryBuilder();
        // Same shape for presentations: status 1 and a match in title, outline or code, giving
        // type code 1.
        qbPres.where(PresentationEventDao.Properties.Status.eq(1)).whereOr(PresentationEventDao.Properties.Title.like(searchTerm), PresentationEventDao.Properties.Outline.like(searchTerm), PresentationEventDao.Properties.Code.like(searchTerm));
        List<PresentationEvent> presResult = qbPres.list();
        if (presResult.size() > 0) {
            results.add(new SearchResult(presentations, presResult.size(), 1));
        }

        QueryBuilder<SessionEvent> qbSess = sessDao.queryBuilder();
        // Sessions use the same three fields and get type code 0.
        qbSess.where(SessionEventDao.Properties.Status.eq(1)).whereOr(SessionEventDao.Properties.Title.like(searchTerm), SessionEventDao.Properties.Outline.like(searchTerm), SessionEventDao.Properties.Code.like(searchTerm));
        List<SessionEvent> sessResult = qbSess.list();
        if (sessResult.size() > 0) {
            results.add(new SearchResult(sessions, sessResult.size(), 0));
        }

        QueryBuilder<ConfAbstract> qbAbs = absDao.queryBuilder();
        // Abstracts also search authors, institutes and full text, and get type code 3.
        qbAbs.where(ConfAbstractDao.Properties.Status.eq(1)).whereOr(ConfAbstractDao.Properties.Title.like(searchTerm), ConfAbstractDao.Properties.Authors.like(searchTerm), ConfAbstractDao.Properties.Institutes.like(searchTerm), ConfAbstractDao.Properties.Text.like(searchTerm));
        List<ConfAbstract> absResult = qbAbs.list();
        if (absResult.size() > 0) {
            results.add(new SearchResult(abstracts, absResult.size(), 3));
        }

        QueryBuilder<Exhibition> qbExhib = daoSession.getExhibitionDao().queryBuilder();
        // Two where calls both apply, so an exhibition must have status 1 and exhibition_type 1
        // and match one of five text fields; type code 4.
        qbExhib.where(ExhibitionDao.Properties.Status.eq(1)).where(ExhibitionDao.Properties.Exhibition_type.eq(1)).whereOr(ExhibitionDao.Properties.Name.like(searchTerm), ExhibitionDao.Properties.Contact_city.like(searchTerm), ExhibitionDao.Properties.Contact_country.like(searchTerm), ExhibitionDao.Properties.Description.like(searchTerm), ExhibitionDao.Properties.Url.like(searchTerm));
        List<Exhibition> exhibResult = qbExhib.list();
        if (exhibResult.size() > 0) {
            results.add(new SearchResult(exhibitions, exhibResult.size(), 4));
        }

        QueryBuilder<Person> qbInstitute = daoSession.getPersonDao().queryBuilder();
        // The Person table is searched again on the two institution fields, so one person can be
        // counted in both the people row and this institutes row (type code 5).
        qbInstitute.where(PersonDao.Properties.Status.eq(1)).whereOr(PersonDao.Properties.Institution_1.like(searchTerm), PersonDao.Properties.Institution_2.like(searchTerm));
        List<Person> instituteResult = qbInstitute.list();
        if (instituteResult.size() > 0) {
            results.add(new SearchResult(institutes, instituteResult.size(), 5));
        }


        // Row order comes from SearchResult's own compareTo, not from the order of the queries
        // above.
        Collections.sort(results);
        // The adapter gets the same list object, which keeps positions aligned with results.get in
        // the click handler.
        SearchResultAdapter sra = new SearchResultAdapter(getActivity().getApplicationContext(), getActivity().getLayoutInflater(),
                results);
        searchList.setAdapter(sra);

        // Each search installs a new click listener, replacing the previous one.
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {


                SearchResult result = results.get(arg2);

                // The category code stored in the tapped row tells the host which kind of list to
                // open for the query.
                searchSelectedListener.onSearchSelected(query, result.getType());


            }
        });

    }

    /**
     * Stores the query text that row taps pass to the listener; call it separately from
     * startSearch.
     */
    public void setQuery(String query) {
        this.query = query;
    }

}
