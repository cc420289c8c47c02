/*
 * Routes view requests to a shared AppModel. The environment and mode setters write the config
 * URL, the offline folder and the online flag into the singleton. Each onExecuteWS* method returns
 * model data that is already loaded, or runs a command to fetch it, and reports the outcome
 * through the listener's onSuccess or onError. Fetching the app config while online compares a
 * saved timestamp with the config's and, if they differ, downloads every data file into the
 * offline folder and switches to offline mode. Language and the output flag go to the model field,
 * while every other method reads AppModel.getInstance(), so a model passed to the constructor only
 * serves those two. The lookups and indicator calculations iterate model lists with no null check,
 * so the matching onExecuteWS* call has to load those lists first.
 */
package com.dorvanex.mvc.controllers.fundacion;

import com.dorvanex.mvc.commands.fundacion.AppConfigRunnable;
import com.dorvanex.mvc.commands.fundacion.FileDownloadRunnable;
import com.dorvanex.mvc.commands.fundacion.FoodFamilyRunnable;
import com.dorvanex.mvc.commands.fundacion.IndicatorsDayLimitsRunnable;
import com.dorvanex.mvc.commands.fundacion.IndicatorsLimitsRunnable;
import com.dorvanex.mvc.commands.fundacion.PlacesRunnable;
import com.dorvanex.mvc.commands.fundacion.ServingTypesRunnable;
import com.dorvanex.mvc.commands.fundacion.TechniquesRunnable;
import com.dorvanex.mvc.events.CallbackListener;
import com.dorvanex.mvc.models.fundacion.AppConfig;
import com.dorvanex.mvc.models.fundacion.AppModel;
import com.dorvanex.mvc.models.fundacion.Category;
import com.dorvanex.mvc.models.fundacion.Food;
import com.dorvanex.mvc.models.fundacion.FoodFamily;
import com.dorvanex.mvc.models.fundacion.Indicator;
import com.dorvanex.mvc.models.fundacion.IndicatorDay;
import com.dorvanex.mvc.models.fundacion.IndicatorResult;
import com.dorvanex.mvc.models.fundacion.Technique;
import com.dorvanex.mvc.models.fundacion.Techniques;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MainController implements MainViewListener {

	/**
	 * Language codes matched by the name switches in findFoodByName and findUniqueFoodByName. Any
	 * other value leaves the compared name null, and the lookup then throws.
	 */
	public static final int LANGUAGE_SPANISH = 1;
	public static final int LANGUAGE_ENGLISH = 2;
	
	/**
	 * Config locations, one per environment setter. Each setter stores its URL in the singleton
	 * model.
	 */
	public static final String APP_CONFIG_URL_PRO = "http://config-prod.example/content/renal/v2/app-config.xml";
	public static final String APP_CONFIG_URL_DEV = "http://config-dev.example/renal/v2/app-config.xml";
	public static final String APP_CONFIG_URL_LOC = "https://config-local.example/fundacionTest/app-config.xml";
	
	/**
	 * Turned on by setDoOutput and readable through isTestingMode.
	 */
	private boolean testingMode = false;
	private AppModel model;

	/**
	 * Constructors
	 */
	public MainController() {
		// With no model given, the controller uses the shared singleton, the same one the other
		// methods read.
		model = AppModel.getInstance();
	}

	public MainController(AppModel model) {
		this.model = model;
	}

	/**
	 * ACCESSORS
	 */
	public AppModel getModel() {
		return model;
	}

	@Override
	public void setDoOutput() {
		// Also turns on the model's output flag, so both switch on together.
		testingMode = true;
		model.setDoOutput(true);
	}

	@Override
	public void setLanguage(final int language) {
		model.setLanguage(language);
	}

	public boolean isTestingMode() {
		return testingMode;
	}

	public void setTestingMode(boolean onTesting) {
		this.testingMode = onTesting;
	}
	
	/* (non-Javadoc)
	 * @see com.dorvanex.mvc.controllers.fundacion.MainViewListener#setLocalEnvironment()
	 */
	@Override
	public void setLocalEnvironment() {
		AppModel.getInstance().setAppConfigPath(APP_CONFIG_URL_LOC);
	}
	
	/* (non-Javadoc)
	 * @see com.dorvanex.mvc.controllers.fundacion.MainViewListener#setDevelopmentEnvironment()
	 */
	@Override
	public void setDevelopmentEnvironment() {
		AppModel.getInstance().setAppConfigPath(APP_CONFIG_URL_DEV);
	}
	
	/* (non-Javadoc)
	 * @see com.dorvanex.mvc.controllers.fundacion.MainViewListener#setProductionEnvironment()
	 */
	@Override
	public void setProductionEnvironment() {
		AppModel.getInstance().setAppConfigPath(APP_CONFIG_URL_PRO);
	}
    
	@Override
	public void setOfflinePath(String path) {
		AppModel.getInstance().setOfflinePath(path);
	}

	@Override
	public void setOnlineMode(boolean onlineMode) {
		AppModel.getInstance().setOnlineMode(onlineMode);
	}
	
	/**
	 * Downloads every file when the offline app-config.xml is missing, when the timestamp file is
	 * missing, or when the saved timestamp differs from the config's. For example, a saved "A"
	 * against a config "B" triggers a full download. Matching timestamps leave the files as they
	 * are.
	 */
	private void checkFileDownload(AppConfig appConfig) {
		File offlineFile = new File(AppModel.getInstance().getOfflinePath() + "/app-config.xml"); 
		if (!offlineFile.exists()) {
			downloadAllFiles(appConfig);
		} else {
			File f = new File(AppModel.getInstance().getOfflinePath() + "/timestamp");
			if(!f.exists()) {
				downloadAllFiles(appConfig);
			} else {
			    try {
					// Lines are joined without separators, so a trailing newline in the saved file
					// still compares equal.
					String timestamp = getStringFromInputStream(new FileInputStream(f));
					// If the config has no timestamp parameter, equals gets null and is false, so
					// a download happens on every online start.
					if (!timestamp.equals(appConfig.getParameter("timestamp"))) {
						downloadAllFiles(appConfig);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Fetches app-config.xml and then the six data files named by the config, each relative to
	 * "base-url". The timestamp is written last, so a failed download skips it and leaves the old
	 * stamp, and the next online start sees a mismatch and tries again. Any failure stops the
	 * remaining downloads.
	 */
	private void downloadAllFiles(AppConfig appConfig) {
		try {
			downloadFile(appConfig.getParameter("base-url") + "app-config.xml", AppModel.getInstance().getOfflinePath() + "/app-config.xml");
			downloadFile(appConfig.getParameter("base-url") + appConfig.getParameter("ws-places"), resolveOfflineFile(appConfig.getParameter("ws-places")).getPath());
			downloadFile(appConfig.getParameter("base-url") + appConfig.getParameter("ws-foods"), resolveOfflineFile(appConfig.getParameter("ws-foods")).getPath());
			downloadFile(appConfig.getParameter("base-url") + appConfig.getParameter("ws-serving-types"), resolveOfflineFile(appConfig.getParameter("ws-serving-types")).getPath());
			downloadFile(appConfig.getParameter("base-url") + appConfig.getParameter("ws-techniques"), resolveOfflineFile(appConfig.getParameter("ws-techniques")).getPath());
			downloadFile(appConfig.getParameter("base-url") + appConfig.getParameter("ws-indicators-limits"), resolveOfflineFile(appConfig.getParameter("ws-indicators-limits")).getPath());
			downloadFile(appConfig.getParameter("base-url") + appConfig.getParameter("ws-indicators-day-limits"), resolveOfflineFile(appConfig.getParameter("ws-indicators-day-limits")).getPath());
			File f = new File(AppModel.getInstance().getOfflinePath() + "/timestamp");
			f.delete();
			saveTextFile(f, appConfig.getParameter("timestamp"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Switches to offline mode whether or not the downloads succeeded.
		setOnlineMode(false);
	}
	
	/**
	 * Keeps a config-supplied file name inside the offline folder by comparing canonical paths.
	 * For example, with the folder /data/off, the name "../x" resolves to /data/x and throws.
	 * downloadAllFiles catches that exception, so no later files are downloaded.
	 */
	private File resolveOfflineFile(final String name) throws IOException {
		final String basePath = AppModel.getInstance().getOfflinePath();
		final File file = new File(basePath + "/" + name);
		String base = new File(basePath + "/").getCanonicalPath();
		// Appending the separator stops a sibling folder such as /data/off2 from passing as a
		// prefix of /data/off.
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		if (!file.getCanonicalPath().startsWith(base)) {
			throw new IOException("File outside offline folder: " + name);
		}
		return file;
	}
	
	/**
	 * Errors are printed, not thrown. If the FileWriter cannot be opened, writer stays null, and
	 * the empty catch also absorbs the resulting failure in close.
	 */
	public void saveTextFile(final File file, final String text) {

		BufferedWriter writer = null;

		try {
			writer = new BufferedWriter(new FileWriter(file));
			writer.write(text);
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			try {
				writer.close();
			} catch (final Exception e) {
			}
		}
	}
	
    private void downloadFile(final String url, final String filePath) throws Exception {
        try {
            // The same command object runs at most twice. A second failure propagates to
            // downloadAllFiles.
            final FileDownloadRunnable process = new FileDownloadRunnable(url, new File(filePath));

            // Retry once on failure
            try {
                process.execute();
            } catch (Exception e) {
                process.execute();
            }
        } catch (Exception e) {	
        	throw e;
        }
    }
	
	/**
	 * Decodes the stream as UTF-8 and concatenates its lines. On a read error it prints the error
	 * and returns the text read so far.
	 */
	private String getStringFromInputStream(final InputStream is) {

		final StringBuilder sb = new StringBuilder();
		String line = null;

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return sb.toString();
	}
	
	@Override
	public void onExecuteWSAppConfig(final CallbackListener listener) {
		try {
			final AppConfig params = new AppConfigRunnable(listener).execute();
		
			// The file check runs before onSuccess, so offline files are refreshed before the
			// caller continues. Any exception goes to onError instead.
			if(AppModel.getInstance().isOnlineMode()) {
				checkFileDownload(params);
			}
			
			listener.onSuccess(params);
		} catch (Exception e) {
			listener.onError(e);
		}
	}

	@Override
	public void onExecuteWSPlaces(final CallbackListener listener) {
		try {
			// Fetches places only when the model has none.
			listener.onSuccess(AppModel.getInstance().getPlaces() == null
					? new PlacesRunnable(listener).execute() : AppModel.getInstance().getPlaces());
		} catch (Exception e) {
			listener.onError(e);
		}
	}
	
	@Override
	public void onExecuteWSTechniques(final CallbackListener listener) {
		try {
			List<Technique> techniques = AppModel.getInstance().getTechniques();
			if(techniques == null) {
				techniques = new TechniquesRunnable(listener).execute();
				// Techniques is initialized only after a fresh fetch, not when cached techniques
				// are returned.
				Techniques.getInstance().initialize();
			}
			listener.onSuccess(techniques);
		} catch (Exception e) {
			listener.onError(e);
		}
	}
	
	@Override
	public void onExecuteWSIndicatorsLimits(final CallbackListener listener) {
		try {
			List<Indicator> indicators = AppModel.getInstance().getIndicators();
			if(indicators == null) {
				indicators = new IndicatorsLimitsRunnable(listener).execute();
			}
			listener.onSuccess(indicators);
		} catch (Exception e) {
			listener.onError(e);
		}
	}
	
	@Override
	public void onExecuteWSIndicatorsDayLimits(final CallbackListener listener) {
		try {
			Collection<IndicatorDay> indicatorsDay = AppModel.getInstance().getIndicatorsDay();
			if(indicatorsDay == null) {
				indicatorsDay = new IndicatorsDayLimitsRunnable(listener).execute();
			}
			listener.onSuccess(indicatorsDay);
		} catch (Exception e) {
			listener.onError(e);
		}
	}
	
	@Override
	public void onExecuteWSFoodFamilies(final CallbackListener listener) {
		// When no categories are loaded, fetches the food families and then the serving types. The
		// serving types arrive as the same category, family and food tree. Each food that carries
		// serving types is matched by name through findUniqueFoodByName, which searches the
		// model's categories, not the local list.
		List<Category> categories = AppModel.getInstance().getCategories();
		
		try {
			if(AppModel.getInstance().getCategories() == null) {
				categories = new FoodFamilyRunnable(listener).execute();
				// Copy serving types onto the matching foods
				final List<Category> servingTypes = new ServingTypesRunnable(listener).execute();
				for(Category category: servingTypes) {
					final List<FoodFamily> families = category.getFoodFamilies();
					for(FoodFamily family: families) {
						final List<Food> foods = family.getFoods();
						if(foods != null) {
							for(Food food: foods) {
								if (food.getServingTypes() != null) {
									Food foodRemote = findUniqueFoodByName(food.getName());
									if (foodRemote != null) {
										foodRemote.setServingTypes(food.getServingTypes());
									}
								}
							}
						}
					}
				}
			}
			listener.onSuccess(categories);
		} catch (Exception e) {
			listener.onError(e);
		}
	}

	@Override
	public List<Food> findFoodByName(String foodName) {
		// A leading "*" matches names containing the text, a trailing "*" matches names starting
		// with it, and a name without a star needs an exact case-insensitive match. For "*pan*",
		// only the leading star is stripped, so the search text keeps "PAN*" with its star.
		boolean wildcard = false;
		boolean inclusive = false;
		// A leading '*' matches anywhere, a trailing '*' matches the prefix
		if (foodName.endsWith("*") || foodName.startsWith("*")) {
			wildcard = true;
			if (foodName.startsWith("*")) {
				inclusive = true;
				foodName = foodName.substring(1, foodName.length());
			} else {
				foodName = foodName.substring(0, foodName.length()-1);
			}
		}
		foodName = foodName.toUpperCase();
		final List<Category> categories = AppModel.getInstance().getCategories();
		List<Food> foods = null;
		for(Category category: categories) {
			final List<FoodFamily> families = category.getFoodFamilies();
			for(FoodFamily family: families) {
				for(Food f: family.getFoods()) {
					String currentFoodName = null;
					// The compared name follows the model's language: the Spanish name for code 1,
					// the English name for code 2.
					switch (model.getLanguage()) {
						case LANGUAGE_SPANISH:
							currentFoodName = f.getName();
							break;
						case LANGUAGE_ENGLISH:
							currentFoodName = f.getEnglish();
							break;
					}
					if (wildcard) {
						if (inclusive) {
							if (currentFoodName.toUpperCase().contains(foodName)) {
								if (foods == null)
									foods = new ArrayList<Food>();
								foods.add(f);
							}
						} else {
							if (currentFoodName.toUpperCase().startsWith(foodName)) {
								if (foods == null)
									foods = new ArrayList<Food>();
								foods.add(f);
							}
						}
					} else {
						// The break leaves only the current family, so an exact search adds at
						// most one food per family but can still collect matches from other
						// families.
						if (currentFoodName.toUpperCase().equalsIgnoreCase(foodName)) {
							if (foods == null)
								foods = new ArrayList<Food>();
							foods.add(f);
							break;
						}
					}
				}
			}
		}
		// Returns null, not an empty list, when nothing matches.
		return foods;
	}

	@Override
	public Food findUniqueFoodByName(String foodName) {
		foodName = foodName.toUpperCase();
		final List<Category> categories = AppModel.getInstance().getCategories();
		// The null check in the match condition keeps the first match, because the break only
		// leaves the current family's loop.
		Food foods = null;
		for(Category category: categories) {
			final List<FoodFamily> families = category.getFoodFamilies();
			for(FoodFamily family: families) {
				for(Food f: family.getFoods()) {
					String currentFoodName = null;
					switch (model.getLanguage()) {
						case LANGUAGE_SPANISH:
							currentFoodName = f.getName();
							break;
						case LANGUAGE_ENGLISH:
							currentFoodName = f.getEnglish();
							break;
					}
					// The Spanish name matches in any language: the serving types name foods only by it.
					if (foods == null && (currentFoodName.toUpperCase().equalsIgnoreCase(foodName) || f.getName().equalsIgnoreCase(foodName))) {
						foods = f;
						break;		
					}
				}
			}
		}

		return foods;
	}

	@Override
	public IndicatorResult calcIndicator(final String indicatorName, final double value) {
		IndicatorResult result = new IndicatorResult();
		int color;
		final List<Indicator> indicators = AppModel.getInstance().getIndicators();
		for (final Indicator indicator : indicators) {
			if (indicator.getName().equals(indicatorName)) {
				color = indicator.getColor(value);
				result.setLimitValue(indicator.getRangeRed().get(0));
				result.setColor(color);
			}
		}
		return result;
	}
	
	@Override
	public IndicatorResult calcIndicatorDay(final String indicatorName, final double value, final int age, final int weight, final int type, final int height, final boolean male) {
		IndicatorResult result = new IndicatorResult();
		int color;
		Collection<IndicatorDay> indicatorDays = AppModel.getInstance().getIndicatorsDay();
		
		for (final IndicatorDay indicatorDay : indicatorDays) {
			if (indicatorDay.getName().equals(indicatorName)) {
				if (indicatorName.equals("energy")) {
					final List<Double> limits = indicatorDay.getValuesList(type, IndicatorDay.GREEN_COLOR);
					// Heights under 152 make this base negative.
					double maxValue = height - 152;
					maxValue = maxValue * 2.3 / 2.54;
					if(male) {
						maxValue += 50.0;
					} else {
						maxValue += 45.5;
					}
					
					if (age >= limits.get(0)){
						maxValue *= 30;
					} else {
						maxValue *= 35;
					}
					
					if(maxValue < value) {
						color = IndicatorDay.RED_COLOR;
					} else {
						color = IndicatorDay.GREEN_COLOR;
					}
				} else if (indicatorName.equals("protein")) {
					final List<Double> limits = indicatorDay.getValuesList(type, IndicatorDay.GREEN_COLOR);
					final double maxValue = weight * limits.get(0);
					if(value > maxValue) {
						color = IndicatorDay.RED_COLOR;
					} else {
						color = IndicatorDay.GREEN_COLOR;
					}
				} else {
					// Indicators other than energy and protein take their colour from the
					// IndicatorDay itself.
					color = indicatorDay.getColorDay(type, value, age, weight);
				}
				
				// The energy and protein limits are recomputed through findIndicatorDayLimitValue,
				// which repeats the colour formulas above. Any change to one set of formulas must
				// be made in both places.
				List<Double> limits = new ArrayList<Double>();
				if("energy".equals(indicatorDay.getName())) {
					double maxValue = findIndicatorDayLimitValue("energy", value, age, weight, type, height, male);
					limits.add(maxValue);
					// These are double divisions, so a zero limit yields infinity or NaN instead
					// of throwing.
					result.setPercentage(value / maxValue);
				} else if("protein".equals(indicatorDay.getName())) {
					double maxValue = findIndicatorDayLimitValue("protein", value, age, weight, type, height, male);
					limits.add(maxValue);
					result.setPercentage(value / maxValue);
				} else {
					limits = indicatorDay.getValuesList(type, IndicatorDay.RED_COLOR);
					// For other indicators, the percentage is the value over the first red value.
					result.setPercentage(value / limits.get(0));
				}
				result.setLimitValue(limits.get(0));
				result.setColor(color);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the energy or protein limit with the same formulas as calcIndicatorDay, and 0 for
	 * any other name or when no indicator matches. When names repeat, the last match decides.
	 */
	private double findIndicatorDayLimitValue(final String indicatorName, final double value, final int age, final int weight, final int type, final int height, final boolean male) {
		double maxValue = 0;
		final Collection<IndicatorDay> indicatorDays = AppModel.getInstance().getIndicatorsDay();
		for (final IndicatorDay indicatorDay : indicatorDays) {
			if (indicatorDay.getName().equals(indicatorName)) {
				if (indicatorName.equals("energy")) {
					final List<Double> limits = indicatorDay.getValuesList(type, IndicatorDay.GREEN_COLOR);
					maxValue = height - 152;
					maxValue = maxValue * 2.3 / 2.54;
					if(male) {
						maxValue += 50.0;
					} else {
						maxValue += 45.5;
					}
					
					if (age >= limits.get(0)){
						maxValue *= 30;
					} else {
						maxValue *= 35;
					}
				} else if (indicatorName.equals("protein")) {
					final List<Double> limits = indicatorDay.getValuesList(type, IndicatorDay.GREEN_COLOR);
					maxValue = weight * limits.get(0);
				} 
			}
		}
		
		return maxValue;
	}
}
