/*
 * Shows a full-screen translucent dialog with a title, a message and two buttons, and forwards
 * button taps and back or outside cancellation to a DialogActionListener held in the listener
 * field. The text fields are read only once, in onCreateView, so they must hold their values
 * before the view is created. The content container starts invisible and is revealed in onResume
 * once the background animation's duration has passed.
 */
package com.brinedor.global;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.analog.palette.instant.R;
import com.brinedor.starcamera.application.InstaCameraApplication;

public class SimpleDialogFragment extends DialogFragment {

    public interface DialogActionListener{
        void onDownloadClicked();
        void onCancelClicked();
    }

    /**
     * Package-private and may be null. Every callback checks it first, so taps with no listener
     * set do nothing.
     */
    DialogActionListener listener;

    private View rootView;
    private View backgroundView;
    private RelativeLayout containerView;
    private TextView titleText;
    private TextView messageText;
    private Button downloadButton;
    private Button cancelButton;

    /**
     * Read only while the view is being built, so changing these afterwards does not update a
     * dialog already on screen.
     */
    private boolean hideTitle=false;
    private String titleMessage="";
    private String messageContent="";

    private String downloadButtonText="";
    private String cancelButtonText="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fullscreen translucent theme with no title bar lets the layout's own background view
        // cover the whole screen.
        setStyle(STYLE_NO_TITLE,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.view_simple_dialog, container, false);
        backgroundView=rootView.findViewById(R.id.view_bg);
        containerView=(RelativeLayout)rootView.findViewById(R.id.view_container);
        // Kept hidden until onResume reveals it, so the content appears only after the background
        // animation.
        containerView.setVisibility(View.INVISIBLE);
        titleText=(TextView) rootView.findViewById(R.id.txt_title);
        titleText.setText(titleMessage);
        if(hideTitle){
            titleText.setVisibility(View.GONE);
        }
        messageText=(TextView) rootView.findViewById(R.id.txt_message);
        messageText.setText(messageContent);
        cancelButton=(Button) rootView.findViewById(R.id.cancelButton);
        // A null or empty label leaves the button with the text from its layout.
        if(cancelButtonText!=null&&cancelButtonText.length()>0){
            cancelButton.setText(cancelButtonText);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onCancelClicked();
                }
            }
        });
        downloadButton=(Button) rootView.findViewById(R.id.downloadButton);
        if(downloadButtonText!=null&&downloadButtonText.length()>0){
            downloadButton.setText(downloadButtonText);
        }
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onDownloadClicked();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back presses and outside touches report the same onCancelClicked callback as the cancel
        // button, so a listener can receive it without any button tap.
        super.onCancel(dialog);
        if(listener!=null){
            listener.onCancelClicked();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        Animation animation=AnimationUtils.loadAnimation(InstaCameraApplication.appContext, com.facebook.ads.R.color.background_material_light);
        // When a background view exists, the container appears after a delay equal to the
        // animation's duration. For example, a 300 ms animation reveals it 300 ms after resume.
        // Without a background view it is shown at once.
        if(backgroundView!=null) {
            backgroundView.startAnimation(animation);
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    containerView.setVisibility(View.VISIBLE);
                }
            },animation.getDuration());
        }else{
            containerView.setVisibility(View.VISIBLE);
        }
    }
}
