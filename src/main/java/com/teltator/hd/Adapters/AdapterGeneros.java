/*
 * Lists genres by name, one row per GenerosModel. Tapping a row opens AllPostActivity with
 * postType "movie" and that genre's term_id as generoId.
 */
package com.teltator.hd.Adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teltator.hd.Activities.AllPostActivity;
import com.teltator.hd.Models.GenerosModel;
import com.teltator.hd.R;

import java.util.ArrayList;

public class AdapterGeneros extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    public ArrayList<GenerosModel> arrayList;

    public AdapterGeneros(Activity activity, ArrayList<GenerosModel> arrayList) {
        this.activity = activity;
        this.arrayList = arrayList;

    }

    /**
     * getItemViewType returns these values, but onCreateViewHolder ignores viewType and always
     * inflates the genre row.
     */
    static final int VIEW_NATIVE = 1;
    private static final int VIEW_ITEM = 0;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = View.inflate(activity, R.layout.item_generos, null);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // Always true, since onCreateViewHolder only ever returns this ViewHolder type.
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final GenerosModel generosModel = arrayList.get(position);

            // The term_id is captured in a final local so the click listener uses this row's genre
            // id after binding.
            final String gId = generosModel.term_id;

            viewHolder.txt_title.setText(generosModel.name);


            viewHolder.ln_0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Intent mIntent = new Intent(activity, AllPostActivity.class);
                    // The post type is always "movie"; only the genre id differs between rows.
                    mIntent.putExtra("postType", "movie");
                    mIntent.putExtra("generoId", gId);
                    activity.startActivity(mIntent);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is reported as VIEW_NATIVE, but it still gets the same genre layout,
        // because creation does not check the type.
        return (arrayList.get(position) != null ? VIEW_ITEM : VIEW_NATIVE);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the genre row's views once per holder; binding sets only the title text and the
     * click listener on ln_0.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_title;
        ImageView img_item;
        LinearLayout ln_0;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_title = itemView.findViewById(R.id.txt_title);
            img_item = itemView.findViewById(R.id.img_item);
            ln_0 = itemView.findViewById(R.id.ln_0);

        }
    }


}
