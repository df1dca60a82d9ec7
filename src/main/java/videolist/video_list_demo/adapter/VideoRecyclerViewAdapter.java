/*
 * Feeds BaseVideoItem entries into a RecyclerView: each item creates its own row view and, on
 * bind, fills a VideoViewHolder using the shared VideoPlayerManager. Binding the last position
 * calls the subclass's load(), and every bound holder is appended to boundHolders.
 */
package videolist.video_list_demo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import utils.DynamicHeight;

import video_player_manager.manager.VideoPlayerManager;

import videolist.video_list_demo.adapter.holders.VideoViewHolder;
import videolist.video_list_demo.adapter.items.BaseVideoItem;

public abstract class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoViewHolder> {

    /**
     * The caller's list is kept by reference, so getItemCount and binds see changes made through
     * it.
     */
    private final List<BaseVideoItem> mList;
    private final VideoPlayerManager mVideoPlayerManager;
    private final Context mContext;
    private  VideoViewHolder myviewHolder;
    private int totalHight=0;
    DynamicHeight dynamicHeight;
    ArrayList<VideoViewHolder> boundHolders;
    public VideoRecyclerViewAdapter(VideoPlayerManager videoPlayerManager, Context context, List<BaseVideoItem> list,DynamicHeight dynamicHeight) {
        mVideoPlayerManager = videoPlayerManager;
        mContext = context;
        mList = list;
        totalHight =0;
        this.dynamicHeight=dynamicHeight;
        boundHolders=new ArrayList<>();
    }

    public abstract void load();

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type is used directly as an index into mList.
        BaseVideoItem baseVideoItem = mList.get(viewType);
        // The width passed is the full display width in pixels, e.g. 1080 on a 1080-pixel-wide
        // screen, whatever the parent's width.
        View resultView = baseVideoItem.createView(viewGroup,
                mContext.getResources().getDisplayMetrics().widthPixels);
        // Only the most recently created holder is remembered here.
        setMyviewHolder(new VideoViewHolder(resultView));
        return getMyviewHolder();
    }

    public void setItemToPostion(BaseVideoItem baseVideoItem, int itemPosition) {
        // List.set throws IndexOutOfBoundsException unless 0 <= itemPosition < size;
        // notifyItemChanged then rebinds just that row.
        mList.set(itemPosition, baseVideoItem);
        notifyItemChanged(itemPosition);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder viewHolder, int position) {
        // Appended on each bind, so a recycled holder bound again appears more than once.
        boundHolders.add(viewHolder);
        BaseVideoItem item = mList.get(position);
        // The last flag is true only for the final position, e.g. position 9 of 10 items.
        item.update(position, viewHolder, mVideoPlayerManager,position >= getItemCount() - 1);
        // reaching the last item triggers loading more
        if(position >= getItemCount() - 1){
           load();
        }
    }

    public void stopPlayBack(int postion) {
         mList.get(postion).stopPlayback(mVideoPlayerManager);
         // A full data change is signalled, so every visible row is rebound after the stop.
         notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public int getTotalHight() {
        return totalHight;
    }

    public void setTotalHight(int totalHight) {
        this.totalHight = totalHight;
    }

    public VideoViewHolder getMyviewHolder() {
        return this.myviewHolder;
    }

    public void setMyviewHolder(VideoViewHolder myviewHolder) {
        this.myviewHolder = myviewHolder;
    }
}
