package unnamed;

import android.graphics.PointF;

import java.util.List;

/**
 * One region of a template. points: its outline as fractions (0 to 1) of the template's width and
 * height. boundaryPoints: the same outline as given to the view, which tells from it the edges that
 * lie on the frame (outer spacing) from those shared with another region (inner spacing).
 */
public class TemplateRegion {

    public List<PointF> points;
    /**
     * Holds one fraction per vertex, in the same order as points.
     */
    public List<PointF> boundaryPoints;
}
