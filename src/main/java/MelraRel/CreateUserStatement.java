/*
 * Parses CREATE USER [IF NOT EXISTS] name IDENTIFIED BY password starting at the USER keyword;
 * UserNameParser splits the user and host, and clone copies all four parsed fields into a fresh
 * instance.
 */
package MelraRel;

final class CreateUserStatement extends SqlStatement
{

	private String userName;
	private String password;
	private boolean ifNotExists;
	private String host;

	public CreateUserStatement(TokenStream parser)
		throws Exception
	{
		super(null);
		ifNotExists = false;
		parser.expect("USER");
		Token t = parser.peek();
		// IF is only consumed when present; it must then be followed by NOT EXISTS, or expect
		// fails.
		if(t.is("IF"))
		{
			parser.next();
			parser.expect("NOT");
			parser.expect("EXISTS");
			t = parser.peek();
			ifNotExists = true;
		}
		// t is the peeked first token of the user name and has not been consumed.
		if(t.isInvalid())
			throw parser.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", t.text, Integer.valueOf(parser.getPosition())));
		UserNameParser nameParser = new UserNameParser(parser);
		nameParser.parse();
		userName = nameParser.getUser();
		host = nameParser.getHost();
		parser.expect("IDENTIFIED");
		parser.expect("BY");
		// The password is the raw text of the next token, whatever its type.
		password = parser.next().text;
	}

	public String getUserName()
	{
		return userName;
	}

	public boolean isIfNotExists()
	{
		return ifNotExists;
	}

	/**
	 * Visitors are not called for this statement.
	 */
	@Override
	public void accept(NodeVisitor visitor)
		throws Exception
	{
	}

	public CreateUserStatement()
	{
		super(null);
		ifNotExists = false;
	}

	@Override
	public Object clone()
	{
		CreateUserStatement ns = new CreateUserStatement();
		ns.userName = userName;
		ns.password = password;
		ns.ifNotExists = ifNotExists;
		ns.host = host;
		return ns;
	}
}
