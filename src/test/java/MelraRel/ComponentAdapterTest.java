/*
 * Checks a set of adapters that forward component events to a listener and expose a string
 * configuration call. A dynamic-proxy listener records each method name and argument list in
 * calls. checkEvents invokes every method of an events interface on the adapter and compares calls
 * with the one forwarding expected, or with none for an adapter built without a listener.
 * checkConfig covers the set, read and unknown-name cases of the configuration call.
 * ForwardingHandler is also checked for the messages it hands to its engine.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import org.junit.jupiter.api.Test;

class ComponentAdapterTest {
    record Call(String method, List<Object> args) {}

    final List<Call> calls = new ArrayList<>();

    <T> T recorder(Class<T> type) {
        // Every interface call is recorded and answered with null. A call with no arguments
        // arrives with a null array and is stored as an empty list.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, m, a) -> {
                    calls.add(new Call(m.getName(), Arrays.asList(a == null ? new Object[0] : a)));
                    return null;
                }));
    }

    /** The configuration call sets on "Key=Value", reads on "Key", and an unknown name fails unchecked. */
    static void checkConfig(UnaryOperator<String> config, Class<? extends RuntimeException> failure) {
        assertEquals("", config.apply("Key=Value"));
        assertEquals("Value", config.apply("Key"));
        assertThrows(failure, () -> config.apply("Missing"));
    }

    /** Raises every event; each reaches the listener once, same arguments, on the expected method (none if null). */
    void checkEvents(Object adapter, Class<?> events, Function<Method, String> expected) throws Exception {
        for (Method m : events.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            Object[] args = new Object[types.length];
            // Arguments are built by parameter type. Strings are "v0", "v1" and so on, ints equal
            // their index, longs are 100 plus the index, and booleans are true at even positions.
            // Any other parameter type must be an array, and it gets one element of its component
            // type.
            for (int i = 0; i < args.length; i++)
                args[i] = types[i] == String.class ? "v" + i : types[i] == int.class ? i : types[i] == long.class ? 100L + i
                        : types[i] == boolean.class ? (Object) (i % 2 == 0) : Array.newInstance(types[i].getComponentType(), 1);
            calls.clear();
            m.invoke(adapter, args);
            // Call equality compares argument lists element by element, and arrays compare by
            // identity, so the adapter must pass the same array objects through rather than
            // copies.
            assertEquals(expected == null ? List.of() : List.of(new Call(expected.apply(m), Arrays.asList(args))), calls, m.toString());
        }
    }

    static final List<Class<?>> NAMES_OVERLOAD =
            List.of(String.class, String.class, boolean.class, String[].class, int[].class, String[].class);

    @Test
    void callbackForwarder() throws Exception {
        EventHandler l = recorder(EventHandler.class);
        // relay goes to onEvent, relay2 to onAlternateEvent, relay3 to onExtraEvent, except the
        // (source, name, flag, names, codes, values) overloads, whose pairing is crossed.
        Function<Method, String> target = m -> m.getName().equals("relay3") ? "onExtraEvent"
                : m.getName().equals("relay2") != Arrays.asList(m.getParameterTypes()).equals(NAMES_OVERLOAD) ? "onAlternateEvent" : "onEvent";
        // The inequality in target crosses the overloads. relay with the NAMES_OVERLOAD parameters
        // gives false != true, so it goes to onAlternateEvent, while relay2 with them gives true
        // != true, so it goes to onEvent.
        for (CallbackForwarder f : List.of(new CallbackForwarder(l), new CallbackForwarder(l, this))) {
            checkConfig(f::config, ComponentRuntimeException.class);
            checkEvents(f, EventSink.class, target);
        }
        // An adapter without a listener still answers configuration calls and drops every event.
        checkConfig(new CallbackForwarder()::config, ComponentRuntimeException.class);
        checkEvents(new CallbackForwarder(), EventSink.class, null);
    }

    @Test
    void clientHandleAdapter() throws Exception {
        ClientHandleListener l = recorder(ClientHandleListener.class);
        for (ClientHandleAdapter a : List.of(new ClientHandleAdapter(l), new ClientHandleAdapter(l, this))) {
            checkConfig(a::lookup, ComponentRuntimeException.class);
            checkEvents(a, ClientHandleEvents.class, Method::getName);
        }
        checkConfig(new ClientHandleAdapter()::lookup, ComponentRuntimeException.class);
        checkEvents(new ClientHandleAdapter(), ClientHandleEvents.class, null);
    }

    @Test
    void serviceClientAdapter() throws Exception {
        ServiceClientListener l = recorder(ServiceClientListener.class);
        for (ServiceClientAdapter a : List.of(new ServiceClientAdapter(l), new ServiceClientAdapter(l, this))) {
            checkConfig(a::lookup, ComponentRuntimeException.class);
            checkEvents(a, ServiceClientEvents.class, Method::getName);
        }
        checkConfig(new ServiceClientAdapter()::lookup, ComponentRuntimeException.class);
        checkEvents(new ServiceClientAdapter(), ServiceClientEvents.class, null);
    }

    @Test
    void responseHandlerAdapter() throws Exception {
        ResponseListener l = recorder(ResponseListener.class);
        // Only onResponse maps to handleResponse; every other ResponseHandler event lands on
        // handleLine.
        Function<Method, String> target = m -> m.getName().equals("onResponse") ? "handleResponse" : "handleLine";
        for (ResponseHandlerAdapter a : List.of(new ResponseHandlerAdapter(l), new ResponseHandlerAdapter(l, this))) {
            checkConfig(a::transform, UncheckedTagException.class);
            checkEvents(a, ResponseHandler.class, target);
        }
        checkConfig(new ResponseHandlerAdapter()::transform, UncheckedTagException.class);
        checkEvents(new ResponseHandlerAdapter(), ResponseHandler.class, null);
    }

    @Test
    void stringDecoder() {
        // The empty anonymous class compiles only because DecoderListener has no abstract methods;
        // no events are checked for the decoder.
        DecoderListener l = new DecoderListener() {};
        for (StringDecoder d : List.of(new StringDecoder(), new StringDecoder(l), new StringDecoder(l, this)))
            checkConfig(d::decode, ComponentRuntimeException.class);
    }

    @Test
    void forwardingHandler() throws Exception {
        EngineListener l = recorder(EngineListener.class);
        for (ForwardingHandler h : List.of(new ForwardingHandler(l), new ForwardingHandler(l, this))) {
            checkConfig(h::lookup, EngineRuntimeException.class);
            checkEvents(h, EngineCallback.class, Method::getName);
        }
        ForwardingHandler h = new ForwardingHandler();
        checkConfig(h::lookup, EngineRuntimeException.class);
        checkEvents(h, EngineCallback.class, null);

        h.sendText("hello");
        h.sendFormatted(2, "formatted", "raw", "detail");
        // The listener-less handler still owns an engine, read here through its private field.
        // sendText and sendFormatted each append one EngineMessage in order, keeping the four
        // formatted arguments as given.
        Field f = ForwardingHandler.class.getDeclaredField("engine");
        f.setAccessible(true);
        List<EngineMessage> sent = ((Engine) f.get(h)).sent;
        assertEquals(2, sent.size());
        assertEquals("hello", sent.get(0).text);
        EngineMessage m = sent.get(1);
        assertEquals(List.of(2, "formatted", "raw", "detail"), List.of(m.type, m.text, m.raw, m.detail));
        assertEquals("60", h.lookup("Timeout")); // read through the engine: the default it was given
    }
}
