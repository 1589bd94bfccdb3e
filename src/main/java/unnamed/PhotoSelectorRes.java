/*
 * Copies of the app's generated resource ids, grouped like the R class into layout, id and string,
 * so photo selector code can write PhotoSelectorRes.id.next_btn where it would write
 * R.id.next_btn.
 */
package unnamed;

import com.analog.palette.instant.R;

/**
 * The app's resources used by the photo selector's action bar.
 */
public final class PhotoSelectorRes {

    public static final class layout {
        public static final int view_photo_action_bar = R.layout.view_photo_action_bar;
    }

    /**
     * Each constant holds the same int as the R field of the same name; the layout and string
     * classes follow the same rule.
     */
    public static final class id {
        public static final int tx_tip = R.id.tx_tip;
        public static final int img_accept = R.id.img_accept;
        public static final int layout_accept = R.id.layout_accept;
        public static final int image_pre = R.id.image_pre;
        public static final int layout_pre = R.id.layout_pre;
        public static final int next_text = R.id.next_text;
        public static final int next_btn = R.id.next_btn;
        public static final int img_title = R.id.img_title;
        public static final int btn_title = R.id.btn_title;
        public static final int btn_choose = R.id.btn_choose;
    }

    public static final class string {
        public static final int album_choose = R.string.album_choose;
    }
}
