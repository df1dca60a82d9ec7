/*
 * Adds endless scrolling to a FeedAdapter. loadMore only advances the page counter, and
 * onDataReady passes the result field to FeedAdapter.add. The constructors cast the context to
 * SuperActivity and record the context's class string and an optional origin label.
 */
package adapter;

import android.app.Activity;

import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.controller.adapter.EndlessSyncAdapter;

import java.util.ArrayList;

import objects.VideoObject;

public class FeedEndLessAdapter extends EndlessSyncAdapter {

    private int page = 1;
    private FeedAdapter feedAdapter;
    private ArrayList<VideoObject> result;
    private String class_name = "";
    String from = "";

    public FeedEndLessAdapter(Activity context, FeedAdapter wrapped) {
        super((SuperActivity) context, wrapped);
        this.feedAdapter = wrapped;
        setRunInBackground(false);

        // Holds the host activity's class string; from is left empty with this constructor.
        class_name = context.getClass().toString();
        from = "";
    }

    public FeedEndLessAdapter(Activity context, FeedAdapter wrapped, String from) {
        super((SuperActivity) context, wrapped);
        this.feedAdapter = wrapped;
        setRunInBackground(false);
        class_name = context.getClass().toString();
        this.from = from;
    }

    @Override
    public void loadMore() {
        // Starts from 1, so the first call makes it 2; nothing else is requested here.
        page++;
    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        feedAdapter.add(result);
    }

    public interface Callback {
        void callback(ArrayList<VideoObject> videos);
    }
}
