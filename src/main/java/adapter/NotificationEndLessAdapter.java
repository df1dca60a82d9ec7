/*
 * Pages through notifications for a NotificationAdapter using EndlessSyncAdapter. Each loadMore
 * asks NotipicationActivity.load for the next page. An empty page stops further appending. A
 * non-empty page is stored in result, and onDataReady then appends it to the wrapped adapter.
 */
package adapter;

import activities.NotipicationActivity;

import android.app.Activity;

import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.controller.adapter.EndlessSyncAdapter;

import java.util.ArrayList;

import objects.NotificationObject;

public class NotificationEndLessAdapter extends EndlessSyncAdapter {

    private ArrayList<NotificationObject> result;
    /**
     * Starts at 1, so the first loadMore requests page 2.
     */
    private int page = 1;
    private NotificationAdapter notificationAdapter;
    String from = "";

    public NotificationEndLessAdapter(Activity context, NotificationAdapter wrapped) {
        super((SuperActivity) context, wrapped);

        notificationAdapter = wrapped;
        setRunInBackground(false);
    }

    public NotificationEndLessAdapter(Activity context, NotificationAdapter wrapped, String from) {
        super((SuperActivity) context, wrapped);

        notificationAdapter = wrapped;
        setRunInBackground(false);
        this.from = from;
    }


    @Override
    public void loadMore() {
        page++;
        NotipicationActivity.load(page, false, new Callback() {
            @Override
            public void callback(ArrayList<NotificationObject> result) {
                if (result.size() == 0) {
                    stopAppending();
                } else {
                    // Stored before onDataReady is called, because onDataReady reads this field
                    // and appends it.
                    NotificationEndLessAdapter.this.result = result;
                    onDataReady();
                }
            }
        });


    }

    @Override
    public void onDataReady() {
        super.onDataReady();
        notificationAdapter.add(result);
    }

    public interface Callback {

        public void callback(final ArrayList<NotificationObject> result);
    }
}
