/*
 * Reads a local file at the constructor path as UTF-8 text with line breaks kept and parses it
 * with TechniquesKXMLParser into a list of Technique, returned as an Object. execute calls the
 * private reader first, then the parser.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.models.fundacion.Technique;
import com.dorvanex.mvc.parsers.fundacion.TechniquesKXMLParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class TechniquesImpl {
	/**
	 * Passed to FileInputStream, so it is a local file path.
	 */
	private String url = null;
	
	public TechniquesImpl(String url) {
		this.url = url;
	}

	public Object execute() throws Exception {
		InputStream is = null;
		List<Technique> items = null;
		
		try {			
			is = new FileInputStream(url);
			// The parser gets the whole file at once, and exceptions from opening or parsing
			// propagate to the caller.
			items = TechniquesKXMLParser.parseItems(getStringFromInputStream(is));
			is.close();
		}catch (Exception e) {
			throw e;			
		}
		
		return items;
	}
		
	/**
	 * Reads the stream as UTF-8 and keeps its line breaks. On a read error it returns
	 * the text read before the error.
	 */
	private static String getStringFromInputStream(InputStream is) {
		 
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
 
		String line;
		try {
 
			br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
			while ((line = br.readLine()) != null) {
				// readLine strips "\n", "\r" or "\r\n", and each line then gets a single '\n'. So
				// "a\r\nb" becomes "a\nb\n", ending with a newline even if the file did not.
				sb.append(line).append('\n');
			}
 
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
 
		return sb.toString();
	}

}
