// Stand-in for CWAC MergeAdapter, written for this project: one list adapter over the views and
// adapters added in order; an added view is a disabled row whose item is the view itself.
package com.commonsware.cwac.merge;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {
	private final List<ListAdapter> pieces = new ArrayList<ListAdapter>();

	public void addAdapter(ListAdapter adapter) {
		// Unlike CWAC's MergeAdapter, which registers an observer on each added adapter so that
		// adapter's later changes reach this one, this stub notifies only here, once per added
		// adapter.
		pieces.add(adapter);
		notifyDataSetChanged();
	}

	public void addView(final View view) {
		addAdapter(new BaseAdapter() {
			public int getCount() {
				return 1;
			}

			public Object getItem(int position) {
				return view;
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				return view;
			}

			@Override
			public boolean isEnabled(int position) {
				return false;
			}
		});
	}

	/** The adapter holding the row, with position made local to it. */
	private ListAdapter find(int[] position) {
		for (ListAdapter a : pieces) {
			if (position[0] < a.getCount())
				return a;
			position[0] -= a.getCount();
		}
		throw new IndexOutOfBoundsException();
	}

	public int getCount() {
		int n = 0;
		for (ListAdapter a : pieces)
			n += a.getCount();
		return n;
	}

	public Object getItem(int position) {
		int[] p = { position };
		return find(p).getItem(p[0]);
	}

	public long getItemId(int position) {
		int[] p = { position };
		return find(p).getItemId(p[0]);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		int[] p = { position };
		return find(p).getView(p[0], convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		int n = 0;
		for (ListAdapter a : pieces)
			n += a.getViewTypeCount();
		return Math.max(n, 1);
	}

	@Override
	public int getItemViewType(int position) {
		int base = 0;
		for (ListAdapter a : pieces) {
			if (position < a.getCount()) {
				int t = a.getItemViewType(position);
				return t < 0 ? t : base + t;
			}
			position -= a.getCount();
			base += a.getViewTypeCount();
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		int[] p = { position };
		return find(p).isEnabled(p[0]);
	}
}
