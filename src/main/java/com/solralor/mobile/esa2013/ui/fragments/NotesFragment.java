/*
 * Shows everything the user has attached a note to, grouped under headed sections for sessions,
 * presentations, people and abstracts. onViewCreated reads every Notes row, sorts its reference
 * ids by reference type, runs one IN query per entity table, and joins the non-empty result lists
 * into a MergeAdapter with a label view before each one. A click on a row is dispatched by the
 * runtime type of the merged item: sessions go to the host activity's callback, and the others
 * start a detail activity with the entity id. The deprecated retrieveFavorites takes a different
 * path: it fills the involves field from session favorites and shows it through
 * InvolvementItemAdapter.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.commonsware.cwac.merge.MergeAdapter;
import com.solralor.mobile.ConfAbstract;
import com.solralor.mobile.ConfAbstractDao;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.Notes;
import com.solralor.mobile.NotesDao;
import com.solralor.mobile.Person;
import com.solralor.mobile.PersonDao;
import com.solralor.mobile.PresentationEvent;
import com.solralor.mobile.PresentationEventDao;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.Involvement;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.AbstractListAdapter;
import com.solralor.mobile.esa2013.ui.adapter.PersonListItemAdapter;
import com.solralor.mobile.esa2013.ui.adapter.PresentationListItemAdapter;
import com.solralor.mobile.esa2013.ui.adapter.SessionListAdapter;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;
import com.solralor.mobile.esa2013.ui.presentations.PresentationDetailsExpanded;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotesFragment extends SherlockFragment {
	ListView list;
	LayoutInflater inflater;

	/**
	 * Filled only by retrieveFavorites and read live by InvolvementItemAdapter and that method's
	 * click listener.
	 */
	private ArrayList<Involvement> involves;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private SQLiteDatabase db;
	private TextView text;
	/**
	 * Positions in this adapter count both the label views and the rows of each sub-adapter, which
	 * is why the click handler tests the item's type instead of doing arithmetic on the position.
	 */
	private MergeAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The searchTerm TextView in this shared layout is used here as the page heading.
		View view = inflater.inflate(R.layout.event_result, container, false);
		list = (ListView) view.findViewById(R.id.eventresultlist);
		text = (TextView) view.findViewById(R.id.searchTerm);
		this.inflater = inflater;
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		involves = new ArrayList<Involvement>();
		daoMaster = DBHelper.getInstance(getActivity()
				.getApplicationContext());
		daoSession = daoMaster.newSession();

		adapter = new MergeAdapter();

		NotesDao notes = daoSession.getNotesDao();

		List<Long> idSessions = new ArrayList<Long>();
		List<Long> idPresentations = new ArrayList<Long>();
		List<Long> idPersons = new ArrayList<Long>();
		List<Long> idAbstracts = new ArrayList<Long>();
		for (Iterator<Notes> iterator = notes.loadAll().iterator(); iterator
				.hasNext();) {
			Notes f = iterator.next();

			// Types 0 to 3 map to sessions, presentations, persons and abstracts, and notes with
			// any other type are ignored. Several notes on the same entity add its id more than
			// once, but the IN query still returns that row only once.
			if (f.getReference_type().intValue() == 0)
				idSessions.add(f.getReference_id());
			else if (f.getReference_type().intValue() == 1)
				idPresentations.add(f.getReference_id());
			else if (f.getReference_type().intValue() == 2)
				idPersons.add(f.getReference_id());
			else if (f.getReference_type().intValue() == 3)
				idAbstracts.add(f.getReference_id());
		}

		// Sessions sort by start date, then room order, then title, so parallel sessions keep
		// their room sequence within each time slot.
		QueryBuilder<SessionEvent> sessionNotes = daoSession
				.getSessionEventDao().queryBuilder()
				.where(SessionEventDao.Properties.Id.in(idSessions))
				.orderAsc(SessionEventDao.Properties.Start_date)
				.orderAsc(SessionEventDao.Properties.Room_order)
				.orderAsc(SessionEventDao.Properties.Title);

		QueryBuilder<PresentationEvent> presentationNotes = daoSession
				.getPresentationEventDao().queryBuilder()
				.where(PresentationEventDao.Properties.Id.in(idPresentations))
				.orderAsc(PresentationEventDao.Properties.Start_date)
				.orderAsc(PresentationEventDao.Properties.Title);

		QueryBuilder<Person> personNotes = daoSession.getPersonDao()
				.queryBuilder()
				.where(PersonDao.Properties.Id.in(idPersons))
				.orderAsc(PersonDao.Properties.Last_name);

		QueryBuilder<ConfAbstract> abstractNotes = daoSession
				.getConfAbstractDao().queryBuilder()
				.where(ConfAbstractDao.Properties.Id.in(idAbstracts))
				.orderAsc(ConfAbstractDao.Properties.Title);

		List<SessionEvent> sessions = sessionNotes.list();
		List<PresentationEvent> presentations = presentationNotes.list();
		List<Person> persons = personNotes.list();
		List<ConfAbstract> abstracts = abstractNotes.list();

		// A section, its label and its adapter are added only when its list is non-empty, so the
		// order is always sessions, presentations, people, abstracts, with empty groups left out.
		if (sessions.size() > 0) {
			SessionListAdapter sessionAdapter = new SessionListAdapter(
					inflater, sessions);
			adapter.addView(buildLabel(getActivity()
					.getApplicationContext().getString(R.string.sessions)));
			adapter.addAdapter(sessionAdapter);
		}
		if (presentations.size() > 0) {
			PresentationListItemAdapter presentationAdapter = new PresentationListItemAdapter(
					getActivity().getApplicationContext(), inflater,
					presentations);
			adapter.addView(buildLabel(getActivity()
					.getApplicationContext().getString(R.string.presentations)));
			adapter.addAdapter(presentationAdapter);
		}
		if (persons.size() > 0) {
			PersonListItemAdapter personAdapter = new PersonListItemAdapter(
					getActivity().getApplicationContext(), inflater, persons);
			adapter.addView(buildLabel(getActivity()
					.getApplicationContext().getString(R.string.people)));
			adapter.addAdapter(personAdapter);
		}
		if (abstracts.size() > 0) {
			AbstractListAdapter abstractAdapter = new AbstractListAdapter(
					inflater, (ArrayList<ConfAbstract>) abstracts);
			adapter.addView(buildLabel(getActivity()
					.getApplicationContext().getString(R.string.cat_abstract)));
			adapter.addAdapter(abstractAdapter);
		}

		text.setText(getActivity().getString(R.string.cat_notes));
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView,
					int position, long rowId) {
				// Label rows are plain views and match none of the branches, so clicks on them do
				// nothing.
				Object tmp = adapter.getItem(position);
				if (tmp instanceof SessionEvent) {
					SessionEvent p = (SessionEvent) tmp;
					((AgendaFragment.OnSessionSelectedListener) getActivity()).onSessionSelected(p.getId());
				} else if (tmp instanceof PresentationEvent) {
					PresentationEvent pres = (PresentationEvent) tmp;
					if (pres != null) {
						Intent intent = new Intent(getActivity()
								.getApplicationContext(),
								PresentationDetailsExpanded.class);
						// Each detail activity receives the entity id under its own extra key:
						// "PresId", "PersonID" or "AbsNo".
						intent.putExtra("PresId", pres.getId());
						startActivityForResult(intent, 0);
					}
				} else if (tmp instanceof Person) {
					Person pers = (Person) tmp;
					if (pers != null) {
						Intent intent = new Intent(getActivity()
								.getApplicationContext(),
								PersonDetailsExpanded.class);
						intent.putExtra("PersonID", pers.getId());
						startActivityForResult(intent, 0);
					}
				} else if (tmp instanceof ConfAbstract) {
					Intent intent = new Intent(getActivity()
							.getApplicationContext(),
							AbstractDetailActivity.class);
					intent.putExtra("AbsNo", ((ConfAbstract) tmp).getId());
					startActivityForResult(intent, 0);
				}

			}
		});
	}

	/**
	 * Builds a section header: a dark gray strip at least as wide as the screen in pixels and 20
	 * pixels tall, with the title centered in white at text size 20.
	 */
	private View buildLabel(String s) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;

		LinearLayout lin = new LinearLayout(getActivity()
				.getApplicationContext());
		lin.setMinimumHeight(20);
		lin.setGravity(Gravity.CENTER_HORIZONTAL);
		lin.setMinimumWidth(width);
		lin.setBackgroundColor(Color.parseColor("#575757"));
		TextView result = new TextView(getActivity().getApplicationContext());

		result.setTextSize(20);
		result.setText(s);
		result.setTextColor(Color.WHITE);
		result.setGravity(Gravity.CENTER_HORIZONTAL);
		lin.addView(result);
		return lin;
	}

	/**
	 * Builds its list from favorites instead of notes and shows it through InvolvementItemAdapter
	 * with its own click handling. It does nothing until the view exists.
	 */
	@Deprecated
	public void retrieveFavorites() {

		if (getView() != null) {

			involves = new ArrayList<Involvement>();
			daoMaster = DBHelper.getInstance(getActivity()
					.getApplicationContext());
			daoSession = daoMaster.newSession();
			FavoriteDao favs = daoSession.getFavoriteDao();

			// Fav_type 0 selects session favorites only.
			QueryBuilder<Favorite> favListSession = favs.queryBuilder().where(
					FavoriteDao.Properties.Fav_type.eq(0));

			List<Long> ids = new ArrayList<Long>();

			for (Iterator<Favorite> iterator = favListSession.list()
					.iterator(); iterator.hasNext();) {
				Favorite f = iterator.next();
				ids.add(f.getReference_id());

			}

			QueryBuilder<SessionEvent> sessionFavs = daoSession
					.getSessionEventDao().queryBuilder()
					.where(SessionEventDao.Properties.Id.in(ids))
					.orderAsc(SessionEventDao.Properties.Start_date)
					.orderAsc(SessionEventDao.Properties.Room_order)
					.orderAsc(SessionEventDao.Properties.Title);

			List<SessionEvent> sessions = sessionFavs.list();

			List<PresentationEvent> presentations = new ArrayList<PresentationEvent>();

			for (SessionEvent event : sessions) {
			}

			for (Iterator<SessionEvent> iterator = sessions.iterator(); iterator
					.hasNext();) {
				SessionEvent s = iterator.next();
				Involvement i = new Involvement();
				// Type 0 tells InvolvementItemAdapter to use the agenda row layout and tells the
				// click handler to open SessionDetailsExpanded.
				i.setType(0);
				i.setId(s.getId());
				i.setBgColor(s.getBg_color());
				i.setStartDate(s.getStart_date());
				i.setEndDate(s.getEnd_date());

				i.setCode(s.getCode());
				i.setRoomName(s.getRoom_name());
				i.setSessType(s.getSess_type());
				i.setTitle(s.getTitle());
				involves.add(i);
			}

			for (Iterator<PresentationEvent> iterator = presentations
					.iterator(); iterator.hasNext();) {

				PresentationEvent pr = iterator.next();
				Involvement j = new Involvement();

				// Type 1 marks a presentation row, which takes its room name from the parent
				// session.
				j.setType(1);
				j.setId(pr.getId());
				j.setRoomName(pr.getSessionEvent().getRoom_name());
				j.setStartDate(pr.getStart_date());
				j.setEndDate(pr.getEnd_date());
				j.setCode(pr.getCode());
				j.setTitle(pr.getTitle());

				involves.add(j);
			}

			text.setText("Events you marked as Favorites");

			list.setAdapter(new InvolvementItemAdapter(inflater));

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						View clickedView, int position, long rowId) {

					// This adapter has no header rows, so the click position indexes involves
					// directly.
					Involvement in = involves.get(position);

					if (in.getType() == 0) {
						Intent intent = new Intent(getActivity()
								.getApplicationContext(),
								SessionDetailsExpanded.class);
						intent.putExtra("SessionID", in.getId());
						if (db != null)
							db.close();

						startActivityForResult(intent, 0);
					} else if (in.getType() == 1) {
						PresentationEventDao presDao = daoSession
								.getPresentationEventDao();
						// The stored Involvement id is used as the row id to reload the full
						// presentation, so that its linked abstract can be read.
						PresentationEvent pres = presDao
								.loadByRowId(in.getId());
						ConfAbstract abs = pres.getConfAbstract();
						if (abs != null) {
							long id = abs.getId();
							Intent intent = new Intent(getActivity()
									.getApplicationContext(),
									AbstractDetailActivity.class);

							intent.putExtra("AbsNo", id);
							startActivityForResult(intent, 0);
						} else {
							Toast.makeText(getActivity()
									.getApplicationContext(), "no abstracts",
									Toast.LENGTH_SHORT).show();
						}
					}

				}
			});
		}
	}

	/**
	 * Reads the fragment's involves field on every call rather than holding its own list.
	 */
	public class InvolvementItemAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private LayoutInflater mInflater;

		public InvolvementItemAdapter(LayoutInflater inflater) {
			mInflater = inflater;
		}

		@Override
		public int getCount() {

			return involves.size();
		}

		@Override
		public Involvement getItem(int position) {
			return involves.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Involvement involve = getItem(position);

			// Each row is inflated fresh and convertView is not reused, because the two types need
			// different layouts and a recycled view may be of the other kind.
			if (involve.getType() == 1) {
				convertView = mInflater.inflate(R.layout.listitem_presentation,
						parent, false);
				PresentationListViewHolder holder = new PresentationListViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.pres_title);
				holder.datum = (TextView) convertView
						.findViewById(R.id.pres_date);

				convertView.setTag(holder);

				// Characters 11 to 15 are taken, so the string must be at least 16 characters
				// long; in a "yyyy-MM-dd HH:mm:ss" layout that slice is the HH:mm time.
				String tmpDateStart = involve.getStartDate().substring(11, 16);
				String tmpDateEnd = involve.getEndDate().substring(11, 16);
				holder.datum.setText(involve.getRoomName() + ", "
						+ tmpDateStart + "-" + tmpDateEnd);

				holder.name.setText(involve.getTitle());
			} else if (involve.getType() == 0) {
				convertView = mInflater.inflate(R.layout.listitem_agenda,
						parent, false);
				ViewHolder holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.sess_title);
				holder.datum = (TextView) convertView
						.findViewById(R.id.sess_date);
				holder.type = (TextView) convertView
						.findViewById(R.id.typeoutline);

				convertView.setTag(holder);
				String code = involve.getCode();
				String codeOut = "";
				// A code of two or more characters, such as "A1", gives "A1 - Title". A null or
				// one-character code leaves the title unprefixed.
				if (code != null && code.length() > 1)
					codeOut = code + " - ";
				if (involve.getSessType() != null)
					holder.type.setText(involve.getSessType());

				String tmpDateStart = involve.getStartDate().substring(11, 16);
				String tmpDateEnd = involve.getEndDate().substring(11, 16);
				holder.datum.setText(involve.getRoomName() + ", "
						+ tmpDateStart + "-" + tmpDateEnd);

				holder.title.setText(codeOut + involve.getTitle());

				// background color

				final String color = "#" + involve.getBgColor();
				ShapeDrawable gd = new ShapeDrawable();
				Shape s = new Shape() {
					public void draw(Canvas canvas, Paint paint) {
						Paint strokePaint = new Paint();
						strokePaint.setColor(Color.parseColor(color));
						strokePaint.setStrokeWidth(2);
						strokePaint.setStyle(Paint.Style.FILL);
						strokePaint.setAntiAlias(true);

						// The path runs from the origin down to (0,30), curves back to (22,0) and
						// closes. That fills a small wedge in the row's top-left corner, sized in
						// fixed pixels whatever the row size.
						Path path = new Path();
						path.lineTo(0, 30);
						path.cubicTo(7, 5, 8, 6, 22, 0);
						path.close();
						canvas.drawPath(path, strokePaint);
					}
				};
				gd.setShape(s);
				LinearLayout lin = (LinearLayout) convertView
						.findViewById(R.id.linearLayout1);
				lin.setBackgroundDrawable(gd);

			}

			return convertView;
		}

		public void onItemClick(AdapterView<?> l, View convertButton,
				int position, long id) {

		}

	}

	/**
	 * Views of a session row from listitem_agenda.
	 */
	static class ViewHolder {
		TextView title;
		TextView datum;
		TextView type;

	}

	/**
	 * Views of a presentation row from listitem_presentation.
	 */
	static class PresentationListViewHolder {
		TextView name;
		TextView datum;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
