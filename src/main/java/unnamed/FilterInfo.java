package unnamed;

/**
 * One entry of the camera's filter list.
 */
public class FilterInfo {

    public String name;

    /**
     * The original picture is 10000 and the others are 10000 + n, as FilterRegistry assigns them.
     */
    public int id;

    public FilterInfo(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
