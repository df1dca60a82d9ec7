/*
 * Binds a list of TagObject items into rows of R.layout.row_tag. Each row shows "#" plus the tag
 * text and a formatted video count. When the tag has a creator nickname, the row also shows the
 * creator's name and image. getView inflates and sizes a row only when no recycled view is passed,
 * then fills the row from the item at position on every call. Sizes come from App.screenWidth and
 * App.screenHeight, so those must be set before the first row is built, and a row tap hands its
 * item to the subclass's click.
 */
package adapter;

import activities.MyProfilActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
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

import java.text.NumberFormat;
import java.util.List;

import objects.TagObject;

public abstract class TagAdapter extends ArrayAdapter<TagObject> {
    private Context context;
    private List<TagObject> objects;
    /**
     * Compared with the empty string in getView to decide whether the creator name opens a
     * profile; equals is called on it, so it must not be null.
     */
    String from;

    public TagAdapter(Context context, int resource, List<TagObject> objects,
                      String from) {
        super(context, resource, objects);
        this.context = context;
        this.objects = objects;
        this.from=from;
    }

    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // A non-null convertView is a recycled row that is already styled and sized, so only the
        // data binding further down runs for it.
        View rowView = convertView;
        TextView name_txt=null;
        TextView amount_txt=null;
        TextView user_name_txt=null;
        SuperImageView user_img=null;
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(
                    R.layout.row_tag, null);
            UIUtils.applyCustomFont(rowView.findViewById(R.id.warp_all),Typeface.createFromAsset(context.getAssets(),
                    "fonts/OpenSans-Semibold.ttf"));

            name_txt=(TextView) rowView.findViewById(R.id.name_txt);
            // Text sizes are raw pixels as a fraction of screen height; on a 1920-pixel-high
            // screen, 0.02 gives 38.4 px here.
            name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight*0.02));
            name_txt.setPadding((int)(App.screenWidth*0.0583), (int)(App.screenHeight*0.011), 0, (int)(App.screenHeight*0.001));

            amount_txt=(TextView) rowView.findViewById(R.id.amount_txt);
            amount_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight*0.018));
            amount_txt.setPadding((int)(App.screenWidth*0.0583), 0, 0, (int)(App.screenHeight*0.014));

            user_name_txt=(TextView) rowView.findViewById(R.id.user_name_txt);
            user_name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight*0.018));
            user_name_txt.setPadding(0, 0, 0, (int)(App.screenHeight*0.014));

            user_img=(SuperImageView) rowView.findViewById(R.id.user_img);
            // The creator image is a square whose side is 4.66% of screen width, e.g. 1080 *
            // 0.0466 = 50.3, truncated to 50 px.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams((int)(App.screenWidth*0.0466), (int)(App.screenWidth*0.0466));
            layoutParams.setMargins((int)(App.screenWidth*0.0194), 0, 0, (int)(App.screenHeight*0.014));
            user_img.setLayoutParams(layoutParams);

        }
        // On the recycled-row path these locals are still null, so each view is found again in the
        // row.
        if(name_txt==null){
            name_txt=(TextView) rowView.findViewById(R.id.name_txt);
        }
        if(amount_txt==null){
            amount_txt=(TextView) rowView.findViewById(R.id.amount_txt);
        }
        if(user_name_txt==null){
            user_name_txt=(TextView) rowView.findViewById(R.id.user_name_txt);
        }
        if(user_img==null){
            user_img=(SuperImageView) rowView.findViewById(R.id.user_img);
        }

        name_txt.setText("#"+objects.get(position).getText());

        // A missing or empty image file clears the image view, so a reused row does not keep the
        // previous item's picture.
        if(objects.get(position).getUserImageFile()!=null&&!objects.get(position).getUserImageFile().equals("")){

            user_img.setImageUrl(objects.get(position).getUserImageFile());

        }else {
            user_img.clean();
        }
        if(objects.get(position).getUserNickName()!=null&&!objects.get(position).getUserNickName().equals("")) {


            user_name_txt.setText(" @" + objects.get(position).getUserNickName());
            // getCount must hold a decimal long, or parseLong throws NumberFormatException; the
            // number is grouped for the default locale, e.g. 1234 becomes 1,234 in a US locale.
            amount_txt.setText(
                    NumberFormat.getNumberInstance().format(Long.parseLong(objects.get(position).getCount()))
            + " "+
            context.getString(R.string.videos)+  " "  +context.getString(R.string.tag_created_by));
            user_img.setVisibility(View.VISIBLE);
        }else {
            amount_txt.setText(NumberFormat.getNumberInstance().format(Long.parseLong(objects.get(position).getCount()))
            +" " +
            context.getString(R.string.videos));
            // Without a creator, the name is blanked and the image is removed from layout, undoing
            // what a reused row may still show.
            user_name_txt.setText("");
            user_img.setVisibility(View.GONE);
        }
        if(from.equals("")) {
            // Tapping the creator name opens MyProfilActivity for this tag's user ID, with "from"
            // set to "profil".
            user_name_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, MyProfilActivity.class).putExtra("userId", objects.get(position).getUserID()).putExtra("from", "profil"));
                }
            });
        }

        // The listener is replaced on every bind, so a reused row reports the item at its current
        // position.
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(objects.get(position));
            }
        });
        return rowView;
    }

    /**
     * Receives the tapped row's tag; the subclass decides what selecting a tag does.
     */
    public abstract void click(TagObject tag);

}
