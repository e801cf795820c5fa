/*
 * Writes text to a user-chosen file while a NetBeans progress handle reports the export. The
 * expected order is getDestinationFile to pick the file, then start, then any number of write or
 * writeLine calls, then finish. Progress is determinate only when start receives a total of zero
 * or more; with -1 the handle just shows activity. Every write is flushed at once, so content
 * reaches the file as it is written.
 */
package pl.brilafen.Util.csv;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;

public class ExportCSV {

    private ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/Util/Bundle");
    private PrintWriter out;
    private ProgressHandle ph;
    private int total;
    /**
     * Starts at 0 and is not reset by start.
     */
    private int counter = 0;

    public void start(File destinationFile, String description) throws FileNotFoundException, IOException {
        // A total of -1 means the number of steps is unknown, so the handle starts in
        // indeterminate mode.
        this.start(destinationFile, description, -1);
    }

    public void start(File destinationFile, String description, int total) throws FileNotFoundException, IOException {
        this.total = total;
        // FileWriter replaces any existing content of the file and encodes with the platform
        // default charset.
        out = new PrintWriter(new FileWriter(destinationFile));
        ph = ProgressHandleFactory.createHandle(description);
        if (total > -1) {
            ph.start(total);
        } else {
            ph.start();
        }
    }

    public void write(String line) {
        out.write(line);
        out.flush();
        if (total > -1) {
            // The counter is reported before it is incremented, so the first write reports 0 and
            // the n-th reports n-1.
            ph.progress(counter);
            counter++;
        }
    }

    public void writeLine(String line) {
        // Appends the platform line separator, so line endings follow the host system.
        this.write(line + System.getProperty("line.separator"));
    }

    /**
     * Must follow start: ph is only assigned there.
     */
    public void finish() {
        if (out != null) {
            out.close();
        }
        ph.finish();
    }

    /**
     * Returns null when the dialog is cancelled or closed.
     */
    public File getDestinationFile(String nameProposition) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.addChoosableFileFilter(new BrilafenFileFilter(".txt", bundle.getString("txtFile")));
        chooser.addChoosableFileFilter(new BrilafenFileFilter(".csv", bundle.getString("csvFile")));
        if (nameProposition != null) {
            chooser.setSelectedFile(new File(nameProposition));
        }
        if (chooser.showDialog(null, bundle.getString("exportToFile"))
                == JFileChooser.APPROVE_OPTION) {

            File file = chooser.getSelectedFile();
            FileFilter fileFilter = chooser.getFileFilter();
            if (fileFilter != null) {
                String fileName = file.getAbsolutePath();

                String extension = "";
                // Everything from the last dot of the file name onward is treated as the extension,
                // e.g. "/tmp/report.csv" gives base "/tmp/report" and extension ".csv".
                if (file.getName().lastIndexOf(".") != -1) {
                    extension = fileName.substring(
                            fileName.lastIndexOf("."),
                            fileName.length());
                    fileName = fileName.substring(
                            0,
                            fileName.length() - extension.length());
                }
                // An extension is added only when the chosen name has no dot. For example,
                // "report" with the .txt filter becomes the filter's getExtension() value
                // appended. With a filter that is not a BrilafenFileFilter, such as the chooser's
                // all-files filter, "report" becomes "report.csv".
                if (extension.equals("")) {
                    if (fileFilter instanceof BrilafenFileFilter) {
                        BrilafenFileFilter brilafenFilter = (BrilafenFileFilter) fileFilter;
                        extension = brilafenFilter.getExtension();
                    } else {
                        extension = ".csv";
                    }
                }
                file = new File(fileName + extension);
            }
            return file;
        }
        return null;
    }
}
