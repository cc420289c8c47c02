/*
 * Represents one row of the "diet" table and also reads and writes that table through its own
 * DatabaseAdapter, so each instance is both a record and an accessor. Callers must call open()
 * before insert, update, getListOfDiet, delete, getDietHistory or getMergeFinalLIst, because db
 * stays null until then. The "Master" fields hold nutrient amounts for one `portion`, and the
 * plain nutrient fields hold those amounts scaled to `gram`. getMergeFinalLIst joins entries that
 * share element and technique by summing their grams and deleting the extra rows. It then runs
 * MergeDiet on each remaining entry, which rescales the nutrients from the Master values and saves
 * the row on that entry's own connection.
 */
package ralvefen.kidneyfoundation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.models.HistoryModel;
import ralvefen.kidneyfoundation.models.HistoryModelChild;

/**
 * A Diet built by getListOfDiet shares the caller's Context but gets its own adapter, so its db is
 * separate from the caller's.
 */
public class Diet {
	Context objContext;
	SQLiteDatabase db;
	DatabaseAdapter dbAdapter;
	/**
	 * The date and type fields map to the columns dateColumn and typeColumn, not to columns named
	 * after the fields.
	 */
	String pkDietId, element, technique, date, type,elementEnglish,techniqueEnglish;
	/**
	 * These values are scaled to the current gram amount. update stores them as text, and
	 * getListOfDiet parses them back with Double.valueOf.
	 */
	Double gram, potasium, phosphorus, sodium, cg, ig, hydrates, water,ratioppro;
	/**
	 * These are per-portion reference amounts, and MergeDiet recomputes the scaled fields from
	 * them. insert writes them, but update does not.
	 */
	Double protein, kcal, potasioMaster, phosphoroMaster, sodioMaster, waterMaster,ratioPProMaster;
	Double cgMaster, igMaster,  proteinMaster, hydratosMaster, kCalMaster;
	/**
	 * This is the divisor in every MergeDiet scaling step. A portion of 0.0 gives Infinity or NaN
	 * under Double arithmetic rather than an exception.
	 */
	Double portion;
	/**
	 * getDietHistory only counts rows whose stored isSave is '1'.
	 */
	int isSave;
	/**
	 * updateControlDiariesList only matches rows whose stored fkRecipeId is 0.
	 */
	int fkRecipeId, isDeleted;
	/**
	 * Only builds the adapter; nothing touches the database until open().
	 */
	public Diet(Context cnt){
		objContext = cnt;
		dbAdapter = new DatabaseAdapter(cnt);
	}
	/**
	 * Must run before any query method, since they all use db directly.
	 */
	public void open() {
		db = dbAdapter.openDatabase(); 
	}
	public void close() {
		dbAdapter.close();
	}
	public Double getPotasioMaster() {
		return potasioMaster;
	}
	public void setPotasioMaster(Double potasioMaster) {
		this.potasioMaster = potasioMaster;
	}
	public Double getPortion() {
		return portion;
	}
	public void setPortion(Double portion) {
		this.portion = portion;
	}
	public Double getkCalMaster() {
		return kCalMaster;
	}
	public void setkCalMaster(Double kCalMaster) {
		this.kCalMaster = kCalMaster;
	}
	public Double getHydratosMaster() {
		return hydratosMaster;
	}
	public void setHydratosMaster(Double hydratosMaster) {
		this.hydratosMaster = hydratosMaster;
	}
	public Double getProteinMaster() {
		return proteinMaster;
	}
	public void setProteinMaster(Double proteinMaster) {
		this.proteinMaster = proteinMaster;
	}
	public Double getIgMaster() {
		return igMaster;
	}
	public void setIgMaster(Double igMaster) {
		this.igMaster = igMaster;
	}
	public Double getCgMaster() {
		return cgMaster;
	}
	public void setCgMaster(Double cgMaster) {
		this.cgMaster = cgMaster;
	}
	public Double getRatioPProMaster() {
		return ratioPProMaster;
	}
	public void setRatioPProMaster(Double ratioPProMaster) {
		this.ratioPProMaster = ratioPProMaster;
	}
	public int getFkRecipeId() {
		return fkRecipeId;
	}
	public void setFkRecipeId(int fkRecipeId) {
		this.fkRecipeId = fkRecipeId;
	}
	public Double getWaterMaster() {
		return waterMaster;
	}
	public void setWaterMaster(Double waterMaster) {
		this.waterMaster = waterMaster;
	}
	public Double getSodioMaster() {
		return sodioMaster;
	}
	public void setSodioMaster(Double sodioMaster) {
		this.sodioMaster = sodioMaster;
	}
	public Double getPhosphoroMaster() {
		return phosphoroMaster;
	}
	public void setPhosphoroMaster(Double phosphoroMaster) {
		this.phosphoroMaster = phosphoroMaster;
	}

	public int getIsDeleted() {
		return isDeleted;
	}
	public void setIsDeleted(int isDeleted) {
		this.isDeleted = isDeleted;
	}
	
	public String getElementEnglish() {
		return elementEnglish;
	}
	
	public void setElementEnglish(String elementEnglish) {
		this.elementEnglish = elementEnglish;
	}
	
	public String getTechniqueEnglish() {
		return techniqueEnglish;
	}
	
	public void setTechniqueEnglish(String techniqueEnglish) {
		this.techniqueEnglish = techniqueEnglish;
	}
	/**
	 * Writes every field except isDeleted. Several columns are named differently from their
	 * getters, for example phosphorusMaster and hydratesMaster. The return value comes from
	 * SQLiteDatabase.insert, which is the new row id or -1 on failure.
	 */
	public long insert(Diet object) {
		System.out.println("getPkUserIdLocal "+object.getPkDietId());
		long a = 0;
		ContentValues initialValues = new ContentValues();
		// The concatenation turns a null id into the text "null" rather than leaving the column
		// null.
		initialValues.put("pkDietId", object.getPkDietId()+"");
		initialValues.put("element", object.getElement());
		initialValues.put("elementEnglish", object.getElementEnglish());
		initialValues.put("technique", object.getTechnique());
		initialValues.put("techniqueEnglish", object.getTechniqueEnglish());
		initialValues.put("gram", object.getGram());
		initialValues.put("potasium", object.getPotasium());
		initialValues.put("phosphorus", object.getPhosphorus());
		initialValues.put("sodium", object.getSodium());
		initialValues.put("cg", object.getCg());
		initialValues.put("ig", object.getIg());
		initialValues.put("hydrates", object.getHydrates());
		initialValues.put("water", object.getWater());
		initialValues.put("protein", object.getProtein());
		initialValues.put("kcal", object.getKcal());
		initialValues.put("ratioppro", object.getRatioppro());
		initialValues.put("isSave", object.getIsSave());
		initialValues.put("dateColumn", object.getDate());
		initialValues.put("typeColumn", object.getType());
		initialValues.put("potasioMaster", object.getPotasioMaster());
		initialValues.put("phosphorusMaster", object.getPhosphoroMaster());
		initialValues.put("sodiumMaster", object.getSodioMaster());
		initialValues.put("waterMaster", object.getWaterMaster());
		initialValues.put("ratiopproMaster", object.getRatioPProMaster());
		initialValues.put("cgMaster", object.getCgMaster());
		initialValues.put("igMaster", object.getIgMaster());
		initialValues.put("proteinMaster", object.getProteinMaster());
		initialValues.put("hydratesMaster", object.getHydratosMaster());
		initialValues.put("kcalMaster", object.getkCalMaster());
		initialValues.put("fkRecipeId", object.getFkRecipeId());
		initialValues.put("portion", object.getPortion());
		a = db.insert("diet", null, initialValues);
		System.out.println("insert success "+a);
		return a;
	}
	/**
	 * Rewrites the scaled values, technique, flags and portion of the row whose pkDietId matches.
	 * Element, date and the Master columns are left as they were. It returns true when at least
	 * one row changed.
	 */
	public boolean update(Diet object){
		ContentValues args = new ContentValues();
		System.out.println("type id "+object.getPkDietId());
		args.put("gram", object.getGram());
		args.put("technique", object.getTechnique());
		args.put("techniqueEnglish", object.getTechniqueEnglish());
		// The +"" stores each nutrient as text, so a null field is saved as the literal "null".
		// getListOfDiet would then fail to parse it.
		args.put("potasium", object.getPotasium()+"");
		args.put("phosphorus", object.getPhosphorus()+"");
		args.put("sodium", object.getSodium()+"");
		args.put("cg", object.getCg()+"");
		args.put("ig", object.getIg()+"");
		args.put("hydrates", object.getHydrates()+"");
		args.put("water", object.getWater()+"");
		args.put("protein", object.getProtein()+"");
		args.put("kcal", object.getKcal()+"");
		args.put("ratioppro", object.getRatioppro()+"");
		args.put("isSave",object.getIsSave());
		args.put("typeColumn", object.getType());
		args.put("fkRecipeId", object.getFkRecipeId());
		args.put("isDeleted", object.getIsDeleted());
		args.put("portion", object.getPortion());
		return db.update("diet", args,"pkDietId=?", new String[]{String.valueOf(object.getPkDietId())}) > 0;
	}
	/**
	 * Like update, this writes only this object's row, and only while the stored row's fkRecipeId
	 * is 0; it leaves isDeleted untouched.
	 */
	public boolean updateControlDiariesList(Diet object){
		ContentValues args = new ContentValues();
		System.out.println("type id "+object.getPkDietId());
		args.put("gram", object.getGram());
		args.put("technique", object.getTechnique());
		args.put("techniqueEnglish", object.getTechniqueEnglish());
		args.put("potasium", object.getPotasium()+"");
		args.put("phosphorus", object.getPhosphorus()+"");
		args.put("sodium", object.getSodium()+"");
		args.put("cg", object.getCg()+"");
		args.put("ig", object.getIg()+"");
		args.put("hydrates", object.getHydrates()+"");
		args.put("water", object.getWater()+"");
		args.put("protein", object.getProtein()+"");
		args.put("kcal", object.getKcal()+"");
		args.put("ratioppro", object.getRatioppro()+"");
		args.put("isSave",object.getIsSave());
		args.put("typeColumn", object.getType());
		// Writing a nonzero fkRecipeId here makes the row stop matching the fkRecipeId='0'
		// condition on later calls.
		args.put("fkRecipeId", object.getFkRecipeId());
		args.put("portion", object.getPortion());
		return db.update("diet", args,"fkRecipeId='0' and pkDietId=?", new String[]{String.valueOf(object.getPkDietId())}) > 0;
	}
	
	/**
	 * where_cond is pasted into the SQL as is, so it must be a complete condition. Columns are
	 * read by position 0 to 31, so this depends on the table's column order.
	 */
	public ArrayList<Diet> getListOfDiet(String where_cond) {
		ArrayList<Diet> diet = new ArrayList<Diet>();
		String query = "";
		try {
			query = "SELECT * FROM `diet` where "+where_cond;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		Cursor cursor =  db.rawQuery(query, null);
		try {
		if(cursor.moveToFirst()){
			do { 
				Diet objDiet = new Diet(objContext);
				objDiet.setPkDietId(cursor.getString(0));
				objDiet.setElement(cursor.getString(1));
				objDiet.setTechnique(cursor.getString(2));
				// Double.valueOf throws on a null or non-numeric column. The finally block still
				// closes the cursor before the exception leaves the method.
				objDiet.setGram(Double.valueOf(cursor.getString(3)));
				objDiet.setPotasium(Double.valueOf(cursor.getString(4)));
				objDiet.setPhosphorus(Double.valueOf(cursor.getString(5)));
				objDiet.setSodium(Double.valueOf(cursor.getString(6)));
				objDiet.setCg(Double.valueOf(cursor.getString(7)));
				objDiet.setIg(Double.valueOf(cursor.getString(8)));
				objDiet.setHydrates(Double.valueOf(cursor.getString(9)));
				objDiet.setWater(Double.valueOf(cursor.getString(10)));
				objDiet.setProtein(Double.valueOf(cursor.getString(11)));
				objDiet.setKcal(Double.valueOf(cursor.getString(12)));
				objDiet.setRatioppro(Double.valueOf(cursor.getString(13)));
				objDiet.setIsSave(Integer.valueOf(cursor.getString(14)));
				objDiet.setDate(cursor.getString(15));
				objDiet.setType(cursor.getString(16));
				objDiet.setPotasioMaster(cursor.getDouble(17));
				objDiet.setPhosphoroMaster(cursor.getDouble(18));
				objDiet.setSodioMaster(cursor.getDouble(19));
				objDiet.setWaterMaster(cursor.getDouble(20));
				objDiet.setRatioPProMaster(cursor.getDouble(21));
				objDiet.setCgMaster(cursor.getDouble(22));
				objDiet.setIgMaster(cursor.getDouble(23));
				objDiet.setProteinMaster(cursor.getDouble(24));
				objDiet.setHydratosMaster(cursor.getDouble(25));
				objDiet.setkCalMaster(cursor.getDouble(26));
				objDiet.setFkRecipeId(cursor.getInt(27));
				objDiet.setIsDeleted(cursor.getInt(28));
				objDiet.setElementEnglish(cursor.getString(29));
				objDiet.setTechniqueEnglish(cursor.getString(30));
				// If reading column 31 throws, the exception is ignored and portion stays null.
				// MergeDiet would later fail when it unboxes that null.
				try {
					objDiet.setPortion(cursor.getDouble(31));
				} catch (Exception e) {
				}
				
				diet.add(objDiet);
			} while (cursor.moveToNext()); 
		} 
		} finally {
		// Closing in finally releases the cursor even when a parse error aborts the loop.
		cursor.close();
		}
		System.out.println("diet list"+diet);
		return diet;
		
	}
	/**
	 * The condition is passed raw with no arguments. A null where_cond makes SQLiteDatabase.delete
	 * remove every row in the table.
	 */
	public void delete(String where_cond) {
		db.delete("diet", where_cond, null);
	}
	/**
	 * Builds a two-level history for one year. The outer query lists the distinct months that have
	 * saved controlDiary rows. For each month, an inner query lists the distinct dates, and each
	 * date becomes a child entry.
	 */
	public ArrayList<HistoryModel> getDietHistory(String endyear) {
		ArrayList<HistoryModel> history = new ArrayList<HistoryModel>();
		String query = "";
		// dateColumn holds MMddyyyy: month at 1-2, day at 3-4, year at 5-8
		try {
			// Sorting on the month substring works as a numeric order only because months are
			// stored as two zero-padded digits.
			query = "SELECT DISTINCT substr(dateColumn,1,2),substr(dateColumn,5,4) FROM 'diet' where substr(dateColumn,5,4) = ? and typeColumn='controlDiary' and isSave='1' order by substr(dateColumn,1,2) asc";
			
		} catch (NullPointerException e) {
			 
			e.printStackTrace();
		}
		// String.valueOf turns a null year into the text "null", which matches no row, so the
		// result is an empty list.
		Cursor cursor =  db.rawQuery(query, new String[]{String.valueOf(endyear)}); 
		if(cursor.moveToFirst()){
			do { 
				HistoryModel objHistoryModel = new HistoryModel();
				 
				List<HistoryModelChild> objHistoryModelChildList = new ArrayList<HistoryModelChild>();
				
				objHistoryModel.setMonth(getMonthName(cursor.getString(0)));
				
				String childquery = "SELECT DISTINCT dateColumn,substr(dateColumn,1,2),substr(dateColumn,3,2),substr(dateColumn,5,4) FROM 'diet' where substr(dateColumn,5,4) = ? and  typeColumn='controlDiary' and substr(dateColumn,1,2)=? and isSave='1'";
				
				// A new cursor is opened for each month and closed before the outer cursor moves
				// on.
				Cursor childcursor =  db.rawQuery(childquery, new String[]{String.valueOf(endyear), String.valueOf(cursor.getString(0))}); 
				if(childcursor.moveToFirst()){
					do { 
						HistoryModelChild objHistoryModelChild = new HistoryModelChild();
						
						// Rearranges the stored parts into day/month/year for display. The raw
						// dateColumn is kept alongside it as the lookup key.
						objHistoryModelChild.setDateString(childcursor.getString(2)+"/"+childcursor.getString(1)+"/"+childcursor.getString(3));
						objHistoryModelChild.setDateColumn(childcursor.getString(0));
						objHistoryModelChildList.add(objHistoryModelChild);
						
					} while (childcursor.moveToNext()); 
				}
				childcursor.close();
				objHistoryModel.setChildList(objHistoryModelChildList);
				
				history.add(objHistoryModel);
			} while (cursor.moveToNext()); 
		} 
		cursor.close();
		return history;
	}
	
	/**
	 * Scales each Master value to the given grams as master * gram / portion. For example,
	 * potasioMaster 300 with portion 100 and gram 50 gives potasium 150. ratioPPro is
	 * phosphoroMaster / proteinMaster, which does not depend on gram, and it is 0 when protein is
	 * not positive. ig is copied without scaling.
	 */
	public Diet MergeDiet(Diet object,Double gram,Context context){
		
		 Double divident = 1.0;
			Double potasium, phosphorus, sodium, water, ratioPPro;
			Double cg, ig, hydrates;
			Double protein, kcal;
		potasium = (object.getPotasioMaster()*divident*gram)/object.getPortion();
		phosphorus = (object.getPhosphoroMaster()*gram)/object.getPortion();
		sodium = (object.getSodioMaster()*gram)/object.getPortion();
		water = (object.getWaterMaster()*gram)/object.getPortion();
		if(object.getProteinMaster()>0 ){
		ratioPPro= object.getPhosphoroMaster()/object.getProteinMaster();
		}else{
		ratioPPro = 0.0;
		}
		ig = object.getIgMaster();
		// The two comparisons are equivalent to gram == 0. Zero grams also zeroes ig and the
		// ratio, which would otherwise keep non-zero values. Unboxing a null gram throws
		// NullPointerException here.
		if(gram==0?true:gram==0.0?true:false){
			ig = 0.0;
			ratioPPro = 0.0;
		}
		hydrates = (object.getHydratosMaster()*gram)/object.getPortion();
		// Divides by portion twice. For example, ig 50, hydrates master 20, portion 100 and gram
		// 100 give 50*20/100*100/100 = 10.
		cg = ((object.getIgMaster() * object.getHydratosMaster()) / object.getPortion() * gram)/object.getPortion();
		protein = (object.getProteinMaster()*gram)/object.getPortion();
		kcal = (object.getkCalMaster()*gram)/object.getPortion();
		// Saves through the object's own adapter, so this works even when the receiver's db is not
		// open.
		object.open();
		object.setGram(gram);
		object.setPotasium(potasium);
		object.setPhosphorus(phosphorus);
		object.setSodium(sodium);
		object.setWater(water);
		object.setRatioppro(ratioPPro);
		object.setCg(cg);
		object.setIg(ig);
		object.setHydrates(hydrates);
		object.setProtein(protein);
		object.setKcal(kcal);
		// The update result is discarded. The returned object carries the new values even if no
		// stored row matched its pkDietId.
		object.update(object);
		object.close();
		
		return object;
	}
	
	/**
	 * Adds the two values and returns the sum boxed as a Double.
	 */
	public Double sumvalue(double val1, double val2) {
		return val1+val2;
	}
	public String getPkDietId() {
		return pkDietId;
	}
	public void setPkDietId(String pkDietId) {
		this.pkDietId = pkDietId;
	}
	public String getElement() {
		return element;
	}
	public void setElement(String element) {
		this.element = element;
	}
	public String getTechnique() {
		return technique;
	}
	public void setTechnique(String technique) {
		this.technique = technique;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Returns a primitive, so a null gram field throws NullPointerException on unboxing.
	 * getMergeFinalLIst relies on this getter.
	 */
	public double getGram() {
		return gram;
	}
	public void setGram(Double gram) {
		this.gram = gram;
	}
	public Double getPotasium() {
		return potasium;
	}
	public void setPotasium(Double potasium) {
		this.potasium = potasium;
	}
	public Double getPhosphorus() {
		return phosphorus;
	}
	public void setPhosphorus(Double phosphorus) {
		this.phosphorus = phosphorus;
	}
	public Double getSodium() {
		return sodium;
	}
	public void setSodium(Double sodium) {
		this.sodium = sodium;
	}
	public Double getCg() {
		return cg;
	}
	public void setCg(Double cg) {
		this.cg = cg;
	}
	public Double getIg() {
		return ig;
	}
	public void setIg(Double ig) {
		this.ig = ig;
	}
	public Double getHydrates() {
		return hydrates;
	}
	public void setHydrates(Double hydrates) {
		this.hydrates = hydrates;
	}
	public Double getWater() {
		return water;
	}
	public void setWater(Double water) {
		this.water = water;
	}
	public Double getProtein() {
		return protein;
	}
	public void setProtein(Double protein) {
		this.protein = protein;
	}
	public Double getKcal() {
		return kcal;
	}
	public void setKcal(Double kcal) {
		this.kcal = kcal;
	}
	public Double getRatioppro() {
		return ratioppro;
	}
	public void setRatioppro(Double ratioppro) {
		this.ratioppro = ratioppro;
	}
	public int getIsSave() {
		return isSave;
	}
	public void setIsSave(int isSave) {
		this.isSave = isSave;
	}
	/**
	 * Only exact two-digit strings "01" to "12" match. Any other value leaves month_name at its
	 * initial empty value, and a null month throws NullPointerException.
	 */
	public String getMonthName(String month) {
		String month_name="";
		if(month.equals("01")){
			month_name = objContext.getString(R.string.january);
		}else if(month.equals("02")){
			month_name = objContext.getString(R.string.february);
		}else if(month.equals("03")){
			month_name = objContext.getString(R.string.march);
		}else if(month.equals("04")){
			month_name = objContext.getString(R.string.april);
		}else if(month.equals("05")){
			month_name = objContext.getString(R.string.may);
		}else if(month.equals("06")){
			month_name = objContext.getString(R.string.june);
		}else if(month.equals("07")){
			month_name = objContext.getString(R.string.july);
		}else if(month.equals("08")){
			month_name = objContext.getString(R.string.august);
		}else if(month.equals("09")){
			month_name = objContext.getString(R.string.september);
		}else if(month.equals("10")){
			month_name = objContext.getString(R.string.october);
		}else if(month.equals("11")){
			month_name = objContext.getString(R.string.november);
		}else if(month.equals("12")){
			month_name = objContext.getString(R.string.december);
		}
		return month_name;
	}
	/**
	 * For each pair i<j with equal element and technique, adds j's grams into i, sets j to 0 and
	 * deletes j's row. For example, entries A/boiled 50 g, B, and A/boiled 30 g leave A at 80 g
	 * and drop the third entry. The survivors are then rescaled by MergeDiet. The caller's list
	 * objects are changed in place. This object's db must be open because delete uses it.
	 */
	public ArrayList<Diet> getMergeFinalLIst(ArrayList<Diet> list, Context context) {

		ArrayList<String> ExtraList = new ArrayList<String>();
		for(int i=0;i<list.size();i++){
		for(int j=list.size()-1;j>i;j--){
			// equals is case-sensitive. A null element or technique on entry i throws
			// NullPointerException.
			if(list.get(i).getElement().equals(list.get(j).getElement()) && list.get(i).getTechnique().equals(list.get(j).getTechnique())){
			Double sumGram = sumvalue(list.get(i).getGram(),list.get(j).getGram());
			
			list.get(i).setGram(sumGram);
			list.get(j).setGram(0.0);
			
			// The absorbed row is deleted at once, before the surviving row is rewritten by
			// MergeDiet.
			delete("pkDietId="+list.get(j).getPkDietId());
			// When three or more entries match, a later entry can be reached from several i
			// values. The contains check keeps its id listed only once.
			if(!ExtraList.contains(list.get(j).getPkDietId()))
				ExtraList.add(list.get(j).getPkDietId());
			}
		}
		}
		ArrayList<Diet> listFinal = new ArrayList<Diet>();
		for(Diet objDiet : list){
			// Absorbed entries are left out, so each surviving element and technique pair appears
			// once in the result, carrying the summed grams.
			if(!ExtraList.contains(objDiet.getPkDietId())){
				listFinal.add(MergeDiet(objDiet, objDiet.getGram(),context));
			}
		}
		return listFinal;

	
	}
	
}
