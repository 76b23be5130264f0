/*
 * HTTP handler that fetches a page with Jsoup and hands the parsed document to a page parser. Its
 * default client has an 8-second connection timeout.
 */
package com.minovex.fs.data;

import android.net.http.AndroidHttpClient;

import com.minovex.fs.data.parsers.BasicFSPageParser;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.utils.HttpHandler;

import java.io.IOException;

import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Extended main http handler class
 */
public class FSHttpHandler extends HttpHandler {

    protected FSHttpHandler() {}

    public void getHTMLData(String url, BasicFSPageParser parser)
            throws NetworkError, ParseError {
        // A null or empty URL, or a missing parser, ends the call silently, and nothing is parsed
        // or thrown.
        if (url == null || url.length() <= 0 || parser == null)
            return;
        Document doc = null;
        try {
            // Jsoup opens its own connection here, so the client from getDefaultHttpClient, and
            // its timeout, plays no part in this fetch.
            doc = Jsoup.connect(url).get();
        } catch (IOException e) {
            throw new NetworkError(e);
        }
        if (doc == null)
            return;

        parser.parse(doc);
    }


    public static FSHttpHandler getNewInstance() {
        return new FSHttpHandler();
    }


    @Override
    protected AndroidHttpClient getDefaultHttpClient() {
        AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        HttpParams params = client.getParams();
        // Only the connection timeout of 8000 ms is set; the socket read timeout keeps the
        // client's default.
        params.setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 8000);
        return client;
    }
}
