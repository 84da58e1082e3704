package com.calvira.sdk.entity;

/**
 * One problem kind in the feedback list.
 */
public class ProblemFeedbackInfo {

    private String problemName;

    public String getProblemName() {
        return problemName;
    }

    public void setProblemName(String problemName) {
        this.problemName = problemName;
    }
}
