/*
 * Turns an XML string into an AppConfig by reading name/value pairs from parameter elements with a
 * kXML pull parser. parseItems moves the parser two levels below the root and walks the children
 * there. It hands each parameter element to parseParameter, which reads that element's children.
 * parseParameter returns with the parser on the parameter's end tag, so the outer nextTag can step
 * past it.
 */
package com.dorvanex.mvc.parsers.fundacion;

import com.dorvanex.mvc.models.fundacion.AppConfig;
import com.dorvanex.mvc.models.fundacion.AppConfigParameter;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*************************************************************************************************************
 * 
 * Classe que parseja els parametres de l'aplicacio
 * 
 *************************************************************************************************************/

public class AppConfigKXMLParser {
	
	/**
	 * If parsing fails partway, the error reaches the caller.
	 */
	public static AppConfig parseItems (String xmlContent) throws Exception {
		AppConfig configuration = new AppConfig();
		try {
			KXmlParser parser = new KXmlParser();
			// The string is re-encoded as UTF-8 bytes, and the null encoding leaves the choice of
			// encoding to the parser.
			parser.setInput(new ByteArrayInputStream(xmlContent.getBytes("UTF-8")), null);
			//Avanya
			parser.nextTag();
			//App-configuration
			parser.nextTag();
			//Entrem a la configuration de parameters
			parser.nextTag();

			// Each pass starts on a start tag, and the loop ends on the first end tag it meets,
			// normally the closing tag of the enclosing element.
			while (parser.getEventType() != XmlPullParser.END_TAG) {
				String name = parser.getName();
				if ("parameter".equals(name)) {
					AppConfigParameter parameter = parseParameter(parser);
					// A parameter lacking a name or value child is still added, with whatever a
					// fresh AppConfigParameter holds for that field.
					configuration.addParameter(parameter.getName(), parameter.getValue());
				}
				parser.nextTag();
			}
		} catch (Exception e) {
			throw e;
		} finally {
	    }
    	return configuration;
    }

    private static AppConfigParameter parseParameter (KXmlParser parser) throws XmlPullParserException, IOException
	{
    	AppConfigParameter parameter = new AppConfigParameter();
        // This moves from the parameter start tag to its first child. nextText then leaves the
        // parser on that child's end tag, which the nextTag at the bottom steps past.
        parser.nextTag();

         while (parser.getEventType() != XmlPullParser.END_TAG) {
            String name = parser.getName();

            if (name.equals("name")) {            	
            	parameter.setName(parser.nextText());
            } else if (name.equals("value")) {
            	parameter.setValue(parser.nextText());
            }
             parser.nextTag();
          }
		return parameter;
	}
}
