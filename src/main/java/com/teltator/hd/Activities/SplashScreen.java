/*
 * Startup screen that fetches the remote config, stores the ad type and login flag in static
 * fields of Constants, and then either shows a promotional dialog or goes on to the main screen.
 * initMainActivity is the one path forward. It first requires WRITE_EXTERNAL_STORAGE and requests
 * it when missing; onRequestPermissionsResult calls it again unless the grant was denied. With the
 * permission held, it opens BottomNavActivity through the AdMob or Facebook interstitial helper,
 * or directly, depending on ADS_TYPE.
 */
package com.teltator.hd.Activities;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.teltator.hd.R;
import com.teltator.hd.Utils.AdmobInterstitialAds;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.FacebookInterstitialAds;

import cz.msebera.android.httpclient.Header;

public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        getConfigs();

    }

    private void getConfigs() {
        // Client set to use port 80 for plain HTTP.
        AsyncHttpClient client = new AsyncHttpClient(80);
        client.get(Constants.getApiRoute("config"), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String jsonString = new String(responseBody);
                Log.d("RESgetConfigs", jsonString + Constants.getApiRoute("config"));
                try {

                    JsonObject jsonObject = JsonParser.parseString(jsonString).getAsJsonObject();

                    //get ad
                    Constants.ADS_TYPE = jsonObject.get("monetization_type").getAsString();
                    // Stored in a static field of Constants beside ADS_TYPE, so the value outlives
                    // this activity.
                    Constants.VERIFICATION_STATUS = jsonObject.get("showlogin").getAsBoolean();

                    // "splashCanClose" and "splashObj" are read only when showSplash is true. A
                    // missing key there also lands in the catch and continues startup.
                    if(jsonObject.get("showSplash").getAsBoolean()){
                        JsonObject splashObj = jsonObject.getAsJsonObject("splashObj");
                        showDialogSplash(splashObj.get("url").getAsString(), splashObj.get("image").getAsString(), jsonObject.get("splashCanClose").getAsBoolean());
                    }else{
                        initMainActivity();
                    }



                } catch (Exception e) {
                    Log.d("RESgetConfigs 2", e.toString());
                    e.printStackTrace();
                    // On a malformed or incomplete config, and on network failure below, startup
                    // continues with whatever ADS_TYPE already holds.
                    initMainActivity();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("RESgetConfigs", error.toString());
                initMainActivity();
            }
        });
    }

    private void initMainActivity() {

        if (checkPermission()) {

            // Only the exact strings "google" and "facebook" choose an ad helper; any other value
            // opens the main screen with no interstitial.
            if (Constants.ADS_TYPE.equals("google")) {
                AdmobInterstitialAds.showInterstitialAdsToActivity(SplashScreen.this, BottomNavActivity.class, true);
            } else if (Constants.ADS_TYPE.equals("facebook")) {
                FacebookInterstitialAds facebookInterstitialAds = new FacebookInterstitialAds(SplashScreen.this);
                facebookInterstitialAds.facebookInterstitialAdToActivity(SplashScreen.this, BottomNavActivity.class, true);
            } else {
                startActivity(new Intent(SplashScreen.this, BottomNavActivity.class));
                // Finishing removes the splash from the back stack, so back from the main screen
                // does not return here.
                finish();
            }
        }else {
            requestPermission();
        }
    }

    private void showDialogSplash(String url, String image, Boolean canClose) {
        // Full-screen dialog filled with the inflated dialog_splash layout.
        Dialog dialog = new Dialog(SplashScreen.this, R.style.FullDialog);

        View view = getLayoutInflater().inflate(R.layout.dialog_splash, null);
        dialog.setContentView(view);

        ImageView close = view.findViewById(R.id.img_close);
        // When the dialog cannot be closed, its close button is hidden, back does not cancel it,
        // and a dismiss never advances to the main screen.
        if(canClose){
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
        }else{
            close.setVisibility(View.GONE);
            dialog.setCancelable(false);
        }


        ImageView splash = view.findViewById(R.id.img_splash);
        Glide.with(SplashScreen.this)
                .load(image)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(splash);

        // Tapping the image opens the URL in whatever app handles ACTION_VIEW. The dialog stays
        // open.
        splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        });

        // Closing with the button or with back both end in dismiss, so either one continues
        // startup when closing is allowed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(canClose){
                    initMainActivity();
                }
            }
        });

        dialog.show();
    }

    private boolean checkPermission() {
        return ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Both branches request the same permission with request code 1; when a rationale is due,
        // a toast explaining it is shown first.
        if (ActivityCompat.shouldShowRequestPermissionRationale(SplashScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getApplicationContext(), getString(R.string.allow_permission_text), Toast.LENGTH_LONG).show();
            ActivityCompat.requestPermissions(SplashScreen.this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            ActivityCompat.requestPermissions(SplashScreen.this, new String[]{WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // A denial shows a toast and stops startup here. An empty result array, as when
                // the request is interrupted, takes the else branch, and initMainActivity checks
                // the permission again and may ask once more.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), "Permission Denied, You cannot use local drive .", Toast.LENGTH_LONG).show();
                } else {
                    initMainActivity();
                }
                break;
        }
    }

}
