/*
 * Reads a semicolon-separated text file in which each line becomes one contact and an optional
 * group name. The constructor counts the lines in a first pass, so size and hasNext work from that
 * count; it then opens a second reader that next consumes line by line. parseLine splits a line
 * into up to 20 columns, picks a layout from the column count, validates it, checks for a
 * duplicate through the base class and fills the remaining fields. writeErrorLine appends messages
 * to a report file in the temp directory, created on first use.
 */
package pl.brilafen.ContactsPort.parsers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.util.Date;

import org.openide.util.Exceptions;

import pl.brilafen.ContactsPort.Bundle;
import pl.brilafen.Jpa.contacts.Contact;

public class CsvContactReader extends ContactReader {
    
    private final File file;
    private File errorFile;
    private final BufferedReader br;
    private BufferedWriter bwE;
    private int linesCount = 0;
    private int currentLine = 0;
    
    public CsvContactReader(File file) throws IOException {
        this.file = file;
        // LineNumberReader counts line terminators while skipping to the end; adding one counts a
        // last line that has no terminator, e.g. "a\nb" gives 1 + 1 = 2.
        LineNumberReader reader = new LineNumberReader(new FileReader(file));
        reader.skip(Long.MAX_VALUE);
        linesCount = reader.getLineNumber() + 1;
        reader.close();
        // Both readers use the platform default charset.
        FileInputStream fstream = new FileInputStream(file);
        DataInputStream in = new DataInputStream(fstream);
        br = new BufferedReader(new InputStreamReader(in));
    }
    
    @Override
    public boolean hasNext() {
        // Iteration ends on the precomputed count, not on readLine returning null.
        return currentLine < linesCount;
    }
    
    @Override
    public Object next() {
        try {
            return br.readLine();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        } finally {
            // The counter advances in finally, so a failed read still moves toward the end and
            // hasNext cannot loop forever.
            currentLine++;
        }
    }
    
    @Override
    public int size() {
        return linesCount;
    }
    
    @Override
    public void close() {
        try {
            if (br != null) {
                br.close();
            }
            
            if (bwE != null) {
                bwE.close();
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    @Override
    public void writeErrorLine(String message) {
        try {
            if (bwE == null) {
                // The file is created lazily, so a run without errors leaves errorFile null and
                // creates no file.
                errorFile = new File(System.getProperty("java.io.tmpdir"), "Import_error_report_" + sdf.format(new Date()) + ".txt");
                FileOutputStream fos = new FileOutputStream(errorFile);
                bwE = new BufferedWriter(new OutputStreamWriter(fos));
            }
            // Lines end with CRLF regardless of platform.
            bwE.write(message + "\r\n");
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    @Override
    public File getErrorFile() {
        return errorFile;
    }
    
    @Override
    public void parseLine(Object object, boolean switchGroup) throws Exception {
        // Both fields are cleared first, so a declined duplicate or a non-String item leaves
        // getContact returning null.
        contact = null;
        contactgroup = null;
        if (object instanceof String) {
            String line = (String) object;
            // An empty line is an error rather than a silent skip.
            if (line.equals("")) {
                throw new Exception(Bundle.BUNDLE.getString("error1"));
            }
            //split the line into its fields
            String[] result = new String[20];
            for (int j = 0; j < result.length; j++) {
                result[j] = "";
            }
            // split drops trailing empty fields, so "Smith;123;;" has 2 fields and takes the
            // surname-and-phone layout; every double quote in a field is removed, not only the
            // surrounding ones.
            String[] resultTemp = line.split(";");
            for (int j = 0; j < resultTemp.length; j++) {
                resultTemp[j] = resultTemp[j].replace("\"", "");
            }
            // Copying into the 20-slot array pads missing columns with "", so the setters below
            // never receive null.
            System.arraycopy(resultTemp, 0, result, 0, resultTemp.length);
            
            String groupName = null;
            
            Contact cTemp = new Contact();
            
            // The layout follows the column count: 1 is phone; 2 is surname, phone; 3 is group,
            // surname, phone; 4 or more is group, surname, firstname, phone, followed by the extra
            // columns 4 to 19.
            if (resultTemp.length == 1) {
                cTemp.setPhonenumber(result[0], true);
                cTemp.setFirstname("");
            } else if (resultTemp.length == 2) {
                cTemp.setSurname(result[0]);
                cTemp.setPhonenumber(result[1], true);
                cTemp.setFirstname("");
            } else if (resultTemp.length == 3) {
                groupName = result[0];
                cTemp.setSurname(result[1]);
                cTemp.setPhonenumber(result[2], true);
                cTemp.setFirstname("");
            } else {
                groupName = result[0];
                cTemp.setSurname(result[1]);
                cTemp.setFirstname(result[2]);
                cTemp.setPhonenumber(result[3], true);
            }
            
            if (cTemp.getPhonenumber() == null || cTemp.getPhonenumber().equals("")) {
                throw new Exception(Bundle.BUNDLE.getString("error2"));
            }
            
            // All 20 slots are limited to 40 characters except column 4, the comment.
            for (int i = 0; i < result.length; i++) {
                String str = result[i];
                if (i != 4 && str.length() > 40) {
                    throw new Exception(Bundle.BUNDLE.getString("error3"));
                }
            }
            
            // The group stays null for the one- and two-column layouts.
            if (groupName != null) {
                contactgroup = groupName.trim();
            }
            
            Contact c = checkExists(cTemp, contactgroup);
            if (c == null) {
                c = cTemp;
            } else {
                // On a declined overwrite the method returns with contact still null, so the line
                // is left out.
                if (!override) {
                    return;
                } else {
                    // Overwriting keeps the stored phone number and takes only the names from the
                    // line.
                    c.setSurname(cTemp.getSurname());
                    c.setFirstname(cTemp.getFirstname());
                }
            }
            
            // Extra columns are applied to new and overwritten contacts alike, so empty columns
            // replace existing values with "".
            c.setComment(result[4]);
            c.setStreet(result[5]);
            c.setCity(result[6]);
            c.setZip(result[7]);
            c.setRegion(result[8]);
            c.setCountry(result[9]);
            c.setCompanyname(result[10]);
            c.setNip(result[11]);
            c.setVocative(result[12]);
            //result[13] gender
            if (result[13] != null && !result[13].equals("")) {
                c.setGender(Integer.parseInt(result[13]));
            }
            c.setEmail(result[14]);
            c.setWww(result[15]);
            c.setField1(result[16]);
            c.setField2(result[17]);
            c.setField3(result[18]);
            c.setField4(result[19]);
            
            // The contact is published only after every step has succeeded.
            contact = c;
        }
    }
}
