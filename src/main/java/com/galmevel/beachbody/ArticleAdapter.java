/*
 * Binds the list rows to row views and gives the list a letter index for fast scrolling. The
 * constructor maps the uppercased first letter of each row name to a row position and sorts those
 * letters into sections, and getPositionForSection reads that map back. getView reuses recycled
 * views through ViewHolder and draws each row either as a full-width banner or as icon, title and
 * subtitle. It also shows a star that adds or removes the row in DataCacher's favorites, keyed by
 * the row name.
 */
package com.galmevel.beachbody;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class ArticleAdapter extends BaseAdapter implements SectionIndexer {

	/**
	 * Held by reference, not copied. Article clears and refills this same list while searching.
	 */
	ArrayList<HashMap<String, Object>> list = null;

	private LayoutInflater inflater = null;

	/**
	 * Built once in the constructor, so it does not follow later changes to list.
	 */
	HashMap<String, Integer> alphaIndexer;
	String[] sections;
	Context context;
	private String title;
	private boolean isHomeMenu;


	public ArticleAdapter(
			String title,
			ArrayList<HashMap<String, Object>> tempList,
			Context context,
			boolean isHomeMenu
		) {
		this.title = title;
		list = tempList;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.isHomeMenu = isHomeMenu;

		// / fastscroller --------------------- //
		alphaIndexer = new HashMap<String, Integer>();
		// Later rows overwrite earlier ones for the same letter. For example, names "Apple",
		// "avocado", "Banana" at 0, 1, 2 give A→1 and B→2, so sections is ["A", "B"].
		int i = -1;
		for (HashMap<String, Object> x : list) {
			i++;
			// Rows with a null or empty name get no section.
			if (x.get("name") != null && !(x.get("name").equals(""))) {
				String ch = x.get("name").toString().substring(0, 1);
				ch = ch.toUpperCase();
				alphaIndexer.put(ch, i);
			}
		}

		Set<String> sectionLetters = alphaIndexer.keySet();

		// create a list from the set to sort
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

		// Natural String order; because letters were uppercased, lower- and upper-case names share
		// a section.
		Collections.sort(sectionList);

		sections = new String[sectionList.size()];

		sectionList.toArray(sections);

	}

	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the position itself, not the row map; rows are read from list directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder;
		// A view is inflated only when none is recycled; otherwise its cached holder is reused, so
		// every visibility below is set again for each row.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.custom_row_layout, null);
			holder = new ViewHolder();

			holder.text = (TextView) vi.findViewById(R.id.txtname);
			holder.desc = (TextView) vi.findViewById(R.id.txtDesc);
			holder.image = (ImageView) vi.findViewById(R.id.imageIcon);
			holder.banner = (ImageView) vi.findViewById(R.id.banner);
			holder.starIcon = (ImageView) vi.findViewById(R.id.starIcon);

			holder.rootCustomContainer = (RelativeLayout) vi.findViewById(R.id.rootCustomContainer);

			vi.setTag(holder);
		}else{
			holder = (ViewHolder) vi.getTag();
		}
		
		if (DataCacher.getDefaultInstance().icon_view_background_image != null) {
		} 

		
		// Preferences are read on every bind. -11 means no font color was stored, and then the
		// text colors are left unchanged.
		SharedPreferences settings = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);		
		int fontColor = settings.getInt("menu_font_color", -11);
		if (fontColor != -11) {

			holder.text.setTextColor(fontColor);
			holder.desc.setTextColor(fontColor);
		}

		final HashMap<String, Object> selectedValue = list.get(position);

		// A banner row shows only its image across the row and hides icon and texts; with no image
		// the row shows nothing.
		if (selectedValue.containsKey("is_banner")
				&& selectedValue.get("is_banner").equals("true")) {

            Bitmap img = (Bitmap) selectedValue.get("image");
            if (img != null) {
                holder.banner.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);
                holder.desc.setVisibility(View.GONE);

                holder.banner.setImageBitmap(img);
                holder.banner.setMinimumHeight(img.getHeight());
            } else {
                holder.banner.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);
                holder.desc.setVisibility(View.GONE);
            }
			

		} else {
            holder.banner.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);
			holder.text.setText((selectedValue.get("name").toString()));
			// The subtitle prefers description_2, then name_2, and is hidden when the row has
			// neither key.
			if (selectedValue.containsKey("description_2")) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText((selectedValue.get("description_2").toString()));
            } else if (selectedValue.containsKey("name_2")) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText((selectedValue.get("name_2").toString()));
            }else{
                holder.desc.setVisibility(View.GONE);
            }

			// favorite_name, when present, replaces the title set just above.
			if (selectedValue.containsKey("favorite_name")) {
				holder.text.setText((selectedValue.get("favorite_name")
						.toString()));
			}

			Bitmap img = (Bitmap) selectedValue.get("image");
			if (img != null) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageBitmap(img);
			} else {
				holder.image.setVisibility(View.GONE);
				holder.image.setImageResource(R.drawable.white);
			}
			
			// A row named Favorites (any case) always shows the star icon, even without an image.
			if (selectedValue.get("name").toString().equalsIgnoreCase("Favorites")) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.star);
			}
		}

		boolean enableFavorites = false;

		if (selectedValue.containsKey("enable_favorite")) {
			
			// Only "1", compared ignoring case, enables the star. Any other value or a missing key
			// hides it, and so does a home-menu adapter.
			enableFavorites = "1".equalsIgnoreCase(selectedValue.get("enable_favorite").toString());
		} 

		if (!enableFavorites || this.isHomeMenu) {
			holder.starIcon.setVisibility(View.GONE);
		} else {

			holder.starIcon.setVisibility(View.VISIBLE);
			final ImageView starIcon = holder.starIcon;
			
			// Favorite state is looked up by row name, so rows with the same name share one star
			// state.
			if (DataCacher.getDefaultInstance().isFavorite(selectedValue.get("name").toString())) {
				starIcon.setImageResource(R.drawable.star);
			} else {
				starIcon.setImageResource(R.drawable.star_gray);
			}

			// The listener is set again on each bind, so a recycled star toggles the row it now
			// shows. The icon is switched before DataCacher is updated, and adding also records
			// this adapter's title.
			holder.starIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (DataCacher.getDefaultInstance().isFavorite(selectedValue.get("name").toString())) {
						// Means removing from favorites
						starIcon.setImageResource(R.drawable.star_gray);						
						
						DataCacher.getDefaultInstance().removeFromFavorite(selectedValue.get("name").toString(), selectedValue);
						
						
					} else {
						// Adding to Favorites
						starIcon.setImageResource(R.drawable.star);
						DataCacher.getDefaultInstance().addToFavorite(selectedValue.get("name").toString(), selectedValue, title);
					}
				}
			});

		}

		return vi;
	}

	public static class ViewHolder {
		public TextView text;
		public TextView desc;
		public ImageView image;
        public ImageView banner;
		public ImageView starIcon;
		
		public RelativeLayout rootCustomContainer;
	}

	// the index of the last item in the list
	// that begins with each letter

	public int getPositionForSection(int section) {
		// section must lie within sections, or the array access throws.
		return alphaIndexer.get(sections[section]);
	}

	// here we simply return section 1
	public int getSectionForPosition(int position) {
		return 1;
	}

	// here we return the array containing our sections
	public Object[] getSections() {
		return sections; // returns an array of Strings for the sections
	}
}
