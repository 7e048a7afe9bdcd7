// Stand-in for the outside service client component that ServiceClientAdapter wraps: keeps its
// settings and answers its configuration call (lookup). It raises no events of its own.
package MelraRel;

public class ServiceClient extends ComponentStub {
  public boolean initializing;

  public ServiceClient(ServiceClientEvents events, Object owner) {}

  public void setSecure(boolean v) { set("Secure", v); }
  public void setHost(String v) { set("Host", v); }
  public void setUser(String v) { set("User", v); }
  public void setPassword(String v) { set("Password", v); }
  public void setDomain(String v) { set("Domain", v); }
  public void setPath(String v) { set("Path", v); }
  public void setAccount(String v) { set("Account", v); }
  public void setCommand(String v) { set("Command", v); }
  public void setPort(int v) { set("Port", v); }
  public void setProxyHost(String v) { set("ProxyHost", v); }
  public void setProxyPort(int v) { set("ProxyPort", v); }
  public void setCertificate(byte[] v) { set("Certificate", v); }
  public void setCertificateStore(String v) { set("CertificateStore", v); }
  public void setCertificatePassword(String v) { set("CertificatePassword", v); }
  public void setAuthScheme(int v) { set("AuthScheme", v); }

  public String lookup(String text) throws ComponentException { return configure(text); }

  DriverException failure(int code, String message) { return new ComponentException(code, message); }
}
