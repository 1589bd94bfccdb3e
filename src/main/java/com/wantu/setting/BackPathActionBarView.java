/*
 * Inflates its layout into itself and connects the back and save buttons to one
 * BackTopLayerListener. Clicks before a listener is set are dropped. The host decides whether save
 * is shown.
 */
package com.wantu.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.analog.palette.instant.R;

/**
 * Top bar of the store-path screens: a back button and a save button that can be hidden.
 */
public class BackPathActionBarView extends FrameLayout {

    /**
     * Each callback fires only from its matching button's click.
     */
    public interface BackTopLayerListener {
        void onSaveClicked();

        void onBackClicked();
    }

    private final View saveButton;
    private BackTopLayerListener listener;

    public BackPathActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the inflated children belong to this frame and findViewById
        // below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_back_path_action_bar, this, true);
        saveButton = findViewById(R.id.back_path_save);
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSaveClicked();
                }
            }
        });
        findViewById(R.id.back_path_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClicked();
                }
            }
        });
    }

    public void saveButtomIsShow(boolean show) {
        // GONE, unlike INVISIBLE, also frees the button's space in the layout.
        saveButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setBackTopLayerListener(BackTopLayerListener listener) {
        // Holds only one listener; a new call replaces the previous one.
        this.listener = listener;
    }
}
