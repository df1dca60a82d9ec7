/*
 * Adds endless scrolling to a CommentAdapter. Each loadMore asks the hosting CommentsActivity for
 * the next page, then either stops appending when the page is empty or stores the page and lets
 * onDataReady append it to the wrapped adapter. The constructors cast the context to
 * SuperActivity, and loadMore casts the wrapped adapter's context to CommentsActivity.
 */
package adapter;

import activities.CommentsActivity;

import android.app.Activity;

import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.controller.adapter.EndlessSyncAdapter;

import java.util.ArrayList;

import objects.Comment;

public class CommentEndLessAdapter extends EndlessSyncAdapter {

    /**
     * Starts at 1, so the first loadMore requests page 2.
     */
    private int page = 1;
    private CommentAdapter commentAdapter;
    private ArrayList<Comment> result;


    String from = "";

    public CommentEndLessAdapter(Activity context, CommentAdapter wrapped) {
        super((SuperActivity) context, wrapped);
        this.commentAdapter = wrapped;
        setRunInBackground(false);
    }

    public CommentEndLessAdapter(Activity context, CommentAdapter wrapped, String from) {
        super((SuperActivity) context, wrapped);
        this.commentAdapter = wrapped;
        setRunInBackground(false);

        this.from = from;
    }

    @Override
    public void loadMore() {
        page++;
        ((CommentsActivity) commentAdapter.getContext()).load(page, false, new Callback() {
            @Override
            public void callback(ArrayList<Comment> result) {
                if (result.size() == 0)
                    stopAppending();
                else {
                    // Stored before onDataReady runs, because onDataReady reads this field to
                    // append the page.
                    CommentEndLessAdapter.this.result = result;
                    CommentEndLessAdapter.this.onDataReady();
                }
            }
        });
    }

    @Override
    public void onDataReady() {
        super.onDataReady();

        commentAdapter.add(result);
    }

    public interface Callback {
        void callback(ArrayList<Comment> comments);
    }
}
