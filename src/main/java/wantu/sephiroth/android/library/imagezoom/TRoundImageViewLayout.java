package wantu.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

import unnamed.TemplateViewConfig;

/**
 * Draws the bitmaps of a template into its regions (convex polygons in view pixels), each centre-
 * cropped into its region. Every region is inset from its outline: on edges that lie on the frame by
 * the border width plus the outer spacing, on edges shared with another region by half of the
 * border width plus the inner spacing, so frame lines look alike everywhere. Corners are rounded by
 * the corner radius. The view's background shows in the gaps.
 */
public class TRoundImageViewLayout extends FrameLayout {

    private TemplateViewConfig config;
    private int edge;
    private float corner;
    /**
     * One paint is shared by all regions; its shader and path effect are set again for each one.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public TRoundImageViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configByInfo(TemplateViewConfig config) {
        this.config = config;
        corner = config.cornerRadius;
        invalidate();
    }

    public void changeViewEdge(int px) {
        edge = px;
        invalidate();
    }

    public void changeViewCorner(int px) {
        corner = px;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (config != null) {
            // Stops at the shorter of regions and bitmaps. Extra regions stay empty and show the
            // background.
            for (int i = 0; i < config.regions.size() && i < config.bitmaps.size(); i++) {
                drawRegion(canvas, config.regions.get(i), config.boundaryPoints.get(i), config.bitmaps.get(i));
            }
        }
        // Regions are drawn first, so child views appear on top of them.
        super.dispatchDraw(canvas);
    }

    private void drawRegion(Canvas canvas, List<Point> points, List<PointF> fractions, Bitmap bitmap) {
        // A null bitmap or fewer than three points leaves the region empty.
        if (bitmap == null || points.size() < 3) {
            return;
        }
        Path path = insetOutline(points, fractions);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        // A large inset can shrink a small region to nothing, which is then skipped.
        if (bounds.width() <= 0 || bounds.height() <= 0) {
            return;
        }
        // Centre crop: the larger factor makes the bitmap cover the whole box. For example, a
        // 200x100 box and a 400x400 bitmap give 0.5, so 200x200 shifted up by 50.
        float scale = Math.max(bounds.width() / bitmap.getWidth(), bounds.height() / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(bounds.centerX() - bitmap.getWidth() * scale / 2f,
                bounds.centerY() - bitmap.getHeight() * scale / 2f);
        // CLAMP edges never show, because the scaled bitmap covers the bounds.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // The radius is in pixels; 0 leaves the corners square.
        paint.setPathEffect(corner > 0 ? new CornerPathEffect(corner) : null);
        canvas.drawPath(path, paint);
    }

    /** Offsets every edge inwards by its inset; the corners are where neighbouring edges meet. */
    private Path insetOutline(List<Point> points, List<PointF> fractions) {
        int n = points.size();
        float area = 0;
        // This is the shoelace sum, twice the signed area. Its sign tells the winding, so the
        // offset faces inside whichever way the outline runs.
        for (int i = 0; i < n; i++) {
            Point a = points.get(i), b = points.get((i + 1) % n);
            area += a.x * (float) b.y - b.x * (float) a.y;
        }
        float inward = area >= 0 ? 1f : -1f;
        float[][] lines = new float[n][4];
        for (int i = 0; i < n; i++) {
            Point a = points.get(i), b = points.get((i + 1) % n);
            float dx = b.x - a.x, dy = b.y - a.y;
            float len = (float) Math.hypot(dx, dy);
            // A zero-length edge is guarded against division by zero; its direction stays (0, 0).
            if (len == 0) {
                len = 1;
            }
            dx /= len;
            dy /= len;
            // Example: edge 8, outer spacing 4 gives 12 on the frame. With inner spacing 6, each
            // neighbour is inset by 7, leaving a 14-pixel gap between them.
            float d = onFrame(fractions.get(i), fractions.get((i + 1) % n))
                    ? edge + config.outerSpacing : (edge + config.innerSpacing) / 2f;
            // Each line is stored as its shifted start point plus its unit direction.
            lines[i] = new float[]{a.x - dy * d * inward, a.y + dx * d * inward, dx, dy};
        }
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            // Each corner is where the previous edge's line crosses this one. Parallel lines
            // (cross 0) fall back to the previous line's start.
            float[] p = lines[(i + n - 1) % n], q = lines[i];
            float cross = p[2] * q[3] - p[3] * q[2];
            float t = cross == 0 ? 0 : ((q[0] - p[0]) * q[3] - (q[1] - p[1]) * q[2]) / cross;
            float x = p[0] + p[2] * t, y = p[1] + p[3] * t;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }

    private static boolean onFrame(PointF a, PointF b) {
        // True when both ends lie on the same side of the frame, within 0.001.
        return (same(a.x, 0) && same(b.x, 0)) || (same(a.x, 1) && same(b.x, 1))
                || (same(a.y, 0) && same(b.y, 0)) || (same(a.y, 1) && same(b.y, 1));
    }

    private static boolean same(float a, float b) {
        return Math.abs(a - b) < 0.001f;
    }
}
