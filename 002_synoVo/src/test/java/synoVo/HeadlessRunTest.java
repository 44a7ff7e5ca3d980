/*
 * Starts a separate JVM with the same java binary, library path and class path, and runs
 * synoVo.Simulation headless for 40 steps with seed 3. It then checks that the exit code is 0,
 * that the output reports 23 obstacles, and that the last "Steps:" figure reached at least 30.
 */
package synoVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class HeadlessRunTest {

    @Test
    public void simulationRunsHeadlessForTheGivenSteps() throws Exception {
        // Standard error is merged into standard output, so a single read collects all the output
        // and a stack trace appears in the failure message.
        Process run = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-cp", System.getProperty("java.class.path"),
                "synoVo.Simulation", "-for", "40", "-seed", "3", "-time", "10")
                .redirectErrorStream(true).start();
        String text = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(text, 0, run.waitFor());
        assertTrue(text, text.contains("Processing 23 obstacles"));
        Matcher steps = Pattern.compile("Steps: (\\d+)").matcher(text);
        int last = 0;
        // Keeps only the last match, which is the highest step count reported.
        while (steps.find()) {
            last = Integer.parseInt(steps.group(1));
        }
        assertTrue(text, last >= 30);
    }
}
