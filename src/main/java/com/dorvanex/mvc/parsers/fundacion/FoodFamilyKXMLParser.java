/*
 * Builds a list of food categories from an XML string, going down category, family, food-list and
 * food. Each food carries an indicators block of nutrient values and a types block of serving
 * sizes. Each parse method is entered on its element's start tag, walks the children with nextTag,
 * and returns on that element's end tag. The caller's own nextTag then moves past that end tag,
 * and every level depends on this hand-off to stay in step. Empty indicator text is read as zero,
 * and any parse error propagates out of parseItems.
 */
package com.dorvanex.mvc.parsers.fundacion;

import com.dorvanex.mvc.models.fundacion.Category;
import com.dorvanex.mvc.models.fundacion.Food;
import com.dorvanex.mvc.models.fundacion.FoodFamily;
import com.dorvanex.mvc.models.fundacion.Indicators;
import com.dorvanex.mvc.models.fundacion.ServingType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*************************************************************************************************************
 * 
 * Classe que parseja les families d'aliments
 * 
 *************************************************************************************************************/

public class FoodFamilyKXMLParser {

	
	/**
	 * The first nextTag lands on the root start tag and the second on its first child, so the loop
	 * walks the root's children. A failure reaches the caller.
	 */
	public static List<Category> parseItems (String xmlContent) throws Exception {
		// Categories are kept in document order, and root children with other names are not added.
		ArrayList<Category> categories = new ArrayList<Category>();
		
		try {
			
			KXmlParser parser = new KXmlParser();
			parser.setInput(new ByteArrayInputStream(xmlContent.getBytes("UTF-8")), null);
	 
			parser.nextTag();
			parser.nextTag();

			while (parser.getEventType() != XmlPullParser.END_TAG) {
				String name = parser.getName();
				if ("category".equals(name)) {
					categories.add(parseCategory(parser));
				}
		        parser.nextTag();
			}
		} catch (Exception e) {
			throw e;
		} finally {
	    }
		
    	return categories;
    }

    private static Category parseCategory (KXmlParser parser) throws XmlPullParserException, IOException
	{
    	Category category = new Category();
        // This moves from the category start tag to its first child, so the loop sees only the
        // category's children.
        parser.nextTag();
        List<FoodFamily> fFamilies = new ArrayList<FoodFamily>();
       
         while (parser.getEventType() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            
            // After this branch the local name still equals "name", so the eng and family checks
            // below cannot also match on the same pass.
            if (name.equals("name")) {
            	category.setName(parser.nextText());
            }
            if (name.equals("eng")) {
            	category.setEnglish(parser.nextText());
            } else if (name.equals("family")) {
            	fFamilies.add(parseFoodFamily(parser));
            }
             parser.nextTag();
         }
         // A category with no family children gets an empty list, not null.
         category.setFoodFamilies(fFamilies);
		return category;
	}

    @SuppressWarnings("unused")
	private static List<FoodFamily> parseFoodFamilies (KXmlParser parser) throws XmlPullParserException, IOException
	{
        List<FoodFamily> foodFamilies = null;
        parser.nextTag();

         while (parser.getEventType() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if ("family".equals(name)) {
               FoodFamily foodFamily = parseFoodFamily(parser);
                if (foodFamilies == null) {
                	foodFamilies = new ArrayList<FoodFamily>();
                }
                foodFamilies.add(foodFamily);
            }
             parser.nextTag();
          }
		return foodFamilies;
	}

	private static FoodFamily parseFoodFamily (KXmlParser parser) throws XmlPullParserException, IOException
	{
		FoodFamily foodFamily = new FoodFamily();
        // If a family has several food-list children, only the last one is kept, since each call
        // to setFoods replaces the list set before.
        parser.nextTag();
        
         while (parser.getEventType() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if (name.equals("name")) {
            	foodFamily.setName(parser.nextText());
            }
            if (name.equals("eng")) {
            	foodFamily.setEnglish(parser.nextText());
            } else if (name.equals("food-list")) {
            	foodFamily.setFoods(parseFoods(parser));
            }
            parser.nextTag();
         }
		return foodFamily;
	}

	private static List<Food> parseFoods (KXmlParser parser) throws XmlPullParserException, IOException
	{
        // foods stays null until the first food element, so a food-list with no food children
        // yields null rather than an empty list.
        List<Food> foods = null;
        parser.nextTag();
        while (parser.getEventType() != XmlPullParser.END_TAG) {
            String name = parser.getName();

            if ("food".equals(name)) {
               Food foodInfo = parseFood(parser);
                if (foods == null) {
                	foods = new ArrayList<Food>();
                }
                foods.add(foodInfo);
            }
            parser.nextTag();
        }
		return foods;
	}

	private static Food parseFood (KXmlParser parser) throws XmlPullParserException, IOException
	{
        Food food = new Food();
        parser.nextTag();

         // Each recognised child sets one field, and a repeated child overwrites the value from
         // the earlier one.
         while (parser.getEventType() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if (name.equals("name")) {
            	food.setName(parser.nextText());
            } else if (name.equals("eng")) {
            	food.setEnglish(parser.nextText());
            } else if (name.equals("antique")) {
            	food.setOldname(parser.nextText());
            } else if (name.equals("antique_eng")) {
            	food.setOldenglish(parser.nextText());
            } else if (name.equals("indicators")) {
            	// parseIndicators consumes the whole indicators block and returns on its end tag,
            	// so the nextTag below moves on to the next sibling.
            	food.setIndicators100(parseIndicators(parser));
            } else if (name.equals("types")) {
            	food.setServingTypes(parseServingTypes(parser));
            } 
            
            parser.nextTag();
         }
		return food;
	}

	private static Indicators parseIndicators (KXmlParser parser) throws XmlPullParserException, IOException
	{
        Indicators indicators = new Indicators();
        parser.nextTag();

         // Names are matched exactly and case-sensitively, so B12vitamin and b12vitamin are
         // different tags. Nutrients missing from the XML keep whatever a fresh Indicators object
         // holds.
         while (parser.getEventType() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if (name.equals("potassium")) {
            	indicators.setPotassium(getDoubleValue(parser.nextText()));
            } else if (name.equals("phosphorus")) {
            	indicators.setPhosphorus(getDoubleValue(parser.nextText()));
            } else if (name.equals("sodium")) {
            	indicators.setSodium(getDoubleValue(parser.nextText()));
            } else if (name.equals("ig")) {
            	indicators.setIg(getDoubleValue(parser.nextText()));
            } else if (name.equals("cg")) {
            	indicators.setCg(getDoubleValue(parser.nextText()));
            } else if (name.equals("hydrates")) {
            	indicators.setHydrates(getDoubleValue(parser.nextText()));
            } else if (name.equals("water")) {
            	indicators.setWater(getDoubleValue(parser.nextText()));
            } else if (name.equals("proteins")) {
            	indicators.setProteins(getDoubleValue(parser.nextText()));
            } else if (name.equals("kcalories")) {
            	indicators.setKcalories(getDoubleValue(parser.nextText()));
            } else if (name.equals("portion")) {
            	indicators.setPortion(getDoubleValue(parser.nextText()));
            } else if (name.equals("fats")) {
            	indicators.setFats(getDoubleValue(parser.nextText()));
            } else if (name.equals("iron")) {
            	indicators.setIron(getDoubleValue(parser.nextText()));
            } else if (name.equals("folate")) {
            	indicators.setFolate(getDoubleValue(parser.nextText()));
            } else if (name.equals("B12vitamin")) {
            	indicators.setB12vitamin(getDoubleValue(parser.nextText()));
            } else if (name.equals("Cvitamin")) {
            	indicators.setCvitamin(getDoubleValue(parser.nextText()));
            } else if (name.equals("Dvitamin")) {
            	indicators.setDvitamin(getDoubleValue(parser.nextText()));
            } else if (name.equals("B6vitamin")) {
            	indicators.setB6vitamin(getDoubleValue(parser.nextText()));
            } else if (name.equals("ratio_p_prot")) {
            	indicators.setRatioPPro(getDoubleValue(parser.nextText()));
            } else if (name.equals("calcium")) {
             	indicators.setCalcium(getDoubleValue(parser.nextText()));
             } else if (name.equals("magnesium")) {
               	indicators.setMagnesium(getDoubleValue(parser.nextText()));
              }
            parser.nextTag();
         }
		return indicators;
	}
	
	/**
	 * Empty text maps to 0 so that a blank nutrient tag does not fail the parse. Other text goes
	 * to Double.parseDouble: "12.5" gives 12.5, while "n/a" throws NumberFormatException and
	 * aborts the whole parseItems call.
	 */
	private static double getDoubleValue(String value) {
		if (value.equals("")) return 0;
		else return Double.parseDouble(value);
	}

	private static List<ServingType> parseServingTypes (KXmlParser parser) throws XmlPullParserException, IOException
	{
		// The three children are collected first and combined only after the loop, so their order
		// inside types does not matter.
		String names = null, engs = null, qties = null;
		parser.nextTag();
		
		// servingTypes remains null when names is absent or empty.
		List<ServingType> servingTypes = null;

         while (parser.getEventType() != XmlPullParser.END_TAG) 
         {
            String name = parser.getName();
         
            if (name.equals("names")) {
            	names = parser.nextText();
            } else if (name.equals("engs")) {
            	engs = parser.nextText();
            } else if (name.equals("values")) {
            	qties = parser.nextText();
            } 
            
            parser.nextTag();
         }
         
         // Les tres llistes van separades per comes i en el mateix ordre
         if (names!=null & !"".equals(names)) {
        	 servingTypes = new ArrayList<ServingType>();
        	 
        	 // Entries are paired by position. Names "a,b", engs "A,B" and values "150,200" give
        	 // two ServingTypes, (a, A, 150.0) and (b, B, 200.0). engs and values need at least as
        	 // many entries as names, and each value must parse as a double.
        	 String[] namesA = names.split(",");
        	 String[] engsA = engs.split(",");
        	 String[] qtiesA = qties.split(",");
        	 for (int i=0;i<namesA.length;i++) {
        		 ServingType servingType = new ServingType(namesA[i], engsA[i], Double.parseDouble(qtiesA[i]));
        		 servingTypes.add(servingType);
        	 }
         }
         
		return servingTypes;
	}
}
