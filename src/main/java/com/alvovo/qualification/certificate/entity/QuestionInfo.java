/*
 * LitePal row for one question, filled by StartupHelper from the asset files. It holds the type,
 * the text, the answers and the analysis, with null text stored as an empty string, plus the list
 * of already saved OptionsMOdel rows. jsonbasemodel_id has only a setter and is written from the
 * name_moedl id at import. getId returns the row id LitePal assigns when the row is saved.
 */
package com.alvovo.qualification.certificate.entity;

import org.litepal.crud.LitePalSupport;

import java.util.List;

/**
 * 一道题目（LitePal 实体）。questionType：1 单选，2 多选，其他为综合题；options 为空时以文字作答。
 * jsonbasemodel_id 为所属题库文件（name_moedl）的序号。
 */
public class QuestionInfo extends LitePalSupport {
    private int id;
    private int jsonbasemodel_id;
    private int questionType;
    private String content;
    private List<OptionsMOdel> options;
    private String answers;
    private String textAnalysis;
    /**
     * StartupHelper's import does not set cc_CutVideoId, so imported rows keep it null until the
     * setter is called.
     */
    private String cc_CutVideoId;

    public int getId() {
        return id;
    }

    public void setJsonbasemodel_id(int jsonbasemodel_id) {
        this.jsonbasemodel_id = jsonbasemodel_id;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<OptionsMOdel> getOptions() {
        return options;
    }

    public void setOptions(List<OptionsMOdel> options) {
        this.options = options;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public String getTextAnalysis() {
        return textAnalysis;
    }

    public void setTextAnalysis(String textAnalysis) {
        this.textAnalysis = textAnalysis;
    }

    public String getCc_CutVideoId() {
        return cc_CutVideoId;
    }

    public void setCc_CutVideoId(String cc_CutVideoId) {
        this.cc_CutVideoId = cc_CutVideoId;
    }
}
