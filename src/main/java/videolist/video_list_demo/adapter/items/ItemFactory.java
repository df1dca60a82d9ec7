package videolist.video_list_demo.adapter.items;

import android.app.Activity;
import android.content.Context;

import objects.VideoObject;

import video_player_manager.manager.VideoPlayerManager;
import video_player_manager.meta.MetaData;

public class ItemFactory {

    /**
     * Always returns a new AssetVideoItem built from the player manager, video object, the list it
     * is shown in (from) and context.
     */
    public static BaseVideoItem createItemFromAsset(VideoObject videoObject, Activity activity, VideoPlayerManager<MetaData> videoPlayerManager, String from, Context context){
        return new AssetVideoItem(videoPlayerManager, videoObject, from,context);
    }
}
