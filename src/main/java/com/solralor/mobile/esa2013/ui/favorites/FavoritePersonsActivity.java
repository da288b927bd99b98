/*
 * Lists the favorite persons of the favorite type given in the launching intent's "ID" extra. It
 * collects the reference ids of the matching Favorite rows, loads those persons sorted by last
 * name, and shows them through PersonListItemAdapter. A click on a row opens PersonDetailsExpanded
 * for that person. The persons list is shared by the adapter and the click listener, so row
 * positions match list indexes.
 */
package com.solralor.mobile.esa2013.ui.favorites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Favorite;
import com.solralor.mobile.FavoriteDao;
import com.solralor.mobile.Person;
import com.solralor.mobile.PersonDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;
import com.solralor.mobile.esa2013.ui.adapter.PersonListItemAdapter;
import com.solralor.mobile.esa2013.ui.persons.PersonDetailsExpanded;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FavoritePersonsActivity extends Activity {

	private DaoMaster daoMaster;
    private DaoSession daoSession;
	
    private PersonDao personsDao;
	/**
	 * Filled once in onCreate and read by the click listener by position.
	 */
	private List<Person> persons;
        
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_result_list);
                
        Bundle bundle = this.getIntent().getExtras();
		// Bundle.getLong returns 0 when "ID" is absent; getExtras returns null when the intent has
		// no extras, and the next call then throws.
		long id = bundle.getLong("ID");
        
        daoMaster = DBHelper.getInstance( getApplicationContext());        
        daoSession = daoMaster.newSession();
        personsDao = daoSession.getPersonDao();
        
    	FavoriteDao favs = daoSession.getFavoriteDao();
    	// The extra is compared with Fav_type, so the caller chooses which kind of favorite is
    	// listed.
    	QueryBuilder<Favorite> favListPerson = favs.queryBuilder()
    			.where(FavoriteDao.Properties.Fav_type.eq(id));   	    	    	    	    	
    	
    	
    	List<Long> ids = new ArrayList<Long>();
    	List<Favorite> list = favListPerson.list();
    	
    	for(Favorite f : list){
    		// Favorite reference ids are used directly as Person ids.
    		ids.add(f.getReference_id());
    	}    	
    	
    	// Ascending by last name; ids listed twice still match each person once.
    	QueryBuilder<Person> personFavs = personsDao.queryBuilder().
    		where( PersonDao.Properties.Id.in(ids) ).
    		orderAsc(PersonDao.Properties.Last_name);
    	
    	persons = personFavs.list();
    	    	
    	for(Person person : persons){
    	}
         
        ListView l = (ListView) findViewById(R.id.pers_result_list);
        
        PersonListItemAdapter myAdapter = new PersonListItemAdapter
        		(getApplicationContext(), getLayoutInflater(), persons);

               
        l.setAdapter(myAdapter);
        l.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	
        	public void onItemClick(AdapterView<?> a, View v, int position, long itemId){
             	// The position maps straight to persons because the adapter was built from this
             	// same list.
             	Person gewaehltePerson = persons.get(position);
    	        long id = gewaehltePerson.getId();
        		
 	            Intent intent = new Intent(FavoritePersonsActivity.this,PersonDetailsExpanded.class);
 	            // "PersonID" carries the selected Person's primary key.
 	            intent.putExtra("PersonID", id);      	
 		        startActivityForResult(intent, 0);
 	            
            }
        });
        
    
        
    }
    
   
 
   
}
