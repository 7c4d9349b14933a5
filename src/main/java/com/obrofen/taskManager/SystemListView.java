/*
 * Shows running system processes in a read-only list, loading it when created and reloading it on
 * each Refresh tap.
 */
package com.obrofen.taskManager;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obrofen.taskManager.util.ProcessCollectorUtil;

import java.util.ArrayList;

public class SystemListView extends ListActivity {
	private ArrayList<IconText> displays; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemlistview);
		updateTaskList();
		Button refreshButton = (Button) findViewById(R.id.buttonRefresh); 
		refreshButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				updateTaskList();
			}
		});

	}

	private void updateTaskList(){
		// Any exception while collecting or binding is swallowed, so the list already shown stays.
		// On the first load, that leaves the list empty.
		try{
			displays = ProcessCollectorUtil.getRunningSystemProcesses(this);
			setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, displays));
		}catch(Exception e){}
	}

}
