/*
 * Lists the device's installed packages, minus those ProcessCollectorUtil excludes, and opens the
 * system uninstall screen for the one tapped. Each load or refresh runs a ResourceLoaderThread: it
 * shows the shared spinner, builds a sorted list off the UI thread, then swaps it into the
 * displays field and rebuilds the adapter. Taps index that field by position, so it must match the
 * adapter's list.
 */
package com.obrofen.taskManager;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UninstallActivity extends ListActivity implements
		AdapterView.OnItemClickListener, DialogInterface.OnCancelListener,
		DialogInterface.OnClickListener {
	/**
	 * Replaced as a whole by onPostExecute, never edited in place.
	 */
	private ArrayList<IconText> displays = new ArrayList<IconText>();

	private ProgressDialog progressBar;

	private ResourceLoaderThread resourceThread;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uninstall_listview);

		Button refreshButton = (Button) this.findViewById(R.id.buttonRefresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateTaskList();
			}
		});
		// Built once and shown again by each loader run; its cancel listener is the empty onCancel
		// below, so cancelling only hides the spinner.
		progressBar = new ProgressDialog(this);
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressBar.setMessage("Loading");
		progressBar.setIndeterminate(true);
		progressBar.setOnCancelListener(this);
		updateTaskList();
	}

	public void onCancel(DialogInterface dialog) {

	}

	public void onClick(DialogInterface dialog, int which) {

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	private void updateTaskList() {
		try {
			initResourceThread();
			// Shows the current list at once; the loader rebuilds the adapter when its new list
			// arrives.
			setListAdapter(new IconTextArrayAdapter(this,
					android.R.layout.simple_list_item_1, displays));
		} catch (Exception ex) {
		}

	}

	private void updateDisplayListOnly() {
		try {
			setListAdapter(new IconTextArrayAdapter(this,
					android.R.layout.simple_list_item_1, displays));
		} catch (Exception ex) {
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		IconText iconText = displays.get(position);
		String packageName = iconText.getPackageName();
		Intent i = new Intent(Intent.ACTION_DELETE);
		// The "package" scheme tells the ACTION_DELETE handler which package to uninstall; the
		// system asks the user to confirm.
		Uri packageURI = Uri.fromParts("package", packageName, null);
		i.setData(packageURI);
		startActivity(i);
	}

	private void initResourceThread() {
		// A fresh task on each call, because an AsyncTask instance can execute only once.
		resourceThread = new ResourceLoaderThread(this);
		resourceThread.execute((Object[]) null);
	}

	public class ResourceLoaderThread extends AsyncTask {
		private Context context;

		@Override
		protected void onPreExecute() {
			progressBar.show();
			super.onPreExecute();
		}

		ResourceLoaderThread(Context context) {
			this.context = context;
		}

		protected Object doInBackground(Object... params) {
			// Reads a new list, leaving the previous list object untouched; onPostExecute puts it
			// in the field on the UI thread, so a tap always indexes the list on screen.
			return getAllApplications(context);
		}

		@SuppressWarnings("unchecked")
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, so the field changes only between UI events.
			displays = (ArrayList<IconText>) result;
			progressBar.cancel();
			super.onPostExecute(result);
			// Must follow the swap so the adapter and the field hold the same list.
			updateDisplayListOnly();

		};

		public ArrayList<IconText> getAllApplications(Context context) {
			PackageManager pManager = context.getPackageManager();
			ArrayList<IconText> displays = new ArrayList<IconText>();
			try {
				List<PackageInfo> packages = pManager.getInstalledPackages(0);
				for (PackageInfo packageInfo : packages) {
					if (packageInfo != null) {
						String packageName = packageInfo.packageName;
						IconText iconText = ProcessCollectorUtil
								.getNewIconText(pManager, context, packageName);
						if (!ProcessCollectorUtil
								.isInExcludePackList(packageName)) {
							displays.add(iconText);
						}
					}
				}
			} catch (Exception ex) {
			}
			// Uses IconText's natural ordering, so IconText must be Comparable.
			Collections.sort(displays);
			return displays;
		}
	}

}
