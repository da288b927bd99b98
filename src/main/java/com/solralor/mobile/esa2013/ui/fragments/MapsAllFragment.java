/*
 * Lists the map entries with status 1, each with a thumbnail read from the app's assets, and opens
 * a map viewer on tap when the matching image file exists on external storage. MapsItemAdapter
 * keeps no list of its own and reads the fragment's maps field on every call. Replacing that field
 * and setting a new adapter, as retrieveMapInfo does, is therefore enough to show fresh rows.
 * onCreate loads all maps, and onViewCreated narrows them to status 1 before the list asks for
 * rows.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.solralor.mobile.ConfMap;
import com.solralor.mobile.ConfMapDao;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.AssetIOHelper;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.helper.FileGrabberTask;
import com.solralor.mobile.esa2013.ui.Map2DActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MapsAllFragment extends SherlockFragment {

	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private ConfMapDao mapsDao;

	/**
	 * Shared by the fragment, the click listener and MapsItemAdapter. All three index into
	 * whatever list this field holds at the moment of the call.
	 */
	private List<ConfMap> maps;
	
	ListView listView;
	String term;
	TextView text;
	LayoutInflater inflater;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.general_info_list,
				container, false);
		listView = (ListView) view.findViewById(R.id.general_infos_list);
		
		this.inflater = inflater;
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		maps = new ArrayList<ConfMap>();
		// Creating the adapter before the query is harmless, because it reads maps only when the
		// ListView asks for counts and rows after setAdapter.
		MapsItemAdapter myAdapter = new MapsItemAdapter(inflater);
		
		daoMaster = DBHelper
				.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();
		mapsDao = daoSession.getConfMapDao();
		
		maps = mapsDao.queryBuilder().where(
				ConfMapDao.Properties.Status.eq(1)).list();
		
		listView.setAdapter(myAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
					ConfMap gewaehlteMap = maps.get(position);

					// The full image is looked up by the entry's description under the medias
					// folder of the external app directory; for example, description "hall.png"
					// resolves to medias/hall.png there. The list thumbnail uses the same
					// description with a "thumb_" prefix, taken from assets.
					File medias = new File(FileGrabberTask.getExternalAppDirectory(getActivity()), "/medias");
					File mapFile = new File(medias, gewaehlteMap.getDescription());
					Log.i("mapLoc", mapFile.getAbsolutePath());
					// When the file is missing, a short toast appears instead, so Map2DActivity is
					// only opened for maps whose image file is present.
					if (mapFile.exists()) {
						Intent intent = new Intent(getActivity()
								.getApplicationContext(), Map2DActivity.class);
						// Both coordinates are passed as 0, and the map is identified by its
						// database id under "map".
						intent.putExtra("x-value", 0);
						intent.putExtra("y-value", 0);
						intent.putExtra("map", gewaehlteMap.getId());

						startActivityForResult(intent, 0);
					} else {
	                	Toast.makeText(getActivity(), "No Image available", Toast.LENGTH_SHORT).show();
					}
					
					
				}
			});
		
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Rebinds the list from a fresh status-1 query. It is skipped while getView() is null, because
	 * listView and inflater are set only in onCreateView.
	 */
	public void retrieveMapInfo() {
		if (getView() != null) {
			daoMaster = DBHelper
					.getInstance(getActivity().getApplicationContext());
			daoSession = daoMaster.newSession();
			mapsDao = daoSession.getConfMapDao();
			
			maps = mapsDao.queryBuilder().where(
					ConfMapDao.Properties.Status.eq(1)).list();
				
			MapsItemAdapter myAdapter = new MapsItemAdapter(inflater);
			
			listView.setAdapter(myAdapter);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		daoMaster = DBHelper
				.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();
		mapsDao = daoSession.getConfMapDao();
		
		// Loads every map, whatever its status. onViewCreated overwrites this with the status-1
		// list.
		maps = mapsDao.loadAll();
	}
	
	/**
	 * Declared as an inner class so it can read the fragment's maps field and call getActivity()
	 * when binding rows.
	 */
	public class MapsItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		private LayoutInflater mInflater;

		public MapsItemAdapter(LayoutInflater inflater) {
			// Cache the LayoutInflater to avoid asking for a new one each time.
			mInflater = inflater;
		}
		
		@Override
		public int getCount() {
			return maps.size();
		}

		@Override
		public ConfMap getItem(int position) {
			return maps.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, so the rowId passed to item click listeners equals the
			// position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
	        // unnecessary calls to findViewById() on each row.
	        MapViewHolder holder;

	        // When convertView is not null, we can recycle it directly, no need
	        // to inflate it.
	        if (convertView == null) {	            
	            convertView = mInflater.inflate(R.layout.listitem_maps, parent, false);
	            holder = new MapViewHolder();
	            holder.name = (TextView) convertView.findViewById(R.id.maps_first_line);
	            holder.icon = (ImageView) convertView.findViewById(R.id.maps_icon);

	            convertView.setTag(holder);
	        } else {
	            // Get the ViewHolder back to get fast access to the TextView and the ImageView.
	            holder = (MapViewHolder) convertView.getTag();
	        }

	        ConfMap inf = getItem(position);

			String output = inf.getTitle();
			
			holder.name.setText(output);
			// The thumbnail is loaded from assets at "maps/" plus "thumb_" and the description on
			// every bind, recycled rows included.
			holder.icon.setImageDrawable(AssetIOHelper.getInstance().loadImageFromAsset(getActivity(), "maps/", "thumb_" + inf.getDescription()));

	        return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			
		}
	}

		/**
		 * Static, so holders stored as row tags keep no reference to the fragment or adapter.
		 */
		static class MapViewHolder {
			ImageView icon;
			TextView name;
		}
}
