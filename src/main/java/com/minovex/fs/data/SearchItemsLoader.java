/*
 * Loads one page of search results for a query through FSVideosService.
 */
package com.minovex.fs.data;

import android.content.Context;

import com.minovex.fs.entities.Item;
import com.minovex.fs.services.FSVideosService;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.NoMoneyError;
import com.minovex.video.errors.NotFoundError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;

import java.util.List;

public class SearchItemsLoader extends BasicFSLoader<List<Item>> {

    private String query = null;
    private int page = 0;



    public SearchItemsLoader(Context context, String query, int page) {
        super(context);
        // The query and page are fixed for the loader's lifetime, so a different query or page
        // needs a new loader instance.
        this.query = query;
        this.page = page;
    }

    @Override
    public List<Item> doNetworkTask() throws NetworkError, RequestError,  ParseError,
            AccessDeniedError, AuthError, NotFoundError, NoMoneyError {
        // A new service is built for each load, and errors surface as the declared checked
        // exceptions.
        FSVideosService api = new FSVideosService(getContext());
        return api.search(query, page);
    }
}
