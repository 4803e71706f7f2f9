/*
 * Feeds a corrupt zip file to each JarExtractor entry point and checks that every one refuses it
 * and that nothing is unpacked into the output folder.
 */
package com.ti.eps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JarExtractorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aCorruptZipIsRefusedEveryWay() throws Exception {
        File corrupt = tmp.newFile("corrupt.bak");
        Files.write(corrupt.toPath(), "PK\003\004 not really a zip".getBytes());
        File folder = tmp.newFolder("out");
        // Each method reports failure its own way: false, null, a zero size, or an IOException.
        assertFalse(JarExtractor.extractBackupFileToTempFolder(corrupt, folder));
        assertNull(JarExtractor.getManifestInZipFile(corrupt, folder));
        assertEquals(0, JarExtractor.getZipFileSize(corrupt));
        try {
            JarExtractor.extractZipFileToTempFolder(corrupt, folder);
            fail("a corrupt zip was unpacked");
        } catch (IOException expected) {
        }
        // The output folder stays empty after all four attempts.
        assertEquals(0, folder.list().length);
    }
}
