/*
 * Builds lookups from technique id to name and to formula out of the AppModel technique list, held
 * on one shared instance. Call initialize() after that list is set and before either lookup.
 */
package com.dorvanex.mvc.models.fundacion;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Techniques {
	
	public final static int CRUDO = 1;
	
	public final static int REMOJO_24H = 2;
	
	public final static int PLANCHA = 3;
	
	public final static int DOBLE_COCCION = 4;
	
	public final static int REMOJO_2_COCCIONES = 5;
	
	public final static int REMOJO_PLANCHA = 6;
	
	public final static int PLACHA_2_COCCIONES = 7;

	
	private static Techniques instance = new Techniques();
	
	private Map<Integer, String> hmTechniques = null;
	private Map<Integer, Double> hmTechniquesFormulas = null;
	
	private Techniques() {
		
	}
	
	public static Techniques getInstance(){
		return instance;
	}
	
	public void initialize() {
		
		// With no list, the maps keep their prior state, null at first, and lookups throw
		// NullPointerException.
		if (AppModel.getInstance().getTechniques() != null){
			List<Technique> l = AppModel.getInstance().getTechniques();
			hmTechniques = new HashMap<Integer, String>();
			hmTechniquesFormulas = new HashMap<Integer, Double>();
			// A repeated id keeps its last entry.
			for (Technique e : l){
				hmTechniques.put(e.getId(), e.getName());
				hmTechniquesFormulas.put(e.getId(), e.getFormula());
			}
		}	
	}
	
	public String getTechnicaText(int technicID){
		return hmTechniques.get(technicID);
	}
	
	public double getTechnicaFormula(int technicID){
		// Unboxing the Double throws NullPointerException for an unknown id.
		return hmTechniquesFormulas.get(technicID);
	}

}
