package videolist.video_list_demo.adapter.items;

import android.app.Activity;
import android.content.Context;

import objects.VideoObject;

import video_player_manager.manager.VideoPlayerManager;
import video_player_manager.meta.MetaData;

public class ItemFactory {

    /**
     * Always returns a new AssetVideoItem built from the messenger, video object, playing URL and
     * context.
     */
    public static BaseVideoItem createItemFromAsset(VideoObject videoObject, Activity activity, VideoPlayerManager<MetaData> playerMessager, String currentPlayingUrl, Context context){
        return new AssetVideoItem(playerMessager, videoObject, currentPlayingUrl,context);
    }
}
