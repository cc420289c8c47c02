/*
 * Tests the data library through one MainController working offline on files under stubs/content,
 * a path resolved against the working directory. The @BeforeClass method loads the config and
 * every catalogue list once, and the tests read them back through the shared AppModel singleton.
 * load wraps each callback-style request so that it returns the value passed to onSuccess. Tests
 * that change shared state, such as the language or the cached categories, change it back or
 * reload it.
 */
package com.dorvanex.mvc.controllers.fundacion;

import com.dorvanex.mvc.events.CallbackListener;
import com.dorvanex.mvc.models.fundacion.AppConfig;
import com.dorvanex.mvc.models.fundacion.AppModel;
import com.dorvanex.mvc.models.fundacion.Category;
import com.dorvanex.mvc.models.fundacion.Food;
import com.dorvanex.mvc.models.fundacion.IndicatorResult;
import com.dorvanex.mvc.models.fundacion.Techniques;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The data library as the app joins it: MainController, offline, on the catalogue files. */
public class MainControllerTest {
    /**
     * One controller is shared by all tests; its settings and the AppModel singleton carry over
     * from one test to the next.
     */
    private static final MainController controller = new MainController();

    /** Runs a call and returns what it handed to onSuccess, failing on onError. */
    interface Call { void run(CallbackListener listener); }

    /**
     * result[0] is read as soon as run returns, so a listener called after that leaves it null; an
     * onError call becomes an AssertionError thrown inside the call.
     */
    static Object load(Call call) {
        // A one-element array lets the anonymous listener write a result that the enclosing method
        // can read.
        final Object[] result = new Object[1];
        call.run(new CallbackListener() {
            public void onSuccess(Object response) { result[0] = response; }
            public void onError(Exception e) { throw new AssertionError(e); }
        });
        return result[0];
    }

    @BeforeClass
    public static void loadCatalogue() {
        // Environment, offline path and online mode are set before the first request, so every
        // load below reads local files.
        controller.setProductionEnvironment();
        controller.setOfflinePath(new File("stubs/content").getAbsolutePath());
        controller.setOnlineMode(false);
        load(controller::onExecuteWSAppConfig);
        load(controller::onExecuteWSPlaces);
        load(controller::onExecuteWSTechniques);
        load(controller::onExecuteWSFoodFamilies);
        load(controller::onExecuteWSIndicatorsLimits);
        load(controller::onExecuteWSIndicatorsDayLimits);
    }

    @Test
    public void configAndEveryListLoadOffline() {
        AppConfig config = (AppConfig) load(controller::onExecuteWSAppConfig);
        // The config maps service keys to file names, here ws-foods to foods.xml.
        assertEquals("foods.xml", config.getParameter("ws-foods"));
        assertEquals(4, ((List<?>) load(controller::onExecuteWSPlaces)).size());
        assertEquals(7, ((List<?>) load(controller::onExecuteWSTechniques)).size());
        // Techniques is a singleton filled by the techniques load in the class setup.
        assertEquals("Crudo", Techniques.getInstance().getTechnicaText(Techniques.CRUDO));
        List<?> categories = (List<?>) load(controller::onExecuteWSFoodFamilies);
        assertEquals(7, categories.size());
        // Once loaded, the catalogue is handed on from the model, not reloaded.
        assertSame(AppModel.getInstance().getCategories(), categories);
        assertEquals("Vegetables", findCategory("Verduras y hortalizas").getEnglish());
        assertEquals(6, ((Collection<?>) load(controller::onExecuteWSIndicatorsLimits)).size());
        assertEquals(8, ((Collection<?>) load(controller::onExecuteWSIndicatorsDayLimits)).size());
        // Serving types are merged onto the food of the same name.
        assertTrue(controller.findUniqueFoodByName("Acelgas congeladas").getServingTypes().size() > 0);
    }

    @Test
    public void foodFamiliesLoadWithTheirServingTypesInEnglish() {
        // Clearing the cached categories makes the next food-families load read the files again,
        // this time in English.
        AppModel.getInstance().setCategories(null);
        controller.setLanguage(MainController.LANGUAGE_ENGLISH);
        try {
            load(controller::onExecuteWSFoodFamilies);
            assertTrue(controller.findUniqueFoodByName("Frozen chard").getServingTypes().size() > 0);
        } finally {
            controller.setLanguage(MainController.LANGUAGE_SPANISH);
        }
    }

    @Test
    public void findFoodByNameMatchesPrefixContainsAndExact() {
        // A trailing * matches a prefix, a leading * matches text anywhere in the name, and a name
        // with no * must match exactly, ignoring case; no match gives null, not an empty list.
        List<String> lowerCasePrefix = names(controller.findFoodByName("es*"));
        assertTrue(lowerCasePrefix.toString(), lowerCasePrefix.containsAll(
                List.of("Espaguetis cocidos", "Espinacas", "Espárragos verdes")));
        for (String name : lowerCasePrefix) {
            assertTrue(name, name.toUpperCase().startsWith("ES"));
        }
        List<String> contains = names(controller.findFoodByName("*patata"));
        assertTrue(contains.toString(), contains.contains("Tortilla de patata"));
        assertTrue(contains.contains("Patata cocida"));
        List<String> prefix = names(controller.findFoodByName("patata*"));
        assertTrue(prefix.contains("Patata cocida"));
        assertTrue(!prefix.contains("Tortilla de patata"));
        assertEquals(List.of("Nata montada"), names(controller.findFoodByName("nata MONTADA")));
        // Only the exact name is found without a *, so "Nata" finds nothing even though "Nata
        // montada" exists.
        assertNull(controller.findFoodByName("Nata"));
        assertNull(controller.findFoodByName("*no such food"));
    }

    @Test
    public void calcIndicatorColoursAtTheRangeEdges() {
        // Potassium bands: 150 is green (0), above 150 up to 300 is yellow (1), and above 300 is
        // red (2) with 300 as the limit.
        assertEquals(0, controller.calcIndicator("potassium", 150).getColor());
        assertEquals(1, controller.calcIndicator("potassium", 150.5).getColor());
        assertEquals(1, controller.calcIndicator("potassium", 300).getColor());
        IndicatorResult red = controller.calcIndicator("potassium", 300.5);
        assertEquals(2, red.getColor());
        assertEquals(300, red.getLimitValue(), 0);
        assertEquals(0, controller.calcIndicator("phosphorus", 0).getColor());
    }

    @Test
    public void calcIndicatorDayForEnergyProteinAndARangedIndicator() {
        // Energy: ((height - 152) * 2.3 / 2.54 + 50) * 30 from the age threshold (60) on.
        double energyMax = ((170 - 152) * 2.3 / 2.54 + 50) * 30;
        // The arguments used here are the indicator, the intake, the age (70), the weight (70),
        // the dialysis type, the height and a flag.
        IndicatorResult energy = controller.calcIndicatorDay("energy", 1900, 70, 70, 0, 170, true);
        assertEquals(energyMax, energy.getLimitValue(), 1e-9);
        assertEquals(0, energy.getColor());
        assertEquals(2, controller.calcIndicatorDay("energy", 2000, 70, 70, 0, 170, true).getColor());
        double youngerMax = ((170 - 152) * 2.3 / 2.54 + 45.5) * 35;
        // With age 40 and the flag false: (16.30 + 45.5) * 35 ≈ 2162.97.
        assertEquals(youngerMax, controller.calcIndicatorDay("energy", 1, 40, 70, 0, 170, false).getLimitValue(), 1e-9);
        // Protein: weight times the type's g/kg (haemodialysis 1.2).
        IndicatorResult protein = controller.calcIndicatorDay("protein", 85, 50, 70, 1, 170, false);
        // 70 kg * 1.2 = 84 g, and 85 g is over that, so the colour is red.
        assertEquals(84, protein.getLimitValue(), 1e-9);
        assertEquals(2, protein.getColor());
        // Potassium, peritoneal dialysis: green to 3000, yellow to 4000, limit = red's low end.
        IndicatorResult potassium = controller.calcIndicatorDay("potassium", 3500, 50, 70, 2, 170, false);
        assertEquals(1, potassium.getColor());
        assertEquals(4000, potassium.getLimitValue(), 0);
        // The percentage is the intake over the limit: 3500 / 4000 = 0.875.
        assertEquals(0.875, potassium.getPercentage(), 1e-9);
        // Type 0 has lower potassium bands, so 2800 is already red while 3500 is only yellow for
        // type 2.
        assertEquals(2, controller.calcIndicatorDay("potassium", 2800, 50, 70, 0, 170, false).getColor());
    }

    /**
     * Searches the categories now loaded in the model and fails the test if none matches.
     */
    private static Category findCategory(String name) {
        for (Category category : AppModel.getInstance().getCategories()) {
            if (category.getName().equals(name)) {
                return category;
            }
        }
        throw new AssertionError(name);
    }

    private static List<String> names(List<Food> foods) {
        List<String> names = new ArrayList<>();
        for (Food food : foods) {
            names.add(food.getName());
        }
        return names;
    }
}
