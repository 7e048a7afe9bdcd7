package MelraRel;

import java.util.Map;

/** A column: its name and its MySQL field type (7 timestamp, 10 date, 11 time, 12 datetime, ...). */
class ColumnInfo {
	private final String name;
	private final int type;
	private int sqlType;
	private boolean key;
	private String provider;
	private Map<String, String> properties;
	private boolean refilter;

	public ColumnInfo(String name, int type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	/** The MySQL field type. */
	public int getType() {
		return type;
	}

	/**
	 * A column of a REST table: its java.sql.Types type, whether it is a key, the catalog it belongs to,
	 * its other:* properties (keys in lower case) and whether a filter on it picks the single-item path.
	 */
	public ColumnInfo(String name, int sqlType, boolean key, String provider, Map<String, String> properties, boolean refilter) {
		this(name, 0);
		this.sqlType = sqlType;
		this.key = key;
		this.provider = provider;
		this.properties = properties;
		this.refilter = refilter;
	}

	/** The java.sql.Types type. */
	public int getDataType() {
		return sqlType;
	}

	public boolean isKey() {
		return key;
	}

	public String getProvider() {
		return provider;
	}

	public String getProperty(String name) {
		return properties == null ? null : properties.get(name.toLowerCase());
	}

	/** Whether a filter on the column fetches a single item, after which the other filters are applied locally. */
	public boolean requiresRefilter() {
		return refilter;
	}
}
