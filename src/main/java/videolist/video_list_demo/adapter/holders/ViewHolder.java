/*
 * Declares a single play action for an object that can start playback.
 */
package videolist.video_list_demo.adapter.holders;

public interface ViewHolder {

    void play();
}
