// Stand-in for the GPUImage camera library's beauty filter factory: only the filter type names the
// camera screen passes to the surface. No filter is built or applied to pixels.
package jp.co.cyberagent.android.gpuimage.grafika.filter.export;

public class GPUImageBeautyFilterFactory {
    public enum BEAUTYCAM_FILTER_TYPE {
        FILTER_1, FILTER_2, FILTER_3, FILTER_4, FILTER_5, FILTER_6, FILTER_7, FILTER_8
    }
}
