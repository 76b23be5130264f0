/*
 * Binds database cursor rows to video_item rows. newView inflates a row and stores a holder of its
 * child views in the view tag. bindView reads that holder back and fills it from the current
 * cursor row with a title, a subtitle, a year text and a poster image fetched by the shared image
 * loader.
 */
package com.minovex.fs.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovex.fs.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CursorCategoryAdapter extends CursorAdapter{

	private Context mContext;

	public CursorCategoryAdapter(Context context, Cursor c, int flags) {
		super(context, c, flags);
		mContext = context;
	}
	
	public CursorCategoryAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		mContext = context;
	}



	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		
		// Inflates with the context kept at construction, not the one passed in, and uses parent
		// only for layout parameters.
		View view = LayoutInflater.from(mContext).inflate(R.layout.video_item, parent, false);
        ItemView viewHolder = getViewHolder(view);
        view.setTag(viewHolder);
        return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Relies on the holder that newView put in the tag.
		ItemView holder = (ItemView) view.getTag();
		// Columns are looked up by name on every bind: the poster URL, name, extname and years.
		String poster = cursor.getString(cursor.getColumnIndex("poster"));
		String title = cursor.getString(cursor.getColumnIndex("name"));
		String extitle = cursor.getString(cursor.getColumnIndex("extname"));
		String years = cursor.getString(cursor.getColumnIndex("years"));
        // A layout without one of the ids leaves that holder field null, so each view is filled
        // only if it was found.
        if(holder.titleView != null) {
        	holder.titleView.setText(title);
        }
        if(holder.subtitleView != null) {
        	holder.subtitleView.setText(extitle);
        }
        if(holder.yearsView != null) {
        	holder.yearsView.setText(years);
        }
        if(holder.imageView != null) {
            // A placeholder shows while the poster loads, and the result is cached in memory and
            // on disk.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.movie_placeholder_symbol)
            .cacheInMemory()
            .cacheOnDisc()
            .build();           
            ImageLoader.getInstance().displayImage(poster, holder.imageView, options);
        }
	}

	
    public ItemView getViewHolder(View view) {
		ItemView viewHolder = new ItemView();
        viewHolder.imageView = (ImageView) view.findViewById(R.id.thumbnail);
        viewHolder.titleView = (TextView) view.findViewById(R.id.title);
        viewHolder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
        viewHolder.yearsView = (TextView) view.findViewById(R.id.years);
		return viewHolder;
	}


    public class ItemView
	{
        public ImageView imageView;
        public TextView titleView;
        public TextView subtitleView;
        public TextView yearsView;
    }
}
