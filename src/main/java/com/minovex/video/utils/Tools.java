/*
 * Static helpers for network and media work: connectivity checks through ConnectivityManager,
 * conversions between millisecond, text and second durations, RSS date parsing with fallbacks, URL
 * re-encoding, and opening a file URL in a viewer or downloader. The three extension arrays feed
 * getContentType, which downloadFile uses to pick a MIME type. md5 is the only instance method,
 * and no method keeps state.
 */
package com.minovex.video.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Tools {

	/**
	 * Extensions are matched against the end of the trimmed, lowercased URL without a leading dot,
	 * in the order video, then audio, then image.
	 */
	public static final String[] videoFormats = { "mp4", "avi", "mkv", "mpg",
			"mpeg", "mov", "flv", "3gp", "f4v", "mts", "ts", "divx", "vob",
			"wmv", "webm", "xvid" };
	public static final String[] audioFormats = { "mp3", "wav", "ogg", "wma" };
	public static final String[] imageFormats = { "gif", "jpg", "jpeg", "png",
			"bmp" };

	/**
	 * True if any network, not just the active one, reports CONNECTED; isConnected checks only the
	 * active network.
	 */
	public static boolean isNetworkAvailable(Context cc) {
		ConnectivityManager conManager = (ConnectivityManager) cc
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = conManager.getAllNetworkInfo();
		if (netInfo != null)
			for (int i = 0; i < netInfo.length; i++) {
				if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		return false;
	}

	/**
	 * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
	 * charset, or an empty string if MD5 is unavailable.
	 */
	public String md5(String s) {
		String ret = "";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
			ret = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Formats milliseconds as H:MM:SS, so 3723000 gives 1:02:03. Hours wrap at 24, so 90000000 ms
	 * (25 hours) prints as 1:00:00.
	 */
	public static String formatDuration(long duration) {
		int tempSeconds = 0;
		int tempMinutes = 0;
		int tempHours = 0;

		tempSeconds = (int) (duration / 1000) % 60;
		tempMinutes = (int) ((duration / 60000) % 60);
		tempHours = (int) ((duration / 3600000) % 24);
		return String.format("%d:%02d:%02d", tempHours, tempMinutes,
				tempSeconds);
	}

	public static int tryParseDuration(String duration) {
		Date dt = null;
		// Tries HH:mm:ss first, then mm:ss. For example, "05:30" fails the first pattern and gives
		// 330 seconds. If both patterns fail, the result is 0.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
		try {
			dt = simpleDateFormat.parse(duration);
		} catch (ParseException e) {
			try {
				simpleDateFormat = new SimpleDateFormat("mm:ss");
				dt = simpleDateFormat.parse(duration);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		int period = 0;
		if (dt != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dt);
			// The fields are read back in the same default time zone the parser used, so
			// "01:02:03" gives 3600 + 120 + 3 = 3723.
			period = calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60;
			period += calendar.get(Calendar.MINUTE) * 60;
			period += calendar.get(Calendar.SECOND);

		}
		return period;
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	public static boolean isConnectedFast(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()
				&& isConnectionFast(netInfo.getType())) {
			return true;
		}
		return false;
	}

	/**
	 * Wi-Fi, Ethernet and WiMAX count as fast; mobile and every other type count as slow.
	 */
	public static boolean isConnectionFast(int type) {
		boolean isFast = true;
		if (type == ConnectivityManager.TYPE_WIFI) {
			System.out.println("CONNECTED VIA WIFI");
		} else if (type == ConnectivityManager.TYPE_ETHERNET) {
			System.out.println("CONNECTED VIA ETHERNET");
		} else if (type == ConnectivityManager.TYPE_WIMAX) {
			System.out.println("CONNECTED VIA WIMAX");
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			isFast = false;
			System.out.println("CONNECTED VIA MOBILE");
		} else {
			isFast = false;
		}
		return isFast;
	}

	/**
	 * Parses an RSS date, falling back to the standard English date formats.
	 */
	public static Date parseRSSDate(String inputDate) {
		Date res = null;

		// Control characters, such as line breaks picked up from feed text, are removed before any
		// pattern is tried.
		String input = inputDate.replaceAll("\\p{Cntrl}", "");

		// First tries the RSS pubDate form: weekday, day, English month name, four-digit year,
		// time and zone offset.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
				"EEE, dd MMM yyyy HH:mm:ss ZZZ", Locale.ENGLISH);

		try {
			res = mSimpleDateFormat.parse(input);
		} catch (ParseException e) {
			// The fallbacks run from the FULL style down to the SHORT style; the first one that
			// parses wins, and null is returned if all of them fail.
			DateFormat df = DateFormat.getDateInstance(DateFormat.FULL,
					Locale.ENGLISH);
			try {
				res = df.parse(input);
			} catch (ParseException e1) {
				df = DateFormat.getDateInstance(DateFormat.LONG, Locale.ENGLISH);
				try {
					res = df.parse(input);
				} catch (ParseException e2) {
					df = DateFormat.getDateInstance(DateFormat.MEDIUM,
							Locale.ENGLISH);
					try {
						res = df.parse(input);
					} catch (ParseException e3) {
						df = DateFormat.getDateInstance(DateFormat.SHORT,
								Locale.ENGLISH);
						try {
							res = df.parse(input);
						} catch (ParseException e4) {

						}

					}
				}
			}
		}

		return res;

	}
	
	/**
	 * Decodes percent-escapes, then rebuilds the URL with the multi-argument URI constructor,
	 * which quotes illegal characters. A path of /a b becomes /a%20b, and a + is decoded to a
	 * space, so it also ends up as %20. Any failure returns the input unchanged.
	 */
	public static String fixUrl(String urlStr){
		if (urlStr != null && urlStr.length()>0){
			URI uri;
			try {
				URL url = new URL(URLDecoder.decode(urlStr, "UTF-8"));
				uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
				url = uri.toURL();
				urlStr = url.toString();
			} catch (Exception e) {
			}
		}
		return urlStr;
	}

	/**
	 * Opens fileUrl with ACTION_VIEW. If a particular downloader package is installed, the intent
	 * targets that package and carries an explicit MIME type; otherwise the system picks a handler
	 * from the URI alone.
	 */
	public static void downloadFile(Context context, String fileUrl) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		String downloadPack = "org.zloy.android.downloader";
		boolean installed = false;
		try {
			packageManager.getApplicationInfo(downloadPack, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		if (installed) {
			intent.setPackage(downloadPack);
			intent.setDataAndType(Uri.parse(fileUrl), getContentType(fileUrl));
		} else {
			intent.setData(Uri.parse(fileUrl));
		}
		context.startActivity(intent);
	}
	
	private static String getContentType(String fileUrl) {
		String action = "*/*";
		if (fileUrl != null && fileUrl.length() > 3) {
			for (String type : videoFormats) {
				if (fileUrl.trim().toLowerCase().endsWith(type)) {
					return "video/*";
				}
			}
			for (String type : audioFormats) {
				if (fileUrl.trim().toLowerCase().endsWith(type)) {
					return "audio/*";
				}
			}
			for (String type : imageFormats) {
				if (fileUrl.trim().toLowerCase().endsWith(type)) {
					return "image/*";
				}
			}
		}
		return action;
	}
}
