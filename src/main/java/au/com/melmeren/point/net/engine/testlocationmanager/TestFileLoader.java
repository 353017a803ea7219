/*
 * Reads a named test file from the bluetest folder in external storage and feeds each line after
 * the first to the subclass's onLine, in file order. A missing folder or file produces no lines
 * and no error.
 */
package au.com.melmeren.point.net.engine.testlocationmanager;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

abstract class TestFileLoader {

    /**
     * Checks the same path that loadFile would open.
     */
    static protected boolean hasTestFile(String name) {
        File f = new File(Environment.getExternalStorageDirectory().getPath() + "/bluetest");
        if (f.exists()) {
            File session = new File(f, name);
            return session.exists();
        }
        return false;
    }

    protected void loadFile(String name) {
        File f = new File(Environment.getExternalStorageDirectory().getPath() + "/bluetest");
        if (f.exists()) {
            File session = new File(f, name);
            Scanner s = null;
            try {
                s = new Scanner(session);
                // The first line is always skipped and never reaches onLine.
                boolean skipline = true;
                while (s.hasNextLine()) {
                    String line = s.nextLine();
                    if (skipline) {
                        skipline = false;
                    } else {
                        onLine(line);
                    }
                }
                s.close();
            } catch (FileNotFoundException e) {
            }
        }
    }

    protected abstract void onLine(String line);
}
