/*
 * Turns scrolling to the end of a list into page requests for a listener. Loading stays off until
 * notifyMayHaveMorePages is called, and the caller advances the counter with nextPage after each
 * page arrives.
 */
package com.minovex.fs.ui.adapters;

import android.widget.AbsListView;

public class ListPagingAdapter 
{
    private AbsListView listView;
    PagesListener pagesListener;
    int initialPage = 0;
    int page = 0;
    
    boolean automaticNextPageLoading = false;
    
    public void setPagesListener(PagesListener listener)
    {
        pagesListener = listener;
    }
    
    public ListPagingAdapter(final AbsListView list)
    {
        listView = list;
        
        // Takes the list's single scroll listener slot and replaces any listener set earlier.
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {    
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // request the next page once the last item becomes visible
                if(visibleItemCount>0 && firstVisibleItem+visibleItemCount == totalItemCount)
                {
                    if(automaticNextPageLoading && pagesListener != null)
                    {
                        // The counter is not advanced here, so further scroll events at the end
                        // repeat the request until nextPage or notifyNoMorePages is called.
                        // Example: page 0 requests page 1.
                        pagesListener.onNextPageRequested(page + 1);
                    }
                }
            }
        });
    }
    
	public void setInitialPage(int initialPage) {
		this.initialPage = initialPage;
	}	    

	/**
	 * setInitialPage alone leaves page unchanged; only this call applies it.
	 */
	public void resetPage() {
		page = initialPage;
	}

  	public void nextPage() {
		page++;
	}
    
	
    public void notifyNoMorePages()
    {
        automaticNextPageLoading = false;
    }
    
    public void notifyMayHaveMorePages()
    {
        automaticNextPageLoading = true;
    }
    
    public interface PagesListener 
    {
        public void onNextPageRequested(int page);
    }
    
}
