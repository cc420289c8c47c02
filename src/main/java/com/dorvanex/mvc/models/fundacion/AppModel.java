package com.dorvanex.mvc.models.fundacion;

import com.dorvanex.mvc.events.Event;
import com.dorvanex.mvc.events.EventDispatcher;
import com.dorvanex.mvc.events.SimpleEvent;

import java.util.List;

/*
 * <p>Data model that stores every needed data.</p>
 */
public class AppModel extends EventDispatcher{

	/**
	 * Created eagerly when the class loads; the private constructor keeps this the only instance.
	 */
	private static AppModel instance = new AppModel();
	
	private boolean doOutput = false;
	
	/**
	 * Default location of the configuration file; setAppConfigPath replaces it.
	 */
	private String appConfigPath = "http://static-content.platform.example/renal/v2/app-config.xml";
	private AppConfig appConfig = null;
	private String offlinePath = null;
	
	private boolean onlineMode = false;
			
	private int language = 1;
	
	/**
	 * These lists stay null until set, so the getters return null rather than an empty list. They
	 * return the stored list itself.
	 */
	private List<Place> places = null;
	
	private List<Technique> techniques = null;
	
	private List<Category> categories = null;
	
	private List<Indicator> indicators = null;
	
	private List<IndicatorDay> indicatorsDay = null;
	
	private AppModel(){
		super();
	}
	
	/**
	 * <p>Returns the singleton instance of this.</p>
	 * @return
	 */
	public static AppModel getInstance(){
		return instance;
	}

	/**
	 * @return the appConfigPath
	 */
	public String getAppConfigPath() {
		return appConfigPath;
	}

	/**
	 * @param appConfigPath the appConfigPath to set
	 */
	public void setAppConfigPath(String appConfigPath) {
		// Setters only store values and never notify listeners; only notifyChange and
		// setOnExecuteError dispatch events.
		this.appConfigPath = appConfigPath;
	}
	
	/*
	 * <p>Notifies to the listeners a change was set to this object.</p>
	 * @param id Identifier of the change
	 * @param type Use it to recognise which data changed
	 */
	private void notifyChange(int id, String type){
		// Wraps the id and type in a new ChangeEvent and sends it through the inherited
		// dispatchEvent.
		dispatchEvent(new ChangeEvent(id, type));
	}
	
	/**
	 * @return the appConfig
	 */
	public AppConfig getAppConfig() {
		return appConfig;
	}

	/**
	 * @param appConfig the appConfig to set
	 */
	public void setAppConfig(AppConfig appConfig) {
		this.appConfig = appConfig;
	}

	/**
	 * @return the doOutput
	 */
	public boolean isDoOutput() {
		return doOutput;
	}

	/**
	 * @param doOutput the doOutput to set
	 */
	public void setDoOutput(boolean doOutput) {
		this.doOutput = doOutput;
	}

	/**
	 * @return the offlinePath
	 */
	public String getOfflinePath() {
		return offlinePath;
	}

	/**
	 * @param offlinePath the offlinePath to set
	 */
	public void setOfflinePath(String offlinePath) {
		this.offlinePath = offlinePath;
	}

	/**
	 * @return the onlineMode
	 */
	public boolean isOnlineMode() {
		return onlineMode;
	}

	/**
	 * @param onlineMode the onlineMode to set
	 */
	public void setOnlineMode(boolean onlineMode) {
		this.onlineMode = onlineMode;
	}

	/**
	 * @return the language
	 */
	public int getLanguage() {
		return language;
	}

	/**
	 * @param language the language to set
	 */
	public void setLanguage(int language) {
		this.language = language;
	}

	/**
	 * @return the places
	 */
	public List<Place> getPlaces() {
		return places;
	}

	/**
	 * @param places the places to set
	 */
	public void setPlaces(List<Place> places) {
		this.places = places;
	}

	/**
	 * @return the techniques
	 */
	public List<Technique> getTechniques() {
		return techniques;
	}

	/**
	 * @param techniques the techniques to set
	 */
	public void setTechniques(List<Technique> techniques) {
		this.techniques = techniques;
	}

	/**
	 * @return the categories
	 */
	public List<Category> getCategories() {
		return categories;
	}

	/**
	 * @param categories the categories to set
	 */
	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	/**
	 * @return the indicators
	 */
	public List<Indicator> getIndicators() {
		return indicators;
	}

	/**
	 * @param indicators the indicators to set
	 */
	public void setIndicators(List<Indicator> indicators) {
		this.indicators = indicators;
	}

	/**
	 * @return the indicatorsDay
	 */
	public List<IndicatorDay> getIndicatorsDay() {
		return indicatorsDay;
	}

	/**
	 * @param indicatorsDay the indicatorsDay to set
	 */
	public void setIndicatorsDay(List<IndicatorDay> indicatorsDay) {
		this.indicatorsDay = indicatorsDay;
	}
	
	/**
	 * <p>Dispatches a change event with the id and type of the given
	 * error <code>event</code>.</p>
	 * @param event Error event.
	 */
	public void setOnExecuteError(Event event){
		// Only the id and type are carried over; the source of the given event is not passed on.
		notifyChange(event.getId(), event.getType());
	}
	
	/**
	 * Public form with the same effect as setOnExecuteError: it re-dispatches the event's id and
	 * type as a ChangeEvent.
	 */
	public void notifyChange(Event event){
		notifyChange(event.getId(), event.getType());
	}
	
	/**
	 * Error ids are negative: -1 for a failed execution and -2 for a timeout.
	 */
	public static class ChangeEvent extends SimpleEvent{
		public final static String ON_EXECUTE_ERROR = "onExecuteError";
		public final static int ON_EXECUTE_ERROR_ID = -1;
		public final static String ON_EXECUTE_TIMEOUT_ERROR = "onExecuteTimeoutError";
		public final static int ON_EXECUTE_TIMEOUT_ERROR_ID = -2;
		
		public ChangeEvent(int id, String type) {
			super(id, type);
		}
	}
}
