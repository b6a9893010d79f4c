/*
 * Lists the connections known to Connections in a ListView and lets the user pick one as the
 * current connection. ConnectionAdapter copies the connection names once. For each row, a
 * ViewHolder fills in that connection's name and hosts, and marks the row checked when it equals
 * the current connection. Tapping a row runs its ConnectionItemClickListener. That listener stores
 * the row's name as current, reports the new current connection to the host activity, and redraws
 * the list so the check mark moves.
 */
package com.obrilio.travelapp.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilio.travelapp.Connection;
import com.obrilio.travelapp.Connections;
import com.obrilio.travelapp.R;
import com.obrilio.travelapp.view.CheckableLinearLayout;
import com.obrilio.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ConnectionSelectionFragment extends CustomFragment {

	public interface OnConnectionChangeListener {

		void onConnectionChange(Connection newConnection);
	}

	/**
	 * Set from the host activity in onAttach and handed to the adapter in onCreateView, which the
	 * fragment lifecycle calls after onAttach.
	 */
	private OnConnectionChangeListener outerConnectionChangeListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity itself must implement the listener, or attaching fails with a
			// ClassCastException.
			outerConnectionChangeListener = (OnConnectionChangeListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("The activity must " + activity
					+ " must implement OnConnectionChangeListener, FragmentLauncher");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final ListView view = (ListView) inflater.inflate(R.layout.fragment_connection_selection, container, false);

		ConnectionAdapter adapter = new ConnectionAdapter(getActivity(), inflater);
		adapter.setConnectionChangeListener(outerConnectionChangeListener);
		view.setAdapter(adapter);
		return view;
	}

	private static final class ViewHolder {

		private final CheckableLinearLayout itemView;
		private final TextView connectionName;
		private final TextView webServiceHost;
		private final TextView picServiceHost;
		/**
		 * There is one listener per row view, and it stays with the view when the row is recycled.
		 * setConnection updates the name it acts on, so a reused row always selects the connection
		 * it currently shows.
		 */
		private final ConnectionItemClickListener clickListener;

		public ViewHolder(CheckableLinearLayout itemView, ConnectionAdapter adapter) {
			this.itemView = itemView;
			this.connectionName = (TextView) itemView.findViewById(R.id.connection_name);
			this.webServiceHost = (TextView) itemView.findViewById(R.id.connection_web_service_host);
			this.picServiceHost = (TextView) itemView.findViewById(R.id.connection_pic_service_host);
			clickListener = new ConnectionItemClickListener(itemView.getContext(), adapter);
			this.itemView.setOnClickListener(clickListener);
		}

		public void setConnection(Connection connection) {
			connectionName.setText(connection.getName());
			webServiceHost.setText(connection.getWebServiceHost());
			picServiceHost.setText(connection.getPicServiceHost());
			clickListener.setConnectionName(connection.getName());
		}

		public void setChecked(boolean checked) {
			itemView.setChecked(checked);
			setItemColors(connectionName, checked);
			setItemColors(webServiceHost, checked);
			setItemColors(picServiceHost, checked);
		}

		/**
		 * Checked rows get contrast text on the primary colour and other rows get normal text on
		 * the background colour. This is applied to each text view on top of the layout's own
		 * checked state.
		 */
		private static void setItemColors(TextView view, boolean checked) {
			Resources resources = view.getContext().getResources();
			if (checked) {
				view.setTextColor(resources.getColor(R.color.text_primary_contrast));
				view.setBackgroundColor(resources.getColor(R.color.primary));
			} else {
				view.setTextColor(resources.getColor(R.color.text));
				view.setBackgroundColor(resources.getColor(R.color.background));
			}
		}
	}

	private static final class ConnectionAdapter extends BaseAdapter {

		private final Context context;
		private final LayoutInflater inflater;
		/**
		 * A copy of the names taken at construction, with row positions indexing into it.
		 * Connections added later appear only when a new adapter is built.
		 */
		private final List<String> connectionNames;
		private OnConnectionChangeListener listener;

		public ConnectionAdapter(Context context, LayoutInflater inflater) {
			this.context = context;
			this.inflater = inflater;
			this.connectionNames = CollectionUtils.sort(new ArrayList<String>(Connections.getConnectionNames()));
		}

		/**
		 * Rejects null, yet notifyConnectionChanged still checks for null because this setter may
		 * never be called.
		 */
		public void setConnectionChangeListener(OnConnectionChangeListener listener) {
			if (listener == null)
				throw new IllegalArgumentException("listener == null");
			this.listener = listener;
		}

		@Override
		public int getCount() {
			return connectionNames.size();
		}

		@Override
		public Object getItem(int position) {
			return connectionNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Using the position as the id holds up only because the name list never changes after
			// construction.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View itemView = recreateViewIfNeeded(convertView, parent);

			final ViewHolder tag = (ViewHolder) itemView.getTag();
			final Connection currentConnection = Connections.getCurrentConnection(context);
			final Connection displayingConnection = getDisplayingConnection(position);
			// The current connection is read again for every row. After a click,
			// notifyDataSetChanged redraws the rows and only the newly chosen one compares equal.
			tag.setChecked(displayingConnection.equals(currentConnection));
			tag.setConnection(displayingConnection);

			return itemView;
		}

		private Connection getDisplayingConnection(int position) {
			return Connections.getConnection(connectionNames.get(position));
		}

		private View recreateViewIfNeeded(View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_connection, parent, false);
				// The holder is created only for a new view and stored as its tag. Recycled views
				// keep it, so getView can always read the tag back.
				convertView.setTag(new ViewHolder((CheckableLinearLayout) convertView, this));
			}

			return convertView;
		}

		public void notifyConnectionChanged() {
			if (listener != null) {
				final Connection currentConnection = Connections.getCurrentConnection(context);
				listener.onConnectionChange(currentConnection);
			}
		}

	}

	private static final class ConnectionItemClickListener implements View.OnClickListener {

		private final Context context;
		private ConnectionAdapter adapter;
		private String connectionName;

		public void setConnectionName(String connectionName) {
			this.connectionName = connectionName;
		}

		public ConnectionItemClickListener(Context context, ConnectionAdapter adapter) {
			this.context = context;
			this.adapter = adapter;
		}

		@Override
		public void onClick(View view) {
			// The name is stored first because notifyConnectionChanged reads the current
			// connection back from Connections. The redraw that follows then checks every row
			// against the new choice.
			Connections.setCurrentConnection(connectionName, context);
			adapter.notifyConnectionChanged();
			adapter.notifyDataSetChanged();
		}

	}

}
