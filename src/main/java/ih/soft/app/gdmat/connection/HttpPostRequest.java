package ih.soft.app.gdmat.connection;
public class HttpPostRequest {
  public HttpPostRequest(String url) {}
  public java.io.InputStream post(Object[] nv) throws java.io.IOException { return null; }
  public void closeConnection() {}
  public void addPropertyChangeListener(java.beans.PropertyChangeListener l) {}
}
