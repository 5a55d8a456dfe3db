/*
 * Lists the stream servers of one post and, on tap, opens a full-screen dialog that turns the
 * server's embed URL into playable quality entries. The server name picks the route: a "florencia"
 * server is POSTed to and answers with a JSON array of label and file pairs, while a "latam"
 * server is either rewritten straight into a details URL or loaded in a hidden WebView whose
 * redirect gives the video id for a details GET. Both routes fill fembedQualitiesArr and hand it,
 * with actionType, postType and postTitle, to an AdapterFembedQuality inside the dialog. When a
 * route's request fails or its answer can't be read, the dialog shows a report panel instead; when
 * the server answers with a failure flag, a report naming postId is also posted.
 */
package com.teltator.hd.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.NativeAdLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teltator.hd.Models.ModelFembedQuality;
import com.teltator.hd.Models.ModelStreamServers;
import com.teltator.hd.R;
import com.teltator.hd.Utils.AdmobNativeAds;
import com.teltator.hd.Utils.Constants;
import com.teltator.hd.Utils.FacebookNativeBannerAds;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

public class AdapterStreamServers extends RecyclerView.Adapter<AdapterStreamServers.ViewHolder> {
    private Activity activity;
    private ArrayList<ModelStreamServers> arrayList;
    private String actionType;
    private String postType;
    private String postTitle;
    private String postId;
    /**
     * Replaced with a new list at the start of each fetch, so the adapter shown in a dialog holds
     * only that fetch's entries.
     */
    private ArrayList<ModelFembedQuality> fembedQualitiesArr;

    public AdapterStreamServers(Activity activity, String actionType, String postType, String postTitle, String postId, ArrayList<ModelStreamServers> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;
        this.actionType = actionType;
        this.postType = postType;
        this.postTitle = postTitle;
        this.postId = postId;

    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.item_server_stream, null);
        return new ViewHolder(view);
    }

    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ModelStreamServers modelStreamServers = arrayList.get(position);
        // Quality is trimmed inside the brackets, so name "Alpha" with quality " HD " shows as
        // "Alpha (HD)".
        holder.txt_server_name.setText(modelStreamServers.serverName + " (" + modelStreamServers.serverQuality.trim() + ")");
        holder.txt_server_lang.setText(modelStreamServers.serverLang);

        // A row named "404 NOT FOUND" has no click listener, so it cannot open the dialog.
        if (!modelStreamServers.serverName.equals("404 NOT FOUND")) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.d("RESULT ERROR", modelStreamServers.serverUrl);
                    showDialog(modelStreamServers.serverName, modelStreamServers.serverUrl);

                }
            });
        } else {
            // Holders are recycled, so a listener left from a clickable row has to be cleared here
            // or the dead row would still open the dialog.
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Builds a new dialog on each tap: it picks an ad, starts the fetch that fits the server name,
     * wires the report button, then shows the dialog.
     */
    private void showDialog(String server, String serverEmbed) {

        Dialog dialog = new Dialog(activity, R.style.FullDialog);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.dialog_select_quality, null);
        dialog.setContentView(dialogView);

        ImageView close = dialogView.findViewById(R.id.close_dialog);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RecyclerView recyclerView = dialogView.findViewById(R.id.recycler_view_dialog);
        LinearLayout ln_report = dialogView.findViewById(R.id.ln_report);
        LinearLayout ln_items = dialogView.findViewById(R.id.ln_items);
        LinearLayout report = dialogView.findViewById(R.id.ln_report_btn);

        // Loads a native ad into the dialog's matching container by ADS_TYPE; with any other value
        // the dialog has no ad.
        if (Constants.ADS_TYPE.equals("google")) {
            FrameLayout framelayout = dialogView.findViewById(R.id.fl_adplaceholder);
            AdmobNativeAds.loadSmallBanner(activity, framelayout);
        } else if (Constants.ADS_TYPE.equals("facebook")) {
            NativeAdLayout nativeAdLayout = dialogView.findViewById(R.id.native_banner_ad_container);
            FacebookNativeBannerAds.loadNativeAd(activity, nativeAdLayout);
        }

        // Matching is a lower-cased substring test, and "florencia" is tried first, so a name
        // holding both words takes the POST route; a name holding neither starts no fetch and
        // leaves the dialog's panels as the layout sets them.
        if (server.toLowerCase().contains("florencia")) {
            getFembedQuality(dialogView, recyclerView, serverEmbed, ln_report, ln_items, dialog);
        } else {
            if (server.toLowerCase().contains("latam")) {

                // Embed URLs already in the direct embed form skip the WebView and go to the else
                // branch.
                if (!serverEmbed.contains("https://damedamehoy.xyz/embed.php")) {
                    // Index 1 is the text between the first and second "h=", so
                    // "x/ir/goto_ddh.php?h=abc" splits into "x/ir/goto_ddh.php?" and "abc", and
                    // "abc" is the hash put into the rebuilt URL.
                    String[] cuevanaUrlArr = serverEmbed.split("h=");
                    String cuevanaUrl = "";

                    // The three path markers are tried in this order; the third maps to the same
                    // index endpoint as the second.
                    if (serverEmbed.contains("/ir/goto_ddh.php")) {
                        cuevanaUrl = "https://api.cuevana3.io/ir/goto_ddh.php?h=" + cuevanaUrlArr[1];
                    } else if (serverEmbed.contains("/sc/index.php")) {
                        cuevanaUrl = "https://api.cuevana3.io/sc/index.php?h=" + cuevanaUrlArr[1];
                    } else if (serverEmbed.contains("/ir/player.ph")) {
                        cuevanaUrl = "https://api.cuevana3.io/sc/index.php?h=" + cuevanaUrlArr[1];
                    }

                    // The WebView is used to follow the server's redirects rather than to show a
                    // page.
                    WebView webview = dialogView.findViewById(R.id.webviewDecode);

                    webview.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // For the goto form, a redirect URL with a part after "#" is read
                            // instead of followed: that part becomes the video id for the details
                            // request. Any other URL is followed.
                            if (serverEmbed.contains("/ir/goto_ddh.php") && url.split("#").length > 1) {
                                
                                String[] googleLinkArr = url.split("#");

                                String googleVideoUrl = "https://damedamehoy.xyz/details.php?v=" + googleLinkArr[1];
                                getCuGooQuality(dialogView, recyclerView, serverEmbed, googleVideoUrl, ln_report, ln_items, dialog);
                            } else {
                                view.loadUrl(url);
                            }
                            return false;

                        }
                    });

                    webview.loadUrl(cuevanaUrl);
                    webview.getSettings().setJavaScriptEnabled(true);
                } else {
                    // Only the page name changes and the query is kept, so an embed URL ending
                    // "embed.php?v=xyz" becomes one ending "details.php?v=xyz".
                    String googleVideoUrl = serverEmbed.replace("https://damedamehoy.xyz/embed.php", "https://damedamehoy.xyz/details.php");

                    getCuGooQuality(dialogView, recyclerView, serverEmbed, googleVideoUrl, ln_report, ln_items, dialog);
                }

            }
        }

        // Opens the link held in Constants in an outside viewer and closes the dialog.
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.INSTAGRAM_URL));
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * POSTs to the embed URL and expects a JSON body with a boolean "success" and, when true, a
     * "data" array of objects with "label" and "file" strings.
     */
    private void getFembedQuality(View dialogView, RecyclerView recyclerView, String serverEmbed, LinearLayout ln_report, LinearLayout ln_items, Dialog dialog) {
        LottieAnimationView lottieAnimationView = dialogView.findViewById(R.id.animation_view);
        lottieAnimationView.setVisibility(View.VISIBLE);

        fembedQualitiesArr = new ArrayList<ModelFembedQuality>();
        // The two arguments are the ports used for http and https.
        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        client.post(serverEmbed, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String response = new String(responseBody);
                Log.d("RES", response);
                try {
                    JsonObject jsonObject = JsonParser.parseString(response).getAsJsonObject();
                    // "success" false posts a report and shows the report panel; a missing field
                    // or a body that isn't a JSON object throws into the catch, which shows the
                    // panel without posting a report.
                    if (jsonObject.get("success").getAsBoolean()) {
                        JsonArray videoUrls = jsonObject.getAsJsonArray("data");
                        // Each array element gives one entry, so a "data" array of two objects
                        // yields two quality rows in the order the server sent them.
                        for (int i = 0; i < videoUrls.size(); i++) {
                            JsonObject data = videoUrls.get(i).getAsJsonObject();
                            Log.e("RES", data.get("label").getAsString() + data.get("file").getAsString());
                            fembedQualitiesArr.add(new ModelFembedQuality(data.get("file").getAsString(), data.get("label").getAsString()));
                        }

                        // The list is filled now, but ln_items, which holds it, stays hidden until
                        // the timer below ends.
                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
                        AdapterFembedQuality fileAdapter = new AdapterFembedQuality(activity, actionType, postType, postTitle, fembedQualitiesArr, dialog);
                        recyclerView.setAdapter(fileAdapter);


                        // Runs for 2000 ms with empty 1000 ms ticks, so the loading animation
                        // stays up about two seconds after the list is ready before the items
                        // replace it.
                        new CountDownTimer(2000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {

                                lottieAnimationView.setVisibility(View.GONE);
                                ln_report.setVisibility(View.GONE);
                                ln_items.setVisibility(View.VISIBLE);
                            }
                        }.start();


                        Log.e("RES", fembedQualitiesArr.toString());
                    } else {
                        sendReportPost(serverEmbed);
                        lottieAnimationView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        ln_items.setVisibility(View.GONE);
                        ln_report.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    lottieAnimationView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    ln_items.setVisibility(View.GONE);
                    ln_report.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure shows the report panel without posting a report.
                lottieAnimationView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                ln_items.setVisibility(View.GONE);
                ln_report.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * GETs the details URL and expects a JSON body with an int "status" and, when it is 200, a
     * "file" string; that one file becomes a single entry labelled "HD". A report posted from here
     * names the original embed URL, not the details URL.
     */
    private void getCuGooQuality(View dialogView, RecyclerView recyclerView, String serverEmbed, String googleServerEmbed, LinearLayout ln_report, LinearLayout ln_items, Dialog dialog) {
        LottieAnimationView lottieAnimationView = dialogView.findViewById(R.id.animation_view);
        lottieAnimationView.setVisibility(View.VISIBLE);

        fembedQualitiesArr = new ArrayList<ModelFembedQuality>();
        AsyncHttpClient client = new AsyncHttpClient(80, 443);
        client.get(googleServerEmbed, new AsyncHttpResponseHandler() {



            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String response = new String(responseBody);
                Log.d("RES", response);
                try {
                    JsonObject jsonObject = JsonParser.parseString(response).getAsJsonObject();

		            // This is the status field inside the JSON body, apart from the HTTP status
		            // code the handler gets.
		            int status = jsonObject.get("status").getAsInt();

		            if (status == 200) {
		                Log.e("RES", jsonObject.get("status").getAsString() +  jsonObject.get("file").getAsString());
		                fembedQualitiesArr.add(new ModelFembedQuality(jsonObject.get("file").getAsString(), "HD"));

                        recyclerView.setVisibility(View.VISIBLE);
                        recyclerView.setLayoutManager(new GridLayoutManager(activity, 1));
                        AdapterFembedQuality fileAdapter = new AdapterFembedQuality(activity, actionType, postType, postTitle, fembedQualitiesArr, dialog);
                        recyclerView.setAdapter(fileAdapter);


                        new CountDownTimer(2000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {

                                lottieAnimationView.setVisibility(View.GONE);
                                ln_report.setVisibility(View.GONE);
                                ln_items.setVisibility(View.VISIBLE);
                            }
                        }.start();


                        Log.e("RES", fembedQualitiesArr.toString());
                    } else {
                        sendReportPost(serverEmbed);
                        lottieAnimationView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        ln_items.setVisibility(View.GONE);
                        ln_report.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    lottieAnimationView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    ln_items.setVisibility(View.GONE);
                    ln_report.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // As in the POST route, a failed request only switches the dialog to the report
                // panel.
                lottieAnimationView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                ln_items.setVisibility(View.GONE);
                ln_report.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Posts the post id and a comment naming the broken URL as form fields to
     * Constants.REPORT_URL; both outcomes are ignored, so nothing is retried or shown to the user.
     */
    private void sendReportPost(String serverUrl) {
        RequestParams params = new RequestParams();
        params.put("movie", postId);
        params.put("comments", "Esta Url No Funciona: " + serverUrl);

        AsyncHttpClient client = new AsyncHttpClient(80,443);
        client.post(Constants.REPORT_URL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
            }
        });
    }

    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * The quality view is looked up, but onBindViewHolder shows the quality inside the name text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_server_name, txt_server_lang, txt_server_quality;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_server_name = itemView.findViewById(R.id.txt_server_name);
            txt_server_lang = itemView.findViewById(R.id.txt_server_lang);
            txt_server_quality = itemView.findViewById(R.id.txt_server_quality);
        }

    }

}
