/*
 * Shows TagPeopleObject items as rows of R.layout.row_tag_people, each with the person's nickname
 * and image, and passes a tapped row's item to the abstract click method. getView applies the font
 * and sizes only when it inflates a new row. It then rebinds text, image and tap handler on every
 * call, so reused rows show the current item. All sizes are fractions of App.screenWidth and
 * App.screenHeight.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.util.List;

import objects.TagPeopleObject;

public abstract class TagPeopleAdapter extends ArrayAdapter<TagPeopleObject>{
    private Context context;
    private List<TagPeopleObject> objects;

    public TagPeopleAdapter(Context context, int resource, List<TagPeopleObject> objects) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(
                    R.layout.row_tag_people, null);
            UIUtils.applyCustomFont(rowView.findViewById(R.id.warp_all),Typeface.createFromAsset(context.getAssets(),
                    "fonts/OpenSans-Semibold.ttf"));

            LinearLayout warp_all=(LinearLayout) rowView.findViewById(R.id.warp_all);
            // Each row spans the full screen width and is 7.32% of screen height tall, e.g. 140 px
            // on a 1920-pixel-high screen (140.5 truncated).
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(App.screenWidth,(int)(App.screenHeight*0.0732));
            warp_all.setLayoutParams(layoutParams);

            SuperImageView user_img=(SuperImageView) rowView.findViewById(R.id.user_img);
            // The avatar is a square 10.3% of screen width wide, with equal 2.1% margins on both
            // sides, centred vertically in the row.
            layoutParams=new LinearLayout.LayoutParams((int)(App.screenWidth*0.103),(int)(App.screenWidth*0.103));
            layoutParams.setMargins((int)(App.screenWidth*0.021), 0, (int)(App.screenWidth*0.021), 0);
            layoutParams.gravity= Gravity.CENTER_VERTICAL;
            user_img.setLayoutParams(layoutParams);

            TextView name_txt=(TextView) rowView.findViewById(R.id.name_txt);
            name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight*0.02));


        }
        // These views are looked up again because the ones above exist only inside the inflation
        // block, which a recycled row skips.
        TextView name_txt=(TextView) rowView.findViewById(R.id.name_txt);
        SuperImageView user_img=(SuperImageView) rowView.findViewById(R.id.user_img);
        name_txt.setText(objects.get(position).getUserNickName());
        user_img.setImageUrl(objects.get(position).getImageFile());
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(objects.get(position));
            }
        });
        return rowView;
    }

    /**
     * Receives the tapped row's person; the subclass decides the action.
     */
    public abstract void click(TagPeopleObject person);

}
