/*
 * Background task that obtains a Google Cloud Messaging registration ID and posts it to the app
 * server. onPreExecute builds the dialog and the RequestHandler on the UI thread. doInBackground
 * then registers with the sender ID constant and calls insert, which sends the ID as the "regId"
 * form field. An IOException from that work is kept in thrownException, so onPostExecute, back on
 * the UI thread, shows an error toast instead.
 */
package com.sollevo.soul.model;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sollevo.soul.activity.MainActivity;
import com.sollevo.soul.helper.Gcm_Application_Constants;
import com.sollevo.soul.helper.RequestHandler;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.HashMap;

public class Register extends AsyncTask<String, Integer, String> {

    public static final String REG_ID = "regId";
    public static final String EMAIL_ID = "eMailId";

    GoogleCloudMessaging gcmObj;
    String regId = "";
    ProgressDialog prgDialog;
    RequestHandler rq;
    Context mContext;
    /**
     * Set only when doInBackground catches an IOException; onPostExecute reads it to choose
     * between the success path and the toast.
     */
    Exception thrownException;

    public Register(Context c) {
        mContext = c;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        prgDialog = new ProgressDialog(mContext);
        // Must exist before doInBackground calls insert, which uses rq.
        rq = new RequestHandler();
        prgDialog.setMessage("جاري التسجيل..");
        prgDialog.setCancelable(false);
    }

    @Override
    protected void onPostExecute(String s) {
        if (thrownException == null) {
            super.onPostExecute(s);
            Intent i = new Intent(mContext, MainActivity.class);
            i.putExtra("regId", regId);
        } else {
            Toast.makeText(mContext, "خطا", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String msg;
        try {
            // gcmObj starts null, so the first run of each instance always fetches an ID; if
            // register throws, insert is skipped.
            if (gcmObj == null) {
                gcmObj = GoogleCloudMessaging.getInstance(mContext);
                regId = gcmObj.register(Gcm_Application_Constants.GOOGLE_PROJ_ID);
            }// end if

            insert(regId);
            msg = "Registration ID :" + regId;

        } catch (IOException ex) {
            thrownException = ex;
            msg = "Error :" + ex.getMessage();
        }
        return msg;
    }

    /*
     * Insert the register ID of the application to the server by using POST method
     */
    public String insert(String id) {

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("regId", id);
        String result = rq.sendPostRequest(Gcm_Application_Constants.APP_SERVER_URL, data);
        System.out.println(result + "result");
        return result;
    }

}
