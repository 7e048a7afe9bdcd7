package QualeZa;

/**
 * <p>
 * LoggerAdapter is an adapter for ws that forwards the events of the
 * engine to an lle listener.
 * </p>
 */
public class LoggerAdapter implements pra {
	/**
	 * The wrapped engine.
	 */
	private ws engine = null;
	
	/**
	 * The listener that will be notified of the engine's events.
	 */
	private lle listener = null;
	
	
	/**
	 * Constructs a default adapter/bridge.
	 */
	public LoggerAdapter() {
		this(null);
	}

	/**
	 * Constructs an adapter/bridge to the specified listener.
	 * @param listener
	 */
	public LoggerAdapter(lle listener) {
		this(listener, null);
	}

	/**
	 * Constructs an adapter/bridge with the specified listener and owner.
	 * @param listener
	 * @param owner
	 */
	public LoggerAdapter(lle listener, Object owner) {
		this.listener = listener;

		try {
			// Events are routed back through this adapter; owner defaults to the adapter itself.
			this.engine = new ws(this, (owner == null) ? this : owner);
			
			// the flag is held while the engine is being configured
			this.engine.bQ = true;
			this.engine.e(false);
			this.engine.a(false);
			this.engine.b(false);
		} catch(ima e) {
		}

		// Runs even when configuration threw ima, to release the flag; if the ws constructor
		// itself threw, engine is null and this line fails with a NullPointerException.
		this.engine.bQ = false;	
	}

	/**
	 * Translates the specified string with the engine.
	 * @param input String
	 * @return String
	 */
	public String translate(String input) {
		try {
			// The checked ima is rethrown wrapped in roe, so callers need no throws clause.
			return (this.engine.aU(input));
		} catch(ima exception) {
			throw new roe(exception);
		}
	}
	
	/**
	 * Each callback below is a no-op when no listener is set; several map to differently named
	 * listener overloads.
	 */
	@Override
	public void b(String p1, String p2, int p3, String p4) {
		if(this.listener != null) {
			this.listener.a(p1, p2, p3, p4);
		}		
	}

	@Override
	public void c(String p1, String p2, String p3) {
		if(this.listener != null) {
			this.listener.a(p1, p2, p3);
		}		
	}

	@Override
	public void a() {
		if(this.listener != null) {
			this.listener.a();
		}		
	}

	/**
	 * Both four-String overloads and this one forward to listener.b, not a.
	 */
	@Override
	public void a(String p1, String p2, int p3, String p4) {
		if(this.listener != null) {
			this.listener.b(p1, p2, p3, p4);
		}		
	}

	@Override
	public void a(int p1, String p2) {
		if(this.listener != null) {
			this.listener.a(p1, p2);
		}		
	}

	@Override
	public void a(String p1, String p2) {
		if(this.listener != null) {
			this.listener.a(p1, p2);
		}		
	}

	@Override
	public void b(String p1, String p2, String p3, String p4) {
		if(this.listener != null) {
			this.listener.a(p1, p2, p3, p4);
		}		
	}

	@Override
	public void b(String p1, String p2, String p3) {
		if(this.listener != null) {
			this.listener.b(p1, p2, p3);
		}		
	}

	@Override
	public void a(String p1, String p2, String p3) {
		if(this.listener != null) {
			this.listener.c(p1, p2, p3);
		}		
	}

	@Override
	public void a(String p1) {
		if(this.listener != null) {
			this.listener.a(p1);
		}		
	}

	@Override
	public void a(String p1, String p2, String p3, String p4) {
		if(this.listener != null) {
			this.listener.b(p1, p2, p3, p4);
		}		
	}

	@Override
	public void a(
		int p1, String p2, int p3, 
		String p4, String p5, String p6, String p7, int p8) {
		if(this.listener != null) {
			this.listener.a(p1, 
				p2, p3, p4, p5, p6, p7, p8);
		}
	}
	
}
