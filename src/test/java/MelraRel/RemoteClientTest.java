/*
 * Logs in to a live database server through ProtocolFactory and checks a ping round trip. It also
 * checks that the server's error code and message reach the caller on a bad password, and that the
 * TDS protocol name is refused.
 */
package MelraRel;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Runs against the MariaDB server that .ci/run starts (settings: mysql.test.* properties or MYSQL_TEST_* variables). */
class RemoteClientTest {
	/**
	 * A system property wins over the environment variable, which wins over the default.
	 */
	private static String setting(String name, String def) {
		String value = System.getProperty("mysql.test." + name, System.getenv("MYSQL_TEST_" + name.toUpperCase()));
		return value != null ? value : def;
	}

	private static ClientProperties props(String password) {
		ClientProperties props = new ClientProperties();
		props.setProperty("host", setting("host", "127.0.0.1"));
		props.setProperty("port", setting("port", "3306"));
		props.setProperty("user", setting("user", "remoting"));
		props.setProperty("password", password);
		props.setProperty("database", setting("database", "remoting_test"));
		return props;
	}

	@Test
	void createClientLogsIn() throws Exception {
		RemoteClient client = (RemoteClient) new ProtocolFactory().createClient("test", "MYSQL",
				props(setting("password", "remoting-pw")));
		new PacketSendTask(client, new PacketRequest(0x0e, 0, null, 0), false).execute(); // COM_PING
		// The ping's reply must start with byte 0.
		assertEquals(0, client.readPacket()[0]);
		client.close();
	}

	@Test
	void wrongPasswordGivesTheServersError() {
		ProcessingException e = assertThrows(ProcessingException.class,
				() -> new ProtocolFactory().createClient("test", "MYSQL", props("wrong")));
		// The server's own error code comes back unchanged in the exception.
		assertEquals(1045, e.getCode());
		assertTrue(e.getMessage().startsWith("Access denied for user"), e.getMessage());
	}

	@Test
	void tdsIsNotSupported() {
		DriverException e = assertThrows(DriverException.class,
				() -> new ProtocolFactory().createClient("test", "TDS", new ClientProperties()));
		assertEquals("The TDS protocol is not supported in this version of TDS Remoting JDBC.", e.getMessage());
	}
}
