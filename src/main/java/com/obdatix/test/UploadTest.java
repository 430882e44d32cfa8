/*
 * Background task that posts one multipart form to a URL. It returns "OK" after reading the reply,
 * or "Failed" on an I/O error. params must hold nine values in order: the URL, the image file
 * path, then DateTaken, Region, Pathology, Disorder, Notes, Mode and SessionId.
 */
package com.obdatix.test;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class UploadTest extends AsyncTask<String, String, String> {


    @Override
    protected String doInBackground(String... params) {
        String charset = "UTF-8";
        File uploadFile1 = new File(params[1]);
        String requestURL = params[0];


        try {
            // The numbered log lines show how far the request got before any failure.
            Log.d("MultipartTest", "1");
            MultipartUtility multipart = new MultipartUtility(requestURL, charset);

            multipart.addHeaderField("Content-Type", "multipart/form-data;");

            Log.d("MultipartTest", "2");


            multipart.addFormField("DateTaken", params[2]);
            multipart.addFormField("Region", params[3]);
            multipart.addFormField("Pathology", params[4]);
            multipart.addFormField("Disorder", params[5]);
            multipart.addFormField("Notes", params[6]);
            multipart.addFormField("Mode", params[7]);
            multipart.addFormField("SessionId", params[8]);

            Log.d("MultipartTest", "3");
            multipart.addFilePart("file_input", uploadFile1);

            Log.d("MultipartTest", "4");
            List<String> response = multipart.finish();
            Log.d("MultipartTest", "5");
            System.out.println("SERVER REPLIED:");
            Log.d("MultipartTest", "6");
            for (String line : response) {
                Log.d("MultipartTest", line);
                System.out.println(line);
            }
            Log.d("MultipartTest", "7");
            return "OK";
        } catch (IOException ex) {
            System.err.println(ex);
        }

        return "Failed";
    }
}
