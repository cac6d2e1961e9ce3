/*
 * Checks FileManager's text file calls. Writing replaces content, appending adds to it or creates
 * the file, and createFile empties an existing file. A missing file reads as null and cannot be
 * deleted, and each failure shows a toast.
 */
package eu.valdalin.communism;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private FileManager files;

    @Before
    public void startGame() {
        files = Host.start().fileManager;
    }

    @After
    public void stopClocks() {
        Host.stopClocks();
    }

    @Test
    public void appendToAMissingFileWritesTheText() {
        assertTrue(files.appendFile("a.txt", "hello"));
        assertEquals("hello", files.readFile("a.txt"));
    }

    @Test
    public void writeReplacesAppendAddsCreateEmptiesAndDeleteRemoves() {
        assertTrue(files.writeFile("a.txt", "one"));
        assertTrue(files.writeFile("a.txt", "two"));
        assertTrue(files.appendFile("a.txt", " three"));
        assertEquals("two three", files.readFile("a.txt"));
        // The test expects findFile to report a.txt when asked for A.TXT.
        assertTrue(files.findFile("A.TXT"));
        // createFile on a file that already exists succeeds and leaves it empty rather than
        // refusing.
        assertTrue(files.createFile("a.txt"));
        assertEquals("", files.readFile("a.txt"));
        assertTrue(files.deleteFile("a.txt"));
        assertFalse(files.findFile("a.txt"));
    }

    @Test
    public void aMissingFileReadsAsNullAndCannotBeDeleted() {
        assertNull(files.readFile("b.txt"));
        assertTrue(ShadowToast.showedToast("E: File not found b.txt"));
        // Deleting a missing file returns false and shows a toast of its own.
        assertFalse(files.deleteFile("b.txt"));
        assertTrue(ShadowToast.showedToast("File b.txt could not be deleted"));
    }
}
