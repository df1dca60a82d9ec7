/*
 * Lists blocked users; each row shows a nickname, an avatar and a close button that unblocks that
 * user. The button opens a confirm dialog, and confirming sends an unblock request for the row's
 * user ID. An "ok" reply removes the user from the list shared with the base ArrayAdapter and
 * refreshes the view. Cancel only closes the dialog.
 */
package adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelix.nailedat.App;
import com.selrelix.nailedat.R;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.web.OnComplete;
import com.obmevia.library.model.web.WebExecutor;
import com.obmevia.library.utils.UIUtils;
import com.obmevia.library.view.SuperImageView;

import java.util.List;

import objects.Users;

import web.SetUnUserBlock;

public class BlockUsersAdapter extends ArrayAdapter<Users> {
	private Context context;
	private List<Users> objects;

	public BlockUsersAdapter(Context context, int resource,
			List<Users> objects) {
		super(context, resource, objects);
		this.context = context;
		this.objects = objects;
	}

	/**
	 * Scratch layout params used while building an inflated row; each view gets its own new
	 * instance, so later reassignment does not touch earlier rows.
	 */
	LinearLayout.LayoutParams layoutParams;
	RelativeLayout.LayoutParams layoutParams2;

	/**
	 * Size and font setup runs only for a newly inflated row, while the nickname, avatar and
	 * close-button listener are rebound on every call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			rowView = LayoutInflater.from(context).inflate(
					R.layout.row_block_users, null);
			UIUtils.applyCustomFont(rowView.findViewById(R.id.warp_all),
					Typeface.createFromAsset(context.getAssets(),
							"fonts/OpenSans-Regular.ttf"));

			RelativeLayout warp_all = (RelativeLayout) rowView
					.findViewById(R.id.warp_all);
			// Each row spans the screen width and is 7.6% of the screen height tall, for example
			// 145 px on a 1920-pixel-tall screen.
			layoutParams = new LinearLayout.LayoutParams(App.screenWidth,
					(int) (App.screenHeight * 0.076));
			warp_all.setLayoutParams(layoutParams);

			TextView name_txt = (TextView) rowView.findViewById(R.id.name_txt);
			name_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					(float) (App.screenHeight * 0.0250));

			SuperImageView user_img = (SuperImageView) rowView
					.findViewById(R.id.user_img);
			// Both sides come from the screen width, keeping the avatar square: 113 px on a
			// 1080-pixel-wide screen, with 35 px margins on each side.
			layoutParams2 = new RelativeLayout.LayoutParams(
					(int) (App.screenWidth * 0.105),
					(int) (App.screenWidth * 0.105));
			layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams2.setMargins((int) (App.screenWidth * 0.033), 0,
					(int) (App.screenWidth * 0.033), 0);
			user_img.setLayoutParams(layoutParams2);

			ImageView close_btn = (ImageView) rowView
					.findViewById(R.id.close_btn);
			// The close button is also square: 49 px with a 66 px right margin on a
			// 1080-pixel-wide screen.
			layoutParams2 = new RelativeLayout.LayoutParams(
					(int) (App.screenWidth * 0.046),
					(int) (App.screenWidth * 0.046));
			layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams2.setMargins(0, 0, (int) (App.screenWidth * 0.062), 0);
			close_btn.setLayoutParams(layoutParams2);
		}
		final ImageView close_btn = (ImageView) rowView.findViewById(R.id.close_btn);
		RelativeLayout warp_all = (RelativeLayout) rowView
				.findViewById(R.id.warp_all);
		final TextView name_txt = (TextView) rowView.findViewById(R.id.name_txt);
		SuperImageView user_img = (SuperImageView) rowView
				.findViewById(R.id.user_img);

		name_txt.setText(objects.get(position).getUserNickName());
		user_img.setImageUrl(objects.get(position).getImageFile());
		final Users user = objects.get(position);

		// The listener is set again on every bind, so it acts on the user this row shows now.
		close_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap; the context must be a SuperActivity for the
				// WebExecutor cast below to succeed.
				AlertDialog dialog = new AlertDialog.Builder(context).create();
				dialog.setMessage("Are you sure you want unlock user?");
				dialog.setButton(
						AlertDialog.BUTTON_POSITIVE,
						"Unlock User",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Nothing changes locally until the server replies, so a failed or
								// non-"ok" reply leaves the row in place.
								new WebExecutor((SuperActivity) context,
										new SetUnUserBlock(user.getUserID()),
										new OnComplete<String>() {

											@Override
											public void complete(String result) {
												// Only an "ok" reply removes the user, wherever
												// earlier removals have moved it.
												if (result.equals("ok")) {
													objects.remove(user);
													notifyDataSetChanged();
												}
											}
										}).showProgress(false).execute();
							}
						});
				dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		});
		
		
		return rowView;
	}
}
