/*
 * Shows a list of strings as cards in a RecyclerView, each displaying its string with open, delete
 * and share controls. onCreateViewHolder inflates a row and MyViewHolder looks up its views once;
 * onBindViewHolder fills in the text and wires the card, delete and share views to the
 * VideoItemClick listener, passing that row's string. The listener has to be set through
 * setClickListener before any row is tapped, since the bound handlers call it without a check.
 */
package com.zenritix.ttomp3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenritix.ttomp3.R;

import java.util.ArrayList;

public class MyVideosAdapter extends RecyclerView.Adapter<MyVideosAdapter.MyViewHolder>{
    /**
     * Held by reference from the constructor, so changes the caller makes to this list show only
     * after the adapter is notified.
     */
    public ArrayList<String> modelArrayList;
    public Context context;
    public VideoItemClick clickListener;

    public MyVideosAdapter(Context ctx, ArrayList<String> modelArrayList){

        this.modelArrayList = modelArrayList;
        context = ctx;
    }

    @Override
    public int getItemCount() {
        return modelArrayList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is still
        // passed so the row gets proper layout params.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.creation_list, parent, false));
    }

    public void setClickListener(VideoItemClick videoItemClick) {
        this.clickListener = videoItemClick;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The position is captured at bind time, and each handler below reads the list at that
        // captured index when tapped.
        String model = modelArrayList.get(position);
        holder.text_audioName.setText(model);
        holder.cardItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener field is read when the click happens, so a listener set after
                // binding is still used.
                clickListener.onVideoItemClick(v,modelArrayList.get(position));

            }
        });

        holder.delete_mycreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onVideoItemDelete(v,modelArrayList.get(position));
            }
        });

        holder.share_mycreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickListener.onVideoItemShare(v,modelArrayList.get(position));

            }
        });
    }



    /**
     * Declared as a click listener, but the constructor registers no view with it; row taps go
     * through the handlers set in onBindViewHolder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public CardView  bac_magnitude;
        public ImageView delete_mycreate ,share_mycreate;
        public CardView cardItem;
        public TextView  text_audioName;
        public MyViewHolder(View view){
            super(view);
            // Views are looked up once per holder, so rebinding a recycled row does no repeated
            // findViewById.
            delete_mycreate =  itemView.findViewById(R.id.delete_mycreate);
            share_mycreate =  itemView.findViewById(R.id.share_mycreate);
            cardItem = itemView.findViewById(R.id.card_item);
            text_audioName = itemView.findViewById(R.id.text_audioName);
        }

        @Override
        public void onClick(View v) {
            if(clickListener!=null){
                // getAdapterPosition gives the row's current index at click time rather than the
                // index it had when bound.
                clickListener.onVideoItemClick(v,modelArrayList.get(getAdapterPosition()));
            }
        }


    }

}
