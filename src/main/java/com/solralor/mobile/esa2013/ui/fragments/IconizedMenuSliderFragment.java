/*
 * Builds the app's slide-out navigation menu and turns taps on it into screen changes. onCreate
 * opens a DAO session and onCreateView inflates the list. onViewCreated then calls createMenu,
 * which needs both, so the calls must come in that order. createMenu reads active sessions to make
 * one row per conference day, then adds a second group of link rows, taken from the MenuLink table
 * or from a built-in set when the table yields none, under two header labels. The click listener
 * looks up the tapped row in the shared MergeAdapter and starts the matching activity based on the
 * row's type and its ID or target code.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.commonsware.cwac.merge.MergeAdapter;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.GeneralInformation;
import com.solralor.mobile.GeneralInformationDao;
import com.solralor.mobile.MenuLink;
import com.solralor.mobile.MenuLinkDao;
import com.solralor.mobile.SessionEvent;
import com.solralor.mobile.SessionEventDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.IconizedMenuItem;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.AllPresentationsActivity;
import com.solralor.mobile.esa2013.ui.ExhibitionActivity;
import com.solralor.mobile.esa2013.ui.InfoActivity;
import com.solralor.mobile.esa2013.ui.Map2DActivity;
import com.solralor.mobile.esa2013.ui.MapListActivity;
import com.solralor.mobile.esa2013.ui.NowActivity;
import com.solralor.mobile.esa2013.ui.SponsorActivity;
import com.solralor.mobile.esa2013.ui.TracksActivity;
import com.solralor.mobile.esa2013.ui.XmlRpcActivity;
import com.solralor.mobile.esa2013.ui.adapter.IconizedMenuItemAdapter;
import com.solralor.mobile.esa2013.ui.adapter.MenuLinkAdapter;
import com.solralor.mobile.esa2013.ui.favorites.FavoritesPageFlipper;
import com.solralor.mobile.esa2013.ui.general.ENewsPageFlipper;
import com.solralor.mobile.esa2013.ui.general.ExhibitionDetailsActivity;
import com.solralor.mobile.esa2013.ui.general.GeneralInfoDetailsActivity;
import com.solralor.mobile.esa2013.ui.general.GeneralPageFlipper;
import com.solralor.mobile.esa2013.ui.general.SponsorDetailsActivity;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;
import com.solralor.mobile.esa2013.ui.persons.PersonsActivity;
import com.solralor.mobile.esa2013.ui.presentations.AbstractDetailActivity;
import com.solralor.mobile.esa2013.ui.presentations.PresentationDetailsExpanded;
import com.solralor.mobile.esa2013.ui.sessions.AgendaPageFlipper;
import com.solralor.mobile.esa2013.ui.sessions.SessionDetailsExpanded;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import de.greenrobot.dao.query.QueryBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Must be hosted by a SlidingFragmentActivity, because the click listener casts its activity to
 * that type in order to close the sliding menu after most navigations.
 */
public class IconizedMenuSliderFragment extends SherlockFragment {
	private SessionEventDao sessionsDao;
	private GeneralInformationDao infoDao;
	/**
	 * Active sessions ordered by start date; filled in createMenu and only used to derive the day
	 * list.
	 */
	private List<SessionEvent> sessions;
	/**
	 * Distinct yyyy-MM-dd prefixes of the active sessions' start strings, in query order. Its size
	 * is the base offset for every non-day item ID, so it must be filled before those IDs are
	 * assigned or compared in the click handler.
	 */
	private List<String> days;
	/**
	 * Rows for the congress days and for the fixed features; both lists are rebuilt from scratch
	 * on each createMenu call.
	 */
	private ArrayList<IconizedMenuItem> menuitemsCongress, menuitemsOther;
	private ListView menu;
	/**
	 * Kept from onCreateView so the row adapters built later in createMenu can inflate their
	 * views.
	 */
	private LayoutInflater inflater;
	/**
	 * Joins the header labels and the row adapters into one list. The click listener resolves
	 * positions through this same instance, so positions count labels as well as rows.
	 */
	private MergeAdapter adapter;
	private DaoMaster daoMaster;
	private DaoSession daoSession;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One DAO session is opened per fragment creation and reused by every query in createMenu
		// and in the click handler.
		daoMaster = DBHelper.getInstance(getActivity().getApplicationContext());
		daoSession = daoMaster.newSession();
		infoDao=daoSession.getGeneralInformationDao();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;

		// Inflated without attaching to the container; the framework adds the returned view
		// itself.
		View view = inflater.inflate(R.layout.slidermenu_list, container, false);

		// menu must be set here, before onViewCreated runs createMenu, which installs the adapter
		// and listener on it.
		menu = (ListView) view.findViewById(R.id.slidermenu_list);

		return view;
	}

	/**
	 * Fills the menu from the database and installs the click handler. It runs on every view
	 * creation and replaces the earlier lists and adapter, so the day list and the adapter the
	 * listener reads always belong together.
	 */
	private void createMenu() {
		menuitemsCongress = new ArrayList<IconizedMenuItem>();
		menuitemsOther = new ArrayList<IconizedMenuItem>();
		
		sessionsDao = daoSession.getSessionEventDao();
		// Only sessions with status 1 count. They are sorted by the start-date string, and for
		// yyyy-MM-dd text string order matches calendar order, so the days come out
		// chronologically.
		sessions = sessionsDao.queryBuilder()
				.orderAsc(SessionEventDao.Properties.Start_date)
				.where(SessionEventDao.Properties.Status.eq(1))
				.list();
		
		days = new ArrayList<String>();

		for (SessionEvent session : sessions) {
			// The first ten characters are the date part of the start string. A start value
			// shorter than ten characters would throw StringIndexOutOfBoundsException. Repeated
			// dates are skipped, so five sessions spread over two dates give two entries.
			String tmp = session.getStart_date().substring(0, 10);

			if (!days.contains(tmp)) {
				days.add(tmp);
			}
		}
		
		List<String> formattedDayTitles = new ArrayList<String>();

		for (int i = 0; i < days.size(); i++) {
			try {
				// Each day string is parsed back into a Date so it can be reformatted. The weekday
				// name (EEEE, default locale) becomes the row title, and the index i becomes the
				// row ID and later the agenda page. A day that fails to parse gets no row, but
				// later days keep their own index, so IDs still match positions in days.
				Date datum = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(days.get(i));
				SimpleDateFormat fmt = new SimpleDateFormat("EEEE");
				SimpleDateFormat formatDayOfMonth = new SimpleDateFormat("d");
				
				String format = fmt.format(datum);
				String dayformat = formatDayOfMonth.format(datum);
				
				formattedDayTitles.add(format + " " + dayformat);
				
				menuitemsCongress.add(new IconizedMenuItem(format, R.drawable.calendar, i));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// IDs are days.size() plus a fixed offset. With three days, Search gets 13, Now 5,
		// Favorites 4 and People 6, and each ID is matched in the click handler against the same
		// offset.
		this.menuitemsOther.add(new IconizedMenuItem(this.getString(R.string.search_app) , R.drawable.search, this.days.size() + 10));
		this.menuitemsOther.add(new IconizedMenuItem(this.getString(R.string.now), R.drawable.clock, this.days.size() + 2));
		this.menuitemsOther.add(new IconizedMenuItem(this.getString(R.string.favorites), R.drawable.inbox, this.days.size() + 1));
		this.menuitemsOther.add(new IconizedMenuItem(this.getString(R.string.people), R.drawable.keynote, this.days.size() + 3));
		this.menuitemsOther.add(new IconizedMenuItem(this.getString(R.string.tracks), R.drawable.sampler, this.days.size() + 4));
		this.menuitemsOther.add(new IconizedMenuItem(this.getString(R.string.maps), R.drawable.globe,this.days.size() + 11));
		this.menuitemsOther.add(new IconizedMenuItem(this.getString(R.string.sponsors), R.drawable.oldman,this.days.size() + 12));
		// These three rows share offset 13. The handler tells them apart only by passing the row
		// title as the track level.
		this.menuitemsOther.add(new IconizedMenuItem("Evening Programme", R.drawable.sampler, this.days.size() + 13));
		this.menuitemsOther.add(new IconizedMenuItem("Social Programme", R.drawable.sampler, this.days.size() + 13));
		this.menuitemsOther.add(new IconizedMenuItem("Technical Tours on Thursday", R.drawable.sampler, this.days.size() + 13));
		// Opened by looking up a general-information row whose title equals this text, so the
		// title must match a stored title exactly.
		this.menuitemsOther.add(new IconizedMenuItem("Future EBC Events", R.drawable.circleinfo, this.days.size() + 16));

		this.menuitemsOther.add(new IconizedMenuItem(this.getString(R.string.exhibitions), R.drawable.building,this.days.size() + 8));
		this.menuitemsOther.add(new IconizedMenuItem(this.getString(R.string.general), R.drawable.circleinfo, this.days.size() + 5));
		this.menuitemsOther.add(new IconizedMenuItem(this.getString(R.string.qr), R.drawable.qrcode, this.days.size() + 7));
		
		// The account row shows the stored itinerary user name, or "Login" when the preference is
		// absent or empty.
		String tmpNameUser = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
				.getString("itinerary_user", "");
		if (tmpNameUser.isEmpty()) {
			tmpNameUser="Login";
		}
		this.menuitemsOther.add(new IconizedMenuItem(tmpNameUser, R.drawable.device_access_accounts, this.days.size() + 6));
		
		ArrayList<GeneralInformation> test = (ArrayList<GeneralInformation>) infoDao
				.queryBuilder()
				.where(GeneralInformationDao.Properties.Info_type.eq(5))
				.list();
		
		// The order in which items are added sets the list order: congress label, day rows, other
		// label, link rows.
		adapter = new MergeAdapter();

		adapter.addView(this.buildLabel(getString(R.string.menu_congress)));

		adapter.addAdapter(new IconizedMenuItemAdapter(inflater, menuitemsCongress));

		// Active links only, in ascending order of their order column.
		QueryBuilder<MenuLink> qb = daoSession.getMenuLinkDao().queryBuilder()
				.where(MenuLinkDao.Properties.Status.eq(1))
				.orderAsc(MenuLinkDao.Properties.Order);
		
		adapter.addView(this.buildLabel(getString(R.string.menu_other)));
		// Fall back to the built-in links if the database has none
		if (qb.list()!=null && qb.list().size()>0) {
			// Each list() call runs the query again, so the rows shown come from a fresh read
			// rather than from the size check above.
			adapter.addAdapter(new MenuLinkAdapter(getActivity().getApplicationContext(), inflater, qb.list()));
		} else {
			// The 12 built-in links all carry target_id -1, so each one opens an overview screen
			// rather than a detail screen.
			adapter.addAdapter(new MenuLinkAdapter(getActivity().getApplicationContext(), inflater, prefillMenuLinks()));			
		}

		// Setting the adapter before the listener is harmless, because clicks are only delivered
		// once the list is on screen.
		menu.setAdapter(adapter);

		menu.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// arg2 is the position in the merged list, so the lookup can land on a label,
					// a day row or a link row. A tapped item that matches none of the three types
					// below does nothing.
					Object tmp = adapter.getItem(arg2);

					// Throws ClassCastException if the host activity is not a
					// SlidingFragmentActivity. The cast happens before the type checks, so this
					// applies to every tap.
					SlidingFragmentActivity slider = (SlidingFragmentActivity) getActivity();
					if (tmp instanceof GeneralInformation) {
						GeneralInformation gI = (GeneralInformation) tmp;

						Log.i("info_type", "url");
						String url = gI.getHtml();
						// Only an http or https address written after "URL=" in the HTML (matched
						// case-insensitively) is opened, through ACTION_VIEW in an external
						// viewer. HTML without such a match does nothing, and the menu stays open.
						String regexUrl = "URL=(http[s]?://[\\w\\d\\s\\--_%+/]+\\.[\\w]+[/?\\w\\d&=]*)";
						Pattern patternUrl = Pattern.compile(regexUrl, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
						Matcher mUrl = patternUrl.matcher(url);
						if (mUrl.find()) {
							String web = mUrl.group(1);
							Log.d("regex-web", web);

							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(web));

							startActivity(i);
						}
					} else if (tmp instanceof IconizedMenuItem) {
						IconizedMenuItem item = (IconizedMenuItem) tmp;

						// Day rows carry IDs 0 to days.size()-1. With three days, tapping the
						// second one passes page 1 to the agenda flipper. The flags reuse an
						// agenda already on top instead of stacking another.
						if (item.getID() >= 0 && item.getID() < days.size()) {
							Intent intent = new Intent(getActivity(), AgendaPageFlipper.class);
							intent.putExtra("page", item.getID());								
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);

						} else if (item.getID() == days.size() + 0) {
							// ID days.size() always opens the agenda at page 2, not at a day
							// index.
							Intent intent = new Intent(getActivity(), AgendaPageFlipper.class);
							intent.putExtra("page", 2);
							
							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);
						} else if (item.getID() == days.size() + 1) {
							Intent intent = new Intent(getActivity(), FavoritesPageFlipper.class);

							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);
						} else if (item.getID() == days.size() + 2) {
							Intent intent = new Intent(getActivity(), NowActivity.class);

							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);
						} else if (item.getID() == days.size() + 3) {
							Intent intent = new Intent(getActivity(), PersonsActivity.class);

							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);
						}
						else if (item.getID() == days.size() + 4) {
							Intent intent = new Intent(getActivity(), TracksActivity.class);
							intent.putExtra("type", 1);
							intent.putExtra("level", "");

							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);
						} else if (item.getID() == days.size() + 5) {
							Intent intent = new Intent(getActivity(), GeneralPageFlipper.class);

							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);
						} else if (item.getID() == days.size() + 6) {
							// An empty stored token sends the user to XmlRpcActivity. Otherwise
							// only a short toast appears, and in both cases the menu stays open.
							String auth = PreferenceManager.getDefaultSharedPreferences(getActivity()
									.getApplicationContext()).getString("itinerary_auth", "");

							if (auth.isEmpty()) {
								Intent intent = new Intent(getActivity().getApplicationContext(), XmlRpcActivity.class);

								getActivity().startActivityForResult(intent, 0);
							} else {
								Toast.makeText(getActivity(), "TOKEN=" + auth, Toast.LENGTH_SHORT).show();
							}
						} else if (item.getID() == days.size() + 7) {
							// Uses the public scan action of an external barcode scanner, limited
							// to QR codes. The result goes to the host activity's
							// onActivityResult, and startActivityForResult throws
							// ActivityNotFoundException when no installed app handles the action.
							Intent intent = new Intent("com.google.zxing.client.android.SCAN");
							intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
							getActivity().startActivityForResult(intent, 0);
						} else if (item.getID() == days.size() + 8) {
							Intent intent = new Intent(getActivity(), ExhibitionActivity.class);
							
							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);		
						} else if (item.getID() == days.size() + 9) { //Keynotes/Presentations
							Intent intent = new Intent(getActivity(), AllPresentationsActivity.class);

							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);
						} else if (item.getID() == days.size() + 10) { // searching
							// Hands off to the host activity's search; the menu is not closed
							// here.
							getActivity().onSearchRequested();
						} else if (item.getID() == days.size() + 11) {
							Intent intent = new Intent(getActivity(), MapListActivity.class);

							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);
						
						} else if (item.getID() == days.size() + 12) {
							Intent intent = new Intent(getActivity(), SponsorActivity.class);
							
							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);	
						} else if (item.getID() == days.size() + 13) {
							// Same screen as offset 4, but the row title is passed as the level,
							// which is how the three offset-13 rows reach different content.
							Intent intent = new Intent(getActivity(), TracksActivity.class);
							intent.putExtra("type", 1);
							intent.putExtra("level",item.getTitle());

							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);
						} else if (item.getID() == days.size() + 16) {
							//GeneralInfo
							Intent intent = new Intent(getActivity(), GeneralInfoDetailsActivity.class);
							// Looks up the general-information row whose title equals the tapped
							// row's title and opens the first match by its id. No match leaves the
							// tap without effect.
							QueryBuilder<GeneralInformation> qb = daoSession.getGeneralInformationDao().queryBuilder()
									.where(GeneralInformationDao.Properties.Title.eq(item.getTitle()));
								if (qb.list().size()>0) {
									intent.putExtra("InfoId",qb.list().get(0).getId());
									getActivity().startActivityForResult(intent, 0);
									slider.getSlidingMenu().toggle(true);
								}
						}
					} else if (tmp instanceof MenuLink) {
						// A link's target code selects the screen. The target must be non-null,
						// because each comparison unboxes it, and codes outside 0 to 16 do
						// nothing.
						MenuLink link = (MenuLink)tmp;
						
						if (link.getTarget()==0) {							
							getActivity().onSearchRequested();
						}
						else if (link.getTarget()==1) {							
							Intent intent = new Intent(getActivity(), NowActivity.class);
							getActivity().startActivityForResult(intent, 0);
							
							slider.getSlidingMenu().toggle(true);
						}						
						else if (link.getTarget()==2) {
							Intent intent = new Intent(getActivity(), FavoritesPageFlipper.class);
							getActivity().startActivityForResult(intent, 0);
							
							slider.getSlidingMenu().toggle(true);
						}						
						else if (link.getTarget()==3) {
							Intent intent = new Intent("com.google.zxing.client.android.SCAN");
							intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
							getActivity().startActivityForResult(intent, 0);							
						}
						else if (link.getTarget()==4) {
							PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getString("itinerary_auth", "");
							Intent intent = new Intent(getActivity().getApplicationContext(), XmlRpcActivity.class);
							getActivity().startActivityForResult(intent, 0);
						}
						else if (link.getTarget()==5) {
							// For codes 5 to 14 (except 8), a negative target_id opens the
							// overview screen, and a non-negative one opens the detail screen for
							// that row, passed as a long extra.
							if (link.getTarget_id()<0) {
								Intent intent = new Intent(getActivity(), AgendaPageFlipper.class);
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}
							else {
								Intent intent = new Intent(getActivity(), SessionDetailsExpanded.class);								
								intent.putExtra("SessionID", (long)link.getTarget_id());
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}
						}
						else if (link.getTarget()==6) {
							if (link.getTarget_id()<0) {
								Intent intent = new Intent(getActivity(), AllPresentationsActivity.class);
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}
							else {
								Intent intent = new Intent(getActivity(), PresentationDetailsExpanded.class);
								intent.putExtra("PresId", (long)link.getTarget_id());
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);								
							}
						}
						else if (link.getTarget()==7) {
							if (link.getTarget_id()<0) {
								Intent intent = new Intent(getActivity(), PersonsActivity.class);
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}
							else {
								Intent intent = new Intent(getActivity(), PersonDetailsExpanded.class);								
								intent.putExtra("PersonID", (long)link.getTarget_id());
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}
						}else if (link.getTarget()==8) {
							// Abstracts have no overview screen here, so a negative target_id
							// leaves the tap without effect.
							if (link.getTarget_id()>=0){
								Intent intent = new Intent(getActivity(), AbstractDetailActivity.class);								
								intent.putExtra("AbsNo", (long)link.getTarget_id());
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}
						}
						else if (link.getTarget()==9) {
							if (link.getTarget_id()<0){
								Intent intent = new Intent(getActivity(), MapListActivity.class);								
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}
							else {
								// Passes zero x and y values along with the map ID taken from
								// target_id.
								Intent intent = new Intent(getActivity().getApplicationContext(), Map2DActivity.class);
								intent.putExtra("x-value", 0);
								intent.putExtra("y-value", 0);
								intent.putExtra("map", (long)link.getTarget_id());

								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}
						}
						else if (link.getTarget()==10) {
							if (link.getTarget_id()<0) {
								// Code 10 opens tracks with type 2 and code 11 with type 1. A
								// non-negative target_id narrows the list by using the link's
								// English title as the level, and a negative one passes an empty
								// level.
								Intent intent = new Intent(getActivity(), TracksActivity.class);
								intent.putExtra("type", 2);
								intent.putExtra("level", "");
	
								getActivity().startActivityForResult(intent, 0);
	
								slider.getSlidingMenu().toggle(true);
							}
							else {
								Intent intent = new Intent(getActivity(), TracksActivity.class);
								intent.putExtra("type", 2);
								intent.putExtra("level", link.getTitle_en());
	
								getActivity().startActivityForResult(intent, 0);
	
								slider.getSlidingMenu().toggle(true);
							}
						}
						else if (link.getTarget()==11) {
							if (link.getTarget_id()<0) {
								Intent intent = new Intent(getActivity(), TracksActivity.class);
								intent.putExtra("type", 1);
								intent.putExtra("level", "");
	
								getActivity().startActivityForResult(intent, 0);
	
								slider.getSlidingMenu().toggle(true);
							}					
							else {
								Intent intent = new Intent(getActivity(), TracksActivity.class);
								intent.putExtra("type", 1);
								intent.putExtra("level", link.getTitle_en());
	
								getActivity().startActivityForResult(intent, 0);
	
								slider.getSlidingMenu().toggle(true);
							}
						}
						
						else if (link.getTarget()==12) {
							if (link.getTarget_id()<0) {
								Intent intent = new Intent(getActivity(), ExhibitionActivity.class);
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}
							else {
								Intent intent = new Intent(getActivity().getApplicationContext(), ExhibitionDetailsActivity.class);
								intent.putExtra("ExhibId", (long)link.getTarget_id());
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}				
						}
						
						else if (link.getTarget()==13) {
							if (link.getTarget_id()<0){
								Intent intent = new Intent(getActivity(), SponsorActivity.class);
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}
							else {
								Intent intent = new Intent(getActivity().getApplicationContext(), SponsorDetailsActivity.class);
								// Sponsor details receive the ID under the same ExhibId key that
								// exhibition details use.
								intent.putExtra("ExhibId", (long)link.getTarget_id());
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}
						}
						else if (link.getTarget()==14) {
							if (link.getTarget_id()<0){								
								Intent intent = new Intent(getActivity(), GeneralPageFlipper.class);
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}
							else {								
								Intent intent = new Intent(getActivity(), GeneralInfoDetailsActivity.class);
								intent.putExtra("InfoId", (long)link.getTarget_id());
								Log.d("GenINFO",""+link.getTarget_id());
								getActivity().startActivityForResult(intent, 0);
								slider.getSlidingMenu().toggle(true);
							}							
						}
						else if (link.getTarget().intValue() == 15) {
							//ENEWS PAGEFLIPPER
							Intent intent = new Intent(getActivity(), ENewsPageFlipper.class);

							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);						
						}
						else if (link.getTarget().intValue() == 16) {
							//Imprint
							Intent intent = new Intent(getActivity(), InfoActivity.class);

							getActivity().startActivityForResult(intent, 0);

							slider.getSlidingMenu().toggle(true);						
						}
						
						
					}
				}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Runs after onCreateView has set menu and inflater. It also needs an attached activity
		// for the preferences, strings and display metrics it reads.
		createMenu();
	}

	/**
	 * Builds a non-clickable-looking header row: a grey strip with centred white title text, added
	 * to the merged list as a plain view.
	 */
	private View buildLabel(String title) {
		DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The label's minimum width is the display width, so the label spans the full width.
        int width = metrics.widthPixels;
		
		LinearLayout lin = new LinearLayout(getActivity().getApplicationContext());
		// The minimum height is in pixels while text size 20 is in scaled pixels, so the strip's
		// proportions to the text change with screen density.
		lin.setMinimumHeight(60);
		lin.setGravity(Gravity.CENTER_HORIZONTAL);
		lin.setMinimumWidth(width);
		lin.setBackgroundColor(Color.parseColor("#575757"));
		
		TextView result = new TextView(getActivity().getApplicationContext());
		result.setTextSize(20);
		result.setText(title);
		result.setTextColor(Color.WHITE);
		result.setGravity(Gravity.CENTER_HORIZONTAL);
		
		lin.addView(result);

		return lin;
	}

	/**
	 * Built-in link set used when the MenuLink query returns no rows. Entries are in section 1
	 * with orders 0 to 11, and their target codes match the click handler's branches, e.g. Persons
	 * uses 7 and Settings uses 4.
	 */
	private ArrayList<MenuLink> prefillMenuLinks() {
		ArrayList<MenuLink> menulinks=new ArrayList<MenuLink>();
		//MenuLink(String logo_name, String title_en, String title_de, Integer target, Integer target_id, Integer section, Integer order)
		menulinks.add(createMenuLink("search.png", "Search", "Suche",0,-1,1,0));
		menulinks.add(createMenuLink("clock.png", "Now", "Jetzt",1,-1,1,1));
		menulinks.add(createMenuLink("inbox.png", "Itinerary", "Itinerary",2,-1,1,2));
		menulinks.add(createMenuLink("keynote.png", "Persons", "Personen",7,-1,1,3));		
		menulinks.add(createMenuLink("sampler.png", "Topics", "Themen",10,-1,1,4));		
		menulinks.add(createMenuLink("globe.png", "Maps", "Karten",9,-1,1,5));		
		menulinks.add(createMenuLink("oldman.png", "Sponsors", "Sponsoren",13,-1,1,6));		
		menulinks.add(createMenuLink("building.png", "Exhibitions", "Aussteller",12,-1,1,7));		
		menulinks.add(createMenuLink("circleinfo.png", "General Info", "Allgemein",14,-1,1,8));		
		menulinks.add(createMenuLink("qrcode.png", "QR", "QR",3,-1,1,9));		
		menulinks.add(createMenuLink("cogwheels.png", "Settings", "Einstellungen",4,-1,1,10));
		menulinks.add(createMenuLink("blog.png", "Imprint", "Impressum",16,-1,1,11));		
		return menulinks;
	}

	/**
	 * Copies the arguments into a new MenuLink field by field. Nothing here inserts it into the
	 * database, so the link exists only in the adapter's list.
	 */
	private MenuLink createMenuLink(String logo_name, String title_en,
			String title_de, Integer target, Integer target_id,
			Integer section, Integer order) {
		MenuLink ml=new MenuLink();
		ml.setLogo_name(logo_name);
		ml.setTitle_en(title_en);
		ml.setTitle_de(title_de);
		ml.setTarget(target);
		ml.setTarget_id(target_id);
		ml.setSection(section);
		ml.setOrder(order);
		return ml;		
	}
}
