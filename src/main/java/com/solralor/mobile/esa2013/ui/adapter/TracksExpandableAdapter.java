/*
 * Displays an expandable list whose group rows are plain strings and whose child rows are
 * SessionEvent items, using two parallel lists: the sessions under group g are children.get(g),
 * and they sit below the header groups.get(g). Group and child views are inflated only when the
 * list passes no view to reuse, and every field is then rebound. A child row shows the session
 * code and title, the session type, and one line with room, weekday, date and start–end time. A
 * filled curved marker in the session's background color is also drawn at the top-left of the row.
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
import java.util.Locale;

public class TracksExpandableAdapter extends BaseExpandableListAdapter
{
    private Context context;
    /**
     * Group headers in display order; the list object passed to the constructor is stored by
     * reference.
     */
    private ArrayList<String> groups;
    /**
     * Must have one inner list per entry in groups at the same index, or getChildrenCount and
     * getChild go out of range.
     */
    private ArrayList<ArrayList<SessionEvent>> children;

    public TracksExpandableAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<SessionEvent>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    public boolean areAllItemsEnabled()
    {
        return true;
    }

    public SessionEvent getChild(int groupPosition, int childPosition)
    {
        return children.get(groupPosition).get(childPosition);
    }

    public long getChildId(int groupPosition, int childPosition)
    {
        // Ids are positions within a group only, so the same id appears in every group.
        return childPosition;
    }
    
    
    public View getChildView(int groupPosition, int childPosition,
    boolean isLastChild, View convertView, ViewGroup parent)
    {
        SessionEvent child = getChild(groupPosition, childPosition);
        // Bg_color is expected as a hex color without '#', e.g. "3366CC" becomes "#3366CC";
        // Color.parseColor reads it only later, when the marker is drawn.
        final String color = "#" + child.getBg_color();

		if (convertView == null) {			
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.listitem_agenda, null);
		}
		
		TextView childtxt = (TextView) convertView.findViewById(R.id.sess_title);
		TextView datum = (TextView) convertView.findViewById(R.id.sess_date);
		TextView type = (TextView) convertView.findViewById(R.id.typeoutline);		
		
		/// title
		String code = child.getCode();
		String codeOut = "";
		// The code prefix is used only when it has two or more characters, so "S1" gives "S1 -
		// Title", while a null or one-character code gives just the title.
		if(code != null && code.length()>1) codeOut = code + " - ";
		childtxt.setText(codeOut+child.getTitle());
				
		/// type
		if(child.getSess_type() != null)
			type.setText(child.getSess_type());
		
		/// time, day
		String st = (child.getStart_date()).substring(0, 10);       
		String  formatDay = "";
		Date date;
		
		// Only the first ten characters, "yyyy-MM-dd", are parsed; the weekday abbreviation is
		// then put in front of that same text, giving "EEE yyyy-MM-dd".
		try {
			date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(st);
			SimpleDateFormat fmt = new SimpleDateFormat("EEE");					
			String format = fmt.format(date);		
			formatDay =  format + " "+ st;			
		} catch (ParseException e) {
			// If parsing fails, formatDay stays empty and the row shows only room and times.
			e.printStackTrace();
		}
		
		// Characters 11 to 15 of a "yyyy-MM-dd HH:mm..." timestamp are the "HH:mm" part; a string
		// shorter than 16 characters throws StringIndexOutOfBoundsException.
		String tmpDateStart=(child.getStart_date()).substring(11, 16);
		String tmpDateEnd=(child.getEnd_date()).substring(11, 16);
		datum.setText(child.getRoom_name() + ", " + formatDay + "  "+tmpDateStart+"-"+tmpDateEnd);	
		
		
        /** Left color marker */
        ShapeDrawable gd=new ShapeDrawable();
        
        // Fills a closed path from (0,0) down to (0,30), then along a cubic curve to (22,0), in
        // absolute pixels regardless of the layout's size; the Paint passed in is ignored, and
        // each draw uses a new one.
        Shape s= new Shape(){
                @Override
                public void draw(Canvas canvas, Paint paint){
                	
                        Paint strokePaint = new Paint();	
                        strokePaint.setColor(Color.parseColor(color));
                        strokePaint.setStrokeWidth(2);
                        strokePaint.setStyle(Paint.Style.FILL);
                        strokePaint.setAntiAlias( true);
                        
                        Path path = new Path();
                        path.lineTo(0,30);
                        path.cubicTo(7,5, 8,6, 22, 0);
                        path.close();
                        canvas.drawPath(path, strokePaint);
                }
        };
        
        gd.setShape(s);
        
        LinearLayout lin = (LinearLayout) convertView.findViewById(R.id.linearLayout1);
        // The background is replaced on every bind, so a reused row takes the color of its new
        // session.
        lin.setBackgroundDrawable(gd);
		
        
        return convertView;
    }

    public int getChildrenCount(int groupPosition)
    {
        return children.get(groupPosition).size();
    }

    public String getGroup(int groupPosition)
    {
        return groups.get(groupPosition);
    }

    public int getGroupCount()
    {
        return groups.size();
    }

    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent)
    {
        String group = getGroup(groupPosition);
        
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.group_header_tracks, null);
        }
        
        TextView grouptxt = (TextView)convertView.findViewById(R.id.TextViewGroup);
        grouptxt.setText(group);
        return convertView;
    }

    public boolean hasStableIds()
    {
        return true;
    }

    public boolean isChildSelectable(int arg0, int arg1)
    {
        // Every child is selectable, so child clicks reach the list's listeners.
        return true;
    }

}
