/*
 * Loads a Cursor on a background thread, keeps the last delivered one in mCursor and closes each
 * cursor that is replaced, cancelled or still held at reset. A content change on a loaded cursor
 * reaches mObserver, which forces a reload. onStartLoading first redelivers the held cursor, then
 * loads again only if content changed or nothing is held.
 */
package com.minovex.fs.data;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads a cursor through loadInBackground, closes the cursor it replaces and reloads when the
 * loaded cursor's content changes.
 */
public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {

    private final ForceLoadContentObserver mObserver = new ForceLoadContentObserver();
    private Cursor mCursor;

    public SimpleCursorLoader(Context context) {
        super(context);
    }

    @Override
    protected Cursor onLoadInBackground() {
        // Runs the subclass's loadInBackground; the observer goes only on a non-null result, so
        // only a loaded cursor can trigger a reload.
        Cursor cursor = super.onLoadInBackground();
        if (cursor != null) {
            // Fills the cursor window here, off the main thread.
            cursor.getCount();
            cursor.registerContentObserver(mObserver);
        }
        return cursor;
    }

    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // Swapping before delivery and closing after it keeps the old cursor open while the UI
        // still shows it; the identity check stops the redelivery from onStartLoading closing the
        // cursor it just handed out.
        Cursor oldCursor = mCursor;
        mCursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }

        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }
}
