package ih.soft.api.text.sto;
class STOFileReader {
  static void read(java.io.InputStream in, STODocument doc) throws java.io.IOException, STODocumentException {}
}
