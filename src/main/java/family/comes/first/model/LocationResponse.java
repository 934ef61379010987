/*
 * Gson fills both fields from the JSON keys success and data, and TrackerService broadcasts the
 * data map as it is.
 */
package family.comes.first.model;

import java.util.HashMap;

/**
 * Backend answer to updateLocation {success, data:{userNo:"lat,lng"}}.
 */
public class LocationResponse {

    private boolean success;
    private HashMap<String, String> data;

    public boolean isSuccess() {
        return success;
    }

    public HashMap<String, String> getData() {
        return data;
    }
}
