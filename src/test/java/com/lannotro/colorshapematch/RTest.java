/*
 * Checks that the aapt2 tool's output agrees with the checked-in R and BuildConfig classes. Setup
 * compiles and links the resources once, writing an APK and a fresh R.java under target. Each test
 * then compares that output with the checked-in classes.
 */
package com.lannotro.colorshapematch;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.List;
import org.junit.*;

public class RTest {

    static String aapt2(String args) throws Exception {
        // The command is split on single spaces, so no argument may contain a space; stderr is
        // merged so that error text is captured too.
        Process process = new ProcessBuilder(("aapt2 " + args).split(" ")).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        // A nonzero exit status fails the test, with the tool's output as the message.
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    static List<String> ids(String dir) throws Exception {
        // Keeps only the lines with hex literals, and strips their spaces so that formatting
        // differences are ignored.
        return Files.lines(Path.of(dir, "com/lannotro/colorshapematch/R.java"))
                .filter(line -> line.contains("0x")).map(line -> line.replace(" ", "")).toList();
    }

    @BeforeClass
    public static void link() throws Exception {
        aapt2("compile --dir src/main/res -o target/res.zip");
        aapt2("link -o target/app.apk -I /usr/share/android-framework-res/framework-res.apk"
                + " --manifest src/main/AndroidManifest.xml --java target target/res.zip");
    }

    @Test
    public void linkedIdsAreThoseOfR() throws Exception {
        // The lists must match in order as well as in content.
        assertEquals(ids("src/main/java"), ids("target"));
    }

    @Test
    public void manifestIsThatOfBuildConfig() throws Exception {
        assertTrue(aapt2("dump badging target/app.apk").contains("name='" + BuildConfig.APPLICATION_ID
                + "' versionCode='" + BuildConfig.VERSION_CODE + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
    }
}
