package unnamed;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * What TRoundImageViewLayout draws: the regions in view pixels, their outlines as fractions, one
 * bitmap per region, the spacing and the starting corner radius. The int and the two flags of the
 * constructor have no meaning evident from its one caller; nothing reads them.
 */
public class TemplateViewConfig {

    /**
     * Regions, boundaryPoints and bitmaps match by index. The view draws as many as the shorter of
     * regions and bitmaps, and needs a boundaryPoints entry for each.
     */
    public final List<List<Point>> regions;
    public final List<List<PointF>> boundaryPoints;
    public final ArrayList<Bitmap> bitmaps;
    /**
     * The view copies this once in configByInfo; changeViewCorner overrides it only in the view.
     */
    public final float cornerRadius;
    /**
     * Both spacings stay 0 until their setters are called.
     */
    public int innerSpacing;
    public int outerSpacing;

    public TemplateViewConfig(List<List<Point>> regions, List<List<PointF>> boundaryPoints,
                              ArrayList<Bitmap> bitmaps, int mode, boolean flagA, boolean flagB,
                              float cornerRadius) {
        this.regions = regions;
        this.boundaryPoints = boundaryPoints;
        this.bitmaps = bitmaps;
        this.cornerRadius = cornerRadius;
    }

    public void setInnerSpacing(int innerSpacing) {
        this.innerSpacing = innerSpacing;
    }

    public void setOuterSpacing(int outerSpacing) {
        this.outerSpacing = outerSpacing;
    }
}
