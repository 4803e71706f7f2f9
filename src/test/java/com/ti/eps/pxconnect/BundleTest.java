package com.ti.eps.pxconnect;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * Scans the sources for the keys the program reads from its bundle: literals looked up through
 * ResourceManagement, status errors and exception messages (which are shown through the bundle),
 * the keys the native stand-in throws, and the Name and ShortDescription of each action.
 */
public class BundleTest {

    private static final String KEY = "\"([\\w.]+)\"";
    private static final Pattern[] USES = {
        Pattern.compile("(?:getRes\\(\\)|ResourceManagement)\\s*\\.\\s*get(?:Formatted)?String\\s*\\(\\s*" + KEY),
        Pattern.compile("(?:setError|Exception|super)\\s*\\(\\s*" + KEY),
        Pattern.compile("\"((?:Internal)?Error\\.[\\w.]+)\"") };
    private static final Pattern ACTION = Pattern.compile("(?:ACTIONID\\s*=|new ACAction\\s*\\()\\s*" + KEY);
    /** FileChooserAction's id: ACTIONID + (isSave ? "Backup" : "Restore") */
    private static final Pattern ACTION_SUFFIXES = Pattern.compile("ACTIONID\\s*\\+\\s*\\(\\w+\\s*\\?\\s*" + KEY + "\\s*:\\s*" + KEY);
    /** Read only by the licence check, which a build without a build date skips. */
    private static final List<String> UNSET = Arrays.asList("builddate", "ExpirationMessage");

    @Test
    public void theEnglishBundleHoldsEveryKeyTheCodeReads() throws Exception {
        Properties bundle = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/resources/pxconnect.properties")) {
            bundle.load(in);
        }
        Set<String> keys = new TreeSet<String>();
        try (Stream<Path> files = Stream.concat(Files.walk(Paths.get("src/main/java")),
                Stream.of(Paths.get("stubs/native/pxconjni.c")))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().matches(".*\\.(java|c)"))::iterator) {
                String src = Files.readString(file).replaceAll("(?s)/\\*.*?\\*/|//[^\\n]*", "");
                for (Pattern use : USES) {
                    for (Matcher m = use.matcher(src); m.find();) {
                        keys.add(m.group(1));
                    }
                }
                Matcher suffixes = ACTION_SUFFIXES.matcher(src);
                for (Matcher m = ACTION.matcher(src); m.find();) {
                    List<String> ids = suffixes.find() ? Arrays.asList(m.group(1) + suffixes.group(1),
                            m.group(1) + suffixes.group(2)) : Arrays.asList(m.group(1));
                    for (String id : ids) {
                        keys.add("Action." + id + ".Name");
                        keys.add("Action." + id + ".ShortDescription");
                    }
                }
            }
        }
        keys.removeAll(UNSET);
        keys.removeAll(bundle.stringPropertyNames());
        assertEquals("keys the code reads but the English bundle lacks", Collections.emptySet(), keys);
    }
}
