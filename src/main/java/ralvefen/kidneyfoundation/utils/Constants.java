/*
 * Holds shared screen-size state, string keys, paired Spanish and English labels, and numeric
 * nutrient bounds, along with a keyboard-hiding helper. The percentage helpers read the two
 * mutable screen fields. Those fields stay 0 until other code assigns them, so calls made before
 * that return 0.
 */
package ralvefen.kidneyfoundation.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class Constants {

    /**
     * These are mutable statics and not constants. They must be set to the real screen size before
     * getPercentX or getPercentY give useful values.
     */
    public static int SCREEN_HEIGHT = 0;
    public static int SCREEN_WIDTH = 0;

    /**
     * The multiply happens before the integer divide, so the result truncates. With SCREEN_WIDTH
     * 1080 and percent 33, the step is 35640/100, giving 356. A very large width times a large
     * percent can overflow int.
     */
    public static int getPercentX(int percent) {
        return (SCREEN_WIDTH * percent) / 100;
    }

    /**
     * This works the same way as getPercentX but uses SCREEN_HEIGHT. For example, a height of 1920
     * at 10 percent gives 192.
     */
    public static int getPercentY(int percent) {
        return (SCREEN_HEIGHT * percent) / 100;
    }


    public static final String KEY_APPCONFIG = "appconfig";
    public static final String KEY_DEFAULT_TECHNIQUE = "Crudo";
    public static final String KEY_CALCULATE_PLATES = "calculatePlates";
    public static final String KEY_CONTROL_DIARY = "controlDiary";
    public static final String KEY_INDICATORS = "indicators";
    public static final String KEY_URL_RECO = "https://nutrition.example/contenido/tu-alimentacion/";
    /**
     * Each minimum is a final int, while most maximums are non-final doubles that can be
     * reassigned at runtime. kMaxWater is the exception, since it is final. kMaxKCal has no
     * matching minimum.
     */
    public static final double kMaxWater = 65;
    public static final int kMinWater = 41;
    public static final int kMinPhosphorus = 201;
    public static double kMaxPhosphorus = 250;
    public static final int kMinPotassium = 151;
    public static double kMaxPotassium = 250;
    public static final int kMinSodium = 41;
    public static double kMaxSodium = 199;
    public static final int kMinProtien = 800;
    public static double kMaxProtien = 1300;
    public static final int kMinIG = 56;
    public static double kMaxIG = 69;
    public static double kMaxKCal = 69;
    public static final int kMinCG = 11;
    public static double kMaxCG = 19;
    public static final int kMinRatioPPro = 16;
    public static double kMaxRatioPPro = 17;
    public static final String VersionUpdateToCategories = "1.7";

    /**
     * This is a boxed Double, not a primitive. Comparing it with == against another Double
     * compares references.
     */
    public static final Double KEY_DEFAULT_GRAM = 100d;
    public static final String KEY_IG = "ig";
    public static final String KEY_CG = "gc";
    public static final String KEY_KCAL = "energy";
    public static final String KEY_WATER = "water";
    public static final String KEY_SODIUM = "sodium";
    public static final String KEY_PHOSPHORUS = "phosphorus";
    public static final String KEY_POTASIUM = "potassium";
    public static final String KEY_RATIOPPRO = "ratio-phosphorus-proteins";
    public static final String KEY_PROTEINS = "protein";
    public static final String KEY_FOODFAMILY = "foodFamilyList";
    public static final String KEY_CATEGORY = "categoryList";
    public static final String KEY_PLACE = "placeList";
    public static final String KEY_TECHNIQUE = "techniqueList";
    public static final String KEY_INDICATORS_DAY = "indicatorsDay";
    public static final String KEY_TIMESTAMP= "timestamp";
    public static final String KEY_ISRECIPELISTPARSED= "false";
    public static final String KEY_ISDAILYCONTROLPARSED= "false";
    public static final String KEY_ISCALCULATEPLATEPARSED= "false";


    /**
     * These string keys identify how an image is picked and where the camera image path is stored.
     */
    public interface IntentExtras {
        // Identifiers for mode of picking image

        String ACTION_CAMERA = "action-camera";
        String ACTION_GALLERY = "action-gallery";

        // Key for camera intent
        String IMAGE_PATH = "image-path";
    }

    /**
     * These are Spanish labels for the two picture sources. PicModesEnglish holds the English
     * equivalents under the same member names.
     */
    public interface PicModes {
        String CAMERA = "Hacer foto";
        String GALLERY = "Eligir de la galería";
    }

    public interface PicModesEnglish {
        String CAMERA = "Take a photo";
        String GALLERY = "Choose from gallery";
    }


    public static final String KEY_CATEGORY_CEREALS="Cereales y derivados";
    public static final String KEY_CATEGORY_FRUITS="Frutas";
    public static final String KEY_CATEGORY_MEAT="Carne y derivados";
    public static final String KEY_CATEGORY_EGGS="Huevos";
    public static final String KEY_CATEGORY_DAIRY="Leche y derivados";
    public static final String KEY_CATEGORY_VEGETABLES="Verduras y hortalizas";
    public static final String KEY_CATEGORY_FISH="Pescados, moluscos y mariscos";

    /**
     * Each English category mirrors the Spanish constant with the same base name.
     */
    public static final String KEY_CATEGORY_CEREALS_ENGLISH="Cereal and cereal product";
    public static final String KEY_CATEGORY_FRUITS_ENGLISH="Fruits";
    public static final String KEY_CATEGORY_MEAT_ENGLISH="Meat and meat products";
    public static final String KEY_CATEGORY_EGGS_ENGLISH="Eggs";
    public static final String KEY_CATEGORY_DAIRY_ENGLISH="Milk and dairy products";
    public static final String KEY_CATEGORY_VEGETABLES_ENGLISH="Vegetables";
    public static final String KEY_CATEGORY_FISH_ENGLISH="Fishes, molluscus and seafood";

    /**
     * The context must be an Activity, because it is cast to one to get the window token. Any
     * other Context throws ClassCastException.
     */
    public static void closeKeyboard(Context act) {
        ((InputMethodManager) act.getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                ((Activity) act).getWindow().getDecorView().getWindowToken(), 0);
    }
}
