/*
 * Renders Item objects as rows with a name, ext name, years and a poster image loaded by the image
 * loader inherited from BaseArrayAdapter. getView builds a holder of child views on first
 * inflation and keeps it in the view tag. It then fills only the child views the layout actually
 * has.
 */
package com.minovex.fs.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovex.fs.R;
import com.minovex.fs.entities.Item;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ItemsListAdapter extends BaseArrayAdapter<Item> {

	public ItemsListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
        ItemView holder = null;
		View v = convertView;
        if (v == null) {
	        LayoutInflater inflater = LayoutInflater.from(getContext());
	        // Inflates the layout id given to the constructor, with no parent.
	        v = inflater.inflate(textViewResourceId, null);

	        holder = getViewHolder(v);
	        if(holder != null) {
	        	v.setTag(holder);
	        }
        }
        
        // Reached for recycled rows, whose holder was stored when they were first inflated.
        if(holder == null) {
        	holder = (ItemView) v.getTag();
        }
        Item item = getItem(position);
        if(item != null && holder != null) {
        	if(holder.titleView != null)
        		holder.titleView.setText(item.getName());
        	if(holder.subtitleView != null)
        		holder.subtitleView.setText(item.getExtName());
        	if(holder.yearsView != null) {
        		holder.yearsView.setText(item.getYears());
        	}
    		if(holder.imageView != null) {
                // Options are rebuilt on every bind: a placeholder shows while loading, and the
                // result is cached in memory and on disk.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.movie_placeholder_symbol)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
                imageLoader.displayImage(item.getPosterUrl(), holder.imageView, options);
    		}
        }
		return v;
	}

    /**
     * A missing id leaves the matching field null, and getView skips that field.
     */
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
