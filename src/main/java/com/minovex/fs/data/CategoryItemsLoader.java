/*
 * Loads one page of a category's item list through FSVideosService, using the sort order currently
 * saved in settings.
 */
package com.minovex.fs.data;

import android.content.Context;

import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.Item;
import com.minovex.fs.services.FSVideosService;
import com.minovex.fs.util.Constants;
import com.minovex.fs.util.SettingsUtil;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.NoMoneyError;
import com.minovex.video.errors.NotFoundError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;

import java.util.List;

public class CategoryItemsLoader extends BasicFSLoader<List<Item>> {

    private Category category = null;
    private int page = 0;



    public CategoryItemsLoader(Context context, int categoryId, int page) {
        super(context);
        // categoryId is used directly as an index into Constants.categories, so an out-of-range id
        // throws here at construction rather than during the load.
        category = Constants.categories[categoryId];
        this.page = page;
    }

    @Override
    public List<Item> doNetworkTask() throws NetworkError, RequestError,  ParseError,
            AccessDeniedError, AuthError, NotFoundError, NoMoneyError {
        // A new service is built for each load, and the sort order is read at load time. A changed
        // preference therefore takes effect on the next forceLoad without rebuilding the loader.
        FSVideosService api = new FSVideosService(getContext());
        return api.getCategoryItems(category, page, SettingsUtil.getItemsSortOrder(getContext()));
    }
}
