/*
 * Reads sponsors from the asset file sponsors.txt and shows each one's name and an image from the
 * sponsors/ asset folder in a list. createSponsors appends parsed records to the shared sponsors
 * field, so onCreate, onViewCreated and retrieveSponsor each start a new list before calling it.
 * The inner adapter renders rows through a view holder, and item clicks do nothing. toastSponsor
 * shows a short, vertically centred toast built from the sponsor_toast layout.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.Sponsor;
import com.solralor.mobile.esa2013.helper.AssetIOHelper;

import java.util.ArrayList;
import java.util.List;

public class SponsorsFragment extends SherlockFragment {
	ListView listView;
	String term;
	TextView text;
	ViewGroup conti;
	
	LayoutInflater inflater;
	
	private List<Sponsor> sponsors;
	
	public SponsorsFragment(){
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.general_info_list, container, false);
		conti = container;
		listView = (ListView) view.findViewById(R.id.general_infos_list);
		this.inflater = inflater;
		return view;
	}
	
 @Override
 	public void onViewCreated(View view, Bundle savedInstanceState) {
	 // A new list here keeps the records read in onCreate from being appended a second time.
	 sponsors = new ArrayList<Sponsor>();
	 createSponsors();
	 
		SponsorAdapter myAdapter = new SponsorAdapter(getActivity().getApplicationContext(), inflater, sponsors);
		listView.setAdapter(myAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}


			
		});	   
		
		super.onViewCreated(view, savedInstanceState);
	}
 
 public void toastSponsor(){
	 	// Inflate the layout for the toast
        View layout = inflater.inflate(
                R.layout.sponsor_toast,(ViewGroup) getActivity().findViewById(R.id.toast_layout_root)
        );
        
        // Set the text in the layout
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText("No Touching the Sponsor, please");
        
        // Create the toast
        Toast toast = new Toast(getActivity());

        // Center the toast vertically
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);

        // Set the view for the layout
        toast.setView(layout);
        toast.show();
	 }

	public void retrieveSponsor(){	
		// Without a view, listView and inflater are not usable, so nothing is refreshed.
		if (getView() != null){
			// Replaces the list before reading the file again, as onViewCreated does.
			sponsors = new ArrayList<Sponsor>();
			createSponsors();		
			SponsorAdapter myAdapter = new SponsorAdapter(getActivity().getApplicationContext(), inflater, sponsors);
			listView.setAdapter(myAdapter);
		}
	}
	
	/**************** Initialize Data *****************************/
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sponsors = new ArrayList<Sponsor>();
		
		createSponsors();
		
	}
	
	private void createSponsors(){
		// Records are separated by ";" and fields by ",": "A,1;B,2" gives two records, A with
		// picture id 1 and B with 2. Java's split drops trailing empty strings, so a final ";"
		// adds no record.
		String [] sponsor = AssetIOHelper.getInstance().readFileFromAsset(getActivity(), "sponsors.txt").split(";");
		
		for(String s:sponsor){
			String [] sp = s.split(",");
			// The first field is the name and the second the picture id; further fields are
			// ignored, and a record with no comma makes sp[1] throw
			// ArrayIndexOutOfBoundsException.
			String id = sp[1];
			sponsors.add(new Sponsor(sp[0],id));
		}
		
	}
	
	/**
	 * Caches a row's two child views so reused rows skip findViewById.
	 */
	class ExhibitionViewHolder{
		TextView name;
		ImageView icon;
	}
	
	class SponsorAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		public SponsorAdapter(Context context, LayoutInflater inflater, List<Sponsor> exhibs) {
			super();
			this.mInflater = inflater;
			this.sponsors = exhibs;
		}
		
		private LayoutInflater mInflater;
		private List<Sponsor> sponsors;
		
		@Override
		public int getCount() {
			return sponsors.size();
		}
		@Override
		public Sponsor getItem(int position) {
			return sponsors.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ExhibitionViewHolder holder = null;
			// Only a fresh row is inflated and given a holder; a recycled row brings its holder
			// back through its tag.
			if( convertView == null){
				convertView = mInflater.inflate(R.layout.listitem_sponsor, parent, false);
				holder = new ExhibitionViewHolder();
				holder.name = (TextView)convertView.findViewById(R.id.sponsor_first_line);
				holder.icon = (ImageView)convertView.findViewById(R.id.sponsor_icon);
				convertView.setTag(holder);
			}
			else{
				holder = (ExhibitionViewHolder) convertView.getTag();
			}
			Sponsor inf = getItem(position);
			
			String output = inf.getName();
			holder.name.setText(output);
			// The image is loaded from assets on every bind, recycled rows included, passing the
			// folder sponsors/ and the sponsor's picture id.
			holder.icon.setBackgroundDrawable(AssetIOHelper.getInstance().loadImageFromAsset(getActivity(), "sponsors/", inf.getPicID()));
			return convertView;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			
		}
		
	}
}
