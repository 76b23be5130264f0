/*
 * Launches a VideoStream in an external player app, picked by a number stored in the default
 * shared preferences. playVideo reads that number, checks that the matching package is installed,
 * and calls that player's intent builder. If that yields nothing, it falls back to a plain view
 * intent, and if that also fails it shows a not-found message. Each builder sets the URL and a
 * MIME type from getContentType, adds subtitle or audio extras only when the addSubs/addAudio
 * flags are set, and reports false instead of throwing, so set the flags before calling playVideo.
 */
package com.minovex.video.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;

import com.minovex.video.R;
import com.minovex.video.entities.VideoStream;

import java.util.ArrayList;

public class VideoPlayer {

	/**
	 * Ids kept as strings under "default_player"; any other stored value, including the default
	 * "0", matches no case in playVideo and goes to the generic intent.
	 */
	public final static int GTVBoxVideoPlayer = 111;
	public final static int MXVideoPlayer = 222;
	public final static int DicePlayer = 333;
	
	Context context;
	/**
	 * Off by default, so no subtitle or audio extras are attached until the setters are called.
	 */
	private boolean addSubs = false;
	private boolean addAudio = false;
	
	public VideoPlayer(Context context){
		this.context = context;
	}
	
	/**
	 * A stored value that is not numeric makes parseInt throw NumberFormatException here, and
	 * playVideo does not catch it.
	 */
	public static int getDefaultVideoPlayer(Context context){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return Integer.parseInt(settings.getString("default_player", "0"));
	}
	
	public static void setDefaultVideoPlayer(Context context, int playerId){
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		// Stored as a string so it matches the string read back by getDefaultVideoPlayer.
		editor.putString("default_player", new Integer(playerId).toString());
		editor.commit();
	}
	
	public void playVideo(VideoStream stream){
		boolean res = false;
		if(stream != null){
			// An installed-check that fails leaves res false, so a missing preferred player falls
			// through to the generic intent, not to another specific player.
			switch (getDefaultVideoPlayer(context)) {
			case GTVBoxVideoPlayer:
				if(isGTVBoxInstalled())
					res = playInGTVBoxPlayer(stream);
				break;
			case MXVideoPlayer:
				if(isMXVideoInstalled())
					res = playInMXVideoPlayer(stream);
				break;
			case DicePlayer:
				if(isDicePlayerInstalled())
					res = playInDicePlayer(stream);
				break;
			}
			
			if(res) return;
			
			if(!res) 
				res = playInGenericPlayer(stream);
		}
		// Reached with a null stream too, so a null stream shows the not-found message.
		if(!res){
			UIUtils.ShowMessage(R.string.videoplayer_notfound, context);
		}
	}
	
	/**
	 * Builds an implicit ACTION_VIEW intent with no package, so the system picks any app that
	 * handles the URL and MIME type; the title goes under three different extra keys.
	 */
	private boolean playInGenericPlayer(VideoStream stream) {
		boolean res = false;
		try {
			if(stream != null){
				String url = stream.getUrl();
				if(url != null && url.length() > 0){
					Intent intent = new Intent(Intent.ACTION_VIEW);
	
					if(isAddSubs()){
						addSubs(intent, stream, "subs");
						addSubs(intent, stream, "subs.enable");
					}
					if(isAddAudio()){
					}
					
					String title = stream.getName();
					if(title != null && title.length() > 0){
						intent.putExtra("title", title);
						intent.putExtra("displayName", title);
						intent.putExtra("forcename", title);
					}
					
					intent.setDataAndType(Uri.parse(url), getContentType(url));
					// startActivity throws when no app matches, and the catch below turns that
					// into a false result.
					context.startActivity(intent);
					res = true;
				}
			}
		}catch(Exception ex){
		}
		return res;
	}

	private boolean playInGTVBoxPlayer(VideoStream stream) {
		boolean res = false;
		try {
			if(stream != null){
				String url = stream.getUrl();
				if(url != null && url.length() > 0){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Targets one activity by explicit component, so only that app can receive the
					// intent.
					intent.setComponent(new ComponentName("net.gtvbox.videoplayer","net.gtvbox.videoplayer.PlayerActivity"));
										
					intent.setDataAndType(Uri.parse(url), getContentType(url));
					
					if(isAddSubs())
						addSub(intent, stream, "forcedsrt");
					if(isAddAudio())
						addAudio(intent, stream, "extsound");
					
					String title = stream.getName();
					if(title != null && title.length() > 0){
						intent.putExtra("forcename", title);
					}
				
					// Added whether or not a title or subtitles were set.
					intent.putExtra("forcedirect", true);
					context.startActivity(intent);			
					res = true;
				}
			}
		}catch(Exception ex){
		}
		return res;
	}
	
	private boolean playInDicePlayer(VideoStream stream) {
		boolean res = false;
		try {
			if(stream != null){
				String url = stream.getUrl();
				if(url != null && url.length() > 0){
					// Has no action, only an explicit component, data and type.
					Intent intent = new Intent();
					intent.setComponent(new ComponentName("com.inisoft.mediaplayer.a","com.inisoft.mediaplayer.a.SplashActivity"));
										
					intent.setDataAndType(Uri.parse(url), getContentType(url));
					
					// Passes only the first subtitle URL as a string, unlike the Uri array used by
					// the generic and MXVideoPlayer builders.
					if(isAddSubs())
						addSub(intent, stream, "MEDIA_SUBTITLE_URL");
					
					context.startActivity(intent);			
					res = true;
				}
			}
		}catch(Exception ex){
		}
		return res;
	}
	
	private boolean playInMXVideoPlayer(VideoStream stream) {
		boolean res = false;
		try {
			if(stream != null){
				String url = stream.getUrl();
				if(url != null && url.length() > 0){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// When the pro package is installed it is preferred; otherwise the other
					// package is used, which isMXVideoInstalled has already checked.
					if(isMXVideoProInstalled())
						intent.setPackage("com.mxtech.videoplayer.pro");
					else
						intent.setPackage("com.mxtech.videoplayer.ad");
					
					if(isAddSubs()){
						addSubs(intent, stream, "subs");
						addSubs(intent, stream, "subs.enable");
					}
					if(isAddAudio()){
					}
					
					String title = stream.getName();
					if(title != null && title.length() > 0){
						intent.putExtra("title", title);
					}
					
					intent.setDataAndType(Uri.parse(url), getContentType(url));
					context.startActivity(intent);			
					res = true;
				}
			}
		}catch(Exception ex){
		}
		return res;
	}

	/**
	 * Uses only the first entry: if that entry is blank after trimming, no extra is added even
	 * when later entries hold URLs.
	 */
	private void addSub(Intent intent, VideoStream stream, String extra) {
		try {
			if(intent != null && stream != null && stream.getSubs() != null && stream.getSubs().size() > 0){
				String subUrl = stream.getSubs().get(0).trim();
				if(subUrl.length() > 0)
					intent.putExtra(extra, subUrl);
			}
		}catch(Exception ex){
			Log.e("VideoPlayer", "parsing subs", ex);
		}		
	}
	
	/**
	 * Trims each entry, drops blanks and passes the rest as a Parcelable array of Uris; for
	 * example [" a.srt ", ""] gives one Uri "a.srt", and a list of only blanks adds no extra.
	 */
	private void addSubs(Intent intent, VideoStream stream, String extra) {
		try {
			if(intent != null && stream != null && stream.getSubs() != null && stream.getSubs().size() > 0){
				ArrayList<String> subs = new ArrayList<String>();
				for (String subUrl : stream.getSubs()) {
					subUrl = subUrl.trim();
					if(subUrl.length() > 0)
						subs.add(subUrl);
				}
				if(subs.size() > 0){
					Parcelable[] pSubs = new Parcelable[subs.size()];
					for (int i=0; i< subs.size();i++) {
						pSubs[i] = Uri.parse(subs.get(i));
					}
					intent.putExtra(extra, pSubs);
				}
			}
		}catch(Exception ex){
			Log.e("VideoPlayer", "parsing subs", ex);
		}		
	}

	/**
	 * Like addSub, sends only the trimmed first audio URL, and sends nothing when it is blank.
	 */
	private void addAudio(Intent intent, VideoStream stream, String extraName) {
		try {
			if(intent != null && stream != null && stream.getAudio() != null && stream.getAudio().size() > 0){
				String audioUrl = stream.getAudio().get(0).trim();
				if(audioUrl.length() > 0)
					intent.putExtra(extraName, audioUrl);
			}
		}catch(Exception ex){
			Log.e("VideoPlayer", "parsing audios", ex);
		}
	}
	
	public boolean isAddSubs() {
		return addSubs;
	}

	public void setAddSubs(boolean addSubs) {
		this.addSubs = addSubs;
	}

	public boolean isAddAudio() {
		return addAudio;
	}

	public void setAddAudio(boolean addAudio) {
		this.addAudio = addAudio;
	}

	public static String getContentType(String url){
		if(url != null){
			if(url.toLowerCase().endsWith(".mp4"))
				return "video/mp4";
			if(url.toLowerCase().endsWith(".mkv"))
				return "video/mkv";
			if(url.toLowerCase().endsWith(".avi"))
				return "video/avi";
		}
		return "video/*";
	}
	
	public boolean isMXVideoProInstalled() {
		return isVideoPlayerInstalled("com.mxtech.videoplayer.pro");
	}
	
	/**
	 * True if either of the two packages is present, which lets playInMXVideoPlayer choose between
	 * them.
	 */
	public boolean isMXVideoInstalled() {
		return isVideoPlayerInstalled("com.mxtech.videoplayer.ad") || isMXVideoProInstalled();
	}
	
	public boolean isGTVBoxInstalled() {
		return isVideoPlayerInstalled("net.gtvbox.videoplayer");
	}
	
	public boolean isDicePlayerInstalled() {
		return isVideoPlayerInstalled("com.inisoft.mediaplayer.a");
	}
	
	/**
	 * getApplicationInfo throws NameNotFoundException for a package that is not installed, and
	 * that exception becomes false.
	 */
	public boolean isVideoPlayerInstalled(String packg) {
		try {
			context.getPackageManager().getApplicationInfo(packg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
