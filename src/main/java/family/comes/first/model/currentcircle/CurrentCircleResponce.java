package family.comes.first.model.currentcircle;

import java.util.ArrayList;
import java.util.List;

/**
 * Backend answer {success, data:[ids]}: circle ids or member user numbers.
 */
public class CurrentCircleResponce {

    private boolean success;
    private ArrayList<String> data;

    public boolean isSuccess() {
        return success;
    }

    public List<String> getData() {
        return data;
    }
}
