package QualeZa;

/**
 * <p>
 * A simple adapter/bridge around a cw engine that forwards its events
 * to an lme listener.
 * </p>
 * @see cw
 */
public class CryptoHandler implements cta {
	/**
	 * The wrapped engine.
	 */
	private cw engine = null;
	/**
	 * The listener that will be notified of the engine's events.
	 */
	private lme listener = null;
	
	/**
	 * Constructs a default adapter/bridge.
	 */
	public CryptoHandler() {
		this(null);
	}

	/**
	 * Constructs an adapter/bridge to the specified listener.
	 * @param listener
	 */
	public CryptoHandler(lme listener) {
		this(listener, null);
	}

	/**
	 * Constructs an adapter/bridge with the specified listener and owner.
	 * @param listener
	 * @param owner
	 */
	public CryptoHandler(lme listener, Object owner) {
		this.listener = listener;

		try {
			// Events are routed back through this handler; owner defaults to the handler itself.
			this.engine = new cw(this, (owner == null) ? this : owner);
			
			// the flag is held while the engine is being configured
			this.engine.bQ = true;
			this.engine.e(false);
			// The engine is reset to zero and empty strings while the flag is held.
			this.engine.I(0);
			this.engine.j("");
			this.engine.k("");
			this.engine.i("");
			this.engine.l("");
			this.engine.m("");
		} catch(ima e) {
		}

		// Runs even when configuration threw ima; if the cw constructor itself threw, engine is
		// null and this line fails with a NullPointerException.
		this.engine.bQ = false;	
	}

	/**
	 * Translates the specified string with the engine.
	 * @param input String
	 * @return String
	 */
	public String translate(String input) {
		try {
			// The checked ima is rethrown wrapped in roe.
			return (this.engine.aU(input));
		} catch(ima exception) {
			throw new roe(exception);
		}
	}
	
	/**
	 * Forwards the event to the listener.
	 */
	public void b_(String p1) {
		if(this.listener != null) {
			this.listener.a(p1);
		}		
	}

	/**
	 * Forwards the received data to the listener.
	 */
	public void a(
		byte[] p1, String p2, String p3, 
		String p4, boolean[] p5) {
		if(this.listener != null) {
			this.listener.a(p1, p2, p3, p4, p5);
		}		
	}
}
