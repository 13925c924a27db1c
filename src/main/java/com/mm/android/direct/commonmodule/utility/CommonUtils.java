/*
 * Static helpers for an Android client: tap debouncing, dp-to-pixel conversion, per-build edition
 * choices, file and storage work, view fading, queries to the hosting activity, and building a
 * menu list from an XML resource. The edition methods compare two string literals, so each build
 * takes one fixed branch. getAlarmEventCodes supplies the id filter that loadMenuItems applies,
 * and initSnapshotDirectory calls initOemConfig. saveBitmapAsJpeg relies on createDirectory, while
 * clearDirectory and deleteDirectory recurse into each other. The only shared state is a set of
 * static fields: two timestamps and the cached edition and alarm-code values.
 */
package com.mm.android.direct.commonmodule.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.alarm.AlarmActivity;
import com.mm.android.direct.door.DoorActivity;
import com.mm.android.direct.gdmsspadLite.R;
import com.mm.android.direct.gdmssphone.CCTVMainActivity;
import com.mm.android.provider.AccountConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {

	public static String usernamePrefix = "username=";
	/**
	 * Timestamp of the last accepted action, used by isRepeatedAction; it moves only when an
	 * action is accepted.
	 */
	private static long lastDebounceTime;//防抖开始时间
	/**
	 * Timestamp of the last call to isFastClick, whether or not that click was accepted.
	 */
	private static long lastClickTime;//防快速点击开始时间
    /**
     * Last value chosen by getEdition; it keeps that value if no branch matches on a later call.
     */
    private static String edition = null;
    private static String[] alarmEventCodes = null;
    private static Toast toast = null;/** 当前的tost */
	/**
	 * 防抖处理
	 */
	public static boolean isRepeatedAction() {
		// The window is anchored at the last accepted call, so taps 300 ms and 600 ms after an
		// accepted tap give true, then false (600 - 0 >= 500).
		long time = System.currentTimeMillis();
		if (time - lastDebounceTime < 500L) {
			return true;
		} else {
			lastDebounceTime = time;
		}
		return false;
	}

	public static String getUsernamePrefix() {
		return usernamePrefix;
	}

	public static int dp2px(Context context, float dp) {
		if (context == null) return 0;
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dp * scale + 0.5f);
	}

	public static boolean isPadLiteEdition() {
        // Both operands are the same literal, so this always returns true.
        if ("PadLite".equals("PadLite")) {
            return true;
        }
		return false;
	}
	
	public static int getAppNameResId(Context context) {
	    int resId = 0;
	    // Only the last branch compares equal literals, so the result is R.string.gDMSSHDLite.
	    if ("Lite".equals("PadLite")) {
	        resId = R.string.gDMSSLite;
	    } else if ("Plus".equals("PadLite")) {
            resId = R.string.gDMSSPlus;
        } else if ("EasyViewerLite".equals("PadLite")) {
            resId = R.string.EasyviewerLite;
        } else if ("EasyViewerPlus".equals("PadLite")) {
            resId = R.string.EasyViewerPro;
        } else if ("Pad".equals("PadLite")) {
            resId = R.string.gDMSSHD;
        } else if ("PadLite".equals("PadLite")) {
             //TODO the string that gDMSSLite-HD shows on the title.
             resId = R.string.gDMSSHDLite;
        }
	    return resId;
	}
	
    public static String getEdition(Context context) {
        // Only the third branch matches its literals, so the result is "lite".
        if ("Plus".equals("PadLite") ||
                "EasyViewerPlus".equals("PadLite")) {
            edition = "plus";
        } else if ("Pad".equals("PadLite")) {
        		edition = "plus";
        } else if ("Lite".equals("PadLite") ||
                "EasyViewerLite".equals("PadLite") ||
                "PadLite".equals("PadLite")) {
            edition = "lite";
        }
		return edition;
	}

	public static String[] getAlarmEventCodes(Context context) {

		if ("Plus".equals("PadLite") ||
                "EasyViewerPlus".equals("PadLite") ||
                "Pad".equals("PadLite") ||
                "PadLite".equals("PadLite")) {
			// With door alarms enabled, code "10" is left out of both lists; the array is also
			// kept in a static field.
			if (OEMMoudle.instance().isEnableDoorAlarm()) {
				 alarmEventCodes = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "101", "102"};
			 } else {
				 alarmEventCodes = new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "101", "102"};
			 }
		} else if ("Lite".equals("PadLite") ||
                "EasyViewerLite".equals("PadLite")) {
			if (OEMMoudle.instance().isEnableDoorAlarm()) {
				 alarmEventCodes = new String[] { "1", "2", "3", "4", "6", "8", "9", "101", "102"};
			 } else {
				 alarmEventCodes = new String[] { "1", "2", "3", "4", "6", "8", "9", "10", "101", "102"};
			 }
		}
		
		return alarmEventCodes;
	}

	public static String getBasicFeatureList() {
		StringBuilder features = new StringBuilder();

		if ("Plus".equals("PadLite") ||
                "EasyViewerPlus".equals("PadLite") ||
                "Pad".equals("PadLite") ||
                "PadLite".equals("PadLite")) {
			// Unlike the intelligent list, this string has no trailing comma after the last entry.
			features.append("SmartTrack,")
					.append("PTZ,")
					.append("Zoom,")
					.append("Focus,")
					.append("Rotate,")
					.append("Playback,")
					.append("FishEye,")
					.append("ColorSetting,")
					.append("AlarmOut,")
					.append("NetAdapt,")
					.append("Wiper,")
					.append("LightSound")
					;
		} else if ("Lite".equals("PadLite") ||
                "EasyViewerLite".equals("PadLite")) {
			features.append("SmartTrack,")
					.append("PTZ,")
					.append("Zoom,")
					.append("Focus,")
					.append("Rotate,")
					.append("Playback,")
					.append("FishEye,")
					 .append("ColorSetting,")
					.append("AlarmOut,")
					.append("NetAdapt,")
					.append("Wiper,")
					.append("LightSound")
					;
		}

		return features.toString();
	}

	public static String getIntelligentFeatureList() {
		StringBuilder features = new StringBuilder();

		if ("Plus".equals("PadLite") ||
                "EasyViewerPlus".equals("PadLite") ||
                "Pad".equals("PadLite") ||
                "PadLite".equals("PadLite")) {
			// Each entry ends with a comma, so the result ends with "SBA,".
			features.append("IVS,")
					.append("ThermalImage,")
					.append("CamMasking,")
					.append("Defocus,")
					.append("FaceDetect,")
					.append("AudioDetect,")
					.append("HddAlarm,")
					.append("VoltageTest,")
					.append("NetworkAlarm,")
					.append("SensorAlarm,")
					.append("LowPowerAlarm,")
					.append("SolarAlarm,")
					.append("SBA,")
					;
		} else if ("Lite".equals("PadLite") ||
                "EasyViewerLite".equals("PadLite")) {
			features.append("IVS,")
					.append("ThermalImage,")
					.append("CamMasking,")
					.append("Defocus,")
					.append("FaceDetect,")
					.append("AudioDetect,")
					.append("HddAlarm,")
					.append("VoltageTest,")
					.append("NetworkAlarm,")
					.append("SensorAlarm,")
					.append("LowPowerAlarm,")
					.append("SBA,")
					;
		}

		return features.toString();
	}

	public static boolean createDirectory(File fileDir, String path) {
		// Creates one path segment per call and recurses on the rest, e.g. "/a/b/" loses its
		// leading slash, creates "a", then recurses with "b/" under "a".
		int index = path.indexOf("/");
		if (index == -1) {
			// A segment with no slash after it is never created: for "a/b" the recursive call on
			// "b" returns false without making "b", so callers pass paths ending in "/".
			return false;
		}

		if (index == 0) {
			path = path.substring(index + 1, path.length());
			index = path.indexOf("/");
		}
		String currentDirName = path.substring(0, index);
		File currentDir = null;
		if (fileDir == null) {
			currentDir = new File(currentDirName);
		} else {
			currentDir = new File(fileDir.getPath() + "/" + currentDirName);
		}
		
		if (!currentDir.exists()) {
			if (!currentDir.mkdir()) {
				return false;
			}
		}
		// Recursion stops once the slash is the last character, so a trailing slash ends the walk
		// without an empty segment.
		if (index < path.length()-1) {
			createDirectory(currentDir, path.substring(index + 1, path.length()));
		}
		return true;
	}

	public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path) {
		String ext = Environment.getExternalStorageState();
		// Writing is attempted only when external storage reports MEDIA_MOUNTED.
		if (!ext.equals(Environment.MEDIA_MOUNTED)) {
			return false;
		}

		boolean bRet = false;
		File pictureFile = null;
		FileOutputStream fos = null;
		try {
			// Takes everything up to and including the last '/', so createDirectory receives a
			// path that ends in a slash.
			if (!createDirectory(null, path.substring(0, path.lastIndexOf('/') + 1))) {
			}

			pictureFile = new File(path);
			fos = new FileOutputStream(pictureFile);
			// Quality 100 is the highest JPEG setting; a null bitmap or a failed compress leaves
			// no partial file behind.
			if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
				bRet = true;
			} else {
				if (pictureFile != null) {
					pictureFile.delete();
				}
			}
		} catch (FileNotFoundException e) {
			if (pictureFile != null) {
				if (!pictureFile.delete()) {
				}
			}
			e.printStackTrace();
		} catch (Exception e) {
			if (pictureFile != null) {
				if (!pictureFile.delete()) {
				}
			}
			e.printStackTrace();
		} finally {
			// The stream is closed on every path, including after an exception, and a failure to
			// close is only logged.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
		return bRet;
	}

	public static boolean isValidName(String name) {
		// The character class lists ASCII and full-width punctuation; a name is valid only if none
		// of these characters appears anywhere in it.
		String regEx = "[`~!@#$%^&*+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern pat = Pattern.compile(regEx);
		Matcher mat = pat.matcher(name);
		return !mat.find();
	}

	public static void initSnapshotDirectory(Context context) {
		// The path ends in "/", so createDirectory makes both "snapshot" and "snapshot/video"
		// under external storage.
		String userSnapshotDir = Environment.getExternalStorageDirectory().getPath() + "/snapshot/";
		userSnapshotDir += "video/";
		createDirectory(null, userSnapshotDir);
		initOemConfig(context);
	}

	/**
	 * Returns false when nothing exists at the path, and otherwise reports the result of the file
	 * or directory delete.
	 */
	public static boolean deletePath(String path) {
		boolean isDeleteSuccess = false;
		File fileDir = new File(path);
		if (fileDir.exists()) {
			if (fileDir.isFile()) {
				isDeleteSuccess = deleteFile(path);
			} else {
				isDeleteSuccess = deleteDirectory(path);
			}
		}
		return isDeleteSuccess;
	}

	public static boolean deleteFile(String filePath) {
		boolean isDeleteSuccess = false;
		File file = new File(filePath);
		// Directories are rejected here, so deleteFile returns false for them instead of deleting
		// them.
		if (file.isFile() && file.exists()) {
			if(!file.delete()){//删除失败
				return false;
			}
			isDeleteSuccess = true;
		}
		return isDeleteSuccess;
	}

	/**
	 * Empties a directory but keeps it; it returns true for an existing empty directory and false
	 * when the path is missing or is not a directory.
	 */
	public static boolean clearDirectory(String dirPath) {
		boolean isDeleteSuccess = false;
		// 保证路径以/结尾  
        if (!dirPath.endsWith(File.separator)) {  
        	dirPath = dirPath + File.separator;  
        }  
        File dirFile = new File(dirPath);
        if (dirFile.exists() && dirFile.isDirectory()) {
        	// 删除所有文件  
        	File[] files = dirFile.listFiles();
        	// Starts at true so an empty or unlistable directory counts as cleared, then stops at
        	// the first entry that fails to delete.
        	isDeleteSuccess = true;
        	if (files != null) {
	        	for (int ix = 0; ix < files.length; ix++) {
	        		if (files[ix].isFile()) {
	        			isDeleteSuccess = deleteFile(files[ix].getAbsolutePath());
	        			if (!isDeleteSuccess) {
	        				break;
	        			}
	        		} else {
	        			// Subdirectories go through deleteDirectory, which calls back into
	        			// clearDirectory, so the whole tree is removed depth-first.
	        			isDeleteSuccess = deleteDirectory(files[ix].getAbsolutePath());
	        			if (!isDeleteSuccess) {
	        				break;
	        			}
	        		}
	        	}
        	}
        	if (isDeleteSuccess) {
        		isDeleteSuccess = true;	
        	}
        }
        
        return isDeleteSuccess;
	}
	
	/**
     * 
     * 删除目录
     * 
     * @param dirPath 将要删除的目录路径
     */
    private static boolean deleteDirectory(String dirPath) {	 
        boolean isDeleteSuccess = false;
        // 如果dir不以文件分隔符结尾，自动添加文件分隔符  
        if (!dirPath.endsWith(File.separator)) {  
        	dirPath = dirPath + File.separator;
        }
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {  
        } else {
        	// The directory must be emptied first, because File.delete only removes empty
        	// directories; the && skips the delete if clearing failed.
        	isDeleteSuccess = clearDirectory(dirPath) && dirFile.delete();
        }
        return isDeleteSuccess;
    }
	
	public static boolean isStorageSufficient() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // 31457280 bytes is 30 × 1024 × 1024, i.e. 30 MiB; exactly 30 MiB free still counts as
        // insufficient.
        return blockSize * availableBlocks > 31457280L;
    }
	
	public static void initOemConfig(Context context) {
		if ("Lite".equals("PadLite")) {
			OEMMoudle.instance().setIsOSVersion("false");
		} else if ("Plus".equals("PadLite")) {
			OEMMoudle.instance().setIsOSVersion("false");
		} else if ("Pad".equals("PadLite")) {
			OEMMoudle.instance().setIsOSVersion("false");
		} else if ("PadLite".equals("PadLite")) {
			// This branch sets the OS-version flag to "false" for this build.
			OEMMoudle.instance().setIsOSVersion("false");
		} else if ("EasyViewerLite".equals("PadLite")) {
			OEMMoudle.instance().setIsOSVersion("true");
		} else if ("EasyViewerPlus".equals("PadLite")) {
			OEMMoudle.instance().setIsOSVersion("true");
		}
		
		if ("EasyViewerPlus".equals("PadLite") ||
                "EasyViewerLite".equals("PadLite")) {
			OEMMoudle.instance().setNeedCloudAccount(false);
		} else {
			OEMMoudle.instance().setNeedCloudAccount(true);
			
		}
		
		String strCountry = CountrySettings.getCountry(context);
		// Cloud storage is turned off only for the country codes "CA" and "US"; an unset (null)
		// country turns it on.
		if (null != strCountry && (strCountry.equals("CA") || strCountry.equals("US"))) {
			OEMMoudle.instance().setNeedCloudStorage(false);
		} else {
			OEMMoudle.instance().setNeedCloudStorage(true);
		}
	}
	
	public static void refreshHostActivity(Fragment fragment) {
		FragmentActivity activity = fragment.getActivity();
		// Null or unrelated hosts, such as a detached fragment, fall through with no refresh.
		if (activity instanceof CCTVMainActivity) {
			((CCTVMainActivity) activity).refresh(new boolean[0]);
		} else if (activity instanceof DoorActivity) {
			((DoorActivity) activity).refresh();
		}
	}

	public static boolean queryCctvState(Fragment fragment) {
		FragmentActivity activity = fragment.getActivity();
		boolean deviceState = false;
		// Returns false for any host other than CCTVMainActivity, including when the fragment is
		// not attached.
		if (activity instanceof CCTVMainActivity) {
			deviceState = ((CCTVMainActivity) activity).getCctvState();
		}
		
		return deviceState;
	}

	public static boolean queryDoorState(Fragment fragment) {
		FragmentActivity activity = fragment.getActivity();
		if (activity instanceof DoorActivity) {
			return ((DoorActivity) activity).getDoorState();
		}
		return false;
	}

	/**
	 * The cast assumes the host is CCTVMainActivity; any other host throws ClassCastException, and
	 * a detached fragment throws NullPointerException.
	 */
	public static void setCctvState(Fragment fragment, boolean isEnable) {
		((CCTVMainActivity) fragment.getActivity())
				.setCctvState(isEnable);
	}

	/**
	 * Same precondition as setCctvState, but the host must be DoorActivity.
	 */
	public static void setDoorState(Fragment fragment, boolean isEnable) {
		((DoorActivity) fragment.getActivity()).setDoorState(isEnable);
	}
	
	public static Animation createFadeAnimation() {
		// Fades from full opacity to half over 100 ms, and fillAfter keeps the view at half
		// opacity afterwards.
		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.5f);
		aa.setDuration(100);
		aa.setInterpolator(new AccelerateDecelerateInterpolator());
		aa.setFillEnabled(true);
		aa.setFillAfter(true);
		return aa;
	}
	
	public static void setViewEnabledWithFade(View view, boolean requireValue) {
		if (requireValue) {
			view.setEnabled(requireValue);
			// Clearing the animation removes the retained half-alpha, so an enabled view is drawn
			// fully opaque again.
			view.clearAnimation();
		} else {
			AlphaAnimation aa = new AlphaAnimation(1.0f, 0.5f);
			// A zero duration with fillAfter dims the view to half opacity at once instead of
			// animating.
			aa.setDuration(0);
			aa.setInterpolator(new AccelerateDecelerateInterpolator());
			aa.setFillEnabled(true);
			aa.setFillAfter(true);
			view.startAnimation(aa);
			view.setEnabled(requireValue);
		}
	}
	
	public static void setViewsSelected(boolean flag, View... views) {
		for(View view : views) {
			view.setSelected(flag);
		}
	}
	
	/**
     * 快速点击
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Unlike isRepeatedAction, the timestamp moves on every call, so tapping every 400 ms
        // keeps returning true for as long as the taps continue.
        if (time - lastClickTime < 500L) {
            lastClickTime = time;
            LogHelper.d("fast","快速点击",null);
            return true;
        }else {
            LogHelper.d("fast", "正常点击", null);
        }
        lastClickTime = time;
        return false;
    }
    
    public static View getRootContentView(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The first child of android.R.id.content is the root of the layout passed to
		// setContentView; an empty content frame yields null.
		return content.getChildAt(0);
	}

	public static void refreshAlarmPage(Fragment fragment) {
		FragmentActivity activity = fragment.getActivity();
		if (activity instanceof AlarmActivity) {
			((AlarmActivity) activity).refresh();
		}
	}

	/**
	 * 获取应用程序的名字
	 */
	public static String getAppName(Context ctx) {
		String appName = "";
		try {
			// Reads the "app_name" entry from the application's manifest meta-data; the empty
			// string is returned only if the package lookup fails.
			appName = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("app_name");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	public static List<Map<String, Object>> loadMenuItems(final Context context) {
		final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		// One mutable map is filled by the child listeners and reused for every item; a field
		// missing from a later item keeps the previous item's value.
		final Map<String, Object> item = new HashMap<String, Object>();
		final String[] codes = CommonUtils.getAlarmEventCodes(context.getApplicationContext());
		// With a null default type, each name in the XML must carry its resource type (for example
		// "drawable/name"), or getIdentifier returns 0.
		final String RESOURCE_NAME_TYPE = null;
		RootElement root = new RootElement("items");
		Element menuItem = root.getChild("item");
		menuItem.setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// A null code array disables filtering and keeps every item; otherwise an item is
				// kept only if its parsed integer id, as text, equals one of the codes.
				if (codes != null) {
					boolean flag = false;
					for (int i = 0; i < codes.length; i++) {
						if (codes[i].equals(item.get("id").toString())) {
							flag = true;
							break;
						}
					}

					if (!flag) {
						return;
					}
				}

				// A copy is stored because the shared map is overwritten by the next item.
				items.add(new HashMap<String, Object>(item));
			}
		});
		Element image = menuItem.getChild("image");
		image.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String strImage) {
				int resImage = context.getResources().getIdentifier(strImage, RESOURCE_NAME_TYPE,
						context.getPackageName());
				item.put("image", resImage);
			}
		});
		Element title = menuItem.getChild("title");
		title.setEndTextElementListener(new EndTextElementListener() {

			@Override
			public void end(String strTitle) {
				int resTitle = context.getResources().getIdentifier(strTitle, RESOURCE_NAME_TYPE,
						context.getPackageName());
				// The title is stored as the resolved string, whereas image and selectedimg are
				// stored as resource ids.
				strTitle = context.getString(resTitle);
				item.put("title", strTitle);
			}
		});
		Element id = menuItem.getChild("id");
		id.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String id) {
				item.put("id", Integer.parseInt(id));
			}
		});

		try {
			// Listeners must all be attached before Xml.parse runs, which is why the optional
			// selectedimg listener is registered here, ahead of the parse.
			int resId = AccountConfig.getInstance().getMenuResId();
			Element selectedImage = null;
			if(AccountConfig.getInstance().isSelectedImageEnabled()) {
				selectedImage = menuItem.getChild("selectedimg");
				selectedImage.setEndTextElementListener(new EndTextElementListener() {
					@Override
					public void end(String selectImage) {
						int selectedImg = context.getResources().getIdentifier(selectImage, RESOURCE_NAME_TYPE,
								context.getPackageName());
						item.put("selectedimg", selectedImg);
					}
				});
			}
			InputStream menuStream = context.getResources().openRawResource(resId);
			try {
				Xml.parse(menuStream, Xml.Encoding.UTF_8, root.getContentHandler());
			} finally {
				// The raw resource stream is closed whether or not parsing succeeds.
				menuStream.close();
			}
		} catch (Exception e) {
			// Any parse or resource failure is rethrown unchecked, so callers get no partial list.
			throw new RuntimeException(e);
		}

		return items;
	}

	/**
	 * 获取当前程序的版本号
	 */
	public static String getVersionName(Context context) {
		// This value is returned only if the package lookup fails; otherwise it is replaced by the
		// installed package's versionName.
		String versionName = "2.60";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
