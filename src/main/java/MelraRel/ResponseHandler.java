package MelraRel;

/** The events TagReplacer raises. */
public interface ResponseHandler {
	void onResponse(byte[] b, String name, String path, String data, boolean[] info);
	void writeLine(String data);
}
