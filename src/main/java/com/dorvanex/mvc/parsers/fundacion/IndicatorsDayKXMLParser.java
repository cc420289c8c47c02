/*
 * Reads a list of day indicators from an XML string, each with a name and with green, yellow and
 * red ranges. Each range's comma-separated text is split into a type and one or two numbers for
 * IndicatorDay.addColor. parseItems walks the root's children and hands each indicator element to
 * parseIndicators, which returns on that element's end tag. Any exception ends the walk and the
 * indicators read so far are returned, so a malformed document yields a shorter or empty list
 * rather than an error.
 */
package com.dorvanex.mvc.parsers.fundacion;

import com.dorvanex.mvc.models.fundacion.IndicatorDay;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*************************************************************************************************************
 * 
 * Classe que parseja els indicadors
 * 
 *************************************************************************************************************/

public class IndicatorsDayKXMLParser {

	
	public static List<IndicatorDay> parseItems (String xmlContent) throws Exception {
		ArrayList<IndicatorDay> indicators = new ArrayList<IndicatorDay>();
		
		try {
			
			KXmlParser parser = new KXmlParser();
			parser.setInput(new ByteArrayInputStream(xmlContent.getBytes("UTF-8")), null);
	 
			parser.nextTag();
			parser.nextTag();

			while (parser.getEventType() != XmlPullParser.END_TAG) {
				String name = parser.getName();
				if ("indicator".equals(name)) {
					indicators.add(parseIndicators(parser));
				}
		        parser.nextTag();
			}
		} catch (Exception e) {
		} finally {
	    }
		
    	return indicators;
    }

    private static IndicatorDay parseIndicators (KXmlParser parser) throws XmlPullParserException, IOException
	{
    	IndicatorDay indicator = new IndicatorDay();
        parser.nextTag();

         // Cada rang es "tipus,valor" o "tipus,minim,maxim"
         while (parser.getEventType() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if (name.equals("name")) {
            	indicator.setName(parser.nextText());
            } else if (name.equals("rangeGreen")) {
            	// trim removes surrounding whitespace, so it does not end up in the type field or
            	// in the last number.
            	String info = parser.nextText().trim();
            	String [] data = info.split(",");
            	// With two fields the single value is passed as both bounds, so "X,5" gives 5.0
            	// and 5.0. With three fields "X,2,8" gives 2.0 and 8.0, and any field after the
            	// third is ignored. A single field makes the index lookup throw, which ends the
            	// whole parse.
            	if (data.length == 2) indicator.addColor(indicator.getIndicatorType(data[0]),IndicatorDay.GREEN_COLOR, Double.parseDouble(info.split(",")[1]), Double.parseDouble(info.split(",")[1]));
            	else indicator.addColor(indicator.getIndicatorType(data[0]),IndicatorDay.GREEN_COLOR, Double.parseDouble(info.split(",")[1]), Double.parseDouble(info.split(",")[2]));
            	}
              else if (name.equals("rangeYellow")) {
            	String info = parser.nextText().trim();
            	String [] data = info.split(",");
            	// Yellow follows the same two- or three-field layout as green, and only the colour
            	// constant differs.
            	if (data.length == 2) indicator.addColor(indicator.getIndicatorType(data[0]),IndicatorDay.YELLOW_COLOR, Double.parseDouble(info.split(",")[1]), Double.parseDouble(info.split(",")[1]));
            	else indicator.addColor(indicator.getIndicatorType(data[0]),IndicatorDay.YELLOW_COLOR, Double.parseDouble(info.split(",")[1]), Double.parseDouble(info.split(",")[2]));
            }
              else if (name.equals("rangeRed")) {
            	String info = parser.nextText().trim();
            	String [] data = info.split(",");
            	// Red uses the same layout, so each indicator may receive up to three addColor
            	// calls, one per colour tag present.
            	if (data.length == 2) indicator.addColor(indicator.getIndicatorType(data[0]),IndicatorDay.RED_COLOR, Double.parseDouble(info.split(",")[1]), Double.parseDouble(info.split(",")[1]));
            	else indicator.addColor(indicator.getIndicatorType(data[0]),IndicatorDay.RED_COLOR, Double.parseDouble(info.split(",")[1]), Double.parseDouble(info.split(",")[2]));
           	}
             parser.nextTag();
          }
		return indicator;
	}
}
