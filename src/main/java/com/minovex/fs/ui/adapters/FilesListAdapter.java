/*
 * Renders a folder listing whose rows are files, directories or a go-back entry, each with its own
 * icon and subtitle. getView reuses rows through a holder kept in the view tag and picks the row
 * kind by the item's runtime type. For directories it joins the translation languages into the
 * subtitle with getTranslations. Only file rows show a button that opens a context menu.
 */
package com.minovex.fs.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovex.fs.R;
import com.minovex.fs.entities.Directory;
import com.minovex.fs.entities.FSFolderItem;
import com.minovex.fs.entities.File;
import com.minovex.fs.entities.FileTranslation;

import java.util.ArrayList;

public class FilesListAdapter extends BaseArrayAdapter<FSFolderItem> {
	
	public FilesListAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ItemView holder = null;
		View v = convertView;
        // A new row gets its holder built here. A recycled row gets its holder from the tag below.
        if (v == null) {
	        LayoutInflater inflater = LayoutInflater.from(getContext());
	        v = inflater.inflate(textViewResourceId, null);

	        holder = getViewHolder(v);
	        if(holder != null) {
	        	v.setTag(holder);
	        }
        }
        
        if(holder == null) {
        	holder = (ItemView) v.getTag();
        }
        FSFolderItem item = getItem(position);
        if(item != null && holder != null) {
        	if(holder.titleView != null)
        		holder.titleView.setText(item.getName());

        	int iconId;
    		// Video files get the video icon and other files the generic file icon. The subtitle
    		// shows the size text.
    		if(item instanceof File) {
    			File file = (File)item;
    			iconId =(file.isVideoFile() ? R.drawable.ic_video : R.drawable.ic_file);
    			holder.subtitleView.setText(file.getSize());
    		} else if(item instanceof Directory) {
    			iconId = R.drawable.ic_dir;
    			ArrayList<FileTranslation> trans = ((Directory) item).getTranslations();
    			// The first translation's language, upper-cased, becomes a prefix of the title and
    			// is left out of the subtitle. Example: translations EN, RU on "Season 1" give the
    			// title "EN Season 1" and the subtitle "RU".
    			if(trans.size()> 0  && trans.get(0).getLanguage() != null) {
    				holder.titleView.setText(trans.get(0).getLanguage().toUpperCase() + " " + item.getName());
    				trans = new ArrayList<FileTranslation>(trans.subList(1, trans.size()));
    			}
                holder.subtitleView.setText(getTranslations(trans));
    		} else {
    			// Any item that is neither a File nor a Directory is treated as the back entry.
    			iconId = R.drawable.ic_back;
    			holder.subtitleView.setText(R.string.go_back);
    		}
    		if(holder.imageView != null) {
    			holder.imageView.setImageResource(iconId);
    		}
        	// Set on each bind, since a recycled row may last have shown a file or a directory.
        	holder.contextMenuButton.setVisibility(item instanceof File ? View.VISIBLE : View.GONE);
            // A new listener is attached on each bind. A click asks the clicked button view to
            // show its own context menu.
            holder.contextMenuButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(final View v)
                {
                    v.showContextMenu();
                }
            });
        }
		return v;
	}

    /**
     * Joins distinct upper-cased languages with commas and skips null languages. An empty list
     * gives an empty string. Example: ru, en, RU, null gives "RU, EN", because the second RU is
     * already contained in the row.
     */
    private String getTranslations(ArrayList<FileTranslation> translations) {
        String translationsRow = "";
        for(FileTranslation translation:translations) {

            if(translation.getLanguage() != null) {
                String lang = translation.getLanguage().toUpperCase();
                if (!translationsRow.contains(lang)) {
                    if (translationsRow.length() > 0) {
                        translationsRow = String.format("%s, %s", translationsRow, lang);
                    } else {
                        translationsRow = lang;
                    }
                }
            }
        }
        return translationsRow;
    }

    public ItemView getViewHolder(View view) {
		ItemView viewHolder = new ItemView();
        viewHolder.imageView = (ImageView) view.findViewById(R.id.list_image);
        viewHolder.titleView = (TextView) view.findViewById(R.id.title);
        viewHolder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
        viewHolder.contextMenuButton = (Button) view.findViewById(R.id.show_contextmenu_btn);
		return viewHolder;
	}

    public class ItemView
	{
        public ImageView imageView;
        public TextView titleView;
        public TextView subtitleView;
        public Button contextMenuButton;
    }
}
