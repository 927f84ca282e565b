package com.zalrivia.library.basecore.utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A downloaded file is kept only when its MD5 matches the one the server gave.
 */
public class MD5UtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void fileMatchesOnlyItsOwnDigest() throws Exception {
        File file = folder.newFile("scene.zip");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("UTF-8"));
        out.close();

        assertTrue(MD5Util.md5Judge(file.getPath(), "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(MD5Util.md5Judge(file.getPath(), "00000000000000000000000000000000"));
        assertFalse(MD5Util.md5Judge(new File(folder.getRoot(), "missing.zip").getPath(), "900150983cd24fb0d6963f7d28e17f72"));
    }
}
