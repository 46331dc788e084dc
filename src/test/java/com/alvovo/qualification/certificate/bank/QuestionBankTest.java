/*
 * Robolectric tests that drive the app from its start screen into MainActivity and then through
 * practice, the answer card, the wrong-answer set, favourites and review. They check what each
 * screen shows, the extras each Intent carries and the WrongModel rows LitePal holds afterwards.
 * The helpers idle the main looper for 100 ms after each click or before each read, so posted
 * adapter and handler work has run before anything is checked. Rows are found through RecyclerView
 * view holders, and row() can be nested to reach a file list inside an expanded chapter row.
 */
package com.alvovo.qualification.certificate.bank;

import static com.alvovo.qualification.certificate.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvovo.qualification.certificate.R;
import com.alvovo.qualification.certificate.activity.*;
import com.alvovo.qualification.certificate.entity.QuestionInfo;
import com.alvovo.qualification.certificate.entity.WrongModel;
import com.alvovo.qualification.certificate.loginAndVip.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5-9: question bank tab, practice, answer card, wrong-answer set / favourites, review. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {
    /**
     * Kept so practiceGradesSavesAndCounts can pause and resume MainActivity after practice, which
     * makes it show the new counts.
     */
    private ActivityController<MainActivity> main;

    /** StartActivity (imports the bank) -> agree -> LauncherActivity -> MainActivity. */
    private MainActivity home() {
        server();
        main = launchToMain((name, view) -> { });
        return main.get();
    }

    /**
     * Gives "" when nothing was started, so assertEquals reports a wrong or missing class name
     * instead of throwing on a null component; peeking leaves the Intent queued.
     */
    private static String started(Activity a) {
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next == null ? "" : next.getComponent().getClassName();
    }

    /**
     * Idles first because findViewHolderForAdapterPosition gives null for a row not yet laid out
     * and bound, and .itemView would then throw.
     */
    private static View row(View root, int rvId, int pos) {
        idleFor(100);
        return ((RecyclerView) root.findViewById(rvId)).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void tap(Activity a, int rvId, int pos) {
        row(a.getWindow().getDecorView(), rvId, pos).performClick();
        idleFor(100);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idleFor(100);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String screen(Activity a) {
        idleFor(100);
        return texts(a.getWindow().getDecorView());
    }

    /**
     * Each WrongModel row belongs to one question through questioninfo_id; findFirst gives null
     * when none exists, so callers ask only after the question was answered or starred.
     */
    private static WrongModel saved(int question) {
        return LitePal.where("questioninfo_id = ?", "" + question).findFirst(WrongModel.class);
    }

    /**
     * Matches a fragment of the question text with LIKE and takes the first hit; it throws if no
     * question contains the fragment.
     */
    private static int questionId(String content) {
        return LitePal.where("content like ?", "%" + content + "%").findFirst(QuestionInfo.class).getId();
    }

    /** Expands the first chapter and opens its file at {@code file}; waits for its n questions. */
    private ExerciseActivity practice(MainActivity home, int file, int n) {
        // Expands chapter 0, then clicks the file row at index file inside that chapter's nested
        // list; for example practice(home, 3, 3) opens the fourth file and waits until the counter
        // reads 1/3.
        tap(home, R.id.rvtk, 0);
        row(row(home.getWindow().getDecorView(), R.id.rvtk, 0), R.id.rv, file).performClick();
        ExerciseActivity ex = follow(home);
        waitFor(() -> text(ex, R.id.tv_num).equals("1/" + n));
        return ex;
    }

    @Test
    public void practiceGradesSavesAndCounts() {
        MainActivity home = home();
        // A freshly imported bank shows 0 answered, 0% correct and 0 of the first chapter's 13
        // questions.
        assertTrue(screen(home).contains("0\n答题量 | 0%\n正确率 | 中国金融体系与多层次资本市场 | 0/13"));
        tap(home, R.id.rvtk, 0);
        View files = row(home.getWindow().getDecorView(), R.id.rvtk, 0);
        assertTrue(texts(files).contains("中国的多层次资本市场 | 0/2 | 中国金融中介机构体系 | 0/2"));
        row(files, R.id.rv, 0).performClick();
        // Peeked before follow() so the extras can be checked: the first file is id 1, passed both
        // as a where clause and as an int.
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals("jsonbasemodel_id = 1", intent.getStringExtra("querystr"));
        assertEquals("中国的多层次资本市场", intent.getStringExtra("title"));
        assertEquals(1, intent.getIntExtra("jsonbasemodel_id", 0));
        ExerciseActivity ex = follow(home);
        waitFor(() -> text(ex, R.id.tv_num).equals("1/2"));
        assertTrue(screen(ex).contains("单选题 | 1/2 | 我国科创板设立在（ ）。\n\n | A | 深圳证券交易所 | B | 北京证券交易所"));
        // Position 2 is option C, the correct answer here.
        tap(ex, R.id.rv_option, 2);
        click(ex, R.id.qtv_submit);
        click(ex, R.id.iv_jx);
        assertTrue(screen(ex).contains("您的答案是：C | 正确答案是：C | 科创板于2019年在上海证券交易所设立并试点注册制。"));
        click(ex, R.id.qib_downyt);
        // multi choice: tapped C then A, joined in option order
        tap(ex, R.id.rv_option, 2);
        tap(ex, R.id.rv_option, 0);
        click(ex, R.id.qtv_submit);
        click(ex, R.id.iv_jx);
        assertTrue(screen(ex).contains("多选题 | 2/2 | 下列属于我国多层次资本市场组成部分的有（ ）。\n\n | A | 创业板"));
        assertTrue(screen(ex).contains("您的答案是：A,C | 正确答案是：A,B,C"));
        WrongModel right = saved(questionId("科创板设立在")), wrong = saved(questionId("组成部分的有"));
        // The right answer is stored with answernum 1, errornum 0, selecttype 1 and selectcheck C;
        // the wrong one below gets errornum 1, selecttype 2 and the file id 1.
        assertEquals("1 0 1 C", right.getAnswernum() + " " + right.getErrornum() + " " + right.getSelecttype() + " " + right.getSelectcheck());
        assertEquals("1 1 2 A,C 1", wrong.getAnswernum() + " " + wrong.getErrornum() + " " + wrong.getSelecttype() + " " + wrong.getSelectcheck() + " " + wrong.getJsonbasemodel_id());
        // guest past question 2: the gate opens the login screen and the question stays
        click(ex, R.id.qib_downyt);
        assertEquals(LoginActivity.class.getName(), started(ex));
        assertEquals("2/2", text(ex, R.id.tv_num));
        // back to question 1: its own options again
        click(ex, R.id.qib_upyt);
        assertTrue(screen(ex).contains("1/2 | 我国科创板设立在（ ）。\n\n | A | 深圳证券交易所 | B | 北京证券交易所 | C | 上海证券交易所"));
        ex.finish();
        // Pausing and resuming lets MainActivity reread the counts: 1 right of 2 answered gives
        // 50%.
        main.pause().resume();
        waitFor(() -> text(home, R.id.rightnum).equals("50%\n正确率"));
        assertTrue(screen(home).contains("2\n答题量 | 50%\n正确率 | 中国金融体系与多层次资本市场 | 2/13 | 中国的多层次资本市场 | 1/2"));
        // a second start does not import the bank again
        int questions = LitePal.where("1 = 1").count(QuestionInfo.class);
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(questions, LitePal.where("1 = 1").count(QuestionInfo.class));
        assertTrue(questions > 100);
    }

    @Test
    public void regulationsChaptersHoldOnlyTheirOwnFiles() {
        MainActivity home = home();
        // Tapping tv_name changes the subject, so chapter 1 now lists the regulations files.
        click(home, R.id.tv_name);
        tap(home, R.id.rvtk, 1);
        View files = row(home.getWindow().getDecorView(), R.id.rvtk, 1);
        assertTrue(texts(files), texts(files).contains("证券公司业务规范 | 0/16 | 与证券交易、证券活动有关的财务顾问 | 0/2 | 其他业务 | 0/2"));
        row(files, R.id.rv, 5).performClick();
        ExerciseActivity ex = follow(home);
        // Waits only for some counter text, since this file's size is checked together with its
        // title below.
        waitFor(() -> text(ex, R.id.tv_num).length() > 0);
        assertEquals("证券投资咨询 1/2", ex.getIntent().getStringExtra("title") + " " + text(ex, R.id.tv_num));
    }

    @Test
    public void answerCardMarksAndJumps() {
        ExerciseActivity ex = practice(home(), 3, 3);
        // Answers question 1 with D and question 2 with B, and leaves question 3 unanswered.
        tap(ex, R.id.rv_option, 3);
        click(ex, R.id.qtv_submit);
        click(ex, R.id.qib_downyt);
        tap(ex, R.id.rv_option, 1);
        click(ex, R.id.qtv_submit);
        click(ex, R.id.ivDtk);
        Intent request = shadowOf(ex).peekNextStartedActivity();
        DtkActivity card = follow(ex);
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            TextView cell = row(card.getWindow().getDecorView(), R.id.rv_option, i).findViewById(R.id.tv_name);
            // A white number marks an answered question, so two answered and one open give 1+2+3-.
            marks.append(cell.getText()).append(cell.getCurrentTextColor() == Color.WHITE ? "+" : "-");
        }
        assertEquals("1+2+3-", marks.toString());
        // As a guest, jumping to question 3 opens login and leaves the card open; jumping to
        // question 1 below finishes it with pos 0.
        tap(card, R.id.rv_option, 2);
        assertEquals(LoginActivity.class.getName(), started(card));
        assertFalse(card.isFinishing());
        tap(card, R.id.rv_option, 0);
        assertTrue(card.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
        assertEquals(0, shadowOf(card).getResultIntent().getIntExtra("pos", -1));
        // Robolectric delivers no activity result by itself, so the card's result is handed to
        // ExerciseActivity with the original request.
        shadowOf(ex).receiveResult(request, Activity.RESULT_OK, shadowOf(card).getResultIntent());
        String shown = screen(ex);
        assertTrue(shown, shown.contains("单选题 | 1/3 | 中央银行提高法定存款准备金率，通常会使货币供应量（ ）。\n\n | A | 增加"));
        // the jumped-to question starts unanswered: submit shown, the other question's answer hidden
        assertEquals(View.VISIBLE, ex.findViewById(R.id.qtv_submit).getVisibility());
        assertFalse(shown, shown.contains("您的答案是"));
    }

    @Test
    public void wrongSetOpensReviewAtTappedRow() {
        MainActivity home = home();
        ExerciseActivity ex = practice(home, 0, 2);
        // single choice submitted with nothing selected: graded wrong
        click(ex, R.id.qtv_submit);
        click(ex, R.id.qib_downyt);
        tap(ex, R.id.rv_option, 0);
        click(ex, R.id.qtv_submit);
        WrongModel none = saved(questionId("科创板设立在"));
        // An empty single-choice submission is saved as wrong: selecttype 2, errornum 1 and an
        // empty selectcheck.
        assertEquals("2 1 ", none.getSelecttype() + " " + none.getErrornum() + " " + none.getSelectcheck());
        ex.finish();
        // Row 0 of recycler_top opens the wrong-answer set and row 1 favourites, as the titles
        // checked later show.
        tap(home, R.id.recycler_top, 0);
        Intent intent = shadowOf(home).peekNextStartedActivity();
        assertEquals("selecttype = 2|错题集", intent.getStringExtra("querystr") + "|" + intent.getStringExtra("title"));
        MinescActivity list = follow(home);
        assertTrue(screen(list), screen(list).contains("错题集 | 单项选择题 | 我国科创板设立在（ ）。\n\n | 做错 1次 累计作答 1 | 多项选择题 | 下列属于"));
        // Tapping list row 1 opens review at pos 1, the second question.
        tap(list, R.id.rv_fa, 1);
        FFActivity review = follow(list);
        assertEquals(1, review.getIntent().getIntExtra("pos", -1));
        assertTrue(screen(review), screen(review).contains("多选题 | 2/2 | 下列属于我国多层次资本市场组成部分的有（ ）。\n\n | A | 创业板 | B"));
        click(review, R.id.tv_previous);
        click(review, R.id.iv_jx);
        assertTrue(screen(review), screen(review).contains("1/2 | 我国科创板设立在（ ）。\n\n | A | 深圳证券交易所"));
        assertTrue(screen(review), screen(review).contains("正确答案是：C | 科创板于2019年在上海证券交易所设立并试点注册制。"));
        click(review, R.id.tv_next);
        assertEquals("2/2", text(review, R.id.tv_num));
        // the last question's multi-choice answer shows under the analysis and is saved on leaving
        tap(review, R.id.rv_option, 2);
        tap(review, R.id.rv_option, 0);
        click(review, R.id.iv_jx);
        assertTrue(screen(review), screen(review).contains("您的答案是：A,C | 正确答案是：A,B,C"));
        // Next on the last question shows a toast, finishes review and stores the answer picked
        // there.
        click(review, R.id.tv_next);
        assertEquals("已经最后一题", ShadowToast.getTextOfLatestToast());
        assertTrue(review.isFinishing());
        assertEquals("A,C", saved(questionId("组成部分的有")).getSelectcheck());
    }

    @Test
    public void favouriteOnOffAndEmptyList() {
        MainActivity home = home();
        tap(home, R.id.recycler_top, 1);
        MinescActivity empty = follow(home);
        // An empty favourites list shows 暂无数据 and closes at once.
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertTrue(empty.isFinishing());
        // a practice list that matches no question closes the same way
        ExerciseActivity none = Robolectric.buildActivity(ExerciseActivity.class, new Intent().putExtra("querystr", "jsonbasemodel_id = 0")).setup().get();
        waitFor(none::isFinishing);
        ExerciseActivity ex = practice(home, 0, 2);
        ImageView star = ex.findViewById(R.id.qmui_dialog_edit_right_icon);
        int q1 = questionId("科创板设立在");
        StringBuilder states = new StringBuilder();
        // Three taps toggle isfar 1, 0, 1, and the drawable is icon_sc exactly while the question
        // is starred, giving 1*0-1*.
        for (int i = 0; i < 3; i++) {
            star.performClick();
            states.append(saved(q1).getIsfar()).append(shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.icon_sc ? "*" : "-");
        }
        assertEquals("1*0-1*", states + "");
        // Starring alone stores selecttype 3, although question 1 was never answered.
        assertEquals(3, saved(q1).getSelecttype());
        click(ex, R.id.qtv_submit);
        click(ex, R.id.qib_downyt);
        // The next, unstarred question shows the sc_u drawable.
        assertEquals(R.mipmap.sc_u, shadowOf(star.getDrawable()).getCreatedFromResId());
        ex.finish();
        tap(home, R.id.recycler_top, 1);
        MinescActivity list = follow(home);
        // Question 1 stays in favourites after its empty submission was graded wrong, with its
        // error and answer counts shown.
        assertTrue(screen(list), screen(list).contains("收藏夹 | 单项选择题 | 我国科创板设立在（ ）。\n\n | 做错 1次 累计作答 1"));
    }
}
