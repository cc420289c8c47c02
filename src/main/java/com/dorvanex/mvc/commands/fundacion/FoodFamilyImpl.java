/*
 * Reads a local XML file and parses it into a list of Category objects with FoodFamilyKXMLParser.
 * The url field is opened as a file path. The text is read as UTF-8, with lines joined without
 * separators.
 */
package com.dorvanex.mvc.commands.fundacion;

import com.dorvanex.mvc.models.fundacion.Category;
import com.dorvanex.mvc.parsers.fundacion.FoodFamilyKXMLParser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class FoodFamilyImpl {

    private String url = null;

    public FoodFamilyImpl(String url) {
        this.url = url;
    }

    public Object execute() throws Exception {
        List<Category> categories = null;

        try {

            // A missing file throws FileNotFoundException, which execute rethrows to the caller.
            InputStream stream = new FileInputStream(url);

            categories = FoodFamilyKXMLParser.parseItems(getStringFromInputStream(stream));

            stream.close();

        } catch (Exception e) {

            throw e;

        }

        return categories;
    }

    /**
     * Read errors are printed, not thrown, so parsing receives whatever was read before the
     * failure, possibly an empty string.
     */
    private static String getStringFromInputStream(InputStream is) {

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {

            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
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
