/*
 * Shows one person's contact details as a list of labelled entries. The id field picks the person.
 * If the view exists, retrieveId sets the id and reloads at once. If not, onViewCreated later
 * loads the person by that id. Both paths open a greenDAO session through DBHelper and load the
 * Person by row id. They turn it into ContactItems with fillContactItemList and give those to a
 * new ContactAdapter.
 */
package com.solralor.mobile.esa2013.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Person;
import com.solralor.mobile.PersonDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.data_structure.ContactItem;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.ContactAdapter;

import java.util.ArrayList;
import java.util.List;

public class PersonContactFragment extends SherlockFragment
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View V = inflater.inflate(R.layout.person_contact, container, false);
		personName_1 = (TextView) V.findViewById(R.id.person_contact_name_1);
		personName_2 = (TextView) V.findViewById(R.id.person_contact_name_2);
		contactList = (ListView) V.findViewById(R.id.listView1);
		// The inflater is kept because each ContactAdapter is built with it, both in onViewCreated
		// and in retrieveId.
		this.inflater = inflater;
		return V;
	}

	private DaoMaster daoMaster;
	private DaoSession daoSession;
	private PersonDao personsDao;
	private Person p;
	TextView personName_1;
	TextView personName_2;

	ListView contactList;
	/**
	 * Only retrieveId sets this, and only once the view exists.
	 */
	Context context;
	private List<ContactItem> contactItems;

	/** The inflater. */
	LayoutInflater inflater;

	/**
	 * Row id of the person to show. It stays 0 until retrieveId assigns one.
	 */
	Long id = 0l;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		daoMaster = DBHelper.getInstance(context);
		daoSession = daoMaster.newSession();
		personsDao = daoSession.getPersonDao();

		// loadByRowId returns null when no row has this id, and fillContactItemList turns that
		// into an empty list.
		p = personsDao.loadByRowId(id);

		// Labels are resolved through the hosting activity here, because the context field may
		// still be unset.
		contactItems = fillContactItemList(p, getActivity());
		
		contactList.setAdapter(new ContactAdapter(inflater, contactItems));

	}

	public void retrieveId(long id, Context ctx)
	{
		this.id = id;

		// Before onCreateView has run there are no views to fill, so only the id is stored and
		// onViewCreated does the load later. After that, the list is rebuilt right away with a
		// fresh adapter.
		if (getView() != null)
		{
			context = ctx;
			
			daoMaster = DBHelper.getInstance(context);
			daoSession = daoMaster.newSession();
			personsDao = daoSession.getPersonDao();

			p = personsDao.loadByRowId(id);

			contactItems = fillContactItemList(p, ctx);
			contactList.setAdapter(new ContactAdapter(inflater, contactItems));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Fill contact list.
	 * 
	 * @param p
	 *            the person
	 * @param context
	 *            the context
	 */
	public List<ContactItem> fillContactItemList(Person p, Context context)
	{
		// One item is added for each non-null, non-empty field, in a fixed order: both
		// institutions, department, street, zip, city, country, state, both emails, phone and
		// homepage. A null person yields an empty list.
		List<ContactItem> contactItems = new ArrayList<ContactItem>();

		if (p != null)
		{
			if (p.getInstitution_1() != null && p.getInstitution_1().length() > 0)
			{
				ContactItem contactItem = new ContactItem();
				contactItem.setType(context.getString(R.string.cat_inst1));
				
				contactItem.setOutline(p.getInstitution_1());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (p.getInstitution_2() != null && p.getInstitution_2().length() > 0)
			{
				ContactItem contactItem = new ContactItem();
				contactItem.setType(context.getString(R.string.cat_inst2));
				
				contactItem.setOutline(p.getInstitution_2());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (p.getDepartment() != null && p.getDepartment().length() > 0)
			{
				ContactItem contactItem = new ContactItem();
				contactItem.setType(context.getString(R.string.cat_depart));

				contactItem.setOutline(p.getDepartment());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (p.getStreet() != null && p.getStreet().length() > 0)
			{
				ContactItem contactItem = new ContactItem();
				contactItem.setType(context.getString(R.string.cat_street));
				contactItem.setOutline(p.getStreet());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (context == null){
				Log.i("context", "no context");
			}
			if (p.getZip_code() != null && p.getZip_code().length() > 0)
			{
				ContactItem contactItem = new ContactItem();
				contactItem.setType(context.getString(R.string.cat_zip));
				contactItem.setOutline(p.getZip_code());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (p.getCity() != null && p.getCity().length() > 0)
			{
				ContactItem contactItem = new ContactItem();
				contactItem.setType(context.getString(R.string.cat_city));
				contactItem.setOutline(p.getCity());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (p.getCountry() != null && p.getCountry().length() > 0)
			{
				ContactItem contactItem = new ContactItem();
				contactItem.setType(context.getString(R.string.cat_country));
				contactItem.setOutline(p.getCountry());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (p.getState() != null && p.getState().length() > 0)
			{
				ContactItem contactItem = new ContactItem();
				// The state field is shown under the cat_nation label.
				contactItem.setType(context.getString(R.string.cat_nation));
				contactItem.setOutline(p.getState());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (p.getEmail_1() != null && p.getEmail_1().length() > 0)
			{
				ContactItem contactItem = new ContactItem();
				contactItem.setType(context.getString(R.string.cat_mail));
				contactItem.setOutline(p.getEmail_1());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (p.getEmail_2() != null && p.getEmail_2().length() > 0)
			{
				ContactItem contactItem = new ContactItem();
				// Both email addresses use the cat_mail label. A person with two addresses gets
				// two rows with the same label, the first address on top.
				contactItem.setType(context.getString(R.string.cat_mail));
				contactItem.setOutline(p.getEmail_2());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			if (p.getPhone() != null && p.getPhone().length() > 0)
			{
				ContactItem contactItem = new ContactItem();
				contactItem.setType(context.getString(R.string.cat_phone));
				contactItem.setOutline(p.getPhone());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}

			if (p.getHomepage() != null && p.getHomepage().length() > 0)
			{
				ContactItem contactItem = new ContactItem();
				contactItem.setType(context.getString(R.string.cat_web));
				contactItem.setOutline(p.getHomepage());
				contactItem.setIconId(0);
				contactItems.add(contactItem);
			}
			
			
		}
		
		
		// A new list is built on every call, so each reload replaces the entries instead of
		// appending to them.
		return contactItems;
	}
}
