/*
 * Lists the conference sessions running right now and opens details for a tapped one. onCreateView
 * keeps the ListView and inflater. onViewCreated then builds a timestamp string for the current
 * moment and queries the greenDAO SessionEvent table for rows whose start and end strings bracket
 * it and whose status is 1. It stores the result in the sessions field. NowAdapter and the click
 * listener both read that field, so it is filled before the adapter is set.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.util.Log;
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
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NowFragment extends SherlockFragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View V = inflater.inflate(R.layout.layout_now, container, false);
		list = (ListView) V.findViewById(android.R.id.list);
		this.inflater = inflater;
		return V;
	}

	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private SessionEventDao sessionsDao;
	/**
	 * This is the query result. Adapter positions index straight into it for the row count, the
	 * row contents and the clicked item.
	 */
	private List<SessionEvent> sessions;
	LayoutInflater inflater;
	ListView list;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();
		sessionsDao = daoSession.getSessionEventDao();

		SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();

		String nd = myFormat.format(cal.getTime());

		Log.d("realday", nd);

		String current = new SimpleDateFormat("HH:mm:ss").format(new Date());

		// Local date and time with a fixed +0200 offset, matching the stored date format
		nd += "T" + current + "+0200";

		Log.d("DateGMT", nd);
		QueryBuilder<SessionEvent> sessionsNow = sessionsDao.queryBuilder();
		// Dates are stored as strings, so le and ge compare text. That matches time order only
		// when stored values use the same zero-padded "yyyy-MM-ddTHH:mm:ss+0200" layout built
		// above.
		sessionsNow.where(SessionEventDao.Properties.Start_date.le(nd), SessionEventDao.Properties.End_date.ge(nd));
		// The second where call adds the status condition to the two time conditions, and greenDAO
		// joins them all with AND. list() runs the query at once.
		sessions = sessionsNow.where(SessionEventDao.Properties.Status.eq(1)).list();

		NowAdapter adapter = new NowAdapter(inflater);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					SessionEvent s = sessions.get(position);
					// A session without presentations has nothing to open, so only a toast is
					// shown.
					if (s.getPresentations().size() > 0)
					{
						Intent intent = new Intent(getActivity().getApplicationContext(), SessionDetailsExpanded.class);
						intent.putExtra("SessionID", s.getId());
						startActivityForResult(intent, 0);
					} else
					{
						Toast.makeText(getActivity().getApplicationContext(), "no details", Toast.LENGTH_SHORT).show();
					}
				}
			});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	public class NowAdapter extends BaseAdapter implements AdapterView.OnItemClickListener
	{
		private LayoutInflater mInflater;

		public NowAdapter(LayoutInflater inflater)
		{
			mInflater = inflater;
		}

		@Override
		public int getCount()
		{
			return sessions.size();
		}

		@Override
		public SessionEvent getItem(int position)
		{
			return sessions.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The id returned is the row position, not the database id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			// A null convertView means there is no row to recycle. A new row is inflated and its
			// TextViews are cached in a ViewHolder tag, so recycled rows skip findViewById.
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.listitem_agenda,
						parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.sess_title);
				holder.datum = (TextView) convertView
						.findViewById(R.id.sess_date);
				holder.type = (TextView) convertView
						.findViewById(R.id.typeoutline);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			SessionEvent session = getItem(position);

			String code = session.getCode();
			String codeOut = "";

			// A code of one character or none is dropped. A code "P3" becomes "[P3]" and follows
			// the session type after a space.
			if (code != null && code.length() > 1) {
				codeOut = "[" + code + "]";
			}

			if (session.getSess_type() != null)
			{
				holder.type.setText(session.getSess_type() + " " + codeOut);
			}

			// substring(11, 16) takes "HH:mm" from "yyyy-MM-ddTHH:mm:ss+0200", so
			// "…T09:30:00+0200" shows as "09:30". A string shorter than 16 characters throws
			// StringIndexOutOfBoundsException.
			String tmpDateStart = session.getStart_date().substring(11, 16);
			String tmpDateEnd = session.getEnd_date().substring(11, 16);

			holder.datum.setText(session.getRoom_name() + ", " + tmpDateStart
					+ "-" + tmpDateEnd);
			holder.title.setText(session.getTitle());

			// The stored color gets a "#" prefix so Color.parseColor can read a hex value such as
			// "FF0000". An unparseable value throws IllegalArgumentException when the shape is
			// drawn.
			String color = "#" + session.getBg_color();

			ShapeDrawable gd = new ShapeDrawable();

			// Small filled corner marker in the session's color
			Shape s = new Shape()
			{

				@Override
				public void draw(Canvas canvas, Paint paint)
				{
					Paint p = new Paint();
					p.setColor(Color.parseColor(color));
					p.setStrokeWidth(2);
					p.setStyle(Paint.Style.FILL);

					// The path starts at the origin and runs 30 units down the left edge. It then
					// curves back to 22 units along the top and closes, filling a wedge in the
					// top-left corner. The coordinates are not scaled to the view size.
					Path pa = new Path();
					pa.lineTo(0, 30);
					pa.cubicTo(5, 7, 6, 7, 22, 0);
					pa.close();

					canvas.drawPath(pa, p);

				}
			};

			gd.setShape(s);

			LinearLayout lin = (LinearLayout) convertView
					.findViewById(R.id.linearLayout1);
			lin.setBackgroundDrawable(gd);

			return convertView;

		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

		}

	}

	static class ViewHolder
	{
		TextView title;
		TextView datum;
		TextView type;
	}

}
