package pl.brilafen.Helper;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.MalformedInputException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

import pl.brilafen.Util.Logger;

/**
 * Opens the PDF instruction, downloading it first when it is missing or older than the release date.
 * 
 */
@ActionID(category = "Help", id = "pl.brilafen.Helper.Helper")
@ActionRegistration(displayName = "#CTL_Helper")
@ActionReference(path = "Menu/Help", position = 100)
public class Helper implements ActionListener {
    private final ResourceBundle bundle = ResourceBundle.getBundle("pl/brilafen/Helper/Bundle");
    private final String pathAppData = System.getenv("APPDATA") + File.separator + ".brilafen" + File.separator;

    @Override
    public void actionPerformed(ActionEvent e) {
        File pdfFile = new File(pathAppData + bundle.getString("instruction"));

        Date release = new Date();
        try {
            release = new SimpleDateFormat("dd-MM-yyyy").parse(bundle.getString("release"));
        } catch (ParseException pe) {
            // keep the current date
        }

        //if file does not exists or need to upgrade then download new one...
        if (!pdfFile.exists()) {
            saveUrlFile("http://files.example/download/117/" + bundle.getString("instruction"), bundle.getString("instruction"));
        } else if (release.after(new Date(pdfFile.lastModified()))) {
            saveUrlFile("http://files.example/download/117/" + bundle.getString("instruction"), bundle.getString("instruction"));
        }

        //if file exists in local disk (no matter if it is up to date or not) then open it...
        if (pdfFile.exists()) {
            try {
                if (Desktop.isDesktopSupported()) {
                    Desktop.getDesktop().open(pdfFile);
                    return;
                }
            } catch (IOException ioe) {
                Logger.getInstance().logError("", ioe);
            }
        }
        NotifyDescriptor nd = new NotifyDescriptor.Message(bundle.getString("pdfCanNotBeOpen"), NotifyDescriptor.ERROR_MESSAGE);
        DialogDisplayer.getDefault().notify(nd);
        Logger.getInstance().logError("File does not exists!", null);
    }

    private void saveUrlFile(String remoteFile, String localFile) {
        try {
            URL url = new URL(remoteFile);

            URLConnection con = url.openConnection();
            con.connect();
            // opened before the file is touched, so a failed download leaves no empty file behind
            BufferedInputStream bis = new BufferedInputStream(con.getInputStream());

            File file = new File(pathAppData + localFile);
            file.getParentFile().mkdirs();
            if (!file.exists()) {
                file.createNewFile();
            }

            //bis -> bos -> file
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            int i;
            while ((i = bis.read()) != -1) {
                bos.write(i);
            }
            bos.close();
            bis.close();
        } catch (MalformedInputException mie) {
            Logger.getInstance().logError("", mie);
        } catch (IOException ioe) {
            Logger.getInstance().logError("", ioe);
        }
    }
}
