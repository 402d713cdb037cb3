/*
 * Holds one app's category record (package, category code, app name, system flag, position), built
 * through chained setters. Static tables cover the category codes C0 to C9 and ALL: one maps each
 * code to a display string resource, and another maps lowercase category keys to a code.
 * createTable and onUpgrade manage the app_category SQLite table, whose columns match the record's
 * fields. A package with no resolved category carries the category string "unknown", which
 * isUnknown checks.
 */
package com.dalrerio.swipe.widget;

import android.database.sqlite.SQLiteDatabase;

import com.clean.swipe.small.quick.widget.boost.tools.box.R;
import com.dalrerio.bitloader.base.ArrayMap;

import java.util.HashMap;
import java.util.Map;

public class AppCategory {

    /**
     * Shared instance with every field at its default: null category and names, and position
     * Integer.MAX_VALUE.
     */
    public final static AppCategory OTHERS = new AppCategory();
    public static String C1 = "C1", C2 = "C2", C3 = "C3", C4 = "C4", C5 = "C5", C6 = "C6", C7 = "C7",  C8 = "C8", C9 = "C9", C0 = "C0", ALL = "ALL";
    public static String[] CM_TYPE_ARRAY = {C1,C2,C3,C4,C5,C6,C7,C8,C9,C0};
    /**
     * Same as CM_TYPE_ARRAY with ALL appended, giving eleven entries instead of ten.
     */
    public static String[] CM_ALL_TYPE_ARRAY = {C1,C2,C3,C4,C5,C6,C7,C8,C9,C0,ALL};
    /**
     * Each isCMn check compares ignoring case, so "c1" and "C1" both match; a null type gives
     * false rather than throwing.
     */
    public static boolean isCM1(String type){
        return C1.equalsIgnoreCase(type);
    }

    public static boolean isCM2(String type){
        return C2.equalsIgnoreCase(type);
    }

    public static boolean isCM3(String type){
        return C3.equalsIgnoreCase(type);
    }

    public static boolean isCM4(String type){
        return C4.equalsIgnoreCase(type);
    }

    public static boolean isCM5(String type){
        return C5.equalsIgnoreCase(type);
    }

    public static boolean isCM6(String type){
        return C6.equalsIgnoreCase(type);
    }

    public static boolean isCM7(String type){
        return C7.equalsIgnoreCase(type);
    }

    public static boolean isCM8(String type){
        return C8.equalsIgnoreCase(type);
    }

    public static boolean isCM9(String type){
        return C9.equalsIgnoreCase(type);
    }

    public static boolean isCM0(String type){
        return C0.equalsIgnoreCase(type);
    }
    public static boolean isALL(String type){
        return ALL.equalsIgnoreCase(type);
    }



    /**
     * Per-code metadata; name holds a string resource id, set through the chainable name() setter.
     */
    static class CMeta {
        int name = 0;

        public CMeta name(int value) {
            name = value;
            return this;
        }
    }

    /**
     * Maps each of the eleven codes in CM_ALL_TYPE_ARRAY to its display string resource; the
     * static block below fills it.
     */
    static Map<String, CMeta> CMETA = new ArrayMap<String, CMeta>();

    static {
        CMETA.put(C0, new CMeta().name(R.string.cm_category_c0_r1));
        CMETA.put(C1, new CMeta().name(R.string.cm_category_c1_r1));
        CMETA.put(C2, new CMeta().name(R.string.cm_category_c2_r1));
        CMETA.put(C3, new CMeta().name(R.string.cm_category_c3_r1));
        CMETA.put(C4, new CMeta().name(R.string.cm_category_c4_r1));
        CMETA.put(C5, new CMeta().name(R.string.cm_category_c5_r1));
        CMETA.put(C6, new CMeta().name(R.string.cm_category_c6_r1));
        CMETA.put(C7, new CMeta().name(R.string.cm_category_c7_r1));
        CMETA.put(C8, new CMeta().name(R.string.cm_category_c8_r1));
        CMETA.put(C9, new CMeta().name(R.string.cm_category_c9_r1));
        CMETA.put(ALL, new CMeta().name(R.string.app_category_all_app));
    }

    /**
     * Builds a record whose isUnknown() returns true, with position left at Integer.MAX_VALUE.
     */
    public static AppCategory createAsUnknown(String pkg_name) {
        return new AppCategory().pkg_name(pkg_name).category("unknown");
    }

    private String category = null;
    private String pkg_name = null;
    private String app_name = null;
    private boolean isSystemApp = false;
    /**
     * Stays at Integer.MAX_VALUE until position(int) is called; position() widens it to long.
     */
    private int position = Integer.MAX_VALUE;

    public AppCategory position(int value) {
        position = value;
        return this;
    }

    public AppCategory setIsSystemApp(boolean system) {
        isSystemApp = system;
        return this;
    }

    public AppCategory pkg_name(String value) {
        pkg_name = value;
        return this;
    }

    public AppCategory setAppName(String name) {
        app_name = name;
        return this;
    }

    public String getAppName() {
        return app_name;
    }

    public AppCategory category(String value) {
        category = value;
        return this;
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String toString() {
        return String.format("(AppCatelog :pkg_name %s  category %s position %d", pkg_name, category, position);
    }

    public String pkg_name() {
        return pkg_name;
    }

    /**
     * Maps lowercase category keys, plus each code's own lowercase form such as "c1", to one of
     * the ten codes. HashMap lookup is exact, so a key must already be lowercase to match. The
     * second static block fills it.
     */
    static HashMap<String, String> GP_CATEGORY_TABLE = new HashMap<String, String>();

    public long position() {
        return position;
    }

    /**
     * Below version 25, adds both position (default 0) and app_name; at exactly 25, adds only
     * app_name; for later versions nothing runs. Any SQL error, such as a column that already
     * exists, is printed and swallowed, so this method never throws to its caller.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int currentVersion) {
        try {
            if (oldVersion < 25) {
                db.execSQL("ALTER TABLE app_category ADD COLUMN position INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE app_category ADD COLUMN app_name TEXT");
            } else if (oldVersion == 25) {
                db.execSQL("ALTER TABLE app_category ADD COLUMN app_name TEXT");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * IF NOT EXISTS lets this run on every open without failing; a new table already has the
     * position and app_name columns that onUpgrade adds to older ones.
     */
    public static void createTable(SQLiteDatabase mDB) {
        mDB.execSQL(
                "CREATE TABLE IF NOT EXISTS app_category(_id INTEGER PRIMARY KEY,pkg_name TEXT,category TEXT, position INTEGER, app_name TEXT);");
    }

    /**
     * Ignores case, and returns false when category is null.
     */
    public boolean isUnknown() {
        return "unknown".equalsIgnoreCase(category);
    }

    static {

        // All eighteen game_ keys map to C1.
        GP_CATEGORY_TABLE.put("game_adventure", C1);
        GP_CATEGORY_TABLE.put("game_family", C1);
        GP_CATEGORY_TABLE.put("game_arcade", C1);
        GP_CATEGORY_TABLE.put("game_role_playing", C1);
        GP_CATEGORY_TABLE.put("game_action", C1);
        GP_CATEGORY_TABLE.put("game_racing", C1);
        GP_CATEGORY_TABLE.put("game_music", C1);
        GP_CATEGORY_TABLE.put("game_strategy", C1);
        GP_CATEGORY_TABLE.put("game_casual", C1);
        GP_CATEGORY_TABLE.put("game_educational", C1);
        GP_CATEGORY_TABLE.put("game_word", C1);
        GP_CATEGORY_TABLE.put("game_board", C1);
        GP_CATEGORY_TABLE.put("game_card", C1);
        GP_CATEGORY_TABLE.put("game_sports", C1);
        GP_CATEGORY_TABLE.put("game_casino", C1);
        GP_CATEGORY_TABLE.put("game_puzzle", C1);
        GP_CATEGORY_TABLE.put("game_trivia", C1);
        GP_CATEGORY_TABLE.put("game_simulation", C1);
        // Each group also maps the code's own lowercase name, so a stored "c1" resolves back to
        // "C1".
        GP_CATEGORY_TABLE.put(C1.toLowerCase(), C1);

        GP_CATEGORY_TABLE.put("communication", C2);
        GP_CATEGORY_TABLE.put("social", C2);
        GP_CATEGORY_TABLE.put(C2.toLowerCase(), C2);

        GP_CATEGORY_TABLE.put("education", C3);
        GP_CATEGORY_TABLE.put("business", C3);
        GP_CATEGORY_TABLE.put("libraries_and_demo", C3);
        GP_CATEGORY_TABLE.put("tools", C3);
        GP_CATEGORY_TABLE.put("productivity", C3);
        GP_CATEGORY_TABLE.put("finance", C3);
        GP_CATEGORY_TABLE.put(C3.toLowerCase(), C3);

        GP_CATEGORY_TABLE.put("music_and_audio", C4);
        GP_CATEGORY_TABLE.put("media_and_video", C4);
        GP_CATEGORY_TABLE.put(C4.toLowerCase(), C4);

        GP_CATEGORY_TABLE.put("transportation", C5);
        GP_CATEGORY_TABLE.put("sports", C5);
        GP_CATEGORY_TABLE.put("health_and_fitness", C5);
        GP_CATEGORY_TABLE.put("comics", C5);
        GP_CATEGORY_TABLE.put("medical", C5);
        GP_CATEGORY_TABLE.put("weather", C5);
        GP_CATEGORY_TABLE.put("travel_and_local", C5);
        GP_CATEGORY_TABLE.put("lifestyle", C5);
        GP_CATEGORY_TABLE.put(C5.toLowerCase(), C5);

        GP_CATEGORY_TABLE.put("photography", C6);
        GP_CATEGORY_TABLE.put(C6.toLowerCase(), C6);

        GP_CATEGORY_TABLE.put("news_and_magazines", C7);
        GP_CATEGORY_TABLE.put("books_and_reference", C7);
        GP_CATEGORY_TABLE.put(C7.toLowerCase(), C7);

        GP_CATEGORY_TABLE.put("entertainment", C8);
        GP_CATEGORY_TABLE.put(C8.toLowerCase(), C8);

        GP_CATEGORY_TABLE.put("shopping", C9);
        GP_CATEGORY_TABLE.put(C9.toLowerCase(), C9);

        GP_CATEGORY_TABLE.put(C0.toLowerCase(), C0);
        GP_CATEGORY_TABLE.put("personalization", C0);

    }
}
