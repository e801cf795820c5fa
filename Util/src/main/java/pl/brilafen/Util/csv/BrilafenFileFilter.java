/*
 * File chooser filter built from a comma-separated extension list, matched case-insensitively
 * against the end of file names.
 */
package pl.brilafen.Util.csv;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for a comma separated list of extensions, e.g. ".csv,.txt".
 */
public class BrilafenFileFilter extends FileFilter {

    private final String[] extensions;
    private final String description;

    public BrilafenFileFilter(String extensions, String description) {
        // Entries keep surrounding spaces here and are trimmed at each use, so ".csv, .txt" works.
        this.extensions = extensions.split(",");
        this.description = description;
    }

    /**
     * @return the first extension, with its dot
     */
    public String getExtension() {
        return extensions[0].trim();
    }

    @Override
    public boolean accept(File f) {
        // Directories always pass, so the user can still navigate into them.
        if (f.isDirectory()) {
            return true;
        }
        String name = f.getName().toLowerCase();
        for (String extension : extensions) {
            // A plain suffix test: "REPORT.CSV" matches ".csv".
            if (name.endsWith(extension.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
