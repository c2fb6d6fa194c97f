package com.dordelia.dordelia.entity;

import java.util.List;

/**
 * The order a problem is reported for, with the outcomes the customer can ask for.
 */
public class ProblemOrderEntity {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String picture_cover;
        private String price;
        /**
         * The outcomes offered in the spinner, as text.
         */
        private List<String> problem_state;

        public String getName() {
            return name;
        }

        public String getPicture_cover() {
            return picture_cover;
        }

        public String getPrice() {
            return price;
        }

        public List<String> getProblem_state() {
            return problem_state;
        }
    }
}
