package ralvefen.kidneyfoundation.models;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Esta clase representa los parametros de configuracion de la aplicacion como pares clave-valor
 */

public class AppConfigL implements Serializable{
    /**
     * Adding an existing key replaces its value; getParameter returns null for an unknown key.
     */
    private HashMap<String, String> parameters = new HashMap<>();

    public void addParameter(String key, String value){
        parameters.put(key, value);
    }

    public String getParameter(String key){
        return parameters.get(key);
    }
}
