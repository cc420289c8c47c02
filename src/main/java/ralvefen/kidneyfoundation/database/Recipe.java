/*
 * Acts both as the record for one row of the recipe table and as the access object for that table,
 * through a DatabaseAdapter built from the Context. open() must run before insert, update,
 * getListOfRecipe or delete, because they all use the db handle it sets; close() releases it.
 * parseOldDietObjectsToNewest moves this recipe's Diet rows to the newer naming. It looks up each
 * row's element through Utils.getNewFoodFromOldName, saveDiet inserts a recomputed Diet, and the
 * old row is then deleted.
 */
package ralvefen.kidneyfoundation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ralvefen.kidneyfoundation.models.FoodL;
import ralvefen.kidneyfoundation.models.IndicatorsL;
import ralvefen.kidneyfoundation.utils.DateOprations;
import ralvefen.kidneyfoundation.utils.Utils;

public class Recipe {

    Context objContext;
    DatabaseAdapter dbAdapter;
    SQLiteDatabase db;
    String pkRecipeId;
    String recipeName;
    /**
     * Kept as text and written to the NumberOfPerson column; getListOfRecipe fills it from the
     * third column of each row.
     */
    String RecipeNumberOfPerson;

    /**
     * No database is opened here; the db field stays null until open() runs.
     */
    public Recipe(Context context) {
        this.objContext = context;
        this.dbAdapter = new DatabaseAdapter(context);
    }

    public void open() {
        this.db = dbAdapter.openDatabase();
    }

    public void close() {
        dbAdapter.close();
    }

    public String getRecipeNumberOfPerson() {
        return RecipeNumberOfPerson;
    }

    public void setRecipeNumberOfPerson(String recipeNumberOfPerson) {
        RecipeNumberOfPerson = recipeNumberOfPerson;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getPkRecipeId() {
        return pkRecipeId;
    }

    public void setPkRecipeId(String pkRecipeId) {
        this.pkRecipeId = pkRecipeId;
    }

    /**
     * Writes only the name and the number of persons, so any pkRecipeId on the argument is
     * ignored. Returns the row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public long insert(Recipe objRecipe) {
        ContentValues objValue = new ContentValues();
        objValue.put("recipeName", objRecipe.getRecipeName());
        objValue.put("NumberOfPerson", objRecipe.getRecipeNumberOfPerson());
        return db.insert("recipe", null, objValue);
    }

    /**
     * Matches the row by pkRecipeId, placed in quotes in the where clause. Returns true when at
     * least one row changed and false when none matched.
     */
    public boolean update(Recipe objRecipe) {
        ContentValues objValue = new ContentValues();
        objValue.put("recipeName", objRecipe.getRecipeName());
        objValue.put("NumberOfPerson", objRecipe.getRecipeNumberOfPerson());
        return this.db.update(
                "recipe",
                objValue,
                "pkRecipeId='" + objRecipe.getPkRecipeId()
                        + "'", null) > 0;
    }

    /**
     * Parsea cada comida que fue actualizada a la nueva modalidad de base de datos para que todas las comidas se sepan por su nombre y no por el elemento viejo
     */
    public void parseOldDietObjectsToNewest() {
        // Selects the Diet rows linked to this recipe, so pkRecipeId must be set before the call.
        String condition = "fkRecipeId ='" + this.getPkRecipeId() + "'";
        Diet diet = new Diet(objContext);
        diet.open();
        List<Diet> dietList = diet.getListOfDiet(condition);

        for (Diet dietItem : dietList) {
            FoodL mFoodL = Utils.getNewFoodFromOldName(objContext, dietItem.getElement());
            if (mFoodL != null) {
                //registramos un nuevo diet ahora guardado con nombre ingles
                saveDiet(dietItem.getType(), dietItem.getGram(), mFoodL);
            }

            // The old row is deleted whether or not a replacement was found, so an element with no
            // match is dropped from the recipe.
            diet.delete("pkDietId=" + dietItem.getPkDietId());
        }
        diet.close();
    }

    /**
     * Scales each nutrient from the food's per-portion indicators to the given grams as value *
     * gram / portion; for example, potassium 300 with portion 100 and 50 g gives 150. The *Master
     * fields keep the unscaled per-portion values.
     */
    private void saveDiet(String mealType, double gram, FoodL mFoodL) {
        IndicatorsL mIndicatorsL = mFoodL.getIndicators100();
        // The phosphorus-to-protein ratio stays 0 when proteins are zero; phosphorus 200 and
        // proteins 20 give 10.
        double ratioPPro = 0;
        if (mIndicatorsL.getProteins() != 0 && mIndicatorsL.getProteins() != 0) {
            ratioPPro = mIndicatorsL.getPhosphorus() / mIndicatorsL.getProteins();
        }
        double hydrates = (mIndicatorsL.getHydrates() * gram) / mIndicatorsL.getPortion();
        // The primary key is the current time to the millisecond, while the date field holds only
        // month, day and year.
        String timeString = DateOprations.getCurrentDate("yyyyMMddHHmmssSSS");
        String dateString = DateOprations.getCurrentDate("MMddyyyy");
        Diet objDietMaster = new Diet(objContext);
        objDietMaster.setPkDietId(timeString);
        objDietMaster.setElementEnglish(mFoodL.getEnglish());
        objDietMaster.setElement(mFoodL.getName());
        objDietMaster.setTechnique("Crudo");
        objDietMaster.setGram(gram);
        objDietMaster.setPotasium((mIndicatorsL.getPotassium() * gram) / mIndicatorsL.getPortion());
        objDietMaster.setPhosphorus((mIndicatorsL.getPhosphorus() * gram) / mIndicatorsL.getPortion());
        objDietMaster.setSodium((mIndicatorsL.getSodium() * gram) / mIndicatorsL.getPortion());
        objDietMaster.setIg(mIndicatorsL.getIg());
        objDietMaster.setHydrates(hydrates);
        objDietMaster.setCg(((((mIndicatorsL.getIg() * mIndicatorsL.getHydrates()) / mIndicatorsL.getPortion()) * gram) / mIndicatorsL.getPortion()));
        objDietMaster.setWater((mIndicatorsL.getWater() * gram) / mIndicatorsL.getPortion());
        objDietMaster.setProtein((mIndicatorsL.getProteins() * gram) / mIndicatorsL.getPortion());
        objDietMaster.setKcal((mIndicatorsL.getKcalories() * gram) / mIndicatorsL.getPortion());
        objDietMaster.setRatioppro(ratioPPro);
        objDietMaster.setIsSave(0);
        objDietMaster.setDate(dateString);
        objDietMaster.setType(mealType);
        objDietMaster.setPotasioMaster(mIndicatorsL.getPotassium());
        objDietMaster.setPhosphoroMaster(mIndicatorsL.getPhosphorus());
        objDietMaster.setSodioMaster(mIndicatorsL.getSodium());
        objDietMaster.setWaterMaster(mIndicatorsL.getWater());
        objDietMaster.setRatioPProMaster(ratioPPro);
        objDietMaster.setCgMaster(objDietMaster.getCg());
        objDietMaster.setIgMaster(mIndicatorsL.getIg());
        objDietMaster.setProteinMaster(mIndicatorsL.getProteins());
        objDietMaster.setHydratosMaster(mIndicatorsL.getHydrates());
        objDietMaster.setkCalMaster(mIndicatorsL.getKcalories());
        // Throws NumberFormatException if this recipe's id is not an integer string.
        objDietMaster.setFkRecipeId(Integer.parseInt(this.getPkRecipeId()));
        objDietMaster.setPortion(mIndicatorsL.getPortion());

        // The new Diet opens and closes its own connection, separate from the one the caller's
        // Diet holds.
        objDietMaster.open();
        objDietMaster.insert(objDietMaster);
        objDietMaster.close();
    }

    /**
     * Appends the condition verbatim after WHERE; a null or empty condition returns every row.
     * Columns are read by position, so the table's first three columns must be id, name and number
     * of persons. Each result is a new Recipe whose adapter has not been opened.
     */
    public ArrayList<Recipe> getListOfRecipe(String condition) {
        String selectQuery = "";
        ArrayList<Recipe> list = new ArrayList<Recipe>();
        try {
            selectQuery = "SELECT * FROM `recipe` ";
            if (condition != null && !condition.isEmpty()) {
                selectQuery = "SELECT * FROM `recipe`  where " + condition;
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Recipe objRecipe = new Recipe(objContext);
                objRecipe.setPkRecipeId(cursor.getString(0));
                objRecipe.setRecipeName(cursor.getString(1));
                objRecipe.setRecipeNumberOfPerson(cursor.getString(2));
                list.add(objRecipe);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return list;

    }

    /**
     * Passes the clause as given; with null, SQLiteDatabase.delete removes every row of the table.
     */
    public void delete(String conditionClause) {
        db.delete("recipe", conditionClause, null);
    }
}
