/*
 * Reads and writes single app settings, such as the recipe, user id, load flags, timestamps and
 * video link, in one private SharedPreferences file. Each getter and setter reopens the file by
 * the APP_PREF name and stores it in the shared static sp, so every call stands alone and needs no
 * setup order. Setters use commit, which writes to disk before returning.
 */
package ralvefen.kidneyfoundation.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {
    /**
     * Changing this file name makes every getter read an empty store and return its defaults.
     */
    public final static String APP_PREF = "KidneyFoundationAppPreferences";
	/**
	 * Overwritten by each call, so it holds only the last store opened; every method reassigns it
	 * before use.
	 */
	public static SharedPreferences sp;
    /**
     * The KEY_ names are not final; changing one at runtime makes later calls use a different
     * entry, and values saved under the old name are not read.
     */
    public static String KEY_RecipeId = "RecipeId";
    public static String KEY_RecipeName = "RecipeName";
    public static String KEY_NoOfPerson = "NoOfPerson";
    public static String KEY_IsRecipeInEditMode = "IsRecipeInEditMode";
    public static String KEY_LoadAppConfigStatus = "LoadAppConfigStatus";
    public static String KEY_loadXMLStatus = "loadXMLStatus";
    public static String KEY_USER_ID = "userId";
    public static String KEY_TimeStampLocal = "TimeStampLocal";
    public static String KEY_USER = "User";
    public static String KEY_ProfileUpdateDateTime = "profileUpdateDateTime";
    public static String KEY_VideoUrl = "VideoUrl";


    public static String getTimeStampLocal(Context ctx) {
		sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		// Returns the empty string until a timestamp has been saved.
		return sp.getString(KEY_TimeStampLocal, "");
	}
	
	public static void setTimeStampLocal(Context ctx, String selection_val) {
		sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(KEY_TimeStampLocal, selection_val);
		// commit writes synchronously and returns a success flag that is not checked here.
		ed.commit();
	}

	/**
	 * The person count is kept as a string, not a number, so getRecipeNoOfPerson returns the text
	 * "0" when unset.
	 */
	public static void setRecipeNoOfPerson(Context ctx,String NoOfPerson){

		sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(KEY_NoOfPerson, NoOfPerson);
		ed.commit();
	}

	public static String getRecipeNoOfPerson(Context ctx){
		sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		return sp.getString(KEY_NoOfPerson,"0");
	}

    public static void setRecipeId(Context ctx,int recipeId){

        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(KEY_RecipeId, recipeId);
        ed.commit();
    }

    /**
     * Returns 0 when no recipe id has been saved, which a caller cannot tell apart from a stored
     * 0.
     */
    public static int getRecipeId(Context ctx){
        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        return sp.getInt(KEY_RecipeId,0);
    }

    public static void setRecipeName(Context ctx,String recipeName){

        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(KEY_RecipeName, recipeName);
        ed.commit();
    }

    public static String getRecipeName(Context ctx){
        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        return sp.getString(KEY_RecipeName,"");
    }

    public static void saveUserId(Context ctx, String userId) {
		sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(KEY_USER_ID, userId);
		ed.commit();
	}
	
	public static String getUserId(Context ctx) {
		sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
		return sp.getString(KEY_USER_ID, "");
	}

	public static void setIsRecipeInEditMode(Context ctx,boolean isInEditMode){
        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(KEY_IsRecipeInEditMode, isInEditMode);
        ed.commit();
    }

    /**
     * The result is boxed from a primitive boolean, so it is never null; the default false is used
     * when the key is missing.
     */
    public static Boolean getIsRecipeInEditMode(Context ctx){
        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_IsRecipeInEditMode, false);
    }

    public static void saveloadConfigStatus(Context ctx, boolean loadstatus) {
        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(KEY_LoadAppConfigStatus, loadstatus);
        ed.commit();
    }

    /**
     * Reads false both when the flag was saved as false and when it was never saved.
     */
    public static Boolean getloadConfigStatus(Context ctx) {
        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_LoadAppConfigStatus, false);
    }

    public static void saveloadXMLStatus(Context ctx, boolean loadstatus) {
        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(KEY_loadXMLStatus, loadstatus);
        ed.commit();
    }

    public static Boolean getloadXMLStatus(Context ctx) {
        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_loadXMLStatus, false);
    }

    /**
     * Removes every entry in this file, including the user id and all recipe and load flags, so
     * each getter returns its default afterwards.
     */
    public static void clearPreference(Context ctx) {
        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.clear();
        ed.commit();
    }

   /**
    * These two methods keep the KEY_ prefix in their names but read and write the profile update
    * time string, empty by default.
    */
   public static String getKEY_ProfileUpdateDateTime(Context ctx) {
        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        return sp.getString(KEY_ProfileUpdateDateTime, "");
    }

   public static void setKEY_ProfileUpdateDateTime(Context ctx, String datetimelocal) {
        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(KEY_ProfileUpdateDateTime, datetimelocal);
        ed.commit();
    }

    public static String getVideo_Url(Context ctx) {
        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        return sp.getString(KEY_VideoUrl, "");
    }

    public static void setVideo_Url(Context ctx, String URL_Video) {
        sp = ctx.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(KEY_VideoUrl, URL_Video);
        ed.commit();
    }
}
