/*
 * LitePal row recording a user's history with one question. It stores which question and file the
 * row belongs to, a copy of the question text, the chosen answer and the counters. All fields go
 * through plain accessors with no checks, so callers must keep selecttype, isfar, answernum and
 * errornum consistent with each other. Nothing here ties a row to an existing QuestionInfo, so a
 * stale id is stored as given.
 */
package com.alvovo.qualification.certificate.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 每道做过或收藏过的题目一行（LitePal 实体）。selecttype：1 答对，2 答错，3 未判分（综合题或仅收藏）；
 * isfar 为 1 表示已收藏；answernum、errornum 为作答与答错次数。
 */
public class WrongModel extends LitePalSupport {
    /**
     * LitePal's row id, with no accessor in this class.
     */
    private int id;
    private int questiontype;
    /**
     * questioninfo_id matches a QuestionInfo id, and jsonbasemodel_id matches the name_moedl id of
     * that question's file. Together they locate the question without loading it.
     */
    private int questioninfo_id;
    private int jsonbasemodel_id;
    private String selectcheck;
    private String questioninfocontent;
    private int answernum;
    private int selecttype;
    private int errornum;
    private int isfar;

    public int getQuestiontype() {
        return questiontype;
    }

    public void setQuestiontype(int questiontype) {
        this.questiontype = questiontype;
    }

    public int getQuestioninfo_id() {
        return questioninfo_id;
    }

    public void setQuestioninfo_id(int questioninfo_id) {
        this.questioninfo_id = questioninfo_id;
    }

    public int getJsonbasemodel_id() {
        return jsonbasemodel_id;
    }

    public void setJsonbasemodel_id(int jsonbasemodel_id) {
        this.jsonbasemodel_id = jsonbasemodel_id;
    }

    public String getSelectcheck() {
        return selectcheck;
    }

    public void setSelectcheck(String selectcheck) {
        this.selectcheck = selectcheck;
    }

    public String getQuestioninfocontent() {
        return questioninfocontent;
    }

    public void setQuestioninfocontent(String questioninfocontent) {
        this.questioninfocontent = questioninfocontent;
    }

    public int getAnswernum() {
        return answernum;
    }

    public void setAnswernum(int answernum) {
        this.answernum = answernum;
    }

    public int getSelecttype() {
        return selecttype;
    }

    public void setSelecttype(int selecttype) {
        this.selecttype = selecttype;
    }

    public int getErrornum() {
        return errornum;
    }

    public void setErrornum(int errornum) {
        this.errornum = errornum;
    }

    public int getIsfar() {
        return isfar;
    }

    public void setIsfar(int isfar) {
        this.isfar = isfar;
    }
}
