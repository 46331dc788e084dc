// Stand-in for LitePal (not served here): entry point; reads assets/litepal.xml and opens the SQLite database.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.Orm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    /** Keeps the context; a new one (e.g. a new Application under test) reopens the database. */
    public static synchronized void initialize(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context) {
            if (helper != null) {
                helper.close();
            }
            context = app;
            helper = null;
        }
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    /** Opens the database on first use, creating the mapped tables and any missing columns. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            if (context == null) {
                throw new IllegalStateException("LitePal.initialize(Context) was not called");
            }
            // Only dbname, version and the mapping entries are read; LitePal's cases and storage
            // settings in the same file have no effect here.
            String xml = readConfig().replaceAll("(?s)<!--.*?-->", "");
            String name = attr(xml, "dbname", "value");
            if (name == null) {
                throw new IllegalStateException("litepal.xml has no dbname");
            }
            String version = attr(xml, "version", "value");
            final List<Class<?>> mapped = new ArrayList<>();
            Matcher m = Pattern.compile("<mapping\\s+class\\s*=\\s*\"([^\"]+)\"").matcher(xml);
            while (m.find()) {
                try {
                    mapped.add(Class.forName(m.group(1).trim(), true, LitePal.class.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("litepal.xml maps a missing class " + m.group(1), e);
                }
            }
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null,
                    version == null ? 1 : Integer.parseInt(version.trim())) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                // Unlike LitePal, which on a version increase drops the tables and columns that
                // are no longer mapped, this stub removes nothing on upgrade.
                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }

                @Override
                public void onOpen(SQLiteDatabase db) {
                    Orm.createTables(db, mapped);
                }
            };
        }
        return helper.getWritableDatabase();
    }

    private static String attr(String xml, String tag, String attr) {
        Matcher m = Pattern.compile("<" + tag + "\\s+" + attr + "\\s*=\\s*\"([^\"]*)\"").matcher(xml);
        return m.find() ? m.group(1) : null;
    }

    private static String readConfig() {
        try (Scanner in = new Scanner(context.getAssets().open("litepal.xml"), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        } catch (IOException e) {
            throw new IllegalStateException("assets/litepal.xml is missing", e);
        }
    }
}
