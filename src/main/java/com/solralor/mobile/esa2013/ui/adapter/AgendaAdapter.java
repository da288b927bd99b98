/*
 * Feeds an expandable list where each group is a timestamp string shown as a clock time. The
 * children of group i are children.get(i), so both lists must stay equally long and in the same
 * order. Child rows show code and title, session type, and room with start and end time, over a
 * coloured corner shape. Both group and child views reuse convertView when one is offered.
 */
package com.solralor.mobile.esa2013.ui.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.esa2013.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class AgendaAdapter extends BaseExpandableListAdapter {

	private ArrayList<String> groups;
	private ArrayList<ArrayList<SessionEvent>> children;
	LayoutInflater inflater;
	Context context;

	public AgendaAdapter(Context context, LayoutInflater inflater,
			ArrayList<String> groups,
			ArrayList<ArrayList<SessionEvent>> children) {
		this.groups = groups;
		this.inflater = inflater;
		this.context = context;
		this.children = children;
	}

	public boolean areAllItemsEnabled() {
		return true;
	}

	public SessionEvent getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		SessionEvent child = getChild(groupPosition, childPosition);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_agenda, null);
		}

		// Title
		TextView childtxt = (TextView) convertView
				.findViewById(R.id.sess_title);
		TextView datum = (TextView) convertView.findViewById(R.id.sess_date);
		TextView type = (TextView) convertView.findViewById(R.id.typeoutline);

		// title output with code
		String code = child.getCode();
		String codeOut = "";
		// A null code or one of a single character is left out, so code A12 with title X gives A12
		// - X, while code A with title X gives just X.
		if (code != null && code.length() > 1) {
			codeOut = code + " - ";
		}
		childtxt.setText(codeOut + child.getTitle());
		if (child.getSess_type() != null) {
			type.setText(child.getSess_type());
		} else {
			type.setText("");
		}

		// Date
		String tmpDateStart = child.getStart_date().substring(11, 16);
		String tmpDateEnd = child.getEnd_date().substring(11, 16);
		datum.setText(child.getRoom_name() + ", " + tmpDateStart + "-"
				+ tmpDateEnd);

		String color;
		// Stored colours lack the leading # that parseColor needs; an empty value falls back to
		// grey.
		if (!child.getBg_color().isEmpty()) {
			color = "#" + child.getBg_color();
		} else {
			color = "#ababab";
		}
		ShapeDrawable sd = new ShapeDrawable();

		final String colorString = color;

		Shape path = new Shape() {

			@Override
			public void draw(Canvas canvas, Paint paint) {

				// The colour string is parsed each time the shape draws, so a malformed value
				// fails at draw time rather than while the row is bound; the paint passed in by
				// ShapeDrawable is ignored.
				Paint paint2 = new Paint();
				paint2.setColor(Color.parseColor(colorString));
				paint2.setStrokeWidth(2);
				paint2.setStyle(Paint.Style.FILL);
				paint2.setAntiAlias(true);

				// The path runs from the origin down to (0,45), curves to (38,0) and closes back
				// to the origin, filling a rounded wedge in the top-left corner, in raw pixel
				// units.
				Path mPath = new Path();

				// firstline
				mPath.lineTo(0, 45);
				mPath.cubicTo(11, 10, 13, 11, 38, 0);

				mPath.close();

				canvas.drawPath(mPath, paint2);
			}
		};

		sd.setShape(path);

		LinearLayout lin = (LinearLayout) convertView
				.findViewById(R.id.linearLayout1);
		lin.setBackgroundDrawable(sd);

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	public String getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String group = getGroup(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_header_agenda, null);
		}
		TextView grouptxt = (TextView) convertView
				.findViewById(R.id.TextViewGroup);

		// Date parsing and formatting
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssZ");
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// The time is printed in the conference zone named in resources, so the header does not
		// depend on the device's own zone.
		String CONF_TIMEZONE = context.getString(R.string.conf_timezone);
		sdf.setTimeZone(TimeZone.getTimeZone(CONF_TIMEZONE));

		Date dateStart;
		try {
			// The Z in the pattern expects an offset such as +0200. If parsing fails, the error is
			// only printed and the header keeps the text it already had, which may be another
			// group's when the view is recycled.
			dateStart = formatter.parse(group);
			String time = sdf.format(dateStart);
			grouptxt.setText(time);

		} catch (ParseException e) {

			e.printStackTrace();
		}

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	// VIEWHOLDER CLASS

	public class ViewHolder {
		TextView type;
		TextView title;
		TextView datum;
	}

}
