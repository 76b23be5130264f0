/*
 * Fetches pages from the video site and fills parsers with them, returning search results,
 * category pages, item details, folder trees and stream URLs. Each fetch hands a fresh parser to
 * one of three helpers: a direct fetch, a proxy fetch, or a check that chooses between them by the
 * app-wide proxy flag. That check turns the flag on when a direct response comes back empty.
 * Search, folder listing and stream lookup go through the check, while category pages and item
 * details are always fetched directly. Results are read from the parser only after the fetch
 * returns without throwing.
 */
package com.minovex.fs.services;

import android.content.Context;

import com.minovex.fs.FSApp;
import com.minovex.fs.data.FSHttpHandler;
import com.minovex.fs.data.FSProxyHttpHandler;
import com.minovex.fs.data.parsers.BasicFSPageParser;
import com.minovex.fs.data.parsers.CategoryDataParser;
import com.minovex.fs.data.parsers.FolderParser;
import com.minovex.fs.data.parsers.ItemDetailsParser;
import com.minovex.fs.data.parsers.SearchDataParser;
import com.minovex.fs.data.parsers.StreamParser;
import com.minovex.fs.entities.Category;
import com.minovex.fs.entities.Directory;
import com.minovex.fs.entities.FSFolderItem;
import com.minovex.fs.entities.Item;
import com.minovex.fs.entities.ItemDetails;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;
import com.minovex.video.services.VideoBaseService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class FSVideosService extends VideoBaseService {

  public FSVideosService(Context context) {
		super(context);
	}

  // Retries once on request or network failure.
  private void doGetData(String url, BasicFSPageParser parser) throws RequestError,
	NetworkError, ParseError, AccessDeniedError, AuthError {
    // A failure of the second attempt propagates to the caller; ParseError, AccessDeniedError and
    // AuthError are not retried.
    try {
      FSHttpHandler.getNewInstance().getData(url, parser, null);
    } catch (RequestError error) {
      FSHttpHandler.getNewInstance().getData(url, parser, null);
    } catch(NetworkError error) {
      FSHttpHandler.getNewInstance().getData(url, parser, null);
    }
  }
  
  // Retries once through a freshly chosen proxy on request or network failure.
  private void doGetDataWProxy(String url, BasicFSPageParser parser) throws RequestError,
	NetworkError, ParseError, AccessDeniedError, AuthError {
    // ParseError, AccessDeniedError and AuthError propagate at once; an error from the retry
    // propagates as well.
    try {
      FSProxyHttpHandler.getNewInstance().getData(url, parser, null);
    } catch (RequestError error) {
      FSProxyHttpHandler.resetProxy();
      FSProxyHttpHandler.getNewInstance().getData(url, parser, null);
    } catch(NetworkError error) {
      FSProxyHttpHandler.resetProxy();
      FSProxyHttpHandler.getNewInstance().getData(url, parser, null);
    }
  }
  
  // Switches to the proxy permanently when a direct request returns an empty response.
  private void doGetDataWProxyCheck(String url, BasicFSPageParser parser) throws RequestError,
		NetworkError, ParseError, AccessDeniedError, AuthError {
	// Once the flag is set, later calls skip the direct attempt entirely.
	if(FSApp.getUseProxy(this.context)) {
    doGetDataWProxy(url, parser);
  } else {
    try {
      doGetData(url, parser);
    } catch (ParseError err) {
      // A ParseError with a non-empty response is rethrown as is; only a zero-length response
      // switches to proxy mode.
      if(err.getResponseLength()==0) {
      	FSApp.setUseProxy(true);
        doGetDataWProxy(url, parser);
      } else throw err;
    }
  }
  }
  
  public List<Item> search(String searchString, int pageNumber)
      throws RequestError, ParseError, AuthError, NetworkError,
      AccessDeniedError {
    String url;
    // The search text is URL-encoded as UTF-8, so "a b" on page 2 gives "search=a+b&page=2". UTF-8
    // is always supported, and the catch only maps the checked exception to RequestError.
    try {
      url = String.format("%s/search.aspx?search=%s&page=%s",
          "http://fs.ua/video/", URLEncoder.encode(searchString, "UTF-8"), pageNumber);
    } catch (UnsupportedEncodingException e) {
      throw new RequestError();
    }
    SearchDataParser parser = new SearchDataParser(context);    
    doGetDataWProxyCheck(url, parser);
    return parser.getItems();
  }

	public List<Item> getCategoryItems(Category category, int pageNumber,
			String itemsSortOrder) throws NetworkError, AuthError, ParseError,
			RequestError, AccessDeniedError {
		CategoryDataParser parser = new CategoryDataParser(context);
		// Sort order and page are inserted unencoded, so itemsSortOrder must already be URL-safe.
		String url = String.format("%s?sort=%s&view=list&page=%s",
				category.getUrl(), itemsSortOrder, pageNumber);
    doGetData(url, parser);
		return parser.getItems();
	}

	public ItemDetails getItemDetails(String itemUrl) throws NetworkError,
      AuthError, ParseError, RequestError,
			AccessDeniedError {
		ItemDetailsParser parser = new ItemDetailsParser(context);
    doGetData(itemUrl, parser);
		ItemDetails details = parser.getItemDetails();
		// Falls back to the requested URL when the parsed details carry none.
		if (details.getUrl() == null || details.getUrl().length() == 0) {
			details.setUrl(itemUrl);
		}
		return details;
	}

	public ArrayList<FSFolderItem> downloadFiles(String itemUrl)
			throws NetworkError, AccessDeniedError, RequestError, ParseError,
			AuthError {
		// Lists folder "0" of the item without descending into subfolders.
		return downloadFolder(itemUrl, "0");
	}

	public ArrayList<FSFolderItem> downloadFolder(String itemUrl, String folder)
			throws ParseError, AuthError, RequestError, NetworkError,
			AccessDeniedError {

		return downloadFolder(itemUrl, folder, false);
	}

	public ArrayList<FSFolderItem> downloadFolder(String itemUrl,
			String folderId, boolean deep) throws ParseError, AuthError,
			RequestError, NetworkError, AccessDeniedError {

		FolderParser parser = new FolderParser();

    // Requests "<itemUrl>?ajax&folder=<folderId>"; the folder id is not encoded.
    doGetDataWProxyCheck(String.format("%s?ajax&folder=%s", itemUrl, folderId), parser);
    
		ArrayList<FSFolderItem> files = parser.getFolderItems();
		if (files != null && deep) {
			int size = files.size();
			for (int i = 0; i < size; i++) {

				FSFolderItem el = files.get(i);
				if (el instanceof Directory) {
					Directory dir = (Directory) el;
					ArrayList<FSFolderItem> children = null;
					// Directories without an id keep children null and are dropped together with
					// empty ones.
					if (dir.getId() != null) {
						// Child folders are fetched through the two-argument overload, which is
						// shallow, so a deep call fills only one level below this folder.
						children = downloadFolder(itemUrl, dir.getId());
					}
					// Empty directories are dropped from the result.
					if (children == null || children.size() <= 0) {
						files.remove(i);
						// Stepping i and size back keeps the loop on the element that slid into
						// the removed slot. For example, with [emptyDir, file], removing index 0
						// sets i to -1, the loop's i++ returns it to 0, and the file is still
						// visited.
						i--;
						size--;
					} else {
						dir.setChildren(children);
					}
				}
			}
		}
		return files;
	}

	public String getVideoStream(String playViewerUrl) throws ParseError,
			AuthError, RequestError, NetworkError, AccessDeniedError {
		StreamParser parser = new StreamParser(context);
    
    doGetDataWProxyCheck(playViewerUrl, parser);
		return parser.getVideoStream();
	}

  public String getCDNFile(String fsFileUrl) throws NetworkError {
    String cdnFile = fsFileUrl;
    // Only in proxy mode is the URL replaced by its redirect target, resolved through the proxy
    // handler; otherwise it is returned unchanged.
    if(FSApp.getUseProxy(this.context)) {
      FSHttpHandler handler;
      if(FSApp.getUseProxy(this.context))
        handler = FSProxyHttpHandler.getNewInstance();
      else
        handler = FSHttpHandler.getNewInstance();
      cdnFile = handler.getRedirectUrl(cdnFile);
    }
    return cdnFile;
  }
}
