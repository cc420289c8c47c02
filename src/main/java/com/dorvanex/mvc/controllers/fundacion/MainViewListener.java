/*
 * Contract a view uses to drive MainController. It configures the environment, offline folder,
 * language and mode, and requests data loads whose results arrive asynchronously through a
 * CallbackListener's onSuccess or onError. The food lookups and indicator calculations return
 * directly.
 */
package com.dorvanex.mvc.controllers.fundacion;

import com.dorvanex.mvc.events.CallbackListener;
import com.dorvanex.mvc.models.fundacion.Food;
import com.dorvanex.mvc.models.fundacion.IndicatorResult;

import java.util.List;

/**
 * Interfaz entre MainController y la vista.
 */
public interface MainViewListener {

	public abstract void setDoOutput();
	
	public abstract void setLanguage(int language);
	
	public abstract void setLocalEnvironment();
	
	public abstract void setDevelopmentEnvironment();

	public abstract void setProductionEnvironment();
	
	public abstract void setOfflinePath(String path);
	
	public abstract void setOnlineMode(boolean onlineMode);	
	
	/**
	 * Implementations report each load through the listener and do not throw to the caller.
	 */
	public abstract void onExecuteWSAppConfig(CallbackListener runnable);
 
	public abstract void onExecuteWSPlaces(CallbackListener runnable);
 
	public abstract void onExecuteWSTechniques(CallbackListener runnable);
	
	public abstract void onExecuteWSIndicatorsLimits(CallbackListener runnable);
	
	public abstract void onExecuteWSIndicatorsDayLimits(CallbackListener runnable);
 
	public abstract void onExecuteWSFoodFamilies(CallbackListener runnable);
	
	/**
	 * A leading or trailing "*" in the name selects a contains or prefix search. The result is
	 * null when nothing matches.
	 */
	public abstract List<Food> findFoodByName(String foodName);

	public abstract Food findUniqueFoodByName(String foodName);

	public abstract IndicatorResult calcIndicator(final String indicatorName, final double value);
	
	/**
	 * Energy uses height, sex and age. Protein uses weight.
	 */
	public abstract IndicatorResult calcIndicatorDay(final String indicatorName, final double value, final int age, final int weight, final int type, final int height, final boolean male);	
}
