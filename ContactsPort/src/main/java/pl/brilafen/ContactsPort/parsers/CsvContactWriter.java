package pl.brilafen.ContactsPort.parsers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import pl.brilafen.Jpa.contacts.Contact;

/**
 * Writes the 20-column layout that CsvContactReader reads when a line has 4 or more fields.
 */
public class CsvContactWriter extends ContactWriter {
    
    private final PrintWriter out;
    
    public CsvContactWriter(File destinationFile) throws IOException {
        out = new PrintWriter(new FileWriter(destinationFile));
    }
    
    /**
     * Semicolons are stripped from the text fields so values cannot shift columns. The groups
     * share the first column joined by commas, so the reader takes them as one group name.
     */
    @Override
    public void write(Contact c) {
        //contact[0;1] group,surname
        //contact[2;3] firstname,phonenumber
        //contact[4;5;6] comment,street,city
        //contact[7;8;9] zip,region,country
        //contact[10;11;12] companyname,nip,vocative
        //contact[13;14;15] gender,email,www
        //contact[16-19] field1-4
        out.write(getGroups(c) + ";"
                + c.getSurname().replace(";", "") + ";"
                + c.getFirstname().replace(";", "") + ";"
                + c.getPhonenumber().replace(";", "") + ";"
                + c.getComment().replace(";", "") + ";"
                + c.getStreet().replace(";", "") + ";"
                + c.getCity().replace(";", "") + ";"
                + c.getZip().replace(";", "") + ";"
                + c.getRegion().replace(";", "") + ";"
                + c.getCountry().replace(";", "") + ";"
                + c.getCompanyname().replace(";", "") + ";"
                + c.getNip().replace(";", "") + ";"
                + c.getVocative().replace(";", "") + ";"
                + c.getGender() + ";"
                + c.getEmail().replace(";", "") + ";"
                + c.getWww().replace(";", "") + ";"
                + c.getField1().replace(";", "") + ";"
                + c.getField2().replace(";", "") + ";"
                + c.getField3().replace(";", "") + ";"
                + c.getField4().replace(";", "")
                + System.getProperty("line.separator"));
        // Flushed after every contact so each line reaches the file at once.
        out.flush();
    }
    
    
    @Override
    public void close() throws IOException {
        if (out != null) {
            out.close();
        }
    }
}
