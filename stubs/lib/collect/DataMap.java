// Stand-in for the outside graph library: a data provider, a value per graph item.
package lib.collect;

import java.util.HashMap;

public class DataMap extends HashMap<Object, Object> {
    public int getInt(Object key) {
        Object value = get(key);
        return value == null ? 0 : ((Integer) value).intValue();
    }
    public void setInt(Object key, int value) { put(key, Integer.valueOf(value)); }
    public boolean getBool(Object key) { return Boolean.TRUE.equals(get(key)); }
    public void setBool(Object key, boolean value) { put(key, Boolean.valueOf(value)); }
}
