/*
 * Helpers for a blocking HTTP request that sends form-encoded parameters and returns the response
 * text, for platform information and error dialogs, and for a shared day-granularity date format.
 */
package pl.brilafen.Util.net;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;

import pl.brilafen.Util.Logger;

public class Util {

    /**
     * Date format with the granularity of one day.
     */
    public static DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Sends the form-encoded parameters to the url.
     *
     * @return the trimmed body of the answer, "" when the request fails
     */
    public static String getURLResponse(String url, String method, String params) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod(method);
            // Connecting may take up to 10 s and each read up to 30 s, so an unreachable server
            // fails instead of blocking forever.
            con.setConnectTimeout(10000);
            con.setReadTimeout(30000);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = con.getOutputStream()) {
                // params is sent as given, so the caller must already have URL-encoded it.
                out.write(params.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder response = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    // Lines are rejoined with \n, so CRLF answers come back with \n, and the final
                    // trim drops the last newline.
                    response.append(line).append('\n');
                }
            }
            return response.toString().trim();
        } catch (Exception e) {
            Logger.getInstance().logError("Brak odpowiedzi z " + url, e);
            return "";
        }
    }

    public static void showInfoMessage(String message) {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.INFORMATION_MESSAGE));
    }

    public static void showErrorMessage(String message) {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE));
    }
}
