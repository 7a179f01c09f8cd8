/*
 * Loads phone contacts on a background thread, then on the main thread copies them into
 * mAllContacts and derives mShowContacts from the search text. Every edit of the search box reruns
 * filterContacts, which rebuilds mShowContacts and sends REFRESH_VIEW so myHandler refreshes the
 * adapter and toggles the empty message. Both lists are changed only on the main thread, because
 * the loader passes its result over through myHandler.post. Each row's invite control opens an SMS
 * to that row's number with the invite text.
 */
package com.mobile.chili.friend;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 手机联络人: lists the phone's contacts that have a number (ContactsContract), filtered by the
 * search box, and invites one of them to the app by SMS with the invite text.
 */
public class MyContactActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The only message myHandler acts on; any other what value is ignored.
	 */
	private static final int REFRESH_VIEW = 1;

	private ImageView mTextViewBack;
	private EditText mEditTextSearch;
	private ListView mListViewContact;
	private TextView mTextViewEmpty;
	private ContactAdapter mAdapter;

	/** Every contact read from the phone, in display name order. */
	private List<Contact> mAllContacts = new ArrayList<Contact>();
	/** The contacts matching the search box. */
	private List<Contact> mShowContacts = new ArrayList<Contact>();

	/**
	 * One row of the list, so a person with two numbers gives two Contact objects; number is never
	 * empty once loaded, because the loader drops such rows.
	 */
	private static class Contact {
		String name;
		String number;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycontact_activity);
		mTextViewBack = (ImageView) findViewById(R.id.textview_back);
		mEditTextSearch = (EditText) findViewById(R.id.edittext_search_key);
		mListViewContact = (ListView) findViewById(R.id.my_contact_list);
		mTextViewEmpty = (TextView) findViewById(R.id.textview_empty);
		mAdapter = new ContactAdapter();
		mListViewContact.setAdapter(mAdapter);
		mTextViewBack.setOnClickListener(this);
		mEditTextSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				filterContacts();
			}
		});
		// Started after the adapter and the watcher are set up, so the posted result always finds
		// them ready.
		new LoadContactThread().start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.textview_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads name and number of every phone entry. A contact with several numbers appears once per
	 * number.
	 */
	private class LoadContactThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Filled off the main thread and handed over whole, so the adapter never sees a
			// half-built list.
			final List<Contact> contacts = new ArrayList<Contact>();
			Cursor cursor = null;
			try {
				ContentResolver resolver = getContentResolver();
				// The provider sorts by display name, which gives mAllContacts and every filtered
				// list that order.
				cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						Contact contact = new Contact();
						contact.name = cursor.getString(0);
						contact.number = cursor.getString(1);
						// Rows with no number are skipped, which is why filterContacts can call
						// contains on number without a null check.
						if (!TextUtils.isEmpty(contact.number)) {
							contacts.add(contact);
						}
					}
				}
			} catch (Exception e) {
				// No permission or no contacts provider: the list stays empty.
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			// myHandler was built on the main thread when the activity was created, so this
			// runnable runs there; clearing before addAll keeps mAllContacts to a single load's
			// rows.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					mAllContacts.clear();
					mAllContacts.addAll(contacts);
					filterContacts();
				}
			});
		}
	}

	/** Keeps the contacts whose name or number contains the search text. */
	private void filterContacts() {
		// The key is trimmed and lowercased in the default locale, and names are lowercased the
		// same way, so "ann" matches "Ann Lee"; numbers are compared as stored, e.g. key "138"
		// matches "13812345678".
		String key = mEditTextSearch.getText().toString().trim().toLowerCase(Locale.getDefault());
		mShowContacts.clear();
		for (Contact contact : mAllContacts) {
			// An empty key keeps every contact, so clearing the search box shows the full list
			// again.
			if (TextUtils.isEmpty(key)
					|| (contact.name != null && contact.name.toLowerCase(Locale.getDefault()).contains(key))
					|| contact.number.contains(key)) {
				mShowContacts.add(contact);
			}
		}
		myHandler.sendEmptyMessage(REFRESH_VIEW);
	}

	/** Opens the SMS app addressed to the contact, with the invite text filled in. */
	private void inviteBySms(Contact contact) {
		try {
			// The smsto: URI puts the number in the recipient field; if no app handles
			// ACTION_SENDTO, startActivity throws and the catch shows the share_fail toast.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact.number));
			intent.putExtra("sms_body", getString(R.string.invite_content));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showToast(this, getString(R.string.share_fail));
		}
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_VIEW:
				mAdapter.notifyDataSetChanged();
				// Shows the empty message whenever the filter leaves nothing, both before any
				// contact loads and when the search matches no one.
				mTextViewEmpty.setVisibility(mShowContacts.size() > 0 ? View.GONE : View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mShowContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return mShowContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when the ListView has no recycled view to reuse.
				convertView = LayoutInflater.from(MyContactActivity.this).inflate(R.layout.my_contactlist_item, null);
			}
			final Contact contact = mShowContacts.get(position);
			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			TextView tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			TextView tvInvite = (TextView) convertView.findViewById(R.id.tvInvite);
			// A contact with no name shows its number in both text views.
			tvName.setText(TextUtils.isEmpty(contact.name) ? contact.number : contact.name);
			tvPhone.setText(contact.number);
			// The listener is set again on every bind, because a recycled row would otherwise
			// invite the contact it showed before.
			tvInvite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					inviteBySms(contact);
				}
			});
			return convertView;
		}
	}
}
