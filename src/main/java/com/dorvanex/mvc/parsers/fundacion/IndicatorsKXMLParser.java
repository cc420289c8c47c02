/*
 * Parses a list of indicators from an XML string, each with a name and integer green, yellow and
 * red ranges passed to Indicator.addColor. parseItems walks the root's children and hands each
 * indicator element to parseIndicators, which returns on its end tag. Any exception stops the
 * walk, and the indicators already read are returned instead of an error.
 */
package com.dorvanex.mvc.parsers.fundacion;

import com.dorvanex.mvc.models.fundacion.Indicator;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IndicatorsKXMLParser {

	public static List<Indicator> parseItems (String xmlContent) throws Exception {
		ArrayList<Indicator> indicators = new ArrayList<Indicator>();
		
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
 
    private static Indicator parseIndicators (KXmlParser parser) throws XmlPullParserException, IOException
	{
        Indicator indicator = new Indicator();
        parser.nextTag();

         // Cada rang es "minim,maxim"
         while (parser.getEventType() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if (name.equals("name")) {
            	indicator.setName(parser.nextText());
            } else if (name.equals("rangeGreen")) {
            	String info = parser.nextText().trim();
            	// Only the first two comma fields are read: "10,20" gives 10 and 20, and a third
            	// field is ignored. A single field, non-integer text such as "1.5", or a space
            	// after the comma makes the call throw, ending the whole parse.
            	indicator.addColor(Indicator.GREEN_COLOR, Integer.parseInt(info.split(",")[0]), Integer.parseInt(info.split(",")[1]));
              } else if (name.equals("rangeYellow")) {
            	String info = parser.nextText().trim();
            	indicator.addColor(Indicator.YELLOW_COLOR, Integer.parseInt(info.split(",")[0]), Integer.parseInt(info.split(",")[1]));
              } else if (name.equals("rangeRed")) {
            	String info = parser.nextText().trim();
            	indicator.addColor(Indicator.RED_COLOR, Integer.parseInt(info.split(",")[0]), Integer.parseInt(info.split(",")[1]));
              }
             parser.nextTag();
          }
		return indicator;
	}
}
