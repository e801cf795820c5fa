/*
 * Counts the text lines of a file by reading it through to the end.
 */
package pl.brilafen.Util.csv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class Util {

    /**
     * @return the number of lines of the file
     */
    public static int getLines(File file) throws IOException {
        int lines = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // A last line without a newline still counts: "a\nb" and "a\nb\n" both give 2, and an
            // empty file gives 0.
            while (reader.readLine() != null) {
                lines++;
            }
        }
        return lines;
    }
}
