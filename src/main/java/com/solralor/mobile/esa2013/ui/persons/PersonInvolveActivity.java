/*
 * Hosts PersonInvolveFragment from the layout and hands it the "PersonID" extra through
 * retrieveId. It also declares Involvement, a plain record for one session or presentation, and
 * InvolvementItemAdapter, which reads the activity's involves list and draws each entry as a
 * presentation row or a session row. Session rows also get a colored corner mark from the entry's
 * bgColor.
 */
package com.solralor.mobile.esa2013.ui.persons;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.ui.fragments.PersonInvolveFragment;

import java.util.List;

public class PersonInvolveActivity extends SherlockFragmentActivity {
	/**
	 * Backing list for InvolvementItemAdapter; getCount and getItem read it directly, so it must
	 * be non-null before the adapter is used.
	 */
	private List<Involvement> involves;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fragment_person_involved);
		Intent launchingIntent = getIntent();
		long id = launchingIntent.getExtras().getLong("PersonID");
		// The fragment is declared in the layout, so it can only be found after setContentView has
		// run.
		PersonInvolveFragment viewer = (PersonInvolveFragment) getSupportFragmentManager()
				.findFragmentById(R.id.persons_involve_fragment);
		viewer.retrieveId(id);
	}

	/**
	 * Simple representation of data for a session or presentation
	 * 
	 */
	private class Involvement {
		private int type;
		private String title;
		private String code;
		private String sessType;
		private String roomName;
		/**
		 * Hex color without the leading '#', which getView adds: "FF8800" becomes "#FF8800".
		 */
		private String bgColor;
		/**
		 * Needs at least 16 characters, because getView cuts characters 11 to 16; "2013-09-10
		 * 14:30:00" gives "14:30".
		 */
		private String startDate;
		private String endDate;

		/**
		 * 0 is session
		 * 
		 * 1 is presentation
		 * 
		 * @return type of the events
		 */
		public int getType() {
			return type;
		}

		/**
		 * @return title of the event
		 */
		public String getTitle() {
			return title;
		}

		/**
		 * @return session code of the session
		 */
		public String getCode() {
			return code;
		}

		/**
		 * @return session type of the session
		 */
		public String getSessType() {
			return sessType;
		}

		/**
		 * @return end date of the event
		 */

		public String getEndDate() {
			return endDate;
		}

		/**
		 * @return room name of the event
		 */
		public String getRoomName() {
			return roomName;
		}

		/**
		 * @return background color of the event
		 */
		public String getBgColor() {
			return bgColor;
		}

		/**
		 * @return start date of the event
		 */
		public String getStartDate() {
			return startDate;
		}
	}

	public class InvolvementItemAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private LayoutInflater mInflater;

		public InvolvementItemAdapter() {
			super();
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			// The position doubles as the row id.
			return position;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused: each call inflates a new row of the layout for its type
			// and stores a holder as the tag; any type other than 0 or 1 returns convertView as
			// passed in.
			Involvement involve = getItem(position);

			// If type is presentation
			if (involve.getType() == 1) {
				convertView = mInflater.inflate(
						R.layout.listitem_presentation, parent, false);
				PresentationListViewHolder holder = new PresentationListViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.pres_title);

				holder.datum = (TextView) convertView
						.findViewById(R.id.pres_date);

				convertView.setTag(holder);

				String tmpDateStart = involve.getStartDate().substring(11, 16);
				String tmpDateEnd = involve.getEndDate().substring(11, 16);
				// Gives, for example, "Room A, 14:30-15:00".
				holder.datum.setText(involve.getRoomName() + ", "
						+ tmpDateStart + "-" + tmpDateEnd);

				holder.name.setText(involve.getTitle());
			}

			// If type is agenda item
			else if (involve.getType() == 0) {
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

				// Check if a session code is available, remove otherwise
				String code = involve.getCode();
				String codeOut = "";
				// A code is shown only when longer than one character: "A12" becomes "[A12]",
				// while "A" gives nothing.
				if (code != null && code.length() > 1)
					codeOut = "[" + code + "]";

				// When the session type is null, the type line keeps its inflated text and the
				// code is not shown.
				if (involve.getSessType() != null) {
					holder.type.setText(involve.getSessType() + " " + codeOut);
				}

				String tmpDateStart = involve.getStartDate().substring(11, 16);
				String tmpDateEnd = involve.getEndDate().substring(11, 16);

				holder.datum.setText(involve.getRoomName() + ", "
						+ tmpDateStart + "-" + tmpDateEnd);
				holder.title.setText(involve.getTitle());

								
				// Declared final so the anonymous Shape below can capture it; parseColor runs on
				// every draw.
				final String color = "#" + involve.getBgColor();
				ShapeDrawable gd = new ShapeDrawable();

				// Draws a filled marker from the origin down to (0,30) and curves back to (22,0)
				// in fixed pixel coordinates, whatever the row size.
				Shape s = new Shape() {
					public void draw(Canvas c, Paint p) {
						Paint myPainter = new Paint();
						myPainter.setColor(Color.parseColor(color));
						myPainter.setStrokeWidth(2);
						myPainter.setStyle(Paint.Style.FILL);
						myPainter.setAntiAlias(true);
						Path arrowPath = new Path();
						arrowPath.lineTo(0, 30);
						arrowPath.cubicTo(7, 5, 8, 6, 22, 0);
						arrowPath.close();
						c.drawPath(arrowPath, myPainter);
					}
				};

				gd.setShape(s);
				LinearLayout lin = (LinearLayout) convertView
						.findViewById(R.id.linearLayout1);
				lin.setBackgroundDrawable(gd);

			}

			return convertView;
		}
	}

	/**
	 * Holds the found views of a session row; getView stores it as the row tag.
	 */
	static class ViewHolder {
		TextView title;
		TextView datum;
		TextView type;
	}

	static class PresentationListViewHolder {
		TextView name;
		TextView datum;
	}
}
