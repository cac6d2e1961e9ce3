/*
 * Wraps the app's private files directory for whole-text reads, overwrites, appends, creation,
 * deletion and existence checks. Most failures show a short toast and end in a null or false
 * result instead of throwing. Every method works through mainActivity's contextWrapper or
 * application context, so that wrapper must be set before this object is built. findFile is the
 * shared gate: readFile gives up when it returns false, while writeFile and appendFile fall back
 * to createFile.
 */
package eu.valdalin.communism;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileManager {
    private MainActivity mainActivity;
    private String storagePath;

    FileManager(MainActivity main) {
        mainActivity = main;
        // Resolved once here, so contextWrapper must already be assigned; readFile uses this path
        // only to size its buffer.
        storagePath = mainActivity.contextWrapper.getFilesDir().getAbsolutePath();
    }

    public String readFile(String fileName) {
        String content = null;
        File file = new File(storagePath, fileName);
        // Sized before the existence check, so a missing file gives File.length() of 0 and an
        // unused empty buffer; the int cast truncates lengths above Integer.MAX_VALUE.
        byte[] buffer = new byte[(int) file.length()];
        FileInputStream fstream = null;

        if (findFile(fileName)) {

            try {
                fstream = mainActivity.getApplicationContext().openFileInput(fileName);
                try {
                    // One read call fills as much of the buffer as the stream returns at once, and
                    // the bytes are decoded with the platform default charset.
                    fstream.read(buffer);
                    content = new String(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(mainActivity.getApplicationContext(), "E: Could not read file " + fileName, Toast.LENGTH_SHORT).show();
                } finally {
                    try {
                        fstream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(mainActivity.getApplicationContext(), "E: Could not close file " + fileName, Toast.LENGTH_SHORT).show();
                        // A failed close discards text that was already read, so the caller gets
                        // null just as for a read failure.
                        content = null;
                    }
                }
            } catch (FileNotFoundException e) {
                // Reached when opening fails even though findFile listed the name, for example
                // when the listed name matched only by letter case.
                e.printStackTrace();
                Toast.makeText(mainActivity.getApplicationContext(), "E: File input stream error: file not found exception " + fileName, Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(mainActivity.getApplicationContext(), "E: File not found " + fileName, Toast.LENGTH_SHORT).show();
        }
        // null means the file was missing or unreadable; an existing empty file gives an empty
        // string.
        return content;
    }

    /**
     * Both branches open with MODE_PRIVATE, which replaces any earlier content; a missing file is
     * first made empty by createFile, and true comes only after the bytes are written and the
     * stream closed.
     */
    public boolean writeFile(String fileName, String fileContent) {
        boolean status = false;

        if (findFile(fileName)) {
            try {
                FileOutputStream outputStream = mainActivity.contextWrapper.openFileOutput(fileName, Context.MODE_PRIVATE);
                outputStream.write(fileContent.getBytes());
                outputStream.close();
                status = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                Toast.makeText(mainActivity.getApplicationContext(), "E: Could not write file " + fileName, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else if (createFile(fileName)) {
            try {
                FileOutputStream outputStream = mainActivity.contextWrapper.openFileOutput(fileName, Context.MODE_PRIVATE);
                outputStream.write(fileContent.getBytes());
                outputStream.close();
                status = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                Toast.makeText(mainActivity.getApplicationContext(), "E: Could not write file " + fileName, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mainActivity.getApplicationContext(), "Unable to create file " + fileName, Toast.LENGTH_SHORT).show();
        }
        return status;
    }

    /**
     * MODE_APPEND keeps existing bytes and adds fileContent after them; every failure returns
     * false at once, so only a write and close without exceptions reach the final true.
     */
    public boolean appendFile(String fileName, String fileContent) {
        boolean status = false;

        if (findFile(fileName) || createFile(fileName)) {
            try {
                FileOutputStream outputStream = mainActivity.contextWrapper.openFileOutput(fileName, Context.MODE_APPEND);
                outputStream.write(fileContent.getBytes());
                outputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return status;
            } catch (IOException e) {
                Toast.makeText(mainActivity.getApplicationContext(), "E: Unable to append to file " + fileName, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                return status;
            }
        } else {
            Toast.makeText(mainActivity.getApplicationContext(), "Unable to create file " + fileName, Toast.LENGTH_SHORT).show();
            return status;
        }
        status = true;
        return status;
    }

    /**
     * Opening with MODE_PRIVATE and closing at once creates an empty file, and it also truncates
     * an existing file to zero bytes, which is why callers check findFile first when content must
     * survive.
     */
    public boolean createFile(String fileName) {
        boolean status = false;
        try {
            FileOutputStream outputStream;
            outputStream = mainActivity.contextWrapper.openFileOutput(fileName, Context.MODE_PRIVATE);
            outputStream.close();
            status = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * false covers both a missing file and a failed delete, since contextWrapper.deleteFile
     * reports them the same way.
     */
    public boolean deleteFile(String fileName) {
        boolean status = false;
        if (mainActivity.contextWrapper.deleteFile(fileName)) {
            Toast.makeText(mainActivity.getApplicationContext(), "File " + fileName + " successfuly deleted", Toast.LENGTH_SHORT).show();
            status = true;
        } else {
            Toast.makeText(mainActivity.getApplicationContext(), "File " + fileName + " could not be deleted", Toast.LENGTH_SHORT).show();
        }
        return status;
    }

    /**
     * Scans the names in the private files directory one by one, ignoring case, so "Inventory.dat"
     * counts as present for "inventory.dat"; an empty directory yields false.
     */
    public boolean findFile(String fileName) {
        boolean status = false;
        String[] files = mainActivity.contextWrapper.fileList();
        for (String aFile : files)
            if (aFile.equalsIgnoreCase(fileName)) {
                status = true;
                break;
            }
        return status;
    }

}
