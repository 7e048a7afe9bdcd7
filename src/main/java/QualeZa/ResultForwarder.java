/*
 * Builds and configures a uo instance once and feeds it text, entries and field lookups,
 * rethrowing its ima errors as roe. Every gsa callback is passed on to an optional ale listener
 * and is ignored when no listener was given.
 */
package QualeZa;

public class ResultForwarder implements gsa {

	private uo engine = null;
	private ale listener = null;

	public ResultForwarder() {
		this(null);
	}
	
	public ResultForwarder(ale listener) {
		this(listener, null);
	}

	public ResultForwarder(ale listener, Object transaction) {
		this.listener = listener;
		try {
			// The forwarder itself is passed as the first argument, and as the second too when no
			// transaction object is given.
			engine = new uo(this, transaction == null ? this : transaction);
			// bQ is true only while the setters below run and is cleared after the try block,
			// whether or not they throw.
			engine.bQ = true;
			engine.e(false);
			engine.e_("");
			engine.q(0);
			engine.a_("");
			engine.j(false);
			engine.I(0);
			engine.i(60);
		} catch (ima e) {
			// configuration errors are ignored
		}
		engine.bQ = false;
	}

	public void addText(String text) {
		try {
			engine.a(new fr(text));
		} catch (ima e) {
			throw new roe(e);
		}
	}

	/**
	 * The four arguments go unchanged into a new fr passed to the engine.
	 */
	public void addEntry(int estopouterSize, String fn, String data, String comments) {
		try {
			engine.a(new fr(estopouterSize, fn, data, comments));
		} catch (ima e) {
			throw new roe(e);
		}
	}

	public String getValue(String fieldName) {
		try {
			return engine.aU(fieldName);
		} catch (ima e) {
			throw new roe(e);
		}
	}

	@Override
	public void g(int packetType) {
		if (listener != null)
			listener.a(packetType);
	}

	@Override
	public void a(int packet, String text) {
		if (listener != null)
			listener.a(packet, text);
	}

	@Override
	public void a(int changedField, int counter, boolean[] result) {
		if (listener != null)
			listener.a(changedField, counter, result);
	}

	@Override
	public void a(String filepathTemp, String filepathFinal) {
		if (listener != null)
			listener.a(filepathTemp, filepathFinal);
	}

	@Override
	public void a(int offset, String text, String comment) {
		if (listener != null)
			listener.a(offset, text, comment);
	}

	@Override
	public void a(int packet, long offset, long limit, int comment) {
		if (listener != null)
			listener.a(packet, offset, limit, comment);
	}

	@Override
	public void a(byte[] data, String filepathLocal, String filepathRemote, String direction, boolean[] id) {
		if (listener != null)
			listener.a(data, filepathLocal, filepathRemote, direction, id);
	}

	@Override
	public void b_(String message) {
		// The single-string callback b_ maps to the listener's a(String) overload.
		if (listener != null)
			listener.a(message);
	}

	@Override
	public void h(int packetType) {
		// h forwards to the listener's b method, unlike g, which forwards to a.
		if (listener != null)
			listener.b(packetType);
	}

	@Override
	public void a(int offset, long field, int length, byte[] el) {
		if (listener != null)
			listener.a(offset, field, length, el);
	}
}
