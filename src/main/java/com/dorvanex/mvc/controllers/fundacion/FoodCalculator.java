package com.dorvanex.mvc.controllers.fundacion;

import com.dorvanex.mvc.models.fundacion.Food;
import com.dorvanex.mvc.models.fundacion.Indicators;
import com.dorvanex.mvc.models.fundacion.Techniques;

/**
 * Scales a food's per-100 g values to the grams eaten. Only potassium also takes the technique
 * factor. For example, 300 per 100 g at 150 g gives 450 times the factor.
 */
public class FoodCalculator {

    /**
     * calculates the indicators for a technique and quantity of grams
     * @param food with indicators expressed in 100gr.
     * @param grams number of grams that were completely consumed
     * @param techniqueId techniques supported by the application
     * @return subtotals
     */
    public Indicators calculateIndicators(Food food, int grams, int techniqueId) {
        Indicators indicators = food.getIndicators100();
        double technicaFormula = Techniques.getInstance().getTechnicaFormula(techniqueId);
        double dgrams = (double)grams;
        indicators.setPotassium(indicators.getPotassium()*dgrams/100*technicaFormula);
        indicators.setPhosphorus(indicators.getPhosphorus()*dgrams/100);
        indicators.setSodium(indicators.getSodium()*dgrams/100);
        indicators.setHydrates(indicators.getHydrates()*dgrams/100);
        // This must stay after the hydrates line, so CG uses the scaled hydrates. With IG 50 and
        // 10 g per 100 g at 150 g, CG is 0.5 × 15 = 7.5. IG and RatioPPro stay unscaled.
        indicators.setCg(indicators.getIg()/100.0 * indicators.getHydrates());
        indicators.setWater(indicators.getWater()*dgrams/100);
        indicators.setProteins(indicators.getProteins()*dgrams/100);
        indicators.setKcalories(indicators.getKcalories()*dgrams/100);
        return indicators;
    }

}
