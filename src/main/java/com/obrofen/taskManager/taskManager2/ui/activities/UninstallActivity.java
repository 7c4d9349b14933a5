package com.obrofen.taskManager.taskManager2.ui.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.R;
import com.obrofen.taskManager.taskManager2.util.ApplicationInfoSortComparator;
import com.obrofen.taskManager.taskManager2.util.IconTextDescendingNameSortComparator;
import com.obrofen.taskManager.taskManager2.util.IconTextDescendingSizeSortComparator;
import com.obrofen.taskManager.taskManager2.util.IconTextSizeSortComparator;
import com.obrofen.taskManager.ui.IconTextArrayAdapter;
import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Displays list of installed applications allowing user to choose one or more of them to uninstall
 */
public class UninstallActivity extends ListActivity implements AdapterView.OnItemClickListener, DialogInterface.OnCancelListener, DialogInterface.OnClickListener{
	private ArrayList<IconText> displays = new ArrayList<IconText>();
	private boolean checkAllState = false;
	private Resources resources = null;
	private boolean ascendingSort = true;
	private volatile long currentPackageSize = 0;
	/**
	 * Build.VERSION.SDK is a string, so it is parsed to compare levels numerically.
	 */
	public int sdk_version = Integer.parseInt(Build.VERSION.SDK);
	private ResourceLoaderThread resourceThread;
	/**
	 * Number of applications loaded and sized by each background task.
	 */
	private int PORTION_SIZE = 20;
	private int portionStartNum = 0;
	private List<ApplicationInfo> applications;
	private boolean listIsComplete = false;
	private ApplicationsTabActivity tabActivity;
	private PackageManager pManager;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uninstall);
		tabActivity = (ApplicationsTabActivity) getParent();
		
		resources = getResources();
		pManager = getPackageManager();
		
		registerForContextMenu(getListView());
		updateTaskList();
	}

	public void onButtonUninstallClick(View v){
		for(int i = 0; i < displays.size(); i++){
			IconText iconText = displays.get(i);
			
			// Each checked entry opens its own system delete screen.
			if(iconText.isChecked){
				uninstallApplication(iconText.packageName);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//Move home screen to the top
		Intent returnHome = new Intent(UninstallActivity.this, HomeActivity.class);
		returnHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(returnHome);
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		switch (item.getItemId()) {
			case 1:// uninstall
			uninstallApplication(getPackageName(info.position));
			return true;
	          case 2:
	        	  startApplicationDetailsActivity(getPackageName(info.position));
	        	  return true;
		default:
			return super.onContextItemSelected(item);
		}
	}
	
	 @Override
	  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		 	super.onCreateContextMenu(menu, v, menuInfo);
	        menu.setHeaderTitle(getResources().getString(R.string.actions));
	        // Item ids 1 and 2 must match the cases in onContextItemSelected.
	        menu.add(0, 1, 0, "Uninstall");
	        menu.add(0, 2, 0, "App Details");
	  }
	
	private void startApplicationDetailsActivity(String packageName) {
		Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
        // SDK levels above 7 read the package from the "pkg" extra; older levels use the longer
        // key.
        if (sdk_version > 7) {
            intent.putExtra("pkg", packageName );
        } else {
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName );
        }
        startActivity(intent);
	}
	
	//Check all button click
	public void onCheckAllClick(View v){
		ImageView check = (ImageView)v;
		// The icon chosen here shows the state after the toggle below. When everything was
		// checked, the unchecked image appears and every row is cleared.
		if(this.checkAllState){
			//Uncheck all
			check.setImageDrawable(resources.getDrawable(R.drawable.uncheck2));
		} else {
			//Check all
			check.setImageDrawable(resources.getDrawable(R.drawable.checked2));
		}
		this.checkAllState = !checkAllState;
		for(int i = 0; i < displays.size(); i++){
			IconText currentLine=displays.get(i);
			currentLine.isChecked = checkAllState;
		}
		updateDisplayListOnly();
	}
	
	//Change sort by name
	public void onNameColumnClick(View v){
		TextView t = (TextView)v;
		Drawable[] d = t.getCompoundDrawables();
		Drawable arrow_up = resources.getDrawable(R.drawable.ic_arrow_up);
		Drawable arrow_down = resources.getDrawable(R.drawable.ic_arrow_down);
		
		//If the column already shows an arrow toggle ascending/descending - in other case sort as default
		
		if(d[0]!=null){
			if(ascendingSort){
				t.setCompoundDrawablesWithIntrinsicBounds(arrow_down, null, null, null);
				Collections.sort(displays, new IconTextDescendingNameSortComparator());
				ascendingSort = false;
			} else {
				t.setCompoundDrawablesWithIntrinsicBounds(arrow_up, null, null, null);
				Collections.sort(displays);
				ascendingSort = true;
			}
		} else { // column had no arrow
			t.setCompoundDrawablesWithIntrinsicBounds(arrow_up, null, null, null);
			//Default sorting of name column
			Collections.sort(displays);
			ascendingSort = true;
			//Remove arrow from size column
			TextView sizeColumn = (TextView) findViewById(R.id.UninstallActivitySizeColumn);
			if(sizeColumn != null){
				sizeColumn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
		
		//Update display
		updateDisplayListOnly();
	}
	
	
	/**
	 * getPackageSizeInfo is looked up by reflection and reports through an observer callback. This
	 * method turns that callback into a blocking return value.
	 */
	public long getPackageSize(String packageName) throws Exception {
		PackageManager packageManager = getPackageManager();
	    Method method = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
	    
	    // -1 marks "no answer yet". The loop below polls every 10 ms until the observer overwrites
	    // it, so this call blocks the calling thread. The result travels through a shared field,
	    // so only one size query may run at a time.
	    currentPackageSize = -1;
		method.invoke(packageManager, packageName, new IPackageStatsObserver.Stub() {
	            @Override
	            public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded)
	                            throws RemoteException {
	                // Total is code plus data plus cache. For example, 4 MB code, 1 MB data and
	                // 0.5 MB cache give 5.5 MB. A failed query gives 0.
	                currentPackageSize = succeeded ? packageStats.codeSize + packageStats.dataSize + packageStats.cacheSize : 0;
	                
	            }
	    });
	    //Wait until the observer reports the size
	    while(currentPackageSize == -1){
	    	Thread.sleep(10);
	    }
	    return currentPackageSize;
	}
	
	//Refresh installed applications list
	public void onButtonRefreshClick(View v){
		updateTaskList();
	}
	
	public void onSizeColumnClick(View v){
		
		//Show up/down arrows next to button
		TextView t = (TextView)v;
		Drawable[] d = t.getCompoundDrawables();
		Drawable arrow_up = resources.getDrawable(R.drawable.ic_arrow_up);
		Drawable arrow_down = resources.getDrawable(R.drawable.ic_arrow_down);
		
		//If the column already shows an arrow toggle ascending/descending - in other case sort as default
		
		if(d[0]!=null){
			if(ascendingSort){
				t.setCompoundDrawablesWithIntrinsicBounds(arrow_down, null, null, null);
				Collections.sort(displays, new IconTextDescendingSizeSortComparator());
				ascendingSort = false;
			} else {
				t.setCompoundDrawablesWithIntrinsicBounds(arrow_up, null, null, null);
				Collections.sort(displays, new IconTextSizeSortComparator());
				ascendingSort = true;
			}
		} else { // column had no arrow
			t.setCompoundDrawablesWithIntrinsicBounds(arrow_up, null, null, null);
			//Default sorting of size column
			Collections.sort(displays, new IconTextSizeSortComparator());
			ascendingSort = true;
			//Remove arrow from name column
			
			TextView nameColumn = (TextView)findViewById(R.id.UninstallActivityNameColumn);
			if(nameColumn != null){
				nameColumn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
		//Update display
		updateDisplayListOnly();
	
	}//end onSizeColumnClick
	
	
	public void onHomeClick(View home){
		Intent launcher = new Intent(UninstallActivity.this, HomeActivity.class);
		launcher.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(launcher);
	}
	public void onRefreshClick(View refresh){
		updateTaskList();
	}
	
	public void enableProgressBar(boolean value){
		if(tabActivity != null){
			tabActivity.enableProgressBar(value);
		}
	}
	private void updateTaskList() {
		try {
			// Counters and the list are reset before the loader starts, so a refresh begins again
			// from the first application; a loader still running is cancelled, so that it neither
			// adds its portion nor starts another.
			if (resourceThread != null) {
				resourceThread.cancel(false);
			}
			this.listIsComplete = false;
			this.portionStartNum = 0;
			//Getting available applications
			applications = pManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			// Read and sorted again on every reload; portions are read in this order.
			Collections.sort(applications, new ApplicationInfoSortComparator(pManager));
			enableProgressBar(true);
			this.displays.clear();
			
			//Init thread that loads applications to display
			initResourceThread();
			
			this.setListAdapter(new IconTextArrayAdapter(this,
					android.R.layout.simple_list_item_1, displays));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void updateDisplayListOnly(){
		try{
			
			this.setListAdapter(new IconTextArrayAdapter(this,
					android.R.layout.simple_list_item_1, displays));
		} catch (Exception e){
			
		}
	}
	
	private String getPackageName(int position) {
		return getPackageName(displays.get(position));
	}

	private String getPackageName(IconText icon) {
		String str = icon.packageName;
		// Falls back to the displayed text when the entry has no package name.
		if (str == null) {
			str = icon.mText;
		}
		return str;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		IconText text = displays.get(position);
		uninstallApplication(text.packageName);
		
		// The delete screen is only started here. The list reloads right away, not after the
		// uninstall finishes.
		updateTaskList();
	}
	
	public void uninstallApplication(String packageName) {
		Intent deleteIntent = new Intent(Intent.ACTION_DELETE);
		Uri packageUri = Uri.fromParts("package", packageName, null);
		deleteIntent.setData(packageUri);
		startActivity(deleteIntent);
	}
	
	private void initResourceThread(){
    	resourceThread = new ResourceLoaderThread(this);
    	resourceThread.execute((Object[])null);
    }
	
	//Loads the applications portion by portion, starting the next portion when one is done
	public class ResourceLoaderThread extends AsyncTask {
		private Context context;
		
		protected void onPreExecute() {
			super.onPreExecute();
		}

		ResourceLoaderThread(Context context) {
			this.context = context;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			// The portion is added to displays on the UI thread, in onPostExecute.
			return getDownloadedApplications(context);
		}

		@SuppressWarnings("unchecked")
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			displays.addAll((ArrayList<IconText>) result);
			
			// Each task covers PORTION_SIZE entries. With 45 applications the tasks read 0–19,
			// 20–39 and 40–44. After the third, portionStartNum is 60, past the size, so the list
			// is complete. An empty list completes after one pass.
			portionStartNum+= PORTION_SIZE;
			if(portionStartNum == applications.size() || portionStartNum > applications.size()){
				listIsComplete = true;
			}
			
			updateDisplayListOnly();
			if(listIsComplete){
				enableProgressBar(false);
			} else {
				// The next portion starts only after this one has been shown. So at most one
				// loader runs at a time, and rows appear in batches of up to 20.
				initResourceThread();
			}
		}
		
		public ArrayList<IconText> getDownloadedApplications(Context context) {
			ArrayList<IconText> tempDisplay = new ArrayList<IconText>();
			// The loop is bounded by both the portion end and the list size, so the last
			// portion may be shorter than PORTION_SIZE.
			for (int i = portionStartNum; i < applications.size() && i < portionStartNum + PORTION_SIZE; i++) {
				// Any exception, including one from a size query, skips only this application.
				try {
					ApplicationInfo info = applications.get(i);
					
					if(info == null){
						continue;
					}
					String packagename = info.packageName;
					
					//Only updated system apps and non-system apps can be uninstalled
					boolean status = false;
					// Updated system apps and non-system apps are kept; every other system app is
					// skipped.
					if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
	                    status=true;
	                } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
	                    status=true;
	                }
	                
					if (status) {
						IconText text = ProcessCollectorUtil.getNewIconText(pManager, info, context, packagename);
	 					text.size = getPackageSize(packagename);
						tempDisplay.add(text);
					}
			
				} catch (Exception e) {

				}
			}
			return tempDisplay;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	

}//end class UninstallActivity
