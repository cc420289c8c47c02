/*
 * Turns an XML string into a list of Place objects. parseItems walks the root's children and
 * passes each place element to parsePlace. parsePlace copies the name, lat, lon, description and
 * phone texts and returns on the place end tag. Coordinates are kept as raw strings, and if
 * parsing throws, the places read so far are returned without reporting the error.
 */
package com.dorvanex.mvc.parsers.fundacion;

import com.dorvanex.mvc.models.fundacion.Place;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*************************************************************************************************************
 * 
 * Classe que parseja les localitzacions a partir del XML
 * 
 *************************************************************************************************************/

public class PlacesKXMLParser {

	public static List<Place> parseItems (String xmlContent) throws Exception {
		ArrayList<Place> places = new ArrayList<Place>();
		
		try {
			KXmlParser parser = new KXmlParser();
			parser.setInput(new ByteArrayInputStream(xmlContent.getBytes("UTF-8")), null);
			
			parser.nextTag();
			parser.nextTag();

			while (parser.getEventType() != XmlPullParser.END_TAG) {
				String name = parser.getName();
				if ("place".equals(name)) {
					places.add(parsePlace(parser));
				}
		        parser.nextTag();
			}
		} catch (Exception e) {
		} finally {
	    }
		
    	return places;
    }

    private static Place parsePlace (KXmlParser parser) throws XmlPullParserException, IOException
	{
    	Place place = new Place();
        parser.nextTag();

         // Only the five listed children are read, and a repeated child overwrites the value taken
         // from the earlier one.
         while (parser.getEventType() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if (name.equals("name")) {
            	place.setName(parser.nextText());
            } else if (name.equals("lat")) {
            	place.setLatitude(parser.nextText());
            } else if (name.equals("lon")) {
            	place.setLongitude(parser.nextText());
            } else if (name.equals("description")) {
            	place.setDescription(parser.nextText());
            } else if (name.equals("phone")) {
            	place.setPhone(parser.nextText());
            }
             parser.nextTag();
          }
		return place;
	}
}
