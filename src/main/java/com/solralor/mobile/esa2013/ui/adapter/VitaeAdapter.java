package com.solralor.mobile.esa2013.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.List;

/**
 * Shows one vitae text per row, as DescriptionAdapter shows its strings.
 */
public class VitaeAdapter extends DescriptionAdapter {

	public VitaeAdapter(Context context, LayoutInflater inflater, List<String> vitae) {
		// The context is dropped because DescriptionAdapter takes only the inflater and the list.
		super(inflater, vitae);
	}
}
