/*
 * Lists installed packages, minus those ProcessCollectorUtil excludes, and opens the system
 * uninstall prompt for a tapped row or for every checked row. Loading runs in an AsyncTask:
 * onPreExecute shows a spinner dialog, the background step builds and sorts the list, and
 * onPostExecute swaps it into the displays field, closes the dialog and rebinds the adapter. The
 * displays list and checkAllState are shared by the button handlers, the check-all toggle and the
 * loader.
 */
package com.obrofen.taskManager.ui.uninstall;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.ui.IconTextArrayAdapter;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UninstallActivity extends ListActivity implements AdapterView.OnItemClickListener, DialogInterface.OnCancelListener, DialogInterface.OnClickListener  {
	private ResourceLoaderThread resourceThread;
	private ArrayList<IconText> displays = new ArrayList<IconText>();
	/**
	 * Starts false, so the check-all icon first shows the unchecked image; each tap flips it and
	 * copies the new value to every row.
	 */
	private boolean checkAllState = false;

	private ProgressDialog progressBar;	
	private Resources resources = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.uninstall_listview);

		Button refreshButton = (Button) findViewById(R.id.buttonRefresh);
		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateTaskList();
			}
		});


		Button uninstallButton = (Button) findViewById(R.id.buttonUninstall);
		uninstallButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IconText information;
				// Fires one ACTION_DELETE intent per checked row, so with three rows checked,
				// three uninstall prompts are started in turn.
				for (int i = 0; i < displays.size(); i++) {
					information = displays.get(i);
					if (information.isChecked) {
						uninstallApplication(information.packageName);
					}
				}
			}
		});


		// Assigned before the check-all listener is set, because its click handler reads this
		// field.
		resources = getResources();
		ImageView checkAll = (ImageView) findViewById(R.id.checkAll);
		checkAll.setMinimumHeight(35);
		checkAll.setMinimumWidth(35);

		if (checkAllState) {
			checkAll.setImageDrawable(resources.getDrawable(R.drawable.checked2));		
		} else {
			checkAll.setImageDrawable(resources.getDrawable(R.drawable.uncheck2));		
		}

		checkAll.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {					
				ImageView view = (ImageView) v;			

				if (checkAllState) {
					view.setImageDrawable(resources.getDrawable(R.drawable.uncheck2));		
				} else {
					view.setImageDrawable(resources.getDrawable(R.drawable.checked2));	
				}

				// Example: with three rows, the first tap sets the flag to true and marks all
				// three checked, after the icon has already switched to the checked image.
				checkAllState = !checkAllState;
				IconText currentLine;
				for (int i = 0; i < displays.size(); i++) {
					currentLine = displays.get(i);
					currentLine.isChecked = checkAllState;
				}

				updateView();
			}					
		});

		// Created before updateTaskList, because the loader's onPreExecute shows this dialog.
		progressBar = new ProgressDialog(this);	
		progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);		
		progressBar.setMessage("Loading");
		progressBar.setIndeterminate(true);
		progressBar.setOnCancelListener(this);


		updateTaskList();
	}




	private void updateView() {	
		setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
	}




	/**
	 * Starts the loader and immediately binds whatever displays holds now, which on first launch
	 * is the empty list; the loaded list replaces it when the task completes.
	 */
	private void updateTaskList() {

		try {
			initResourceThread();	
			setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
		} catch (Exception e) {}	
	}






	private void updateDisplayListOnly() {
		try {	
			setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
		} catch (Exception e) {}
	}



	@Override
	protected void onResume() {
		super.onResume();
	}



	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position indexes the displays list bound to the screen; a tap uninstalls that one
		// package whatever its check state.
		IconText iconText = displays.get(position);		
		uninstallApplication(iconText.packageName);
	}


	public void uninstallApplication(String packageName) {		
		Intent intent = new Intent(Intent.ACTION_DELETE);
		// Builds a package-scheme URI naming the app, which ACTION_DELETE uses to pick the package
		// to remove.
		Uri packageURI = Uri.fromParts("package", packageName, null);
		intent.setData(packageURI);		
		startActivity(intent);
	}


	private void initResourceThread() {
		resourceThread = new ResourceLoaderThread(this);	
		// The Object[] cast passes a null varargs array rather than an array holding null; the
		// parameters are never read.
		resourceThread.execute((Object[])null);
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



		@Override
		protected Object doInBackground(Object... params) {	
			// Reads a new list on the background thread; onPostExecute puts it in the field and
			// rebinds, so a tap always indexes the list on screen.
			return getAllApplications(context);
		}


		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, so replacing the shared field here does not race the click
			// handlers.
			displays = (ArrayList<IconText>) result;
			progressBar.cancel();	
			super.onPostExecute(result);
			updateDisplayListOnly();
		}       


		
		public ArrayList<IconText> getAllApplications(Context context) {
			PackageManager pManager = context.getPackageManager();	
			// This local list shadows the field, so the list on screen is untouched until
			// onPostExecute.
			ArrayList<IconText> displays = new ArrayList<IconText>();
			try {
				List<PackageInfo> all = pManager.getInstalledPackages(0);
				for (PackageInfo info : all) {
					if (info != null) {
						String packageName = info.packageName;

						// An IconText is built for every package, excluded ones included, before
						// the exclude check runs.
						IconText iconText = ProcessCollectorUtil.getNewIconText(pManager, context, packageName);						
						if (!ProcessCollectorUtil.isInExcludePackList(packageName)) {
							displays.add(iconText);
						}					


					}
				}
			} catch (Exception e) {

			}


			// Sorting uses IconText's own Comparable order; if getInstalledPackages throws,
			// whatever was gathered so far is still sorted and returned.
			Collections.sort(displays);
			return displays;
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}


	/**
	 * Registered on the loading dialog; cancelling it only closes the dialog and does not stop the
	 * loader.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

	}


	@Override
	public void onClick(DialogInterface dialog, int which) {

	}




}
