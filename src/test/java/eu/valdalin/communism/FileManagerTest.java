package eu.valdalin.communism;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private FileManager files;

    @Before
    public void startGame() {
        files = Host.start().fileManager;
    }

    @Test
    public void appendToAMissingFileWritesTheText() {
        assertTrue(files.appendFile("a.txt", "hello"));
        assertEquals("hello", files.readFile("a.txt"));
    }
}
