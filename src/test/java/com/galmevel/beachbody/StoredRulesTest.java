package com.galmevel.beachbody;

import static com.galmevel.beachbody.AppHarness.*;
import static org.junit.Assert.*;

import android.graphics.Color;

import com.org.database.ContentWriter;
import com.org.model.Config;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules that the stored favourites and the stored config colours rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoredRulesTest {

	@Test
	public void aFavouriteSurvivesAFreshInitAndIsRemovedAgain() throws Exception {
		newProcess("rules-device");
		DataCacher.getDefaultInstance().init(app());
		HashMap<String, Object> row = new HashMap<String, Object>();
		row.put("article_id", "411");
		row.put("name", "Green salad");
		row.put("image", android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888));
		DataCacher.getDefaultInstance().addToFavorite("Green salad", row, "June");

		newProcess("rules-device");
		DataCacher cacher = DataCacher.getDefaultInstance();
		cacher.init(app());
		assertTrue(cacher.isFavorite("Green salad"));
		assertEquals("[June]", cacher.favoritesGroups.toString());
		HashMap<String, Object> stored = cacher.favoritesData.get("June").get(0);
		assertEquals("411", stored.get("article_id"));
		assertEquals("Green salad", stored.get("name"));
		assertNull(stored.get("image"));

		cacher.removeFromFavorite("Green salad", stored);
		assertFalse(cacher.isFavorite("Green salad"));
		assertTrue(cacher.favoritesGroups.isEmpty());
		assertTrue(ContentWriter.getInstance().fetchAllFavorites(app()).isEmpty());
	}

	@Test
	public void configColoursParseTheServersTextAndABadOneLeavesNull() {
		Config config = new Config();
		assertNull(config.getTopBarColor());
		config.setTopBarColor("#336699");
		config.setTop_bar_font_color("#FFFFFF");
		config.setBackground_color("not a colour");
		assertEquals(Integer.valueOf(Color.rgb(0x33, 0x66, 0x99)), config.getTopBarColor());
		assertEquals(Integer.valueOf(Color.WHITE), config.getTop_bar_font_color());
		assertNull(config.getBackground_color());
	}
}
