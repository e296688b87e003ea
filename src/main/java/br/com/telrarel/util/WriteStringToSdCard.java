/*
 * Appends text to a file under the external storage root. The folder is created when missing.
 */
package br.com.telrarel.util;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class WriteStringToSdCard {

    public static void writeLogStringToFile (String folderLocation, String filename, String dataToFile) {
        // The folder path is joined to the root with no separator, so it must start with one. For
        // example, "/logs" becomes the root followed by "/logs".
        folderLocation = String.format("%s%s", Environment.getExternalStorageDirectory().toString(), folderLocation);
        File folder1 = new File(folderLocation);
        if (!folder1.exists()) {
            folder1.mkdirs();
        }

        File myFile;
        Writer out;
        try  {
            myFile = new File(folderLocation, filename); // desired filename
            if (myFile != null && myFile.canWrite()) {
                myFile.createNewFile();
            }

            // FileWriter opens in append mode, so repeated calls add to the end of the file. It
            // also creates the file when it does not exist.
            out = new BufferedWriter(new FileWriter(myFile, true), 1024);
            try {
                out.write(dataToFile);
            } finally {
                // Closing in finally releases the file even when the write throws.
                out.close();
            }
        } catch (IOException e) {
            // IOException is only logged, so callers are never told that the write failed.
            Log.wtf("wtf", "wtf", e);
        }
    }
}
