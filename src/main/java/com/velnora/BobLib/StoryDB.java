/*
 * Reads stories from the shared Sql database and turns them into display HTML and Question
 * objects. Every getter builds a select on storyIndex and passes it through the Sql query helpers,
 * so Sql.init must come before init, and close before Sql.close. getHtmlBody combines title, text
 * and image rows: a 'top' image leads the page, other images sit beside paragraphs by position,
 * and addWordSpans wraps the words of each text line in span elements.
 */
package com.velnora.BobLib;

import android.content.Context;

import java.util.regex.Pattern;

public class StoryDB
{
    /*
        storyTitles   storyIndex storyTitle
        storyAuthors  storyIndex author
        storyArtists  storyIndex artist
        storyTexts    storyIndex storyText
        storyImages   storyIndex image caption cfg
        storyQuestions storyIndex questionIndex questionType question
    */

    private static boolean enableWordClick = true;

    public static boolean initialized;

    /**
     * Stores the context in g.ctx for the rest of the library; Sql must already be initialized.
     */
    public static void init(Context context)
    {
        g.Assert(Sql.initialized);
        g.Assert(!initialized);
        g.ctx = context;

        initialized = true;
    }

    /**
     * Only clears the flag; the Sql connection stays open until Sql.close.
     */
    public static void close()
    {
        g.Assert(initialized);
        initialized = false;
    }

    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////

    public static Vec getStoryTitleList()
    {
        g.Assert(initialized);
        return Sql.queryvc("select storyTitle from storyTitles");
    }

    public static int storyCountBuiltIn()
    {
        g.Assert(initialized);
        // Counts only rows whose storyIndex is below 100.
        return Sql.queryInt("select count(*) from storyTitles where storyIndex<100");
    }

    /**
     * Builds the select text with the index as a quoted literal; q(3, "author", "storyAuthors")
     * gives select author from storyAuthors where storyIndex='3'.
     */
    private static String q(int storyIndex, String field, String table)
    {
        return g.spf("select %s from %s where storyIndex='%d'",
            field, table, storyIndex);
    }        

    /**
     * Returns null when the story has no row in that table.
     */
    private static String q1(int storyIndex, String field, String table)
    {  
        g.Assert(initialized);
        return Sql.queryOneString(q(storyIndex, field, table));
    }        

    public static String getTitle(int storyIndex) { return q1(storyIndex, "storyTitle", "storyTitles"); };
    public static String getAuthor(int storyIndex) { return q1(storyIndex, "author", "storyAuthors"); };
    public static String getArtist(int storyIndex) { return q1(storyIndex, "artist", "storyArtists"); };
    /**
     * Stored text marks line breaks with a backslash and n, turned here into real newlines for the
     * split in getHtmlBody.
     */
    public static String getText(int storyIndex) { return q1(storyIndex, "storyText", "storyTexts").replace("\\n", "\n"); }

    public static Vecvec getImages(int storyIndex)
    {
        g.Assert(initialized);
        // Each row holds the image file name, caption and cfg, in that order.
        return Sql.queryvv(q(storyIndex, "image,caption,cfg", "storyImages"));
    }

    /**
     * Relies on select * returning columns in the order the Question constructor reads them:
     * storyIndex, questionIndex, questionType, payload.
     */
    private static Question[] sub_question(String fmt, Object... args)
    {
        g.Assert(initialized);
        Vecvec vv = Sql.queryvv(fmt, args);
        int sz = vv.size();
        Question[] qv = new Question[sz];
        for(int i=0; i < sz; i++) {
            Vec v = vv.get(i);
            qv[i] = new Question(v);
        }
        return qv;
    }

    public static Question[] getQuestions(int storyIndex)
    {
        return sub_question("select * from storyQuestions where storyIndex='%d'", storyIndex);
    }

    public static Question[] getQuestionsByType(int storyIndex, char questionType)
    {
        // %c puts the type character into the query, e.g. 'M' for multiple choice.
        return sub_question("select * from storyQuestions where storyIndex='%d' and questionType='%c'",
            storyIndex, questionType);
    }

    public static Question[] getQuestionsByIndex(int storyIndex, int questionIndex)
    {
        return sub_question("select * from storyQuestions where storyIndex='%d' and questionIndex='%d'",
            storyIndex, questionIndex);
    }

    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////

    private static String addWordSpans(String ss)
    {
        // Spans starting with '<' are tags and pass through, except that <V> pairs become bold.
        // Word spans are wrapped in span class=x, and single spaces become &nbsp; until the
        // counted characters reach 10.
        Vec spans = Utf8String.splitHtml(ss);
        String rv = "";
        // Counts word characters and replaced spaces within this one call, so each line starts
        // from zero; e.g. in "foo bar baz bum" the count reaches 11 after baz, so the last space
        // stays plain.
        int lastTextSpanLength = 0;
        for(int i=0; i < spans.size(); i++) {
            String s = spans.get(i);
            char c = s.charAt(0);
            if(c == '<') {
                if(s.contentEquals("<V>"))
                    rv = rv.concat("<b>");
                else if(s.contentEquals("</V>"))
                    rv = rv.concat("</b>");
                else
                    rv = rv.concat(s);
            }
            else {
                // Only spans starting with a letter or digit count as words; punctuation and other
                // runs fall to the later branches.
                if(Utf8.isAlnum(c)) {
                   lastTextSpanLength += s.length();
                   rv = rv.concat(g.spf("<span class=x>%s</span>", s));
                }
                else if( (lastTextSpanLength<10) && s.contentEquals(" ") ) {
                    lastTextSpanLength += 1;
                    rv = rv.concat("&nbsp;");
                }
                else {
                    rv = rv.concat(s);
                }
            }
        }
     
        return rv;
    }

    /**
     * The expected strings cover the nbsp limit and the handling of <V> and other tags.
     */
    private static void ut_addWordSpans()
    {
        String s,r;
        s = addWordSpans("foo bar baz");
        r = "<span class=x>foo</span>";
        r += "&nbsp;";
        r += "<span class=x>bar</span>";
        r += "&nbsp;";
        r += "<span class=x>baz</span>";
        g.AssertEq(s, r);

        s = addWordSpans("foo bar baz bum");
        r = "<span class=x>foo</span>";
        r += "&nbsp;";
        r += "<span class=x>bar</span>";
        r += "&nbsp;";
        r += "<span class=x>baz</span>";
        r += " "; // we have passed the 10-char wall now
        r += "<span class=x>bum</span>";
        g.AssertEq(s, r);

        s = addWordSpans("foo <V>bar</V> <i>baz</i>");
        r = "<span class=x>foo</span>";
        r += "&nbsp;";
        r += "<b><span class=x>bar</span></b>";
        r += "&nbsp;";
        r += "<i><span class=x>baz</span></i>";
        g.AssertEq(s, r);
    }

    /**
     * Images narrower than the device keep their own size; wider or equal ones get only
     * width=deviceWidth so the height scales. E.g. a 442-wide image with deviceWidth 360 gives
     * width=360 src="./1.2.jpg".
     */
    public static String getImageTagAttribs(String imageDir, String imagePathName)
    {
        ImageSize sz = new ImageSize(imagePathName);
        g.Assert(g.deviceWidth > 0);
        String wh;
        if(sz.width < g.deviceWidth) {
            wh = g.spf("width=%d height=%d ", sz.width, sz.height);
        }
        else {
            wh = g.spf("width=%d ", g.deviceWidth);
        }
        String rv = g.spf("%ssrc=\"%s/%s\"", wh, imageDir, imagePathName);
        return rv;
    }

    public static String getHtmlBody(int storyIndex)
    {
        g.Assert(initialized);
        String title = getTitle(storyIndex);
        String text = getText(storyIndex);
        Vecvec imgs = getImages(storyIndex);
        String imageDir = ".";

        // Lines are split before spans are added, so each paragraph is processed and counted on
        // its own.
        String[] stl = text.split("\n");
        String mainImage = null;
        for(int i=0; i < imgs.size(); i++) {
            // The 'top' image must be unique and uncaptioned. It becomes the centered main image
            // and is removed, so the remaining images line up with paragraph indexes.
            if(imgs.get(i).get(2).contentEquals("top")) {
                g.Assert(mainImage == null);
                g.AssertEq("", imgs.get(i).get(1));
                mainImage = g.spf("<center><img class=fc %s/></center>", getImageTagAttribs(imageDir, imgs.get(i).get(0)));
                imgs.remove(i);
            }
        }
        if(mainImage == null)
            mainImage = "";

        if(enableWordClick) {
            for(int i=0; i < stl.length; i++) {
                stl[i] = addWordSpans(stl[i]);
            }
        }

        String s = "";
        for(int i=0; i < stl.length; i++) {
            String t = stl[i];
            // Image i goes before paragraph i only when that line is non-empty, so an image on an
            // empty line's index is not shown; even indexes use class fr and odd ones fl.
            if((t.length() > 0) && (i < imgs.size())) {
                String cap = imgs.get(i).get(1);
                String caption = g.spf("<table class=%s><tr><td><img %s/></td></tr><tr><td>%s</td></tr></table>",
                    (i&1)==0?"fr":"fl", getImageTagAttribs(imageDir, imgs.get(i).get(0)), cap);
                s = s.concat(caption);
            }
            // Every line, empty or not, becomes its own paragraph.
            s = s.concat("<p>");
            s = s.concat(t);
            s = s.concat("</p>");
        }

        // Fixed layout: main image, title heading, then paragraphs, with newlines between the
        // sections.
        String rv = g.spf("<body>%s\n<h1>%s</h1>\n%s\n</body>\n", mainImage, title, s);

        return rv;
    }

    public static void ut_getHtml()
    {
        String html = getHtmlBody(1);
        g.DLog("XXXX 111");
        g.DLog("{{%s}}", html);
        g.DLog("XXXX 2222");
        // DOTALL lets .* cross the newlines that getHtmlBody puts between sections.
        Pattern p = Pattern.compile("^<body>.*</body>\n", Pattern.DOTALL);
        g.Assert(p.matcher(html).matches());
    }

    private static void ut_questions()
    {
        Question[] questions = StoryDB.getQuestions(1);
        for(int i=0; i < questions.length; i++) {
            g.DLog("Got Question %d", i);
            g.Assert(questions[i].storyIndex == 1);
            // Question indexes for story 1 are expected to run 0, 1, 2 in the order the query
            // returns them.
            g.Assert(questions[i].questionIndex == i);
            questions[i].debugPrint();
        }
    }

    public static void unitTest()
    {
        // Setup and teardown run in the required order: Sql opens first and closes last.
        g.Assert(!Sql.initialized);
        g.Assert(!initialized);
        Sql.init();
        g.Assert(Sql.initialized);
        StoryDB.init(g.ctx);
        g.Assert(initialized);
        ut_addWordSpans();
        String title = getTitle(0);
        String author = getAuthor(0);
        String artist = getArtist(0);
        g.DLog("title=%s", title);
        g.DLog("author=%s", author);
        g.DLog("artist=%s", artist);
        ut_questions();
        ut_getHtml();
        close();
        Sql.close();
        g.Assert(!Sql.initialized);
        g.Assert(!initialized);
    }
}
