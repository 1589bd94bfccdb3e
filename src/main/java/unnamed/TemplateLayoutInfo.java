package unnamed;

import java.util.List;

/**
 * A collage template: its width divided by its height and the regions the photos fill.
 */
public class TemplateLayoutInfo {

    /**
     * For example, 1.5 for a template three units wide and two high.
     */
    public float aspectRatio;
    public List<TemplateRegion> regions;
}
