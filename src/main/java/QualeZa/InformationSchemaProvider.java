package QualeZa;

/**
 * <p>
 * The information_schema data provider.
 * </p>
 */
final class InformationSchemaProvider extends hbc {
	
  /**
   * Declared here, but no method in this class reads it.
   */
  private final int size = 24;

  /**
   * Creates a new information_schema data provider.
   */  
  public InformationSchemaProvider() {
    super("INFORMATION_SCHEMA", "ProviderBase", "database=INFORMATION_SCHEMA");
  }
  
  /**
   * Creates a new information_schema data provider with the specified name.
   * @param name String
   */
  public InformationSchemaProvider(String name) {
    super(name, "ProviderBase", "database=INFORMATION_SCHEMA");
  }

	/**
	 * Lock requests are accepted and ignored.
	 */
	public void a(String tableName, int lockType) throws Exception {
	
	}
	
	/**
	 * Privilege grants are accepted and ignored.
	 */
	public void a(String tableName, tpc privilege) throws Exception {
	
	}
	
	/**
	 * Only read-style privileges are allowed; any other privilege returns false.
	 */
	public boolean b(String table, tpc privilege) throws Exception {
		return (privilege == tpc.Select_priv ||
			privilege == tpc.Show_db_priv ||
			privilege == tpc.Show_view_priv ||
			privilege == tpc.Execute_priv);
	}
	
	/**
	 * Returns an empty array rather than null.
	 */
	public String[] b() {
		return new String[0]; 
	}
}
