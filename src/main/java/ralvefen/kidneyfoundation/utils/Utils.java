/*
 * Converts diet rows from an older food naming to the current food catalogue, and answers category
 * questions about foods. Catalogue lookups read the category list cached in internal storage under
 * "categoryList" and walk category, then food family, then food. Read failures and exceptions
 * during the walk are printed and turned into null, "" or false. parseOldDietToNewest drives the
 * migration: getNewFoodFromOldName finds the replacement food and saveDiet writes a recalculated
 * row. The three parsed-flag checks all read one shared stored value.
 */
package ralvefen.kidneyfoundation.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ralvefen.kidneyfoundation.database.Diet;
import ralvefen.kidneyfoundation.models.CategoryL;
import ralvefen.kidneyfoundation.models.FoodFamilyL;
import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.models.IndicatorsL;

public class Utils {
    public static Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Returns the entry at position index, counting from zero, in the order the map's entry set
     * iterates. A negative index, or one at or past the map size, lets the loop finish and yields
     * null: with three entries, index 2 returns the last entry visited and index 3 returns null.
     * Each call walks from the start, so its cost grows with index.
     */
    public static <K, V> Map.Entry<K, V> getEntry(HashMap<K, V> orderedMap, int index) {
        int i = 0;
        for (Map.Entry<K, V> entry : orderedMap.entrySet()) {
            if (i == index) {
                return entry;
            }
            i++;
        }
        return null;
    }

    /**
     * One open Diet handle serves every deletion and is closed after the loop. An old row whose
     * element matches a food's old name gets a recalculated replacement through saveDiet, and is
     * deleted by its pkDietId only after saveDiet returns. Rows with no match are left in place.
     */
    public static void parseOldDietToNewest(Context context, ArrayList<Diet> oldDietArr) {
        Diet oDiet = new Diet(context);
        oDiet.open();

        for (Diet oldDiet : oldDietArr) {
            FoodL foodItem = null;
            foodItem = getNewFoodFromOldName(context, oldDiet.getElement());
            if (foodItem != null) {
                saveDiet(context, oldDiet, foodItem);
                // delete old diet from table
                oDiet.delete("pkDietId=" + oldDiet.getPkDietId());
            }
        }
        oDiet.close();
    }

    /**
     * Reads the object stored under the key held in parsed and parses its text as a boolean, so
     * only text equal to "true" in any letter case gives true. Read or class errors are printed
     * and leave the result false.
     */
    public static boolean isRecipeListParsed(Activity context) {
        boolean is_parsed = false;
        String parsed = "false";
        try {
            Object data = InternalStorage.readObject(context, parsed);
            is_parsed = Boolean.parseBoolean(data.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return is_parsed;
    }

    /**
     * Writes one new, unsaved diet row for foodItem at the old row's gram weight, keeping the old
     * row's type and recipe id. Per-portion values are scaled by Qgram / portion: potassium 300
     * per 100 g portion with 50 g eaten stores 150. The Master fields keep the unscaled
     * per-portion values, except cgMaster, which copies the scaled load.
     */
    public static void saveDiet(Context context, Diet oldDiet, FoodL foodItem) {
        double Qgram = 0.0;

        Qgram = oldDiet.getGram();

        IndicatorsL Indic = foodItem.getIndicators100();

        // Phosphorus-to-protein ratio per portion, set to 0 when protein is 0 to avoid dividing by
        // zero. Phosphorus 200 and protein 10 give 20, whatever the gram amount.
        double ratioPPro = Indic.getProteins() != 0.0 && Indic.getProteins() != 0.0 ? Indic.getPhosphorus() / Indic.getProteins() : 0.0;
        // The timestamp to the millisecond becomes the new row's primary key, and the second
        // format gives its day.
        String timestamp = DateOprations.getCurrentDate("yyyyMMddHHmmssSSS");
        String today = DateOprations.getCurrentDate("MMddyyyy");

        int SaveStatus = 0;

        // Every scaled value divides by the portion. These are double divisions, so a portion of 0
        // gives Infinity or NaN instead of an exception.
        double hydrates = Indic.getHydrates() * Qgram / Indic.getPortion();

        Diet oDiet = new Diet(context);
        oDiet.setPkDietId(timestamp);
        oDiet.setElementEnglish(foodItem.getEnglish());
        oDiet.setElement(foodItem.getName());
        oDiet.setTechnique("Crudo");
        oDiet.setGram(Qgram);
        oDiet.setPotasium(Indic.getPotassium() * Qgram / Indic.getPortion());
        oDiet.setPhosphorus(Indic.getPhosphorus() * Qgram / Indic.getPortion());
        oDiet.setSodium(Indic.getSodium() * Qgram / Indic.getPortion());
        oDiet.setIg(Indic.getIg());
        oDiet.setHydrates(hydrates);
        // Glycaemic load is ig times carbohydrate per portion over 100, then scaled to the grams.
        // With ig 50, 20 g carbohydrate per 100 g portion and 100 g eaten, 50 * 20 / 100 = 10, and
        // 10 * 100 / 100 = 10.
        oDiet.setCg(((Indic.getIg() * Indic.getHydrates()) / 100 * Qgram) / Indic.getPortion());
        oDiet.setWater(Indic.getWater() * Qgram / Indic.getPortion());
        oDiet.setProtein(Indic.getProteins() * Qgram / Indic.getPortion());
        oDiet.setKcal(Indic.getKcalories() * Qgram / Indic.getPortion());
        oDiet.setRatioppro(ratioPPro);
        oDiet.setIsSave(SaveStatus); // 0: Not Save, 1: Saved
        oDiet.setDate(today);
        oDiet.setType(oldDiet.getType());

        oDiet.setPotasioMaster(Indic.getPotassium());
        oDiet.setPhosphoroMaster(Indic.getPhosphorus());
        oDiet.setSodioMaster(Indic.getSodium());
        oDiet.setWaterMaster(Indic.getWater());
        oDiet.setRatioPProMaster(ratioPPro);
        oDiet.setCgMaster(oDiet.getCg());
        oDiet.setIgMaster(Indic.getIg());
        oDiet.setProteinMaster(Indic.getProteins());
        oDiet.setHydratosMaster(Indic.getHydrates());
        oDiet.setkCalMaster(Indic.getKcalories());

        oDiet.setFkRecipeId(oldDiet.getFkRecipeId());
        oDiet.setPortion(Indic.getPortion());

        // This handle is opened and closed here, separately from the one parseOldDietToNewest
        // holds.
        oDiet.open();
        oDiet.insert(oDiet);
        oDiet.close();
    }

    /**
     * Returns the first catalogue food whose old name equals oldFoodName. The result is null when
     * nothing matches, the list cannot be read, or the walk throws; a null oldFoodName throws at
     * the first comparison and so also gives null.
     */
    public static FoodL getNewFoodFromOldName(Context context, String oldFoodName) {
        String categoryListRaw = "categoryList";
        FoodL mFood = null;
        try {
            Object categoryData = InternalStorage.readObject(context, categoryListRaw);
            List<CategoryL> categoryL = (List<CategoryL>) categoryData;
            // The label lets the break leave all three loops at once when the first match is
            // found.
            foodFinding:{
                for (CategoryL category : categoryL) {
                    try {
                        for (FoodFamilyL foodFamilyItem : category.getFoodFamilies()) {
                            for (FoodL food : foodFamilyItem.getFoods()) {
                                if(oldFoodName.equals(food.getOldname())){
                                    //old name found
                                    mFood = food;
                                    break foodFinding;
                                }
                            }
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return null;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return mFood;
    }

    /**
     * Returns the name of the category holding the first food whose name equals foodInterested.
     * Names are compared in English or Spanish to match the system language, and the category name
     * comes back in that same language. No match or any failure gives "".
     */
    public static String getCategoryForFamilyFood(Context context, String foodInterested) {
        String categoryListRaw = "categoryList";
        try {
            Object categoryData = InternalStorage.readObject(context, categoryListRaw);
            List<CategoryL> categoryL = (List<CategoryL>) categoryData;
            for (CategoryL category : categoryL) {
                try {
                    for (FoodFamilyL foodFamilyItem : category.getFoodFamilies()) {
                        for (FoodL food : foodFamilyItem.getFoods()) {
                            if(CheckSystemLanguage.isSystemLanguageEnglish() ) {
                                if(food.getEnglish().equals(foodInterested)){
                                    return category.getEnglish();
                                }
                            } else {
                                if(food.getName().equals(foodInterested)){
                                    return category.getName();
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return "";
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only when a food with the diet row's element name, English or Spanish by system
     * language, sits in a category that checkCategoriesForIG accepts. A name match in another
     * category does not stop the search, so a food listed under several categories passes if any
     * of them qualifies.
     */
    public static boolean isFamilyFoodOkForIG(Context context, Diet foodInterested) {
        String categoryListRaw = "categoryList";
        try {
            Object categoryData = InternalStorage.readObject(context, categoryListRaw);
            List<CategoryL> categoryL = (List<CategoryL>) categoryData;

            for (CategoryL category : categoryL) {
                try {
                    for (FoodFamilyL foodFamilyItem : category.getFoodFamilies()) {
                        for (FoodL food : foodFamilyItem.getFoods()) {
                            if(CheckSystemLanguage.isSystemLanguageEnglish() ) {
                                if(food.getEnglish().equals(foodInterested.getElementEnglish())
                                        && checkCategoriesForIG(category.getEnglish())){
                                    return true;
                                }
                            } else {
                                if(food.getName().equals(foodInterested.getElement())
                                        && checkCategoriesForIG(category.getName())){
                                    return true;
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return false;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Exact, case-sensitive match against the Spanish and English names of the fruit, vegetable
     * and cereal categories. Null or any other name gives false.
     */
    public static boolean checkCategoriesForIG(String categoryName) {
        if ("Frutas".equals(categoryName) || "Fruits".equals(categoryName) ||
                "Verduras y hortalizas".equals(categoryName) || "Vegetables".equals(categoryName) ||
                "Cereales y derivados".equals(categoryName) || "Cereal and cereal product".equals(categoryName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The same kind of check for the dairy, fish and seafood, egg and meat categories in both
     * languages.
     */
    public static boolean checkCategoriesForRatioProtein(String categoryName) {
        if ("Leche y derivados".equals(categoryName) || "Milk and dairy products".equals(categoryName) ||
                "Pescados, moluscos y mariscos".equals(categoryName) || "Fishes, molluscus and seafood".equals(categoryName) ||
                "Eggs".equals(categoryName) || "Huevos".equals(categoryName) ||
                "Meat and meat products".equals(categoryName) || "Carne y derivados".equals(categoryName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the same stored key as isRecipeListParsed, so this check and the other two parsed
     * checks always return the same answer.
     */
    public static boolean isCalculatePlateListParsed(FragmentActivity context) {
        boolean is_parsed = false;
        String parsed = "false";
        try {
            Object data = InternalStorage.readObject(context, parsed);
            is_parsed = Boolean.parseBoolean(data.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return is_parsed;
    }

    public static boolean isDailyControlParsed(FragmentActivity context) {
        boolean is_parsed = false;
        String parsed = "false";
        try {
            Object data = InternalStorage.readObject(context, parsed);
            is_parsed = Boolean.parseBoolean(data.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return is_parsed;
    }
}
