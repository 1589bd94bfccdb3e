/*
 * Custom action bar for a photo picker that inflates its layout into itself and routes taps on the
 * back area, the accept icon, the next button and the title to one PhotoActionBarListener. There
 * are two accept controls, an icon area and a text button, and both report onAcceptClicked.
 * setNextButtonMode shows one of them and hides the other, while setIsNextButtonShow shows or
 * hides both together. A title tap reaches the listener only while the choose indicator is
 * visible, and transformTitleImage toggles that indicator together with the title image.
 */
package com.brinedor.photoselector.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.PhotoSelectorRes;

public class PhotoActionBarView extends FrameLayout {

    /**
     * Always returns null, because the title text is never read back from the view.
     */
    public String getActionBarTitle() {
        return null;
    }

    /**
     * Selects which accept control is visible: ICON shows the icon area and BUTTON shows the text
     * button.
     */
    public enum ENextBottonMode {
        ICON,    //只有一个对号，实际显示还是下一步
        BUTTON
    }

    TextView tx_tip;
    ImageView img_accept, preImage;
    FrameLayout layout_pre;
    View layout_accept;
    /**
     * One listener serves every control. It is null until setOnAcceptListener is called, and every
     * click handler checks it first.
     */
    PhotoActionBarListener listener;


    TextView textNext;
    View next_btn;

    ImageView imgTitle;
    RelativeLayout btnTitle;
    RelativeLayout btnChoose;

    public PhotoActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //init view
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(PhotoSelectorRes.layout.view_photo_action_bar, this, true);
        tx_tip = (TextView) findViewById(PhotoSelectorRes.id.tx_tip);
        img_accept = (ImageView) findViewById(PhotoSelectorRes.id.img_accept);
        layout_accept = findViewById(PhotoSelectorRes.id.layout_accept);
        layout_accept.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The control is disabled during the synchronous callback and re-enabled right
                // after, so it is enabled again as soon as onAcceptClicked returns.
                layout_accept.setEnabled(false);
                if (listener != null) {
                    listener.onAcceptClicked();
                }
                layout_accept.setEnabled(true);
            }
        });
        preImage = (ImageView) findViewById(PhotoSelectorRes.id.image_pre);
        layout_pre = (FrameLayout) findViewById(PhotoSelectorRes.id.layout_pre);
        layout_pre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPreClicked();
                }
            }
        });

        textNext = (TextView)findViewById(PhotoSelectorRes.id.next_text);

        next_btn = findViewById(PhotoSelectorRes.id.next_btn);
        next_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same disable, call, enable pattern as the accept icon and reports
                // the same onAcceptClicked event.
                next_btn.setEnabled(false);
                if(listener!=null) {
                    listener.onAcceptClicked();
                }
                next_btn.setEnabled(true);
            }
        });

        //title view
        imgTitle = (ImageView) findViewById(PhotoSelectorRes.id.img_title);
        btnTitle = (RelativeLayout) findViewById(PhotoSelectorRes.id.btn_title);
        btnTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // btnChoose is assigned later in the constructor, but a click can only arrive
                // after construction, so it is set by then. The visibility check ties title taps
                // to the state set by transformTitleImage(true).
                if (btnChoose.getVisibility() == View.VISIBLE) {
                    if (listener != null) {
                        listener.onTitleClicked();
                    }
                }
            }
        });

        btnChoose = (RelativeLayout) findViewById(PhotoSelectorRes.id.btn_choose);
    }

    /**
     * @param enabled enable transform image
     */
    public void transformTitleImage(boolean enabled) {
        // Enabling shows both the title image and the choose indicator, which also turns title
        // taps on. Disabling hides both and resets the title text to the album-choose string.
        if (enabled) {
            imgTitle.setVisibility(View.VISIBLE);
            btnChoose.setVisibility(View.VISIBLE);
        } else {
            imgTitle.setVisibility(View.GONE);
            btnChoose.setVisibility(View.GONE);

            //change text view content
            tx_tip.setText(PhotoSelectorRes.string.album_choose);
        }
    }

    /**
     * Sets the title first, but when enable is false the inner call replaces it with the
     * album-choose string, so the given title remains only when enable is true.
     */
    public void transformTitleImage(boolean enable , String title) {
        tx_tip.setText(title);

        transformTitleImage(enable);
    }

    public void setOnAcceptListener(PhotoActionBarListener listener) {
        this.listener = listener;
    }

    public void setNextButtonMode(ENextBottonMode mode) {
        // A null mode matches neither branch and leaves visibility unchanged.
        if (mode == ENextBottonMode.ICON) {
            layout_accept.setVisibility(View.VISIBLE);
            next_btn.setVisibility(View.INVISIBLE);
        } else if (mode == ENextBottonMode.BUTTON) {
            layout_accept.setVisibility(View.INVISIBLE);
            next_btn.setVisibility(View.VISIBLE);
        }
    }

    public void setIsNextButtonShow(boolean isShow) {
        if (!isShow) {
            // Hiding uses INVISIBLE rather than GONE, so both controls keep their space in the
            // layout.
            layout_accept.setVisibility(INVISIBLE);
            next_btn.setVisibility(View.INVISIBLE);
        }else {
            layout_accept.setVisibility(VISIBLE);
            next_btn.setVisibility(View.VISIBLE);
        }
    }

    public void setBackButtonShown(boolean show) {
        if (show) {
            layout_pre.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the back area's layout space while hiding it.
            layout_pre.setVisibility(View.INVISIBLE);
        }
    }

    public void setNextButtonText(String text) {
        textNext.setText(text);
    }

    public void setNextButtonBackgroundResId(int resId) {
        next_btn.setBackgroundResource(resId);
    }

    public void setActionBarTitle(String title) {
        tx_tip.setText(title);
    }

    public void setAcceptBarResId(int resId) {
        img_accept.setImageResource(resId);
    }

    public void setPreViewResId(int resId) {
        preImage.setImageResource(resId);
    }

    public interface PhotoActionBarListener {
        void onAcceptClicked();

        void onPreClicked();

        void onTitleClicked();
    }
}
