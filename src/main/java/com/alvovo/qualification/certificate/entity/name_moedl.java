/*
 * Immutable entry for one question-bank file. It holds the display name, the asset file name that
 * StartupHelper opens under questions/, and the id stamped on each of its questions.
 */
package com.alvovo.qualification.certificate.entity;

/**
 * 一个题库文件：显示名称、assets 中的文件名、序号（写入题目的 jsonbasemodel_id）。
 */
public class name_moedl {
    private final String name;
    private final String fileName;
    private final int id;

    public name_moedl(String name, String fileName, int id) {
        this.name = name;
        this.fileName = fileName;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }
}
