/*
 * Base loader that keeps the last result in resultCache and replays it on restart. It fetches
 * again only when content changed or no successful, non-null result is cached.
 */
package com.minovex.fs.data;

import android.content.Context;

import com.minovex.video.entities.AsyncTaskResult;
import com.minovex.video.utils.BasicNetworkAsyncTaskLoader;

public abstract class BasicFSLoader<T> extends BasicNetworkAsyncTaskLoader<T> {

    public BasicFSLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(AsyncTaskResult<T> result) {
        // After a reset, a late result is released and dropped rather than delivered or cached.
        if (isReset()) {
            if (result != null) {
                onReleaseResources(result);
            }
            return;
        }

        resultCache = result;

        if (isStarted()) {
            super.deliverResult(result);
        }

        if (result != null) {
            onReleaseResources(result);
        }
    }

    @Override
    protected void onStartLoading() {
        // A failed or empty result does not count as cache. For example, a cached result whose
        // code is not EXECUTE_STATUS_SUCCESSFULL still triggers forceLoad on every start.
        boolean hasCache = (resultCache != null && resultCache.getResultValue() != null && resultCache.getResultCode() == AsyncTaskResult.EXECUTE_STATUS_SUCCESSFULL);
        if (hasCache) {
            deliverResult(resultCache);
        }
        if (takeContentChanged() || !hasCache) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(AsyncTaskResult<T> result) {
        super.onCanceled(result);
        if(result != null) onReleaseResources(result);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // The running load is cancelled before the cached result is released and cleared, so a
        // reused loader starts with nothing.
        onStopLoading();
        if (resultCache != null) {
            onReleaseResources(resultCache);
            resultCache = null;
        }
    }

    protected void onReleaseResources(AsyncTaskResult<T> result) {
    }
}
