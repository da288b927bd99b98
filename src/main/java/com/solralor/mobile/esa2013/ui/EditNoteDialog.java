/*
 * Dialog for writing a note tied to a referenced item, which is identified by a numeric id and an
 * integer type. The three-argument constructor sets the reference and opens a NotesDao through
 * DBHelper. On re-creation the empty constructor is used instead, and onCreate rebuilds the
 * reference and the DAO from the values onSaveInstanceState stored. Save inserts a new Notes row
 * with the text, the reference and the current time, then dismisses, while the other button only
 * dismisses. The IME Go action instead hands the text to the host activity through
 * EditNoteDialogListener.
 */
package com.solralor.mobile.esa2013.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solralor.mobile.DaoMaster;
import com.solralor.mobile.DaoSession;
import com.solralor.mobile.Notes;
import com.solralor.mobile.NotesDao;
import com.solralor.mobile.esa2013.R;
import com.solralor.mobile.esa2013.helper.DBHelper;

import java.util.Calendar;

public class EditNoteDialog extends DialogFragment implements
	TextView.OnEditorActionListener {

	private Button buttonSave;
	private Button buttonDismiss;
	private NotesDao notes;
	private Context context;
	/**
	 * onCreateView takes the window manager from this context, so it must be non-null before the
	 * view is created.
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * refID and refType name what a saved note belongs to. They survive re-creation under the
	 * bundle keys refID and refType.
	 */
	private long refID;
	private int refType;
	private EditText mEditText;

	/**
	 * Friendly activity that can show this fragment must implement this
	 * interface.
	 */
	public interface EditNoteDialogListener {
		void onFinishEditDialog(String inputText);
	}

	/**
	 * Used by the system to re-create the dialog; onCreate then restores the entity and the DAO.
	 */
	public EditNoteDialog() {
	}

	/**
	 * The DAO comes from the given context at construction.
	 */
	public EditNoteDialog(Context context, long id, int type) {
		this.context = context;
		refID = id;
		refType = type;
		// getContext() returns the field assigned on the line above, so that assignment must come
		// first.
		daoMaster = DBHelper.getInstance(this.getContext());
		daoSession = daoMaster.newSession();
		notes = daoSession.getNotesDao();
	}

	private DaoMaster daoMaster;
	private DaoSession daoSession;

	private SQLiteDatabase db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a re-created dialog restores state here. On first creation the constructor has
		// already set these fields, and here the new activity's application context takes the
		// place of the original context.
		if (savedInstanceState != null) {
			context = getActivity().getApplicationContext();
			refID = savedInstanceState.getLong("refID");
			refType = savedInstanceState.getInt("refType");
			daoMaster = DBHelper.getInstance(context);
			daoSession = daoMaster.newSession();
			notes = daoSession.getNotesDao();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putLong("refID", refID);
		outState.putInt("refType", refType);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_edit_note_dialog,
				container);
		mEditText = (EditText) view.findViewById(R.id.txt_your_note);
		buttonSave = (Button) view.findViewById(R.id.save_your_note);
		buttonDismiss = (Button) view.findViewById(R.id.delete_note);
		getDialog().setTitle("Edit Note");
		mEditText.requestFocus();
		// Show soft keyboard automatically
		getDialog().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		Log.v("width", ""+width);
		// The window takes the full display width and four fifths of its height, so a 1080x1920
		// display gives 1080x1536.
		getDialog().getWindow().setLayout(width, 4*height/5);
		mEditText.setOnEditorActionListener(this);
		
		buttonSave.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Notes note = new Notes();
				String message = mEditText.getText().toString();
				note.setText(message);
				note.setReference_id(refID);
				note.setReference_type(refType);
				// Each save inserts a new row, so saving twice creates two notes. The timestamp is
				// the current time in epoch milliseconds.
				note.setTimestamp(Calendar.getInstance().getTimeInMillis());
				notes.insert(note);
				getDialog().dismiss();
			}
		});
		
		buttonDismiss.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});
		
		return view;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Go action is consumed, and it passes the text to the activity without inserting
		// a note. Returning false lets other editor actions keep their default handling.
		if (EditorInfo.IME_ACTION_GO == actionId) {
			// Return input text to activity
			EditNoteDialogListener activity = (EditNoteDialogListener) getActivity();
			activity.onFinishEditDialog(mEditText.getText().toString());
			this.dismiss();
			return true;
		}
		return false;
	}
}
