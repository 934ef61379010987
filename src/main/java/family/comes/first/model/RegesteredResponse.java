/*
 * Gson target shared by register, deleteMember and exitCircle. After register, MainActivity copies
 * the user number, the current circle id and the circle list into TinyDB.
 */
package family.comes.first.model;

import java.util.ArrayList;

/**
 * Backend answer {success, data:{userNo, circleId, circles[]}}; data comes only with register.
 */
public class RegesteredResponse {

    private boolean success;
    /**
     * Null whenever the JSON has no data object.
     */
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String userNo;
        private String circleId;
        private ArrayList<String> circles;

        public String getUserNo() {
            return userNo;
        }

        public String getCircleId() {
            return circleId;
        }

        public ArrayList<String> getCircles() {
            return circles;
        }
    }
}
