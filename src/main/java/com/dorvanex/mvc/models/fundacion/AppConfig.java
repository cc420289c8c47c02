package com.dorvanex.mvc.models.fundacion;

import java.util.HashMap;

/**
 * <p>Simple object for managing general application parameters.</p>
 */
public class AppConfig {
	
	/**
	 * Keys are unique: adding an existing key replaces its value, and an unknown key reads as
	 * null.
	 */
	private HashMap<String, String> parameters = new HashMap<String, String>();

	public AppConfig() {
		
	}
	
	/**
	 * <p>Adds a parameter with <code>key</code> and <code>value</code>.</p>
	 * @param key
	 * @param value
	 */
	public void addParameter(String key, String value){
		parameters.put(key, value);
	}
	
	/**
	 * <p>Retrieves a parameter.</p>
	 * @param key
	 * @return Value of the key
	 */
	public String getParameter(String key){
		return parameters.get(key);
	}
	
}
