/*
 * Connects an Engine to an EngineListener in both directions. Construction creates the engine with
 * this handler as its callback and applies default settings. sendText, sendFormatted and lookup
 * then call into the engine and rethrow any DriverException as an unchecked
 * EngineRuntimeException. Engine events arrive through the EngineCallback methods, and each is
 * passed to the listener with the same arguments when a listener is set and dropped otherwise. A
 * handler made with the no-argument constructor therefore sends requests but reports nothing.
 */
package MelraRel;

public class ForwardingHandler implements EngineCallback {

    /**
     * Created in the constructor and used by every send and lookup method, which call it without a
     * null check.
     */
    private Engine engine = null;
    /**
     * May be null; each callback checks it before forwarding.
     */
    private EngineListener listener = null;

    /**
     * Constructor from a listener; the engine reports its events to this handler
     * @param listener
     */
    public ForwardingHandler(EngineListener listener) {
        this(listener, null);
    }

    public ForwardingHandler(){
    	  // Delegates with a null listener and a null owner, so engine events are discarded and
    	  // the handler owns the engine.
    	  this(null);	
    }
    
    /**
     * If owner is null, this handler is used as the owner of the engine.
     */
    public ForwardingHandler(EngineListener listener, Object owner) {
        this.listener = listener;
        try {
            engine = new Engine(this, owner == null ? this : owner);
            // The initializing flag is raised only while the defaults are applied. It is cleared
            // after the block even when a setter throws, because the catch lets control reach the
            // reset.
            engine.initializing = true;
            engine.setActive(false);
            // Text settings default to empty strings and numeric ones to zero, except mode 3 and
            // timeout 60.
            engine.setHost("");
            engine.setDatabase("");
            engine.setPort(0);
            engine.setFlags(0);
            engine.setUser("");
            engine.setPassword("");
            engine.setMode(3);
            engine.setOptions(0);
            engine.setTimeout(60);
            engine.setStartTime(0L);
            engine.setLocation("");
        } catch (DriverException e) {}
        engine.initializing = false;
    }

    public void sendText(String text){
    	try {
			// Wrapping in EngineRuntimeException lets callers use these request methods without
			// declaring the checked DriverException.
			engine.send(new EngineMessage(text));
		} catch (DriverException e) {
			throw new EngineRuntimeException(e);
		}
    }
    
    /**
     * Send a request of the engine.
     */
    public void sendFormatted(int messageType, String formattedValue, String rawValue,
                              String detail) {
        try {
        	engine.send(new EngineMessage(messageType,formattedValue,rawValue,detail));
		} catch (DriverException e) {
			throw new EngineRuntimeException(e);
		}
    }

    /**
     * Looks up a name on the engine.
     * @param methodName
     */
    public String lookup(String methodName) {
    	try {
			// The engine's resolved value is returned as is, with no null handling here.
			return engine.resolve(methodName);
		} catch (DriverException e) {
			throw new EngineRuntimeException(e);
		}
    }

    @Override
    public void onMessage(int level, String message) {
        // Every callback below follows this guard, so a missing listener means the event is
        // ignored rather than causing a failure.
        if (listener != null) {
            listener.onMessage(level, message);
        }
    }

    @Override
    public void onClassMessage(String className, int level, String message) {
        if (listener != null) {
            listener.onClassMessage(className, level, message);
        }
    }

    @Override
    public void onWarning(int level, String message) {
        if (listener != null) {
            listener.onWarning(level, message);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }

    @Override
    public void onLocalError(int localCode, String message) {
        if (listener != null) {
            listener.onLocalError(localCode, message);
        }
    }

    @Override
    public void onFileMessage(String fileName, String message) {
        if (listener != null) {
            listener.onFileMessage(fileName, message);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage, String errorDetail) {
        if (listener != null) {
            listener.onError(errorCode, errorMessage, errorDetail);
        }
    }

    @Override
    public void onPrompt(String messageType, boolean[] options) {
        if (listener != null) {
            // The listener receives the same options array object the engine passed in, so any
            // writes it makes to the array are visible to the caller.
            listener.onPrompt(messageType, options);
        }
    }

    @Override
    public void onMail(String sender, String recipients, String subject,
                  String body, String attachment, boolean enablePrompt) {
        if (listener != null) {
            listener.onMail(sender, recipients, subject, body, attachment,
                     enablePrompt);
        }
    }

    @Override
    public void onFile(byte[] fileDescription, String fileName,
                  String fileCategory, String serverPath, boolean[] options) {
        if (listener != null) {
            // The byte array and options array are forwarded by reference, not copied.
            listener.onFile(fileDescription, fileName, fileCategory, serverPath,
                     options);
        }
    }

    @Override
    public void onErrorMessage(String errorMessage) {
    	if (listener != null) {
            listener.onErrorMessage(errorMessage);
        }
    }

    @Override
    public void onStateChanged(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    @Override
    public void onProviderMessage(String provider, int level, String message) {
        if (listener != null) {
            listener.onProviderMessage(provider, level, message);
        }
    }

    @Override
    public void onData(int level, long messageId, int providerCode, byte[] outData) {
        if (listener != null) {
            listener.onData(level, messageId, providerCode, outData);
        }
    }


}
