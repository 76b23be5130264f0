/*
 * Shows a browsable listing of one item's folders and files, and lets the user open subfolders,
 * step back up, and play or download files. Each listing comes from an ItemFilesLoader keyed by a
 * folder id. currentLevel is the folder on screen, and map holds the levels visited above it, so
 * the up row and the back key can restore them. Choosing a file starts one of two background tasks
 * that resolve its final address, and the task's completion then plays or downloads it. Only one
 * such task runs at a time, and both are cancelled when the fragment is destroyed.
 */
package com.minovex.fs.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.Loader;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minovex.fs.R;
import com.minovex.fs.data.ItemFilesLoader;
import com.minovex.fs.entities.Directory;
import com.minovex.fs.entities.FSFolderItem;
import com.minovex.fs.entities.File;
import com.minovex.fs.entities.HierarchyLevel;
import com.minovex.fs.services.FSVideosService;
import com.minovex.fs.ui.adapters.FilesListAdapter;
import com.minovex.video.entities.AsyncTaskResult;
import com.minovex.video.entities.VideoStream;
import com.minovex.video.errors.AccessDeniedError;
import com.minovex.video.errors.AuthError;
import com.minovex.video.errors.NetworkError;
import com.minovex.video.errors.NoMoneyError;
import com.minovex.video.errors.NotFoundError;
import com.minovex.video.errors.ParseError;
import com.minovex.video.errors.RequestError;
import com.minovex.video.utils.BasicNetworkAsyncTask;
import com.minovex.video.utils.Tools;
import com.minovex.video.utils.VideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;

public class ItemFilesFragment extends BaseDetailsFragment<ArrayList<FSFolderItem>> implements AdapterView.OnItemClickListener {

	private ListView filesView;
	private FilesListAdapter mAdapter;
	
	private String itemUrl;
	
	/**
	 * The folder now on screen. It stays null until the first listing arrives or saved state
	 * supplies one, and until then the root id "0" is used.
	 */
	private HierarchyLevel currentLevel = null;
	
	/**
	 * Ancestor levels keyed by the hashCode of their folder id. It is filled as the user opens
	 * subfolders and is looked up by the parent id when going up.
	 */
	private HashMap<Integer, HierarchyLevel> map = new HashMap<Integer, HierarchyLevel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View root =  inflater.inflate(R.layout.video_files, container, false);
    	
    	mDetailsContainer = root.findViewById(R.id.detailsContainer);
    	mProgressContainer = root.findViewById(R.id.progressContainer);
    	mDetailsShown = true;
    	
    	filesView = (ListView)root.findViewById(R.id.filesView);
    	filesView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    	filesView.setItemsCanFocus(true);	
    	return root;
    }
	
	@Override
	protected void onUIInitialized(){
		super.onUIInitialized();
		boolean justCreated = false;
		// The adapter outlives the view, so when the view is recreated the existing data is
		// reattached and shown at once. Only a newly made adapter starts with details hidden until
		// the first load.
		if (mAdapter == null) {
    		// Create an empty adapter we will use to display the loaded data.
			mAdapter = new FilesListAdapter(getSherlockActivity(), R.layout.file_list_item);
    		justCreated = true;
    	}
    	filesView.setAdapter(mAdapter);
        filesView.setFastScrollEnabled(true);
    	registerForContextMenu(filesView);
    	filesView.setOnItemClickListener(this);
    	setDetailsShown(!justCreated);
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putString("itemUrl", itemUrl);
    	outState.putParcelable("currentFolder", currentLevel);
    	// The map is flattened to a list for the bundle, and restoreState rebuilds the keys from
    	// each level's id.
    	ArrayList<HierarchyLevel> list = new ArrayList<HierarchyLevel>();
		for(HierarchyLevel parent : map.values()) {
			list.add(parent);
		}
		outState.putParcelableArrayList("hierarchy", list);
    }

 	@Override
    protected void restoreState(Bundle savedInstanceState){
		// Saved state takes precedence over the fragment arguments. The first launch reads itemUrl
		// from the arguments, and later recreations also restore the open folder and hierarchy.
		Bundle args = savedInstanceState;
    	if (args == null) {
    		args = getArguments();
    	}
    	if (args != null) {
    		itemUrl = args.getString("itemUrl");
    		currentLevel = args.getParcelable("currentFolder");
    		ArrayList<HierarchyLevel> list = args.getParcelableArrayList("hierarchy");
    		if (list != null) {
    			for(HierarchyLevel parent : list) {
        			map.put(parent.getId().hashCode(), parent);
        		}
    		}
    	}
    }
    
	@Override
	public Loader<AsyncTaskResult<ArrayList<FSFolderItem>>> onCreateLoader(int id, Bundle args) {
		// With no args this goes through onCreateNewLoader, which builds a folderId bundle and
		// calls back here. That second call has args, so the round trip stops after one step.
		return args == null ? onCreateNewLoader() : new ItemFilesLoader(getActivity(), itemUrl, args);
	}

	@Override
	public Loader<AsyncTaskResult<ArrayList<FSFolderItem>>> onCreateNewLoader() {
		Bundle args = new Bundle();
		args.putString("folderId", currentLevel == null ? "0" : currentLevel.getId());
		return onCreateLoader(LOADER_TAG, args);
	}
    
    @Override
    public void showDetails(ArrayList<FSFolderItem> files) {
    	super.showDetails(files);
    	// Example: on the first load there is no level, so a root with id "0", name ".." and no
    	// parent is made. Because it has no parent, no up row is added for it.
    	if (currentLevel == null) {
    		currentLevel = new HierarchyLevel();
    		currentLevel.setId("0");
    		currentLevel.setName("..");
    	}
    	// The current level itself is put first as the up row only when the folder has a parent
    	// and the list is non-empty. The row is skipped if it is already first, so showing the
    	// same list again does not add it twice.
    	if (currentLevel.getParentFolder() != null && files.size() > 0 && !(files.get(0) instanceof HierarchyLevel)) {
    		files.add(0, currentLevel);
    	}   	
    	
    	if (mAdapter != null) {
        	filesView.smoothScrollToPosition(0);
    		mAdapter.setData(files);
    		mAdapter.refreshList();
    	}
    }   
    
    private void loadSubFolder(Directory dir) {
    	// The current level must be stored before it is replaced, because the new level keeps only
    	// its id as parent and the map is the way back to the full object.
    	map.put(currentLevel.getId().hashCode(), currentLevel);
		currentLevel = new HierarchyLevel(dir, currentLevel.getId());
    	loadFolder(dir.getId());
    }
    
    private void loadFolder(String folderId) {
    	Bundle args = new Bundle();
    	args.putString("folderId", folderId);
    	// restartLoader drops any result for the old folder and reloads through onCreateLoader
    	// with the new folderId.
    	getLoaderManager().restartLoader(LOADER_TAG, args, this);
    }    

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mAdapter != null) {
			FSFolderItem item = mAdapter.getItem(position);
			if (item != null) {
				if (item instanceof Directory) {
					Directory dir = (Directory)item;
					loadSubFolder(dir);
				} else if (item instanceof HierarchyLevel) {
					HierarchyLevel dir = (HierarchyLevel)item;
					// The up row restores the parent level from the map when it is present, and
					// the parent folder id is loaded in either case.
					int hierarchyKey = dir.getParentFolder().hashCode();
					if (map.containsKey(hierarchyKey)) {
						currentLevel = map.get(hierarchyKey);
					}
					loadFolder(dir.getParentFolder());
				} else if (item instanceof File) {
					File file = (File)item;
					// Video files go through playVideo, which may choose the optimized stream. Any
					// other file is resolved and downloaded.
					if (file.isVideoFile()) {
						playVideo(file);
					} else {
						getFileUrl(file, false, false);
					}
				} 
			}
		}
	}
	
	private void playVideo(File file) {
		if (file != null) {
			// Optimized playback needs both a non-empty play url and the format preference set to
			// "1", which is also the default when unset. For example, a file with an empty play
			// url always plays the original.
			boolean optizmized = false;
			if (file.getPlayUrl() != null && file.getPlayUrl().length() > 0) {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getSherlockActivity());
				String pref = sharedPrefs.getString("play_format_video_pref", "1");
				optizmized = (pref != null && pref.equals("1"));
			}
			getFileUrl(file, optizmized, true);			
		}
	}
	
	/**
	 * Running resolve tasks. A non-null value means a request is in progress, and both fields are
	 * reset to null when a result is handled.
	 */
	VideoStreamDownloader videoStreamDownloader;
	FileUrlDownloader fileUrlDownloader;
	
	@Override
	public void onDestroy() {
		// Cancelling keeps onPostExecute from running, so no playback or download starts after the
		// fragment is gone.
		if (videoStreamDownloader != null) {
			videoStreamDownloader.cancel(true);
		}
		if (fileUrlDownloader != null) {
			fileUrlDownloader.cancel(true);
		}
		super.onDestroy();
	};
	
	private void playVideoFile(File file, String url) {
		// Each result handler first clears the spinner and both task fields, which lets the next
		// getFileUrl request start.
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
		videoStreamDownloader = null;
		fileUrlDownloader = null;
		if (file != null) {
			String videoUrl = file.getFileUrl();
			// A non-empty resolved url replaces the file's own url, and a null or empty result
			// falls back to it.
			if (url != null && url.length() > 0) {
				videoUrl = url;
			}
			VideoPlayer player = new VideoPlayer(getSherlockActivity());
			VideoStream videoStream = new VideoStream();
			videoStream.setUrl(videoUrl);
			videoStream.setName(file.getName());
			player.playVideo(videoStream);
		} 
	}
	
	private void getFileUrl(File file, boolean optimized, boolean playVideo){
		if (file != null) {
			// A request made while a task is still running is dropped, not queued.
			if (fileUrlDownloader == null && videoStreamDownloader == null) {
				getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
				// In optimized mode the file goes through its play url first; otherwise the file
				// url is passed straight to the CDN lookup.
				if (optimized) {
					videoStreamDownloader = new VideoStreamDownloader(getSherlockActivity(), playVideo);				
					videoStreamDownloader.execute(file);
				} else {
					fileUrlDownloader = new FileUrlDownloader(getSherlockActivity(), file, playVideo);
					fileUrlDownloader.execute(file.getFileUrl());
				}
			}
		} 
	}
	
	/**
	 * Does the same cleanup and url choice as playVideoFile, but hands the address to
	 * Tools.downloadFile.
	 */
	private void downloadFile(File file, String url) {
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
		videoStreamDownloader = null;
		fileUrlDownloader = null;
		if (file != null) {
			String videoUrl = file.getFileUrl();
			if (url != null && url.length() > 0) {
				videoUrl = url;
			}
			Tools.downloadFile(getSherlockActivity(), videoUrl);
		} 
	}
	
	private boolean goBack() {		
		// Going back needs a current level with a parent, and that parent's level must be in the
		// map. Otherwise it returns false and nothing is reloaded.
		if (currentLevel != null && currentLevel.getParentFolder() != null) {
			int hierarchyKey = currentLevel.getParentFolder().hashCode();
			if (map.containsKey(hierarchyKey)) {
				currentLevel = map.get(hierarchyKey);
				loadFolder(currentLevel.getId());
				return true;
			} 
		}
		return false;		
	}
	
	/**
	 * Resolves a playable stream from the file's play url and then its CDN address. The File
	 * arrives as the task parameter and is kept for onPostExecute.
	 */
	private class VideoStreamDownloader extends BasicNetworkAsyncTask<File, Void, String>{
		
		private File fileObj;
		private boolean playVideo = true;
		
		public VideoStreamDownloader(Context context, boolean playVideo) {
			super(context);
			this.playVideo = playVideo;
		}

		@Override
		protected String doNetworkTask(File... params) throws RequestError,
				NetworkError, ParseError, NotFoundError, NoMoneyError,
				AccessDeniedError, AuthError {
			fileObj = params[0];
            FSVideosService api = new FSVideosService(context);
            String stream = api.getVideoStream(fileObj.getPlayUrl());
            // A stream shorter than five characters counts as missing, so an empty reply, for
            // example, falls back to the file url.
            if (stream == null || stream.length() < 5) {
            	stream = fileObj.getFileUrl();
            }
            try {
            	// A java.lang.Error from the CDN lookup is swallowed, and the previous address is
            	// returned.
            	stream = api.getCDNFile(stream);
            } catch (Error e) {
            	// Do nothing
            }
	        return stream;
		}
		
		@Override
		protected void onPostExecute(String stream) {
			super.onPostExecute(stream);
			if (playVideo) {
				playVideoFile(fileObj, stream);
			} else {
				downloadFile(fileObj, stream);
			}
		}
		
	}
	
	/**
	 * Resolves only the CDN address of a url. The File comes in through the constructor because
	 * the task parameter is the url string.
	 */
	private class FileUrlDownloader extends BasicNetworkAsyncTask<String, Void, String>{
		
		private File fileObj;
		private boolean playVideo = true;
		
		public FileUrlDownloader(Context context, File file, boolean playVideo) {
			super(context);
			this.fileObj = file;
			this.playVideo = playVideo;
		}
		
		@Override
		protected String doNetworkTask(String... params) throws RequestError, NetworkError, ParseError, NotFoundError,
                NoMoneyError, AccessDeniedError, AuthError {
			String url = params[0];
			FSVideosService api = new FSVideosService(context);
			try {
            	url = api.getCDNFile(url);
            } catch (Error e) {
            	// Do nothing
            }
            return url;
		}
		
		@Override
		protected void onPostExecute(String url) {
			super.onPostExecute(url);
			if (playVideo) {
				playVideoFile(fileObj, url);
			} else {
				downloadFile(fileObj, url);
			}
		}
		
	}
   
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;		
		// Only File rows get a menu; folder and up rows inflate nothing, so they show none.
		FSFolderItem item = mAdapter.getItem(info.position);
		if (item instanceof File) {
  		    MenuInflater inflater = getSherlockActivity().getMenuInflater();
  		    inflater.inflate(R.menu.file_menu, menu);
  		    if (item != null) {
  		        menu.setHeaderTitle(item.getName());
  		        prepareContextMenu(menu, (File)item);
  		    }
		}
	}
	
	@Override
    public boolean onContextItemSelected(MenuItem aItem) {
		boolean res;
		// Context item selections are offered to every fragment, so only the visible one acts on
		// them.
		if (getUserVisibleHint()) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
			// Each menu item maps to an (optimized, play) pair for getFileUrl. For example, play
			// optimized is (true, true) and download original is (false, false).
			if (aItem.getItemId() == R.id.file_menu_download_optimized) {
				getFileUrl((File)mAdapter.getItem(info.position), true, false);
				res = true;
			} else if (aItem.getItemId() == R.id.file_menu_play_optimized) {
				getFileUrl((File)mAdapter.getItem(info.position), true, true);
				res = true;
			} else if (aItem.getItemId() == R.id.file_menu_play_original) {
				getFileUrl((File)mAdapter.getItem(info.position), false, true);
				res = true;
			} else if (aItem.getItemId() == R.id.file_menu_download_original) {
				getFileUrl((File)mAdapter.getItem(info.position), false, false);
				res = true;
			} else {
				res = super.onContextItemSelected(aItem);
			}
		} else {
			res = false;
		}
        return res;
	}
	
	private void prepareContextMenu(ContextMenu menu, File file) {
		MenuItem file_menu_download_original = menu.findItem(R.id.file_menu_download_original);
	    MenuItem file_menu_play_original = menu.findItem(R.id.file_menu_play_original);
	    MenuItem file_menu_play_optimized = menu.findItem(R.id.file_menu_play_optimized);
	    MenuItem file_menu_download_optimized = menu.findItem(R.id.file_menu_download_optimized);
	    
	    // Download original is always offered, and play original only for videos. Both optimized
	    // choices also need a non-empty play url.
	    if (file != null) {
	    	file_menu_download_original.setVisible(true);
		    file_menu_play_original.setVisible(file.isVideoFile());
		    file_menu_play_optimized.setVisible(file.isVideoFile() && (file.getPlayUrl() != null && file.getPlayUrl().length() > 0));
		    file_menu_download_optimized.setVisible(file.isVideoFile() && (file.getPlayUrl() != null && file.getPlayUrl().length() > 0));
	    } 
	}

	@Override
	public boolean onBackPressed() {
		// Inverts goBack: returns false when a parent folder was opened and true when there was no
		// level to go back to.
		return !goBack();
	};
	
}
