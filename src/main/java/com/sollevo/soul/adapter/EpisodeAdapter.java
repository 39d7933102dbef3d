/*
 * Binds a list of Episode objects to RecyclerView rows and turns touches on those rows into click
 * callbacks. Each holder inflates episode_row and keeps its num and name text views. The list is
 * held by reference, not copied, so the caller's later changes appear after a notify call.
 * RecyclerTouchListener is added to the RecyclerView on its own and reports the touched row's
 * adapter position through ClickListener.
 */
package com.sollevo.soul.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollevo.soul.R;
import com.sollevo.soul.model.Episode;

import java.util.List;

public class EpisodeAdapter extends RecyclerView.Adapter<EpisodeAdapter.MyViewHolder> {

    private Context mContext;
    private List<Episode> episodeList;

    public EpisodeAdapter(Context context, List<Episode> episodeList) {
        this.mContext = context;
        this.episodeList = episodeList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView num, name;

        public MyViewHolder(View view) {
            super(view);
            num = (TextView) view.findViewById(R.id.num);
            name = (TextView) view.findViewById(R.id.name);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so the row gets its layout params.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.episode_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Episode episode = episodeList.get(position);
        // getNum returns a String, so setText shows it as text. An int passed here would be read
        // as a resource id.
        holder.num.setText(episode.getNum());
        holder.name.setText(episode.getName());
    }

    @Override
    public int getItemCount() {
        return episodeList.size();
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap on a row into onClick and a long press into onLongClick, with the row's adapter
     * position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returns true so that the detector's onTouchEvent reports a tap, which
            // onInterceptTouchEvent turns into onClick. Long presses are delivered from here
            // instead.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector is called first, so it sees every event even when no row lies under the
            // finger. A tap on empty space between rows gives no callback. getChildAdapterPosition
            // can give NO_POSITION (-1) for a row that is being removed.
            if (gestureDetector.onTouchEvent(e) && child != null) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false leaves every event to the RecyclerView, so scrolling still works
            // alongside the click detection.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
