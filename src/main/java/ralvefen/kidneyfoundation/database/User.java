/*
 * Maps one tbl_users row to fields and back. A caller builds it with a Context and calls open()
 * before insert, update or getUserInfoById, because they all use the db field that open sets.
 * Afterwards it calls close(). values builds the column set that insert and update share. insert
 * adds the key column to it, while update matches rows on that key. getUserInfoById reads every
 * column back through text.
 */
package ralvefen.kidneyfoundation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Row object for the tbl_users table that also carries its own database access, on the pattern
 * of Diet. Text columns read back as "" when NULL.
 */
public class User {
	Context objContext;
	SQLiteDatabase db;
	DatabaseAdapter dbAdapter;
	/**
	 * Every column, including the key, is kept as a String. Weight and height are not parsed.
	 */
	String pkUserIdLocal, fName, lName, email, country, postalCode, city, birth_date, sex;
	String weight, height, clinicalSituation, diabitic, hypertension, physicalActivity;
	String imageBase64String, consumo;

	/**
	 * Builds the adapter but does not open the database, so db stays null until open() runs.
	 */
	public User(Context cnt){
		objContext = cnt;
		dbAdapter = new DatabaseAdapter(cnt);
	}
	/**
	 * Must run before any query method, since those all call methods on db.
	 */
	public void open() {
		db = dbAdapter.openDatabase();
	}
	/**
	 * Closes through the adapter. A User returned by getUserInfoById holds the same adapter, so
	 * calling close on either one closes that shared adapter.
	 */
	public void close() {
		dbAdapter.close();
	}
	public String getPkUserIdLocal() {
		return pkUserIdLocal;
	}
	public void setPkUserIdLocal(String pkUserIdLocal) {
		this.pkUserIdLocal = pkUserIdLocal;
	}
	public String getfName() {
		return fName;
	}
	public void setfName(String fName) {
		this.fName = fName;
	}
	public String getlName() {
		return lName;
	}
	public void setlName(String lName) {
		this.lName = lName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getBirth_date() {
		return birth_date;
	}
	public void setBirth_date(String birth_date) {
		this.birth_date = birth_date;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getClinicalSituation() {
		return clinicalSituation;
	}
	public void setClinicalSituation(String clinicalSituation) {
		this.clinicalSituation = clinicalSituation;
	}
	public String getDiabitic() {
		return diabitic;
	}
	public void setDiabitic(String diabitic) {
		this.diabitic = diabitic;
	}
	public String getHypertension() {
		return hypertension;
	}
	public void setHypertension(String hypertension) {
		this.hypertension = hypertension;
	}
	public String getPhysicalActivity() {
		return physicalActivity;
	}
	public void setPhysicalActivity(String physicalActivity) {
		this.physicalActivity = physicalActivity;
	}
	public String getImageBase64String() {
		return imageBase64String;
	}
	public void setImageBase64String(String imageBase64String) {
		this.imageBase64String = imageBase64String;
	}
	public String getConsumo() {
		return consumo;
	}
	public void setConsumo(String consumo) {
		this.consumo = consumo;
	}

	/**
	 * Reads the fields of the object passed in, not of this instance. The column names differ from
	 * the field names, for example fName goes to firstName and consumo to consumodiario. They must
	 * match the names read in getUserInfoById. pkUserId is left out, so update never rewrites the
	 * key.
	 */
	private ContentValues values(User object) {
		ContentValues values = new ContentValues();
		values.put("firstName", object.getfName());
		values.put("lastName", object.getlName());
		values.put("email", object.getEmail());
		values.put("country", object.getCountry());
		values.put("postalCode", object.getPostalCode());
		values.put("city", object.getCity());
		values.put("birthDate", object.getBirth_date());
		values.put("sex", object.getSex());
		values.put("weight", object.getWeight());
		values.put("height", object.getHeight());
		values.put("clinicalSituation", object.getClinicalSituation());
		values.put("diabitic", object.getDiabitic());
		values.put("hypertension", object.getHypertension());
		values.put("physicalActivity", object.getPhysicalActivity());
		values.put("imagebase64", object.getImageBase64String());
		values.put("consumodiario", object.getConsumo());
		return values;
	}
	/**
	 * Returns the new row id, or -1 if the insert fails.
	 */
	public long insert(User object) {
		ContentValues initialValues = values(object);
		// The key comes from the caller; it is not generated here.
		initialValues.put("pkUserId", object.getPkUserIdLocal());
		return db.insert("tbl_users", null, initialValues);
	}
	public boolean update(User object) {
		// True when at least one row with the key changed, so an id with no row gives false.
		// String.valueOf turns a null id into the text "null".
		return db.update("tbl_users", values(object), "pkUserId=?",
				new String[]{String.valueOf(object.getPkUserIdLocal())}) > 0;
	}
	/**
	 * Returns the row as a User that shares this one's connection, so it can be updated and
	 * closed in its turn; null when no row has the id.
	 */
	public User getUserInfoById(String id) {
		// The id is a bound parameter. Only the first matching row is read.
		Cursor cursor = db.rawQuery("SELECT * FROM tbl_users WHERE pkUserId=?", new String[]{id});
		User user = null;
		// moveToFirst is false for an empty result, which leaves user null.
		if (cursor.moveToFirst()) {
			user = new User(objContext);
			user.dbAdapter = dbAdapter;
			user.db = db;
			user.setPkUserIdLocal(text(cursor, "pkUserId"));
			user.setfName(text(cursor, "firstName"));
			user.setlName(text(cursor, "lastName"));
			user.setEmail(text(cursor, "email"));
			user.setCountry(text(cursor, "country"));
			user.setPostalCode(text(cursor, "postalCode"));
			user.setCity(text(cursor, "city"));
			user.setBirth_date(text(cursor, "birthDate"));
			user.setSex(text(cursor, "sex"));
			user.setWeight(text(cursor, "weight"));
			user.setHeight(text(cursor, "height"));
			user.setClinicalSituation(text(cursor, "clinicalSituation"));
			user.setDiabitic(text(cursor, "diabitic"));
			user.setHypertension(text(cursor, "hypertension"));
			user.setPhysicalActivity(text(cursor, "physicalActivity"));
			user.setImageBase64String(text(cursor, "imagebase64"));
			user.setConsumo(text(cursor, "consumodiario"));
		}
		// Closed on both paths before returning.
		cursor.close();
		return user;
	}
	private static String text(Cursor cursor, String column) {
		// getColumnIndexOrThrow throws IllegalArgumentException when the column is missing, rather
		// than returning -1.
		String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
		return value == null ? "" : value;
	}
}
