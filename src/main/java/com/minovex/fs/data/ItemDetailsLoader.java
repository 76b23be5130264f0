/*
 * Loads the details of one item, identified by its URL, through FSVideosService on the network
 * loader path.
 */
package com.minovex.fs.data;

import android.content.Context;

import com.minovex.fs.entities.ItemDetails;
import com.minovex.fs.services.FSVideosService;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.NoMoneyError;
import com.minovex.video.errors.NotFoundError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;

public class ItemDetailsLoader extends BasicFSLoader<ItemDetails> {

    private String itemUrl;


    public ItemDetailsLoader(Context context, String url) {
        super(context);
        itemUrl = url;
    }

    @Override
    public ItemDetails doNetworkTask() throws NetworkError, RequestError,  ParseError,
            AccessDeniedError, AuthError, NotFoundError, NoMoneyError {
        // A new service is created for each load. Its errors propagate through the checked
        // exceptions declared here to the base loader.
        FSVideosService api = new FSVideosService(getContext());
        return api.getItemDetails(itemUrl);
    }
}
