/*
 * Wraps an SQLite database holding users, diet entries and recipes. Column-name constants and
 * CREATE TABLE strings define the schema. A nested SQLiteOpenHelper creates the three tables on
 * first use and runs ALTER steps when the stored version is older than DB_VERSION. Callers
 * construct the adapter, then call open() or openDatabase() to fill the db field, which drop()
 * needs. getData runs any SQL query and returns its result alongside a one-column status cursor.
 */
package ralvefen.kidneyfoundation.database;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DatabaseAdapter {

    // Database Helper to be used in open sqlite database.    
    private DatabaseHelper dbh;

    /**
     * Null until open() or openDatabase() assigns the writable handle; drop() dereferences it
     * directly.
     */
    private SQLiteDatabase db;

    /**
     * File name handed to the helper; changing it points the app at a different, new database
     * file.
     */
    public static final String DB_NAME = "kidneyfoundationdb.db";

    /**
     * These user-table keys must match the literal column names written in DB_TABLE_USER, since
     * that string does not use the constants.
     */
    public static final String KEY_ID = "pkUserId";

    public static final String KEY_FIRSTNAME = "firstName";
    public static final String KEY_LASTNAME = "lastName";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_COUNTRY = "country";
    public static final String KEY_POSTALCODE = "postalCode";
    public static final String KEY_CITY = "city";
    public static final String KEY_BIRTHDATE = "birthDate";
    public static final String KEY_SEX = "sex";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_hEIGHT = "height";
    public static final String KEY_CLINICAL_SITUATION = "clinicalSituation";
    public static final String KEY_DIABITIC = "diabitic";
    public static final String KEY_HYPERTENSION = "hypertension";
    public static final String KEY_PHYSICAL_ACTIVITY = "physicalActivity";
    public static final String KEY_IMAGE_BASE_64 = "imagebase64";
    public static final String KEY_CONSUMO = "consumodiario";

    /**
     * Diet-table column keys; like the user keys, they must be kept in step with the literal names
     * in DB_TABLE_DIET by hand.
     */
    public static final String KEY_DIET_ID = "pkDietId";
    public static final String KEY_ELEMENT = "element";
    public static final String KEY_tECHNIQUE = "technique";
    public static final String KEY_GRAM = "gram";
    public static final String KEY_POTASIUM = "potasium";
    public static final String KEY_PHOSPHORUS = "phosphorus";
    public static final String KEY_SODIUM = "sodium";
    public static final String KEY_CG = "cg";
    public static final String KEY_IG = "ig";
    public static final String KEY_HYDRATES = "hydrates";
    public static final String KEY_WATER = "water";
    public static final String KEY_PROTEIN = "protein";
    public static final String KEY_KCAL = "kcal";
    public static final String KEY_RATIOPPRO = "ratioppro";
    public static final String KEY_RECIPE_ID_FK = "fkRecipeId";
    public static final String KEY_IS_SAVE = "isSave";
    public static final String KEY_PORTION = "portion";

    public static final String KEY_DATE = "dateColumn";
    public static final String KEY_TYPE = "typeColumn";

    public static final String KEY_POTASIO_MASTER = "potasioMaster";
    public static final String KEY_PHOSPHORUS_MASTER = "phosphorusMaster";
    public static final String KEY_SODIUM_MASTER = "sodiumMaster";
    public static final String KEY_WATER_MASTER = "waterMaster";
    public static final String KEY_PROTEIN_MASTER = "proteinMaster";
    public static final String KEY_KCAL_MASTER = "kcalMaster";
    public static final String KEY_RATIOPPRO_MASTER = "ratiopproMaster";
    public static final String KEY_CG_MASTER = "cgMaster";
    public static final String KEY_IG_MASTER = "igMaster";
    public static final String KEY_HYDRATES_MASTER = "hydratesMaster";
    /**
     * These three columns, with fkRecipeId and portion, are also added by the upgrade steps, so
     * older databases gain them through ALTER TABLE.
     */
    public static final String KEY_ISDELETED = "isDeleted";
    public static final String KEY_ELEMENT_ENGLISH = "elementEnglish";
    public static final String KEY_tECHNIQUE_ENGLISH = "techniqueEnglish";

    public static final String TABLE_RECIPE = "recipe";

    public static final String KEY_RECIPE_ID = "pkRecipeId";
    public static final String KEY_RECIPE_NAME = "recipeName";
    public static final String KEY_RECIPE_NUMBER_Person = "NumberOfPerson";

    /**
     * Raising this makes the helper call onUpgrade with the stored version, so each new step must
     * also be appended to every case of its switch.
     */
    public static final int DB_VERSION = 5;

    /**
     * consumodiario is part of the fresh schema here and is added separately by upgradeto2 for
     * databases created at version 1.
     */
    public static final String DB_TABLE_USER =
            "CREATE TABLE IF NOT EXISTS `tbl_users` (\n" +
                    "pkUserId INTEGER NOT NULL primary key,\n" +
                    "firstName text,\n" +
                    "lastName text,\n" +
                    "email text,\n" +
                    "country text,\n" +
                    "postalCode text,\n" +
                    "city text,\n" +
                    "birthDate text,\n" +
                    "sex text,\n" +
                    "weight text,\n" +
                    "height text,\n" +
                    "clinicalSituation text,\n" +
                    "diabitic text,\n" +
                    "hypertension text,\n" +
                    "physicalActivity text,\n" +
                    "imagebase64 text,\n" +
                    "consumodiario text)";

    public static final String TABLE_DIET = "diet";

    /**
     * The final five columns are listed in the order the upgrade steps append them, so fresh and
     * upgraded diet tables end with the same column layout.
     */
    public static final String DB_TABLE_DIET =
            "CREATE TABLE IF NOT EXISTS `" + TABLE_DIET + "` (\n" +
                    "pkDietId text NOT NULL primary key,\n" +
                    "element text,\n" +
                    "technique text,\n" +
                    "gram text,\n" +
                    "potasium text,\n" +
                    "phosphorus text,\n" +
                    "sodium text,\n" +
                    "cg text,\n" +
                    "ig text,\n" +
                    "hydrates text,\n" +
                    "water text,\n" +
                    "protein text,\n" +
                    "kcal text,\n" +
                    "ratioppro text,\n" +
                    "isSave text,\n" +
                    "dateColumn text,\n" +
                    "typeColumn text,\n" +
                    "potasioMaster text,\n" +
                    "phosphorusMaster text,\n" +
                    "sodiumMaster text,\n" +
                    "waterMaster text,\n" +
                    "ratiopproMaster text,\n" +
                    "cgMaster text,\n" +
                    "igMaster text,\n" +
                    "proteinMaster text,\n" +
                    "hydratesMaster text,\n" +
                    "kcalMaster text,\n" +
                    "fkRecipeId INTEGER,isDeleted INTEGER DEFAULT 0,elementEnglish text,techniqueEnglish text,portion text)";

    /**
     * AUTOINCREMENT keeps SQLite from reusing ids of deleted recipes; IF NOT EXISTS lets
     * upgradeto2 run this same statement safely.
     */
    public static final String DB_TABLE_RECIPE =
            "CREATE TABLE IF NOT EXISTS `" + TABLE_RECIPE + "` (\n" +
                    "pkRecipeId INTEGER PRIMARY KEY AUTOINCREMENT ,\n" +
                    "recipeName text,\n" +
                    "NumberOfPerson INTEGER)";

    Context context;

    /**
     * If creating the helper throws, the exception is printed and swallowed, leaving dbh null, so
     * later calls that use it throw NullPointerException.
     */
    public DatabaseAdapter(Context context) {

        try {
            this.context = context;
            System.out.println("In the databae adapter constructor");
            dbh = new DatabaseHelper(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // It will open the sqLite database connection.
    public DatabaseAdapter open() throws SQLException {

        // Opening may create the file or upgrade it first, running onCreate or onUpgrade before
        // the handle is returned.
        db = dbh.getWritableDatabase();
        return this;
    }

    // It will open the sqLite database connection and return database.
    public SQLiteDatabase openDatabase() throws SQLException {

        // The returned handle is the same object stored in db, so the caller and the adapter share
        // one connection.
        db = dbh.getWritableDatabase();
        return db;
    }

    // It close the database connection.
    public void close() {

        // Closing the helper closes the database it opened, so db and any handle from openDatabase
        // stop working until reopened.
        dbh.close();
    }

    public void drop() {
        // A null where clause deletes every row; the table itself and its schema remain.
        db.delete("tbl_users", null, null);
    }

    // Initialized sqlite class for create a database and some operations with
    // it.
    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // Passing DB_VERSION lets the helper compare it with the version stored in the file
            // and choose create, upgrade or downgrade.
            super(context, DB_NAME, null, DB_VERSION);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Runs only for a database with no schema yet, and builds every table at the latest
            // layout, so no upgrade step follows.
            db.execSQL(DB_TABLE_USER);
            db.execSQL(DB_TABLE_DIET);
            db.execSQL(DB_TABLE_RECIPE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each case runs every remaining step itself with no fallthrough; a version-3 file
            // runs upgradeto4 then upgradeto5, adding elementEnglish, techniqueEnglish and then
            // portion. Case 1 skips upgradeto3 because upgradeto2 already adds isDeleted, and
            // adding the same column twice would make SQLite fail.
            switch (oldVersion) {
                case 1:
                    upgradeto2(db);
                    upgradeto4(db);
                    upgradeto5(db);
                    break;
                case 2:
                    upgradeto3(db);
                    upgradeto4(db);
                    upgradeto5(db);
                    break;
                case 3:
                    upgradeto4(db);
                    upgradeto5(db);
                    break;
                case 4:
                    upgradeto5(db);

            }
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Delegates to the base class, whose default refuses a downgrade by throwing.
            super.onDowngrade(db, oldVersion, newVersion);
        }

        /**
         * Brings a version-1 file to version 2: adds the daily-intake column, creates the recipe
         * table and gives diet its recipe link and deletion flag.
         */
        private void upgradeto2(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE tbl_users ADD COLUMN consumodiario text");
            db.execSQL(DB_TABLE_RECIPE);
            db.execSQL("ALTER TABLE " + TABLE_DIET + " ADD COLUMN " + KEY_RECIPE_ID_FK + " INTEGER");
            db.execSQL("ALTER TABLE " + TABLE_DIET + " ADD COLUMN " + KEY_ISDELETED + " INTEGER DEFAULT 0");
        }

        /**
         * Adds only the deletion flag, the sole diet change between versions 2 and 3.
         */
        private void upgradeto3(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE " + TABLE_DIET + " ADD COLUMN " + KEY_ISDELETED + " INTEGER DEFAULT 0");
        }

        private void upgradeto4(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE " + TABLE_DIET + " ADD COLUMN " + KEY_ELEMENT_ENGLISH + " text");
            db.execSQL("ALTER TABLE " + TABLE_DIET + " ADD COLUMN " + KEY_tECHNIQUE_ENGLISH + " text");
        }

        /**
         * Adds the portion column, the only change in version 5.
         */
        private void upgradeto5(SQLiteDatabase db) {
            db.execSQL("ALTER TABLE " + TABLE_DIET + " ADD COLUMN " + KEY_PORTION + " text");
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }
    }

    /**
     * Returns a two-element list: index 0 holds the query cursor, already moved to its first row,
     * only when the query returned at least one row, otherwise null; index 1 holds a status cursor
     * with one row, either "Success" or the exception message.
     */
    public ArrayList<Cursor> getData(String Query) {
        //get writable database
        SQLiteDatabase sqlDB = dbh.getWritableDatabase();
        // Single column name of the status cursor; readers must look it up with this exact
        // spelling.
        String[] columns = new String[]{"mesage"};
        //an array list of cursor to save two cursors one has results from the query
        //other cursor stores error message if any errors are triggered
        ArrayList<Cursor> alc = new ArrayList<Cursor>(2);
        MatrixCursor Cursor2 = new MatrixCursor(columns);
        // Both slots are filled with null first, because set on an empty list would throw
        // IndexOutOfBoundsException.
        alc.add(null);
        alc.add(null);


        try {
            //execute the query results will be save in Cursor c
            Cursor c = sqlDB.rawQuery(Query, null);


            //add value to cursor2
            Cursor2.addRow(new Object[]{"Success"});

            alc.set(1, Cursor2);
            // A non-empty result is returned open; the caller owns that cursor and must close it.
            if (null != c && c.getCount() > 0) {


                alc.set(0, c);
                c.moveToFirst();

                return alc;
            }
            // An empty result is closed here and slot 0 stays null, while the status still reads
            // "Success".
            if (null != c) c.close();
            return alc;
        } catch (SQLException sqlEx) {
            Log.d("printing exception", sqlEx.getMessage());
            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + sqlEx.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        } catch (Exception ex) {

            Log.d("printing exception", ex.getMessage());

            //if any exceptions are triggered save the error message to cursor an return the arraylist
            Cursor2.addRow(new Object[]{"" + ex.getMessage()});
            alc.set(1, Cursor2);
            return alc;
        }


    }
}
