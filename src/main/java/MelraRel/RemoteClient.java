package MelraRel;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The MySQL-protocol client: open connects to the server its properties name (host, port, user,
 * password, database), reads the server's greeting and logs in with mysql_native_password.
 */
class RemoteClient implements ProtocolClient, ConnectionContext {
	private static final int CLIENT_LONG_PASSWORD = 0x1, CLIENT_CONNECT_WITH_DB = 0x8, CLIENT_PROTOCOL_41 = 0x200,
			CLIENT_SECURE_CONNECTION = 0x8000, CLIENT_PLUGIN_AUTH = 0x80000;
	/** utf8mb4_general_ci, the charset of getEncoding. */
	private static final int UTF8MB4 = 45;
	private static final int COM_QUIT = 0x01;

	private ClientProperties props;
	private String host, user, password, database;
	private int port;
	private Socket socket;
	private InputStream in;
	private TaskOutput out;
	private MessageCodec codec;

	public void setProperties(ClientProperties props) {
		this.props = props;
	}

	/** Takes the connection settings from the properties; host and port default to a local server. */
	public void initialize() {
		host = props.getProperty("host", "127.0.0.1");
		port = Integer.parseInt(props.getProperty("port", "3306"));
		user = props.getProperty("user", "");
		password = props.getProperty("password", "");
		database = props.getProperty("database");
	}

	@Override
	public void open(String serviceName, MessageCodec codec) {
		this.codec = codec;
		try {
			socket = new Socket(host, port);
			in = new BufferedInputStream(socket.getInputStream());
			out = new TaskOutput(socket.getOutputStream());
			// Greeting (protocol 10): version text and 0, connection id (4), seed part 1 (8), filler,
			// capabilities (2), charset, status (2), capabilities (2), seed length, reserved (10),
			// seed part 2 (12 and a 0), plugin name.
			byte[] greeting = readPacket();
			int p = indexOfZero(greeting, 1) + 5;
			byte[] seed = Arrays.copyOfRange(greeting, p, p + 20);
			System.arraycopy(greeting, p + 27, seed, 8, 12);
			send(loginPacket(seed));
			byte[] answer = readPacket();
			while ((answer[0] & 0xff) == 0xfe) {
				// The server asks again with another seed: plugin name and 0, then the seed.
				p = indexOfZero(answer, 1) + 1;
				send(MessageCodec.scramble(password, Arrays.copyOfRange(answer, p, p + 20)));
				answer = readPacket();
			}
		} catch (IOException | RuntimeException e) {
			try {
				if (socket != null)
					socket.close();
			} catch (IOException ignored) {
				// The login's own error is the one reported.
			}
			throw ErrorUtil.wrap(e);
		}
	}

	/** HandshakeResponse41: capabilities, max packet size, charset, 23 zeros, user, scramble, database, plugin. */
	private byte[] loginPacket(byte[] seed) {
		int flags = CLIENT_LONG_PASSWORD | CLIENT_PROTOCOL_41 | CLIENT_SECURE_CONNECTION | CLIENT_PLUGIN_AUTH
				| (database != null ? CLIENT_CONNECT_WITH_DB : 0);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int v : new int[] { flags, 1 << 24 })
			for (int i = 0; i < 4; i++)
				b.write(v >>> (8 * i));
		b.write(UTF8MB4);
		b.writeBytes(new byte[23]);
		writeText(b, user);
		byte[] auth = MessageCodec.scramble(password, seed);
		b.write(auth.length);
		b.writeBytes(auth);
		if (database != null)
			writeText(b, database);
		writeText(b, "mysql_native_password");
		return b.toByteArray();
	}

	private static void writeText(ByteArrayOutputStream b, String text) {
		b.writeBytes(text.getBytes(StandardCharsets.UTF_8));
		b.write(0);
	}

	private static int indexOfZero(byte[] b, int from) {
		int i = from;
		while (b[i] != 0)
			i++;
		return i;
	}

	/** Sends one payload as the next packet of the exchange. */
	private void send(byte[] payload) throws IOException {
		PacketOutputStream packet = new PacketOutputStream(payload.length, codec);
		packet.writeHeader(codec.nextSequenceId());
		packet.writeBytes(payload, 0, payload.length);
		out.write(packet.getBuffer(), 0, packet.getSize());
	}

	/** The payload of the server's next packet; an error packet is thrown as the server's error. */
	byte[] readPacket() throws IOException {
		return codec.read(in);
	}

	/** Ends the session (COM_QUIT) and closes the connection. */
	public void close() throws IOException {
		new PacketSendTask(this, new PacketRequest(COM_QUIT, 0, null, 0), false).execute();
		socket.close();
	}

	@Override
	public PacketWriter getSession() {
		return codec;
	}

	@Override
	public TaskOutput getOutput() {
		return out;
	}

	@Override
	public String getEncoding() {
		return "UTF-8";
	}
}
