/*
 * Base screen that fetches one list from the server when it opens and shows it. A subclass's
 * onCreate calls initList, which sets the layout, wires the back button, the adapter and row taps,
 * and then starts GetListThread if there is network. The thread calls the subclass's getList and
 * getItems off the main thread and posts exactly one Message. The handler, on the main thread,
 * either replaces mItems and refreshes the adapter or shows a toast. ItemAdapter and the click
 * listener pass each row to the subclass's getView and onItemClick.
 */
package com.mobile.chili.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.chili.BaseActivity;
import com.mobile.chili.R;
import com.mobile.chili.exception.ConnectionException;
import com.mobile.chili.http.model.BaseReturn;
import com.mobile.chili.utils.ErrorMessageUtils;
import com.mobile.chili.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A list the server sends once when the screen opens, with a back button ("btn_back") and a text
 * ("tv_empty") for an empty list. The screens say what is asked for, how a row looks and what a
 * tap on a row opens. T is a row, A the server's answer.
 */
public abstract class ServerListActivity<T, A extends BaseReturn> extends BaseActivity {
	private static final int GET_LIST_SUCCESS = 1;
	private static final int SHOW_TOAST_MESSAGE = 2;

	private TextView mEmptyView;
	/**
	 * Only the handler changes this list, on the main thread. The background thread hands its rows
	 * over through msg.obj instead of touching the list.
	 */
	private final List<T> mItems = new ArrayList<T>();
	private ItemAdapter mAdapter;

	private Handler myHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LIST_SUCCESS:
				mItems.clear();
				// The rows replace the old contents rather than being appended.
				mItems.addAll((List<T>) msg.obj);
				mAdapter.notifyDataSetChanged();
				// The empty text is switched only after a successful answer. On failure, it keeps
				// its layout visibility.
				mEmptyView.setVisibility(mItems.isEmpty() ? View.VISIBLE : View.GONE);
				break;
			case SHOW_TOAST_MESSAGE:
				Utils.showToast(ServerListActivity.this, String.valueOf(msg.obj));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * This runs on the background thread. A ConnectionException gets the connection text and any
	 * other exception gets the server text.
	 */
	protected abstract A getList() throws Exception;

	/**
	 * This is also called on the background thread, and only when the status is "true".
	 */
	protected abstract List<T> getItems(A result);

	protected abstract View getView(T item, View convertView, ViewGroup parent);

	protected abstract void onItemClick(T item);

	/** Shows the layout and its list, and asks the server for the rows. */
	protected void initList(int layoutId, int listId) {
		// The layout must contain views with the ids btn_back and tv_empty, as well as the list
		// id.
		setContentView(layoutId);

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mEmptyView = (TextView) findViewById(R.id.tv_empty);
		ListView listView = (ListView) findViewById(listId);
		mAdapter = new ItemAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps straight to mItems, since no header views are added here.
				ServerListActivity.this.onItemClick(mItems.get(position));
			}
		});

		// With no network, no thread is started and the list stays empty.
		if (Utils.getNetWorkStatus(this)) {
			new GetListThread().start();
		} else {
			Utils.showToast(this, getString(R.string.connection_error));
		}
	}

	private class GetListThread extends Thread {
		@Override
		public void run() {
			Message msg = new Message();
			// The message defaults to a toast, so each failure path only has to set its text.
			msg.what = SHOW_TOAST_MESSAGE;
			try {
				A result = getList();
				// The status must be exactly "true". A null result is looked up as error code
				// "-1".
				if (result != null && "true".equals(result.getStatus())) {
					msg.what = GET_LIST_SUCCESS;
					msg.obj = getItems(result);
				} else {
					msg.obj = ErrorMessageUtils.getErrorMessage(ServerListActivity.this,
							result == null ? "-1" : result.getCode());
				}
			} catch (ConnectionException e) {
				e.printStackTrace();
				msg.obj = getString(R.string.connection_error);
			} catch (Exception e) {
				e.printStackTrace();
				msg.obj = getString(R.string.error_code_message_server);
			}
			myHandler.sendMessage(msg);
		}
	}

	private class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row drawing is delegated to the subclass, which gets the row and any recycled view.
			return ServerListActivity.this.getView(mItems.get(position), convertView, parent);
		}
	}
}
