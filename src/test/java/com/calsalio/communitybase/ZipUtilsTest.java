package com.calsalio.communitybase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.List;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void zippedFolderUnpacksToTheSameFiles() throws Exception {
        File src = tmp.newFolder("logs");
        FileTextUtil.writeFile(new File(src, "a.txt").getPath(), "alpha");
        FileTextUtil.writeFile(new File(src, "sub/b.txt").getPath(), "beta");
        File zip = new File(tmp.getRoot(), "logs.zip");

        assertTrue(ZipUtils.zipDirectory(src.getPath(), zip.getPath()));
        File out = tmp.newFolder("out");
        List<File> files = ZipUtils.unzip(zip.getPath(), out.getPath());

        assertEquals(2, files.size());
        assertEquals("alpha", FileTextUtil.readFile(new File(out, "a.txt").getPath()).toString());
        assertEquals("beta", FileTextUtil.readFile(new File(out, "sub/b.txt").getPath()).toString());
    }
}
