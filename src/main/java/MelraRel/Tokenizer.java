package MelraRel;

import java.util.regex.Pattern;

/** Splits a text at every delimiter, keeping the empty pieces. */
class Tokenizer
{
	private String[] tokens = new String[0];
	private int next;

	void tokenize(String text, String delimiter)
	{
		tokens = text.split(Pattern.quote(delimiter), -1);
		next = 0;
	}
	boolean hasMoreTokens() { return next < tokens.length; }
	String nextToken() { return tokens[next++]; }
}
