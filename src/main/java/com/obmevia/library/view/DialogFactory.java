/*
 * Builds and shows alert and progress dialogs. Every alert goes through createAlertSystemDefault:
 * a button id above 0 is a string resource, 0 uses the platform OK or Cancel text, and a negative
 * id leaves the button out. Progress dialogs use static state: an optional ProgressDialogBuilder
 * installed by initDefaultProgressDialog, plus message and title strings that showProgress writes
 * before createProgress reads them. The show methods display a dialog only while the SuperActivity
 * reports it is running, but they return it either way.
 */
package com.obmevia.library.view;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

import com.obmevia.library.R;
import com.obmevia.library.controller.activity.SuperActivity;
import com.obmevia.library.model.Config;
import com.obmevia.library.utils.AndroidUtils;

public class DialogFactory {
    /**
     * When non-null, createProgress builds the custom dialog from these options instead of the
     * default ProgressDialog.
     */
    public static ProgressDialogBuilder builder;
    /**
     * The progress message last written by showProgress; it stays null until one of them runs.
     */
    static String str;
    /**
     * Read only by the custom ProgressDialog path; createProgressSystemDefault always titles
     * itself with R.string.loading.
     */
    static String strTitle;

    /**
     * Passing -1 for positive and negative leaves only the neutral button.
     */
    public static AlertDialog createAlert(Context context, int title, int msg,
                                          int neutral, OnClickListener listener) {
        return createAlertSystemDefault(context, title, msg, -1, -1, neutral,
                listener);
    }

    public static AlertDialog createAlert(Context context, int title, int msg,
                                          int positive, int negative, OnClickListener listener) {
        return createAlertSystemDefault(context, title, msg, positive,
                negative, -1, listener);
    }

    public static AlertDialog createAlert(Context context, int title, int msg,
                                          int positive, int negative, int neutral, OnClickListener listener) {

        return createAlertSystemDefault(context, title, msg, positive,
                negative, neutral, listener);
    }

    /**
     * Title and message are set only for ids above 0, so 0 or -1 omits them.
     */
    public static AlertDialog createAlertSystemDefault(Context context,
                                                       int title, int msg, int positive, int negative, int neutral,
                                                       OnClickListener listener) {
        Builder builder = new Builder(context);
        if (title > 0) {
            builder.setTitle(title);
        }
        if (msg > 0) {
            builder.setMessage(msg);
        }
        if (positive > 0) {
            builder.setPositiveButton(positive, listener);
        }
        // An id of exactly 0 means the platform OK text.
        if (positive == 0) {
            builder.setPositiveButton(android.R.string.ok, listener);
        }
        if (negative > 0) {
            builder.setNegativeButton(negative, listener);
        }
        if (negative == 0) {
            builder.setNegativeButton(android.R.string.cancel, listener);
        }
        if (neutral > 0) {
            builder.setNeutralButton(neutral, listener);
        }
        // Neutral 0 also uses the OK text, so positive 0 with neutral 0 shows two OK buttons with
        // the same listener.
        if (neutral == 0) {
            builder.setNeutralButton(android.R.string.ok, listener);
        }
        // Back press cannot dismiss the alert, so with every button id negative nothing in the
        // dialog closes it.
        builder.setCancelable(false);
        return builder.create();

    }

    public static AlertDialog createAlertWithFinish(
            final SuperActivity context, int title, int msg) {
        // A single neutral OK button that dismisses the dialog and finishes the activity.
        return createAlertSystemDefault(context, title, msg, -1, -1, 0,
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        context.finish();
                    }
                });
    }

    public static AlertDialog createAlertWithRestart(
            final SuperActivity context, int title, int msg) {
        return createAlertSystemDefault(context, title, msg, -1, -1, 0,
                new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before Config.finishAll and the restart call
                        // run.
                        dialog.dismiss();
                        Config.finishAll();
                        AndroidUtils.startOrResumeApp();
                    }
                });
    }

    public static Dialog createProgress(Context context) {
        return builder != null ? createCustomProgressDialog(context, builder)
                : createProgressSystemDefault(context);
    }

    /**
     * Uses str as the message, so called before any showProgress it shows a title with no message.
     */
    public static ProgressDialog createProgressSystemDefault(Context context) {
        ProgressDialog d = new ProgressDialog(context);
        d.setTitle(context.getString(R.string.loading));
        d.setMessage(str);
        d.setIndeterminate(true);
        d.setCancelable(false);
        return d;
    }

    public static void initDefaultProgressDialog(
            ProgressDialogBuilder progressDialogBuilder) {
        builder = progressDialogBuilder;
    }

    public static Dialog showProgress(SuperActivity context) {
        // Resets both shared strings to their defaults so text from an earlier custom call does
        // not carry over.
        str = context.getString(R.string.pleaseWait);
        strTitle = context.getString(R.string.loading);
        Dialog dialog = createProgress(context);
        if (context.isRunning()) {
            dialog.show();
        }
        return dialog;
    }


    public static Dialog showProgress(SuperActivity context, String message, String title) {
        // A null or empty argument falls back to the default string resource.
        if (message != null && message.length() > 0) {
            str = message;
        } else {
            str = context.getString(R.string.pleaseWait);
        }

        if (title != null && title.length() > 0) {
            strTitle = title;
        } else {
            strTitle = context.getString(R.string.loading);
        }


        Dialog dialog = createProgress(context);
        if (context.isRunning()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Ignores the installed builder and reuses whatever str was last set.
     */
    public static Dialog showProgressSystemDefault(SuperActivity context) {
        Dialog dialog = createProgressSystemDefault(context);
        if (context.isRunning()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Two modes. With a contentView class, a plain Dialog is themed when theme is above 0, and the
     * view is created by reflection, so the class needs a public constructor taking one Context.
     * Without one, a ProgressDialog is built, where builder text overrides the shared strings.
     */
    private static Dialog createCustomProgressDialog(Context context,
                                                     ProgressDialogBuilder progressDialogBuilder) {
        Dialog d = null;
        if (progressDialogBuilder.contentView != null) {
            try {
                if (progressDialogBuilder.theme > 0) {
                    d = new Dialog(context, progressDialogBuilder.theme);
                } else {
                    d = new Dialog(context);
                }

                d.setContentView(progressDialogBuilder.contentView.getConstructor(Context.class).newInstance(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            d = new ProgressDialog(context);
            if (progressDialogBuilder.title != null) {
                d.setTitle(progressDialogBuilder.title);
            } else {
                d.setTitle(strTitle);
            }
            if (progressDialogBuilder.msg != null) {
                ((ProgressDialog) d)
                        .setMessage(progressDialogBuilder.msg);
            } else {
                ((ProgressDialog) d).setMessage(str);
            }
            ((ProgressDialog) d)
                    .setIndeterminate(progressDialogBuilder.indeterminate);
        }
        // Cancel settings apply in both modes.
        d.setCancelable(progressDialogBuilder.cancelable);
        d.setCanceledOnTouchOutside(progressDialogBuilder.cancelOnTouchOutside);
        return d;
    }

    private DialogFactory() {

    }

    /**
     * Options for the progress dialog returned by createProgress: either a
     * ProgressDialog with the given title, message and indeterminate flag,
     * or a plain Dialog showing an instance of the given content view class.
     */
    public static class ProgressDialogBuilder {
        private String title = null;
        private String msg = null;
        /**
         * Only the ProgressDialog mode reads this flag.
         */
        private boolean indeterminate = true;
        private boolean cancelable = false;
        private Class<? extends View> contentView = null;
        /**
         * 0 or less means the Dialog's default theme.
         */
        private int theme = 0;
        private boolean cancelOnTouchOutside = false;

        public void setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public void setCancleOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
        }

        public void setContentView(Class<? extends View> view) {
            this.contentView = view;
        }

        public void setIndeterminate(boolean indeterminate) {
            this.indeterminate = indeterminate;
        }

        public void setMessage(String msg) {
            this.msg = msg;
        }

        public void setTheme(int theme) {
            this.theme = theme;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
