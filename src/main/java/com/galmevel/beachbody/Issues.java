/*
 * Shows a searchable list of issues for the magazine named by the "MAG_ID" extra and opens Article
 * for the tapped one. onCreate applies colours and a background from the "appprefs" preferences,
 * wires the home button and search box, then starts DownloadInternetContent. In the background,
 * populateList fetches rows through UIController and decodes each "image" into a Bitmap, storing
 * the rows in completeList; onPostExecute copies them into list and binds an ArticleAdapter. The
 * search watcher refills list from completeList, and onListItemClick reads rows back out of list,
 * so list must always be the array behind the current adapter.
 */
package com.galmevel.beachbody;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.utils.ActivityConstants;
import com.org.utils.Configurations;
import com.org.utils.ImageDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Issues extends ListActivity {

	/**
	 * Set to the application context in onCreate and used for the adapters and the Article intent,
	 * so it is null until onCreate has run.
	 */
	public static Context context;
	ListView subscriptionListView;
	/**
	 * Rows currently shown. onPostExecute replaces the array, while the search watcher clears and
	 * refills it in place before building a new adapter on it.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
	ArticleAdapter adapter;
	private UIController uiController;
	String magID;
	TextView noContentTextView;
	EditText searchEditText;
	boolean serchButtonClicked = false;
	
	/**
	 * Unfiltered rows with images already decoded; every search starts from this list, so a search
	 * never narrows an earlier result.
	 */
	ArrayList<HashMap<String, Object>> completeList = new ArrayList<HashMap<String,Object>>();
	private View rootContainer;
	RelativeLayout actionBarPanel;
	private ImageView homeImageView;
	private TextView titleTextView;
	
	/**
	 * Marks this screen as the current one.
	 */
	@Override
	protected void onResume() {
		
		super.onResume();
		DataCacher.getDefaultInstance().currentScreen = Issues.class;
	}

	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		// Any setup exception, such as null extras when the screen is started without them, is
		// only printed, which can leave the screen partly wired.
		try{
			
			setContentView(R.layout.article_list);
			rootContainer = findViewById(R.id.rootContainer);
			SharedPreferences settings = getSharedPreferences("appprefs", Context.MODE_PRIVATE);
			
			//check for the background image.
			if(DataCacher.getDefaultInstance().icon_view_background_image!=null){
				
				// A cached background image takes priority over the stored colour and is decoded
				// again each time the screen is created.
				rootContainer.setBackgroundDrawable(new BitmapDrawable(ImageDecoder.convertBinaryToImage(DataCacher.getDefaultInstance().icon_view_background_image)));
			}else{
				
				// -11 is the value returned when the key is missing, so only a stored colour
				// replaces the layout's own background.
				int background_color = settings.getInt("background_color", -11);
				if (background_color != -11) {
					rootContainer.setBackgroundColor(background_color);
				}
			}
			
			
			// get the reference of no content textview
			noContentTextView = (TextView) findViewById(R.id.noContentTextView);
			
			// get the reference of the action bar panel
			actionBarPanel = (RelativeLayout)findViewById(R.id.actionBarPanel);
			// Here the missing-key default is -1, so a stored -1 (opaque white as an ARGB int) is
			// treated the same as no setting.
			int topBarColor = settings.getInt("top_bar_color", -1);
			if (topBarColor != -1) {
				actionBarPanel.setBackgroundColor(topBarColor);
			}
			
			homeImageView = (ImageView)findViewById(R.id.homeImageView);
			homeImageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent homeIntent = new Intent(Issues.this, Home.class);
					startActivity(homeIntent);
				}
			});
			
			// Swaps the icon for press feedback. Returning false leaves the event unconsumed, so
			// the click listener still opens Home.
			homeImageView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
				
					if(event.getAction() == MotionEvent.ACTION_DOWN){

						homeImageView.setImageResource(R.drawable.home_icon_enabled);
					}else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP){
						
						homeImageView.setImageResource(R.drawable.home_icon_original);
					}
					return false;
				}
			});
			
			// The parent directory name passed in by the caller becomes the screen title.
			String directory = getIntent().getExtras().getString("ParentDir");
			titleTextView = (TextView)findViewById(R.id.titleTextView);
			titleTextView.setText(directory);
			int top_bar_font_color = settings.getInt("top_bar_font_color", -11);
			if (top_bar_font_color != -11) {
				titleTextView.setTextColor(top_bar_font_color);
			}
		
			magID = getIntent().getExtras().getString("MAG_ID");
			context = getApplicationContext();
			subscriptionListView = getListView();
			
			// get the searchEditText reference.
			searchEditText = (EditText)findViewById(R.id.EditText01);
			
			// Search is shown or hidden only by the build-time flag; the watcher below is attached
			// either way.
			if(Configurations.SEARCH_ISSUES_ENABLED)
			{
				searchEditText.setVisibility(View.VISIBLE);
			}
			else
			{
				searchEditText.setVisibility(View.GONE);
			}
			
			uiController = UIController.getInstance();

			// Runs populateList in the background. completeList is replaced there and list in
			// onPostExecute, so search results are empty until it finishes.
			new DownloadInternetContent().execute();
			
			searchEditText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
					// Runs after every edit to the box, including deletions, so each keystroke
					// re-filters the full list.
					int textlength=searchEditText.getText().length();
					System.out.println("----"+textlength+"---------"+searchEditText.getText());
					
					    list.clear();
					    
					    for (Iterator<HashMap<String,Object>> itr=completeList.iterator();itr.hasNext();){
				        	
						    	HashMap<String, Object> item = itr.next();
						    	System.out.println("--Part Name--"+item.get("name"));
				        	// Matching is a case-insensitive substring test on name, then
				        	// description, name_2 and description_2. The else-if chain adds an
				        	// item at most once even if several fields match. An empty query
				        	// matches every item, because contains("") is true. "name" must be
				        	// present, or toString throws.
				        	if(item.get("name").toString().toLowerCase().contains(searchEditText.getText().toString().toLowerCase()))
				        	{
				        			list.add(item);
				        			
				        	}else if(item.containsKey("description")&&item.get("description").toString().toLowerCase().contains(searchEditText.getText().toString().toLowerCase())){
				        		
				        		list.add(item);
				        		
				        	}else if(item.containsKey("name_2")&&item.get("name_2").toString().toLowerCase().contains(searchEditText.getText().toString().toLowerCase())){
								
								list.add(item);
								
							}else if (item.containsKey("description_2")&&item.get("description_2").toString().toLowerCase().contains(searchEditText.getText().toString().toLowerCase())){
				        		
				        		list.add(item);
				        		
				        	}
				            
					    }
					    // call the custom adapter
						adapter = new ArticleAdapter("Home",list, context,false);
						subscriptionListView.setAdapter(adapter);
					
				        // The same visibility rule as onPostExecute: with zero matches the list is
				        // hidden and the no-content text is shown.
				        if(list.size() == 0){
							
							subscriptionListView.setVisibility(View.GONE);
							noContentTextView.setVisibility(View.VISIBLE);
						}else{
							subscriptionListView.setVisibility(View.VISIBLE);
							noContentTextView.setVisibility(View.GONE);
						}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				@Override
				public void afterTextChanged(Editable s) {
					
				}
		    	
		    	});

		}catch(Exception exception){
			
			System.out.println(exception.getLocalizedMessage());
		}
		
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Position indexes list, the array behind the adapter currently set, so after a search it
		// points at the filtered row rather than the full list.
		HashMap<String, Object> selectedItem = list
				.get(position);
		String selectedIssueID = selectedItem.get("issue_id").toString();

		// get the selected issue.
		Intent i = new Intent(context, Article.class);
		i.putExtra("Issue_ID", selectedIssueID);
		i.putExtra("ParentDir", selectedItem.get("name").toString());
		
		// The optional keys are forwarded as string extras only when present, so Article must
		// handle their absence.
		if(selectedItem.containsKey("enable_favorite"))
			i.putExtra("Enable_Favorite",  selectedItem.get("enable_favorite").toString());
		
		if(selectedItem.containsKey("background"))
			i.putExtra("background",  selectedItem.get("background").toString());
		
		if(selectedItem.containsKey("text_color"))
			i.putExtra("text_color",  selectedItem.get("text_color").toString());
		
		startActivity(i);

	}

	/**
	 * Called from doInBackground, off the UI thread. It returns true only when the server returned
	 * at least one row; null or empty results return false.
	 */
	private boolean populateList() {

		boolean flag = false;
		
		// get list.
		ArrayList<HashMap<String, Object>> rows = uiController.GetIssuesMapList(this, Configurations.PRODUCT_ID, ActivityConstants.getDEVICE_ID(this), magID);
		
		if (rows != null && rows.size() > 0) {
			
			ArrayList<HashMap<String, Object>> tempList = new ArrayList<HashMap<String,Object>>();
			
			for(int i = 0; i < rows.size(); i++)
			{
				try {
					
					
					HashMap<String,Object> selectedItem = rows.get(i);
					// The "image" value arrives as bytes and is replaced in the same map by a
					// Bitmap, or null when empty, which is the form ArticleAdapter receives. A row
					// whose decoding throws is skipped: five rows with one failure leave four.
					byte [] barray =(byte[])selectedItem.get("image");
					
					if(barray != null && barray.length > 0)
					{
						Bitmap converted = ImageDecoder.convertBinaryToImage(barray);
						selectedItem.put("image", converted);
						tempList.add(selectedItem);
					}else
					{
						selectedItem.put("image", null);
						tempList.add(selectedItem);
					}
					
					
					
			        
				} catch (Exception e) {
					
					System.out.println(e.getLocalizedMessage());
				}
				
			}
			
			flag = true;
			// Refilled with the same maps as list, so filtering reuses the decoded bitmaps. It is
			// filled in a local and replaced in one step, and list is replaced from it in
			// onPostExecute, so the search watcher on the UI thread never clears or iterates a
			// list this thread is still filling.
			ArrayList<HashMap<String,Object>> all = new ArrayList<HashMap<String,Object>>();

			for(Iterator<HashMap<String,Object>> itr=tempList.iterator();itr.hasNext();){
	        	
				
				HashMap<String,Object> item = itr.next();
	        	all.add(item);
	        	
			}
			completeList = all;
			
		} else if (rows == null) {
			// keep an empty list so the screen can show the no content message
			list = new ArrayList<HashMap<String,Object>>();
		}
				

		return flag;
	}

	class DownloadInternetContent extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			// Runs populateList on a worker thread; the network fetch and image decoding stay off
			// the UI thread.
			return populateList();
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// On failure list keeps what it held, which is empty on first load, so the check below
			// shows the no-content text.
			if (result) {
				list = new ArrayList<HashMap<String,Object>>(completeList);
				// call the custom adapter
				adapter = new ArticleAdapter("Home",list, context,false);
				subscriptionListView.setAdapter(adapter);
			}
			
			
			if(list.size() == 0){
				
				subscriptionListView.setVisibility(View.GONE);
				noContentTextView.setVisibility(View.VISIBLE);
			}else{
				subscriptionListView.setVisibility(View.VISIBLE);
				noContentTextView.setVisibility(View.GONE);
			}
		}
	}

}
