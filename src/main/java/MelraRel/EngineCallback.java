/*
 * The callbacks through which Engine reports messages, warnings, progress, errors, prompts, mail,
 * files, state changes and raw data to its host. Each event has its own method, so an
 * implementation must provide all of them.
 */
package MelraRel;

/** The events Engine raises. */
public interface EngineCallback {
    void onMessage(int level, String message);
    void onClassMessage(String className, int level, String message);
    void onWarning(int level, String message);
    void onProgress(int progress);
    void onLocalError(int localCode, String message);
    void onFileMessage(String fileName, String message);
    void onError(int errorCode, String errorMessage, String errorDetail);
    void onPrompt(String messageType, boolean[] options);
    void onMail(String sender, String recipients, String subject, String body, String attachment, boolean enablePrompt);
    void onFile(byte[] fileDescription, String fileName, String fileCategory, String serverPath, boolean[] options);
    void onErrorMessage(String errorMessage);
    void onStateChanged(int state);
    void onProviderMessage(String provider, int level, String message);
    void onData(int level, long messageId, int providerCode, byte[] outData);
}
