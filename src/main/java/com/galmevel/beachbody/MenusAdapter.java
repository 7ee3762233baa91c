/*
 * Lays a flat list of menu items out across ViewPager pages, with pages counted at nine items
 * each. When there are more than six items each page inflates a nine-slot layout; otherwise a
 * six-slot page is used. Each slot maps to an absolute list index and reports clicks with that
 * index to MenuHandler.onItemClick, and each built page hands its banner ImageView to the handler.
 * updateData swaps the list, and because getItemPosition returns POSITION_NONE, every shown page
 * is rebuilt from the new data.
 */
package com.galmevel.beachbody;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * this is the adapter class for the home screen.
 *
 */
public class MenusAdapter extends PagerAdapter {

	MenuHandler handler;
	ArrayList<HashMap<String, Object>> list;
	Context context;
	
	/**
	 * Implemented by the owning screen. setBannerView is called once for each page built, so the
	 * handler ends up holding the most recently built page's banner.
	 */
	public static interface MenuHandler {

		public void onItemClick(int index);

		public void setBannerView(ImageView bannerImageView);
	}

	public MenusAdapter(Context context, MenuHandler handler, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.handler = handler;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Ceiling of size/9. For example, 20 items give 20/9 = 2 with remainder 2, so 3 pages; 9
		// items give 1 page; an empty list gives 0 pages.
		return list.size() % 9 == 0 ? (list.size() / 9) : ((list.size() / 9) + 1);
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View view;
		// This branch depends on the list size, not the page. With six or fewer items getCount is
		// 1, so the six-slot layout only ever appears as page 0.
		if(list.size() > 6){
			view = inflater.inflate(R.layout.menu_page, null, false);
			
			View menuButton1 = view.findViewById(R.id.menuButton1);
			// Absolute index is page times nine plus slot, so page 2 slot 0 is item 18; with 20
			// items that page shows 18 and 19 and hides seven slots.
			initItemView(position * 9 + 0, menuButton1);

			View menuButton2 = view.findViewById(R.id.menuButton2);
			initItemView(position * 9 + 1, menuButton2);

			View menuButton3 = view.findViewById(R.id.menuButton3);
			initItemView(position * 9 + 2, menuButton3);

			View menuButton4 = view.findViewById(R.id.menuButton4);
			initItemView(position * 9 + 3, menuButton4);

			View menuButton5 = view.findViewById(R.id.menuButton5);
			initItemView(position * 9 + 4, menuButton5);

			View menuButton6 = view.findViewById(R.id.menuButton6);
			initItemView(position * 9 + 5, menuButton6);

			View menuButton7 = view.findViewById(R.id.menuButton7);
			initItemView(position * 9 + 6, menuButton7);

			View menuButton8 = view.findViewById(R.id.menuButton8);
			initItemView(position * 9 + 7, menuButton8);

			View menuButton9 = view.findViewById(R.id.menuButton9);
			initItemView(position * 9 + 8, menuButton9);

		}else{
			view = inflater.inflate(R.layout.simple_menu_page, null, false);
			
			View menuButton1 = view.findViewById(R.id.menuButton1);
			initItemView(position * 6 + 0, menuButton1);

			View menuButton2 = view.findViewById(R.id.menuButton2);
			initItemView(position * 6 + 1, menuButton2);

			View menuButton3 = view.findViewById(R.id.menuButton3);
			initItemView(position * 6 + 2, menuButton3);

			View menuButton4 = view.findViewById(R.id.menuButton4);
			initItemView(position * 6 + 3, menuButton4);

			View menuButton5 = view.findViewById(R.id.menuButton5);
			initItemView(position * 6 + 4, menuButton5);

			View menuButton6 = view.findViewById(R.id.menuButton6);
			initItemView(position * 6 + 5, menuButton6);
		}
		
		ImageView bannerImageView = (ImageView) view.findViewById(R.id.bannerImageView);
		handler.setBannerView(bannerImageView);
		

		((ViewPager) collection).addView(view, 0);
		return view;
	}

	private void initItemView(final int fullPosition, final View view) {

		// hide slots past the end of the list
		if (fullPosition >= list.size()) {
			// INVISIBLE rather than GONE keeps the empty slot's space, so a partly filled last
			// page keeps the same grid shape.
			view.setVisibility(View.INVISIBLE);
			return;
		}

		HashMap<String, Object> selectedValue = list.get(fullPosition);

		// get and set the item name.
		TextView nameTextView = (TextView) view.findViewById(R.id.nameTextView);
		nameTextView.setText(selectedValue.get("name").toString());
		
		// favorite_name overrides the displayed name when present; "name" is still read first and
		// must be present.
		if(selectedValue.containsKey("favorite_name"))
			nameTextView.setText(selectedValue.get("favorite_name").toString());
		
		SharedPreferences settings = getContext().getSharedPreferences("appprefs", Context.MODE_PRIVATE);
		// -11 means no stored colour, so the layout's text colour stays. Preferences are read
		// again for every slot.
		int fontColor = settings.getInt("menu_font_color", -11);
		if (fontColor != -11) {
			nameTextView.setTextColor(fontColor);
		}

		// get and set the icon
		Bitmap img = (Bitmap) selectedValue.get("image");
		// Expects an already decoded Bitmap; without one, the freshly inflated layout's default
		// icon stays.
		if (img != null) {
			ImageView iconImageView = (ImageView) view.findViewById(R.id.iconImageView);
			iconImageView.setImageBitmap(img);
		}
		
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handler.onItemClick(fullPosition);
				
			}
		});
		
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					// A zero-length, fill-after animation sets the item to 50% opacity at once.
					// Release, cancel or outside restores full opacity the same way. Returning
					// false lets the click still fire.
					Animation animation = new AlphaAnimation(1.f, .5f);  // dim the item while pressed
					animation.setFillAfter(true);
					animation.setDuration(0);
					view.setAnimation(animation);
					animation.startNow();
					view.startAnimation(animation);

				}else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP){
					
					view.clearAnimation();
					Animation animation = new AlphaAnimation(1.f, 1f);  // restore full opacity
					animation.setFillAfter(true);
					animation.setDuration(0);
					view.setAnimation(animation);
					animation.startNow();
					view.startAnimation(animation);
				}
				
				return false;
			}
		});
	}

	

	private Context getContext(){
		return context;
	}
	
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	@Override
	public void finishUpdate(View view) {
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((View) object);

	}

	@Override
	public Parcelable saveState() {
		// No pager state is saved, and restoreState ignores its argument, so pages are always
		// rebuilt from the current list.
		return null;
	}
	
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}
	
	@Override
	public void startUpdate(View view) {
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are never kept across updateData, so each shown page is rebuilt from the new list.
		return POSITION_NONE;
	}

	/**
	 * The new list replaces the old reference without copying; later changes the caller makes to
	 * it show up on the next rebuild.
	 */
	public void updateData(ArrayList<HashMap<String, Object>> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

}
