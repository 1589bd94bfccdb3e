package unnamed;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.grafika.filter.export.GPUImageBeautyFilterFactory.BEAUTYCAM_FILTER_TYPE;

/**
 * The camera's filters: item 0 is the original picture (no filter, id 10000), each other item
 * has the id 10000 + n and the n-th filter type.
 */
public class FilterRegistry {

    private static final int NO_FILTER_ID = 10000;

    /**
     * The order sets the ids, and "OR" must stay first as the original. Inserting a name shifts
     * every later id and its filter type.
     */
    private static final String[] NAMES = {"OR", "Amber", "Mono", "Fade", "Vivid", "Cool", "Warm", "Film", "Dream"};

    public static List<FilterInfo> getFilters() {
        List<FilterInfo> filters = new ArrayList<FilterInfo>();
        for (int i = 0; i < NAMES.length; i++) {
            filters.add(new FilterInfo(NAMES[i], NO_FILTER_ID + i));
        }
        return filters;
    }

    /** The filter type for a filter id; null for the original picture or an unknown id. */
    public static BEAUTYCAM_FILTER_TYPE getFilterType(int id) {
        // For example, id 10003 gives index 2, the third type. Id 10000 gives -1, which is null.
        int index = id - NO_FILTER_ID - 1;
        BEAUTYCAM_FILTER_TYPE[] types = BEAUTYCAM_FILTER_TYPE.values();
        // Ids past the last filter type also give null, so a name without a matching type shows no
        // filter.
        if (index < 0 || index >= types.length) {
            return null;
        }
        return types[index];
    }
}
