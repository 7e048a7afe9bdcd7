/*
 * Caches values in an insertion-ordered synchronized map under keys mapped by CacheUtil.toKey,
 * with a CacheState that decides whether a miss is trusted. get returns every value for a null key
 * or the one match, but gives null instead of a list unless the state is Full. remove with null
 * starts a new empty map in Empty state; otherwise it drops one key from a copied map and sets
 * Partial.
 */
package QualeZa;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

class KeyValueStore {
	private Map values;
	public CacheState state;

	private String name;
    private SchemaCacheOptions config;

    public KeyValueStore(String name, SchemaCacheOptions config) {
		this.name = name;
		values = Collections.synchronizedMap(new LinkedHashMap());
        this.config = config;
		state = CacheState.Empty;
    }
    
    public void put(String key, Object value) {
        // Keys are mapped by CacheUtil.toKey; get and remove map them the same way before lookup.
        key = CacheUtil.toKey(key);

        // Removing before putting moves an existing key to the end of the iteration order, which a
        // plain put on a LinkedHashMap would not do.
        if (values.containsKey(key)) {
            values.remove(key);
            values.put(key, value);
            return;
        }

        values.put(key, value);
    }
    
    public List<Object> get(String key) {
        List list = new ArrayList();

        if (null == key) {
            // Iterating a synchronizedMap view needs the map's own lock held for the whole loop.
            synchronized (values) {
                Iterator valuesIterator = values.entrySet().iterator();
                while (valuesIterator.hasNext()) {
                    Entry entry = (Entry) valuesIterator.next();
                    list.add(entry.getValue());
                }
            }
        } else {
            String mappedKey = CacheUtil.toKey(key);
            if (values.containsKey(mappedKey)) {
                list.add(values.get(mappedKey));
            }
        }

		// With state Partial, a missing key or a null key gives null (unknown), while with Full a
		// missing key gives an empty list.
		if ( (key == null && state != CacheState.Full) || 
			 (list.size() == 0 && state != CacheState.Full) ) {
			// unknown empty
			return null;
		}

		return list;
	}

	public void remove(String key) {
		if (key == null) {
			values = Collections.synchronizedMap(new LinkedHashMap());
			state = CacheState.Empty;
		} else {
			key = CacheUtil.toKey(key);
			Map _values = CacheUtil.copy(values);
			_values.remove(key);
			values = _values;
			state = CacheState.Partial;
		}
    }
}
