/*
 * Builds a centred, non-cancelable loading dialog with a spinning image and a message line.
 * create_dialog stores each new dialog in a static field, and set_message and onWindowFocusChanged
 * act on that latest dialog rather than on the instance they are called on.
 */
package com.altabex.lte_sms;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class custom_progress_dialog extends Dialog {
    private Context context =null;
    private static custom_progress_dialog customProgressDialog =null;

    public custom_progress_dialog(Context context){
        super(context);
        this.context = context;
    }

    /**
     * This constructor leaves the context field null; create_dialog uses it to apply the dialog
     * style.
     */
    public custom_progress_dialog(Context context, int themeResId){
        super(context, themeResId);
    }

    public static custom_progress_dialog create_dialog(Context context){
        customProgressDialog = new custom_progress_dialog(context,R.style.custom_progress_dialog);
        customProgressDialog.setContentView(R.layout.custom_progress_dialog_no_background);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // The back key and touches outside the dialog will not close it, so the caller must
        // dismiss it.
        customProgressDialog.setCancelable(false);

        return customProgressDialog;
    }

    /**
     * Runs on every focus change, so the image is set again and the spin restarts each time. The
     * rotation goes from 360 to 0 degrees about the image's centre, one turn every 3000 ms, with
     * no end.
     */
    public void onWindowFocusChanged(boolean hasFocus){

        if (customProgressDialog == null){
            return;
        }

        ImageView imageView = customProgressDialog.findViewById(R.id.loadingImageView);
        
        // Pick the loading image by API level: the PNG variant is used up to API 23
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            imageView.setImageResource(R.drawable.ic_altabex_loading);
        } else {
            imageView.setImageResource(R.drawable.ic_altabex_loading_2_png);
        }
        RotateAnimation animation = new RotateAnimation(360,0, RotateAnimation.RELATIVE_TO_SELF,0.5f,RotateAnimation.RELATIVE_TO_SELF,0.5f );
        animation.setRepeatCount(RotateAnimation.INFINITE);
        animation.setRepeatMode(RotateAnimation.INFINITE);
        animation.setDuration(3000);
        imageView.startAnimation(animation);
    }

    public custom_progress_dialog set_titile(String strTitile)
    {
        return customProgressDialog;
    }

    /**
     * If the layout has no message view the text is left unset; returns the shared dialog so calls
     * can be chained.
     */
    public custom_progress_dialog set_message(String strMessage) {
        TextView loadingMsg = customProgressDialog.findViewById(R.id.id_loading_msg);
        if (loadingMsg != null) {
            loadingMsg.setText(strMessage);
        }

        return customProgressDialog;
    }

}
