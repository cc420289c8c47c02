/*
 * Serializable holder for one centre, filled field by field from a Place. The coordinates stay
 * strings.
 */
package ralvefen.kidneyfoundation.models;

import java.io.Serializable;

/**
 * A stored dialysis centre: name, position, description and phone number.
 */

public class PlaceL implements Serializable {

    private String name = null;
    private String latitude = null;
    private String longitude = null;
    private String description = null;
    /**
     * Filled from Place.getPhone, since the field is named phone there and phoneNumber here. Every
     * field stays null until its setter runs. Unlike Place, this class has no toString, so
     * printing one does not show its fields.
     */
    private String phoneNumber = null;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
