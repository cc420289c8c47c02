/*
 * Keeps a shared controller in a static field and uses it to sync reference data and to work out
 * indicator colors. The constructor always installs a new MainController. onCreate, run on the
 * Android-created instance, records that instance, sets up analytics and points the controller at
 * an offline folder. checkOnlineMode stores a Context and, on a background thread, builds a second
 * instance that fetches the app config. When the server timestamp differs from the stored one,
 * that instance fetches places, techniques and food categories, writes them to internal storage
 * and keeps the new timestamp only if no list failed.
 */
package ralvefen.kidneyfoundation.sdk;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorvanex.mvc.controllers.fundacion.MainController;
import com.dorvanex.mvc.controllers.fundacion.MainViewListener;
import com.dorvanex.mvc.events.CallbackListener;
import com.dorvanex.mvc.models.fundacion.AppConfig;
import com.dorvanex.mvc.models.fundacion.AppModel;
import com.dorvanex.mvc.models.fundacion.Category;
import com.dorvanex.mvc.models.fundacion.Food;
import com.dorvanex.mvc.models.fundacion.FoodFamily;
import com.dorvanex.mvc.models.fundacion.Indicator;
import com.dorvanex.mvc.models.fundacion.IndicatorResult;
import com.dorvanex.mvc.models.fundacion.Place;
import com.dorvanex.mvc.models.fundacion.Technique;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ralvefen.kidneyfoundation.AnalyticsTrackers;
import ralvefen.kidneyfoundation.models.AppConfigL;
import ralvefen.kidneyfoundation.models.CategoryL;
import ralvefen.kidneyfoundation.models.FoodFamilyL;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.models.IndicatorsL;
import ralvefen.kidneyfoundation.models.PlaceL;
import ralvefen.kidneyfoundation.models.ServingTypeL;
import ralvefen.kidneyfoundation.models.TechniqueL;
import ralvefen.kidneyfoundation.utils.CheckSystemLanguage;
import ralvefen.kidneyfoundation.utils.InternalStorage;
import ralvefen.kidneyfoundation.utils.Preferences;

public class FundacionRenalApplication extends Application {


    /**
     * Shared by every static helper below and by the sync callbacks; each constructor call
     * replaces it, so the last-built instance decides which controller is live.
     */
    public static MainViewListener controller;
    /* Save the global array list*/
    private List<FoodL> globalListComparator;
    public AppModel model;
    /**
     * Set only by checkOnlineMode and read by every storage and preference call in the sync
     * callbacks, so checkOnlineMode must run before any sync callback fires.
     */
    private static Context mContext;
    /**
     * Assigned only in onCreate; instances built by inItSDK never set it.
     */
    private static FundacionRenalApplication mInstance;
    public static final String APP_PREF = "KidneyFoundationAppPreferences";
    private boolean diabetic;
    /** Set when a list of this sync fails, so no later list of it stores the new timestamp. */
    private boolean listFailed;


    /* Return the global array list*/
    public List<FoodL> getGlobalArrayList() {
        // Returns whatever list was last set, or null if setGlobalArrayList has not been called.
        return globalListComparator;
    }

    /* Method to save the global array list*/
    public void setGlobalArrayList(List<FoodL> list) {
        // Stores the caller's list by reference, so later changes made through either side show
        // through the getter.
        globalListComparator = list;
    }

    /**
     * Returns null until onCreate has run on the instance Android creates.
     */
    public static synchronized FundacionRenalApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Recorded before anything else so that code reached from here can already use
        // getInstance.
        mInstance = this;
        AnalyticsTrackers.initialize(this);

        // Builds the offline folder under the app's external files directory; mkdir creates only
        // this last level, and an existing folder is left as it is.
        File mediaStorageDir = new File(mInstance.getExternalFilesDir(null), "KidneyAppFiles");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }
        // The controller is already set here because Android's construction of this Application
        // ran the constructor and so initialize.
        FundacionRenalApplication.controller.setOfflinePath(mediaStorageDir.getPath());

    }

    public boolean isDiabetic() {
        return diabetic;
    }

    public void setDiabetic(boolean diabetic) {
        this.diabetic = diabetic;
    }


    /**
     * Every construction, including the throwaway one in inItSDK, runs initialize and so replaces
     * the static controller.
     */
    public FundacionRenalApplication() {

        initialize();
    }

    private void initialize() {

        // A fresh controller is configured for output and production here; online mode and the
        // offline path are set elsewhere on whichever controller is current at that moment.
        controller = new MainController();
        controller.setDoOutput();
        controller.setProductionEnvironment();
        System.out.println("Called initialize");
    }


    /**
     * Saves the Context for the sync callbacks before starting the background task, so the
     * callbacks never read a stale or empty context from this path.
     */
    public static void checkOnlineMode(Context cContext, boolean mode) {
        mContext = cContext;
        System.out.println("checkOnlineMode ");
        // Each call starts a separate task, so repeated calls can run several syncs that share the
        // static controller.
        new AsyncRequest().execute(mode);
    }

    /**
     * Runs inItSDK off the main thread with the Boolean passed to execute; it reports no progress
     * and always returns null.
     */
    public static class AsyncRequest extends AsyncTask<Boolean, Integer, String> {


        @Override
        protected void onCancelled(String result) {


        }

        //this method executes in a separate thread!!
        @Override
        public String doInBackground(Boolean... mode) {
            // Only the first argument is used; execute is always given one value by
            // checkOnlineMode.
            inItSDK(mode[0]);
            return null;
        }
    }

    /**
     * Any exception from building the instance, setting the mode or starting the config request is
     * caught and printed, so the caller never sees a failure.
     */
    public static void inItSDK(Boolean mode) {
        try {
            // This instance exists to carry loadAppConfig and its listFailed flag; building it
            // also installs a new controller.
            FundacionRenalApplication mFSDK = new FundacionRenalApplication();

            // Applied to the controller that the line above just installed.
            controller.setOnlineMode(mode);

            mFSDK.loadAppConfig();

        } catch (Exception ex) {
            System.out.println("color sdk Error=" + ex.getMessage());
        }
    }

    /**
     * Return the level according indicator name
     *
     * @param indicatorName
     * @param indicatorValue
     * @return int
     */

    public static int getIndicatorLimitColor(String indicatorName, Double indicatorValue) {
        // Collapses the controller's result to an int: yellow and red are returned as their own
        // constants, while any other color, a null result or a missing controller gives 0.
        int dato = 0;
        if (controller != null) {
            IndicatorResult indica = controller.calcIndicator(indicatorName, indicatorValue);
            if (indica != null) {
                switch (indica.getColor()) {
                    case Indicator.YELLOW_COLOR:
                        dato = Indicator.YELLOW_COLOR;
                        break;

                    case Indicator.RED_COLOR:
                        dato = Indicator.RED_COLOR;
                        break;
                }
            }
        }
        return dato;
    }

    /**
     * Calculate the response color according indicator name.
     * Return the IndicatorResult model
     *
     * @param indicatorName
     * @param indicatorValue
     * @return IndicatorResult
     */
    public static IndicatorResult getTotalsIndicatorDayLimitColor(String indicatorName, Double indicatorValue, int age, int weight, int type, int height, Boolean male) {
        IndicatorResult dato = null;
        if (controller != null) {
            try {
                // Returns the controller's result directly; an exception is printed and turned
                // into a null return, the same value as when no controller exists.
                return controller.calcIndicatorDay(indicatorName, indicatorValue, age, weight, type, height, male);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return dato;
    }

    /**
     * Execute a query search food according param
     *
     * @param nameToSearch
     * @return List of Food
     */
    public static List<Food> GetFoodListBySearchText(String nameToSearch) {

        // With no controller this returns null rather than an empty list.
        if (controller != null) {
            System.out.println("Search Text" + nameToSearch);
            List<Food> foods;

            foods = controller.findFoodByName(nameToSearch);
            // The size print calls a method on the result, so a null from findFoodByName would
            // throw here instead of being returned.
            System.out.println("Search Size" + foods.size());

            return foods;

        }

        return null;
    }


    /**
     * Calculate the level response according indicator name
     * Return the double limit value
     *
     * @param indicatorName
     * @param indicatorValue
     * @return double
     */
    public static double getIndicatorDayMax(String indicatorName, Double indicatorValue, int age, int weight, int type, int height, Boolean male) {
        double dato = 0;
        if (controller != null) {
            try {
                // Only the limit value is kept; a missing controller, a null result or any
                // exception, which is swallowed, all give 0.
                IndicatorResult indica = controller.calcIndicatorDay(indicatorName, indicatorValue, age, weight, type, height, male);
                if (indica != null) {
                    dato = indica.getLimitValue();
                }
            } catch (Exception ex) {
            }
        }
        return dato;
    }

    /**
     * Starts the chain: only a successful config fetch leads to the list fetches, and any config
     * error clears the stored timestamp so the next run treats everything as out of date.
     */
    private void loadAppConfig() {
        FundacionRenalApplication.controller.onExecuteWSAppConfig(new CallbackListener() {

            @Override
            public void onSuccess(Object data) {
                AppConfig datos = (AppConfig) data;

                // Only the timestamp parameter is copied into the locally saved config; base-url
                // is printed below but not stored.
                AppConfigL configSaved = new AppConfigL();
                configSaved.addParameter("timestamp", datos.getParameter("timestamp"));

                try {
                    InternalStorage.writeObject(mContext, "appconfig", configSaved);
                    // Reached only if the write succeeded, so an IOException leaves the
                    // load-config status as it was before.
                    Preferences.saveloadConfigStatus(mContext, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                System.out.println(datos.getParameter("base-url"));
                System.out.println("OK ");

                // The video URL is overwritten only when the server sends a non-empty value;
                // otherwise the previous preference stays.
                if (datos.getParameter("ws-video") != null)
                    if (!datos.getParameter("ws-video").equals(""))
                        Preferences.setVideo_Url(mContext, datos.getParameter("ws-video"));

                // ts stays empty unless a refresh is due. For example, a stored timestamp of "" or
                // "A" with server "B" gives ts = "B", while stored "B" with server "B" leaves ts
                // empty and skips the list fetches.
                String ts = "";
                if (Preferences.getloadConfigStatus(mContext)) {
                    if (Preferences.getTimeStampLocal(mContext).equals("") ||
                            !Preferences.getTimeStampLocal(mContext).equals(configSaved.getParameter("timestamp"))) {
                        ts = configSaved.getParameter("timestamp");
                    }
                }

                //============================================================//
                //============== INDICATORS==================================//
                //loadIndicatorLimits
                listIndicatorLimits();
                //loadIndicatorsLimitAndDayLimits
                listIndicatorDayLimits();

                // Runs fixed sample values through the controller and only prints the results;
                // nothing it computes is kept.
                getIndicatorColor();
                if (AppModel.getInstance() != null) {
                    if (!ts.equals("")) {


                        // Cleared before the three fetches so that a failure from an earlier sync
                        // on this instance does not block storing the new timestamp.
                        listFailed = false;
                        // The three fetches share ts and listFailed. When their callbacks run one
                        // after another, any failure clears the stored timestamp and stops later
                        // successes from restoring it, so the new timestamp remains only if all
                        // three succeed.
                        listPlaces(mContext, ts);
                        listTechniques(mContext, ts);
                        listFoodAndFamilies(mContext, ts);


                    } else {
                        System.out.println("No update");
                        Log.d("Nefro", "loadAppConfig, No update available");
                    }
                } else {
                    System.out.println("app model is null");
                    // Clearing the timestamp makes the next config fetch see a difference and try
                    // the full refresh again.
                    Preferences.setTimeStampLocal(mContext, "");
                    Log.d("Nefro", "loadAppConfig, app model is null");
                }
            }

            @Override
            public void onError(Exception e) {
                System.out.println("Error reading app-config:" + e.getMessage());
                // Same reset as above: an empty stored timestamp forces a full refresh on the next
                // successful config fetch.
                Preferences.setTimeStampLocal(mContext, "");

            }
        });

    }

    /**
     * Copies each server Place into a PlaceL, mapping phone to phoneNumber, and writes the whole
     * list under placeList.
     */
    private void listPlaces(Context cContext, final String timeStamp) {
        FundacionRenalApplication.controller.onExecuteWSPlaces(new CallbackListener() {

            @Override
            public void onSuccess(Object data) {
                List<Place> datos = (List<Place>) data;
                List<PlaceL> placesLocal = new ArrayList<PlaceL>();

                // A null response still writes an empty list and can store the timestamp, so the
                // stored places are replaced by nothing.
                if (datos != null) {
                    for (Place pl : datos) {

                        System.out.println("places " + pl);
                        PlaceL place = new PlaceL();
                        place.setName(pl.getName());
                        place.setLatitude(pl.getLatitude());
                        place.setLongitude(pl.getLongitude());
                        place.setDescription(pl.getDescription());
                        place.setPhoneNumber(pl.getPhone());

                        placesLocal.add(place);

                    }
                }
                //Save the list
                try {
                    InternalStorage.writeObject(mContext, "placeList", placesLocal);
                    // Skipped after an earlier list failure so this success cannot undo the reset
                    // that failure made.
                    if (!listFailed)
                        Preferences.setTimeStampLocal(mContext, timeStamp);

                } catch (Exception e) {
                    // A failed write clears the timestamp and marks the sync failed, just like a
                    // service error.
                    Preferences.setTimeStampLocal(mContext, "");
                    listFailed = true;
                    e.printStackTrace();
                }
                System.out.println("OK");
            }

            @Override
            public void onError(Exception e) {
                Preferences.setTimeStampLocal(mContext, "");
                listFailed = true;
                System.out.println("Error executing service:" + e.getMessage());

            }
        });
    }

    /**
     * Builds a three-level tree of categories, families and foods from the server data, sorts each
     * level by the display language and writes the categories under categoryList.
     */
    private void listFoodAndFamilies(Context cContext, final String timeStamp) {
        FundacionRenalApplication.controller.onExecuteWSFoodFamilies(new CallbackListener() {

            @Override
            public void onSuccess(Object data) {
                List<Category> datos = (List<Category>) data;
                List<CategoryL> categoryList = new ArrayList<CategoryL>();

                // The response is iterated without a null check, so a null list throws here before
                // anything is written.
                for (Category pl : datos) {
                    CategoryL cat = new CategoryL();
                    cat.setEnglish(pl.getEnglish());
                    cat.setName(pl.getName());
                    //getFoodFamilies
                    List<FoodFamily> familyModel = pl.getFoodFamilies();
                    List<FoodFamilyL> familyModelL = new ArrayList<>();

                    if (familyModel != null) {


                        for (FoodFamily fM : familyModel) {

                            FoodFamilyL family = new FoodFamilyL();
                            family.setEnglish(fM.getEnglish());
                            family.setName(fM.getName());
                            //getFoods
                            List<Food> fullFL = fM.getFoods();
                            List<FoodL> foodFamilyL = new ArrayList<>();


                            for (Food f : fullFL) {
                                FoodL fL = new FoodL();
                                // An empty English name becomes "No value"; otherwise the trimmed
                                // text is given a capital first letter and lower-case rest, so "
                                // hUEVO frito " becomes "Huevo frito". A blank value that is not
                                // exactly empty has no first character after trimming and makes
                                // substring throw.
                                if (f.getEnglish().equals(""))
                                    fL.setEnglish("No value");
                                else
                                    fL.setEnglish(f.getEnglish().trim().substring(0, 1).toUpperCase() + f.getEnglish().trim().substring(1).toLowerCase());

                                // The Spanish name is always reformatted the same way, so an empty
                                // or blank name throws out of onSuccess and nothing from this
                                // response is written.
                                fL.setName(f.getName().trim().substring(0, 1).toUpperCase() + f.getName().trim().substring(1).toLowerCase());

                                // Old names are reformatted only when non-empty; otherwise the
                                // FoodL keeps whatever default it has.
                                if (!f.getOldname().equals(""))
                                    fL.setOldname(f.getOldname().trim().substring(0, 1).toUpperCase() + f.getOldname().trim().substring(1).toLowerCase());

                                if (!f.getOldenglish().equals(""))
                                    fL.setOldenglish(f.getOldenglish().trim().substring(0, 1).toUpperCase() + f.getOldenglish().trim().substring(1).toLowerCase());

                                //===INDICATORS========//
                                IndicatorsL indicatorModelL = new IndicatorsL();
                                // Copies the per-100 indicator values field by field into the
                                // local model.
                                indicatorModelL.setCg(f.getIndicators100().getCg());
                                indicatorModelL.setHydrates(f.getIndicators100().getHydrates());
                                indicatorModelL.setIg(f.getIndicators100().getIg());
                                indicatorModelL.setKcalories(f.getIndicators100().getKcalories());
                                indicatorModelL.setPhosphorus(f.getIndicators100().getPhosphorus());
                                indicatorModelL.setPotassium(f.getIndicators100().getPotassium());
                                indicatorModelL.setProteins(f.getIndicators100().getProteins());
                                indicatorModelL.setPortion(f.getIndicators100().getPortion());
                                // When proteins is 0 the stored phosphorus-to-protein ratio is
                                // forced to 0.0; otherwise the server's ratio is copied as given.
                                if (f.getIndicators100().getProteins() == 0 || f.getIndicators100().getProteins() == 0)
                                    indicatorModelL.setRatioPPro(0.0);
                                else
                                    indicatorModelL.setRatioPPro(f.getIndicators100().getRatioPPro());
                                indicatorModelL.setSodium(f.getIndicators100().getSodium());
                                indicatorModelL.setWater(f.getIndicators100().getWater());
                                //=====================//

                                //getServingTypes
                                List<ServingTypeL> fullServingTL = new ArrayList<>();
                                fullServingTL.clear();

                                // A null serving list leaves the food with an empty list, never
                                // null.
                                if (f.getServingTypes() != null)
                                    for (int i = 0; i < f.getServingTypes().size(); i++) {
                                        Log.d("Serving type: ", f.getServingTypes().get(i).getName());
                                        ServingTypeL servingT = new ServingTypeL();
                                        servingT.setEnglish(f.getServingTypes().get(i).getEnglish());
                                        servingT.setName(f.getServingTypes().get(i).getName());
                                        servingT.setValue(f.getServingTypes().get(i).getValue());
                                        fullServingTL.add(servingT);
                                    }
                                // Serving types are ordered by English text when the system
                                // language is English, otherwise by the Spanish name.
                                Collections.sort(fullServingTL, new Comparator<ServingTypeL>() {
                                    @Override
                                    public int compare(ServingTypeL o1, ServingTypeL o2) {
                                        int c;
                                        if (CheckSystemLanguage.isSystemLanguageEnglish())
                                            c = o1.getEnglish().compareTo(o2.getEnglish());
                                        else
                                            c = o1.getName().compareTo(o2.getName());
                                        return c;
                                    }
                                });

                                //Set modules
                                fL.setIndicators100(indicatorModelL);
                                fL.setServingTypes(fullServingTL);
                                foodFamilyL.add(fL);

                            }

                            //SORT to the list
                            Collections.sort(foodFamilyL, new Comparator<FoodL>() {
                                @Override
                                public int compare(FoodL o1, FoodL o2) {
                                    int c;
                                    // String.compareTo compares character codes, so upper case
                                    // sorts before lower case and accented letters after plain
                                    // ones: "Zanahoria" comes before "Ácido". Food names are
                                    // normalised above, so here only the first letter's case is
                                    // fixed.
                                    if (CheckSystemLanguage.isSystemLanguageEnglish())
                                        c = o1.getEnglish().compareTo(o2.getEnglish());
                                    else
                                        c = o1.getName().compareTo(o2.getName());
                                    return c;
                                }
                            });


                            //Set food family
                            family.setFoods(foodFamilyL);
                            familyModelL.add(family);


                        }

                    }
                    //SORT to the list
                    try {
                        // Family names are not normalised, so case affects order here: "Zumo"
                        // sorts before "arroz". If this sort throws, for example on a null name,
                        // the catch below drops the whole category.
                        Collections.sort(familyModelL, new Comparator<FoodFamilyL>() {
                            @Override
                            public int compare(FoodFamilyL o1, FoodFamilyL o2) {
                                int c;
                                if (CheckSystemLanguage.isSystemLanguageEnglish())
                                    c = o1.getEnglish().compareTo(o2.getEnglish());
                                else
                                    c = o1.getName().compareTo(o2.getName());
                                return c;
                            }
                        });



                        // Reached only when the family sort succeeded, so a category is added only
                        // with its sorted families, possibly an empty list.
                        cat.setFoodFamilies(familyModelL);
                        categoryList.add(cat);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    System.out.println("Food and families OK");
                }

                //SORT
                try {
                    // Categories are sorted with the same language rule before being written; any
                    // exception from the sort or the write goes to the catch below.
                    Collections.sort(categoryList, new Comparator<CategoryL>() {
                        @Override
                        public int compare(CategoryL o1, CategoryL o2) {
                            int c;
                            if (CheckSystemLanguage.isSystemLanguageEnglish())
                                c = o1.getEnglish().compareTo(o2.getEnglish());
                            else
                                c = o1.getName().compareTo(o2.getName());
                            return c;
                        }
                    });

                    InternalStorage.writeObject(mContext, "categoryList", categoryList);
                    // Set only after a successful write, so the status is never raised for a
                    // category list that was not stored.
                    Preferences.saveloadXMLStatus(mContext, true);
                    if (!listFailed)
                        Preferences.setTimeStampLocal(mContext, timeStamp);


                } catch (Exception ex) {
                    Preferences.setTimeStampLocal(mContext, "");
                    listFailed = true;
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e) {
                System.out.println("Error executing service:" + e.getMessage());
                Preferences.setTimeStampLocal(mContext, "");
                listFailed = true;
            }
        });
    }

    /**
     * Copies each Technique into a TechniqueL, sorts by the display language and writes the list
     * under techniqueList.
     */
    private void listTechniques(Context cContext, final String timeStamp) {
        FundacionRenalApplication.controller.onExecuteWSTechniques(new CallbackListener() {

            @Override
            public void onSuccess(Object data) {
                List<Technique> datos = (List<Technique>) data;
                List<TechniqueL> techniqueModelL = new ArrayList<>();

                // A null response writes nothing, leaves the timestamp alone and does not mark the
                // sync failed.
                if (datos != null) {
                    for (Technique pl : datos) {
                        TechniqueL techL = new TechniqueL();
                        System.out.println("Technique OK " + pl.getName());
                        techL.setEnglish(pl.getEnglish());
                        techL.setName(pl.getName());
                        techL.setFormula(pl.getFormula());
                        techL.setId(pl.getId());

                        techniqueModelL.add(techL);
                    }
                    //SORT
                    Collections.sort(techniqueModelL, new Comparator<TechniqueL>() {
                        @Override
                        public int compare(TechniqueL o1, TechniqueL o2) {
                            int c;
                            if (CheckSystemLanguage.isSystemLanguageEnglish())
                                c = o1.getEnglish().compareTo(o2.getEnglish());
                            else
                                c = o1.getName().compareTo(o2.getName());
                            return c;
                        }
                    });
                    try {
                        // Like the other lists, the timestamp is stored only when this write
                        // succeeds and no earlier list has failed.
                        InternalStorage.writeObject(mContext, "techniqueList", techniqueModelL);
                        if (!listFailed)
                            Preferences.setTimeStampLocal(mContext, timeStamp);

                    } catch (Exception e) {
                        Preferences.setTimeStampLocal(mContext, "");
                        listFailed = true;
                        e.printStackTrace();
                    }
                }
                System.out.println("Technique OK");
            }

            @Override
            public void onError(Exception e) {
                System.out.println("Error executing service:" + e.getMessage());
                Preferences.setTimeStampLocal(mContext, "");
                listFailed = true;

            }
        });
    }

    /**
     * The returned list is cast but neither stored nor used; success and failure are only printed
     * and do not affect listFailed or the timestamp.
     */
    private void listIndicatorLimits() {
        FundacionRenalApplication.controller.onExecuteWSIndicatorsLimits(new CallbackListener() {

            @Override
            public void onSuccess(Object data) {
                List datos = (List) data;
                System.out.println("OK");

            }

            @Override
            public void onError(Exception e) {
                System.out.println("Error executing service:" + e.getMessage());

            }
        });
    }

    /**
     * Same pattern as listIndicatorLimits for the day limits: the result is discarded and only the
     * outcome is printed.
     */
    private void listIndicatorDayLimits() {
        FundacionRenalApplication.controller.onExecuteWSIndicatorsDayLimits(new CallbackListener() {

            @Override
            public void onSuccess(Object data) {
                List datos = (List) data;
                System.out.println("OK");

            }

            @Override
            public void onError(Exception e) {
                System.out.println("Error executing service:" + e.getMessage());

            }
        });
    }


    /**
     * Uses the static controller directly, so it relies on a controller already being set and on
     * calcIndicator returning a result for each sample.
     */
    private void getIndicatorColor() {

        printColorName(controller.calcIndicator("potassium", 150.00));
        printColorName(controller.calcIndicator("potassium", 151.00));

        printColorName(controller.calcIndicator("potassium", 430.00));
        printColorName(controller.calcIndicator("gc", 25.00));

        printColorName(controller.calcIndicator("phosphorus", 1.00));
        printColorName(controller.calcIndicator("ratio-phosphorus-proteins", 17.00));

    }

    private void printColorName(IndicatorResult resultado) {
        String color = null;
        // Unlike getIndicatorLimitColor there is no null check, so a null result throws here; an
        // unmatched color leaves the name null.
        switch (resultado.getColor()) {
            case Indicator.YELLOW_COLOR:
                color = "yellow";
                break;
            case Indicator.RED_COLOR:
                color = "red";
                break;
            case Indicator.GREEN_COLOR:
                color = "green";
                break;
        }
        // Prints the color name, percentage and limit value; with an unmatched color the text
        // starts with "null".
        System.out.println(color + " - " + resultado.getPercentage() + " - " + resultado.getLimitValue());


    }


}
