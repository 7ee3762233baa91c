/*
 * Shows favourites in an expandable list, with one group per parent name and one child row per
 * favourite map, read from the groups list and group-to-rows map it is given. Child rows use
 * custom_row_layout and have a banner mode and a star that reflects DataCacher.isFavorite. A tap
 * on a row opens an article, issue or magazine screen, chosen by which id key the map holds.
 * Tapping a lit star removes the favourite through DataCacher, then calls updateData with
 * DataCacher's collections. Row and header colours come from the appprefs preferences, where -11
 * marks an unset value.
 */
package com.galmevel.beachbody;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.org.utils.ActivityConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritesAdapter extends BaseExpandableListAdapter {    
        
    Context context;
    
    /**
     * Group names in display order; each must be a key of data, since every child lookup goes
     * through data.get(group).
     */
    ArrayList<String> groups;  
    HashMap<String, ArrayList<HashMap<String, Object>>> data;
    LayoutInflater inflater;
    
    /**
     * Keeps the given collections by reference, not as copies.
     */
    public FavoritesAdapter(Context context, ArrayList<String> groups, HashMap<String, ArrayList<HashMap<String, Object>>> data) {
        this.context = context;
        this.groups = groups;
        this.data = data;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Swaps in the new references and asks the list to rebuild; passing the same collections after
     * they changed in place is enough to refresh.
     */
    public void updateData(ArrayList<String> groups, HashMap<String, ArrayList<HashMap<String, Object>>> data){
        this.groups = groups;
        this.data = data;
        notifyDataSetChanged();
    }
   
    public Object getChild(int groupPosition, int childPosition) {
        // Finds the group name by position, then the row map by its position within that group.
        return data.get(groups.get(groupPosition)).get(childPosition);
    }
    
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which shift when a favourite is removed; hasStableIds returns
        // false to match.
        return childPosition;
    }


    /**
     * Cached view lookups for one child row, stored as the view's tag; unlike CustomAdapter's
     * holder it also holds the banner and star views.
     */
    public static class ChildHolder {
        public TextView text; 
        public TextView desc;
        public ImageView image;  
        public ImageView banner;
        public ImageView starIcon;  
       
        public RelativeLayout rootCustomContainer;
    }
    
    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
             
        View vi=convertView;
        ChildHolder holder;
        // Banner and text rows share one layout, so every branch below sets the visibility of all
        // four content views, which lets a recycled view switch mode.
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.custom_row_layout, null);
            holder = new ChildHolder();
            holder.text = (TextView) vi.findViewById(R.id.txtname);
            holder.desc = (TextView) vi.findViewById(R.id.txtDesc);
            holder.image = (ImageView)vi.findViewById(R.id.imageIcon);  
            holder.banner = (ImageView)vi.findViewById(R.id.banner);
            holder.starIcon = (ImageView) vi.findViewById(R.id.starIcon);
            holder.rootCustomContainer = (RelativeLayout)vi.findViewById(R.id.rootCustomContainer);
            vi.setTag(holder);
        }
        else{
            holder = (ChildHolder)vi.getTag();                                      
        }
        
        if(DataCacher.getDefaultInstance().icon_view_background_image != null){
            holder.rootCustomContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        
        SharedPreferences settings = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
        // Same -11 sentinel for an unset colour as in CustomAdapter.
        int fontColor = settings.getInt("menu_font_color", -11);
        
        //set font color setting of individual menu
        if(fontColor != -11){            
            holder.text.setTextColor(fontColor);
            holder.desc.setTextColor(fontColor);
        }
        
        final HashMap<String,Object> selectedValue = (HashMap<String, Object>) getChild(groupPosition, childPosition);
        // is_banner must equal the String "true". A banner row shows only its bitmap, at least as
        // tall as the bitmap; without a bitmap it shows nothing but the star.
        if(selectedValue.containsKey("is_banner") && selectedValue.get("is_banner").equals("true")){
            Bitmap img = (Bitmap) selectedValue.get("image");
            if(img != null){
                holder.banner.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);
                holder.desc.setVisibility(View.GONE);
                holder.banner.setImageBitmap(img);
                holder.banner.setMinimumHeight(img.getHeight());
            }else{
                holder.banner.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.text.setVisibility(View.GONE);
                holder.desc.setVisibility(View.GONE);
            }
        }else{
            holder.banner.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            holder.text.setVisibility(View.VISIBLE);  
            // Banner and text rows alike must hold a name key, because the star and ParentDir
            // below read it.
            holder.text.setText(selectedValue.get("name").toString());
            if(selectedValue.containsKey("description_2")){
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(selectedValue.get("description_2").toString());
            }
            else if(selectedValue.containsKey("name_2")){
                holder.desc.setVisibility(View.VISIBLE);                
                holder.desc.setText(selectedValue.get("name_2").toString());
            }else{
                holder.desc.setVisibility(View.GONE);
            }
                       
            Bitmap img = (Bitmap) selectedValue.get("image");
            // image was made visible above, so only a missing bitmap hides it.
            if(img != null){
                holder.image.setImageBitmap(img);
            }
            else{ 
                holder.image.setVisibility(View.GONE);                
                holder.image.setImageResource(R.drawable.white);
            }  
            
            // A row named Favorites, in any letter case, shows the star drawable even when it has
            // no bitmap.
            if(selectedValue.get("name").toString().equalsIgnoreCase("Favorites")){
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageResource(R.drawable.star);
            }
        }
        holder.starIcon.setVisibility(View.VISIBLE);
        // The listeners below are created anew on each bind and capture these final values, so a
        // recycled view acts on its current row's map and star.
        final ImageView starIcon = holder.starIcon;
        if(DataCacher.getDefaultInstance().isFavorite(selectedValue.get("name").toString())){
            starIcon.setImageResource(R.drawable.star);
        }
        else
        {
            starIcon.setImageResource(R.drawable.star_gray);
        }
        //Button star icon
        holder.starIcon.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {                
                // Only removal happens here; tapping a gray star does nothing. The removal may
                // drop a whole group, so updateData hands the list DataCacher's current
                // collections and it redraws.
                if(DataCacher.getDefaultInstance().isFavorite(selectedValue.get("name").toString())){
                    //if item was in favorite, remove it from favorite
                    starIcon.setImageResource(R.drawable.star_gray);
                    DataCacher.getDefaultInstance().removeFromFavorite(selectedValue.get("name").toString(), selectedValue);
                    updateData(DataCacher.getDefaultInstance().favoritesGroups,DataCacher.getDefaultInstance().favoritesData);
                }                                
            }
        });
        //Button menu
        vi.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The target screen depends on which key the map holds, checked in order:
                // article_id, issue_id, mag_id; a row with none of them has nothing to open. Map
                // keys are lowercase, while extra names keep their capitals.
                UIController uiControllerObj = UIController.getInstance();
                if(selectedValue.containsKey("Article_ID".toLowerCase())){
                    Intent webIntent = new Intent(context, WebContentArticle.class);
                    webIntent.putExtra("Article_ID", selectedValue.get("Article_ID".toLowerCase()).toString());
                    webIntent.putExtra("ParentDir", selectedValue.get("name").toString());
                    // Enable_Favorite is added only when the map has enable_favorite, as its
                    // string form; the issue and magazine branches do the same.
                    if(selectedValue.containsKey("enable_favorite"))
                        webIntent.putExtra("Enable_Favorite", selectedValue.get("enable_favorite").toString());
                    // Article opens are logged with the device id through UIController before the
                    // screen starts; issue and magazine opens are not logged.
                    uiControllerObj.LogRequestAsync(ActivityConstants.getDEVICE_ID(context.getApplicationContext()),
                            selectedValue.get("Article_ID".toLowerCase()).toString());
                    context.startActivity(webIntent);
                }
                else if(selectedValue.containsKey("Issue_ID".toLowerCase())){
                            // Issue rows open Article with the issue id, and ParentDir carries the
                            // row name to the next screen, as in the other branches.
                            String issueID = selectedValue.get("Issue_ID".toLowerCase()).toString();
                            Intent issueIntent = new Intent(context, Article.class);
                            issueIntent.putExtra("Issue_ID", issueID); 
                            issueIntent.putExtra("ParentDir", selectedValue.get("name").toString());        
                            if(selectedValue.containsKey("enable_favorite"))
                                issueIntent.putExtra("Enable_Favorite", selectedValue.get("enable_favorite").toString());                                                
                            context.startActivity(issueIntent);                            
                        }
                else if(selectedValue.containsKey("mag_id")){
                    // Magazine rows open Issues, passing the id under the MAG_ID extra.
                    String selectMag_ID = selectedValue.get("mag_id").toString();
                    Intent i = new Intent(context, Issues.class);
                    i.putExtra("ParentDir", selectedValue.get("name").toString());
                    i.putExtra("MAG_ID", selectMag_ID);
                    if(selectedValue.containsKey("enable_favorite"))
                        i.putExtra("Enable_Favorite", selectedValue.get("enable_favorite").toString());                                                
                    context.startActivity(i);                        
                }
                else if(selectedValue.get("article_id") != null){
                    Intent intent = new Intent(context, WebContentArticle.class);
                    String selectedArticleID = selectedValue.get("article_id").toString();
                    intent.putExtra("Article_ID", selectedArticleID);
                    uiControllerObj.LogRequestAsync(ActivityConstants.getDEVICE_ID(context.getApplicationContext()),
                            selectedArticleID);
                    intent.putExtra("ParentDir", selectedValue.get("name").toString());
                    if(selectedValue.containsKey("enable_favorite"))
                        intent.putExtra("Enable_Favorite", selectedValue.get("enable_favorite").toString());
                    context.startActivity(intent);
                }                             
}
        });
        return vi;
    }

   
    public int getChildrenCount(int groupPosition) {
        // Row count for one group, found through the same group-name lookup as getChild.
        return data.get(groups.get(groupPosition)).size();
    }

   
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    
    public int getGroupCount() {
        return groups.size();
    }

    
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public static class GroupHeaderHolder {
        public RelativeLayout groupHeaderPanel;
        public TextView titleTextView;
        
    }
    
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        View vi=convertView;
        GroupHeaderHolder holder;
        
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.favorite_group_header, null);
            holder = new GroupHeaderHolder();
            holder.groupHeaderPanel = (RelativeLayout)vi.findViewById(R.id.groupHeaderPanel);
            holder.titleTextView = (TextView) vi.findViewById(R.id.titleTextView);            
            vi.setTag(holder);
        }
        else{
            holder = (GroupHeaderHolder)vi.getTag();                                      
        }
        // The header shows the group name, which is the PARENT value the favourites were grouped
        // by.
        holder.titleTextView.setText(getGroup(groupPosition).toString());                        
        SharedPreferences settings = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
        // The top bar colours are applied only when stored, so the layout's defaults stay
        // otherwise.
        int topBarColor = settings.getInt("top_bar_color", -11);
        if(topBarColor != -11){
            holder.groupHeaderPanel.setBackgroundColor(topBarColor);
        }
        int top_bar_font_color = settings.getInt("top_bar_font_color", -11);
        if(top_bar_font_color != -11){
            holder.titleTextView.setTextColor(top_bar_font_color);
        }
        
        // setOnClickListener marks the view clickable even with a null listener, so taps are
        // handled by the header view itself rather than passed on to the list.
        vi.setOnClickListener(null);
        return vi;
        
    }

    
    public boolean hasStableIds() {
        return false;
    }

   
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row is selectable; the list handles taps on rows through the click listener
        // set in getChildView.
        return true;
    }

}
