/*
 * Binds a list of row maps to custom_row_layout views for a list, recycling views through a
 * ViewHolder kept in each view's tag. Each row takes its title, optional second line and optional
 * bitmap from its map. Its text colour comes from the menu_font_color preference, and rows turn
 * transparent when DataCacher holds a background image.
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
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomAdapter extends BaseAdapter {
    
    /**
     * Kept by reference from the constructor, so rows change when the caller's list changes.
     */
    ArrayList<HashMap<String, Object>> list = null;
    Context context;
    private LayoutInflater inflater = null;    
    
    public CustomAdapter(ArrayList<HashMap<String, Object>> tempList, Context context) {
    
        list = tempList;     
        this.context = context;       
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        return list.size();
    }
    
    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the row's map.
        return position;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * Cached view lookups for one row, stored as the view's tag so findViewById runs only when a
     * view is first inflated.
     */
    public static class ViewHolder 
    {
        public TextView text;      
        public ImageView image;        
        public TextView desc;     
        
        public RelativeLayout rootCustomContainer;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
               
        View vi=convertView;
        ViewHolder holder;
        if(convertView==null)
        {
            vi = inflater.inflate(R.layout.custom_row_layout, null);
            holder = new ViewHolder();
            holder.text = (TextView) vi.findViewById(R.id.txtname);
            holder.image = (ImageView)vi.findViewById(R.id.imageIcon);
            holder.desc = (TextView) vi.findViewById(R.id.txtDesc);
            holder.rootCustomContainer = (RelativeLayout)vi.findViewById(R.id.rootCustomContainer);
            vi.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)vi.getTag();
        }
        
        // Only ever sets transparency; with no cached background image the layout's own background
        // is left as it is.
        if(DataCacher.getDefaultInstance().icon_view_background_image != null){
            holder.rootCustomContainer.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        
        SharedPreferences settings = context.getSharedPreferences("appprefs", Context.MODE_PRIVATE);
        // -11 marks that no colour has been stored; any other stored value is applied to both text
        // views.
        int fontColor = settings.getInt("menu_font_color", -11);
        
        //set font color setting of individual menu
        if(fontColor != -11){            
            holder.text.setTextColor(fontColor);
            holder.desc.setTextColor(fontColor);
        }
        
              
        // Each row map must hold a name key. description_2 wins over name_2 for the second line,
        // and with neither the line is hidden; for example, {name=A, name_2=B} shows A above B.
        HashMap<String, Object> selectedValue = list.get(position);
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
        
        if(selectedValue.containsKey("favorite_name")){
            // Replaces the title set from name when the map has favorite_name.
            holder.text.setText(selectedValue.get("favorite_name").toString());
        }
        
        // A missing image key also yields null; setting the white drawable keeps a recycled view
        // from showing the previous row's bitmap.
        Bitmap img = (Bitmap) selectedValue.get("image");
        if(img != null){
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(img);
        }
        else{
            holder.image.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.white);
        }
        return vi;
    }
  
}
