/*
 * Reads techniques from an XML string. parseItems walks the root's children and passes each
 * technique element to parseTechniques, which sets id, name, English name and formula and returns
 * on the technique end tag. If any step throws, including a non-numeric id or formula, the
 * techniques read before it are returned and the rest are dropped.
 */
package com.dorvanex.mvc.parsers.fundacion;

import com.dorvanex.mvc.models.fundacion.Technique;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TechniquesKXMLParser {
	
	public static List<Technique> parseItems (String xmlContent) throws Exception {
		ArrayList<Technique> techniques = new ArrayList<Technique>();
		
		try {
			
			KXmlParser parser = new KXmlParser();
			parser.setInput(new ByteArrayInputStream(xmlContent.getBytes("UTF-8")), null);
	 
			parser.nextTag();
			parser.nextTag();

			while (parser.getEventType() != XmlPullParser.END_TAG) {
				String name = parser.getName();
				if ("technique".equals(name)) {
					techniques.add(parseTechniques(parser));
				}
		        parser.nextTag();
			}
		} catch (Exception e) {
		} finally {
	    }
		
    	return techniques;
    }

    private static Technique parseTechniques (KXmlParser parser) throws XmlPullParserException, IOException
	{
    	Technique technique = new Technique();
        parser.nextTag();

         while (parser.getEventType() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            if (name.equals("id")) {
            	// id must be integer text: "3" works, while "3.0", an empty tag or surrounding
            	// spaces make parseInt throw.
            	technique.setId(Integer.parseInt(parser.nextText()));
            } else if (name.equals("name")) {
            	technique.setName(parser.nextText());
            } else if (name.equals("eng")) {
            	technique.setEnglish(parser.nextText());
            } else if (name.equals("formula")) {
            	// formula goes straight to Double.parseDouble, so unlike the food indicators an
            	// empty formula tag is not read as zero.
            	technique.setFormula(Double.parseDouble(parser.nextText()));
            }
             parser.nextTag();
          }
		return technique;
	}
}
