/*
 * Holds process-wide UI state in a lazily created singleton, chiefly an in-memory copy of the
 * user's favourites kept in step with the ContentWriter database. init must run first with a
 * Context, because it loads the stored favourites and supplies the context later used for inserts
 * and deletes. Favourites are indexed by name in favoritesMap and grouped by their PARENT value
 * into favoritesGroups, which holds group order, and favoritesData, which maps each group to its
 * row maps. FavoritesAdapter is refreshed with those two collections.
 */
package com.galmevel.beachbody;

import android.content.Context;

import com.org.database.ContentWriter;
import com.org.model.Favorite;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

public class DataCacher{
    private static DataCacher s_instance = null;
    
    public ArrayList<HashMap<String, Object>> BannerList = new ArrayList<HashMap<String, Object>> ();
    
    public boolean isMenuLayout;
    
    public Class currentScreen;
    
    /**
     * Keyed by favourite name, so a name is stored at most once; isFavorite relies on this.
     */
    private HashMap<String,Favorite> favoritesMap = new HashMap<String, Favorite>();
    
    /**
     * A group is listed here exactly when favoritesData holds a non-empty list for it; add and
     * remove update both together.
     */
    public ArrayList<String> favoritesGroups = new ArrayList<String>();
    public HashMap<String, ArrayList<HashMap<String, Object>>> favoritesData = new HashMap<String, ArrayList<HashMap<String, Object>>>();
    
    private Context context;
    
    /**
     * The list adapters only test this for null; when it is non-null they make their row
     * backgrounds transparent.
     */
    public byte[] icon_view_background_image  = null;
    
    public boolean enableFavorites = false;
    
    /**
     * Creates the instance on the first call; isInitted reports whether that has happened without
     * creating it.
     */
    public static DataCacher getDefaultInstance()
    {            
        if(s_instance == null)
        {
            s_instance = new DataCacher();
        }
        return s_instance;
    }
    
    public static boolean isInitted()
    {
        return s_instance != null;
    }
    
    /**
     * Adds to the existing collections without clearing them, so another call appends the fetched
     * maps to their groups again. Each stored favourite's map must hold a PARENT entry.
     */
    public void init(Context context)
    {
        this.context = context;
        ContentWriter content = ContentWriter.getInstance();
        ArrayList<Favorite> farvorites = content.fetchAllFavorites(context);
        for(Favorite f : farvorites){
            favoritesMap.put(f.getName(), f);
            String p = f.getSelectedValue().get("PARENT").toString();
            if(favoritesGroups.contains(p)){
                favoritesData.get(p).add(f.getSelectedValue());
            }else{
                favoritesGroups.add(p);
                favoritesData.put(p, new ArrayList<HashMap<String,Object>>());
                favoritesData.get(p).add(f.getSelectedValue());
            }
        }
    }
    
    /**
     * Order follows HashMap iteration, not the order favourites were added.
     */
    public ArrayList<HashMap<String, Object>> GetFavoritesMapList(){
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String,Object>>();
        Collection<Favorite> collection = favoritesMap.values();
        for(Favorite f: collection){
            result.add(f.getSelectedValue());
        }
        return result;
    }
    
    public boolean isFavorite(String name){
        return favoritesMap.containsKey(name);
    }
    
    public void removeFromFavorite(String name, HashMap<String, Object> selectedValue){
        // Does nothing for a name that is not a favourite. A group left empty after the removal is
        // dropped from both favoritesData and favoritesGroups.
        if(isFavorite(name)){
            // The stored favourite's map, as cached: a list row's map has no PARENT and may hold a Bitmap.
            selectedValue = favoritesMap.remove(name).getSelectedValue();
            //remove item in the DB
            ContentWriter content = ContentWriter.getInstance();
            content.deleteFavoriteByName(context, name);
            //remove the item in Cacher
            
            String parrent = selectedValue.get("PARENT").toString();
            // List.remove matches by map equality.
            favoritesData.get(parrent).remove(selectedValue);
            if(favoritesData.get(parrent).size() == 0){
                favoritesData.remove(parrent);
                favoritesGroups.remove(parrent);
            }
        }
    }
    
    /**
     * Serialises the map as " key</>value</>" pairs and appends the parent; for example,
     * {name=Tips} under parent Home gives " name</>Tips</> PARENT</>Home". Null values are
     * skipped, other values are stored as their toString() text, and key order follows HashMap
     * iteration. Does nothing if the name is already a favourite.
     */
    public void addToFavorite(String name, HashMap<String, Object> selectedValue, String parent){
        if(!isFavorite(name)){            
            Favorite f = new Favorite();
            favoritesMap.put(name, f);
            String data = "";
            Set<String> mapKeys =  selectedValue.keySet();
            
            for(String key : mapKeys){
                Object value = selectedValue.get(key);
                if(value != null){
                    data += " "+key+ "</>" +value.toString()+ "</>";
                }
            }
            data += " PARENT</>" +parent;
            f.setData(data);
            f.setName(name);
            //add to DB
            ContentWriter content = ContentWriter.getInstance();
            content.insertFavorite(context, f);
            
            //add to cache
            if(favoritesGroups.contains(parent))
            {
                // Caches the map built by the Favorite from its data, not the caller's
                // selectedValue.
                favoritesData.get(parent).add(f.getSelectedValue());
            }else{
                favoritesGroups.add(parent);                
                favoritesData.put(parent, new ArrayList<HashMap<String,Object>>());
                favoritesData.get(parent).add(f.getSelectedValue());                
            }
        }
    }
}
