/*
 * Lists the presentations of one session, found by the "ID" extra. Tapping a row opens its
 * abstract in AbstractDetailActivity through the "AbsNo" extra, or shows a toast when the
 * presentation has no abstract. If no session has that id, the list gets no adapter.
 */
package com.solralor.mobile.esa2013.ui.presentations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.solralor.mobile.ConfAbstract;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.PresentationListItemAdapter;

import java.util.List;

public class PresentationListActivity extends Activity {

	private DaoMaster daoMaster;
	private DaoSession daoSession;

	private List<PresentationEvent> presentations;
	private SessionEventDao sessionsDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_presentation_list);
		Bundle b = getIntent().getExtras();
		// getLong yields 0 when the "ID" extra is absent.
		long id = b.getLong("ID"); // session id

		daoMaster = DBHelper.getInstance(getApplicationContext());
		this.daoSession = this.daoMaster.newSession();
		this.sessionsDao = this.daoSession.getSessionEventDao();

		// load returns null for an unknown id, and the whole list setup is then skipped.
		SessionEvent s = this.sessionsDao.load(id);

		if (s != null) {

			presentations = s.getPresentations();

			final ListView l = (ListView) findViewById(R.id.presentation_list);
			final PresentationListItemAdapter myAdapter = new PresentationListItemAdapter (
					getApplicationContext(), getLayoutInflater(), presentations);
			
			l.setAdapter(myAdapter);
			
			l.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// The position indexes the presentations list directly, since the adapter was
					// built over that same list.
					PresentationEvent gewaehltePresentation = presentations.get(position);

					ConfAbstract abs = gewaehltePresentation.getConfAbstract();
					
					if (abs != null) {
						abs.getAuthors();
						long abNo = gewaehltePresentation.getConfAbstract().getId();

						Intent intent = new Intent(PresentationListActivity.this,
								AbstractDetailActivity.class);

						intent.putExtra("AbsNo", abNo);
						startActivityForResult(intent, 0);

					}
					else {
						Toast.makeText(getApplicationContext(), "no abstracts", Toast.LENGTH_SHORT).show();
						
					}

				}
			});
		}
	}
}
