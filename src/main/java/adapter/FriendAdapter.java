/*
 * Lists users in one of two modes set by from. In "friends" mode each row shows a checkbox:
 * tapping the box or the row toggles the user's selection, up to three users. The adapter keeps
 * comma-terminated strings of the chosen nicknames, IDs and image files, plus a count. In
 * "roulette" mode tapping a row opens that user's profile. After every checkbox tap the subclass's
 * click receives the tapped user.
 */
package adapter;

import activities.MyProfilActivity;
import activities.SelectFriendsActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.util.List;

import objects.Users;

public abstract class FriendAdapter extends ArrayAdapter<Users>
{

    private Context context;
    private List<Users> objects;
    /**
     * Each selected entry is followed by a comma. Choosing IDs 7 then 12 gives "7,12,", and the
     * getters trim it to "7,12".
     */
    private String userImages="";
    String userNames="",from,userIdies="";
    /**
     * Number of users selected in this adapter; selection refuses a new user once this reaches 3.
     */
    private int countChoose=0;

    public FriendAdapter(Context context, int resource, List<Users> objects,String from) {
        super(context, resource, objects);
        this.context=context;
        this.objects=objects;

        this.from=from;


        setCountChoose(0);
    }

    public String getUserNames()
    {

        // Drops only the trailing comma; an empty string is returned unchanged.
        return userNames.length()>0?userNames.substring(0, userNames.length() - 1):userNames;
    }

    public String getUserIdies()
    {
        return userIdies.length()>0?userIdies.substring(0, userIdies.length() - 1):userIdies;
    }

    public abstract void click(Users u);

    public String getUserImages() {
        return userImages.length()>0?userImages.substring(0, userImages.length() - 1):userImages;
    }

    public int getCountChoose() {
        return countChoose;
    }

    public void setCountChoose(int countChoose)
    {
        this.countChoose = countChoose;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView=convertView;
        // Mode-dependent styling is applied only at inflation. Since from is fixed for the
        // adapter, recycled rows already match the mode.
        if(rowView==null)
        { LayoutInflater inflater=LayoutInflater.from( context);
            rowView=inflater.inflate(R.layout.row_friend, null);

            UIUtils.applyCustomFont(rowView.findViewById(R.id.warp_all),  Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf"));


            SuperImageView user_img= (SuperImageView) rowView.findViewById(R.id.user_img);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams((int)(App.screenWidth*0.1065),(int)(App.screenWidth*0.1065));
            layoutParams.setMargins((int)(App.screenWidth*0.032),(int)(App.screenHeight*0.0109),(int)(App.screenWidth*0.032),(int)(App.screenHeight*0.0109));
            layoutParams.gravity= Gravity.CENTER_VERTICAL;
            user_img.setLayoutParams(layoutParams);

            TextView name_txt= (TextView) rowView.findViewById(R.id.name_txt);
            name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (App.screenHeight * 0.023));
            layoutParams=new LinearLayout.LayoutParams((int)( App.screenWidth*0.7), ViewGroup.LayoutParams.MATCH_PARENT);
            name_txt.setLayoutParams(layoutParams);


            ImageView chack_box_img= (ImageView) rowView.findViewById(R.id.chack_box_img);
            layoutParams=new LinearLayout.LayoutParams((int)(App.screenWidth*0.062),(int)(App.screenWidth*0.062));
            layoutParams.gravity=Gravity.CENTER_VERTICAL|Gravity.RIGHT;
            chack_box_img.setLayoutParams(layoutParams);

            if(from.equals("friends"))
            {
                chack_box_img.setVisibility(View.VISIBLE);
                rowView.findViewById(R.id.v).setVisibility(View.VISIBLE);
                name_txt.setTextColor(Color.BLACK);
            }else
            {
                chack_box_img.setVisibility(View.GONE);
                rowView.findViewById(R.id.v).setVisibility(View.GONE);
                name_txt.setTextColor(Color.WHITE);
            }


        }

        TextView name_txt= (TextView) rowView.findViewById(R.id.name_txt);
        ImageView chack_box_img= (ImageView) rowView.findViewById(R.id.chack_box_img);
        SuperImageView user_img= (SuperImageView) rowView.findViewById(R.id.user_img);

        name_txt.setText(objects.get(position).getUserNickName());

        user_img.setImageUrl(objects.get(position).getImageFile());

        // Falls back to the user's own image file when the row has no image file. The selection
        // strings still record getImageFile.
        if(objects.get(position).getImageFile()==null)
        {
            user_img.setImageUrl(objects.get(position).getUserImageFile());
        }



        chack_box_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting strips that user's "value," entries from all three strings and
                // lowers the count. Each entry is matched whole after a leading comma, so removing
                // 2 leaves 12.
                if(objects.get(position).isChoose())
                {
                    userNames=(","+userNames).replace(","+objects.get(position).getUserNickName() + ",", ",").substring(1);
                    userIdies=(","+userIdies).replace(","+objects.get(position).getUserID()+ ",",",").substring(1);
                    userImages=(","+userImages).replace(","+objects.get(position).getImageFile()+ ",",",").substring(1);
                    objects.get(position).setChoose(!objects.get(position).isChoose());
                    setCountChoose(getCountChoose()-1);
                } else if(getCountChoose()<3&&SelectFriendsActivity.count<3)
                {
                    // Reached only while both this adapter's count and SelectFriendsActivity.count
                    // are below 3. Otherwise a toast is shown and nothing changes.
                    userNames=userNames+objects.get(position).getUserNickName()+",";
                    userIdies=userIdies+objects.get(position).getUserID()+",";
                    userImages=userImages+objects.get(position).getImageFile()+",";
                    objects.get(position).setChoose(!objects.get(position).isChoose());
                    setCountChoose(getCountChoose()+1);
                } else
                {
                    ((SuperActivity)context).showToast(context.getString(R.string.until_3));
                }
                // The redraw refreshes the checkbox images. click is called on every branch,
                // including a refused selection.
                notifyDataSetChanged();
                click(objects.get(position));

            }
        });
        // The checkbox image is set on every bind, because a recycled row may still show the
        // previous user's state.
        if(objects.get(position).isChoose())
        {
            chack_box_img.setBackground(context.getResources().getDrawable(R.drawable.chack_box_on));
        } else
        {
            chack_box_img.setBackground(context.getResources().getDrawable(R.drawable.chack_box_off));
        }

        // A final copy so the row listener can forward taps to the checkbox.
        final ImageView fchack_box_img=chack_box_img;

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "roulette" opens the profile, and "friends" reuses the checkbox's toggle logic
                // by clicking it; any other mode ignores row taps.
                if(from.equals("roulette"))
                {
                    context.startActivity(new Intent(context, MyProfilActivity.class).putExtra("userId",objects.get(position).getUserID()).putExtra("from","profil"));
                }else
                if(from.equals("friends"))
                {
                    fchack_box_img.performClick();
                }



            }
        });

        return rowView;
    }
}
