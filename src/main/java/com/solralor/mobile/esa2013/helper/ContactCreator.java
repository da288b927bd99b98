/*
 * Builds a Yes/No AlertDialog. On Yes, it collects ContentProviderOperations into one batch: first
 * a raw-contact insert, then data rows for the name and the photo. Work email, work phone and
 * organization rows are added only when the person has those values. Every data row points back to
 * the first insert, and the whole batch goes to the contacts provider in a single applyBatch call.
 * No just cancels the dialog, and nothing is written until the dialog is shown and Yes is tapped.
 */
package com.solralor.mobile.esa2013.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.solralor.mobile.Person;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Builds a dialog that, once confirmed, adds a person to the device's contacts.
 */
public class ContactCreator {

	private Activity activity;
	private Person person;

	public ContactCreator(Activity activity, Person person) {
		this.activity = activity;
		this.person = person;
	}

	/**
	 * Mail, phone and institution are taken from the person.
	 */
	public AlertDialog createContact(final String displayName, final String lastName,
			final String firstName, final Bitmap photo) {
		return new AlertDialog.Builder(activity)
				.setMessage("Add " + displayName + " to your contacts?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
						// This insert must stay first in the list, because every data row takes
						// its RAW_CONTACT_ID from the result at index 0. Null account type and
						// name create the contact without an account.
						ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
								.withValue(RawContacts.ACCOUNT_TYPE, null)
								.withValue(RawContacts.ACCOUNT_NAME, null).build());
						ops.add(data(StructuredName.CONTENT_ITEM_TYPE)
								.withValue(StructuredName.DISPLAY_NAME, displayName)
								.withValue(StructuredName.FAMILY_NAME, lastName)
								.withValue(StructuredName.GIVEN_NAME, firstName).build());
						// The photo is stored as PNG bytes. PNG is lossless, so the quality value
						// of 100 does not change the output.
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						photo.compress(Bitmap.CompressFormat.PNG, 100, out);
						ops.add(data(Photo.CONTENT_ITEM_TYPE).withValue(Photo.PHOTO, out.toByteArray()).build());
						// The optional rows are added only for values that are neither null nor
						// empty, so blank fields create no empty entries.
						if (!isEmpty(person.getEmail_1())) {
							ops.add(data(Email.CONTENT_ITEM_TYPE).withValue(Email.ADDRESS, person.getEmail_1())
									.withValue(Email.TYPE, Email.TYPE_WORK).build());
						}
						if (!isEmpty(person.getPhone())) {
							ops.add(data(Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, person.getPhone())
									.withValue(Phone.TYPE, Phone.TYPE_WORK).build());
						}
						if (!isEmpty(person.getInstitution_1())) {
							// Only the institution decides whether this row is added; the
							// department goes in as it is, even when null.
							ops.add(data(Organization.CONTENT_ITEM_TYPE)
									.withValue(Organization.COMPANY, person.getInstitution_1())
									.withValue(Organization.DEPARTMENT, person.getDepartment())
									.withValue(Organization.TYPE, Organization.TYPE_WORK).build());
						}
						try {
							// All rows go in one batch call. Any exception is printed to the stack
							// trace only, and the user sees no message either way.
							activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).create();
	}

	/**
	 * A data row for the raw contact inserted first in the batch.
	 */
	private static ContentProviderOperation.Builder data(String mimeType) {
		// withValueBackReference takes RAW_CONTACT_ID from the result of operation 0 in the same
		// batch, which is the raw-contact insert.
		return ContentProviderOperation.newInsert(Data.CONTENT_URI)
				.withValueBackReference(Data.RAW_CONTACT_ID, 0)
				.withValue(Data.MIMETYPE, mimeType);
	}

	private static boolean isEmpty(String s) {
		// Both null and "" count as empty, but a string of spaces does not.
		return s == null || s.isEmpty();
	}
}
