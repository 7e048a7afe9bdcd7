package MelraRel;

/** Told the length of a stream in a response. */
interface StreamHandler {
	void onStreamLength(long len, int rslen);
}
