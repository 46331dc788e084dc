package com.alvovo.qualification.certificate.helper;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alvovo.qualification.certificate.catalog.SubjectCatalog;
import com.alvovo.qualification.certificate.entity.OptionsMOdel;
import com.alvovo.qualification.certificate.entity.QuestionInfo;
import com.alvovo.qualification.certificate.entity.TmsModel;
import com.alvovo.qualification.certificate.entity.name_moedl;
import com.google.gson.Gson;

import org.litepal.LitePal;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Work done on every start, before the privacy consent (so no third-party SDK here): on the first
 * run, while the question table is empty, the question bank in assets/questions/ is imported into
 * LitePal, one file per name_moedl entry of SubjectCatalog, each question with
 * jsonbasemodel_id = the entry's id and its options saved first, as LitePal links only saved associated rows.
 */
public class StartupHelper {
    static final String DIR = "questions/";

    /** One question as written in the asset files. */
    static class Item {
        int type;
        String content;
        List<Option> options;
        String answers;
        String analysis;
    }

    static class Option {
        String name;
        String content;
    }

    public void init(Activity activity) {
        if (LitePal.where("1 = 1").count(QuestionInfo.class) > 0) {
            return;
        }
        List<TmsModel> chapters = new ArrayList<>(SubjectCatalog.getPractitionerModels());
        chapters.addAll(SubjectCatalog.getMarketModels());
        Gson gson = new Gson();
        SQLiteDatabase db = LitePal.getDatabase();
        db.beginTransaction();
        try {
            for (TmsModel chapter : chapters) {
                for (name_moedl file : chapter.getModel()) {
                    try (Reader reader = new InputStreamReader(activity.getAssets().open(DIR + file.getFileName()), StandardCharsets.UTF_8)) {
                        for (Item item : gson.fromJson(reader, Item[].class)) {
                            toQuestion(item, file.getId()).save();
                        }
                    } catch (Exception e) {
                        Log.w("StartupHelper", "question file " + file.getFileName() + " not imported", e);
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static QuestionInfo toQuestion(Item item, int fileId) {
        QuestionInfo question = new QuestionInfo();
        question.setJsonbasemodel_id(fileId);
        question.setQuestionType(item.type);
        question.setContent(item.content == null ? "" : item.content);
        question.setAnswers(item.answers == null ? "" : item.answers);
        question.setTextAnalysis(item.analysis == null ? "" : item.analysis);
        if (item.options != null && !item.options.isEmpty()) {
            List<OptionsMOdel> options = new ArrayList<>();
            for (Option o : item.options) {
                OptionsMOdel option = new OptionsMOdel();
                option.setName(o.name);
                option.setContent(o.content == null ? "" : o.content);
                option.save();
                options.add(option);
            }
            question.setOptions(options);
        }
        return question;
    }
}
