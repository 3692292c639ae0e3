/*
 * Gathers shared app-wide values in static fields of one class: a remote image base URL, storage
 * directory names, ad unit ids, tag and key strings, and a group of flags. The final fields are
 * fixed once the class loads. The non-final booleans and the interstitial id are mutable static
 * state, shared by every class that reads or writes them.
 */
package com.melvolio.frenchalphabet;

import com.ui.Util;

public class Constants
{
    public static final String LOGO_IMAGE_FILE_URL = "http://cdn.alphabet-images.example/alphabet/fr/";

    public static final int INTERNAL_STORAGE_DIRECTORY_START_VERSION = 29;
    public static final String DIRECTORY_LOGO_QUIZ = "frenchAlphabet/";

    /**
     * Built once, when the class first loads, by joining the directory name to whatever
     * Util.getRootDir() returns at that moment.
     */
    public static final String EXTERNAL_STORAGE_DIRECTORY_LOGO_QUIZ = Util.getRootDir() + DIRECTORY_LOGO_QUIZ;
    public static final String ALPHABET_IMAGE_BASE_FILE_NAME               = "animals";
    public static       boolean ADD_IS_LOAD_OR_NOT                        = true;
    public static final String FILE_EXTENSION_ZIP                         = ".zip";
    public static final String TAG                                        = "LocationQuiz";
    public static       String MY_INTERSTITIAL_UNIT_ID                   = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static boolean DEBUG_MODE                          = false;
    public static final int           FLAG_BODY_SELECTED                   = 1;
    public static final int    FLAG_HEAD_SELECTED                       = 0;
    public static final int    FLAG_LEG_SELECTED                        = 2;
    public static final String BANNER_AD_ID                             = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    public static boolean             FACEBOOK_ADD_SHOW                        = false;
    public static boolean             ADMOBS_ADD_LOADED                        = false;
    public static       boolean             NEW_TOGGLE_ADD_LOGIC                     = true;
    /**
     * Final fixes only the array reference; any caller can still change its elements.
     */
    public static final int[]  MORE_APPS_IDS                            = {9, 29, 30, 31};
    public static final String KEY_SHOW_MORE_APPLICATION_DATE           = "KEY_SHOW_MORE_APPLICATION_DATE";

    public static final String TAG_ERROR_DOWNLOAD                       = "TAG_ERROR_DOWNLOAD";

    public static boolean IS_GREATER_THAN_HONEYCOMB;
    static {
        // Leaves the flag false after class load, so readers see false until some code sets it.
        IS_GREATER_THAN_HONEYCOMB = false;
    }

    public static       boolean ad_flag                                            = true;
    public static       boolean ADDITION_GAME_START                                = true;
    public static       boolean PLUS_CALCULATE_GAME                                = true;
    public static boolean WRITE_ALPHABET_OR_NUMBER                          = true;
    public static final String  PREFS_NAME                                         = "BanglaAlphabatePreferences";
}
