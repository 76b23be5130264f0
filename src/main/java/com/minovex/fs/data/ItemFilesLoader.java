/*
 * Loads the file listing of one folder of an item through FSVideosService. The folder is picked by
 * an optional folderId argument.
 */
package com.minovex.fs.data;

import android.content.Context;
import android.os.Bundle;

import com.minovex.fs.entities.FSFolderItem;
import com.minovex.fs.services.FSVideosService;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.NoMoneyError;
import com.minovex.video.errors.NotFoundError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;

import java.util.ArrayList;

public class ItemFilesLoader extends BasicFSLoader<ArrayList<FSFolderItem>> {

    private String itemUrl;
    /**
     * "0" is the folder used when no folderId argument is given.
     */
    private String folderId = "0";


    public ItemFilesLoader(Context context, String url, Bundle args) {
        super(context);
        itemUrl = url;
        // Only a present key overrides the default, so null args or a bundle without folderId keep
        // "0". A key stored with a null value yields null.
        if (args != null && args.containsKey("folderId")) {
            folderId = args.getString("folderId");
        }
    }

    @Override
    public ArrayList<FSFolderItem> doNetworkTask() throws NetworkError, RequestError,  ParseError,
            AccessDeniedError, AuthError, NotFoundError, NoMoneyError {
        FSVideosService api = new FSVideosService(getContext());
        return api.downloadFolder(itemUrl, folderId);
    }

}
