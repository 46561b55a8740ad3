/*
 * Shared, eagerly built holder of the selectable security questions; each entry carries a fixed id
 * and text plus an answer slot that the user fills in.
 */
package com.welnemex.sdk.core.data.info;

import java.util.ArrayList;
import java.util.List;

/**
 * The security questions a user can choose from (ConfigInfoEntity.SecurityQuestionResponse).
 */
public class SecurityQuestionInfo {
    private static final SecurityQuestionInfo INSTANCE = new SecurityQuestionInfo();

    /**
     * Starts empty, and the setter replaces null with a new empty list, so getQuestionList never
     * returns null.
     */
    private List<SecurityQuestionData> questionList = new ArrayList<>();

    private SecurityQuestionInfo() {
    }

    public static SecurityQuestionInfo getInstance() {
        return INSTANCE;
    }

    public List<SecurityQuestionData> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(ArrayList<SecurityQuestionData> questionList) {
        // Keeps the caller's list itself, not a copy; the setter takes an ArrayList, though the
        // getter hands out a List.
        this.questionList = questionList != null ? questionList : new ArrayList<>();
    }

    public static class SecurityQuestionData {
        private final String questionId;
        private final String questionContent;
        /**
         * The only mutable field, null until setAnswer runs; the answer stays on the shared
         * entries until the list is replaced.
         */
        private String answer;

        public SecurityQuestionData(String questionId, String questionContent) {
            this.questionId = questionId;
            this.questionContent = questionContent;
        }

        public String getQuestionId() {
            return questionId;
        }

        public String getQuestionContent() {
            return questionContent;
        }

        /** The user's answer, set while binding or checking. */
        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
