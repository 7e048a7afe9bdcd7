package MelraRel;

/** Receives the TagReplacer events that ResponseHandlerAdapter passes on. */
public interface ResponseListener {
	void handleResponse(byte[] b, String name, String path, String data, boolean[] info);
	void handleLine(String data);
}
