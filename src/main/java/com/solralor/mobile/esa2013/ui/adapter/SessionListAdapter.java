/*
 * Lists SessionEvent items as agenda rows with a title, a "code - type" line, the room with a time
 * range, and a colored corner mark painted as the row background. Every call inflates a new row
 * and builds a fresh holder and drawable; convertView is not reused. The session list from the
 * constructor is read by position, with positions as ids.
 */
package com.solralor.mobile.esa2013.ui.adapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.esa2013.R;

import java.util.List;

/**
 * Adapter for displaying the Programme in a list view. Shows the session title,
 * session type, room, time and a color indicator.
 * 
 */
public class SessionListAdapter extends BaseAdapter implements
		OnItemClickListener {

	private LayoutInflater mInflater;
	List<SessionEvent> sessions;

	public SessionListAdapter(LayoutInflater inflater,
			List<SessionEvent> sessions) {
		this.mInflater = inflater;
		this.sessions = sessions;
	}

	@Override
	public int getCount() {
		return sessions.size();
	}

	@Override
	public SessionEvent getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView title;
		TextView datum;
		TextView type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SessionEvent session = getItem(position);

		View v = mInflater.inflate(R.layout.listitem_agenda, parent, false);
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) v.findViewById(R.id.sess_title);
		holder.datum = (TextView) v.findViewById(R.id.sess_date);
		holder.type = (TextView) v.findViewById(R.id.typeoutline);
		v.setTag(holder);

		String code = session.getCode();
		String codeOut = "";

		// Codes shorter than two characters are dropped: "A" gives no prefix, while "S12" gives
		// "S12 - ".
		if ((code != null) && (code.length() > 1))
			codeOut = code + " - ";

		// With a null type, the type line keeps the text it was inflated with, even if a code
		// exists.
		if (session.getSess_type() != null)
			holder.type.setText(codeOut + session.getSess_type());

		// Characters at indexes 11 through 15 of each date are shown; shorter strings make
		// substring throw.
		String tmpDateStart = session.getStart_date().substring(11, 16);
		String tmpDateEnd = session.getEnd_date().substring(11, 16);
		holder.datum.setText(session.getRoom_name() + ", " + tmpDateStart
				+ "-" + tmpDateEnd);

		String output = session.getTitle();
		holder.title.setText(output);

		// Declared final so the anonymous Shape below can capture it.
		final String colorValue;

		// The value gets a "#" prefix for Color.parseColor, which accepts forms such as "#RRGGBB"
		// and throws IllegalArgumentException otherwise. An empty value falls back to a fixed
		// default.
		if (!session.getBg_color().isEmpty())
			colorValue = "#" + session.getBg_color();
		else
			colorValue = "#ababab";

		ShapeDrawable gd = new ShapeDrawable();

		// Filled corner shape in the session's background color
		Shape shape = new Shape() {
			@Override
			public void draw(Canvas canvas, Paint paint) {

				Paint strokePaint = new Paint();
				strokePaint.setColor(Color.parseColor(colorValue));
				strokePaint.setStrokeWidth(2);
				strokePaint.setStyle(Paint.Style.FILL);
				strokePaint.setAntiAlias(true);

				// The path starts at the origin, runs down to (0,45), curves to (38,0) through
				// control points (11,10) and (13,11), and closes back to the origin. The result is
				// a curved triangle in the row's top-left corner.
				Path path = new Path();
				path.lineTo(0, 45);
				path.cubicTo(11, 10, 13, 11, 38, 0);
				path.close();

				canvas.drawPath(path, strokePaint);
			}
		};

		gd.setShape(shape);

		LinearLayout lin = (LinearLayout) v.findViewById(R.id.linearLayout1);
		lin.setBackgroundDrawable(gd);

		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
}
