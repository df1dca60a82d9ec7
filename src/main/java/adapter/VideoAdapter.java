/*
 * Shows a list of video URI strings as rows of R.layout.row_video, each holding a VideoView that
 * starts playing as soon as its row is bound. A newly inflated row gets a font and a fixed split
 * of screen height: 73.2% for the video and 26.7% for the layout beneath it.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.obmevia.library.utils.UIUtils;

import java.util.List;

public class VideoAdapter extends ArrayAdapter<String>{
    private Context context;
    private List<String> objects;

    /**
     * Reassigned for each view sized in a new row, so afterwards it holds the parameters of the
     * lower layout.
     */
    LinearLayout.LayoutParams layoutParams;
    public VideoAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(
                    R.layout.row_video, null);
            UIUtils.applyCustomFont(rowView.findViewById(R.id.warp_all), Typeface.createFromAsset(context.getAssets(),
                    "fonts/OpenSans-Regular.ttf"));

            VideoView video_view=(VideoView) rowView.findViewById(R.id.video_view);
             layoutParams=new LinearLayout.LayoutParams(App.screenWidth,(int)(App.screenHeight*0.732));
            video_view.setLayoutParams(layoutParams);

            LinearLayout ll=(LinearLayout) rowView.findViewById(R.id.ll);
            layoutParams=new LinearLayout.LayoutParams(App.screenWidth,(int)(App.screenHeight*0.267));
            ll.setLayoutParams(layoutParams);

        }
        VideoView video_view=(VideoView) rowView.findViewById(R.id.video_view);
        // Each string is parsed as a URI, and playback restarts on every bind, including when a
        // row scrolls back into view; a reused row switches to the new item's video.
        video_view.setVideoURI(Uri.parse(objects.get(position)));
        video_view.start();
            return rowView;
    }

}
