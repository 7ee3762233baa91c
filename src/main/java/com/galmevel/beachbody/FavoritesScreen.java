/*
 * Shows the favorites as an expandable list styled from saved preferences. onCreate sets the
 * background from a cached image or a stored color, sets the top bar colors and the title, then
 * starts RenderDataTask. That task does no background work, so its onPostExecute binds
 * DataCacher's favorites groups and data to the list on the UI thread and expands every group.
 * onResume records this screen as the current one in DataCacher.
 */
package com.galmevel.beachbody;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.org.utils.ImageDecoder;

public class FavoritesScreen extends Activity {
	
	ExpandableListView expandableListView;
	FavoritesAdapter adapter;
	
	View actionBarPanel;
	View rootContainer;
	TextView titleTextView;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, not only on first creation, so the shared cache
		// always points at the visible screen.
		DataCacher.getDefaultInstance().currentScreen = FavoritesScreen.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_list_screen);
		
		actionBarPanel = findViewById(R.id.actionBarPanel);
		rootContainer = findViewById(R.id.rootContainer);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		
		SharedPreferences settings = this.getSharedPreferences("appprefs", MODE_PRIVATE);
		
		// -11 marks a color that was never stored
		if(DataCacher.getDefaultInstance().icon_view_background_image != null) {
			// A cached background image takes precedence, so any stored background color is
			// ignored while the image exists.
			rootContainer.setBackgroundDrawable(new BitmapDrawable(ImageDecoder.convertBinaryToImage(DataCacher.getDefaultInstance().icon_view_background_image)));
		} else {
			int background_color = settings.getInt("background_color", -11);
			if(background_color != -11) {
				rootContainer.setBackgroundColor(background_color);
			}			
		}
		
		int top_bar_color = settings.getInt("top_bar_color", -11);
		if(top_bar_color != -11) {
			actionBarPanel.setBackgroundColor(top_bar_color);
		}
		
		int top_bar_font_color = settings.getInt("top_bar_font_color", -11);
		if(top_bar_font_color != -11) {
			titleTextView.setTextColor(top_bar_font_color);
		}
				
		String favorite_name = settings.getString("favorite_name", null);
		// A null or empty stored name leaves the layout's default title in place.
		if(favorite_name != null && !favorite_name.equals(""))
			titleTextView.setText(favorite_name);
		
		
		(new RenderDataTask()).execute();
	}
	
	private class RenderDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The first result creates and attaches the adapter; any later result reuses it and
			// only swaps in the new groups and data.
			if(adapter == null) {
				adapter = new FavoritesAdapter(FavoritesScreen.this, DataCacher.getDefaultInstance().favoritesGroups, DataCacher.getDefaultInstance().favoritesData);
				expandableListView.setAdapter(adapter);
			} else {
				adapter.updateData(DataCacher.getDefaultInstance().favoritesGroups, DataCacher.getDefaultInstance().favoritesData);
			}
			
			// Passing null hides the default expand/collapse arrow.
			expandableListView.setGroupIndicator(null);
		
			int groupCount = adapter.getGroupCount();

				// The loop counts from 1 to groupCount and expands index i - 1, so three groups
				// expand 0, 1 and 2, and zero groups expand nothing.
				for(int i =1; i <= groupCount; i++)
					expandableListView.expandGroup(i - 1);
		}
		
	}
		

}
