/*
 * Drives the nutrition controller from a command-line main and prints each result so a person can
 * check it by eye. The constructor places a MainController behind the MainViewListener interface
 * and sets it up for offline development use. main then runs a fixed sequence through that one
 * controller field: it loads configuration, places, techniques, food categories and indicator
 * limits through callback-based service calls, then runs food searches, a portion calculation with
 * FoodCalculator, and single and daily indicator colour checks. Nothing is asserted; each daily
 * case prints its expected colour as a label before the actual result, and any exception ends the
 * run in main's catch.
 */
package com.dorvanex.mvc.controllers.fundacion;

import com.dorvanex.mvc.events.CallbackListener;
import com.dorvanex.mvc.models.fundacion.AppConfig;
import com.dorvanex.mvc.models.fundacion.AppModel;
import com.dorvanex.mvc.models.fundacion.Category;
import com.dorvanex.mvc.models.fundacion.Food;
import com.dorvanex.mvc.models.fundacion.FoodFamily;
import com.dorvanex.mvc.models.fundacion.Indicator;
import com.dorvanex.mvc.models.fundacion.IndicatorResult;
import com.dorvanex.mvc.models.fundacion.Indicators;
import com.dorvanex.mvc.models.fundacion.Place;
import com.dorvanex.mvc.models.fundacion.Technique;
import com.dorvanex.mvc.models.fundacion.Techniques;

import java.util.List;

/**
 * Holds no state besides the two fields set in initialize, so every step below works against the
 * same configured controller.
 */
public class ControllerTester {
    /**
     * Typed as the MainViewListener interface, so every call in this class goes through that
     * interface even though the instance is a MainController.
     */
    private MainViewListener controller;
    /**
     * Set once from AppModel.getInstance() in initialize; getIndicatorColorLimits calls
     * getInstance() itself rather than reading this field.
     */
    private AppModel model;

    public ControllerTester() {
        // Setup runs in the constructor, so the controller is configured before main can call any
        // step.
        initialize();
    }

    /**
     * initialization of the application model and controller.
     */
    private void initialize() {
        // The model is fetched before the controller is built, keeping the same order of calls
        // each time the tester is constructed.
        this.model = AppModel.getInstance();
        // A new controller is created per tester, and all later steps share this one instance.
        this.controller = new MainController();

        /** ENVIRONMENT: NET vs DEVELOPMENT */

        this.controller.setDoOutput();
        // The four setter calls run in a fixed order right after construction; no step below
        // changes this configuration again.
        this.controller.setDevelopmentEnvironment();
        this.controller.setOfflinePath("/projects/sdk-renal/src/test/resources/download");
        // Online mode is switched off here, alongside the local download folder passed to
        // setOfflinePath just above.
        this.controller.setOnlineMode(false);
    }

    /**
     * Main
     * @param args to be provided
     */
    public static void main(String[] args) {
        // All steps share one try block, so an exception in any step skips every step after it.
        try {
            ControllerTester tester = new ControllerTester();
            // The service-loading steps run first; the search and calculation steps come after
            // them in this sequence.
            tester.loadAppConfig();
            tester.listPlaces();
            tester.listTechniques();
            tester.listFoodAndFamilies();
            tester.listIndicatorLimits();
            tester.listIndicatorDayLimits();
            // Searching and calculating use findFoodByName results directly, so they sit after the
            // steps that call the food-family service.
            tester.someFoodSearching();
            tester.someCalculations();
            tester.getIndicatorColor();
            // The daily colour checks run last, so their long output ends the console log.
            tester.getIndicatorDayColor();
        } catch (Exception e) {
            // A failure only prints its stack trace; main then returns normally without running
            // the remaining steps.
            e.printStackTrace();
        }
    }

    private void someCalculations() {
        // If the name matches nothing and an empty list comes back, get(0) throws
        // IndexOutOfBoundsException, which main's catch reports.
        Food food = controller.findFoodByName("Acelgas congeladas").get(0);
        // calculateIndicators writes its results back into the Indicators object that
        // food.getIndicators100() returns and returns that same object. Potassium is scaled by
        // grams/100 and also by the factor for the given technique, while the other nutrients are
        // scaled by grams/100 only. cg is recomputed as ig/100 times the already scaled hydrates:
        // with hydrates 4 per 100 g and ig 30, 150 g gives hydrates 6 and cg 0.30 × 6 = 1.8. ig
        // and ratioPPro are not rescaled.
        Indicators indicators100 = (new FoodCalculator()).calculateIndicators(food, 150, Techniques.REMOJO_PLANCHA);
        // Prints blank lines that separate this block from the search output printed just before
        // it.
        System.out.println("\n");
        System.out.println("Potassium in 150 gr.:" + indicators100.getPotassium());
        System.out.println("Phosphorus in 150 gr.:" + indicators100.getPhosphorus());
        System.out.println("Sodium in 150 gr.:" + indicators100.getSodium());
        System.out.println("IG in 150 gr.:" + indicators100.getIg());
        System.out.println("CG iin 150 gr.:" + indicators100.getCg());
        System.out.println("Hydrates in 150 gr.:" + indicators100.getHydrates());
        System.out.println("Water in 150 gr.:" + indicators100.getWater());
        System.out.println("Proteins in 150 gr.:" + indicators100.getProteins());
        System.out.println("KCalories in 150 gr.:" + indicators100.getKcalories());
        // calculateIndicators never sets ratioPPro, so this prints the value as the food already
        // held it.
        System.out.println("RatioPPro in 150 gr.:" + indicators100.getRatioPPro());
    }

    private void getIndicatorColor() {
        // Each call checks one value for one indicator by name and prints the colour, percentage
        // and limit from the result.
        printColorName(controller.calcIndicator("potassium", 150.0));
        // 150 and 151 differ by one, so any colour change between these two lines shows where a
        // potassium limit falls.
        printColorName(controller.calcIndicator("potassium", 151.0));
        printColorName(controller.calcIndicator("potassium", 430.0));
        printColorName(controller.calcIndicator("gc", 25.0));
        printColorName(controller.calcIndicator("phosphorus", 1.0));
        // Indicator names are passed as plain strings, so a misspelt name is only caught by
        // whatever calcIndicator does with it.
        printColorName(controller.calcIndicator("ratio-phosphorus-proteins", 17.0));
    }

    /**
     * Prints the day colour of several indicators after the expected colour.
     */
    private void getIndicatorDayColor() {
        // One variable is reused for every case; each assignment replaces the previous result
        // before it is printed.
        IndicatorResult indicatorResult;
        // Every call passes the indicator name, a value, four further numbers and a boolean. The
        // energy cases also vary the third, fourth and sixth arguments, while the cases for the
        // other indicators keep 45, 60, 0 and 160 and vary mainly the value and the boolean.
        indicatorResult = controller.calcIndicatorDay("energy", 2600, 68, 80,  0,160, true);
        // The label with the expected colour is printed before printColorName, so each expected
        // and actual pair sits on adjacent lines.
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 0, 9, 63,  0,157, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("energy", 2342.12, 65, 60,  0,183, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("energy", 1800, 45, 60,  0,183, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        // Repeats the values of an earlier energy case with the boolean set to false, so the two
        // outputs can be compared.
        indicatorResult = controller.calcIndicatorDay("energy", 1800, 65, 60,  0,183,false);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("energy", 1800, 45, 60,  0,183,false);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("energy", 1800, 65, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("energy", 2000, 65, 55,  0,160, true);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("energy", 2600, 45, 60,  0,160, true);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("energy", 2100, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("energy", 1400, 45, 75,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        // Protein cases step the value through 42, 48, 52, 65, 72 and 80. They then repeat 80 and
        // 72 with false, where the labels expect the same colours as with true.
        indicatorResult = controller.calcIndicatorDay("protein", 42, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("protein", 52, 45, 60,  0,160, true);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("protein", 48, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("protein", 80, 45, 60,  0,160, true);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("protein", 65, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("protein", 72, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        // The boolean switches to false here, and the labels expect 80 to stay red and 72 to stay
        // green.
        indicatorResult = controller.calcIndicatorDay("protein", 80, 45, 60,  0,160, false);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("protein", 72, 45, 60,  0,160,false);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("protein", 78, 45, 60,  0,160,false);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        // The first potassium case differs from the rest in its third and fourth arguments, 62 and
        // 80 instead of 45 and 60.
        indicatorResult = controller.calcIndicatorDay("potassium", 2001, 62, 80,  0,160,true);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("potassium", 3000, 45, 60,  0,160, true);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("potassium", 1700, 45, 60,  0,160, true);
        System.out.println("yellow?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("potassium", 1200, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("potassium", 1500, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("potassium", 3500, 45, 60,  0,160, true);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("potassium", 2700, 45, 60,  0,160, true);
        System.out.println("yellow?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("potassium", 2000, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("potassium", 1900, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        // The labels expect 3000 to be red with true but green with false, so the boolean is
        // expected to raise the potassium limits.
        indicatorResult = controller.calcIndicatorDay("potassium", 4500, 45, 60,  0,160, false);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("potassium", 3500, 45, 60,  0,160,false);
        System.out.println("yellow?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("potassium", 3000, 45, 60,  0,160,false);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("potassium", 4000, 45, 60,  0,160,false);
        System.out.println("yellow?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("potassium", 2900, 45, 60,  0,160,false);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        // Phosphorus cases walk the value down from 1100, then repeat the same descending values
        // with the boolean set to false.
        indicatorResult = controller.calcIndicatorDay("phosphorus", 1100, 45, 60,  0,160,true);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 1000, 45, 60,  0,160, true);
        System.out.println("yellow?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 800, 45, 60,  0,160, true);
        System.out.println("yellow?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 600, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 590, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 1100, 45, 60,  0,160, true);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 1000, 45, 60,  0,160, true);
        System.out.println("yellow?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 870, 45, 60,  0,160, true);
        System.out.println("yellow?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 800, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 670, 45, 60,  0,160,true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        // The labels with false match those of the true cases at 1100, 1000 and 870, so the
        // boolean is not expected to move these phosphorus colours.
        indicatorResult = controller.calcIndicatorDay("phosphorus", 1100, 45, 60,  0,160,false);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 1000, 45, 60,  0,160,false);
        System.out.println("yellow?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 870, 45, 60,  0,160,false);
        System.out.println("yellow?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 800, 45, 60,  0,160,false);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("phosphorus", 670, 45, 60,  0,160,false);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        // Sodium cases go from 2600 down to 1600 with true, then repeat 2000, 2100 and 1900 with
        // both boolean values.
        indicatorResult = controller.calcIndicatorDay("sodium", 2600, 45, 60,  0,160,true);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("sodium", 2500, 45, 60,  0,160, true);
        System.out.println("yellow?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("sodium", 2100, 45, 60,  0,160, true);
        System.out.println("yellow?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("sodium", 1800, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("sodium", 1600, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("sodium", 2000, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("sodium", 2100, 45, 60,  0,160, true);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("sodium", 1900, 45, 60,  0,160, true);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("sodium", 2000, 45, 60,  0,160,false);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("sodium", 2100, 45, 60,  0,160,false);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("sodium", 1900, 45, 60,  0,160,false);
        System.out.println("green?: ");
        printColorName(indicatorResult);
        // The last three cases use the "ratio-phosphorus-proteins", "gc" and "ig" names, which are
        // checked against daily limits nowhere else in this method.
        indicatorResult = controller.calcIndicatorDay("ratio-phosphorus-proteins", 16, 45, 60,  0,160,false);
        System.out.println("red?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("gc", 12, 45, 60,  0,160,false);
        System.out.println("yellow?: ");
        printColorName(indicatorResult);
        indicatorResult = controller.calcIndicatorDay("ig", 70, 45, 60,  0,160,false);
        System.out.println("green?: ");
        printColorName(indicatorResult);

    }

    private void getIndicatorColorLimits (){
        // Reads the indicator list from the model directly instead of going through the controller
        // used by the other steps.
        List<Indicator> indicators = AppModel.getInstance().getIndicators();
        List<Double> values;
        for (Indicator indicator : indicators) {
            System.out.println("Indicator: " + indicator.getName());
            values = indicator.getRangeGreen();
            // Each range is read as a two-element list and printed as lower and upper bound in
            // index order.
            System.out.println(values.get(0) + " - " + values.get(1));
            values = indicator.getRangeYellow();
            // The yellow range may be null, and then its line is skipped; the green and red ranges
            // are read without a check.
            if (values != null) {
                System.out.println(values.get(0) + " - " + values.get(1));
            }
            values = indicator.getRangeRed();
            System.out.println(values.get(0) + " - " + values.get(1));
        }
    }

    private void printColorName (IndicatorResult indicatorResult) {
        // The colour is an int compared against the Indicator constants, which must be
        // compile-time constants to serve as switch labels.
        int color = indicatorResult.getColor();
        // Stays null for any colour outside the three constants, and string concatenation then
        // prints it as "null".
        String colorName = null;
        // 0 = green, 1 = yellow, 2 = red
        switch (color) {
            case Indicator.GREEN_COLOR:
                colorName = "green";
                break;
            case Indicator.YELLOW_COLOR:
                colorName = "yellow";
                break;
            case Indicator.RED_COLOR:
                colorName = "red";
                break;
        }
        // Prints one line per result in the form "colour - percentage - limit value".
        System.out.println(colorName + " - " + indicatorResult.getPercentage() + " - " + indicatorResult.getLimitValue());
    }

    private void someFoodSearching() {
        List<Food> foods;
        Indicators indicators100;
        // The asterisk in these search strings is passed to findFoodByName as given.
        foods = controller.findFoodByName("*patata");

        // Needs at least one match; an empty result list makes get(0) throw, which ends the run in
        // main.
        Food food = controller.findFoodByName("Nata montada").get(0);
        // Prints the stored per-100-gram values as the food holds them, with no scaling.
        indicators100 = food.getIndicators100();
        System.out.println("Potassium in 100gr.: " + indicators100.getPotassium());
        System.out.println("Phosphorus in 100gr.: " + indicators100.getPhosphorus());
        System.out.println("Sodium in 100gr.: " + indicators100.getSodium());
        System.out.println("IG in 100gr.: " + indicators100.getIg());
        System.out.println("CG in 100gr.: " + indicators100.getCg());
        System.out.println("Hydrates in 100gr.: " + indicators100.getHydrates());
        System.out.println("Water in 100gr.: " + indicators100.getWater());
        System.out.println("Proteins in 100gr.: " + indicators100.getProteins());
        System.out.println("KCalories in 100gr.: " + indicators100.getKcalories());
        System.out.println("RatioPPro in 100gr.: " + indicators100.getRatioPPro());

        // The list from this search replaces the one from the "*patata" search above.
        foods = controller.findFoodByName("Es*");
        System.out.println("\n");
        // The match count is printed before the first match is read, so it still shows if get(0)
        // then throws on an empty list.
        System.out.println("Foods found: " + foods.size());
        System.out.println("\n");
        // Only the first match is examined; its indicators are printed in the same order as for
        // the earlier food.
        food = foods.get(0);
        indicators100 = food.getIndicators100();
        System.out.println("Potassium in 100gr.: " + indicators100.getPotassium());
        System.out.println("Phosphorus in 100gr.: " + indicators100.getPhosphorus());
        System.out.println("Sodium in 100gr.: " + indicators100.getSodium());
        System.out.println("IG in 100gr.: " + indicators100.getIg());
        System.out.println("CG in 100gr.: " + indicators100.getCg());
        System.out.println("Hydrates in 100gr.: " + indicators100.getHydrates());
        System.out.println("Water in 100gr.: " + indicators100.getWater());
        System.out.println("Proteins in 100gr.: " + indicators100.getProteins());
        System.out.println("KCalories in 100gr.: " + indicators100.getKcalories());
        System.out.println("RatioPPro in 100gr.: " + indicators100.getRatioPPro());
    }

    private void loadAppConfig() {
        // The result comes back through the listener, so this step's output appears whenever
        // onSuccess or onError runs.
        controller.onExecuteWSAppConfig(new CallbackListener() {
            @Override
            public void onSuccess(Object result) {
                // The result is cast to AppConfig, so a result of any other type throws
                // ClassCastException inside onSuccess.
                AppConfig appConfig = (AppConfig) result;
                System.out.println(appConfig.getParameter("base-url"));
                System.out.println("OK");
            }

            /**
             * Receive the error returned by a service when it fails
             * @param error
             */
            @Override
            public void onError(Exception error) {
                // Prints only the message; the stack trace is not printed, and the run goes on to
                // the next step.
                System.out.println("Error reading app-config:" + error.getMessage());
            }
        });
    }

    private void listPlaces() {
        // Follows the same callback pattern as loadAppConfig: cast the result, print its contents,
        // then print "OK".
        controller.onExecuteWSPlaces(new CallbackListener() {
            @Override
            public void onSuccess(Object result) {
                // The cast to List<Place> is unchecked, so a wrong element type would only surface
                // when an element is used as a Place.
                List<Place> places = (List<Place>) result;
                // A null result skips the loop, and "OK" is still printed.
                if (places != null) {
                    for (Place place : places) {
                        System.out.println(place);
                    }
                }
                System.out.println("OK");
            }

            /**
             * Receive the error returned by a service when it fails
             * @param error
             */
            @Override
            public void onError(Exception error) {
                System.out.println("Error executing service:" + error.getMessage());
            }
        });
    }

    private void listFoodAndFamilies() {
        // Prints a two-level tree, with each category name followed by its food family names
        // indented by one tab.
        controller.onExecuteWSFoodFamilies(new CallbackListener() {
            @Override
            public void onSuccess(Object result) {
                // A null category list skips the printing, and "OK categories" is still printed.
                List<Category> categories = (List<Category>) result;
                if (categories != null) {
                    for (Category category : categories) {
                        System.out.println(category.getName());
                        // getFoodFamilies() is iterated without a null check, so each category is
                        // expected to return a list.
                        for (FoodFamily foodFamily : category.getFoodFamilies()) {
                            System.out.println("\t" + foodFamily.getName());
                        }
                    }
                }
                // This label differs from the plain "OK" printed by the other callbacks, which
                // tells this step's success apart in the log.
                System.out.println("OK categories");
            }

            /**
             * Receive the error returned by a service when it fails
             *
             * @param error
             */
            @Override
            public void onError(Exception error) {
                System.out.println("Error executing service:" + error.getMessage());
            }
        });
    }

    private void listIndicatorLimits() {
        // Prints only "OK" on success; the contents of the list are not printed.
        controller.onExecuteWSIndicatorsLimits(new CallbackListener() {
            @Override
            public void onSuccess(Object result) {
                // Same unchecked cast as in the other callbacks; the list is not read after it.
                List<Indicator> indicators = (List<Indicator>) result;
                System.out.println("OK");
            }

            /**
             * Receive the error returned by a service when it fails
             *
             * @param error
             */
            @Override
            public void onError(Exception error) {
                System.out.println("Error executing service:" + error.getMessage());
            }
        });
    }

    private void listIndicatorDayLimits() {
        // Runs the daily-limits service and handles its result in the same way as
        // listIndicatorLimits.
        controller.onExecuteWSIndicatorsDayLimits(new CallbackListener() {
            @Override
            public void onSuccess(Object result) {
                List<Indicator> indicators = (List<Indicator>) result;
                System.out.println("OK");
            }

            /**
             * Receive the error returned by a service when it fails
             *
             * @param error
             */
            @Override
            public void onError(Exception error) {
                System.out.println("Error executing service:" + error.getMessage());
            }
        });
    }

    private void listTechniques() {
        // Prints the name of each technique returned by the service, then "OK".
        controller.onExecuteWSTechniques(new CallbackListener() {
            @Override
            public void onSuccess(Object result) {
                // The cast is unchecked; getName() in the loop is where a wrong element type would
                // fail.
                List<Technique> techniques = (List<Technique>) result;
                // A null result skips the loop, and "OK" is still printed.
                if (techniques != null) {
                    for (Technique technique : techniques) {
                        System.out.println(technique.getName());
                    }
                }
                System.out.println("OK");
            }

            /**
             * Receive the error returned by a service when it fails
             * @param error
             */
            @Override
            public void onError(Exception error) {
                // Uses the same message prefix as the other service callbacks, so an error in the
                // log does not show which service failed.
                System.out.println("Error executing service:" + error.getMessage());
            }
        });
    }



}
