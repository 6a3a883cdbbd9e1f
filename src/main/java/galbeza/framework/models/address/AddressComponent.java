/*
 * Holds an address part's name and type tags; getLong_name returns an empty string for null, while
 * getTypes may return null.
 */
package galbeza.framework.models.address;

import java.util.List;

public class AddressComponent {
    String long_name;
    List<String> types;

    public String getLong_name() {
        return long_name == null ? "" : long_name;
    }

    public List<String> getTypes() {
        return types;
    }
}
