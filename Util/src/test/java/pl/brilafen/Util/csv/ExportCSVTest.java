/*
 * Checks that ExportCSV writes each writeLine text as one line of the target file.
 */
package pl.brilafen.Util.csv;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportCSVTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void linesAreWrittenToTheFile() throws Exception {
        File file = tmp.newFile("export.csv");
        ExportCSV export = new ExportCSV();
        export.start(file, "export", 2);
        export.writeLine("a;b");
        export.writeLine("c;d");
        export.finish();
        // The file holds exactly the two lines, with nothing written before or after them by start
        // or finish.
        assertEquals(Arrays.asList("a;b", "c;d"), Files.readAllLines(file.toPath()));
    }
}
