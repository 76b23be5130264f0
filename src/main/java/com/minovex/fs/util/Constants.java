/*
 * Holds fixed values shared across the app: the site's base addresses, the list of browsable
 * categories, and the sort keys saved as the item-ordering setting.
 */
package com.minovex.fs.util;

import com.minovex.fs.R;
import com.minovex.fs.entities.Category;

public class Constants {
	public static final String rootURL = "http://fs.ua";
	public static final String videoURL = "http://fs.ua/video/";
	/**
	 * Each category holds a title, an address and an icon. Most addresses are videoURL plus a
	 * section path, so the first entry points at videoURL itself. The last entry holds the word
	 * "favorites" in place of a web address.
	 */
	public static final Category [] categories = new Category[]
					{
					new Category("Популярное", videoURL, R.drawable.ic_popcorn),
					new Category("Фильмы", videoURL + "films/", R.drawable.ic_movie),
					new Category("Сериалы", videoURL + "serials/", R.drawable.ic_tv),
					new Category("Мультфильмы", videoURL + "cartoons/", R.drawable.ic_rabbit),
					new Category("Мультсериалы", videoURL + "cartoonserials/", R.drawable.ic_coach),
					new Category("Телепередачи", videoURL + "tvshow/", R.drawable.ic_setelite),
					new Category("Клипы", videoURL + "clips/", R.drawable.ic_mic),
					new Category("Концерты", videoURL + "concerts/", R.drawable.ic_guitar),
					new Category("Спорт", videoURL + "sport/", R.drawable.ic_ball),
					new Category("Избранное", "favorites", R.drawable.ic_favs)
					};
	/**
	 * These are the sort keys. sorting_rating is the value SettingsUtil returns when no order has
	 * been saved.
	 */
	public static final String sorting_rating = "rating"; 
	public static final String sorting_updated = "new"; 
	public static final String sorting_years = "year"; 

}
