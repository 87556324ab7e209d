package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Jobs 5, 8, 9 and 12: paths, dates and durations, sorting, text helpers.
public class TextTest
{

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void handlesPathStrings()
    {
        assertEquals("a/b", InstallerUtil.stripTrailingSeparators("a/b/\\"));
        assertEquals("/", InstallerUtil.stripTrailing("/", false));
        assertEquals("a/", InstallerUtil.stripLeadingSeparators("\\/a/"));
        assertEquals("/a/b", InstallerUtil.normalizeSlashes("\\a\\b"));
        assertEquals("a/b\\c\\d", InstallerUtil.collapseSeparators("a//b\\\\c/\\d"));
        assertEquals("a/b", InstallerUtil.joinPath("a/", "/b"));
        assertEquals("a" + File.separator + "b", InstallerUtil.joinPaths("a", "b"));
        assertEquals(File.separator + "a", InstallerUtil.joinPaths(null, "a"));
        assertEquals("base/", InstallerUtil.appendSlash("base", "file"));
        String old = System.getProperty("TEST_BASE");
        System.setProperty("TEST_BASE", "/opt/app");
        try
        {
            assertEquals("/opt/app" + File.separator + "lib", InstallerUtil.getSubstitutedPath("$TEST_BASE$", "lib"));
            assertEquals("$UNSET_VAR$", InstallerUtil.getSubstitutedPath("$UNSET_VAR$", null));
        }
        finally
        {
            PlatformTest.restore("TEST_BASE", old);
        }
        assertEquals("C_/dir/@u00E9/x@u0040", InstallerUtil.makeCacheKey("C:\\dir\\", "\u00e9//x@"));
        assertEquals("C_/dir/\u00e9/x@", InstallerUtil.buildCacheKey("/C:\\dir", "\u00e9/x@", false));
        assertEquals("\u00e9/x@", InstallerUtil.unescapeSafeName(InstallerUtil.makeSafeName("\u00e9/x@")));
        assertEquals("a/A", InstallerUtil.unescapeJoinedPath("a/", "/@u0041"));
    }

    @Test
    public void resolvesDirectories() throws Exception
    {
        File dir = tmp.newFolder("dir");
        File file = tmp.newFile("file.txt");
        File root = File.listRoots()[0];
        assertEquals(root.getPath(), InstallerUtil.getBasePath(dir));
        assertNull(InstallerUtil.getBasePath(root));
        assertEquals("", InstallerUtil.getBasePath(null));
        assertTrue(InstallerUtil.isAccessible(dir));
        assertFalse(InstallerUtil.isAccessible(file));
        assertFalse(InstallerUtil.isAccessiblePath(new File(dir, "missing"), "missing"));
        assertEquals(dir.getPath(), InstallerUtil.resolveFile(dir.getPath()).getPath());
        assertNull(InstallerUtil.resolveFile(new File(dir, "missing").getPath()));
    }

    @Test
    public void formatsDatesAndDurations()
    {
        Calendar start = new GregorianCalendar(2024, 0, 2, 3, 4, 5);
        assertEquals("2024-01-02 03:04:05", InstallerUtil.formatCalendar(start));
        assertEquals(InstallerUtil.formatCalendar(start), InstallerUtil.formatDateTime(start.getTime().getTime()));
        long elapsed = ((((1L * 24 + 2) * 60 + 3) * 60 + 4) * 1000) + 5;
        assertArrayEquals(new int[] {1, 2, 3, 4, 5}, InstallerUtil.elapsedParts(1000, 1000 + elapsed));
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MILLISECOND, (int) elapsed);
        assertEquals(" 2 h,  3 m,  4 s,   5 ms", InstallerUtil.formatElapsed(start, end));
        assertEquals("               7 s", InstallerUtil.formatDuration(new int[] {0, 0, 0, 7, 0}));
        assertEquals(" ", InstallerUtil.formatDuration(new int[] {0, 100, 0, 0, 0}));
        assertTrue(InstallerUtil.elapsedSince(new GregorianCalendar()).trim().length() < 8);
    }

    @Test
    public void sortsAndShuffles()
    {
        String[] strings = {"b", "A", "c", "a", "B"};
        InstallerUtil.sortStringsIgnoreCase(strings, 0, strings.length - 1);
        assertEquals("aabbc", InstallerUtil.joinStrings(strings, "").toLowerCase());
        Object[] things = {new StringBuffer("pear"), new StringBuffer("Apple"), new StringBuffer("fig")};
        InstallerUtil.sortWithKey(things, 0, 2, new SortKeyProvider()
        {
            public String getSortKey(Object o)
            {
                return o.toString();
            }
        });
        assertEquals("Apple fig pear ", InstallerUtil.joinStrings(new String[] {things[0].toString(),
                things[1].toString(), things[2].toString()}, " "));
        ObjectComparator byLength = new ObjectComparator()
        {
            public int compare(Object a, Object b)
            {
                return a.toString().length() - b.toString().length();
            }
        };
        Object[] words = {"ccc", "a", "bb", "dddd"};
        InstallerUtil.quickSortObjects(words, 0, 3, byLength);
        assertArrayEquals(new Object[] {"a", "bb", "ccc", "dddd"}, words);
        Vector v = new Vector();
        v.addElement("ccc");
        v.addElement("dddd");
        v.addElement("a");
        InstallerUtil.sortVector(v, 0, 2, byLength);
        assertEquals("a,ccc,dddd,", InstallerUtil.joinVector(v, ","));
        // Only the range is shuffled, the same way for the same seed.
        String[] deck = {"x", "1", "2", "3", "4", "y"};
        String[] again = (String[]) deck.clone();
        InstallerUtil.shuffle(42L, deck, 1, 4);
        InstallerUtil.shuffle(42L, again, 1, 4);
        assertArrayEquals(again, deck);
        assertEquals("x", deck[0]);
        assertEquals("y", deck[5]);
        String[] middle = {deck[1], deck[2], deck[3], deck[4]};
        InstallerUtil.sortStringsIgnoreCase(middle, 0, 3);
        assertArrayEquals(new String[] {"1", "2", "3", "4"}, middle);
    }

    @Test
    public void helpsWithText()
    {
        assertEquals("a\r\nb", InstallerUtil.removeTrailingNewline("a\r\nb\r\n"));
        assertEquals("ab", InstallerUtil.removeTrailingNewline("ab\n"));
        String nl = System.getProperty("line.separator");
        assertEquals("a" + nl + "b" + nl + "c", InstallerUtil.normalizeNewlines("a\r\nb\rc"));
        assertEquals("a\\\\b", InstallerUtil.escapeBackslashes("a\\b"));
        assertEquals("a\\ b", InstallerUtil.escapeSpaces("a b"));
        assertEquals("abc", InstallerUtil.removeChar("a-b-c", '-'));
        assertArrayEquals(new String[] {"a", "b", "c"}, InstallerUtil.splitString("a,b;;c", ",;"));
        assertNull(InstallerUtil.splitString(null, ","));
        assertNull(InstallerUtil.joinStrings(new String[0], ","));
        assertEquals("a\\\"b\\nc\\\\", InstallerUtil.escapeJavaString("a\"b\nc\\", '\\'));
        assertEquals("a\\u00E9\\u000A", InstallerUtil.encodeUnicode("a\u00e9\n", false, true, '\\'));
        assertEquals("a\u00e9\n", InstallerUtil.unescapeUnicode("a\\u00E9\\u000a", '\\'));
        assertEquals('F', InstallerUtil.hexDigit(31));
        assertEquals("0A10FF", InstallerUtil.colorToHex(new Color(10, 16, 255)));
        assertEquals("1.5M", InstallerUtil.formatBytes(1572864));
        assertEquals("2k", InstallerUtil.formatBytes(2048));
        assertEquals("1024bytes", InstallerUtil.formatBytes(1024));
        assertEquals(System.getProperty("java.version"), InstallerUtil.getPropertyIgnoreCase("java.version"));
        assertEquals("String", InstallerUtil.getSimpleName("s"));
        assertEquals("InstallerUtil$ProcessResult", InstallerUtil.getClassSimpleName(InstallerUtil.ProcessResult.class));
        assertNull(InstallerUtil.getSimpleName(null));
        Vector master = new Vector();
        master.addElement("a");
        Vector work = new Vector();
        work.addElement("a");
        work.addElement(null);
        work.addElement("b");
        InstallerUtil.addAllUnique(master, work);
        assertEquals("a b ", InstallerUtil.joinVector(master, " "));
    }

    @Test
    public void unescapeUnicodeLeavesMalformedEscapes()
    {
        assertEquals("x\\u00zzyA", InstallerUtil.unescapeUnicode("x\\u00zzy\\u0041", '\\'));
        assertEquals("end\\u00", InstallerUtil.unescapeUnicode("end\\u00", '\\'));
    }

    @Test
    public void replacesOnlyTheChosenNewlines()
    {
        String s = "a\r\nb\rc\nd";
        assertEquals("a\r\nb|c\nd", InstallerUtil.replaceNewlines(s, true, false, false, "|"));
        assertEquals("a|b\rc\nd", InstallerUtil.replaceNewlines(s, false, true, false, "|"));
        assertEquals("a\r\nb\rc|d", InstallerUtil.replaceNewlines(s, false, false, true, "|"));
        assertEquals("a|b|c|d", InstallerUtil.replaceNewlines(s, true, true, true, "|"));
        assertEquals("onetwothree", InstallerUtil.replaceNewlines("one\n\ntwo\r\n\r\nthree", true, true, true, ""));
    }

    @Test
    public void parsesLocales()
    {
        assertEquals(Locale.getDefault(), InstallerUtil.parseLocale(""));
        assertEquals(new Locale("fr", ""), InstallerUtil.parseLocale("fr"));
        assertEquals(new Locale("fr", "CA"), InstallerUtil.parseLocale("fr_CA"));
        assertEquals(new Locale("no", "NO", "NY"), InstallerUtil.parseLocale("no_NO_NY"));
        assertEquals(Locale.getDefault(), InstallerUtil.parseLocale("a_b_c_d"));
    }
}
