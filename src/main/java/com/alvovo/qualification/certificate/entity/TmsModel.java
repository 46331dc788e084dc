/*
 * One chapter: its display name plus its list of question files, which StartupHelper walks file by
 * file during import.
 */
package com.alvovo.qualification.certificate.entity;

import java.util.ArrayList;

/**
 * 一个章节：名称及其题库文件。
 */
public class TmsModel {
    private final String name;
    private final ArrayList<name_moedl> model;

    public TmsModel(String name, ArrayList<name_moedl> model) {
        this.name = name;
        this.model = model;
    }

    public String getName() {
        return name;
    }

    public ArrayList<name_moedl> getModel() {
        return model;
    }
}
