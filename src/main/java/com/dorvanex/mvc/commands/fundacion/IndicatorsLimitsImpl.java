/*
 * Opens a local file at the path given to the constructor, reads it whole as UTF-8 text and parses
 * it with IndicatorsKXMLParser into a list of Indicator, returned as an Object. execute drives the
 * work and calls the private reader.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.models.fundacion.Indicator;
import com.dorvanex.mvc.parsers.fundacion.IndicatorsKXMLParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class IndicatorsLimitsImpl {
	/**
	 * Passed straight to FileInputStream, so it is a local file path.
	 */
	private String url = null;
	
	public IndicatorsLimitsImpl(String url) {
		this.url = url;
	}

	public Object execute() throws Exception {
		InputStream is = null;
		List<Indicator> items = null;
		
		try {			
			is = new FileInputStream(url);
			// Parsing sees the full file contents at once, and exceptions from opening or parsing
			// propagate to the caller.
			items = IndicatorsKXMLParser.parseItems(getStringFromInputStream(is));
			is.close();
		}catch (Exception e) {
			throw e;			
		}
		
		return items;
	}
	
	/**
	 * Line breaks are dropped, so lines "x" and "y" arrive as "xy". A read IOException is printed,
	 * and whatever text was gathered before it is returned.
	 */
	private static String getStringFromInputStream(InputStream is) {
		 
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
 
		String line;
		try {
 
			br = new BufferedReader(new InputStreamReader(is,"UTF-8"));
			while ((line = br.readLine()) != null) {
				sb.append(line);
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
