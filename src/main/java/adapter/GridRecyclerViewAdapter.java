/*
 * Shows a profile grid. Position 0 is a header view built from the first item's user ID and
 * nickname, and every other position is an image tile that opens the video page for its item.
 * getItemViewType returns the position, so onCreateViewHolder receives the position and chooses
 * header or tile and the tile's margin from it, and a holder is only reused for the position it
 * was created for. Binding the last position calls the subclass's load.
 */
package adapter;

import activities.VideoPageActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.obmevia.library.view.SuperImageView;

import java.util.List;

import objects.VideoObject;

import view.MyProfilTopView;

public abstract class GridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private List<VideoObject> objects;
    Context context;

    public GridRecyclerViewAdapter(Context context, List<VideoObject> objects) {
        mInflater = LayoutInflater.from(context);
        this.objects = objects;
        this.context = context;

    }


    // inflates the row layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder viewHolder;
        if (position == 0) {
            View view = new MyProfilTopView(context, objects.get(0).getUserID(), objects.get(0).getUserNickName());
            viewHolder = new HeaderViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.row_my_profil_img, parent, false);

            viewHolder = new ViewHolder(view);
            if (position % 2 == 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.334), (int) (App.screenHeight * 0.224));
                layoutParams.setMargins(0, 0, 0, (int) (App.screenWidth * 0.003));
                ((ViewHolder) viewHolder).warp_all.setLayoutParams(layoutParams);
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (App.screenWidth * 0.334), (int) (App.screenHeight * 0.224));
                layoutParams.setMargins(0, 0, (int) (App.screenWidth * 0.0058), (int) (App.screenWidth * 0.003));
                ((ViewHolder) viewHolder).warp_all.setLayoutParams(layoutParams);
            }

        }
        return viewHolder;
    }

    // binds the data to the view in each row
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Tiles whose item ID is "-99" get no image or click, only a white background; the header
        // at position 0 is never bound.
        if (position != 0 && !objects.get(position).getID().equals("-99")) {

            ((ViewHolder) holder).img.setImageUrl(objects.get(position).getImageFile());

            ((ViewHolder) holder).img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video ID is read from the list when tapped, not when bound.
                    context.startActivity(new Intent(context, VideoPageActivity.class).putExtra("videoId", objects.get(position).getID()));
                }
            });
        } else if (objects.get(position).getID().equals("-99")) {
            ((ViewHolder) holder).warp_all.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        // Fires each time the last position is bound, including when it is scrolled back into
        // view, so load may run more than once for the same end.
        if (position >= getItemCount() - 1) {
            load();
        }
    }

    public abstract void load();

    // every position is its own view type, so onCreateViewHolder receives the position
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return objects.size();
    }

    /**
     * Returns the raw item, so position 0 gives the item that also supplies the header's user.
     */
    public VideoObject getItem(int position) {
        return objects.get(position);
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout warp_all;
        SuperImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            warp_all = (RelativeLayout) itemView.findViewById(R.id.warp_all);

            img = (SuperImageView) itemView.findViewById(R.id.img);

        }

    }

    /**
     * Keeps no view references, since the header view receives its data through its constructor.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);

        }

    }


}
