/*
 * LitePal row for one answer option. StartupHelper saves each option before attaching the list to
 * its QuestionInfo. id is kept for LitePal and has no accessor here.
 */
package com.alvovo.qualification.certificate.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 题目的一个选项（LitePal 实体，属于 QuestionInfo.options）：name 为选项字母，content 为选项内容。
 */
public class OptionsMOdel extends LitePalSupport {
    private int id;
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
