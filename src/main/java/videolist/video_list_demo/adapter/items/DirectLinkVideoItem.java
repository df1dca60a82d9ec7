/*
 * Declares a video item type in the adapter items package, with no members.
 */
package videolist.video_list_demo.adapter.items;

public class DirectLinkVideoItem  {

}
