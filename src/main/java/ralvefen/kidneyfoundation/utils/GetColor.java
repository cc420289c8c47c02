package ralvefen.kidneyfoundation.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.dorvanex.mvc.models.fundacion.Indicator;
import com.dorvanex.mvc.models.fundacion.IndicatorDay;
import com.dorvanex.mvc.models.fundacion.IndicatorResult;

import ralvefen.kidneyfoundation.R;
import ralvefen.kidneyfoundation.database.User;
import ralvefen.kidneyfoundation.sdk.FundacionRenalApplication;

/**
 * Maps indicator values to color resources: green, yellow or red by the limit level, or a neutral
 * color when there is no total.
 */
public class GetColor {

    public static int getColor(String key, double quantity, Context context) {
        return getIndicatorLimitColor(key, quantity, context);
    }

    //get color based on indicator nutrient
    public static int getIndicatorLimitColor(String KEY, double VALUE, Context context)
    {
        // The application returns a level code: 0 green, 1 yellow, 2 red. Any other code is passed back
        // as is, not turned into a color.
        int ret = FundacionRenalApplication.getIndicatorLimitColor(KEY, VALUE);
        if(ret == Indicator.GREEN_COLOR)
            ret = ContextCompat.getColor(context, R.color.green);
        else if(ret == Indicator.YELLOW_COLOR)
            ret = ContextCompat.getColor(context, R.color.yellow);
        else if(ret == Indicator.RED_COLOR)
            ret = ContextCompat.getColor(context, R.color.red);
        return ret;
    }

    //get color based on total nutrient
    public static int getTotalIndicatorLimitColor(String key, double quantity, Context context, User currentUser) {

        // A total of zero or less skips the limit check and gets the neutral circle color.
        if(quantity > 0)
        {
            // Stays 0, pre-dialysis, when the situation matches none of the three strings in the
            // current locale.
            int clinicalSituation= IndicatorDay.TYPE_ERCA;
            if(currentUser.getClinicalSituation().equals(context.getString(R.string.Pre_dialysis))) {
                clinicalSituation = IndicatorDay.TYPE_ERCA;
            } else if(currentUser.getClinicalSituation().equals(context.getString(R.string.Dialysis))) {
                clinicalSituation = IndicatorDay.TYPE_HD;
            } else if(currentUser.getClinicalSituation().equals(context.getString(R.string.Peritoneal_dialysis))) {
                clinicalSituation= IndicatorDay.TYPE_DP;
            }

            // Kept when the result is null or its color code is outside 0 to 2.
            int ret =   ContextCompat.getColor(context,R.color.green);;

            Boolean isMale= false;
            Integer height=1;
            // Only the stored value "Hombre" or "Man" counts as male.
            isMale = (currentUser.getSex().equals("Hombre") || currentUser.getSex().equals("Man"))? true:false;
            // sex and height only count for the energy indicator
            if(key.equals("energy")) {
                // Height is parsed only for energy; other keys pass height 1 and isMale false.
                // Weight is parsed for every key; both count in whole units, so "70.5" counts as 70.
                height=(int) Double.parseDouble(currentUser.getHeight());
            } else {
                isMale = false;
            }


            IndicatorResult indicatorResult = FundacionRenalApplication.getTotalsIndicatorDayLimitColor(key, quantity,
                    GetAge.getAgeFromDOB(context,currentUser),
                    (int) Double.parseDouble(currentUser.getWeight()), clinicalSituation,height, isMale);
            if(indicatorResult!=null){
                switch (indicatorResult.getColor()) {
                    case Indicator.GREEN_COLOR:
                        ret = ContextCompat.getColor(context, R.color.green);
                        break;
                    case Indicator.YELLOW_COLOR:
                        ret = ContextCompat.getColor(context, R.color.yellow);
                        break;
                    case Indicator.RED_COLOR:
                        ret = ContextCompat.getColor(context, R.color.red);
                        break;
                }
            }
            return ret;
        }
        else {
            return ContextCompat.getColor(context,R.color.defaultCircleColor);
        }
    }
}
