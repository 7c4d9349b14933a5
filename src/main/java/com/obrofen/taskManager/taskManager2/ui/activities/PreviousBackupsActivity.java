package com.obrofen.taskManager.taskManager2.ui.activities;

import android.app.ListActivity;
import android.os.Bundle;

import com.obrofen.taskManager.IconText;
import com.obrofen.taskManager.ui.IconTextArrayAdapter;

import java.util.ArrayList;

/**
 * The Backups tab: lists the previous backups. No backup is made yet (Home says backup is still
 * being implemented), so the list is empty.
 */
public class PreviousBackupsActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setListAdapter(new IconTextArrayAdapter(this, android.R.layout.simple_list_item_1, new ArrayList<IconText>()));
	}
}
