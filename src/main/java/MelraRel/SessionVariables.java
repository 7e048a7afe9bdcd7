package MelraRel;

/**
 * Holds onto variables that are compatible in some form with MySQL 
 * session variables.
 */
class SessionVariables
{
	// The current connection id
	public static String connectionIdName = "CONNECTION_ID";
	
	// The current user
	public static String currentUserName = "CURRENT_USER";
	
	// The database
	public static String databaseName = "DATABASE";
	
	// The version	
	public static String versionName = "VERSION";
	
	// The scope identity
	public static String scopeIdentityName ="SCOPE_IDENTITY";
	
	// The last inserted id
	public static String lastInsertIdName = "LAST_INSERT_ID";
	
	// The user
	public static String userName = "USER";
	
	
	/**
	 * Returns the name of the first function-call item that is a session variable. Returns null
	 * for non-query statements or when none match.
	 */
	public static String findSessionVariable(SqlStatement statement)
	{
		if ( !(statement instanceof QueryStatement) )
		{
			return null;
		}
		
		for (SelectColumn item : statement.getColumns())
		{			
			if ( item instanceof FunctionCall && isSessionVariable( item.getName()) )
			{
				return item.getName();
			}
		}
		
		return null;
	}
	
	
	public static boolean isSessionVariable(String name)
	{
		// Matching ignores case. A null name becomes empty and never matches.
		name = name == null ? "" : name.toUpperCase();
		
		return name.equals(connectionIdName) 
				|| name.equals(currentUserName)
				|| name.equals(databaseName)
				|| name.equals(versionName)
				|| name.equals(scopeIdentityName)
				|| name.equals(lastInsertIdName)
				|| name.equals(userName)
				;
	}
}
