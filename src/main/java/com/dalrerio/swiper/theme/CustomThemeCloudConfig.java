/*
 * Holds the swipe themes' cloud configuration: the constructor parses JSON strings for two theme
 * orderings and a list of theme objects into CustomThemeConfig entries, and falls back to five
 * built-in themes when input is missing, malformed or lacks English names. The parsed theme array
 * and the settings order are static, so they are shared by every instance, while the popup-window
 * order belongs to each instance. Callers pick a theme with initCustomTheme, which loads that
 * theme's config.json from its folder, and then read colors, strings and bitmaps from getCurTheme.
 * getOrderThemeforSetting builds the list shown in settings, keeping only themes whose isPrepared
 * check passes.
 */
package com.dalrerio.swiper.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.alterel.configmanager.ConfigManagerController;
import com.alterel.curlfloat.util.ui.BitmapUtil;
import com.dalrerio.swiper.CurlApplication;
import com.dalrerio.swiper.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomThemeCloudConfig {
	public static final String TAG = CustomThemeCloudConfig.class.getSimpleName();
	/**
	 * Static, so a later construction replaces the array seen by every instance; entries keep the
	 * order of the input config strings.
	 */
	private static CustomThemeConfig config[];
	private static CustomThemeCloudConfig mInstance;
	private String mSavedFloder = null;
	private CustomThemeConfig mCurTheme;
	private static int themeOrdersForSettings[];
	private int themeOrdersForPopupWindow[];
	private boolean isOnlyWifi;
	private CustomThemeConfig mRecomendThemeConfig;
	/**
	 * Pattern for recomendStartTime and recomendEndTime: four-digit year, month and day, a colon,
	 * then a two-digit hour.
	 */
	private SimpleDateFormat time_ctrl = new SimpleDateFormat("yyyyMMdd:HH");

	public CustomThemeCloudConfig(boolean isOnlyWifi, String themeOrdersForSettings, String themeOrdersForPopupWindow,
			String[] config) {
		this.isOnlyWifi = isOnlyWifi;
		// Must be set before parseJson runs, because each CustomThemeConfig builds its own folder
		// as this path plus its id plus a separator.
		mSavedFloder = CurlApplication.getInstance().getAppContext().getFilesDir() + "/theme/";
		parseJson(themeOrdersForSettings, themeOrdersForPopupWindow, config);
	}

	/**
	 * Double-checked locking around a lookup in ConfigManagerController; the instance comes from
	 * that manager and is not built here.
	 */
	public static CustomThemeCloudConfig getInstance() {
		if (null == mInstance) {
			synchronized (CustomThemeCloudConfig.class) {
				if (null == mInstance) {
					mInstance = ConfigManagerController.getInstance().getSwipeConfigManager()
							.getCustomThemeCloudConfig();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Reuses the cached theme when the id matches; otherwise it drops the old theme's loaded JSON,
	 * searches the array and calls init on the match. If the id is not found, mCurTheme stays null
	 * and getCurTheme falls back to the null theme.
	 */
	public CustomThemeConfig initCustomTheme(int id) {
		if (mCurTheme != null) {
			if (mCurTheme.id == id) {
				return mCurTheme;
			}
			mCurTheme.mConfigJson = null;
		}
		mCurTheme = null;
		if (config == null) {
			return null;
		}
		for (int i = 0; i < config.length; i++) {
			if (config[i] == null) {
				continue;
			}
			if (config[i].id == id) {
				mCurTheme = config[i];
				mCurTheme.init();
				return mCurTheme;
			}
		}
		return null;
	}

	public boolean isOnlyWifi() {
		return isOnlyWifi;
	}

	/**
	 * Never returns null: with no current theme the null-object theme answers with defaults.
	 */
	public CustomThemeConfig getCurTheme() {
		return mCurTheme == null ? mNullCustomThemeConfig : mCurTheme;
	}
	/**
	 * Null-object theme with id 0: it loads nothing, reports no custom type and no readiness, and
	 * returns the caller's default for strings and colors and null for bitmaps.
	 */
	public CustomThemeConfig mNullCustomThemeConfig = new CustomThemeConfig(0) {
		@Override
		public void init() {
		}

		@Override
		public boolean isCustomFliperTheme() {
			return false;
		}

		@Override
		public boolean isCustomFannerTheme() {
			return false;
		}

		@Override
		public boolean isPrepared() {
			return false;
		}

		@Override
		public boolean isHasConfig(String cfgFile) {
			return false;
		}

		@Override
		public String getConfig(String key, String defVal) {
			return defVal;
		}

		@Override
		public Bitmap getBitmap(String name, int degree) {
			return null;
		}

		@Override
		public int getColor(String key, int defVal) {
			return defVal;
		}
	};

	/**
	 * Returns null when either the settings order or the theme array is missing. Otherwise the
	 * outer loop walks the settings order, so the result follows that order and not the array
	 * order; themes not yet prepared are skipped.
	 */
	public List<CustomThemeConfig> getOrderThemeforSetting() {
		List<CustomThemeCloudConfig.CustomThemeConfig> allSCoverList = new ArrayList<CustomThemeCloudConfig.CustomThemeConfig>();
		if (themeOrdersForSettings == null) {
			return null;
		}

		if (config == null) {
			return null;
		}

		for (int i = 0; i < CustomThemeCloudConfig.themeOrdersForSettings.length; i++) {
			for (int j = 0; j < config.length; j++) {
				if (config[j] == null) {
					continue;
				}
				if (config[j].id == CustomThemeCloudConfig.themeOrdersForSettings[i]) {
					if (config[j].isPrepared()) {
						allSCoverList.add(config[j]);
					}
				}
			}
		}
		try {
			// Re-reads the built-in theme names from string resources, so the list reflects the
			// current app language; failures are ignored.
			resetCurrentLanguage(false);
		} catch (Exception e) {
		}
		return allSCoverList;
	}

	/**
	 * Acts only when exactly five themes are loaded, which is the size of the built-in fallback
	 * set. For each known id it replaces name and description with an object holding one "enUS"
	 * key, filled from a resource string. Other ids are left as parsed, and any exception stops
	 * the loop silently.
	 */
	private void resetCurrentLanguage(boolean isForce) throws JSONException {
		if (config.length != 5) {
			return;
		}
		Context context = CurlApplication.getInstance().getAppContext();
		try {
			// Template whose NAME placeholder is replaced with the resource text before parsing;
			// resource text containing quotes or backslashes would make the JSON invalid, and the
			// outer catch swallows that.
			String str = "{ \"enUS\": \"NAME\"\n}";
			for (CustomThemeConfig temp : config) {
				switch (temp.getId()) {
				case 10101001:
					temp.name = new JSONObject(str.replace("NAME", context.getString(R.string.swipe_theme_classic)));
					temp.description = new JSONObject(str.replace("NAME",
							context.getString(R.string.swipe_switch_app_to_app)));
					break;
				case 20101001:
					temp.name = new JSONObject(str.replace("NAME",
							context.getString(R.string.black_simple_theme_name)));
					temp.description = new JSONObject(str.replace("NAME",
							context.getString(R.string.black_simple_theme_desc)));
					break;
				case 20303001:
					temp.name = new JSONObject(str.replace("NAME", context.getString(R.string.swipe_theme_galaxy)));
					temp.description = new JSONObject(str.replace("NAME",
							context.getString(R.string.swipe_galaxy_theme_description)));
					break;
				case 10204001:
					temp.name = new JSONObject(str.replace("NAME",
							context.getString(R.string.new_swipe_theme_sweet_christmas)));
					temp.description = new JSONObject(str.replace("NAME",
							context.getString(R.string.new_swipe_theme_sweet_christmas)));
					break;
				case 20404001:
					temp.name = new JSONObject(str.replace("NAME",
							context.getString(R.string.new_swipe_theme_white_christmas)));
					temp.description = new JSONObject(str.replace("NAME",
							context.getString(R.string.new_swipe_theme_white_christmas)));
					break;
				}
			}
		} catch (Exception e) {
		}
	}

	public String getSavedFloder() {
		return mSavedFloder;
	}

	public CustomThemeConfig[] getConfig() {
		return config;
	}

	private void parseJson(String themeOrdersForSettings, String themeOrdersForPopupWindow, String[] config) {
		try {
			// Any empty order string or an empty config list switches all three inputs to the
			// built-in defaults together, so the order lists always match the theme set.
			if (TextUtils.isEmpty(themeOrdersForSettings) || TextUtils.isEmpty(themeOrdersForPopupWindow)
					|| config == null || config.length == 0) {

				String defaultSettingTheme = "[10101001,20303001,20101001,10204001,20404001]";
				String defaultPopupWindowTheme = "[20101001,20303001,10101001,10204001,20404001]";

				String fanner_theme_black = ""
						+ "{\n"
						+ "    \"id\": 10101001,\n"
						+ "    \"bigPicUrl\": \"http://dl.themes.example/static/res/95/f0/classic_theme_big.png\",\n"
						+ "    \"btnColor\": \"#FF51B476\",\n" + "    \"btnPreColor\": \"#FF20482F\",\n"
						+ "    \"btnBigStartColor\": \"#FF307054\",\n" + "    \"btnBigEndColor\": \"#FF093D50\",\n"
						+ "    \"settingBgColor\": \"#FF2E4F44\",\n" + "    \"type\": 0,\n"
						+ "    \"settingPicUrl\": \"http://dl.themes.example/static/res/f2/9d/classic_theme_banner.png\"\n"
						+ "}";

				String fanner_theme_galaxy = "" + "{\n" + "    \"id\": 20303001,\n"
						+ "    \"bigPicUrl\": \"http://dl.themes.example/static/res/5f/c2/galax_theme_big.png\",\n"
						// theme
						// big
						// image
						+ "    \"btnColor\": \"#FF3F89FF\",\n" + "    \"btnPreColor\": \"#FF193666\",\n"
						+ "    \"btnBigStartColor\": \"#FF341F59\",\n" + "    \"btnBigEndColor\": \"#FF093D50\",\n"
						+ "    \"settingBgColor\": \"#FF3A2465\",\n" + "    \"type\": 1,\n"
						+ "    \"settingPicUrl\": \"http://dl.themes.example/static/res/17/ec/galaxy_theme_banner.png\"\n"
						+ "}";

				String fliper_theme_sweet = ""
						+ "{\n"
						+ "    \"id\": 20101001,\n"
						+ "    \"bigPicUrl\": \"http://dl.themes.example/static/res/fixed/3a/blackbigcopy_new1.png\",\n"
						+ "    \"btnColor\": \"#FF2B7BFF\",\n" + "    \"btnPreColor\": \"#FF2153A6\",\n"
						+ "    \"btnBigStartColor\": \"#FFA0C4FF\",\n" + "    \"btnBigEndColor\": \"#FF3075E9\",\n"
						+ "    \"settingBgColor\": \"#FF74A6FB\",\n" + "    \"type\": 1,\n"
						+ "    \"settingPicUrl\": \"http://dl.themes.example/static/res/fixed/70/blackcopy_new1.png\"\n"
						+ "}";

				String follipper_theme_christmas_night = "" + "{\n" + "    \"id\": 10204001,\n"
						+ "    \"bigPicUrl\": \"http://dl.themes.example/static/res/5f/c2/galax_theme_big.png\",\n"
						// theme
						// big
						// image
						+ "    \"btnColor\": \"#FFFBBA2C\",\n" + "    \"btnPreColor\": \"#FFC89423\",\n"
						+ "    \"btnBigStartColor\": \"#FF341F59\",\n" + "    \"btnBigEndColor\": \"#FF093D50\",\n"
						+ "    \"settingBgColor\": \"#FFBE2020\",\n" + "    \"type\": 0,\n"
						+ "    \"settingPicUrl\": \"http://dl.themes.example/static/res/66/0f/sweet_christmast_theme_banner.png\"\n"
						+ "}";

				String fliper_theme_christmas_day = "" + "{\n" + "    \"id\": 20404001,\n"
						+ "    \"bigPicUrl\": \"http://dl.themes.example/static/res/fixed/3a/blackbigcopy_new1.png\",\n"
						+ "    \"btnColor\": \"#FF74CFFB\",\n" + "    \"btnPreColor\": \"#FF5CA5C8\",\n"
						+ "    \"btnBigStartColor\": \"#FFA0C4FF\",\n" + "    \"btnBigEndColor\": \"#FF3075E9\",\n"
						+ "    \"settingBgColor\": \"#FF043CA0\",\n" + "    \"type\": 1,\n"
						+ "    \"settingPicUrl\": \"http://dl.themes.example/static/res/70/a7/white_christmas_theme_banner.png\"\n"
						+ "}";

				themeOrdersForSettings = defaultSettingTheme;
				themeOrdersForPopupWindow = defaultPopupWindowTheme;
				config = new String[] { fanner_theme_black, fanner_theme_galaxy, fliper_theme_sweet,
						follipper_theme_christmas_night, fliper_theme_christmas_day };
			}
			// Each order is a JSON array of integer theme ids; a non-integer element throws and
			// triggers the fallback below.
			JSONArray jsonArray = new JSONArray(themeOrdersForSettings);
			CustomThemeCloudConfig.themeOrdersForSettings = new int[jsonArray.length()];
			for (int i = 0; i < CustomThemeCloudConfig.themeOrdersForSettings.length; i++) {
				CustomThemeCloudConfig.themeOrdersForSettings[i] = jsonArray.getInt(i);
			}
			jsonArray = new JSONArray(themeOrdersForPopupWindow);
			this.themeOrdersForPopupWindow = new int[jsonArray.length()];
			for (int i = 0; i < this.themeOrdersForPopupWindow.length; i++) {
				this.themeOrdersForPopupWindow[i] = jsonArray.getInt(i);
			}
			CustomThemeCloudConfig.config = new CustomThemeConfig[config.length];
			CustomThemeConfig temp;
			for (int i = 0; i < CustomThemeCloudConfig.config.length; i++) {
				JSONObject item = new JSONObject(config[i]);
				// Each theme object becomes one entry at the same index. Missing name, description
				// or recomendDesc become empty objects, so later has() checks never see null.
				temp = new CustomThemeConfig(item.optInt("id"));
				temp.mcc = item.optString("mcc");
				temp.name = item.has("name") ? item.getJSONObject("name") : new JSONObject();
				temp.description = item.has("description") ? item.getJSONObject("description") : new JSONObject();
				temp.downloadUrl = item.optString("downloadUrl");
				temp.type = item.optInt("type");
				// Color.parseColor throws on a missing key, because optString then yields an empty
				// string, so every theme needs all five color keys or the whole parse falls back
				// to defaults.
				temp.btnBigEndColor = Color.parseColor(item.optString("btnBigEndColor"));
				temp.btnBigStartColor = Color.parseColor(item.optString("btnBigStartColor"));
				temp.btnColor = Color.parseColor(item.optString("btnColor"));
				temp.btnPreColor = Color.parseColor(item.optString("btnPreColor"));
				temp.settingPicUrl = item.optString("settingPicUrl");
				temp.settingBgColor = Color.parseColor(item.optString("settingBgColor"));
				temp.bigPicUrl = item.optString("bigPicUrl", "");

				temp.isNew = item.optBoolean("isNew", false);
				temp.recomendPic = item.optString("recomendPic", "");
				temp.recomendDesc = item.has("recomendDesc") ? item.getJSONObject("recomendDesc") : new JSONObject();
				// A missing or bad start time leaves both times at 0, since the end time is parsed
				// only after the start succeeds.
				try {
					temp.recomendStartTime = time_ctrl.parse(item.optString("recomendStartTime")).getTime();
					temp.recomendEndTime = time_ctrl.parse(item.optString("recomendEndTime")).getTime();
				} catch (Exception e) {
				}

				// When several themes are flagged isNew, the last one in the list becomes the
				// recommended theme.
				if (temp.isNew == true) {
					mRecomendThemeConfig = temp;
				}
				CustomThemeCloudConfig.config[i] = temp;
			}

			resetCurrentLanguage(false);
		} catch (Exception e) {
			// Any parse failure reparses with all-null input, which loads the built-in defaults.
			parseJson(null, null, null);
		}
		// Checks that each of the five built-in ids exists with English name and description; if
		// one does not, the built-in set is reloaded. With the defaults these keys come only from
		// resetCurrentLanguage, since the default objects have no name or description.
		CustomThemeConfig themeConfig = getThemeConfig(10101001);
		if (themeConfig == null || !themeConfig.name.has("enUS") || !themeConfig.description.has("enUS")) {
			parseJson(null, null, null);
		}
		themeConfig = getThemeConfig(20303001);
		if (themeConfig == null || !themeConfig.name.has("enUS") || !themeConfig.description.has("enUS")) {
			parseJson(null, null, null);
		}
		themeConfig = getThemeConfig(20101001);
		if (themeConfig == null || !themeConfig.name.has("enUS") || !themeConfig.description.has("enUS")) {
			parseJson(null, null, null);
		}
		themeConfig = getThemeConfig(10204001);
		if (themeConfig == null || !themeConfig.name.has("enUS") || !themeConfig.description.has("enUS")) {
			parseJson(null, null, null);
		}
		themeConfig = getThemeConfig(20404001);
		if (themeConfig == null || !themeConfig.name.has("enUS") || !themeConfig.description.has("enUS")) {
			parseJson(null, null, null);
		}
	}

	/**
	 * Linear search by id over the static array; it expects the array and its entries to be
	 * non-null, which holds after a parse.
	 */
	private CustomThemeConfig getThemeConfig(int theme_id) {
		for (int i = 0; i < config.length; i++) {
			if (config[i].id == theme_id) {
				return config[i];
			}
		}
		return null;
	}

	/**
	 * Inner class, so each theme can read the outer saved folder when it is constructed.
	 */
	public class CustomThemeConfig {
		private boolean isNew;
		private String recomendPic;
		private String mcc;
		private int id;
		private String downloadUrl;
		private int type;
		private int btnBigEndColor;
		private int btnBigStartColor;
		private int btnColor;
		private int btnPreColor;
		private String settingPicUrl;
		private int settingBgColor;
		private String bigPicUrl;
		private JSONObject name;
		private JSONObject description;
		private String mSavedFloder;
		/**
		 * Contents of the theme folder's config.json; null until init succeeds or after
		 * initCustomTheme switches away from this theme.
		 */
		private JSONObject mConfigJson = null;

		// 推荐语(JSON 格式)推荐文字展示对象
		private JSONObject recomendDesc;

		// 推荐开始时间
		private long recomendStartTime;

		// 推荐结束时间
		private long recomendEndTime;

		public CustomThemeConfig(int id) {
			this.id = id;
			mSavedFloder = CustomThemeCloudConfig.this.mSavedFloder + id + File.separator;
		}

		/**
		 * Loads config.json from the theme folder; a missing file leaves the previous value, and
		 * malformed JSON is logged and ignored.
		 */
		public void init() {
			String outmost = null;
			outmost = readFile(mSavedFloder + "config.json");
			if (!TextUtils.isEmpty(outmost)) {
				try {
					mConfigJson = new JSONObject(outmost);
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}

		/**
		 * Uses the id bits from 23 up. For example 10101001 >> 23 is 1, so it counts as a flipper
		 * theme, while 20303001 >> 23 is 2, so it does not.
		 */
		public boolean isFliperTheme() {
			return (id >> 23) == 0x1;
		}

		public boolean isCustomFliperTheme() {
			// Excludes the built-in flipper ids 10101001 and 10204001.
			return isFliperTheme() && id != 10101001 && id != 10204001;
		}

		public boolean isCustomFannerTheme() {
			// Excludes the built-in ids 20303001 and 20404001; 20101001 is not excluded, so it
			// counts as a custom non-flipper theme.
			return !isFliperTheme() && id != 20303001 && id != 20404001;
		}

		/**
		 * A theme without any English name and English description is never ready. Three built-in
		 * ids are always ready, the two ids 10204001 and 20404001 defer to the Christmas theme
		 * manager, and any other theme needs a non-empty folder on disk.
		 */
		public boolean isPrepared() {
			boolean isPrepared = false;
			if (!name.has("enUS") && !description.has("enUS")) {
				isPrepared = false;
			} else if (id == 10101001 || id == 20303001 || id == 20101001) {
				isPrepared = true;
			} else if (id == 10204001 || id == 20404001) {
				isPrepared = ConfigManagerController.getInstance().getSwipeConfigManager()
						.getChristmasThemeManager().isPrepared();
			} else {
				String path = getValidRootPath();
				if (!TextUtils.isEmpty(path)) {
					isPrepared = true;
				}
			}
			return isPrepared;
		}

		public int getBtnColor() {
			return btnColor;
		}

		public int getBtnPreColor() {
			return btnPreColor;
		}

		public String getSettingPicUrl() {
			return settingPicUrl;
		}

		public String getMcc() {
			return mcc;
		}

		public boolean isHasConfig(String cfgFile) {
			if (mConfigJson != null) {
				return mConfigJson.has(cfgFile);
			}
			return false;
		}

		public int getSettingBgColor() {
			return settingBgColor;
		}

		/**
		 * Returns the config.json string for the key, or defVal when nothing is loaded, the key is
		 * absent or the read fails.
		 */
		public String getConfig(String key, String defVal) {
			String res = defVal;
			if (mConfigJson != null) {
				if (mConfigJson.has(key)) {
					try {
						res = mConfigJson.getString(key);
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
			return res;
		}

		/**
		 * Looks for a PNG named after the key inside the theme folder: for name "bg" it checks
		 * <folder>/bg.png. It returns null when the file is absent; maxdegree is passed to the
		 * bitmap loader as given.
		 */
		public Bitmap getBitmap(String name, int maxdegree) {
			Bitmap bitmap = null;
			String path = mSavedFloder + name + ".png";
			File file = new File(path);
			if (file.exists()) {
				bitmap = BitmapUtil.createBitmapFromLoaclResource(path, maxdegree);
			}
			return bitmap;
		}

		/**
		 * Parses a color string from config.json, for example "#FF51B476"; a bad format is logged
		 * and defVal is returned.
		 */
		public int getColor(String key, int defVal) {
			int res = defVal;
			if (mConfigJson != null) {
				if (mConfigJson.has(key)) {
					try {
						res = Color.parseColor(mConfigJson.getString(key));
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
				}
			}
			return res;
		}

		/**
		 * Reads the file as GBK text and joins the lines without separators. It returns null when
		 * the path is not an existing file or reading fails.
		 */
		private String readFile(String path) {
			try {
				String encoding = "GBK";
				File file = new File(path);
				if (file.isFile() && file.exists()) { // 判断文件是否存在
					InputStreamReader read = new InputStreamReader(new FileInputStream(file), encoding);// 考虑到编码格式
					BufferedReader bufferedReader = new BufferedReader(read);
					StringBuffer sb = new StringBuffer();
					String lineTxt = null;
					while ((lineTxt = bufferedReader.readLine()) != null) {
						sb.append(lineTxt);
					}
					read.close();
					return sb.toString();
				}
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);
			}
			return null;
		}

		/**
		 * Returns the theme folder only when it exists, is a directory and lists at least one
		 * file; otherwise it returns an empty string, which isPrepared treats as not ready.
		 */
		private String getValidRootPath() {
			String rootPath = mSavedFloder;
			if (TextUtils.isEmpty(rootPath)) {
				rootPath = "";
			}
			File rootDir = new File(rootPath);
			if (!rootDir.exists()) {
				rootPath = "";
			} else if (!rootDir.isDirectory()) {
				rootPath = "";
			} else {
				File[] existFiles = rootDir.listFiles();
				if (existFiles == null || existFiles.length == 0) {
					rootPath = "";
				}
			}
			return rootPath;
		}

		public int getId() {
			return id;
		}

		/**
		 * Builds a key from language plus country, so an English device in the US looks up "enUS".
		 * When that key is absent the English name is used, and an empty string results if that is
		 * missing too.
		 */
		public String getName() {
			Locale locale = CurlApplication.getInstance().getAppContext().getResources().getConfiguration().locale;
			String language = locale.getLanguage() + locale.getCountry();
			return name.has(language) ? name.optString(language) : name.optString("enUS");
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}
	}
}
